/*
 * Routes Unity network requests to the native network layer and routes the replies back to Unity.
 * Each request handler returns an "api"/"network" event. Its callback EventInfo names the matching
 * *_response event and carries the serialized request as metadata. When route later gets that
 * *_response event, extractAndSendResponse reads the request back out of the metadata to find the
 * Unity callback ids and destination. When the device is offline, the handlers skip the network
 * and return the *_response-named event directly with "{}" as payload. The common network header
 * is pushed at most once per process, through the companion flag, before any event is dispatched.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.network

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings

import com.bralanor.coregame.common.deeplink.util.PreferenceManager

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class NetworkComplexEventRouter : ComplexEventRouter {
    companion object {
        const val TAG = "NetworkRouter"
        /**
         * Lives in the companion object, so it is shared by every router instance; nothing shown
         * ever sets it back to false.
         */
        var isNetworkHeaderUpdated = false
        /**
         * Holds the same eight names that route dispatches on: four requests and their four
         * *_response counterparts.
         */
        val supportedEvents: List<String> = listOf(
            "postDataAsync",
            "getDataSync",
            "getFusionData",
            "sendInfoToServer",
            "postDataAsync_response",
            "getDataSync_response",
            "getFusionData_response",
            "sendInfoToServer_response"
        )
    }

    /**
     * Picks one of two key schemes by gameTableCbId. With callbackId 7 and gameTableCbId -1 it
     * gives {"CallbackID":7,"DataStr":data}. With gameTableCbId 3 it gives
     * {"callbackID":3,"responseString":data}, and callbackId is ignored.
     */
    private fun createPacketForSendingToUnity(
        callbackId: Int,
        data: String,
        gameTableCbId: Int
    ): String {
        val rootJsonObj = JSONObject()
        try {
            if (gameTableCbId == -1) {
                rootJsonObj.put("CallbackID", callbackId)
                rootJsonObj.put("DataStr", data)
            } else {
                rootJsonObj.put("callbackID", gameTableCbId)
                rootJsonObj.put("responseString", data)
            }
        } catch (e: JSONException) {
            // On a JSONException the object is returned with whatever keys were put before the
            // failure.
            e.printStackTrace()
        }
        return rootJsonObj.toString()
    }

    /**
     * Parsing the metadata and the original payload happens outside the try, so malformed request
     * JSON throws out of route rather than yielding an isSuccess false reply.
     */
    private fun extractAndSendResponse(event: PGEvent): PGEvent {
        Logger.d(TAG, "responseEvent:: ${Gson().toJson(event)}")
        // The response's metadata carries the original request event serialized as JSON
        val originalEvent: PGEvent = Gson().fromJson(
            event.eventData.metaData,
            object : TypeToken<PGEvent>() {}.type
        )
        // The original payload is Unity's request JSON, which is expected to hold callbackID and
        // gameTableCbId.
        val additionalInfo = JSONObject(originalEvent.payloadInfo)
        // The request's callbackData decides where the reply is delivered; without it the reply
        // goes to the placeholder "na"/"na".
        val sendingEvent = originalEvent.callbackData ?: EventInfo("na", "na")
        try {
            val response = RouterUtility.extractBodyFromNetworkResponse(event.payloadInfo)
            Logger.d(TAG, "response from api:: $response")
            // optInt gives 0 for a missing key, so an absent gameTableCbId selects the
            // callbackID/responseString scheme; only an explicit -1 selects CallbackID/DataStr.
            val data = createPacketForSendingToUnity(
                additionalInfo.optInt("callbackID"),
                response,
                additionalInfo.optInt("gameTableCbId")
            )
            val responseJSON = JSONObject()
            responseJSON.put("isSuccess", true)
            // The packet is stored as a JSON string inside result, not as a nested object, so
            // Unity must parse it a second time.
            responseJSON.put("result", data)
            val finalResponse = responseJSON.toString()
            Logger.d(
                TAG,
                "data from android in ${originalEvent.eventData.name} : $data"
            )
            Logger.d(TAG, "sendingEventTo:: ${sendingEvent.name}, ${sendingEvent.metaData}")
            return RouterUtility.getSendMsgToUnityEvent(sendingEvent, finalResponse)
        } catch (e: Exception) {
            // Any failure while extracting the body or building the packet is reported to the same
            // destination as isSuccess false with result "{}".
            val responseJSON = JSONObject()
            responseJSON.put("isSuccess", false)
            responseJSON.put("result", "{}")
            return RouterUtility.getSendMsgToUnityEvent(
                sendingEvent,
                responseJSON.toString()
            )
        }
    }

    private fun extractBaseUrl(json: JSONObject): String {
        // "NAE_URL" selects the attribution URL. "BASE_URL", an unknown value or a missing key all
        // fall back to the Mrc URL.
        return when (json.optString("baseUrl")) {
            "NAE_URL" -> {
                UrlUtility.getReverieAttributionUrl()
            }
            "BASE_URL" -> {
                UrlUtility.getMrcUrl()
            }
            else -> {
                UrlUtility.getMrcUrl()
            }
        }
    }

    private fun generateNetworkEventToSendInfoToServer(
        regId: String,
        rcFcmUniqueId: String,
        gaid: String
    ): PGEvent {
        Logger.d(TAG, "generateNetworkEventToSendInfoToServer")
        // A blank regId skips the request entirely and returns a "na"/"na" event with an empty
        // payload.
        if (!regId.isBlank()) {
            val reqObj = JSONObject()
            var reqData = ""
            try {
                reqObj.put("regid", regId)
                reqObj.put("loginid", PreferenceManager.getInstance().getUserId())
                if (!rcFcmUniqueId.isBlank()) {
                    reqObj.put("serverid", rcFcmUniqueId)
                }
                // The channel id is added only when its string form is non-blank, so a null or ""
                // runtime value leaves rcchannelid out.
                if (!KrakenApplication.getRuntimeVars()["channelId"]?.toString().isNullOrBlank()) {
                    reqObj.put(
                        "rcchannelid",
                        KrakenApplication.getRuntimeVars()["channelId"]
                    )
                }
                try {
                    val packageInfo: PackageInfo? =
                        KrakenApplication.getApplicationContext().packageManager.getPackageInfo(
                            KrakenApplication.getApplicationContext().packageName,
                            0
                        )
                    reqObj.put("app_version", packageInfo?.versionName ?: "")
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
                val device = JSONObject()
                device.put("devicemodel", Build.MODEL)
                device.put("deviceVersion", Build.VERSION.RELEASE)
                device.put("language", Locale.getDefault().isO3Language)
                val androiddId: String? =
                    Settings.Secure.getString(
                        KrakenApplication.getApplicationContext().contentResolver,
                        Settings.Secure.ANDROID_ID
                    )
                // deviceId is omitted when Settings.Secure returns null.
                if (androiddId != null) {
                    device.put("deviceId", androiddId)
                }
                reqObj.put("header", device)
                reqObj.put("gaid", gaid)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            reqData = reqObj.toString()
            Logger.d(TAG, "reqData-> $reqData")
            val dataPayload = JSONObject()
            dataPayload.put("apiType", "POST")
            dataPayload.put("contentType", "application/json")
            // The endpoint path is appended directly to the Mrc base URL.
            dataPayload.put("url", UrlUtility.getMrcUrl() + "sendRegId")
            dataPayload.put("data", reqData)
            dataPayload.put("headerMap", RouterUtility.getCommonHeaderMap())
            // The callback metadata carries the user id. generateSpeventToSetNetworkData reads it
            // back as loginId when the reply arrives.
            return PGEvent(
                EventInfo("api", "network"),
                dataPayload.toString(),
                EventInfo(
                    "sendInfoToServer_response",
                    "unity_native_callback",
                    PreferenceManager.getInstance().getUserId().toString()
                )
            )
        }
        return PGEvent(EventInfo("na", "na"), "", EventInfo("na", "na"))
    }

    private fun generateSpeventToSetNetworkData(event: PGEvent): PGEvent {
        Logger.d(TAG, "generateSpeventToSetNetworkData")
        // Expects a payload shaped like {"result":[{"response":"..."}]}. A missing or non-array
        // result throws here, outside any try.
        val rawNetworkResponse = JSONObject(event.payloadInfo)
        val result = rawNetworkResponse.get("result") as JSONArray
        var sendInfoToServerResponse = ""
        // An empty array or a missing response key leaves the string blank, which produces the
        // failure event below.
        try {
            sendInfoToServerResponse =
                (result.get(0) as JSONObject).get("response").toString()
        } catch (e: Exception) {
        }
        val loginId = event.eventData.metaData
        val requestArray = JSONArray()
        return if (sendInfoToServerResponse.isBlank()) {
            PGEvent(EventInfo("na", "na"), "{\"isSuccess\":false}", EventInfo("na", "na"))
        } else {
            // Three storage writes are queued in order: the login id, a false credentials flag,
            // and the server id from the response.
            requestArray.put(
                RouterUtility.createSingleSPRequest(
                    "UnityActivity",
                    "string",
                    "set",
                    "user_login_id",
                    "$loginId"
                )
            )
            requestArray.put(
                RouterUtility.createSingleSPRequest(
                    "UnityActivity",
                    "boolean",
                    "set",
                    "user_gcm_credentials",
                    "false"
                )
            )
            // optString gives "" when serverid is absent. A response that is not valid JSON drops
            // only this third write.
            try {
                val gcmUniqueId = JSONObject(sendInfoToServerResponse).optString("serverid")
                requestArray.put(
                    RouterUtility.createSingleSPRequest(
                        "UnityActivity",
                        "string",
                        "set",
                        "rummy_circle_gcm_unique_id",
                        gcmUniqueId
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val paramJson = JSONObject()
            paramJson.put("requestArray", requestArray)
            PGEvent(
                EventInfo("spevent", "storage"),
                paramJson.toString(),
                EventInfo("na", "na")
            )
        }
    }

    /**
     * The Unity payload's url is treated as a path and always appended to the Mrc base URL.
     */
    private fun getDataAsync(event: PGEvent): PGEvent {
        val jo = JSONObject(event.payloadInfo)
        val originalEvent = Gson().toJson(event)
        if (ConnectionStatusReceiver.isConnected()) {
            return PGEvent(
                EventInfo("api", "network"),
                RouterUtility.createNetworkPayload(
                    "GET",
                    url = UrlUtility.getMrcUrl() + jo.optString("url"),
                    headerMap = RouterUtility.getCommonHeaderMap()
                ),
                EventInfo(
                    "getDataSync_response",
                    "unity_native_callback",
                    originalEvent
                )
            )
        } else {
            // Offline, no network call is made. The returned event already carries the response
            // name, the request as metadata and "{}" as payload.
            return PGEvent(
                EventInfo("getDataSync_response", "unity_native_callback", originalEvent),
                "{}",
                EventInfo("na", "na")
            )
        }
    }

    /**
     * Same flow as getDataAsync but against the fusion base URL. Its callback is also named
     * getDataSync_response, not getFusionData_response.
     */
    private fun getFusionDataAsync(event: PGEvent): PGEvent {
        val jo = JSONObject(event.payloadInfo)
        val originalEvent = Gson().toJson(event)
        if (ConnectionStatusReceiver.isConnected()) {
            return PGEvent(
                EventInfo("api", "network"),
                RouterUtility.createNetworkPayload(
                    "GET",
                    url = UrlUtility.getFusionurl() + jo.optString("url"),
                    headerMap = RouterUtility.getCommonHeaderMap()
                ),
                EventInfo(
                    "getDataSync_response",
                    "unity_native_callback",
                    originalEvent
                )
            )
        } else {
            return PGEvent(
                EventInfo("getDataSync_response", "unity_native_callback", originalEvent),
                "{}",
                EventInfo("na", "na")
            )
        }
    }

    private fun postDataAsync(event: PGEvent): PGEvent {
        val jo = JSONObject(event.payloadInfo)
        val originalEvent = Gson().toJson(event)

        val baseUrl: String = extractBaseUrl(jo)
        var reqUrl = jo.optString("url")
        if (!reqUrl.startsWith("http", true)) {
            reqUrl = "$baseUrl$reqUrl"
        }
        if (ConnectionStatusReceiver.isConnected()) {
            // contentType and postData come straight from Unity's payload; optString turns missing
            // keys into "".
            val actionPacket = RouterUtility.createNetworkPayload(
                "POST",
                jo.optString("contentType"),
                reqUrl,
                jo.optString("postData"),
                RouterUtility.getCommonHeaderMap()
            )
            Logger.d(TAG, "originalEvent:: $originalEvent")
            return PGEvent(
                EventInfo("api", "network"),
                actionPacket,
                EventInfo(
                    "postDataAsync_response",
                    "unity_native_callback",
                    originalEvent
                )
            )
        } else {
            return PGEvent(
                EventInfo("postDataAsync_response", "unity_native_callback", originalEvent),
                "{}",
                EventInfo("na", "na")
            )
        }
    }

    private fun sendInfoToServer(event: PGEvent): PGEvent {
        Logger.d(TAG, "sendInfoToServer")
        val info = JSONObject(event.payloadInfo)
        // Missing keys read as "". A missing registration_id_2 therefore leads to the placeholder
        // event instead of a network request.
        val regId = info.optString("registration_id_2")
        val rcFcmUniqueId = info.optString("rummy_circle_gcm_unique_id")
        val gaId = info.optString("google_adv_id")
        return generateNetworkEventToSendInfoToServer(regId, rcFcmUniqueId, gaId)
    }

    private fun updateNetworkHeader(clci: ComplexLayerCommInterface) {
        // The flag is set before setConfig runs, so even if that call fails, later routes never
        // retry it.
        if (!isNetworkHeaderUpdated) {
            Logger.d(TAG, "updateNetworkHeader")
            isNetworkHeaderUpdated = true
            clci.setConfig(
                "network",
                "setcommonheader",
                RouterUtility.getCommonHeaderHashMap()
            )
        }
    }

    /**
     * Every event first triggers the one-time header push, then the event is dispatched by name.
     * Names not listed below are ignored without any response. The three network-reply branches
     * pass two extra true flags to onRouterResponse, while the sendInfoToServer_response branch
     * uses the plain call.
     */
    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d(TAG, "route:: ${pgEvent.eventData.name}")
        updateNetworkHeader(commInterface)
        when (pgEvent.eventData.name) {
            "postDataAsync" -> commInterface.onRouterResponse(postDataAsync(pgEvent))
            "getDataSync" -> commInterface.onRouterResponse(getDataAsync(pgEvent))
            "getDataSync_response" -> commInterface.onRouterResponse(extractAndSendResponse(pgEvent), true, true)
            "postDataAsync_response" -> commInterface.onRouterResponse(extractAndSendResponse(pgEvent), true, true)
            "getFusionData_response" -> commInterface.onRouterResponse(extractAndSendResponse(pgEvent), true, true)
            "getFusionData" -> commInterface.onRouterResponse(getFusionDataAsync(pgEvent))
            "sendInfoToServer_response" -> commInterface.onRouterResponse(generateSpeventToSetNetworkData(pgEvent))
            "sendInfoToServer" -> commInterface.onRouterResponse(sendInfoToServer(pgEvent))
        }
    }
}
