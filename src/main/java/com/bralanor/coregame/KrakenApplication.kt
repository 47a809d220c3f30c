/*
 * Bootstraps the app process and keeps process-wide state that other code reads through the
 * companion object. onCreate runs a fixed sequence: flavor setup, context capture, optional native
 * library load, connectivity receiver, runtime variables, notification and analytics modules,
 * payment prefetch, lifecycle callback registration, cached config restore and an asynchronous
 * Firebase instance id fetch. The nested lifecycle callbacks keep activityStack, deepLinkActivity
 * and webviewActivity in step with activities being created and destroyed. handleUrl reads that
 * stack to decide whether an incoming link starts a new task or goes to the top activity.
 * runtimeVars is a shared map that earlier onCreate steps fill and later steps read, so the order
 * of those steps matters.
 */
package com.bralanor.coregame

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.app.Notification
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle

import androidx.multidex.MultiDexApplication

import com.facebook.soloader.SoLoader
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.DeepLinkActivity
import com.bralanor.coregame.common.deeplink.handler.DeeplinkHandlerActivity
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.dynamicasset.DynamicAssetUtility
import com.bralanor.coregame.common.model.payload.AppLaunchDeepLinkData
import com.bralanor.coregame.common.model.payload.DeeplinkPayload
import com.bralanor.coregame.common.receiver.TrackNotification
import com.bralanor.coregame.common.utility.contants.AppConstants
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.timer.TimerUtility
import com.bralanor.coregame.common.utility.zk.ZKUtil
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.coregame.unitymodule.AddCashPermissionActivity
import com.bralanor.pganalytics.communication.PGAnalyticsEventHandler
import com.bralanor.pganalytics.utils.PGAnalyticsConfiguration
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgnotification.communication.PGNotificationEventHandler
import com.bralanor.pgnotification.configuration.CommonNotificationConfig
import com.bralanor.pgnotification.configuration.NotificationConfig
import com.bralanor.pgwebview.ui.FullscreenWebviewActivity
import com.bralanor.pgwebview.ui.OverlayWebviewActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

import com.google.android.play.core.splitcompat.SplitCompat

import `in`.juspay.services.HyperServices

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import startup.AppInitializer

import org.json.JSONObject

/**
 * The companion holds Activity references in static fields; the lifecycle callbacks drop
 * deepLinkActivity, stack entries and webviewActivity when those activities are destroyed.
 */
@SuppressLint("StaticFieldLeak")
class KrakenApplication : MultiDexApplication(), ConnectionStatusReceiver.ConnectivityListener {

    /**
     * This single instance is registered in onCreate, after the modules are initialised.
     */
    private val activityLifecycleCallbacks = ActivityLifecycleCallbacks()
    /**
     * Lives as long as the application object and runs the instance id fetch and the payment
     * prefetch off the main thread, so onCreate does not wait on them.
     */
    private val coroutineScope= CoroutineScope(Dispatchers.IO)

    class ActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

        // Matches by substring of the class name, so any activity whose class name contains
        // "DeepLinkActivity" is treated as the deep link activity and kept out of activityStack.
        private fun isDeepLinkActivity(activity: Activity): Boolean{
            val classNameStr = activity.componentName.className
            return classNameStr.contains("DeepLinkActivity")
        }

