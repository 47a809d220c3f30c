/*
 * Hosts the React Native game lobby inside one Android activity. On creation it checks that
 * density-specific drawables load, prepares native library loading (including split-installed
 * libraries), and picks a GameController from an intent constant. That controller supplies the
 * ReactInstanceManager and module name that the ReactRootView starts with. Lifecycle, back-press
 * and activity-result callbacks then go to the React instance manager and, for results, also to
 * the controller when it is a MecController. Shared state lives in KrakenApplication runtime
 * variables and the current-activity registration, which onCreate, onResume and onNewIntent each
 * refresh.
 */
package com.bralanor.dynamic_rn.rncore.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Trace
import android.text.TextUtils
import android.util.DisplayMetrics
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.facebook.FacebookSdk

import com.facebook.react.ReactRootView
import com.facebook.soloader.SoLoader
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.communication.DynamicFeatureManager
import com.bralanor.coregame.common.communication.commUtil.PaymentEventEmitUtil
import com.bralanor.coregame.common.deeplink.handler.DeeplinkHandlerActivity
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.model.enums.Screen
import com.bralanor.coregame.common.model.enums.ScreenType
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.truecaller.TrueCallerUtility
import com.bralanor.dynamic_rn.communications.external.RNCoreCommunicator
import com.bralanor.dynamic_rn.rncore.controller.GameController
import com.bralanor.dynamic_rn.rncore.controller.MecController
import com.bralanor.dynamic_rn.rncore.controller.PlayCircleController
import com.bralanor.dynamic_rn.rncore.util.KeepAliveService
import com.bralanor.dynamic_rn.rncore.util.RNExceptionHandlerImpl
import com.bralanor.dynamic_rn.utility.setSplashThemeBasedOnGame
import com.bralanor.dynamic_rn.utility.setStatusBarColorAtFirstLaunching
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.masteratul.exceptionhandler.ReactNativeExceptionHandlerModule

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler


import java.io.File

import kotlin.math.sqrt
import kotlin.system.exitProcess

import com.facebook.react.ReactInstanceManager

class RNActivity : AppCompatActivity(), DefaultHardwareBackBtnHandler, Screen, DeeplinkHandlerActivity {
    private val LANDING = "landing"
    lateinit var mecController: MecController
    private val NOTIFICATION_ID1 = "NOTIFICATION_ID"
    private var mScreenSize = 0.0
    /**
     * Snapshot of the intent extras taken by getBundleData; getGameToLoad reads it, so it stays
     * null until onCreate has called getBundleData.
     */
    private var extras: Bundle? = null
    /**
     * Obtained from the controller in setUpReactView; stays null if setupComponents failed, in
     * which case every lifecycle forward below becomes a no-op and back press falls back to
     * finishing the task.
     */
    private var mReactInstanceManager: ReactInstanceManager? = null
    private var reactRootView: ReactRootView? = null
    /**
     * Chosen by setUpController during setupComponents; null when setup threw, so every nullable
     * call on it is skipped.
     */
    private var rnGameController: GameController? = null

    /**
     * Accepts every URL without inspecting it.
     */
    override fun canHandleUrl(url: Uri): Boolean {
        Logger.d(TAG, "canHandleUrl")
        return true
    }

    fun checkGooglePlayAppUpdate() {
        Logger.d(TAG, "checkGooglePlayAppUpdate")
        // Hard cast: callers must only invoke this when the controller is a MecController, because
        // a PlayCircleController or a null controller makes the cast throw.
        val mec: MecController = rnGameController as MecController
        mec.checkGooglePlayAppUpdate()
    }

    /**
     * Reads the flag that onSaveInstanceState writes; a saved bundle only exists when the system
     * recreates the activity, so a fresh launch passes null and nothing happens.
     */
    private fun checkSystemInitiatedAppRestart(bundle: Bundle?) {
        bundle?.let { safeBundle ->
            val isRestartApp = safeBundle.getBoolean("restartApp", false)
            Logger.d(TAG, "checkSystemInitiatedAppRestart :: Restart App :: $isRestartApp")

            when (isRestartApp) {
                true -> NativeUtil.relaunchApp("RN Force Relaunch")
                false -> Unit
            }
        }
    }

    private fun getBundleData() {
        extras = intent.extras
    }

