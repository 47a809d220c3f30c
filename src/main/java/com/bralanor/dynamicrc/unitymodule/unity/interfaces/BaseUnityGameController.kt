/*
 * Base class for controllers that follow the Unity host activity's lifecycle, with open defaults
 * for create, destroy, new intent and resume, and abstract hooks for the rest. The defaults log to
 * Crashlytics, update runtime vars through KrakenApplication and drive KrakenUnityBridge. Destroy
 * resets isLobbyLoadedByUnity and shuts down the lobby socket, deep link data and the bridge's
 * event bus link. A subclass that overrides an open hook without calling super loses these side
 * effects.
 */
package com.bralanor.dynamicrc.unitymodule.unity.interfaces

import android.content.Intent
import android.os.Bundle

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.dynamicasset.DynamicAssetUtility
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.dynamicrc.unitymodule.util.sockets.lobbysocket.LobbySocketUtility
import com.bralanor.pgeventbus.event.EventInfo

import org.json.JSONObject

import com.google.gson.Gson

abstract class BaseUnityGameController {

    private val TAG = "BaseUnityGameController"

    /**
     * Within this class the flag is only ever cleared, in onUnityActivityDestroyed, so a new
     * activity starts with the lobby treated as not loaded.
     */
    var isLobbyLoadedByUnity = false

    open fun onUnityActivityCreated(savedInstanceState: Bundle?, intent: Intent) {
        CrashlyticsUtility.logError("UnityActivity :: onCreate")
        intent.apply {
            KrakenUnityBridge.printLog()

            // Missing assets are only recorded as a non-fatal exception, and creation continues
            // either way.
            if(!DynamicAssetUtility.isDynamicAssetAndSODownloaded()) {
                CrashlyticsUtility.logException(Exception("Unity launched with missing assets"))
            }
        }
    }

    open fun onUnityActivityDestroyed() {
        CrashlyticsUtility.logError("UnityActivity :: onDestroy")

        isLobbyLoadedByUnity = false

        CrashlyticsUtility.logError("1::UnityActivity::Destroying UnityActivity")
        // The activity is marked inactive first. Then the lobby socket, pending deep link data and
        // the bridge's event bus registration are released, so none of them stays tied to the
        // destroyed activity.
        KrakenApplication.updateRuntimeVar("isUnityActivityActiveMain", false)
        LobbySocketUtility.disconnectSocket()
        DeepLinkRepository.clearDeepLinkData()
        KrakenUnityBridge.apply {
            unregisterEventBus()
            isIUnityCallBackAlive = false
        }
    }

    open fun onUnityActivityNewIntent(intent: Intent) {
        Logger.e("$TAG", "onNewIntent :: Current Game Identifier is :: ${NativeUtil.getCurrentGameIdentifier()}")
        // New intent and resume both set channelId to 3 and then re-initialize the bridge's native
        // module.
        KrakenApplication.updateRuntimeVar("channelId", 3)
        KrakenUnityBridge.reInitializeNativeModule()
    }

    open fun onUnityActivityResumed() {
        CrashlyticsUtility.logError("UnityActivity :: onResume")
        KrakenApplication.updateRuntimeVar("channelId", 3)

        // The flag is cleared before the location request is sent, so one return from the settings
        // page triggers only one request.
        if (RunTimeVarsUtility.getBooleanRunTimeVar("IS_COMING_BACK_FROM_SETTING_PAGE", false)) {
            Logger.e("$TAG", "onResume :: User is coming back from the Setting page after giving the permission...")

            KrakenApplication.updateRuntimeVar("IS_COMING_BACK_FROM_SETTING_PAGE", false)
            KrakenUnityBridge.requestNative(
                Gson().toJson(EventInfo("lastloc", "location")),
                JSONObject().apply {
                    // When the runtime var is unset, the validity defaults to 60 * 60 * 1000 * 2 =
                    // 7,200,000 ms, which is two hours.
                    put("locationValidity", RunTimeVarsUtility.getLongRunTimeVar("INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS", 60L * 60 * 1000 * 2))
                }.toString(),
                Gson().toJson(EventInfo("na", "na"))
            )
        }

        KrakenUnityBridge.reInitializeNativeModule()

    }

    /**
     * Each subclass must supply these hooks because no default behaviour is given for them.
     */
    abstract fun onUnityActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    abstract fun onUnityActivityPaused()
    abstract fun onUnityActivityStarted()
    abstract fun onUnityActivityStopped()

    /**
     * These are no-op defaults, so a subclass overrides only the behaviour its Unity host needs.
     */
    open fun invokeGooglePlayAppUpdateJourney(initiationPoint:String) { }

    open fun stopLoading() {}

    open fun startLoading() {}

    open fun startUnloadingUnityForLogout() {

    }

    abstract fun getActivityIntent() : Intent?

    abstract fun showToastMessage(message: String)

    open fun switchToReverie(gameType: String, switchRunnable: Runnable) {

    }
}
