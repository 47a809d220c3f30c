/*
 * Keeps one HyperServices instance and drives the Juspay SDK session. initJuspay creates that
 * instance and sends an initiate payload built from PaymentConfig. The SDK's event callback
 * forwards process results for four listed actions to handleResponse. handleResponse publishes an
 * EXIT request and then the result on RxBusJuspay. After initiate, a replacement WebViewClient is
 * injected by reflection on the main thread. initJuspay must run first, because every other path
 * reaches the SDK through the nullable hyperServices field.
 */
package com.bralanor.pgpayment.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bralanor.pgpayment.comm.internal.RxBusData
import com.bralanor.pgpayment.comm.internal.RxBusJuspay
import com.bralanor.pgpayment.sdk.PaymentConfig
import `in`.juspay.hypersdk.core.JuspayServices
import `in`.juspay.hypersdk.data.JuspayResponseHandler
import `in`.juspay.hypersdk.mystique.DUIWebViewClient
import `in`.juspay.hypersdk.ui.HyperPaymentsCallbackAdapter
import `in`.juspay.services.HyperServices
import java.lang.reflect.InvocationTargetException
import java.util.UUID
import org.json.JSONException
import org.json.JSONObject

object JuspayManager {

    const val ENV = "environment"
    const val MERCHANT_ID = "merchant_id"
    const val CLIENT_ID = "client_id"
    const val SERVICE = "service"
    const val PACKAGE_NAME = "package_name"
    const val PAYLOAD = "payload"

    const val ACTION_NB = "nbTxn"
    const val ACTION_JP_SAFE = "startJuspaySafe"
    const val ACTION_CARD = "cardTxn"

    const val INITIATE = 1
    const val PROCESS = 2
    const val EXIT = 3
    const val USER_CANCELLED = 4

    /**
     * Stays null until initJuspay runs; the ?. calls on it do nothing while it is null. After
     * terminate it still holds the old instance.
     */
    var hyperServices: HyperServices? = null

    /**
     * Registers the event callback and then posts the WebViewClient swap, so the swap runs later
     * on the main thread, after initiate has been called.
     */
    private fun initiateHyperSdk(params: JSONObject) {
        hyperServices?.initiate(params, object : HyperPaymentsCallbackAdapter() {
            override fun onEvent(data: JSONObject, handler: JuspayResponseHandler) {
                // Missing fields fall back to defaults. A missing event gives "", and a missing
                // payload gives null and an action of "", so nothing below is forwarded.
                val event = data.optString("event", "")
                val payload = data.optJSONObject("payload")
                val action = payload?.optString("action", "") ?: ""
                val error = data.optBoolean("error", false)

                Log.d("Acr", "response" + data.toString(2))
                try {
                    when (event) {
                        "initiate_result" -> {
                        }

                        "show_loader" -> {
                        }

                        "process_result" -> {
                            // Only a process_result event whose action is one of these four values
                            // reaches handleResponse, with eventId PROCESS and the inner payload,
                            // which may be null. For example, "upiTxn" is forwarded, while any
                            // other action is only logged.
                            when (action) {
                                ACTION_NB, ACTION_CARD, ACTION_JP_SAFE, "upiTxn" -> {
                                    handleResponse(RxBusData(eventId = PROCESS, jsonObject = payload))
                                    Log.d("response", data.toString(2));

                                }

                                else -> {
                                    Log.d("response", data.toString(2));
                                }
                            }
                        }

                        "hide_loader" -> {
                        }
                    }
                } catch (e: JSONException) {
                    // toString(2) can raise JSONException while logging, and it is caught here.
                    // Other exception types leave the callback.
                    Log.d("Exception", "Exception in onEvent", e);
                }
            }
        });
        setWebviewClientViaReflection();
    }


    private fun setWebviewClientViaReflection() {
        // Posting to the main looper runs the reflection step on the UI thread, which WebView
        // objects require, whatever thread called initiateHyperSdk.
        Handler(Looper.getMainLooper()).post { setWebviewClientViaReflectionLambda() }
    }

