/*
 * Turns a reset-password request into a fullscreen webview, then turns the webview's reply into a
 * success or error event. A SHOW_RESET_PASSWORD event becomes a CREATE webview event that carries
 * the url from its payload. It is paired with a callback EventInfo named
 * SHOW_RESET_PASSWORD_WEBVIEW, which is the second name route handles. That reply is checked with
 * RouterUtility, and the resulting event takes its event data from the reply's metaData.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.resetpassword

import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.dynamic_rn.communications.NativeRNCommController
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject
import java.util.UUID

class ResetPasswordComplexEventRouter : ComplexEventRouter {

    private fun generateRandomUUID(): String {
        return UUID.randomUUID().toString()
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        // Any other event name matches no branch, so no response is sent.
        when (pgEvent.eventData.name) {
            "SHOW_RESET_PASSWORD" -> {
                // SHOW_RESET_PASSWORD -> SHOW_RESET_PASSWORD_WEBVIEW
                val cbData = generateShowResetPasswordEvent(pgEvent)
                commInterface.onRouterResponse(cbData, true)
            }
            "SHOW_RESET_PASSWORD_WEBVIEW" -> {
                if (RouterUtility.checkPgEventResponse(pgEvent.payloadInfo)) {
                    val resetPassSuccessEvent = generateResetPassSuccessEvent(pgEvent)
                    // Only the success path passes the third true argument.
                    commInterface.onRouterResponse(resetPassSuccessEvent, true, true)
                } else {
                    val resetPassErrorEvent = generateResetPassErrorEvent(pgEvent)
                    commInterface.onRouterResponse(resetPassErrorEvent, false)
                }
            }
        }
    }

    private fun generateShowResetPasswordEvent(pgEvent: PGEvent): PGEvent {
        val eventInfo = EventInfo("CREATE", "webview")
        // If payloadInfo is not valid JSON, this constructor throws JSONException out of route. An
        // absent url becomes an empty string through optString.
        val payloadInfoJSONObj = JSONObject(pgEvent.payloadInfo)
        val eventPayloadJSONObj = JSONObject()
        // A fresh random id is made for each webview created.
        eventPayloadJSONObj.put("id", generateRandomUUID())
        eventPayloadJSONObj.put("action", "CREATE")
        eventPayloadJSONObj.put("url", payloadInfoJSONObj.optString("url"))
        eventPayloadJSONObj.put("webviewType", "FULLSCREEN")
        val pgEventPayload = eventPayloadJSONObj.toString()
        // The original callbackData is serialized with Gson and carried in the callback's third
        // field.
        val cbDataObject = Gson().toJson(pgEvent.callbackData)
        val cbData = EventInfo("SHOW_RESET_PASSWORD_WEBVIEW", NativeRNCommController.TYPE, cbDataObject)
        return PGEvent(eventInfo, pgEventPayload, cbData)
    }

    private fun generateResetPassErrorEvent(pgEvent: PGEvent): PGEvent {
        try {
            // metaData must be EventInfo JSON. If parsing throws, the catch falls through to the
            // "na" placeholder event below.
            val eventData: EventInfo = Gson().fromJson(
                pgEvent.eventData.metaData,
                object : TypeToken<EventInfo>() {}.type
            )
            val eventPayload = pgEvent.payloadInfo
            // Error replies forward the incoming payload unchanged, with an empty-named callback.
            val cbData = EventInfo("", NativeRNCommController.TYPE)
            return PGEvent(eventData, eventPayload, cbData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This is reached only after an exception, and it yields an empty payload.
        val eventData = EventInfo("na", "na")
        val cbData = EventInfo("na", "na")
        return PGEvent(eventData, "", cbData)
    }

    private fun generateResetPassSuccessEvent(pgEvent: PGEvent): PGEvent {
        try {
            val eventData: EventInfo = Gson().fromJson(
                pgEvent.eventData.metaData,
                object : TypeToken<EventInfo>() {}.type
            )
            val outerJSONObj = JSONObject()
            outerJSONObj.put("isSuccess", true)
            val innerJSONObj = JSONObject()
            // The inner object is stored as a string, so the payload reads
            // {"isSuccess":true,"result":"{}"}.
            outerJSONObj.put("result", innerJSONObj.toString())
            val eventPayload = outerJSONObj.toString()
            val cbData = EventInfo("", NativeRNCommController.TYPE)
            return PGEvent(eventData, eventPayload, cbData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val eventData = EventInfo("na", "na")
        val cbData = EventInfo("na", "na")
        // Unlike the error fallback, this one sends an empty JSON object as its payload.
        val payload = "{}"
        return PGEvent(eventData, payload, cbData)
    }

    companion object {
        /**
         * These names match the two branches of route.
         */
        val supportedEvents: List<String> = listOf(
            "SHOW_RESET_PASSWORD",
            "SHOW_RESET_PASSWORD_WEBVIEW"
        )
    }
}
