/*
 * Shows the in-app review dialog when the rating popup event arrives and reports the user's
 * outcome back through the comm interface. route needs a current activity, and the listener's
 * Boolean picks one of two reply events built by the private generators, which differ only in the
 * isSuccess flag.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.rating

import android.app.Activity
import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.appreview.AppReviewListener
import com.bralanor.coregame.common.utility.appreview.InAppReviewUtility
import com.bralanor.dynamic_rn.communications.NativeRNCommController
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

class AppReviewComplexEventRouter : ComplexEventRouter {

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        val currActivity: Activity? = KrakenApplication.getCurrentActivity()
        // If no activity is current, the dialog is not shown and no reply is ever sent for this
        // event.
        if (currActivity != null) {
            InAppReviewUtility.showAppReviewDialog(currActivity, object : AppReviewListener {
                override fun onResponse(response: Boolean) {
                    Log.e("REVIEW_ROUTER", "onResponse ::  Response is :: $response")
                    // A true response sends the success event with two extra true arguments, while
                    // a false response sends the error event with a single false argument.
                    if (response) {
                        commInterface.onRouterResponse(generateAppReviewSuccessEvent(), true, true)
                    } else {
                        commInterface.onRouterResponse(generateAppReviewErrorEvent(), false)
                    }

                }
            })
        }
    }

    /**
     * Builds a reply named with the done event, with payload {"isSuccess":false,"result":""} and a
     * callback naming the popup event with NativeRNCommController.TYPE.
     */
    private fun generateAppReviewErrorEvent(): PGEvent {
        val eventData = EventInfo(EventName.APP_REVIEW_ON_SUCCESS, EventName.APP_REVIEW_ON_SUCCESS)
        val result = JSONObject().apply {
            put("isSuccess", false)
            put("result", "")
        }
        val eventCallback = EventInfo("PLAYSTORE_RATING_DIALOG_POPUP", NativeRNCommController.TYPE)
        return PGEvent(eventData, result.toString(), eventCallback)
    }

    /**
     * Same shape as generateAppReviewErrorEvent except that isSuccess is true.
     */
    private fun generateAppReviewSuccessEvent(): PGEvent {
        val eventData = EventInfo(EventName.APP_REVIEW_ON_SUCCESS, EventName.APP_REVIEW_ON_SUCCESS)
        val result = JSONObject().apply {
            put("isSuccess", true)
            put("result", "")
        }
        val eventCallback = EventInfo("PLAYSTORE_RATING_DIALOG_POPUP", NativeRNCommController.TYPE)
        return PGEvent(eventData, result.toString(), eventCallback)
    }

    companion object {
        object EventName {
            const val APP_REVIEW_ON_SUCCESS = "PLAYSTORE_RATING_DIALOG_POPUP_DONE"
        }

        /**
         * Holds the one event name this router answers, which is also the name both replies carry
         * in their callback.
         */
        val supportedEvents = listOf(
            "PLAYSTORE_RATING_DIALOG_POPUP"
        )
    }
}
