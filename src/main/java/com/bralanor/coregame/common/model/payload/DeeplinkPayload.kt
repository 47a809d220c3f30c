package com.bralanor.coregame.common.model.payload

import com.google.gson.JsonObject

open class DeeplinkPayload {
    var campaign_info: String? = null
    var landingPageURL: String? = null
    var referrerSource: String? = null
    var source: String? = null
    /**
     * Each instance gets its own JsonObject, so queryParams is non-null from the start.
     */
    var queryParams: JsonObject = JsonObject()
}