        // Deep link activities go only into deepLinkActivity; every other activity is appended to
        // activityStack, so the stack reflects creation order.
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            FirebaseCrashlytics.getInstance().log("onActivityCreated:: " + activity.javaClass.simpleName);
            Logger.d(TAG, "onActivityCreated:: " + activity.javaClass.simpleName)
            if(isDeepLinkActivity(activity)){
                deepLinkActivity = activity
            }
            else {
                // A webview activity is both remembered in webviewActivity and added to the stack;
                // a later webview overwrites the field.
                if (activity is FullscreenWebviewActivity || activity is OverlayWebviewActivity) {
                    Logger.d(TAG,"webviewActivity")
                    webviewActivity = activity
                }
                activityStack.add(activity)
            }
        }

        // The started, resumed, paused, stopped and save-state callbacks only write breadcrumbs to
        // Crashlytics and the logger and change no tracked state.
        override fun onActivityStarted(activity: Activity) {
            Logger.d(TAG, "onActivityStarted:: " + activity.javaClass.simpleName)
            FirebaseCrashlytics.getInstance().log("onActivityStarted:: " + activity.javaClass.simpleName);
        }

        override fun onActivityResumed(activity: Activity) {
            FirebaseCrashlytics.getInstance().log("onActivityResumed:: " + activity.javaClass.simpleName);
            Logger.d(TAG, "onActivityResumed:: " + activity.javaClass.simpleName)
        }

        override fun onActivityPaused(activity: Activity) {
            FirebaseCrashlytics.getInstance().log("onActivityPaused:: " + activity.javaClass.simpleName);
            Logger.d(TAG, "onActivityPaused:: " + activity.javaClass.simpleName)
        }

        override fun onActivityStopped(activity: Activity) {
            Logger.d(TAG, "onActivityStopped:: " + activity.javaClass.simpleName)
            FirebaseCrashlytics.getInstance().log("onActivityStopped:: " + activity.javaClass.simpleName);
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            Logger.d(TAG, "onActivitySaveInstanceState:: " + activity.javaClass.simpleName)
            FirebaseCrashlytics.getInstance().log("onActivitySaveInstanceState:: " + activity.javaClass.simpleName);
        }

        // Mirrors onActivityCreated: a deep link activity only clears deepLinkActivity, while any
        // other activity is removed from the stack before the checks below.
        override fun onActivityDestroyed(activity: Activity) {
            FirebaseCrashlytics.getInstance().log("onActivityDestroyed:: " + activity.javaClass.simpleName);
            Logger.d(TAG, "onActivityDestroyed:: " + activity.javaClass.simpleName)
            if(isDeepLinkActivity(activity))
                deepLinkActivity = null
            else {
                activityStack.remove(activity)
                if (activity is FullscreenWebviewActivity || activity is OverlayWebviewActivity) {
                    // The scan runs after the removal, so webviewActivity is cleared only when no
                    // webview activity is left; if one remains, the field keeps its current value.
                    var webviewPresent = false
                    for (a in activityStack) {
                        if (a is FullscreenWebviewActivity || a is OverlayWebviewActivity) {
                            webviewPresent = true
                        }
                    }

                    if (!webviewPresent)
                        webviewActivity = null
                }
                // Deep link data is dropped only once every tracked activity is gone and no rummy
                // game is running, so a pending link survives while any screen is still alive.
                if((activityStack.size ==0) && !NativeUtil.isRummyGameRunning()){
                    Logger.d(TAG, "Clearing DL data")
                    DeepLinkRepository.clearInstance()
                }
            }
        }
    }

    companion object{

        /**
         * Log tag shared by the lifecycle callbacks and the application methods.
         */
        const val TAG = "KrakenApplication"
        var deepLinkActivity : Activity? = null
        /**
         * The explicit JVM names give the generated property accessors names that differ from the
         * hand-written getX/setX functions below, which would otherwise have identical JVM
         * signatures and fail to compile.
         */
        @get:JvmName("currentActivityValue") @set:JvmName("currentActivityValue")
        var currentActivity: Activity? = null
        @get:JvmName("webviewActivityValue")
        var webviewActivity : Activity? = null
        /**
         * Kept statically so registerConnectionReceiver can unregister an earlier instance before
         * registering a new one.
         */
        var connectionStatusReceiver: ConnectionStatusReceiver? = null
        @get:JvmName("addCashPermissionValue")
        var addCashPermission = false
        @get:JvmName("addCashPermissionActivityValue")
        var addCashPermissionActivity : AddCashPermissionActivity? = null

        /**
         * Ordered oldest to newest; handleUrl treats the last element as the top activity and an
         * empty list as no running UI.
         */
        @get:JvmName("activityStackValue")
        val activityStack = ArrayList<Activity>()
        /**
         * Process-wide key/value store; onCreate seeds it and initModules reads the seeded values
         * back.
         */
        @get:JvmName("runtimeVarsValue")
        val runtimeVars = HashMap<String, Any>()
        /**
         * Assigned in onCreate after AppInitializer.initialize; any read before that assignment
         * throws UninitializedPropertyAccessException.
         */
        lateinit var mAppContext : KrakenApplication

        /**
         * Evaluated once when the companion is initialised, not on each read.
         */
        @get:JvmName("isPlaystoreBuildValue")
        var isPlaystoreBuild = FlavorManager.isAnyPSBuild()

        private val pgEventBus = PGEventBus()

        /**
         * Removing first moves an existing entry to the end instead of duplicating it, e.g. [A, B,
         * C] with A added again becomes [B, C, A].
         */
        fun addActivityInStack(activity: Activity) {
            removeActivityInStack(activity)
            activityStack.add(activity)
        }
        fun removeActivityInStack(activity: Activity) {
            activityStack.remove(activity)
        }
        fun updateRuntimeVar(key: String, value: Any) {
            runtimeVars.put(key, value)
        }
        fun getApplicationContext() = mAppContext
        /**
         * Replaces the session map with a new empty one rather than clearing the old map, so code
         * still holding the old map keeps its contents.
         */
        fun clearSessionVars(){
            runtimeVars.put("userSessionVars", HashMap<String, Any>())
        }
        fun getEventBus(): PGEventBus = pgEventBus

        fun isLogsEnabled(): Boolean = BuildConfig.IS_LOGS_ENABLED

        fun isMECBuild(): Boolean = FlavorManager.isAnyMECFlavor()

        // Kotlin callers use both the property form and the get/is form of these members.
        fun getCurrentActivity() = currentActivity
        fun setCurrentActivity(activity: Activity?) { currentActivity = activity }
        fun getWebviewActivity() = webviewActivity
        fun getAddCashPermission() = addCashPermission
        fun getAddCashPermissionActivity() = addCashPermissionActivity
        fun getActivityStack() = activityStack
        fun getRuntimeVars() = runtimeVars
        fun isPlaystoreBuild() = isPlaystoreBuild
        val applicationContext @JvmName("applicationContextValue") get() = mAppContext
        val eventBus @JvmName("eventBusValue") get() = pgEventBus
        val isMECBuild @JvmName("isMECBuildValue") get() = isMECBuild()
        val isLogsEnabled @JvmName("isLogsEnabledValue") get() = isLogsEnabled()

        private fun isHostOf(uri: Uri, domain: String): Boolean {
            val host = uri.host ?: return false
            return host.equals(domain, ignoreCase = true) || host.endsWith(".$domain", ignoreCase = true)
        }

        /**
         * Links for any host other than the two domains are ignored. With no tracked activity a
         * new task is started; otherwise the link is forwarded to the top activity only when it
         * can take it.
         */
        fun handleUrl(inputUrl: Uri){
            val rcHost = isHostOf(inputUrl, "tablegames.example")
            val m11Host = isHostOf(inputUrl, "fantasyarena.example")
            if(rcHost || m11Host) {
                // Cold path: the RC flavor opens the Unity entry intent and all other flavors open
                // the RN intent.
                if (activityStack.size == 0) {
                    val intent =
                        if (FlavorManager.isAnyRCFlavor()) DynamicFeatureCommunicator.getUnityIntent()
                        else DynamicFeatureCommunicator.getRNIntent()
                    // Table game links and reset-password links are passed as intent data; other
                    // fantasy links are wrapped as a JSON extra.
                    if (rcHost) {
                        intent.data = inputUrl
                    } else if (m11Host) {
                        if (NativeUtil.isResetPasswordUrl(inputUrl.toString()))
                            intent.data = inputUrl
                        else {
                            // Builds a launch object with source "DL" whose payload carries the
                            // full URL as landingPageURL, serialised with Gson under
                            // "deepLinkData".
                            val payload = DeeplinkPayload()
                            payload.landingPageURL = inputUrl.toString()

                            val appLaunchDeepLinkData = AppLaunchDeepLinkData()
                            appLaunchDeepLinkData.source = "DL"
                            appLaunchDeepLinkData.payload = payload

                            intent.putExtra("deepLinkData", com.google.gson.Gson().toJson(appLaunchDeepLinkData))
                        }
                    }
                    // Required because the activity is started from the application context, which
                    // has no task of its own.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    getApplicationContext().startActivity(intent)
                } else {
                    // The last stack entry is used; nothing happens unless it implements
                    // DeeplinkHandlerActivity, accepts the URL and reports it is running.
                    val currentActivity = activityStack[activityStack.size - 1]
                    (currentActivity as? DeeplinkHandlerActivity)?.run {
                        if (canHandleUrl(inputUrl) && isRunning()) {
                            val intent = Intent().apply {
                                component = currentActivity.componentName
                                action = Intent.ACTION_VIEW
                                // Re-targets the same component so the existing instance is
                                // brought forward rather than a new task being created.
                                flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                                if (rcHost)
                                    data = inputUrl
                                else if (m11Host) {
                                    if (NativeUtil.isResetPasswordUrl(inputUrl.toString()))
                                        data = inputUrl
                                    else if (DynamicFeatureCommunicator.checkIfRNActivity(currentActivity)) {
                                        putExtra("deepLinkData", inputUrl.toString())
                                        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    }
                                }
                            }
                            currentActivity.startActivity(intent)
                        }
                    }
                }
            }
        }
    }

    /**
     * The flavor is initialised first because updateChannelId, initNotificationModule and
     * initModules all branch on it.
     */
    override fun onCreate() {
        super.onCreate()
        FlavorManager.initialize()
        TimerUtility.setTimeStamp()
        AppInitializer.initialize(this)
        mAppContext = this
        // Runs after mAppContext is set, and only loads the native library in builds that do not
        // bundle it.
        checkAndloadSo()
        CrashlyticsUtility.logError("KrakenApplication:: onCreate")
        // Registered before the modules start, so connectivity changes reach this class's listener
        // from the start.
        registerConnectionReceiver()
        updateChannelId()

        // Each value equals its key; initModules casts these entries to String, so without them
        // that cast fails on null and module setup throws.
        updateRuntimeVar("tpg_poker", "tpg_poker")
        updateRuntimeVar("tpg_ludo", "tpg_ludo")
        updateRuntimeVar("bot_events", "bot_events")

        initializeSharedPreference()
        initModules()
        juspayPrefetch()
        Logger.d(TAG, "oncreate")


        // Activities created after this point are tracked in activityStack and the deep
        // link/webview fields.
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        setConfigCacheData()
        fetchFirebaseAppInstanceId()
    }
    private fun initializeSharedPreference() {
        PreferenceManager.getInstance()
    }

    /**
     * The Task listener is added from the IO coroutine, and the result is written to runtimeVars
     * and preferences when the task completes.
     */
    private fun fetchFirebaseAppInstanceId() {
        coroutineScope.launch {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(this@KrakenApplication)
            firebaseAnalytics.appInstanceId.addOnCompleteListener(OnCompleteListener { task ->
                if (task.isSuccessful) {
                    Logger.d(TAG, "firebase_app_instance_id = " + task.result)
                    // A null result is stored as an empty string; a null or blank result is also
                    // reported to Crashlytics as a non-fatal error.
                    updateRuntimeVar("firebase_app_instance_id", task.result ?: "")
                    PreferenceManager.getInstance()?.setFirebaseAppInstanceId(task.result ?: "")
                    if (task.result.isNullOrBlank()) {
                        FirebaseCrashlytics.getInstance()
                            .recordException(Throwable("FIREBASE_APP_INSTANCE_ID_ERROR: firebase_app_instance_id is: ${task.result}"))
                    }
                } else {
                    FirebaseCrashlytics.getInstance()
                        .recordException(Throwable("FIREBASE_APP_INSTANCE_ID_ERROR: Failed to fetch firebase_app_instance_id: ${task.exception}"))
                    Logger.d(TAG, "instance_id = ${task.isSuccessful}")
                }
            })
        }
    }

    /**
     * Loads the Unity native library when it is not bundled with the app and has been downloaded.
     * */
    private fun checkAndloadSo() {
        // Loads only when the library is not bundled and the downloaded copy is present; otherwise
        // it just logs.
        if (!BuildConfig.IS_UNITY_SO_BUNDLED && DynamicAssetUtility.isSODownloaded()) {
            Logger.d(TAG, "checkAndloadSo:: Loading")
            FirebaseCrashlytics.getInstance().log("KrakenApplication::checkAndloadSo:: SoLoader INIT")
            SoLoader.init(this, false)
            FirebaseCrashlytics.getInstance().log("KrakenApplication::checkAndloadSo:: Unity So Load Started")
            NativeUtil.loadNativeFile(this, "unity")
        } else Logger.d(TAG, "checkAndloadSo:: Not Downloaded/Non-ASR Build")
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // attachBaseContext runs before onCreate, so SplitCompat is installed before any
        // onCreate step.
        SplitCompat.install(this)
    }

    /**
     * The RC flavor gets the RC channel id and every other flavor gets the MEC channel id, both
     * stored under "channelId".
     */
    private fun updateChannelId(){
        if(FlavorManager.isAnyRCFlavor()) updateRuntimeVar("channelId", AppConstants.RC_APP_CHANNEL_ID) else updateRuntimeVar("channelId", AppConstants.MEC_APP_CHANNEL_ID)
    }

    /**
     * Unregistering a receiver that is not registered throws; the catch only prints the error, so
     * a fresh receiver is still created and registered.
     */
    private fun registerConnectionReceiver() {
        Logger.d(TAG, "registerConnectionReceiver")
        try {
            val receiver = connectionStatusReceiver
            if (receiver != null) {
                unregisterReceiver(receiver);
                connectionStatusReceiver = null;
            }
        } catch (e: Exception) {
            e.printStackTrace();
        }
        connectionStatusReceiver = ConnectionStatusReceiver(this);
        // Listens for the connectivity broadcast and calls back networkConnected or
        // networkDisconnected on this instance.
        registerReceiver(connectionStatusReceiver, IntentFilter( ConnectivityManager.CONNECTIVITY_ACTION))
    }

    /**
     * Notification setup runs before analytics; both modules receive the same event bus from
     * getEventBus.
     */
    private fun initModules(){
        try{
            initNotificationModule()

            val eventBus = getEventBus()
            // Keys are the build flavor name plus the three product names seeded in onCreate, each
            // mapped to its analytics endpoint.
            val analyticsUrlMap = hashMapOf(
                FlavorManager.getBuildFlavor() to UrlUtility.getMecAnalyticsUrl(),
                runtimeVars["tpg_poker"] as String to UrlUtility.getTpgAnalyticsPoker(),
                runtimeVars["tpg_ludo"] as String to UrlUtility.getTpgAnalyticsLudo(),
                runtimeVars["bot_events"] as String to UrlUtility.getBotAnalyticsUrl()
            )

            // Serialised as a JSON string and passed as the extra network headers for analytics
            // requests.
            val objectAdditionalHeader = JSONObject().apply {
                put("User-Agent", "")
                put("origin", "")
                put("geoLocState", "")
            }
            val analyticsConfig = PGAnalyticsConfiguration(
                minTimeInterval = 2,                            //Log level
                maxTimeInterval = 15,                          //Total number of events queued for batching Events/Batch size
                clickStreamEndPoint = "",                      //Interval for sending the batch
                batchSize = 5,                          //Total number of event retry attempts
                strategy = "BATCH",                 //Event streaming type
                urlProductMap = analyticsUrlMap,             //Map of logicalNames and their corresponding analytics Url
                networkHeaderMap = objectAdditionalHeader.toString() //Additional headers to be sent along with the request
            )
            // The handler gets the application context, the configuration, the shared event bus
            // and the log switch from BuildConfig.
            PGAnalyticsEventHandler(this, analyticsConfig, eventBus, isLogsEnabled())

        }finally {}
    }

    /**
     * Picks flavor-specific notification channel details and icons, then builds the notification
     * handler with settings shared by both flavors.
     */
    private fun initNotificationModule() {
        if (FlavorManager.isAnyRCFlavor()) {
            // The RC configuration passes null for the sound, while the other flavor passes an
            // android.resource URI to a raw sound in this package.
            NotificationConfig(
                "100",
                "TableGames",
                "General notifications",
                longArrayOf(0, 0),
                Notification.VISIBILITY_PRIVATE,
                R.drawable.rc_logo_transparent,
                R.drawable.ic_launcher,
                "Message from tablegames.example", null
            )
        } else {
            NotificationConfig(
                "100",
                "FantasyArena",
                "General notifications",
                longArrayOf(0, 0),
                Notification.VISIBILITY_PRIVATE,
                R.drawable.reverie_logo_transparent,
                R.drawable.ic_reverie_launcher,
                "Message from fantasyarena.example",
                Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + packageName + "/" + R.raw.everblaze_cont)
            )
        }.also { notificationConfig ->
            val commonNotificationConfig = CommonNotificationConfig(
                "UnityActivity",
                "registration_id_2",
                emitEventOnReceiveToken = FlavorManager.isAnyRCFlavor(),
                storeTokenInSharedPref = true
            )
            // The FCM token event goes to the Unity callback in RC builds and to the RN callback
            // otherwise; only RC builds emit it on token receipt, and both flavors store the token
            // in preferences.
            val eventInfo =
                if (FlavorManager.isAnyRCFlavor()) EventInfo("FCM_TOKEN", "unity_native_callback")
                else EventInfo("FCM_TOKEN", "rn_native_callback")
            // Notification taps are routed to DeepLinkActivity and tracking goes to
            // TrackNotification.
            PGNotificationEventHandler(
                "fcm", notificationConfig,
                DeepLinkActivity::class.java,
                TrackNotification::class.java,
                this,
                commonNotificationConfig,
                eventInfo,
                getEventBus()
            )
        }

    }

    /**
     * Builds {"payload": {"clientId": ...}, "service": "in.juspay.hyperapi"} and prefetches on the
     * IO scope; any exception is printed and does not stop startup.
     */
    private fun juspayPrefetch(){
        coroutineScope.launch {
            val initiateObj = JSONObject()
            val initiatePayload = JSONObject()
            try {
                initiatePayload.put("clientId", "YOUR_JUSPAY_CLIENT_ID")
                initiateObj.put("payload", initiatePayload)
                initiateObj.put("service", "in.juspay.hyperapi")
                HyperServices.preFetch(this@KrakenApplication, initiateObj)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Restores cached configuration from preferences so ZKUtil has data before any fresh
     * configuration arrives.
     */
    private fun setConfigCacheData(){
        val sharedPref = getSharedPreferences("com.rummycircle.xml", Context.MODE_PRIVATE);
        val configJsonCache = sharedPref?.getString("configJsonCache", "").orEmpty()
        // A missing or blank cache is skipped rather than handed to ZKUtil.
        if(!configJsonCache.isBlank()){
            ZKUtil.setZKData(configJsonCache)
        }
    }

    /**
     * Both connectivity callbacks only log here.
     */
    override fun networkConnected() {
        Logger.d(TAG, "networkConnected")
    }

    override fun networkDisconnected() {
        Logger.d(TAG, "networkDisconnected")
    }

    /**
     * Reports low memory to the logger and to Crashlytics; nothing is freed here.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        Logger.e(TAG, "onLowMemory :: Memory is Low in Kraken Application Called ...")
        CrashlyticsUtility.logError("onLow Memory Called on Kraken Application...")
    }

    /**
     * Instance accessor that returns the same shared list as the companion's activityStack, not a
     * copy.
     */
    fun getActivityStack(): ArrayList<Activity> {
        return activityStack
    }
}
