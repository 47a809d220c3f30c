/*
 * Answers a DOWNTIME event by asking the other layer to open a full-screen webview on a
 * flavor-specific URL, marked with down_time true. The RC flavor chooses the unity callback,
 * landscape orientation and the Mrc URL; other flavors choose the rn callback, portrait
 * orientation and the My11circle URL. The runtime variable IS_DOWN_TIME_ENABLED allows this only
 * once: the first event sets it to true and sends the request, and later events are ignored.
 */
package com.bralanor.coregame.common.communication.routers.downtime

import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

/**
 * Event router for handling downtime event.
 *
 */
class DowntimeComplexEventRouter: ComplexEventRouter {

    companion object{
        val supportedEvents = listOf("DOWNTIME")
        const val TAG: String = "DowntimeComplexEvent"
    }

    private fun sendDowntimeEvent(clci: ComplexLayerCommInterface) {

        val callbackData = EventInfo("UNITY_CREATE_WEBVIEW",
            if(FlavorManager.isActiveFlavorRC()) "unity_native_callback" else "rn_native_callback")

        val requestData = EventInfo("", if(FlavorManager.isActiveFlavorRC())
            "unity_native_callback" else "rn_native_callback")

        val payload = JSONObject()
        payload.put("webviewId", "1234")
        payload.put("url", if (FlavorManager.isActiveFlavorRC()) UrlUtility.getMrcUrl() else UrlUtility.getMy11circleUrl())
        payload.put("isBackgroundTransparent", false)
        payload.put("webviewType", "FULLSCREEN")
        payload.put("orientation", if (FlavorManager.isActiveFlavorRC()) "landscape" else  "portrait")
        // metaData is stored as serialized text, {"down_time":true}, not as a nested object.
        payload.put("metaData", JSONObject().put("down_time", true).toString())

        val createWebViewEvent = PGEvent(callbackData, payload.toString(), requestData)
        // The variable defaults to false when unset, so the first DOWNTIME event always opens the
        // page.
        val status = RunTimeVarsUtility.getBooleanRunTimeVar("IS_DOWN_TIME_ENABLED", false)

        if(!status){
            // The flag is set before the response is sent, so any later DOWNTIME event finds it
            // true and is skipped.
            KrakenApplication.updateRuntimeVar("IS_DOWN_TIME_ENABLED", true)
            clci.onRouterResponse(createWebViewEvent, true)
            Logger.e(TAG, "sendDowntimeEvent :: Downtime page started...")
        }

    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        // Events with any other name are ignored.
        if (pgEvent.eventData.name == "DOWNTIME") {
            Log.d(TAG, "DOWNTIME")
            sendDowntimeEvent(commInterface)
        }
    }
}
