/*
 * Builds payment requests and hands them to a ComplexLayerCommInterface as PGEvents. Each method
 * pairs a request EventInfo in the payment module with a callback EventInfo on
 * unity_native_callback, whose data carries the webViewId. The request body is a JSON string, and
 * it is an empty object where no input is needed. A null interface makes every method a no-op.
 * Fetching, returning and cancelling pass considerModuleLoaded = true, while the payment and
 * SDK-init calls use the default.
 */
package com.bralanor.coregame.common.utility.payment

import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONException
import org.json.JSONObject

object PaymentUtility {

    @Throws(JSONException::class)
    fun startFetchingUpiApps(
        clci: ComplexLayerCommInterface?,
        webviewId: String
    ) {
        clci?.let {
            val requestEvent = EventInfo(
                "START_FETCHING_UPI_APPS",
                "payment"
            )

            // A new callback payload is built on each call. For example, webviewId "w1" gives the
            // data string {"webViewId":"w1"}.
            val helperCallback = EventInfo(
                "ACR_START_FETCH_UPI_APP_RESPONSE",
                "unity_native_callback",
                JSONObject().apply {
                    put("webViewId", webviewId)
                }.toString()
            )

            // The body is the empty object "{}".
            it.onRouterResponse(PGEvent(requestEvent, JSONObject().toString(), helperCallback), considerModuleLoaded = true)
        }
    }

    @Throws(JSONException::class)
    fun returnUpiApps(
        clci: ComplexLayerCommInterface?,
        gateway: String,
        webviewId: String
    ) {
        clci?.let {

            val requestEvent = EventInfo(
                "RETURN_UPI_APPS",
                "payment"
            )

            val helperCallback = EventInfo(
                "ACR_RETURN_UPI_APPS_RESPONSE",
                "unity_native_callback",
                JSONObject().apply {
                    put("webViewId", webviewId)
                }.toString()
            )

            val body = JSONObject().apply {
                // gateway is passed through exactly as given, with no check.
                put("gateway", gateway)
            }.toString()

            it.onRouterResponse(PGEvent(requestEvent, body, helperCallback), considerModuleLoaded = true)
        }
    }

    @Throws(JSONException::class)
    fun initiatePayment(
        clci: ComplexLayerCommInterface?,
        paymentDataJson: JSONObject,
        webviewId: String
    ) {
        clci?.let {
            val requestEvent = EventInfo(
                "INITIATE_PAYMENT",
                "payment"
            )

            val helperCallback = EventInfo(
                "ACR_INITIATE_PAYMENT_RESPONSE",
                "unity_native_callback",
                JSONObject().apply {
                    put("webViewId", webviewId)
                }.toString()
            )

            val body = JSONObject().apply {
                // The opt getters never throw on a missing key. A missing paymentData or gateway
                // gives an empty string, and a missing or non-numeric paymentType gives 0, so the
                // body always has all three keys.
                put("paymentData", paymentDataJson.optString("paymentData"))
                put("gateway", paymentDataJson.optString("gateway"))
                put("paymentType", paymentDataJson.optInt("paymentType"))
            }.toString()

            it.onRouterResponse(PGEvent(requestEvent, body, helperCallback))
        }
    }

    @Throws(JSONException::class)
    fun initiateJuspayPayment(
        clci: ComplexLayerCommInterface?,
        paymentDataJson: JSONObject,
        webviewId: String
    ) {
        clci?.let {
            // Sends the same INITIATE_PAYMENT request and body as initiatePayment. Only the
            // callback event name differs: ACR_INITIATE_JUSPAY_PAYMENT instead of
            // ACR_INITIATE_PAYMENT_RESPONSE.
            val requestEvent = EventInfo(
                "INITIATE_PAYMENT",
                "payment"
            )

            val helperCallback = EventInfo(
                "ACR_INITIATE_JUSPAY_PAYMENT",
                "unity_native_callback",
                JSONObject().apply {
                    put("webViewId", webviewId)
                }.toString()
            )

            val body = JSONObject().apply {
                put("paymentData", paymentDataJson.optString("paymentData"))
                put("gateway", paymentDataJson.optString("gateway"))
                put("paymentType", paymentDataJson.optInt("paymentType"))
            }.toString()

            it.onRouterResponse(PGEvent(requestEvent, body, helperCallback))
        }
    }

    @Throws(JSONException::class)
    fun initPaymentSdk(clci: ComplexLayerCommInterface?, webviewId: String) {
        clci?.let { it ->
            val requestEvent = EventInfo(
                "INIT_SDK",
                "payment"
            )

            val helperCallback = EventInfo(
                "ACR_INIT_SDK_RESPONSE",
                "unity_native_callback",
                JSONObject().apply {
                    put("webViewId", webviewId)
                }.toString()
            )

            val body = JSONObject().apply {
                // The gateway is fixed here rather than taken from the caller, so this method
                // always initialises juspay_agg.
                put("gateway", "juspay_agg")
            }.toString()

            it.onRouterResponse(PGEvent(requestEvent, body, helperCallback))
        }
    }

    @Throws(JSONException::class)
    fun cancelPayment(clci: ComplexLayerCommInterface?, webviewId: String) {
        clci?.let { it ->
            val requestEvent = EventInfo(
                "CANCEL_PAYMENT",
                "payment"
            )

            val helperCallback = EventInfo(
                "ACR_CANCEL_PAYMENT_RESPONSE",
                "unity_native_callback",
                JSONObject().apply {
                    put("webViewId", webviewId)
                }.toString()
            )

            // The body is an empty object, so no payment is named in the cancel request itself.
            // Only the webViewId in the callback data varies between calls.
            it.onRouterResponse(PGEvent(requestEvent, JSONObject().toString(), helperCallback), considerModuleLoaded = true)
        }
    }

}