    /**
     * Resolves a game number from the extras first, then from substrings of the deeplink. A
     * missing key yields the default 99, which is above 3, so it falls through to the URL check.
     * For example, extras holding 5 with a URL containing "carrom" returns 3, while an empty URL
     * returns -1.
     */
    fun getGameToLoad(deeplinkUrl: String?): Int? {
        Logger.d(TAG, "getGameToLoad")
        var mBundle = extras
        var game = mBundle?.getInt("LAUNCH_GAME_CONSTANT", 99)
        // Only 0 through 3 are accepted from the extras; null extras also fall through because
        // game is then null.
        if (game != null && game > -1 && game <= 3) {
            return game
        }

        // The first three recognised substrings map to 1, 2 and 3 in order of checking; any other
        // non-empty URL yields -1.
        if (!TextUtils.isEmpty(deeplinkUrl)) {
            game = if (deeplinkUrl?.contains("rummycircle.com") == true) {
                1
            } else if (deeplinkUrl?.contains("my11circle.com") == true) {
                2
            } else if (deeplinkUrl?.contains("carrom") == true) {
                3
            } else if (deeplinkUrl?.contains("playcircle.com") == true) {
                -1
            } else {
                -1
            }

            return game
        }

        game = -1
        return game
    }

    fun getReactRootView(): ReactRootView? {
        Logger.d(TAG, "getReactRootView")
        return reactRootView
    }

    fun getScreenSize(): Double {
        Logger.d(TAG, "getScreenSize")
        return mScreenSize
    }

    override fun getScreenType(): ScreenType {
        Logger.d(TAG, "getScreenType")
        return ScreenType.MEC_LOBBY
    }

    /**
     * Both drawables must resolve at the device's current density; a null result or a
     * NotFoundException is treated as an unsupported install.
     */
    private fun isThemeResourcesAvailable(): Boolean {
        try {
            val vectorDrawableSplash: Drawable? =
                this.resources.getDrawableForDensity(
                    R.drawable.pre_splash_background,
                    this.getResources().getDisplayMetrics().densityDpi,
                    null,
                )
            val vectorDrawableLogo: Drawable? =
                this.resources.getDrawableForDensity(
                    R.drawable.mec_new_logo,
                    this.getResources().getDisplayMetrics().densityDpi,
                    null,
                )

            if (vectorDrawableSplash == null || vectorDrawableLogo == null) {
                Logger.e(TAG, "onCreate :: App density not supported...")
                return false
            }

            return true
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
            Logger.e(TAG, "onCreate :: App density not supported...")
            return false
        }
    }

    /**
     * Called by the React instance manager when the JavaScript side does not consume a back press;
     * it closes every activity in the task and then ends the process with status 0.
     */
    override fun invokeDefaultOnBackPressed() {
        Logger.d(TAG, "invokeDefaultOnBackPressed")
        super.onBackPressed()
        finishAffinity()
        exitProcess(0)
    }

