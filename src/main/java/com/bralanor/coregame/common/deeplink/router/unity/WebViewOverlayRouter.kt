/*
 * Opens a deep link as an overlay web view drawn by Unity. When online, route passes the full URI,
 * the fixed page paths from overlayData and an empty size object to launchWebViewOverlayRouter.
 * That method nests the data and tracking fields inside metaData and sends them over the Unity
 * bridge. When offline, route falls back to handleInternetDisconnected.
 */
package com.bralanor.coregame.common.deeplink.router.unity

import android.content.Context
import android.net.Uri
import com.google.gson.Gson
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.router.Router
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

class WebViewOverlayRouter : Router() {
    override fun route(
        uri: Uri?,
        weakReference: WeakReference<Context>?,
    ) {
        Logger.d(TAG, "route:: uri:: $uri")
        if (ConnectionStatusReceiver.isConnected()) {
            // The size argument is a literal empty JSON object, and the URI string doubles as the
            // inferred URL.
            launchWebViewOverlayRouter(uri.toString(), overlayData, "{}", getDlSource(), uri.toString())
        } else {
            handleInternetDisconnected(weakReference)
        }
    }

    private fun launchWebViewOverlayRouter(
        url: String,
        data: String,
        overlaySizeData: String,
        dlSource: String?,
        inferredUrl: String
    ) {
        Logger.d(TAG, "launchWebViewOverlayRouter:: $url")
        val context = KrakenApplication.getApplicationContext()
        var webviewId: String
        val webviewType = "OVERLAY"
        val payload = JSONObject()
        // The keys for data and overlaySizeData come from string resources, while the tracking
        // keys are literals. Both values are already JSON strings, so they end up encoded twice
        // inside metaData.
        payload.put(context.resources.getString(R.string.data), data)
        payload.put(context.resources.getString(R.string.overlaySizeData), overlaySizeData)
        payload.put("source", "deepLink")
        payload.put("screen_type", "WEB_OVERLAY")
        payload.put("dl_source_of_invocation", dlSource)
        payload.put("inferred_url", inferredUrl)

        val request = EventInfo("UNITY_CREATE_WEBVIEW", "unity_native_callback")
        val callBack = EventInfo("na", "na")
        val wrappedPayload = JSONObject()
        wrappedPayload.put("url", url)
        // A new random id per call keeps each overlay distinct, and orientation is always
        // landscape for overlays.
        webviewId = NativeUtil.generateRandomUUID()

        wrappedPayload.put("webviewId", webviewId)
        wrappedPayload.put("webviewType", webviewType)
        wrappedPayload.put("orientation", "landscape")
        wrappedPayload.put("metaData", payload.toString())
        val wrappedRequest = Gson().toJson(request)
        val wrappedData = wrappedPayload.toString()
        val wrappedCallback = Gson().toJson(callBack)
        DynamicFeatureCommunicator.requestUnityBridge(wrappedRequest, wrappedData, wrappedCallback)
    }

    /**
     * Returns the start, finish and close page paths as a JSON string, or an empty string if a
     * JSONException is thrown.
     */
    private val overlayData: String
        private get() {
            val data = JSONObject()
            return try {
                data.put("startLoadUrl", "overlay/pageloadstart.html")
                data.put("finishLoadUrl", "overlay/pageloadfinish.html")
                data.put("CloseUrl", "overlay/overlayclose.html")
                data.toString()
            } catch (e: JSONException) {
                e.printStackTrace()
                ""
            }
        }
    /**
     * Both dimensions are stored as the string 0, not as numbers.
     */
    private val overlaySizeData: String
        private get() {
            val overlayData = JSONObject()
            return try {
                overlayData.put("OverlayHeight", "0")
                overlayData.put("OverlayWidth", "0")
                overlayData.toString()
            } catch (e: JSONException) {
                e.printStackTrace()
                ""
            }
        }

    companion object {
        const val TAG = "WVOverlayRouter"
    }
}
