/*
 * Dispatches complex events from Unity to one feature router chosen by event name, and turns each
 * router result into either a plain callback or a fresh native request on the shared
 * NativeUnityCommController. routeComplexAPICalls picks the router. A new router instance is built
 * for each event and handed this layer, whose onRouterResponse override decides how a result
 * reaches the controller. The three checkIf methods let a caller sort an event name against the
 * lists in UnityComplexEvent before routing. setConfig forwards network settings to the same
 * controller.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex

import android.app.Activity
import android.content.Context

import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.communication.nativecomm.unity.UnityComplexEvent
import com.bralanor.coregame.common.communication.routers.analytics.AnalyticsEventInterceptor
import com.bralanor.coregame.common.communication.routers.downtime.DowntimeComplexEventRouter
import com.bralanor.coregame.common.communication.routers.handledeeplink.HandleDeeplinkComplexEventRouter
import com.bralanor.coregame.common.communication.routers.permission.CheckPermissionEventComplexRouter
import com.bralanor.coregame.common.communication.routers.runtimedata.RuntimeDataComplexEvent
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.NativeUnityCommController
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.config.NativeConfigComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.eds.EdsComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.geolocation.GeoLocationComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.lobbyload.LobbyLoadedComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.navigation.NavigationComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.navigation.NavigationLogoutComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.network.NetworkComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.psredirection.PSRedirectionComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.rap.RapComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.session.SessionComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.sockets.GameTableSocketComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.sockets.LobbySocketComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.switchApp.SwitchToPokerComplexRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.switchApp.SwitchToReverieComplexRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.upgrade.AppUpgradeComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.webvview.WebviewComplexEventRouter
import com.bralanor.pgeventbus.event.PGEvent

import com.google.gson.Gson

import org.json.JSONException

/**
 * Holds the controller that every outgoing call goes through; the context is used only by the
 * permission router, which is the one router that takes it.
 */
