/*
 * Routes a deep link either to a chatbot launcher or to a full-screen web view that Unity creates.
 * route checks connectivity first and sends chatbot URIs to handleChatBotDL. For other URIs it
 * scans the query for the background-transparency flag and the KYC marker, then calls
 * launchFullScreenWebViewActivity. That method builds a JSON payload and passes the request event,
 * the payload and a placeholder callback, all as strings, to DynamicFeatureCommunicator.
 */
package com.bralanor.coregame.common.deeplink.router.unity

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.router.Router
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import org.json.JSONObject
import java.lang.ref.WeakReference

class WebViewFullScreenRouter : Router() {
    /**
     * Builds the UNITY_CREATE_WEBVIEW request with a fresh random webviewId on every call, so
     * repeated deep links create distinct web views.
     */
    private fun launchFullScreenWebViewActivity(
        url: String,
        orientation: String?,
        isBackgroundTransparent: Boolean,
        dl_source_of_invocation: String?,
        inferred_url: String,
    ) {
        var webviewId = ""
        val webviewType = "FULLSCREEN"

        //meta data
        val metaDataJson = JSONObject()
        metaDataJson.put("source", "deepLink")
        metaDataJson.put("screen_type", "FS_WEB_VIEW")
        metaDataJson.put("dl_source_of_invocation", dl_source_of_invocation)
        metaDataJson.put("inferred_url", inferred_url)

        val request =
            EventInfo("UNITY_CREATE_WEBVIEW", "unity_native_callback")
        val callBack = EventInfo("na", "na")
        val payload = JSONObject()
        payload.put("url", url)
        webviewId = NativeUtil.generateRandomUUID()
        payload.put("webviewId", webviewId)
        payload.put("webviewType", webviewType)
        payload.put("orientation", orientation)
        payload.put("isBackgroundTransparent", isBackgroundTransparent)
        // metaData is nested as a serialized string rather than a JSON object, so the receiver
        // must parse it a second time.
        payload.put("metaData", metaDataJson.toString())
        val wrappedRequest = Gson().toJson(request)
        val wrappedPayload = payload.toString()
        val wrappedCallback = Gson().toJson(callBack)

        DynamicFeatureCommunicator.requestUnityBridge(wrappedRequest, wrappedPayload, wrappedCallback)
    }

    override fun route(
        uri: Uri?,
        weakReference: WeakReference<Context>?,
    ) {
        Logger.d(TAG, "route:: uri:: $uri")
        if (ConnectionStatusReceiver.isConnected()) {
            // Any URI whose full text contains chatbot, whether in host, path or query, goes to
            // the chatbot handler and never opens a web view.
            if (uri.toString().contains("chatbot")) {
                handleChatBotDL(uri)
            } else {
                var isBackgroundTransparent = false
                val context = KrakenApplication.getApplicationContext()
                uri!!.query?.let { query ->
                    if (!TextUtils.isEmpty(query)) {
                        var combinedQuery = query
                        // Parts are scanned in order, and the loop stops at the first part
                        // containing the resource key even if that part has no equals sign. For
                        // example, key=TRUE gives true, while key=yes or key= leaves the value
                        // false.
                        val queryParts = combinedQuery.split("&".toRegex()).toTypedArray()
                        for (qPart in queryParts) {
                            if (!TextUtils.isEmpty(qPart)) {
                                if (qPart.contains(context.resources.getString(R.string.isBackGroundTransparent))) { //isBackGroundTransparent
                                    val indexEqual = qPart.indexOf("=")
                                    if (indexEqual != -1) {
                                        val valueStr = qPart.substring(indexEqual + 1)
                                        if (!TextUtils.isEmpty(valueStr)) {
                                            isBackgroundTransparent = valueStr.toBoolean()
                                        }
                                    }
                                    break
                                }
                            }
                        }
                    }
                }
                // Sets the runtime flag before the web view request is sent, whenever the URI text
                // contains the KYC resource string.
                if (uri.toString().contains(context.resources.getString(R.string.kyc))) {
                    val varName = "isKycForNativeInitiated"
                    KrakenApplication.updateRuntimeVar(varName, true)
                }
                // The full URI serves both as the URL to load and as inferred_url in the metadata.
                // Orientation comes from DeepLinkRepository, not from the link.
                launchFullScreenWebViewActivity(uri.toString(), DeepLinkRepository.getOrientationForWebView(), isBackgroundTransparent, getDlSource(), uri.toString())
            }
        } else {
            handleInternetDisconnected(weakReference)
        }
    }

    /**
     * Picks a chatbot by substring, checking whatsapp first, so a URI naming both uses WhatsApp
     * and a URI naming neither does nothing. Exceptions from the haptik launch are printed and
     * swallowed.
     */
    private fun handleChatBotDL(uri: Uri?) {
        if (uri.toString().contains("whatsapp")) {
            NativeUtil.launchWatsAppChatBot("")
        } else if (uri.toString().contains("haptik")) {
            try {
                val obj = JSONObject()
                obj.put("initiationPoint", "DL")
                Log.e(TAG, "handleChatBotDL :: Starting the chatbot using the DL....")
                NativeUtil.launchHaptikChatBot("", obj.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        const val TAG = "WVFullScreenRouter"
    }
}
