/*
 * Describes one configured deep-link route: the page or single-page URL to open, the route type to
 * open it as, and whether it shows in portrait. Setters are private, so outside code only reads
 * it.
 */
package com.bralanor.coregame.common.deeplink.repository

class DeepLinkRoute {
    var url: String? = null
        get() {
            return field
        }
        private set
    var spaUrl: String? = null
        get() {
            return field
        }
        private set
    var type: DeepLinkRouteType? = null
        get() {
            return field
        }
        private set
    var isPortrait: Boolean = false
        get() {
            return field
        }
        private set
}
