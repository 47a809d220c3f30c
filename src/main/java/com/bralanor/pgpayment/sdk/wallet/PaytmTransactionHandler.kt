/*
 * Adapts the payment SDK's callback interface into a single Bundle-consuming function. A
 * successful transaction response is passed through unchanged. Each error, cancellation or network
 * failure is turned into a Bundle carrying an "errorType" of "paytmWebView" and an "errorMsg"
 * string. Richer failures, such as page load errors or cancellations with a response bundle, are
 * serialized as JSON text inside errorMsg, so the receiver sees one uniform shape.
 */
package com.bralanor.pgpayment.sdk.wallet

import android.os.Bundle
import app.paytm.web.PaymentCallback
import org.json.JSONObject

class PaytmTransactionHandler(val completionHandler: (Bundle) -> Unit): PaymentCallback {

    override fun onTransactionResponse(paramBundle: Bundle?) {
        // A null response is still reported as an error bundle, so the completion handler is
        // called for this callback either way.
        if (paramBundle != null) {
            completionHandler(paramBundle)
        } else {
            completionHandler(errorResponseBundle("onTransactionResponse Failed"))
        }
    }

    override fun networkNotAvailable() {
        completionHandler(errorResponseBundle("networkNotAvailable"))
    }

    override fun onErrorProceed(errorMsg: String) {
        completionHandler(errorResponseBundle(errorMsg))
    }

    fun clientAuthenticationFailed(errorMsg: String) {
        completionHandler(errorResponseBundle(errorMsg))
    }

    override fun someUIErrorOccurred(errorMsg: String) {
        completionHandler(errorResponseBundle(errorMsg))
    }

    override fun onErrorLoadingWebPage(iniErrorCode: Int, inErrorMessage: String, inFailingUrl: String) {
        // The three failure details are packed into one JSON string because the error bundle has
        // only a single errorMsg field.
        var jsonObject = JSONObject()
        jsonObject.put("iniErrorCode",iniErrorCode)
        jsonObject.put("inErrorMessage",inErrorMessage)
        jsonObject.put("inFailingUrl",inFailingUrl)
        completionHandler(errorResponseBundle(jsonObject.toString()))
    }

    fun onBackPressedCancelTransaction() {
        completionHandler(errorResponseBundle("unexpected response, backPressedCancelTransaction for paytm "))
    }

    override fun onTransactionCancel(error: String, bundle: Bundle?) {
        var jsonObject = JSONObject()
        jsonObject.put("errorMsg","Transaction cancelled: $error")
        // The cancellation bundle, when present, is nested as a JSON object under errorResponse
        // beside the message.
        bundle?.let { jsonObject.put("errorResponse", convertBundleToJson(it)) }
        completionHandler(errorResponseBundle(jsonObject.toString()))
    }

    private fun convertBundleToJson(bundle: Bundle): JSONObject {
        val jsonObject = JSONObject()
        for (key in bundle.keySet()) {
            // A value that JSONObject rejects is logged and skipped, so one bad key does not lose
            // the remaining keys.
            try {
                jsonObject.put(key, bundle.get(key))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return jsonObject
    }

    private fun errorResponseBundle(errorMsg: String): Bundle {
        val errorBundle = Bundle()
        errorBundle.putString("errorType", "paytmWebView")
        errorBundle.putString("errorMsg", errorMsg)

        return errorBundle
    }
}