    /**
     * Returning true from onRenderProcessGone tells the WebView that the renderer loss was
     * handled. All other callbacks are inherited from DUIWebViewClient.
     */
    class PGDUIWebviewClient : DUIWebViewClient() {
        override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
            return true
        }
    }

    // Swaps the SDK's internal WebViewClient so a crashed renderer process does not kill the app
    private fun setWebviewClientViaReflectionLambda() {
        try {
            // The field and method are looked up by exact name. If either is absent, the matching
            // reflection exception is wrapped in a RuntimeException below and thrown out of the
            // posted runnable.
            val juspayField = HyperServices::class.java.getDeclaredField("juspayServices");
            juspayField.isAccessible = true;

            val juspayServices = juspayField.get(hyperServices)
            val dynamicUI = (juspayServices as JuspayServices).dynamicUI;

            // getDeclaredMethod searches only the runtime class of dynamicUI, not its
            // superclasses, and requires a parameter declared exactly as WebViewClient.
            val webViewClientMethod = dynamicUI.javaClass.getDeclaredMethod(
                "setWebViewClient", WebViewClient::class.java
            );
            webViewClientMethod.isAccessible = true;

            webViewClientMethod.invoke(dynamicUI, PGDUIWebviewClient());
        } catch (e: NoSuchFieldException) {
            throw RuntimeException(e);
        } catch (e: IllegalAccessException) {
            throw RuntimeException(e);
        } catch (e: NoSuchMethodException) {
            throw RuntimeException(e);
        } catch (e: InvocationTargetException) {
            throw RuntimeException(e);
        }
    }


    /**
     * Does nothing if initJuspay never ran.
     */
    fun terminateJuspayIfNeeded() {
        hyperServices?.terminate()
    }

    internal fun closeJuspayActivityIfNeeded() {
        // Goes out through publishRequest, the request side of RxBusJuspay, while payment results
        // go through publishResult.
        RxBusJuspay.getInstance().publishRequest(RxBusData(eventId = EXIT, jsonObject = JSONObject()))
    }

    /**
     * Builds two levels: the outer object holds a fresh random requestId and the service name, and
     * its payload holds the initiate action, customer, package name and the Juspay merchant,
     * client and environment. If juspayConfig is null those three values are null, and org.json's
     * put with null removes the key. On an exception the error is printed and the partly filled
     * outer object is returned, without its payload, since the payload is attached last.
     */
    internal fun getInitiatePayload(applicationContext: Context, paymentConfig: PaymentConfig): JSONObject {
        val innerPayload = JSONObject()
        val outerPayload = JSONObject()
        try {
            outerPayload.put("requestId", UUID.randomUUID().toString())
            outerPayload.put(SERVICE, "in.juspay.hyperapi")
            innerPayload.put("action", "initiate")
            innerPayload.put("customerId", paymentConfig.userId)
            innerPayload.put(PACKAGE_NAME, applicationContext.packageName)
            innerPayload.put("merchantId", paymentConfig.juspayConfig?.merchantId)
            innerPayload.put("clientId", paymentConfig.juspayConfig?.clientId)
            innerPayload.put(ENV, paymentConfig.juspayConfig?.environment)
            outerPayload.put(PAYLOAD, innerPayload)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return outerPayload
    }

    /**
     * A null data skips the EXIT step but is still published as a result. For PROCESS, the EXIT
     * request is published before the result.
     */
    internal fun handleResponse(data: RxBusData?) {
        if (data != null && data.eventId == PROCESS) {
            closeJuspayActivityIfNeeded()
        }
        RxBusJuspay.getInstance().publishResult(data)
    }

    /**
     * Order matters: the field must be assigned before initiateHyperSdk, which reaches the
     * instance only through it. Each call replaces the stored instance.
     */
    fun initJuspay(applicationContext: Context, paymentConfig: PaymentConfig) {
        hyperServices = HyperServices(applicationContext)
        initiateHyperSdk(getInitiatePayload(applicationContext, paymentConfig))
    }
}