    /**
     * Returns false when there is no active network, and otherwise reports whether that network is
     * connected.
     */
    fun isConnected(): Boolean {
        Logger.d(TAG, "isConnected")
        val connectivityManager =
            applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    override fun isRunning(): Boolean {
        Logger.d(TAG, "isRunning")
        return !isFinishing
    }

    /**
     * Registers each entry of the split-install native library directory with SoLoader. Prepending
     * puts these sources ahead of ones already registered, and this must run after SoLoader.init
     * and before the React view loads native code.
     */
    private fun prependDynamicRNSOSource(context: Context) {
        val splitCompatRNLibDir = File(context.filesDir, "splitcompat/220/native-libraries")
        if (splitCompatRNLibDir.exists() && splitCompatRNLibDir.isDirectory) {
            for (lib in splitCompatRNLibDir.listFiles()) {
                // Register each split-installed native library directory with SoLoader
                SoLoader.prependSoSource(com.facebook.soloader.DirectorySoSource(lib, 1))
                Logger.e(TAG, "Prepended source " + lib + " for So Loader..")
            }
        } else {
            Logger.e(TAG, "prependDynamicRNSOSource:: Split Compat dir for native libs not found!")
        }
    }

    /**
     * The React instance manager sees every result first; the request code then selects any extra
     * handling.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        Logger.d(TAG, "onActivityResult")
        super.onActivityResult(requestCode, resultCode, data)
        Logger.e(
            TAG,
            "onActivityResult :: Got some response in OnActivityResult :: Request Code :: " + requestCode + " :: Result Code :: " + resultCode + "  :: Result Intent is ::  " +
                data?.extras,
        )
        mReactInstanceManager?.onActivityResult(this, requestCode, resultCode, data)

        // Every branch hands the result on to the controller only when it is a MecController.
        when (requestCode) {
            112, 9919, 101, 102 -> {
                // The payment JSON is built from the result extras, which are null when no data
                // intent came back.
                val paymentResponse = PaymentEventEmitUtil.paymentJsonFromBundle(data?.extras)
                // Each of the four payment request codes is broadcast with its own provider label
                // string.
                when (requestCode) {
                    112 -> PaymentEventEmitUtil.broadcastPaymentResponse(
                        paymentResponse,
                        "Razorpay",
                    )
                    9919 -> PaymentEventEmitUtil.broadcastPaymentResponse(
                        paymentResponse,
                        "Gocashfree",
                    )
                    101 -> PaymentEventEmitUtil.broadcastPaymentResponse(
                        paymentResponse,
                        "Phonepe",
                    )
                    102 -> PaymentEventEmitUtil.broadcastPaymentResponse(
                        paymentResponse,
                        "PAYTMWALLETAD",
                    )
                }
                Logger.i(TAG, "UPI response - $paymentResponse")
                (rnGameController as? MecController)?.onHostActivityResult(requestCode, resultCode, data)
            }

            10999 -> {
                // The data intent is passed to DynamicFeatureManager only when it is non-null.
                data?.let { DynamicFeatureManager.onActivityResult(it) }
                (rnGameController as? MecController)?.onHostActivityResult(requestCode, resultCode, data)
            }

            100 -> {
                // Request code 100 goes to its dedicated utility handler first, then to the
                // controller.
                TrueCallerUtility.onActivityResult(requestCode, resultCode, data)
                (rnGameController as? MecController)?.onHostActivityResult(requestCode, resultCode, data)
            }
            else -> (rnGameController as? MecController)?.onHostActivityResult(requestCode, resultCode, data)
        }
    }

    @Deprecated(
        "Deprecated in Java",
        ReplaceWith(
            "super.onBackPressed()",
            "androidx.appcompat.app.AppCompatActivity",
        ),
    )
    /**
     * When a React instance exists, the press goes to JavaScript, which calls
     * invokeDefaultOnBackPressed if it does not handle it; without one, the task is finished
     * directly.
     */
    override fun onBackPressed() {
        Logger.d(TAG, "onBackPressed")
        val reactInstanceManager = mReactInstanceManager
        if (reactInstanceManager != null) {
            reactInstanceManager.onBackPressed()
        } else {
            super.onBackPressed()
            finishAffinity()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        Logger.d(TAG, "onConfigurationChanged")
        super.onConfigurationChanged(newConfig)
        // Forces portrait on every configuration change, whatever orientation the change
        // requested.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The check runs before super.onCreate, so on an unsupported install the user is sent to
        // the store and the process exits before any UI or React setup.
        if (!isThemeResourcesAvailable()) {
            FirebaseCrashlytics.getInstance().recordException(
                Throwable("App Not Supported. Please download from PlayStore"),
            )
            Logger.d(TAG, "theme res not available")

            Toast.makeText(
                KrakenApplication.getApplicationContext(),
                "App Not Supported. Please download from PlayStore.",
                Toast.LENGTH_SHORT,
            ).show()
            NativeUtil.redirectUserToPlayStore(packageName)
            finishAffinity()
            System.exit(0)
        }
        // Passing null instead of savedInstanceState stops the framework from restoring saved
        // state; recreation is handled by checkSystemInitiatedAppRestart instead.
        super.onCreate(null)
        setSplashThemeBasedOnGame()
        FirebaseCrashlytics.getInstance().log("RNActivity::onCreate")
        checkSystemInitiatedAppRestart(savedInstanceState)
        ReactNativeExceptionHandlerModule.setNativeExceptionHandler(RNExceptionHandlerImpl())
        KrakenApplication.setCurrentActivity(this)
        RNCoreCommunicator.initMainAppCommunicator()
        NativeUtil.setActiveFlavorToMEC()
        KrakenApplication.updateRuntimeVar("channelId", 2003)
        sendAppOpenEvent()
        // Must precede getBundleData and the splash launch, since it creates rnGameController; the
        // splash call is skipped when setup failed and left the controller null.
        setupComponents()
        getBundleData()
        sendAppSwitchEvent(intent.extras)
        rnGameController?.launchSplashBasedOnPushNotification(intent)

        setStatusBarColorAtFirstLaunching()
        Logger.d("DL_Text", "onCreate end")
    }

    /**
     * Teardown order is controller, then unmounting the root view, then destroying the React host;
     * any exception is swallowed so that super.onDestroy always runs.
     */
    override fun onDestroy() {
        FirebaseCrashlytics.getInstance().log("RNActivity::onDestroy")
        try {
            (rnGameController as? MecController)?.onHostActivityDestroy()
            reactRootView?.unmountReactApplication()
            reactRootView = null
            val reactInstanceManager = mReactInstanceManager
            reactInstanceManager?.onHostDestroy(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * Re-registers this activity as current and in the activity stack, re-reads the activity
     * intent's extras, and lets the controller react to the delivered intent.
     */
    override fun onNewIntent(intent: Intent) {
        Logger.d(TAG, "onNewIntent")
        super.onNewIntent(intent)
        KrakenApplication.setCurrentActivity(this)
        KrakenApplication.addActivityInStack(this)

        Logger.d("DL_test", "navigateToLobbyViaNewIntent")
        getBundleData()
        rnGameController?.onNewIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        val reactInstanceManager = mReactInstanceManager
        reactInstanceManager?.onHostPause(this)
    }

    override fun onResume() {
        super.onResume()
        FirebaseCrashlytics.getInstance().log("RNActivity::onResume")
        // Both flags are reset on every resume, and channelId is written again with the value also
        // set in onCreate.
        KrakenApplication.updateRuntimeVar("isPokerDLJourney", false)
        KrakenApplication.updateRuntimeVar("FROM_POKER_TO_RC_WEBVIEWS", false)
        KrakenApplication.setCurrentActivity(this)
        KrakenApplication.addActivityInStack(this)
        KrakenApplication.updateRuntimeVar("channelId", 2003)

        val reactInstanceManager = mReactInstanceManager
        if (reactInstanceManager != null) {
            // Passing this as the back-button handler is what lets React call
            // invokeDefaultOnBackPressed.
            reactInstanceManager.onHostResume(this, this)
        }
    }

    /**
     * The restartApp flag is read back by checkSystemInitiatedAppRestart when the system recreates
     * this activity.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Logger.d(TAG, "RNActivity  onSaveInstanceState :: adding restart key for when activity is restarted")
        outState.putBoolean("restartApp", true)
    }

    override fun onStart() {
        super.onStart()
        NativeUtil.initDataSet()
    }

    private fun sendAppOpenEvent() {
        Logger.d(TAG, "sendAppOpenEvent")
        val NAEProperties = NativeUtil.getAnalyticsMetadata(this, "")
        AnalyticsUtil.sendAnalyticsEvent(
            "clickStreamData",
            AnalyticsUtil.createAnalyticsPayload(
                AnalyticsUtil.generateAnalyticsEventData(
                    "app_open",
                    "appload_app_click",
                    NAEProperties,
                    "appload_app_click",
                ),
            ),
        )
        // Marks the launch as coming from the splash path for other readers of the runtime
        // variables.
        KrakenApplication.updateRuntimeVar("isLaunchedFromSplashScreen", true)
    }

    private fun sendAppSwitchEvent(extras: Bundle?) {
        // The event is only sent for builds where FlavorManager.isAnyRCFlavor is true, and only
        // when the intent carried extras.
        if (FlavorManager.isAnyRCFlavor()) {
            Logger.d(TAG, "MEC secondary build, switch fired from onCreate")
            if (extras != null) {
                NativeUtil.sendNAEEventForAppSwitch(extras)
            }
        }
    }

    private fun sendAnalytics(
        eventName: String,
        pageName: String,
        fromScreen: String,
    ) {
    }

    /**
     * Computes the diagonal in inches from pixel size and per-axis density. For example, 1080 x
     * 1920 pixels at 420 dpi on both axes gives 2.571 and 4.571 inches, and sqrt(6.61 + 20.90) is
     * about 5.25.
     */
    private fun setScreenSize() {
        Logger.d(TAG, "setScreenSize")
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val width = dm.widthPixels
        val height = dm.heightPixels
        val dm_Width = width.toDouble() / dm.xdpi
        val dm_Height = height.toDouble() / dm.ydpi
        val screenInches = sqrt(Math.pow(dm_Width, 2.0) + Math.pow(dm_Height, 2.0)) // inch size
        mScreenSize = screenInches
    }

    /**
     * A null constant or one other than 1 and 2 gets a MecController with app-specific window
     * settings, 2 gets a MecController without them, and 1 gets a PlayCircleController. A missing
     * key defaults to 2 upstream, but null extras pass null here and so reach the settings branch.
     */
    private fun setUpController(Game_Constant: Int?): GameController {
        Logger.d(TAG, "setUpController")
        if (Game_Constant == null || Game_Constant != 1) {
            if (Game_Constant == null || Game_Constant != 2) {
                val controller = MecController()
                controller.appSpecificSettings(window, applicationContext)
                return controller
            }
            return MecController()
        } else {
            return PlayCircleController()
        }
    }

    /**
     * The root view exists before the instance manager is fetched, and the JS app starts with no
     * initial properties.
     */
    private fun setUpReactView() {
        Logger.d(TAG, "setUpReactView")
        reactRootView = ReactRootView(this)
        val reactInstanceManager = rnGameController?.getReactInstanceManager(this)
        mReactInstanceManager = reactInstanceManager
        val rootView = reactRootView
        if (rootView != null) {
            val moduleName = rnGameController?.getModuleName()
            // Attach the root view to the React instance and start the JS application
            Trace.beginSection("startReactApplication")
            try {
                rootView.startReactApplication(reactInstanceManager, moduleName, null)
            } finally {
                // Closing the trace in finally keeps the section balanced even if
                // startReactApplication throws.
                Trace.endSection()
            }
        }
        setContentView(reactRootView)
        // From here on, React Native error screens open RNExceptionActivity.
        ReactNativeExceptionHandlerModule.replaceErrorScreenActivityClass(RNExceptionActivity::class.java)
    }

    /**
     * Order matters: native libraries must be loadable before the React view starts, and the setup
     * string and the controller must exist first. Any exception is only logged, which can leave
     * the controller null and no content view set.
     */
    private fun setupComponents() {
        Logger.d(TAG, "setupComponents")
        try {
            com.facebook.soloader.SoLoader.init(this, false)
            prependDynamicRNSOSource(this)
            FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID")
            FacebookSdk.sdkInitialize(this)
            setScreenSize()
            val extra = intent.extras
            // The key defaults to 2 when absent; appType is null only when the intent has no
            // extras at all.
            val appType = extra?.getInt("GAME_CONTROLLER_CONSTANT", 2)
            setupServer()
            rnGameController = setUpController(appType)
            setUpReactView()
        } catch (ex: Exception) {
            CrashlyticsUtility.logException(ex)
        }
    }

    private fun setupServer() {
        Logger.d(TAG, "setupServer")
        val extras = intent.extras
        val setupString = extras?.getString("setup_string")
        // Only a present value is written, so an earlier setup_string in the runtime variables is
        // kept when the intent lacks one.
        if (setupString != null) {
            KrakenApplication.runtimeVars["setup_string"] = setupString
        }
    }

    private fun startKeepAliveServiceForUnityProcess() {
        Logger.d(TAG, "startKeepAliveServiceForUnityProcess")
        try {
            Logger.d(TAG, "startKeepAliveServiceForUnityProcess")
            // The Handler is bound to the calling thread's looper, and the service start is posted
            // to run 2000 ms later.
            val handler = Handler()
            val runnable =
                Runnable {
                    startService(Intent(this, KeepAliveService::class.java))
                }
            handler.postDelayed(runnable, 2000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        // Installs split-module code and resources into this activity's context before onCreate,
        // so split-delivered classes are reachable; the boolean result is only logged.
        val isInstalled = com.google.android.play.core.splitcompat.SplitCompat.install(this)
        Logger.e("DFM", "RNActivity installation - $isInstalled")
    }

    companion object {
        const val TAG = "RNActivity"
    }
}
