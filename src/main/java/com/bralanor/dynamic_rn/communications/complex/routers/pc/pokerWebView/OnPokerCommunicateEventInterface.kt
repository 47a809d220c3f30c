/*
 * Callbacks that PokerWebInterface uses to forward table, exit-code and vendor-journey events from
 * the web page.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.pc.pokerWebView

import org.json.JSONException

interface OnPokerCommunicateEventInterface {
    fun onTableAck(payload: String)
    fun onExitCode(key: String, payload: String)
    @Throws(JSONException::class)
    fun triggerVendorJourneys(key: String, payload: String)
}
