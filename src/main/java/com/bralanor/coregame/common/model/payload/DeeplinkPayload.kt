package com.bralanor.coregame.common.model.payload

import sk.q_2

open class DeeplinkPayload {
    var campaign_info: String? = null
    var landingPageURL: String? = null
    var referrerSource: String? = null
    var source: String? = null
    /**
     * Each instance gets its own q_2, so queryParams is non-null from the start.
     */
    var queryParams: q_2 = q_2()
}
