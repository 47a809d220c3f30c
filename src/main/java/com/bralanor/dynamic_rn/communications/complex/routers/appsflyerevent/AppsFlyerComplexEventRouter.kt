/*
 * Reacts to APPS_FLYER_EVENT by forwarding a lobby-load event to AppsFlyer, optionally installing
 * a dynamic feature module, and asking for notification permission when it is not granted. route
 * runs these steps in a fixed order: the AppsFlyer send, then the flavour-gated module install,
 * then the permission check, which also creates a notification channel. Permission is not
 * requested here directly. Instead, an askPermission event goes back to the caller through
 * ComplexLayerCommInterface, and the activity used comes from KrakenApplication.currentActivity.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.appsflyerevent

import android.os.Build

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.DFMModuleType
import com.bralanor.coregame.common.communication.DynamicFeatureManager
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.attributions.controller.AppsFlyerUtilityController
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.permission.PermissionUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent

import org.json.JSONObject

class AppsFlyerComplexEventRouter: ComplexEventRouter {

    companion object {
        const val TAG = "AppsFlyerComplex"
        val supportedEvents = listOf("APPS_FLYER_EVENT")

    }

    private fun checkNotificationPermission(clci: ComplexLayerCommInterface){
        // The check runs only on API 31 (S) and above, and only while a current activity exists;
        // otherwise no event is sent.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.S){
            KrakenApplication.currentActivity?.let { activity ->
                val notificationPermissionValue =
                    PermissionUtility.checkForRationalDialog(activity, "NOTIFICATION", true)
                Logger.d(TAG, "checkNotificationPermission:: $notificationPermissionValue")
                // Any result other than the exact string GRANTED triggers a request, carrying
                // payload {"permissionName":"NOTIFICATION"} under event name askPermission and
                // type permission.
                if (notificationPermissionValue != "GRANTED") {
                    Logger.d(TAG, "sendPermissionEvent")
                    val name = "askPermission"
                    val eventInfo = EventInfo(name,"permission")
                    val objResult = JSONObject().apply {
                        put("permissionName","NOTIFICATION")
                    }
                    val objResultString = objResult.toString()
                    val eventInfoConsumer = EventInfo("na", "na")
                    val pgEvent = PGEvent(eventInfo, objResultString, eventInfoConsumer)
                    clci.onRouterResponse(pgEvent)
                }
            }
        }
        // The channel is created on every call, regardless of API level, current activity or
        // permission result.
        NativeUtil.createNotificationChannel("My11Circle")
    }

    private fun downloadDynamicMod(){
        // Needs a current activity, since the !! throws NullPointerException if there is none.
        DynamicFeatureManager.installModule(
            "1",
            KrakenApplication.currentActivity!!,
            DFMModuleType.DYNAMIC_RC
        )
    }

    private fun sendAppsFlyerEvent(event : PGEvent){
        val payloadInfo: String = event.payloadInfo
        // A malformed payload throws JSONException here. It is not caught, so route stops before
        // the module install and the permission check.
        val dataObject = JSONObject(payloadInfo)
        val eventName: String = dataObject.optString("eventName")
        // Only LOBBY_LOAD, compared ignoring case, is forwarded, sent as mec_lobby_load with no
        // event values. Any other eventName is dropped without notice.
        if (eventName.equals("LOBBY_LOAD",true)) {
            AppsFlyerUtilityController.getInstance()
                .sendEvent("mec_lobby_load", null)
        }
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        val appsflyerEventName = pgEvent.eventData.name
        // Any other event name falls through with no effect.
        if (appsflyerEventName == "APPS_FLYER_EVENT"){
            Logger.d(TAG, "APPS_FLYER_EVENT")
            sendAppsFlyerEvent(pgEvent)
            if (FlavorManager.isReveriePlaystoreFlavor()){
                downloadDynamicMod()
            }
            checkNotificationPermission(commInterface)
        }
    }
}
