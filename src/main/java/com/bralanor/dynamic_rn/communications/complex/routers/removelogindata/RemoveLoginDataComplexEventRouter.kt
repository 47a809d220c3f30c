/*
 * Handles logout in two steps through the comm interface. The first event clears stored login
 * prefs and session vars and emits a POST network event whose callback names the second event.
 * When that second event arrives, the router emits cookie and network-cookie storage clear events
 * and resets runtime vars if the network reply passes the check. It then either launches the login
 * activity on RC flavors or sends a success reply to the caller. The generator methods only build
 * PGEvent objects, while the when branches decide the order and the dispatch.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.removelogindata

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.dynamic_rn.communications.NativeRNCommController
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

/**
 * complex layer event router to handle logout
 */
class RemoveLoginDataComplexEventRouter : ComplexEventRouter {
    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        // Event names other than the two constants fall through with no action and no reply.
        when (pgEvent.eventData.name) {
            EventName.EVENT_REMOVE_LOGGED_IN_DATA -> {
                Logger.d(TAG, EventName.EVENT_REMOVE_LOGGED_IN_DATA)
                PreferenceManager.getInstance().clearLoginSharedPrefs()
                KrakenApplication.clearSessionVars()
                // Local login data is cleared before the server call is even requested, so it is
                // gone whether or not that call later succeeds.
                commInterface.onRouterResponse(generateLogoutNetworkEvent(pgEvent))
            }

            EventName.EVENT_REMOVE_LOGGED_IN_DATA_NETWORK -> {
                // remove cookies first
                commInterface.onRouterResponse(generateRemoveCookieEvent())
                commInterface.onRouterResponse(generateClearNetworkSPEvent())
                // Only a response passing checkPgEventResponse resets flavor and runtime vars; a
                // failed call is just logged, and the steps below still run.
                if (RouterUtility.checkPgEventResponse(pgEvent.payloadInfo)) {
                    updateRuntimeDataOnNetworkSuccess()
                } else {
                    Logger.d(TAG, "${EventName.EVENT_REMOVE_LOGGED_IN_DATA_NETWORK}:: Network call failed :: ${Gson().toJson(pgEvent)}")
                }
                // RC flavors go to the login screen and send no reply, while other flavors get an
                // isSuccess true reply whether or not the network call succeeded.
                if (FlavorManager.isAnyRCFlavor()) {
                    clearAllData()
                } else {
                    commInterface.onRouterResponse(sendLogoutSuccessToRN(pgEvent), true, true)
                }
            }
        }
    }

    /**
     * reset active flavor and runtime vars in network success callback
     */
    private fun updateRuntimeDataOnNetworkSuccess() {
        Logger.d(TAG, "updateRuntimeDataOnNetworkSuccess")
        // Unlike clearAllData, this also resets the active dynamic flavor to the build flavor; the
        // two runtime var writes below are the same in both.
        FlavorManager.resetActiveDynamicFlavorToBuildFlavor()
        KrakenApplication.updateRuntimeVar("firstLogin", false)
        KrakenApplication.updateRuntimeVar("USER_TUTORIAL_PATH", "IGD")
    }

    private fun generateRemoveCookieEvent(): PGEvent {
        Logger.d(TAG, "generateRemoveCookieEvent")
        // Carries an empty payload and na for both fields of the callback.
        return PGEvent(
            EventInfo(EventName.REMOVE_COOKIE, EventName.NETWORK),
            "",
            EventInfo(EventName.NA, EventName.NA)
        )
    }

    private fun generateLogoutNetworkEvent(pgEvent: PGEvent): PGEvent {
        Logger.d(TAG, "generateLogoutNetworkEvent")
        // optString gives an empty string when url is missing, so the request goes to the
        // getMrcUrl() result alone; for example, {"url":"/logout"} gives getMrcUrl() + "/logout".
        val url = JSONObject(pgEvent.payloadInfo).optString(DTO.URL)
        // The caller's callbackData is serialized to JSON and carried as the third argument of the
        // network callback's EventInfo.
        val callBackData = Gson().toJson(pgEvent.callbackData)
        val eventData = EventInfo(
            EventName.API,
            EventName.NETWORK,
        )
        val networkData = JSONObject().apply {
            put(DTO.API_TYPE, HttpMethod.POST)
            put(DTO.CONTENT_TYPE, DTO.APPLICATION_URL_ENCODED)
            put(DTO.URL, UrlUtility.getMrcUrl() + url)
            // The request is a form-encoded POST with an empty body, and only the URL varies
            // between calls.
            put(DTO.DATA, "")
        }
        // Naming the second event here is what lets the network result come back into route's
        // EVENT_REMOVE_LOGGED_IN_DATA_NETWORK branch.
        val eventCallback = EventInfo(
            EventName.EVENT_REMOVE_LOGGED_IN_DATA_NETWORK,
            NativeRNCommController.TYPE, callBackData
        )
        return PGEvent(eventData, networkData.toString(), eventCallback)
    }

    private fun generateClearNetworkSPEvent(): PGEvent {
        Logger.d(TAG, "generateClearNetworkSPEvent")
        // Requests a single clear action on the NetworkCookies preference set, with an empty key
        // and an empty default value.
        return PGEvent(
            EventInfo(EventName.SP_EVENT, EventName.SHARED_PREFERENCE),
            "{\"requestArray\":[{\"spName\" : \"NetworkCookies\", \"dataType\" : \"string\", \"action\" : \"clear\", \"key\" : \"\", \"defaultvalue\" : \"\"}]}",
            EventInfo(EventName.NA, EventName.NA)
        )
    }

    private fun generateClearSPEvent(): PGEvent {
        Logger.d(TAG, "generateClearSPEvent")
        return PGEvent(
            EventInfo(EventName.SP_EVENT, EventName.SHARED_PREFERENCE),
            "{\"requestArray\":[{\"spName\" : \"sprefLoggedInOnce\", \"dataType\" : \"string\", \"action\" : \"clear\", \"key\" : \"\", \"defaultvalue\" : \"\"}]}",
            EventInfo(EventName.NA, EventName.NA)
        )
    }

    private fun clearAllData() {
        Logger.d(TAG, "clearAllData:: Flavor is Rummy")
        KrakenApplication.updateRuntimeVar("firstLogin", false)
        KrakenApplication.updateRuntimeVar("USER_TUTORIAL_PATH", "IGD")
        // Sets the same runtime vars as the network-success path but does not reset the flavor,
        // then opens the login activity; it runs even after a failed network call.
        NativeUtil.launchLoginActivity()
    }


    private fun sendLogoutSuccessToRN(pgEvent: PGEvent): PGEvent {
        Logger.d(TAG, "sendLogoutSuccessToRN")
        // Expects eventData.metaData to be Gson JSON of an EventInfo, the form
        // generateLogoutNetworkEvent writes from the caller's callbackData; the parsed info
        // becomes the reply's eventData, addressing the reply to that caller.
        val originalCallbackInfo = Gson().fromJson<EventInfo>(
            pgEvent.eventData.metaData, object :
                TypeToken<EventInfo>() {}.type
        )
        val payload = JSONObject().apply {
            put("isSuccess", true)
            put(DTO.RESULT, "")
        }
        val eventCallback = EventInfo(EventName.NA, EventName.NA)
        return PGEvent(originalCallbackInfo, payload.toString(), eventCallback)
    }

    object EventName {
        const val SP_EVENT = "spevent"
        const val EVENT_REMOVE_LOGGED_IN_DATA = "REMOVE_LOGGED_IN_DATA"
        const val EVENT_REMOVE_LOGGED_IN_DATA_NETWORK = "REMOVE_LOGGED_IN_DATA_NETWORK"
        const val REMOVE_COOKIE = "removecookie"
        const val API = "api"
        const val NETWORK = "network"
        const val SHARED_PREFERENCE = "storage"
        const val NA = "na"
    }

    private object DTO {
        const val URL = "url"
        const val DATA = "data"
        const val API_TYPE = "apiType"
        const val CONTENT_TYPE = "contentType"
        const val APPLICATION_URL_ENCODED = "application/x-www-form-urlencoded"
        const val RESULT = "result"
    }

    object HttpMethod {
        const val POST = "POST"
    }

    companion object {
        const val TAG = "RemoveLogin_Router"
        /**
         * These are the names route's when branches match, so the list must stay in step with
         * those branches.
         */
        val supportedEvents = listOf(
            EventName.EVENT_REMOVE_LOGGED_IN_DATA,
            EventName.EVENT_REMOVE_LOGGED_IN_DATA_NETWORK
        )
    }
}
