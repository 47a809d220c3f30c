/*
 * Connects the Unity activity lifecycle to one-time setup of the RC module and passes UI requests
 * (toasts, loading dialog, logout, game switch) on to the callbacks it was built with. The Unity
 * activity being created, or a new intent arriving before setup has run, leads into initializeRC.
 * initializeRC runs its body only once per instance because isRcInitialized guards it. Later new
 * intents only clear the switch-in-progress flag and may resend the lobby-loaded event. An
 * InAppUpdate exists only after a PS-build update journey has started, and it then receives
 * activity results and the destroy call.
 */
package com.bralanor.dynamicrc.unitymodule.unity.controllers

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.upgrade.InAppUpdate
import com.bralanor.coregame.common.utility.eds.EDSUtility
import com.bralanor.coregame.common.utility.flavor.Flavor
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.zk.ZKUtil
import com.bralanor.dynamicrc.unitymodule.unity.interfaces.BaseUnityGameController
import com.bralanor.dynamicrc.unitymodule.unity.interfaces.UnityGameControllerCallbacks
import com.bralanor.dynamicrc.unitymodule.unity.utils.RcGameUtility

import org.json.JSONException
import org.json.JSONObject

class RummyGameController(private val mCallbacks: UnityGameControllerCallbacks) : BaseUnityGameController() {

    private val TAG = "RcGameController"

    /**
     * Starts true and is cleared by the first sendInfoToFirebaseServer call, so
     * RcGameUtility.sendInfoToServers runs at most once per controller instance.
     */
    private var isSendGcmToServer: Boolean = true
    /**
     * Set inside initializeRC before any other setup step, and nothing in this class resets it, so
     * even a later activity creation on the same instance skips the setup body.
     */
    private var isRcInitialized = false
    /**
     * Becomes false only when an intent handled by initializeRC carries a "startTime" extra; from
     * then on every resume turns on EDS message processing.
     */
    private var isDemoTutorialToBeShown = true

    /**
     * Stays null unless a PS build started the update journey while a current activity existed, so
     * the safe calls below do nothing in other builds.
     */
    private var inAppUpdate: InAppUpdate? = null

    override fun getActivityIntent(): Intent? {
        Logger.e(TAG, "getActivityIntent ::  Method Called from the RC Game Controller")
        return mCallbacks.getActivityIntent()
    }

    /**
     * Each successful call replaces the stored InAppUpdate, so only the latest instance receives
     * activity results and onDestroy.
     */
    override fun invokeGooglePlayAppUpdateJourney(initiationPoint: String) {
        Logger.d(TAG, "RummyGameController :: checkGooglePlayAppUpdate")
        if (!FlavorManager.isAnyPSBuild()) {
            Logger.d(TAG, "Non PS build , not triggering app update")
            return
        }
        val activity: Activity? = KrakenApplication.getCurrentActivity()
        if (activity != null) {
            val rootView = activity.window.decorView.rootView
            inAppUpdate = InAppUpdate(activity, rootView, false, initiationPoint)
        } else
            Logger.d(TAG, "Activity instance is null.. Should be Unity Activity")
    }

    override fun onUnityActivityCreated(savedInstanceState: Bundle?, intent: Intent) {
        super.onUnityActivityCreated(savedInstanceState, intent)
        Logger.e(TAG, "onActivityCreate :: Method Called from the RC Game Controller...")
        // This runs before initializeRC, and initializeRC calls it again on its first run, so on
        // first creation switch data is set up twice.
        RcGameUtility.setupSwitchData()
        initializeRC(intent)
        // For MEC flavors the EDS socket is started on every creation, whether or not RC was
        // already initialised.
        if (FlavorManager.isAnyMECFlavor()) {
            EDSUtility.initiateEDSSocket()
        }
    }

