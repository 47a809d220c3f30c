/*
 * Dispatches EDS commands by event name to the static EDSUtility helpers, pulling string arguments
 * out of the JSON payload where a command needs them. Names other than the five in supportedEvents
 * match no branch and do nothing beyond the interface setup.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.eds

import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.eds.EDSUtility
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

class EdsComplexEventRouter :ComplexEventRouter {

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        // Runs before the dispatch on every event, so EDSUtility holds the interface from the most
        // recently routed event.
        EDSUtility.setupCommInterface(commInterface)
        when(pgEvent.eventData.name){
            "initiateEDSSocket" -> {
                EDSUtility.initiateEDSSocket()
            }

            "StartPushingEDSToUnity" -> {
                EDSUtility.setProcessMessageFlag(true)
            }

            "sendMessage" -> {
                // optString yields an empty string for a missing key, and a payload that is not
                // valid JSON makes the JSONObject constructor throw JSONException.
                val messageType = JSONObject(pgEvent.payloadInfo).optString("messageType")
                val jsonString = JSONObject(pgEvent.payloadInfo).optString("jsonStr")
                EDSUtility.sendMessage(messageType, jsonString)
            }

            "sendEDSRequestForZone" -> {
                val zoneId = JSONObject(pgEvent.payloadInfo).optString("zoneId")
                EDSUtility.sendEDSRequestForZone(zoneId)
            }

            "onEdsMessageHandled" -> {
                EDSUtility.onEdsMessageHandled()
            }
        }
    }
    companion object{
        const val TAG = "EdsComplexEventRouter"
        val supportedEvents = listOf(
            "initiateEDSSocket",
            "StartPushingEDSToUnity",
            "sendMessage",
            "sendEDSRequestForZone",
            "onEdsMessageHandled"
        )
    }
}
