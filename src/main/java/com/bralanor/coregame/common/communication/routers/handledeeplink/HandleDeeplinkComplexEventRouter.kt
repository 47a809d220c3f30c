/*
 * Opens DeepLinkActivity from the current activity, with the payload's url as the intent data and
 * its source as an extra. It then replies through onRouterResponse with {"isSuccess":...}.
 * isSuccess is true only when a current activity exists and startActivity does not throw. Both
 * "handleDeeplink" and "HANDLE_DEEPLINK" trigger this path.
 */
package com.bralanor.coregame.common.communication.routers.handledeeplink

import android.content.Intent
import android.net.Uri
import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.DeepLinkActivity
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

/**
 * Event router for handling deeplink.
 *
 */
class HandleDeeplinkComplexEventRouter: ComplexEventRouter {

    companion object{
        const val TAG: String = "HandleDL_Router"
        val supportedEvents = listOf("handleDeeplink", "HANDLE_DEEPLINK")
        const val DL_SOURCE: String = "dl_source_of_invocation"
    }

    private fun handleDeeplink(event: PGEvent): PGEvent {
        // Parsing happens before the try, so an invalid payload throws out of route and no
        // response is sent.
        val eventPayload = JSONObject(event.payloadInfo)

        try{
            Log.e(TAG, "handleDeeplink :: Starting Deeplink Handling.... Paylaod is :: $eventPayload")
            val currentActivity = KrakenApplication.getCurrentActivity()
            val intent = Intent(currentActivity, DeepLinkActivity::class.java)
            // A missing url becomes an empty string and therefore an empty Uri.
            intent.data = Uri.parse(eventPayload.optString("url"))
            intent.action = Intent.ACTION_VIEW
            intent.putExtra(HandleDeeplinkComplexEventRouter.DL_SOURCE, eventPayload.optString("source"))
            if(currentActivity != null) {
                currentActivity.startActivity(intent) // starting activity
                // With no callbackData, the reply is addressed to a default EventInfo.
                return PGEvent(event.callbackData ?: EventInfo(), "{\"isSuccess\":true}")
            }else{
                return PGEvent(event.callbackData ?: EventInfo(), "{\"isSuccess\":false}")
            }
        }catch (ex:Exception){
            ex.printStackTrace()
            return PGEvent(event.callbackData ?: EventInfo(), "{\"isSuccess\":false}")
        }
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Log.d(TAG, "route")
        val event = pgEvent.eventData.name
        if(event == "handleDeeplink" || "HANDLE_DEEPLINK" == event){
            val response = handleDeeplink(pgEvent)
            // The reply always goes back, whether it reports success or failure.
            commInterface.onRouterResponse(response, false, true)
        }
    }
}
