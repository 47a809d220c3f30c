/*
 * Routes a MYC deep link according to which kind of activity is on top of the stack. When online,
 * for an RN activity route builds a JSON payload from the URI and sends two messages through
 * DynamicFeatureCommunicator. The payload holds the landing URL without its query, the referrer,
 * the source and the campaign, plus the query parameters for poker or SNL links. For a Unity
 * activity, or while NativeUtil reports the rummy game running, route instead asks the Unity
 * bridge to switch apps. The private helpers enrich the payload and wrap bridge requests; offline,
 * only the discarded-link analytics event is sent.
 */
package com.bralanor.coregame.common.deeplink.router.rn

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.router.Router
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.model.payload.DeeplinkPayload
import com.bralanor.coregame.common.model.payload.NativeToJSHandlerModel
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

class MECRouter : Router() {

    override fun route(uri: Uri?, context: WeakReference<Context>?) {
        // Copied to a local so the null checks below smart-cast it to String for
        // requestUnityBridge, which the mutable property would not allow.
        val dlSource = dlSource
        // A null or cleared context ends routing silently, even though the connected path never
        // uses the context afterwards.
        if (context?.get() == null)
            return
        if (ConnectionStatusReceiver.isConnected()) {
            // Only the last element of the stack, taken as the current activity, decides the
            // branch; an empty stack makes route do nothing.
            val stack = KrakenApplication.getActivityStack()
            var size = stack.size
            // Read up front and used only in the else-if below, so a running rummy game sends the
            // link to the Unity bridge even when the top activity is not a Unity one.
            val initiateDL =
                NativeUtil.isRummyGameRunning()
            if (size > 0) {
                size--
                val activity: Activity = stack[size] as Activity
                if (DynamicFeatureCommunicator.checkIfRNActivity(activity)) {
                    val deeplinkPayload =
                        DeeplinkPayload()
                    if (!uri.toString().contains("?")) {
                        deeplinkPayload.landingPageURL = uri.toString()
                    } else {
                        val landingPageURL = uri.toString().substring(0, uri.toString().indexOf("?"))
                        deeplinkPayload.landingPageURL = landingPageURL
                    }
                    // referrerSource is only assigned when present; otherwise the payload keeps
                    // its own default.
                    val reQS = uri?.getQueryParameter("referrerSource")
                    if (reQS != null)
                        deeplinkPayload.referrerSource = reQS
                    deeplinkPayload.source = dlSource
                    deeplinkPayload.campaign_info = uri?.getQueryParameter("campaign_info")

                    // Gson leaves out null fields by default, so absent values do not appear in
                    // the JSON.
                    var deeplinkData = Gson().toJson(deeplinkPayload)

                    // These are case-sensitive substring checks on the whole URI string, so a
                    // match in the host, path or query counts.
                    if(uri.toString().contains("poker") || uri.toString().contains("SNL")) {
                        deeplinkData = uri?.let { putAllQueryParamsInDL(deeplinkData, it) }
                    }
                    // Since gotopoker contains poker, such links get both the queryParams object
                    // and the invite key and page fields.
                    if(uri.toString().contains("gotopoker")) {
                        deeplinkData = putPokerExtraInDL(deeplinkData, uri!!)
                    }

                    // The platform update is sent first under its own try, so any failure there is
                    // only printed and the DL message below still goes out.
                    try {
                        val nativeToJSHandlerModel = NativeToJSHandlerModel()
                        nativeToJSHandlerModel.key = "UPDATE_DEEPLINK_DATA_IN_PLATFORM"
                        // The payload is already a JSON string, so after the model is serialized
                        // and put into message, the link data ends up as a string nested inside a
                        // string.
                        nativeToJSHandlerModel.payload = deeplinkData.toString()
                        val eventData = EventInfo("na", "na")
                        val payload = JSONObject()
                        payload.put("methodName", "NativeToJSHandlerKiwi")
                        payload.put("message", Gson().toJson(nativeToJSHandlerModel).toString())
                        val eventInfo = EventInfo("na", "na")
                        val event = PGEvent(eventData, payload.toString(), eventInfo)
                        DynamicFeatureCommunicator.sendMessageToRN(event)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    Logger.d("MyCRouter", "MyCRouter::route : deepLinkData : \n$deeplinkData")
                    // The second message uses key DL and goes to NativeToJSHandler rather than
                    // NativeToJSHandlerKiwi, carrying the same deeplinkData.
                    val nativeToJSHandlerModel = NativeToJSHandlerModel()
                    nativeToJSHandlerModel.key = "DL"
                    nativeToJSHandlerModel.payload = deeplinkData
                    val eventData = EventInfo("na", "na")
                    val payloadString = JSONObject()
                    payloadString.put("methodName", "NativeToJSHandler")
                    payloadString.put("message", Gson().toJson(nativeToJSHandlerModel).toString())
                    val eventInfo = EventInfo("na", "na")
                    val event = PGEvent(eventData, payloadString.toString(), eventInfo)
                    DynamicFeatureCommunicator.sendMessageToRN(event)
                } else if (DynamicFeatureCommunicator.checkIfActivityUnity(activity) || initiateDL) {
                    try {
                        // A known source with no poker in the URI path goes straight to
                        // switchToReverieApp, with the source as initiation point. The poker check
                        // below looks at the whole URI string instead of the path.
                        if (dlSource != null && !uri?.path?.contains("poker")!!) {
                            requestUnityBridge("switchToReverieApp", dlSource)
                        } else {
                            // Stores whether the full URI mentions poker, then reads the flag back
                            // through RunTimeVarsUtility to pick the target.
                            KrakenApplication.updateRuntimeVar(
                                "isPokerMainApplication",
                                java.lang.Boolean.valueOf(uri.toString().contains("poker"))
                            )
                            if (RunTimeVarsUtility.getBooleanRunTimeVar("isPokerMainApplication")) {
                                if (dlSource != null) {
                                    val deeplinkPayload =
                                        DeeplinkPayload()
                                    if (!uri.toString().contains("?")) {
                                        deeplinkPayload.landingPageURL = uri.toString()
                                    } else {
                                        val landingPageURL = uri.toString().substring(0, uri.toString().indexOf("?"))
                                        deeplinkPayload.landingPageURL = landingPageURL
                                    }
                                    val reQS = uri?.getQueryParameter("referrerSource")
                                    if (reQS != null)
                                        deeplinkPayload.referrerSource = reQS
                                    deeplinkPayload.source = dlSource
                                    deeplinkPayload.campaign_info = uri?.getQueryParameter("campaign_info")

                                    var deeplinkData = Gson().toJson(deeplinkPayload)
                                    if (uri.toString().contains("poker") ||
                                        uri.toString().contains("SNL")) {
                                        deeplinkData = uri?.let { putAllQueryParamsInDL(deeplinkData, it) }
                                    }
                                    if(uri.toString().contains("gotopoker")) {
                                        deeplinkData = putPokerExtraInDL(deeplinkData, uri!!)
                                    }
                                    requestUnityBridge("switchToPoker", deeplinkData.toString())
                                } else {
                                    // Without a source the bridge gets an empty JSON object,
                                    // serialized as {}.
                                    val jsonObject =
                                        JSONObject()
                                    requestUnityBridge("switchToPoker", jsonObject.toString())
                                }
                            } else {
                                if (dlSource != null) {
                                    requestUnityBridge("switchToReverieApp", dlSource)
                                } else {
                                    val jsonObject =
                                        JSONObject()
                                    requestUnityBridge("switchToReverieApp", jsonObject.toString())
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        CrashlyticsUtility.logException(e)
                    }
                }
            }
        } else {
            handleInternetDisconnected(context)
        }
    }

    /**
     * Unlike the base handler, this only sends the analytics event: it shows no toast, leaves the
     * EDS flag unset and ignores the context.
     */
    override fun handleInternetDisconnected(context: WeakReference<Context>?) {
        internetConnectionFailureDLEvent()
    }

    /**
     * Sends the same event as the base version, without the log line.
     */
    override fun internetConnectionFailureDLEvent() {
        DeepLinkRepository.getInferredUri()?.let {
            val deepLinkMetaPayload = NativeUtil.getDLMetadata(
                "deepLink no internet connection",
                "INTERNET_CONNECTION_ERROR",
                it.toString(),
                DeepLinkRepository.getDlSource(),
                it.getQueryParameter("campaign_info"),
                null,
                null,
                null,
                null,
                null
            )
            val eventData = JSONObject()
            eventData.put("metadata", deepLinkMetaPayload.toString())
            eventData.put("eventId", "deepLinking/deepLinkDiscarded")
            eventData.put("eventName", "action_failed")
            AnalyticsUtil.sendAnalyticsEvent("clickStreamData", AnalyticsUtil.createAnalyticsPayload(eventData.toString()))
        }
    }

    /**
     * Parses the payload into a tree, adds every query name with its first value under
     * queryParams, and reserializes it. A name given without a value is added as an empty string.
     */
    private fun putAllQueryParamsInDL(deeplinkData: String?, deeplink: Uri): String {
        val jsonObject = JsonParser.parseString(deeplinkData)
            .asJsonObject
        val allQuery = JsonObject()
        if (deeplink.queryParameterNames != null) {
            for (k in deeplink.queryParameterNames) {
                allQuery.addProperty(k, deeplink.getQueryParameter(k))
            }
            jsonObject.add("queryParams", allQuery)
        }
        return Gson().toJson(jsonObject)
    }

    /**
     * The hard cast requires the payload to be a JSON object. The two fields overwrite any
     * top-level keys of the same name, and a missing parameter is added as JSON null.
     */
    private fun putPokerExtraInDL(deeplinkData: String?, deeplink: Uri): String {
        var jsonObject = JsonParser.parseString(deeplinkData) as JsonObject
        jsonObject
            .addProperty("private_table_invite_key", deeplink.getQueryParameter("private_table_invite_key"))
        jsonObject.addProperty("page", deeplink.getQueryParameter("page"))
        val deeplinkDataWithAdditionalData = Gson().toJson(jsonObject)
        return deeplinkDataWithAdditionalData
    }

    /**
     * The message type goes into the first EventInfo together with unity_native_callback. The
     * argument is wrapped as {"initiationPoint": value}, so a JSON string such as {} is embedded
     * as an escaped string, not as an object.
     */
    private fun requestUnityBridge(deeplinkMessageType: String, deeplink: String) {
        val rnToUnityEventInfo = EventInfo(
            deeplinkMessageType,
            "unity_native_callback"
        )
        val rnToCallerEventInfo = EventInfo("na", "na")
        val data = JSONObject()
        data.put("initiationPoint", deeplink)
        DynamicFeatureCommunicator.requestUnityBridge(
            Gson().toJson(rnToUnityEventInfo),
            data.toString(),
            Gson().toJson(rnToCallerEventInfo)
        )
    }
}
