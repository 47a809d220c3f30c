/*
 * Takes events that reach the native side, picks a router by the event's name and hands it the
 * event together with this layer, so the router can later answer through onRouterResponse. Every
 * router in routeComplexAPICalls gets `this` as its reply target. onRouterResponse then either
 * returns the result to the caller through the shared NativeRNCommController or issues a fresh
 * native request with it. The context and controller given to the constructor are shared by all
 * routes. The one logout router instance lives as long as the layer.
 */
package com.bralanor.dynamic_rn.communications.complex

import android.app.Activity
import android.content.Context

import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.communication.nativecomm.rn.RNComplexEvent
import com.bralanor.coregame.common.communication.nativecomm.rncomm.complex.routers.prioritydownloader.PriorityDownloadEventComplexRouter
import com.bralanor.coregame.common.communication.routers.analytics.AnalyticsEventInterceptor
import com.bralanor.coregame.common.communication.routers.downtime.DowntimeComplexEventRouter
import com.bralanor.coregame.common.communication.routers.handledeeplink.HandleDeeplinkComplexEventRouter
import com.bralanor.coregame.common.communication.routers.permission.CheckPermissionEventComplexRouter
import com.bralanor.coregame.common.communication.routers.runtimedata.RuntimeDataComplexEvent
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamic_rn.communications.NativeRNCommController
import com.bralanor.dynamic_rn.communications.complex.routers.addcashsuccess.AddCashSuccessComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.appsflyerevent.AppsFlyerComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.carrom.CarromRNRouter
import com.bralanor.dynamic_rn.communications.complex.routers.checklogin.CheckLoginDataComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.decideLobby.DecideGameLobbyRouter
import com.bralanor.dynamic_rn.communications.complex.routers.decideswitch.DecideSwitchComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.dynamicasset.DynamicAssetComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.fcmrouter.FcmTokenComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.firebaseanalytics.FirebaseAnalyticsComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.initattributions.InitAttributionsComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.initzk.InitZKNLoadSOComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.launchpackage.LaunchPackageComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.loadso.LoadSoComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.logout.LogoutComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.naedata.NaeDataComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.naeloginregsuccess.NAELoginRegSuccessComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.pc.PCGameRouter
import com.bralanor.dynamic_rn.communications.complex.routers.processdeeplink.ProcessDeeplinkComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.rating.AppReviewComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.removelogindata.RemoveLoginDataComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.resetpassword.ResetPasswordComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.restartapp.RestartAppComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.startdownload.StartDownloadComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.statusbar.StatusBarUtilityRouter
import com.bralanor.dynamic_rn.communications.complex.routers.storeuserdataforattribution.StoreUserDataForAtrributionComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.switchmectorc.SwitchMecToRcComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.truecaller.TrueCallerComplexEventRouter
import com.bralanor.dynamic_rn.communications.complex.routers.webview.WebviewComplexEventRouter
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent

import com.google.gson.Gson

/**
 * Routers call back into this class through the ComplexLayerCommInterface methods it overrides.
 * Each RNComplexLayer keeps its own logout router, so two instances never share logout progress.
 */