    override fun onUnityActivityDestroyed() {
        Logger.e(TAG, "onActivityDestroy :: Method Called from the RC Game Controller...")
        inAppUpdate?.onDestroy()
        super.onUnityActivityDestroyed()
    }

    override fun onUnityActivityNewIntent(intent: Intent) {
        super.onUnityActivityNewIntent(intent)
        Logger.e(TAG, "onActivityNewIntent :: Method Called from the RC Game Controller... Is rcInitialized :: " + isRcInitialized + " || Is Lobby Loaded by Unity :: " + isLobbyLoadedByUnity);
        // The active flavor is set back to RC on every new intent, before the initialised check,
        // so it is applied even when setup is skipped.
        NativeUtil.setActiveFlavorToRC()
        if (isRcInitialized) {
            RcGameUtility.setIsSwitchInProgress(false)
            // isLobbyLoadedByUnity comes from the base controller; the event is resent only if
            // Unity already reported the lobby as loaded.
            if (isLobbyLoadedByUnity) {
                RcGameUtility.sendOnLobbyLoadedEvent()
            }
        } else {
            initializeRC(intent)
        }

        if (FlavorManager.isAnyMECFlavor()) {
            EDSUtility.initiateEDSSocket()
        }
    }

    override fun onUnityActivityPaused() {
        Logger.e(TAG, "onActivityPause :: Method Called from the RC Game Controller...")
    }

    override fun onUnityActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.d(TAG, "RummyGameController :: onUnityActivityResult");
        // Results reach InAppUpdate only if an update journey was started; otherwise they are
        // dropped.
        inAppUpdate?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onUnityActivityResumed() {
        super.onUnityActivityResumed()
        Logger.e(TAG, "onActivityResume :: Method Called from the RC Game Controller...")
        // Message processing is enabled on resume only once a "startTime" launch has marked the
        // demo tutorial as not shown; until then the flag is left as it is.
        if (!isDemoTutorialToBeShown) {
            EDSUtility.setProcessMessageFlag(true)
        }
        RcGameUtility.checkSessionVars()
    }

    override fun onUnityActivityStarted() {
        Logger.e(TAG, "onActivityStart :: Method Called from the RC Game Controller...")
    }

    override fun onUnityActivityStopped() {
        Logger.e(TAG, "onActivityStop :: Method Called from the RC Game Controller...")
    }

    override fun showToastMessage(message: String) {
        Logger.e(TAG, "showToastMessage ::  Method Called from the RC Game Controller :: Message is :: $message")
        mCallbacks.showToastMessage(message)
    }

    override fun startLoading() {
        Logger.e(TAG, "startLoading ::  Method Called from the RC Game Controller")
        mCallbacks.showLoadingDialog()
    }

    override fun startUnloadingUnityForLogout() {
        Logger.e(TAG, "startUnloadingUnityForLogout ::  Method Called from the RC Game Controller")
        mCallbacks.logoutFromUnity()
    }

    override fun stopLoading() {
        Logger.e(TAG, "stopLoading ::  Method Called from the RC Game Controller")
        mCallbacks.hideLoadingDialog()
    }

    override fun switchToReverie(gameType: String, switchRunnable: Runnable) {
        Logger.e(TAG, "switchToReverie ::  Method Called from the RC Game Controller")
        mCallbacks.switchGame(gameType, switchRunnable)
    }

