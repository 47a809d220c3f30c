/*
 * Turns an "FCM_TOKEN" event into a storage event. It pulls the token out of the payload and
 * builds four shared-preference "set" requests with RouterUtility: the token, a credentials flag,
 * the OS SDK level and an app version. These are wrapped as a "spevent"/"storage" PGEvent, and
 * route hands that event back through onRouterResponse.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.fcmrouter

import android.os.Build

import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent

import org.json.JSONArray
import org.json.JSONObject

class FcmTokenComplexEventRouter : ComplexEventRouter {
    private fun generateSpeventToSaveFcmData(payloadInfo: String): PGEvent {
        val jsonObject = JSONObject(payloadInfo)
        // "result" holds JSON as a string, so it is parsed a second time, as in
        // {"result":"{\"fcmToken\":\"abc\"}"}. getString throws if either key is missing, so no
        // event is sent in that case.
        val result = jsonObject.getString("result")
        val resultObj = JSONObject(result)
        val token = resultObj.getString("fcmToken")
        val requestArray = JSONArray()
        with(RouterUtility) {
            // Each value is passed as a string, even for the boolean, int and float requests, with
            // its type named in the second argument.
            requestArray.put(createSingleSPRequest("UnityActivity", "string","set","registration_id_2",token ))
            requestArray.put(createSingleSPRequest("UnityActivity", "boolean", "set", "user_gcm_credentials", "true"))
            requestArray.put(createSingleSPRequest("UnityActivity", "int", "set", ANDROID_OS_VERSION, Build.VERSION.SDK_INT.toString()))
            requestArray.put(createSingleSPRequest("UnityActivity", "float", "set", PROPERTY_APP_VERSION, "102.43"))
        }
        with(JSONObject()) {
            put("requestArray", requestArray)
            val spPayload = toString()
            Logger.d(TAG, "spPayload: $spPayload")
            // The payload has the shape {"requestArray":[four requests]}.
            return PGEvent(EventInfo("spevent", "storage"), spPayload, EventInfo("fcm", "NOT_NEEDED"))
        }
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d(TAG, "route:: ${pgEvent.payloadInfo}")
        if (pgEvent.eventData.name == "FCM_TOKEN") {
            Logger.d(TAG, "FCM_TOKEN")
            commInterface.onRouterResponse(generateSpeventToSaveFcmData(pgEvent.payloadInfo))
        }
    }

    companion object {
        const val TAG = "FcmTokenComplex"
        const val ANDROID_OS_VERSION = "os_version"
        const val PROPERTY_APP_VERSION = "appVersion"
        val supportedEvents = listOf("FCM_TOKEN")
    }
}
