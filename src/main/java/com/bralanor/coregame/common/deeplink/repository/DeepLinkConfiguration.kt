/*
 * Holds the parsed deep-link route table, keyed by group and then by path.
 */
package com.bralanor.coregame.common.deeplink.repository

class DeepLinkConfiguration {
    var config: Map<String, Map<String, DeepLinkRoute>>? = null
        get() {
            return field
        }
        private set
}