    /**
     * Method to initialise RC Module, called when the Unity activity is created or receives a new intent
     * while RC is not yet initialised.
     * Initialise all the variables and objects that are required before launching Tables or Lobby.
     *
     * @param intent: Intent object passed to the Unity activity
     */
    private fun initializeRC(intent: Intent) {
        // A single timestamp is taken and used for every lobbyStartTime value below, so the plain
        // value and both meta objects always match.
        val currentTimeInMillis = System.currentTimeMillis()
        Logger.e(TAG, "initializeRC ::  Method Called from the RC Game Controller :: Is rcInitialized:: " + isRcInitialized + " || Is Lobby Loaded by Unity :: " + isLobbyLoadedByUnity + " :: Lobby Start Time :: " + currentTimeInMillis)

        if (!isRcInitialized) {
            // The flag is set at the start, so a new intent arriving while the steps below run
            // cannot start setup a second time.
            isRcInitialized = true

            // PS builds get RC_PRIMARY_PS and all other builds get RC_PRIMARY.
            if (FlavorManager.isAnyPSBuild()) {
                FlavorManager.setActiveDynamicFlavor(Flavor.RC_PRIMARY_PS)
            } else {
                FlavorManager.setActiveDynamicFlavor(Flavor.RC_PRIMARY)
            }
            KrakenApplication.updateRuntimeVar("game_identifier", 1)
            KrakenApplication.updateRuntimeVar("lobbyStartTime", currentTimeInMillis)

            val lobbyStartTimeMeta = JSONObject()
            lobbyStartTimeMeta.put("lobbyStartTime", currentTimeInMillis)
            lobbyStartTimeMeta.put("initiationPoint", "rc_splash")
            KrakenApplication.updateRuntimeVar("lobbyStartTimeMeta", lobbyStartTimeMeta)

            mCallbacks.requestScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)

            //Set ZK URL for analytics.
            val zkUtil = ZKUtil
            val urlUtil = UrlUtility
            zkUtil.setAnalyticsUrl(urlUtil.newAnalyticsUrl, urlUtil.tpgAnalyticsUrl)

            //A start time in the extras means the demo tutorial is not shown
            var extras = intent.extras
            // Null extras, or extras without "startTime", leave the tutorial flag true and the
            // bundle unchanged.
            if (extras != null && extras.containsKey("startTime")) {
                isDemoTutorialToBeShown = false
                RcGameUtility.removeNullEntries(extras)
            }

            // If the bundle is missing, these runtime vars are not written at all. If the bundle
            // is present, a missing boolean defaults to false and a missing "value" is stored as
            // an empty string. The same boolean is stored under two keys.
            if (intent.getBundleExtra("KEY_UNITY_BUNDLE") != null) {
                val isVisitorLocationDialogShown = intent.getBundleExtra("KEY_UNITY_BUNDLE")?.getBoolean("IS_VISITOR_LOCATION_DIALOG_SHOWN", false)
                KrakenApplication.updateRuntimeVar("checkInData", intent.getBundleExtra("KEY_UNITY_BUNDLE")?.getString("value") ?: "")
                KrakenApplication.updateRuntimeVar("isVisitorLocationDialogShown", isVisitorLocationDialogShown ?: false)
                KrakenApplication.updateRuntimeVar("isUnityActivityActiveMain", isVisitorLocationDialogShown ?: false)
            }

            //Utility methods for RC
            RcGameUtility.setupSwitchData()
            RcGameUtility.setUserDetailsInNAE()

            //Send data to the Server
            sendInfoToFirebaseServer()

            //Lobby start time
            KrakenApplication.updateRuntimeVar("lobbyStartTime", currentTimeInMillis)
            val lobbyStartTimeMetaData = JSONObject()
            lobbyStartTimeMetaData.put("lobbyStartTime", currentTimeInMillis)
            lobbyStartTimeMetaData.put("initiationPoint", "rc_splash")
            KrakenApplication.updateRuntimeVar("lobbyStartTimeMeta", lobbyStartTimeMetaData)
            Logger.i(TAG, "Lobby Start Time :: " + " " + KrakenApplication.getRuntimeVars()["lobbyStartTime"])
        }
    }

    @Throws(JSONException::class)
    private fun sendInfoToFirebaseServer() {
        // Returns early after the first call, which makes the send one-shot even if the caller
        // runs again.
        if (!isSendGcmToServer) {
            return
        }
        isSendGcmToServer = false

        RcGameUtility.sendInfoToServers()
    }
}