class UnityComplexLayer(private val mContext: Context, private val commController: NativeUnityCommController) :
    ComplexLayerCommInterface {
    /**
     * Tag shared by every log call in this class, so all routing and config logs group together.
     */
    private val TAG = "UnityBsLayer"

    fun checkIfComplexCall(event: String): Boolean = UnityComplexEvent.originalEventList.contains(event)

    /**
     * Pure pass-through: the user id and the possibly null activity reach the controller
     * unchanged, with no lazy-loading state kept here.
     */
    override fun loadLazyModules(userId: String, activity: Activity?) {
        commController.initLazyModules(userId = userId, activity = activity)
    } 

    /**
     * Like the other checks, this is an exact, case-sensitive lookup of the raw event name. The
     * three lists are separate, and nothing here stops a name from being in more than one of them.
     */
    fun checkIfOnboardingEvent(event: String): Boolean = UnityComplexEvent.onBoardingEventList.contains(event)

    fun checkIfRoutingRequired(event: String): Boolean = UnityComplexEvent.complexEventList.contains(event)

    /**
     * Chooses between two outcomes. isHandled=false sends a callback whatever isCallbackOnly is.
     * true with isCallbackOnly=true also sends a callback. Only true with false issues a new
     * native request. Trace: (true, false) leads to requestNative; (false, true) leads to
     * onCallbackFromNative.
     */
    override fun onRouterResponse(pgEvent: PGEvent, isHandled: Boolean, isCallbackOnly: Boolean) {
        if (!isHandled) {
            commController.onCallbackFromNative(pgEvent)
        } else if (isCallbackOnly) {
            commController.onCallbackFromNative(pgEvent)
        } else {
            // eventData and callbackData are serialised to JSON strings with a new Gson on each
            // call, while payloadInfo is passed as it is. A null callbackData becomes the text
            // "null" rather than an empty string.
            commController.requestNative(Gson().toJson(pgEvent.eventData), pgEvent.payloadInfo,
                Gson().toJson(pgEvent.callbackData)
            )
        }
    }

    /**
     * Entry point for an event that has already been judged to need routing. Exactly one router
     * runs for each event, or none at all.
     */
    fun routeComplexAPICalls(pgEvent: PGEvent) {
        // Anything a router throws, including the JSONException declared on the handlers, is
        // caught here. One bad payload is logged and reported and does not reach the caller.
        try {
            // The event name is logged at error level for every routed event, not only for
            // failures.
            Logger.e(TAG, pgEvent.eventData.name)
            // The first branch whose supportedEvents holds the name wins, so if a name appears in
            // two routers, only the one listed higher runs. With no else branch, an unmatched name
            // is dropped silently and no response is sent back.
            when (pgEvent.eventData.name) {
                in NativeConfigComplexEventRouter.supportedEvents -> handleConfigEvent(pgEvent)
                in GeoLocationComplexEventRouter.supportedEvents -> handleGeoLocationEvent(pgEvent)
                in RapComplexEventRouter.supportedEvents -> handleRapEvent(pgEvent)
                in EdsComplexEventRouter.supportedEvents -> handleEdsEvent(pgEvent)
                in SessionComplexEventRouter.supportedEvents -> handleSessionEvent(pgEvent)
                in LobbySocketComplexEventRouter.supportedEvents -> handleLobbySocketEvent(pgEvent)
                in GameTableSocketComplexEventRouter.supportedEvents -> handleGameTableSocketEvent(pgEvent)
                in WebviewComplexEventRouter.supportedEvents -> handleWebviewEvent(pgEvent)
                in LobbyLoadedComplexEventRouter.supportedEvents -> handleLobbyLoaded(pgEvent)
                in NetworkComplexEventRouter.supportedEvents -> handleNetworkCall(pgEvent)
                in CheckPermissionEventComplexRouter.supportedEvents -> handleCheckPermission(pgEvent)
                in RuntimeDataComplexEvent.supportedEvents -> handleRuntimeDataEvent(pgEvent)
                in AnalyticsEventInterceptor.supportedEvents -> handleAnalyticsEvent(pgEvent)
                in NavigationLogoutComplexEventRouter.supportedEvents -> handleLogoutEvent(pgEvent)
                in SwitchToReverieComplexRouter.supportedEvents -> handleSwitchEvent(pgEvent)
                in SwitchToPokerComplexRouter.supportedEvents -> SwitchToPokerComplexRouter().route(this, pgEvent)
                in NavigationComplexEventRouter.supportedEvents -> handleNavigationEvent(pgEvent)
                in HandleDeeplinkComplexEventRouter.supportedEvents -> handleDeeplinkEvent(pgEvent)
                in DowntimeComplexEventRouter.supportedEvents -> handleDowntimeComplexEvent(pgEvent)
                in AppUpgradeComplexEventRouter.supportedEvents -> handleAppUpgradeEvent(pgEvent)
                in PSRedirectionComplexEventRouter.supportedEvents -> handlePSRedirectionEvent(pgEvent)
            }
        } catch (e: Exception) {
            Logger.e(TAG, "routeComplexAPICalls :: " + "Exception in Parsing the data :: " + e.printStackTrace())
            // The exception is recorded in Crashlytics and then swallowed. routeComplexAPICalls
            // returns normally, so the caller cannot tell that routing failed.
            CrashlyticsUtility.logException(e)
        }
    }

    @Throws(JSONException::class)
    private fun handleConfigEvent(pgEvent: PGEvent) {
        NativeConfigComplexEventRouter().route(this, pgEvent)
    }

    @Throws(JSONException::class)
    private fun handleSessionEvent(pgEvent: PGEvent) {
        SessionComplexEventRouter().route(this, pgEvent)
    }

    @Throws(JSONException::class)
    private fun handleGeoLocationEvent(pgEvent: PGEvent) {
        GeoLocationComplexEventRouter().route(this, pgEvent)
    }

    @Throws(JSONException::class)
    private fun handleRapEvent(pgEvent: PGEvent) {
        RapComplexEventRouter().route(this, pgEvent)
    }

    @Throws(JSONException::class)
    private fun handleEdsEvent(pgEvent: PGEvent) {
        EdsComplexEventRouter().route(this, pgEvent)
    }

    @Throws(JSONException::class)
    private fun handleLobbySocketEvent(pgEvent: PGEvent) {
        LobbySocketComplexEventRouter().route(this, pgEvent)
    }

    @Throws(JSONException::class)
    private fun handleGameTableSocketEvent(pgEvent: PGEvent) {
        GameTableSocketComplexEventRouter().route(this, pgEvent)
    }

    @Throws(JSONException::class)
    private fun handleWebviewEvent(pgEvent: PGEvent) {
        WebviewComplexEventRouter().route(this, pgEvent)
    }

    @Throws(JSONException::class)
    private fun handleLobbyLoaded(pgEvent: PGEvent) {
        LobbyLoadedComplexEventRouter().route(this, pgEvent)
    }

    @Throws(JSONException::class)
    private fun handleNetworkCall(pgEvent: PGEvent) {
        NetworkComplexEventRouter().route(this, pgEvent)
    }

    @Throws(JSONException::class)
    private fun handleCheckPermission(pgEvent: PGEvent) {
        // This router also needs the context held by the layer, which is why it takes an extra
        // argument that the other routers do not.
        CheckPermissionEventComplexRouter().route(mContext, this, pgEvent)
    }

    @Throws(JSONException::class)
    private fun handleRuntimeDataEvent(pgEvent: PGEvent) {
        RuntimeDataComplexEvent().route(this, pgEvent)
    }

    @Throws(JSONException::class)
    private fun handleAnalyticsEvent(pgEvent: PGEvent) {
        AnalyticsEventInterceptor().route(this, pgEvent)
    }

    @Throws(JSONException::class)
    private fun handleLogoutEvent(pgEvent: PGEvent) {
        NavigationLogoutComplexEventRouter().route(this, pgEvent)
    }

    @Throws(JSONException::class)
    private fun handleSwitchEvent(pgEvent: PGEvent) {
        SwitchToReverieComplexRouter().route(this, pgEvent)
    }

    @Throws(JSONException::class)
    private fun handleNavigationEvent(pgEvent: PGEvent) {
        NavigationComplexEventRouter().route(this, pgEvent)
    }

    @Throws(JSONException::class)
    private fun handleDeeplinkEvent(pgEvent: PGEvent) {
        HandleDeeplinkComplexEventRouter().route(this, pgEvent)
    }

    @Throws(JSONException::class)
    private fun handleDowntimeComplexEvent(pgEvent: PGEvent) {
        DowntimeComplexEventRouter().route(this, pgEvent)
    }

    @Throws(JSONException::class)
    private fun handleAppUpgradeEvent(pgEvent: PGEvent) {
        AppUpgradeComplexEventRouter().route(this, pgEvent)
    }

    private fun handlePSRedirectionEvent(pgEvent: PGEvent) {
        PSRedirectionComplexEventRouter().route(this, pgEvent)
    }

    /**
     * Only the "network" module is acted on, with eventName passed through as the config key. Any
     * other moduleName is logged and then ignored, with no error.
     */
    override fun setConfig(
        moduleName: String,
        eventName: String,
        data: Any?
    ) {
        Logger.d(TAG, "setConfig:: $moduleName, $eventName")
        when (moduleName) {
            "network" -> {
                // When data is null, nothing is forwarded. The controller never receives a null
                // value and the call becomes a no-op.
                data?.let { commController.setNetworkConfig(eventName, it) }
            }
        }
    }
}
