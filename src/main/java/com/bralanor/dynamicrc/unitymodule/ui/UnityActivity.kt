package com.bralanor.dynamicrc.unitymodule.ui

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.bralanor.coregame.BuildConfig
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.dynamicrc.unitymodule.MainAppCommunicator
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.dynamicrc.unitymodule.unity.factory.UnityGameControllerFactory
import com.bralanor.dynamicrc.unitymodule.unity.framework.UnityFrameworkManager
import com.bralanor.dynamicrc.unitymodule.unity.interfaces.BaseUnityGameController
import com.bralanor.dynamicrc.unitymodule.unity.interfaces.UnityGameControllerCallbacks
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.unity3d.player.UnityPlayerActivity
import com.google.android.play.core.splitcompat.SplitCompat
import java.io.File
import org.json.JSONObject
import com.google.gson.Gson

/**
 * Activity class within the unity module that is used to host the unity player.
 * Extends the UnityPlayerActivity class.
 */
class UnityActivity : UnityPlayerActivity(), UnityGameControllerCallbacks {
    private val TAG: String = "UnityActivity"

    private var isFromPoker = "isFromPoker"

    // mUnityPlayer is the UnityPlayer of the UnityPlayerActivity class
    private val mUnityFrameworkManager by lazy {
        @Suppress("DEPRECATION")
        UnityFrameworkManager(mUnityPlayer)
    }

    private val mProgressDialog by lazy {
        // Built on first use and not cancelable, so only stopLoading dismisses it.
        ProgressDialog(this, 1).apply {
            setMessage("Loading ...")
            setCancelable(false)
        }
    }

    private var mUnityUnloadRunnable: Runnable? = null

    /**
     * The active instance of BaseUnityGameController.
     *
     *
     * This controller is created using the UnityGameControllerFactory.
     */
    private lateinit var mGameController: BaseUnityGameController

