/*
 * Contract for fetching a balance from a message key and a JSON payload.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.pc.pokerWebView

import org.json.JSONException

interface GetBalanceUseCase {
    @Throws(JSONException::class)
    fun getBalance(key: String,payload: String)
}
