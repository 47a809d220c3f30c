/*
 * Dispatches three named events to TrueCaller helper calls, each acting only when the current
 * activity is an RNActivity. Initialization and login start hand that activity to
 * TrueCallerUtility and send no reply here. The usability query answers through the comm interface
 * via sendResponseOnRouter.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.truecaller

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.truecaller.TrueCallerUtility
import com.bralanor.dynamic_rn.rncore.ui.RNActivity
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONException
import org.json.JSONObject

class TrueCallerComplexEventRouter : ComplexEventRouter {

    companion object {
        /**
         * Matches the names handled in route; any other name falls through the when and does
         * nothing.
         */
        val supportedEvents: List<String> = listOf(
            "INITIALIZE_TRUE_CALLER_EVENT",
            "IS_TRUE_CALLER_USABLE_EVENT",
            "START_TRUE_CALLER_LOGIN"
        )
    }

    @Throws(JSONException::class)
    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {

        val eventName = pgEvent.eventData.name
        when (eventName) {

            "INITIALIZE_TRUE_CALLER_EVENT" -> {
                val activity = KrakenApplication.currentActivity
                // With no current activity, or a non-RN one, the event is silently dropped.
                if (activity != null && activity is RNActivity) {
                    TrueCallerUtility.initializeTrueCaller(activity)
                }
            }

            "IS_TRUE_CALLER_USABLE_EVENT" -> {
                val activityTCT = KrakenApplication.currentActivity
                // If this check fails, the caller gets no response at all.
                if (activityTCT != null && activityTCT is RNActivity) {
                    sendResponseOnRouter(commInterface, pgEvent)
                }
            }

            "START_TRUE_CALLER_LOGIN" -> {
                val loginActivity = KrakenApplication.currentActivity
                if (loginActivity != null && loginActivity is RNActivity) {
                    TrueCallerUtility.getTrueCallerSdk().getUserProfile(loginActivity)
                }
            }
        }
    }

    // Replies with {"isSuccess": true, "result": "{\"isTrueCallerUsable\": ...}"}
    @Throws(JSONException::class)
    private fun sendResponseOnRouter(
        complexLayerCommInterface: ComplexLayerCommInterface,
        pgEvent: PGEvent
    ) {
        // Throws if the event carries no callback data, which becomes the first argument of the
        // reply event.
        val callbackData = pgEvent.callbackData!!
        val response = JSONObject()
        response.put("isSuccess", true)

        val result = JSONObject()
        result.put("isTrueCallerUsable", TrueCallerUtility.isUsable())

        // The result goes in as a JSON string rather than a nested object, so the receiver must
        // parse it separately.
        response.put("result", result.toString())
        complexLayerCommInterface.onRouterResponse(
            PGEvent(callbackData, response.toString(), pgEvent.eventData),
            true
        )
    }
}