    /**
     * Attaches the base context to extend ContextWrapper
     *
     * See the documentation of base class for details on what this
     * function is used for.
     *
     * @param base The base context to be associated with this instance
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        val isInstalled = SplitCompat.install(this)
        Logger.e(TAG, "UnityActivity installation - $isInstalled")
    }

    override fun requestScreenOrientation(orientation: Int) {
        requestedOrientation = orientation
    }

    override fun switchGame(gameType: String, switchRunnable: Runnable) {
        if (gameType == "GAME_TYPE_REVERIE" || gameType == "GAME_TYPE_POKER") {
            // Other game types return without unloading, and their switchRunnable is never run.
            unloadUnity(switchRunnable)
        }
    }

    override fun updateUnityCommandLineArguments(cmdLine: String?): String? {
        // With a current line of "-a" this returns "-a -force-gfx-direct"; with null or empty it
        // returns "-force-gfx-direct".
        return if (RunTimeVarsUtility.getBooleanRunTimeVar("force_single_threaded_rendering", false)) {
            appendCommandLineArgument(cmdLine, "-force-gfx-direct")
        } else cmdLine
    }

    private fun appendCommandLineArgument(current: String?, newValue: String): String? {
        return if (!TextUtils.isEmpty(current)) {
            "$current $newValue"
        } else newValue
    }

    override fun logoutFromUnity() {
        unloadUnity(Runnable { finishUnityLogout() })
    }

    private fun finishUnityLogout() {
        Logger.d(TAG, "finishUnityLogout :: Method Called...")
        try {
            if (FlavorManager.isAnyMECFlavor()) {
                Logger.d(TAG, "open MEC")
                KrakenApplication.updateRuntimeVar("isRCtoMECLogout", true)
                val logoutBundle = Bundle().apply {
                    putBoolean("isRCtoMECLogout", true)
                }
                // NEW_TASK is used on a first MEC launch; otherwise an existing instance is
                // brought to the front.
                NativeUtil.launchRN(
                    this,
                    logoutBundle,
                    if (RunTimeVarsUtility.getBooleanRunTimeVar(
                            "isMECFirstLaunch",
                            false
                        )
                    ) Intent.FLAG_ACTIVITY_NEW_TASK else Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                )
            } else {
                // Non-MEC flavors mark the next MEC launch as a first launch before going to
                // onboarding.
                KrakenApplication.updateRuntimeVar("isMECFirstLaunch", true)
                NativeUtil.launchOnBoardingActivity(this)
            }
            // If either launch throws, the catch skips these two calls, so the dialog stays up and
            // Unity gets no logout response.
            stopLoading()
            sendLogoutResponseToUnity()
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    private fun launchRCPlaceholderActivity() {
        Logger.d(TAG, "Starting Rc Splash Activity...")
        NativeUtil.launchPlaceholderActivity(this)
    }

    /**
     * Called when the activity is first created.
     *
     *
     * See the API documentation for UnityPlayerActivity to understand
     * how this function works.
     *
     * @param savedInstanceState State information that is used to restore
     * the activity after it has been killed by the system
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.e(TAG, "onCreate :: Method called in Activity...")
        MainAppCommunicator.initMainAppCommunicator()
        KrakenApplication.setCurrentActivity(this)
        val game = NativeUtil.getCurrentGameIdentifier()
        // Get the game controller for the active game
        val gameController = UnityGameControllerFactory.getController(game, this)
        // Call the callback function
        gameController.onUnityActivityCreated(savedInstanceState, intent)
        // Save the reference of the game controller
        mGameController = gameController

        // Check if there is any pending restart to be done
        checkForAppRestart(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Logger.e(TAG, "onNewIntent :: Method called in Activity...")
        KrakenApplication.updateRuntimeVar(isFromPoker, false)
        KrakenApplication.setCurrentActivity(this)
        KrakenApplication.addActivityInStack(this)
        // Callback to the controller
        mGameController.onUnityActivityNewIntent(intent)
    }

    override fun onResume() {
        super.onResume()

        Logger.e(TAG, "onResume :: Method called in Activity...")

        KrakenApplication.setCurrentActivity(this)
        KrakenApplication.addActivityInStack(this)

        navigateToPokerViaRCWebviews()
        // Callback to the controller
        mGameController.onUnityActivityResumed()
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        Logger.d(TAG, "onSaveInstanceState :: Putting Restart values to SavedStateInstance...")
        // super is not called, so the bundle holds only this flag, and any recreation from saved
        // state takes the relaunch path in checkForAppRestart.
        bundle.putBoolean("restartApp", true)
    }

    private fun checkForAppRestart(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            val shouldRestartApp = savedInstanceState.getBoolean("restartApp", false)

            Logger.d(TAG, "checkForAppRestart :: Restart App :: $shouldRestartApp")

            // Check if the app should be restarted
            if (shouldRestartApp) {
                // forceCrash is cleared before relaunching so that the onDestroy of this instance
                // does not throw on the way out.
                KrakenApplication.updateRuntimeVar("forceCrash", false)
                // Relaunch app
                NativeUtil.relaunchApp("Unity Force Relaunch")
            }
        }
    }

    override fun onDestroy() {
        Logger.e(TAG, "onDestroy :: Method called in Activity...")

        // Release mUnityPlayer before unloading the player
        mUnityFrameworkManager.destroyUnityView()

        // Callback to the controller
        mGameController.onUnityActivityDestroyed()

        val shouldForceCrash = RunTimeVarsUtility.getBooleanRunTimeVar("forceCrash", false)
        if (shouldForceCrash) {
            Logger.d(TAG, "onDestroy :: Crashing Unity Activity")
            // This throw comes before super.onDestroy(), so when forceCrash is set the base class
            // teardown never runs; the Unity view and the controller have already been released
            // above.
            throw RuntimeException("UnityActivity Destroyed")
        }

        super.onDestroy()
    }

    /**
     * Gets the package code path to include the dex files
     * from the custom directory
     * @return the string representing the path of the apk
     */
    override fun getPackageCodePath(): String {
        // Only DYNAMIC_RC_PS_BUILD builds look for the split apk; the returned string is the same
        // path as dynamicRcFile, and a missing file falls back to the default.
        return if (!BuildConfig.DYNAMIC_RC_PS_BUILD) super.getPackageCodePath() else {
            val dynamicRcFile = File(filesDir, "splitcompat/220/verified-splits/dynamicRC.apk")
            if (dynamicRcFile.exists()) {
                Logger.e(TAG, "custom dir present and chosen")
                filesDir.toString() + "/splitcompat/220/verified-splits/dynamicRC.apk"
            } else {
                Logger.e(TAG, "custom dir NOT present default selected")
                super.getPackageCodePath()
            }
        }
    }

    override fun showLoadingDialog() {
        startLoading()
    }

    override fun hideLoadingDialog() {
        stopLoading()
    }

    override fun getActivityIntent(): Intent = intent

