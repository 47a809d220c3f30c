/*
 * Turns a tutorial deeplink into a Unity request for a fullscreen web view. route checks
 * connectivity and passes the full URI string and the inherited dlSource to the launcher. The
 * launcher reads the starting step from the query, builds metadata and sends it over the Unity
 * bridge with a fresh web view id.
 */
package com.bralanor.coregame.common.deeplink.router.unity

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.router.Router
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.google.gson.Gson
import org.json.JSONObject
import java.lang.ref.WeakReference

class NewGeoTutorialRouter : Router() {
    companion object {
        const val TAG = "NewTutorialRouter"
    }

    override fun route(uri: Uri?, weakReference: WeakReference<Context>?) {
        Logger.d(TAG, "route:: uri:: $uri")
        if (ConnectionStatusReceiver.isConnected()) {
            // A null uri becomes the string "null" here, which parses to no query and so yields
            // the default start step.
            launchTutorialWebViewFromRouter(uri.toString(), dlSource)
        } else handleInternetDisconnected(weakReference)
    }

    private fun launchTutorialWebViewFromRouter(uriStr: String, dlSource: String?) {
        var tutorialStartVal = ""
        val uri = Uri.parse(uriStr)
        val queryParams = uri.query
        if (!TextUtils.isEmpty(queryParams)) {
            val queries = queryParams?.split("&")?.toTypedArray()
            if (queries != null) {
                for (query in queries) {
                    if (TextUtils.isEmpty(query)) continue
                    // Any parameter whose name begins with tutorialStart matches, and a later
                    // match overwrites an earlier one; for '?tutorialStart=RULES&x=1' the value is
                    // 'RULES'.
                    if (query.startsWith("tutorialStart")) {
                        val equalIndex = query.indexOf("=")
                        if (equalIndex != -1) {
                            tutorialStartVal = query.substring(equalIndex + 1, query.length)
                        }
                    }
                }
            }
        }
        // A missing, empty or blank value falls back to INTRO, while the end step is always
        // ADDCASH.
        if (tutorialStartVal.isBlank()) tutorialStartVal = "INTRO"
        val metaData = JSONObject().apply {
            put("source", "deepLink")
            put("screen_type", "NEW_GEO_TUTORIAL")
            put("dl_source_of_invocation", dlSource)
            put("inferred_url", uriStr)
            put("isTutorialWebview", true)
            put("sourceOfInvocation", dlSource)
            put("tutorial_url", uriStr)
            put("tutorialStart", tutorialStartVal)
            put("tutorialEnd", "ADDCASH")
        }
        val eventInfo = EventInfo("UNITY_CREATE_WEBVIEW", "unity_native_callback")
        val reactEventInfo = EventInfo("na", "na")
        val eventInfoStr = Gson().toJson(eventInfo)
        val reactEventInfoStr = Gson().toJson(reactEventInfo)
        // metaData is nested as a string rather than an object, and webviewId is a new UUID on
        // every call.
        val payloadStr = JSONObject().put("url", uriStr).also {
            it.put("webviewId", NativeUtil.generateRandomUUID())
            it.put("webviewType", "FULLSCREEN")
            it.put("metaData", metaData.toString())
        }.toString()
        DynamicFeatureCommunicator.requestUnityBridge(eventInfoStr, payloadStr, reactEventInfoStr)
    }
}
