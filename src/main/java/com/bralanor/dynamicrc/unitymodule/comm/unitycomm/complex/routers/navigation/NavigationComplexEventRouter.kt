/*
 * Turns Unity events into native navigation actions, chosen by the event name. Two cases start or
 * stop the loading indicator through the Unity game controller, and one quits on back press. Three
 * cases read a contact field from the JSON payload and pass it to `NavigationUtility` to open a
 * call or email intent. An event whose name matches no case does nothing.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.navigation

import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.dynamicrc.unitymodule.util.navigation.NavigationUtility
import com.bralanor.pgeventbus.event.PGEvent

import org.json.JSONObject

/**
 * [NavigationComplexEventRouter] handles loading, back-press quit and relationship manager call/email events from unity.
 */
class NavigationComplexEventRouter : ComplexEventRouter {

   override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
       when(pgEvent.eventData.name){
           "startLoading"->{
               KrakenUnityBridge.unityGameController.startLoading()
           }
           "stopLoading"->{
               KrakenUnityBridge.unityGameController.stopLoading()
           }
           "quitOnBackButtonPress"->{
               NavigationUtility.quitOnBackPressButton()
           }
           "emailValidation"->{
               val payLoad = pgEvent.payloadInfo
               // `optString` returns an empty string when "mailId" is missing, so the intent is
               // still started. A payload that is not valid JSON makes the `JSONObject`
               // constructor throw.
               val mailId = JSONObject(payLoad).optString("mailId")
               NavigationUtility.startEmailValidationIntent(mailId)
           }
           "callRelationshipManager"->{
               val payLoad = pgEvent.payloadInfo
               // If "mobileNumber" is absent, an empty number is passed to `startCallIntent`.
               val mobileNum = JSONObject(payLoad).optString("mobileNumber")
               NavigationUtility.startCallIntent(mobileNum)
           }
           "emailToRelationshipManager"->{
               val payLoad = pgEvent.payloadInfo
               val mailId = JSONObject(payLoad).optString("mailId")
               NavigationUtility.startEmailIntent(mailId)
           }
       }
    }

    companion object{
        /**
         * These six names match the cases in `route`, so a name added here needs its own case
         * there, or it is silently ignored.
         */
        val supportedEvents = listOf(

            "callRelationshipManager",
            "emailToRelationshipManager",
            "emailValidation",
            "quitOnBackButtonPress",
            "startLoading",
            "stopLoading",
        )

        const val TAG = "NavigationRouter"
    }

}
