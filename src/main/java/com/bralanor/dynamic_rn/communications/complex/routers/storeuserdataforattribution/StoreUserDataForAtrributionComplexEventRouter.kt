/*
 * Stores a user's session and id for attribution when RN sends STORE_USER_DATA_FOR_ATTRIBUTION.
 * The router first sends a storage request that writes the payload's ssid to shared preferences.
 * That request names the second supported event as its callback, which route then only logs. It
 * then copies userId and ssid into runtime vars, the companion's "nae" attribution provider and
 * AppsFlyer.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.storeuserdataforattribution

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.attributions.controller.AppsFlyerUtilityController
import com.bralanor.coregame.common.utility.attributions.factory.AttributionProviderFactory
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONArray
import org.json.JSONObject
import com.google.gson.Gson

class StoreUserDataForAtrributionComplexEventRouter : ComplexEventRouter {

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d(TAG, "route")
        when (pgEvent.eventData.name) {
            "STORE_USER_DATA_FOR_ATTRIBUTION" -> {
                Logger.d(TAG, "STORE_UD_FOR_ATTRIBUTION")
                // The storage request is dispatched before setAttributionData runs, so it has
                // already gone out even if the later reading of userId or ssid throws.
                commInterface.onRouterResponse(generateSpeventForAttribution(pgEvent))
                setAttributionData(pgEvent)
            }
            "STORE_USER_DATA_FOR_ATTRIBUTION_ATTRIBUTION" -> {
                Logger.d(TAG, "STORE_USER_DATA_FOR_ATTRIBUTION_ATTRIBUTION -> ${Gson().toJson(pgEvent)}")

            }
        }
    }

    /**
     * Builds a single "set" request of type string for key NETWORK_SSID in the sprefLoggedInOnce
     * store. Because optString is used, a missing ssid does not throw here.
     */
    private fun generateSpeventForAttribution(eventMsg: PGEvent): PGEvent {
        Logger.d(TAG, "generateSpeventForAttribution")
        val data = eventMsg.payloadInfo
        val payload = JSONObject(data)


        val requestArray = JSONArray()
        requestArray.put(
                RouterUtility.createSingleSPRequest(
                        "sprefLoggedInOnce",
                        "string",
                        "set",
                        "NETWORK_SSID",
                        payload.optString("ssid")
                )
        )

        val spPayload = JSONObject()
        spPayload.put("requestArray", requestArray)

        Logger.d(TAG, "spPayload: ${spPayload.toString()}")


        val eventInfo = EventInfo("spevent", "storage")
        val callbackInfo = EventInfo("STORE_USER_DATA_FOR_ATTRIBUTION_ATTRIBUTION", "rn_native_callback")

        return PGEvent(eventInfo, spPayload.toString(), callbackInfo)

    }

    private fun setAttributionData(message: PGEvent) {
        Logger.d(TAG, "setAttributionCallAndSendFinalResponse")
        val data = message.payloadInfo
        val jsonObject = JSONObject(data)
        // The indexing get throws JSONException when userId or ssid is absent. A numeric userId
        // such as 12345 becomes the string "12345", which toLong parses further down.
        val userId = jsonObject["userId"].toString()
        val sessionId = jsonObject["ssid"].toString()
        KrakenApplication.updateRuntimeVar("ssid", sessionId)
        KrakenApplication.updateRuntimeVar("user_id", userId)
        naeController.setPersistantParam("userId", userId)
        naeController.setPersistantParam("sessionId", sessionId)
        naeController.setPersistantParam("connection_type", RouterUtility.getNetworkType(KrakenApplication.getApplicationContext()))

        // toLong throws NumberFormatException for a non-numeric userId, but only after the runtime
        // vars and persistent params have already been set.
        AppsFlyerUtilityController.setUserId(userId.toLong())
        AppsFlyerUtilityController.setSessionId(sessionId)

        val metaData = message.callbackData
        Logger.d(TAG, metaData?.metaData.toString())

    }

    companion object {
        const val TAG = "SUDFA_Router"
        /**
         * Created once, when the companion is first used, so the application context must be
         * available by the first route call.
         */
        private val naeController = AttributionProviderFactory.createInstance(KrakenApplication.getApplicationContext(), "nae")

        val supportedEvents: List<String> = listOf(
                "STORE_USER_DATA_FOR_ATTRIBUTION",
                "STORE_USER_DATA_FOR_ATTRIBUTION_ATTRIBUTION"
        )
    }
}
