/*
 * Holds a source string and an optional DeeplinkPayload, both null unless set.
 */
package com.bralanor.coregame.common.model.payload

data class AppLaunchDeepLinkData(
    var source: String? = null,
    var payload: DeeplinkPayload? = null
) {
    override fun toString(): String {
        return "AppLaunchDeepLinkData(source=$source, payload=$payload)"
    }
}