class RNComplexLayer(private val mContext: Context, private val commController: NativeRNCommController) :
    ComplexLayerCommInterface {

    /**
     * Log tag used by every Logger call in this class.
     */
    private val TAG = "RNBusinessLayer"
    /**
     * Built once when the layer is constructed and reused for every logout-chain event. Creating a
     * new RNComplexLayer therefore starts the logout chain with fresh router state.
     */
    private val logoutRouter = LogoutComplexEventRouter()
    /**
     * Exact, case-sensitive membership test against RNComplexEvent.originalEventList. A name that
     * differs only in case returns false.
     */
    fun checkIfComplexCall(event: String) : Boolean = RNComplexEvent.originalEventList.contains(event)
    /**
     * True for any name in RNComplexEvent.complexEventList, and for the literal
     * UNITY_WEBVIEW_RESPONSE even when the list does not contain it.
     */
    fun checkIfRoutingRequired(event: String) : Boolean = RNComplexEvent.complexEventList.contains(event) || event == "UNITY_WEBVIEW_RESPONSE"

    /**
     * Only userId reaches the controller. The activity argument is accepted for the interface but
     * not used here, so passing null changes nothing.
     */
    override fun loadLazyModules(userId: String, activity: Activity?) {
        commController.initLazyModules(userId)
    }

    /**
     * The result is a callback unless the event was routed and is not itself a callback.
     * routed=false goes to onCallbackFromNative whatever isCallback says. routed=true with
     * isCallback=true goes there too. Only routed=true with isCallback=false becomes a new
     * requestNative call.
     */
    override fun onRouterResponse(pgEvent: PGEvent, routed: Boolean, isCallback: Boolean) {
        // The whole event is serialized to build this string before Logger.d is entered, so the
        // cost is paid on every response.
        Logger.d(TAG, "onRouterResponse -> "+ Gson().toJson(pgEvent))
        if (routed.not()) {
            commController.onCallbackFromNative(pgEvent)
        } else {
            if(isCallback){
                commController.onCallbackFromNative(pgEvent)
            } else {
                // eventData and callbackData are sent as JSON strings while payloadInfo is passed
                // as it is. Gson turns a null value into the text "null", not an empty string.
                // WebviewOperation addresses the replies of the RN full-screen webview to the Unity controller.
                if (pgEvent.callbackData?.name == "UNITY_WEBVIEW_RESPONSE") pgEvent.setCallbackInfo(EventInfo("UNITY_WEBVIEW_RESPONSE", NativeRNCommController.TYPE))
                // A new Gson is built for each of the two fields. payloadInfo is passed without
                // serialization, so its type must be one requestNative accepts directly.
                commController.requestNative(Gson().toJson(pgEvent.eventData), pgEvent.payloadInfo, Gson().toJson(pgEvent.callbackData))
            }
        }
    }

    /**
     * Dispatch order matters: the when checks the routers' supportedEvents top to bottom, and the
     * first match wins. If a name appeared in two sets, only the earlier router would ever see it.
     */
    fun routeComplexAPICalls(pgEvent: PGEvent) {
        try {
            val eventName = pgEvent.eventData.name

            // There is no else branch. A name that matches no router is dropped without a log or a
            // reply, so the caller waits with nothing coming back from here.
            when {
                // Every branch but logout creates a new router instance per event; the logout router
                // keeps its state from one step of the logout chain to the next.
                PCGameRouter.supportedEvents.contains(eventName) -> {
                    // PCGameRouter takes the context as a third argument to route. Other routers
                    // get the context either as the first route argument or in their constructor,
                    // so the argument order differs per router.
                    PCGameRouter().route(this, pgEvent, mContext)
                }
                DecideGameLobbyRouter.supportedEvents.contains(eventName) -> {
                    // Routed inline without a private handler, like PCGameRouter and
                    // CarromRNRouter below.
                    DecideGameLobbyRouter().route(this, pgEvent)
                }
                LogoutComplexEventRouter.supportedEvents.contains(eventName) -> {
                    // Goes through the shared logoutRouter field instead of a new instance.
                    handleDoLogoutEvent(pgEvent)
                }
                AppReviewComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleAppReviewEvent(pgEvent)
                }
                SwitchMecToRcComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleSwitchAppEvent(pgEvent)
                }
                AddCashSuccessComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleAddSuccessEvent(pgEvent)
                }
                ResetPasswordComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleShowResetPasswordEvent(pgEvent)
                }
                StoreUserDataForAtrributionComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleStoreUserDataForAttribution(pgEvent)
                }
                NAELoginRegSuccessComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleNaeLogRegSuccess(pgEvent)
                }
                LoadSoComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleLoadSoEvent(pgEvent)
                }
                StartDownloadComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleStartDownloadEvent(pgEvent)
                }
                HandleDeeplinkComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleDeeplinkEvent(pgEvent)
                }
                ProcessDeeplinkComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleProcessDeeplinkEvent(pgEvent)
                }
                InitAttributionsComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleInitAttributionsSuccess(pgEvent)
                }
                RuntimeDataComplexEvent.supportedEvents.contains(eventName) -> {
                    handleRuntimeDataEvent(pgEvent)
                }
                DecideSwitchComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleDecideSwitch(pgEvent)
                }
                InitZKNLoadSOComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleInitZkNLoadSo(pgEvent)
                }
                CheckPermissionEventComplexRouter.supportedEvents.contains(eventName) -> {
                    handleCheckPermission(pgEvent)
                }
                RemoveLoginDataComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleRemoveLoginData(pgEvent)
                }
                FcmTokenComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleFCMTokenSuccess(pgEvent)
                }
                RestartAppComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleRestartAppEvent(pgEvent)
                }
                FirebaseAnalyticsComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleFirebaseAnalyticsEvent(pgEvent)
                }
                AppsFlyerComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleAppsFlyerEvent(pgEvent)
                }
                CheckLoginDataComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleCheckLoginDataEvent(pgEvent)
                }
                NaeDataComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleNaeDataComplexEvent(pgEvent)
                }
                AnalyticsEventInterceptor.supportedEvents.contains(eventName) -> {
                    handleAnalyticsEvent(pgEvent)
                }
                CarromRNRouter.supportedEvents.contains(eventName) -> {
                    // Routed inline with a fresh instance and without the context.
                    CarromRNRouter().route(this, pgEvent)
                }
                DynamicAssetComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleDynamicAssetDownloadResponse(pgEvent)
                }
                DowntimeComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleDowntimeComplexEvent(pgEvent)
                }
                WebviewComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleWebviewEvent(pgEvent)
                }
                StatusBarUtilityRouter.supportedEvents.contains(eventName) -> {
                    handleStatusBarUtilityRouter(pgEvent)
                }
                TrueCallerComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleTrueCallerEvents(pgEvent)
                }
                PriorityDownloadEventComplexRouter.supportedEvents.contains(eventName) -> {
                    handlePriorityDownloadEvents(pgEvent)
                }
                LaunchPackageComplexEventRouter.supportedEvents.contains(eventName) -> {
                    handleLaunchPackageEvent(pgEvent)
                }
            }
        } catch (e: Exception) {
            // Catches only exceptions thrown synchronously while a router is built or runs its
            // route call, whatever their cause, not just parsing errors. After a failure this
            // method sends no reply of its own to the event's caller.
            e.printStackTrace()
            Logger.e(TAG, "routeComplexAPICalls :: Exception in Parsing the data :: $e")
        }
    }

    private fun handleStatusBarUtilityRouter(pgEvent: PGEvent) {
        StatusBarUtilityRouter().route(this, pgEvent)
    }

    private fun handleFirebaseAnalyticsEvent(pgEvent: PGEvent) {
        FirebaseAnalyticsComplexEventRouter().route(this, pgEvent)
    }

    private fun handleAppsFlyerEvent(pgEvent: PGEvent) {
        AppsFlyerComplexEventRouter().route(this, pgEvent)
    }

    private fun handleCheckLoginDataEvent(pgEvent: PGEvent) {
        CheckLoginDataComplexEventRouter().route(this, pgEvent)
    }

    private fun handleCheckPermission(pgEvent: PGEvent) {
        // The context comes first here, ahead of the layer and the event. This order is shared
        // with the add-cash and init-attribution routers.
        CheckPermissionEventComplexRouter().route(mContext, this, pgEvent)
    }

    private fun handleRemoveLoginData(pgEvent: PGEvent) {
        RemoveLoginDataComplexEventRouter().route(this, pgEvent)
    }

    private fun handleFCMTokenSuccess(pgEvent: PGEvent) {
        Logger.d(TAG, "handleFCMTokenSuccess")
        // Logs before routing, so the line appears even when the router then throws.
        FcmTokenComplexEventRouter().route(this, pgEvent)
    }

    private fun handleRestartAppEvent(pgEvent: PGEvent) {
        RestartAppComplexEventRouter().route(this, pgEvent)
    }

    private fun handleNaeDataComplexEvent(pgEvent: PGEvent) {
        // The only router built with the context in its constructor rather than getting it in
        // route.
        NaeDataComplexEventRouter(mContext).route(this, pgEvent)
    }

    private fun handleProcessDeeplinkEvent(pgEvent: PGEvent) {
        ProcessDeeplinkComplexEventRouter().route(this, pgEvent)
    }

    private fun handleInitZkNLoadSo(pgEvent: PGEvent) {
        InitZKNLoadSOComplexEventRouter().route(this, pgEvent)
    }

    private fun handleDecideSwitch(pgEvent: PGEvent) {
        DecideSwitchComplexEventRouter().route(this, pgEvent)
    }

    private fun handleDeeplinkEvent(pgEvent: PGEvent) {
        HandleDeeplinkComplexEventRouter().route(this, pgEvent)
    }

    private fun handleSwitchAppEvent(pgEvent: PGEvent) {
        SwitchMecToRcComplexEventRouter().route(this, pgEvent)
    }

    private fun handleDoLogoutEvent(pgEvent: PGEvent) {
        // Reuses the single instance so state from earlier logout steps is still there for this
        // one.
        logoutRouter.route(this, pgEvent)
    }

    private fun handleAddSuccessEvent(pgEvent: PGEvent) {
        // Takes the context as the first route argument.
        AddCashSuccessComplexEventRouter().route(mContext, this, pgEvent)
    }

    private fun handleAppReviewEvent(pgEvent: PGEvent) {
        AppReviewComplexEventRouter().route(this, pgEvent)
    }

    private fun handleShowResetPasswordEvent(pgEvent: PGEvent) {
        ResetPasswordComplexEventRouter().route(this, pgEvent)
    }

    private fun handleStoreUserDataForAttribution(pgEvent: PGEvent) {
        Logger.d(TAG, "handleStoreUserDataForAttribution")
        // Debug trace written before the router runs, like the FCM, NAE and attribution handlers.
        StoreUserDataForAtrributionComplexEventRouter().route(this, pgEvent)
    }

    private fun handleNaeLogRegSuccess(pgEvent: PGEvent) {
        Logger.d(TAG, "handleNaeLogRegSuccess")
        NAELoginRegSuccessComplexEventRouter().route(this, pgEvent)
    }

    private fun handleLoadSoEvent(pgEvent: PGEvent) {
        LoadSoComplexEventRouter().route(this, pgEvent)
    }

    private fun handleStartDownloadEvent(pgEvent: PGEvent) {
        StartDownloadComplexEventRouter().route(this, pgEvent)
    }

    private fun handleInitAttributionsSuccess(pgEvent: PGEvent) {
        Logger.d(TAG, "handleInitAttributionsSuccess")
        // Takes the context as the first route argument, like the permission and add-cash routers.
        InitAttributionsComplexEventRouter().route(mContext, this, pgEvent)
    }

    private fun handleRuntimeDataEvent(pgEvent: PGEvent) {
        // Chosen by RuntimeDataComplexEvent.supportedEvents and driven through the same
        // route(this, pgEvent) call as the routers.
        RuntimeDataComplexEvent().route(this, pgEvent)
    }

    private fun handleDynamicAssetDownloadResponse(pgEvent: PGEvent) {
        DynamicAssetComplexEventRouter().route(this, pgEvent)
    }

    private fun handleDowntimeComplexEvent(pgEvent: PGEvent) {
        DowntimeComplexEventRouter().route(this, pgEvent)
    }

    private fun handleAnalyticsEvent(pgEvent: PGEvent) {
        // Matched only if no earlier branch claimed the name, so its events reach it only after
        // all the routers checked above it.
        AnalyticsEventInterceptor().route(this, pgEvent)
    }

    private fun handleWebviewEvent(pgEvent: PGEvent) {
        WebviewComplexEventRouter().route(this, pgEvent)
    }

    private fun handleTrueCallerEvents(pgEvent: PGEvent) {
        TrueCallerComplexEventRouter().route(this, pgEvent)
    }

    private fun handlePriorityDownloadEvents(pgEvent: PGEvent) {
        // Matched after every other branch except launch-package, so a name shared with an earlier
        // router never reaches it.
        PriorityDownloadEventComplexRouter().route(this, pgEvent)
    }

    private fun handleLaunchPackageEvent(pgEvent: PGEvent) {
        // Last branch of the dispatch. A name that fails this check too falls out of the when with
        // no effect.
        LaunchPackageComplexEventRouter().route(this, pgEvent)
    }

    /**
     * Every call is logged, but only moduleName exactly equal to network with a non-null config is
     * forwarded, with eventName as the key. For example, ("network", "x", null) and ("Network",
     * "x", cfg) are both logged and then ignored.
     */
    override fun setConfig(moduleName: String, eventName: String, config: Any?) {
        Logger.d(TAG, "setConfig:: $moduleName, $eventName")
        if (moduleName == "network" && config != null) {
            commController.setNetworkConfig(eventName, config)
        }
    }
}
