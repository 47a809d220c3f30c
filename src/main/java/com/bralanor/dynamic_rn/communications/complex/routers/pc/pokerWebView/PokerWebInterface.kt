/*
 * Bridge exposed to the poker WebView. The page calls communicate with a key and a JSON payload,
 * and the key routes the call to BI event sending, the balance use case or the callback. Callback
 * events are dropped while callback is null, and unknown keys are ignored.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.pc.pokerWebView

import android.content.Context
import android.util.Log
import android.webkit.JavascriptInterface
import org.json.JSONException

class PokerWebInterface(
    val context: Context,
    val callback: OnPokerCommunicateEventInterface?,
    val getBalanceUseCase: GetBalanceUseCase,
    val sendBIEventUseCase: SendBIEventUseCase
) {

    // Entry point for messages sent from the poker web page.
    @JavascriptInterface
    @Throws(JSONException::class)
    fun communicate(key: String, payload: String) {
        val TAG = PokerWebInterface::class.simpleName

        Log.d(TAG, "Communicate call $key  $payload")
        // WebView calls @JavascriptInterface methods on a background thread, not the main thread,
        // so every handler below starts on that thread.
        when (key) {

            "BI_EVENT" -> sendBIEventUseCase.sendEvent(key, payload)
            "LOAD_TABLE_ACK" ->
                callback?.onTableAck(payload)
            "POKER_EXIT_CODE" ->
                callback?.onExitCode(key, payload)
            "GET_BALANCE" -> getBalanceUseCase.getBalance(key, payload)

            "LAUNCH_VENDOR_JOURNEYS" -> callback?.triggerVendorJourneys(key, payload)

        }
    }

}