    /**
     * Display a toast message
     *
     * The toast is not shown while the activity is finishing
     * or the progress dialog is showing.
     *
     * @param message   The string message to be displayed
     */
    override fun showToastMessage(message: String) {
        // Toasts are dropped while the progress dialog is showing, not queued.
        if (!isFinishing && !mProgressDialog.isShowing) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Starts the loading indicator
     */
    private fun startLoading() {
        Logger.d(TAG, "startLoading :: Staring the progress dialog")
        runOnUiThread {
            // The check runs on the UI thread, so repeated calls show the dialog only once.
            if (!isFinishing && !mProgressDialog.isShowing) {
                mProgressDialog.show()
            }
        }
    }

    private fun sendLogoutResponseToUnity() {
        KrakenUnityBridge.onCallbackFromNative(
            pgEvent = PGEvent(
                EventInfo(
                    "doLogout"
                ),
                JSONObject().apply {
                    // Unity receives {"isSuccess":true,"result":"{\"logoutStatus\":\"true\"}"};
                    // result is a nested JSON string and logoutStatus is the string "true", not a
                    // boolean.
                    put("isSuccess", true)
                    put(
                        "result", JSONObject().apply { put("logoutStatus", "true") }.toString()
                    )
                }.toString(),
                EventInfo(
                    "na",
                    "unity_native_callback"
                )
            )
        )
    }

    /**
     * Stops the loading indicator
     *
     *
     *
     * Hides the progress dialog unless the activity is finishing.
     */
    private fun stopLoading() {
        Logger.d(TAG, "stopLoading :: Is Activity Finishing :: $isFinishing")
        // Checked before posting; while the activity is finishing, the dialog is left as is.
        if (!isFinishing) {
            runOnUiThread {
                Logger.d(TAG, "dismissProgressDialog :: Dismissing Progress Dialog...")
                if (mProgressDialog.isShowing) {
                    mProgressDialog.dismiss()
                }
            }
        }
    }

    /**
     * Called when the onUnityPlayerUnloaded callback is received from the unity player
     *
     * See onUnityPlayerUnloaded returned by the UnityPlayer
     */
    override fun onUnityPlayerUnloaded() {
        Logger.d(
            TAG,
            "onUnityPlayerUnloaded :: " + RunTimeVarsUtility.getStringRunTimeVar("game_identifier")
        )
        // The bridge flags are reset before the runnable runs, so the runnable sees the bridge as
        // not alive. The field is cleared afterwards so each runnable runs at most once.
        KrakenUnityBridge.isModulesReInitialized = false
        KrakenUnityBridge.isIUnityCallBackAlive = false
        if (mUnityUnloadRunnable != null) {
            Logger.e(TAG, "Running Unity Unload Runnable....")
            mUnityUnloadRunnable?.run()
            mUnityUnloadRunnable = null
        }
    }

    /**
     * Unloads the Unity Player
     *
     * The given runnable is run once the player has been unloaded.
     */
    private fun unloadUnity(myUnityRunnable: Runnable?) {
        Logger.d(TAG, "unloadUnity :: Function Called")
        // Only one pending runnable is kept; a second call before the player reports unloaded
        // replaces the first, and a null runnable just unloads.
        mUnityUnloadRunnable = myUnityRunnable
        mUnityFrameworkManager.unloadUnity()
    }

    private fun navigateToPokerViaRCWebviews() {
        // Both runtime flags must be true for the switch event to be sent.
        if (RunTimeVarsUtility.getBooleanRunTimeVar("isPokerMainApplication") && RunTimeVarsUtility.getBooleanRunTimeVar(
                "FROM_POKER_TO_RC_WEBVIEWS"
            )
        ) {
            Log.e("My11DLProcessor", "sendMecSwitchEventToUnity :: Sending Switch Event to Unity to handle...")
            val event = PGEvent(
                EventInfo(
                    "switchToRN",
                    "unity_native_callback"
                ),
                JSONObject().apply {
                    // Gives data {"isSuccess":true,"result":"{\"data\":\"POKER\"}"}, posted on the
                    // event bus rather than sent through the bridge.
                    put("isSuccess", true)
                    put(
                        "result", JSONObject().apply { put("data", "POKER") }.toString()
                    )
                }.toString(),
                EventInfo(
                    "unity_native_callback",
                    "unity_native_callback"
                )
            )
            KrakenApplication.getEventBus().postEvent(event)
            KrakenApplication.updateRuntimeVar("FROM_POKER_TO_RC_WEBVIEWS", false)
            KrakenApplication.updateRuntimeVar(isFromPoker, false)
        } else {
            KrakenApplication.updateRuntimeVar(isFromPoker, true)
        }
    }

    private fun sendSwitchToReverieEvent() {
        val event = EventInfo(
            "switchToReverieApp",
            "unity_native_callback"
        )

        val callback = EventInfo(
            "na",
            "na"
        )

        val params = JSONObject().apply {
            put("initiationPoint", "")
        }
        KrakenUnityBridge.requestNative(
            Gson().toJson(event),
            params.toString(),
            Gson().toJson(callback)
        )
    }
}
