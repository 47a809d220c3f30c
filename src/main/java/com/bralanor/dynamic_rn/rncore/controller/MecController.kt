/*
 * Hosts a React Native lobby: it builds a ReactInstanceManager with a fixed package list, a Hermes
 * executor and a JS bundle taken from an asset pack or from CodePush. It then turns incoming
 * intents into messages for the JS layer through RNCommunicationModule.sendInfoToRNLayer. Each
 * message is a NativeToJSHandlerModel with a key and a payload, serialized by Gson.
 * getReactInstanceManager must run before the other activity-based methods, because it is the only
 * place that stores the activity they use. Shared state lives in KrakenApplication's process-wide
 * runtime vars, whose switch and logout flags are read and cleared here, and in the deep-link
 * string served by getDeepLinkData.
 */
package com.bralanor.dynamic_rn.rncore.controller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.airbnb.android.react.lottie.LottiePackage
import com.dylanvann.fastimage.FastImageViewPackage
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.bridge.JavaScriptExecutorFactory
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.common.LifecycleState
import com.facebook.soloader.SoLoader
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.assetdelivery.AssetDeliveryManager
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.enums.Screen
import com.bralanor.coregame.common.model.enums.ScreenType
import com.bralanor.coregame.common.model.payload.DeeplinkPayload
import com.bralanor.coregame.common.model.payload.NativeToJSHandlerModel
import com.bralanor.coregame.common.model.payload.PushNotificationDeepLinkPayload
import com.bralanor.coregame.common.upgrade.InAppUpdate
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.general.RoutingManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.coregame.unitymodule.comm.bridge.GameIdentifierBridge
import com.bralanor.dynamic_rn.communications.complex.routers.processdeeplink.AppLaunchDeepLinkData
import com.bralanor.dynamic_rn.rncore.reverie.rnbridge.NativeCommunicationPackage
import com.bralanor.dynamic_rn.rncore.reverie.rnbridge.RNCommunicationModule
import com.bralanor.dynamic_rn.rncore.reverie.view.CustomWebViewPackage
import com.bralanor.dynamic_rn.utility.setSplashThemeBasedOnGame
import com.bralanor.dynamic_rn.utility.setStatusBarColorBasedOnGame
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.horcrux.svg.SvgPackage
import com.microsoft.codepush.react.CodePush
import com.microsoft.codepush.react.CodePushNotInitializedException
import com.shopify.reactnative.flash_list.ReactNativeFlashListPackage
import com.swmansion.reanimated.ReanimatedPackage
import org.json.JSONObject

class MecController : GameController, Screen {

    /**
     * Holds the raw "deepLinkData" extra seen by launchSplashBasedOnPushNotification. It is
     * cleared to "" when that extra or the whole bundle is missing, and by resetDeepLinkData.
     */
    private var mDeepLinkData: String = ""

    /**
     * Set only at the end of getReactInstanceManager, after build(). Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var reactInstanceManager: ReactInstanceManager

    /**
     * Assigned in getReactInstanceManager. showWebView, checkGooglePlayAppUpdate,
     * launchSplashBasedOnPushNotification and navigateToLobbyViaNewIntent all depend on that call
     * having happened first.
     */
    private lateinit var activity: Activity

    /**
     * Stays null until checkGooglePlayAppUpdate runs, so the host-activity result and destroy
     * forwards do nothing before then.
     */
    private var inAppUpdate: InAppUpdate? = null

    /**
     * A fresh factory is made on each read. The native library lookup only feeds Crashlytics
     * diagnostics; whatever it finds, a HermesExecutorFactory is returned.
     */
    private val javaScriptExecutorFactory: JavaScriptExecutorFactory
        get() {
            var libJsiPath: String? = null
            var libReactRenderGraphicsPath: String? = null
            try {
                libJsiPath = SoLoader.getLibraryPath("libjsi.so")
                libReactRenderGraphicsPath = SoLoader.getLibraryPath("libreact_render_graphics.so")
                FirebaseCrashlytics.getInstance().log("libJsiPath = $libJsiPath | libReactRenderGraphicsPath = $libReactRenderGraphicsPath")
                // Either path can come back null. That case is recorded as a non-fatal exception,
                // not thrown, so building continues.
                if (libJsiPath == null || libReactRenderGraphicsPath == null) {
                    FirebaseCrashlytics.getInstance().recordException(Throwable("So Not Found: libJsiPath is $libJsiPath | libReactRenderGraphicsPath is $libReactRenderGraphicsPath"))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            return com.facebook.hermes.reactexecutor.HermesExecutorFactory()
        }

    /**
     * For asset-delivery builds it prefers the bundle inside the "dynamicRNAssetPack" pack. If
     * that path is null it logs an error and falls through to CodePush's copy of the same bundle
     * name, which can throw CodePushNotInitializedException.
     */
    @Throws(CodePushNotInitializedException::class)
    private fun getMECBundleName(): String {
        val isAssetDelivery = AssetDeliveryManager.isAssetDeliveryBuild()
        if (isAssetDelivery) {
            val bundleFilePath = AssetDeliveryManager.getAbsoluteAssetPath("dynamicRNAssetPack",
                "myC.android.bundle")
            if (bundleFilePath != null) {
                return bundleFilePath
            } else {
                CrashlyticsUtility.logError("Bundle Not found!")
            }
        }
        // Non-asset-delivery builds always take this path.
        return CodePush.getJSBundleFile("myC.android.bundle")
    }

    /**
     * Stores the activity, assembles the package list and picks how the bundle is loaded. It also
     * flips runtime vars that mark this launch as not the first MEC launch and as launched from
     * the splash screen.
     */
    override fun getReactInstanceManager(activity: AppCompatActivity): ReactInstanceManager {
        this.activity = activity
        return ReactInstanceManager.builder()
            .setApplication(activity.application)
            .setCurrentActivity(activity)
            .addPackage(com.facebook.react.shell.MainReactPackage())
            .addPackage(ua.a_2())
            .addPackage(s5.a_2(1))
            .addPackage(SvgPackage())
            .addPackage(ul.a_2())
            .addPackage(em.a_2())
            .addPackage(v3.a_2())
            .addPackage(
                object : ReanimatedPackage() {
                    // This override reads the lateinit field lazily. It works because the field is
                    // assigned right after build(), before the package asks for the manager.
                    override fun getReactInstanceManager(context: ReactApplicationContext): ReactInstanceManager {
                        return reactInstanceManager
                    }
                })
            .addPackage(FastImageViewPackage())
            .addPackage(NativeCommunicationPackage())
            .addPackage(CustomWebViewPackage())
            .addPackage(tb.b_2())
            .addPackage(rm.c_2())
            .addPackage(om.b_2())
            .addPackage(s3.a_2())
            .addPackage(pm.b_2())
            .addPackage(mm.a_2())
            .addPackage(hm.b_2())
            .addPackage(nm.c_2())
            .addPackage(wm.f_2())
            .addPackage(wl.d_2(1))
            .addPackage(wl.d_2(0))
            .addPackage(w3.h_2())
            .addPackage(CodePush(activity.applicationContext))
            .addPackage(gn.e_2())
            .addPackage(en.g_2())
            .addPackage(tm.a_2())
            .addPackage(LottiePackage())
            .addPackage(vm.b_2(0))
            .addPackage(ml.b_2())
            .addPackage(jo.a_2())
            .addPackage(vm.b_2(1))
            .addPackage(ReactNativeFlashListPackage())
            .addPackage(s5.a_2(0))
            .addPackage(fq.k_2())
            .setUseDeveloperSupport(false)
            .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
            .setJavaScriptExecutorFactory(javaScriptExecutorFactory)
            .apply {
                val mecBundleName = getMECBundleName()
                if (mecBundleName.startsWith("assets://")) {
                    this.setJSBundleFile(mecBundleName)
                } else {
                    this.setJSBundleLoader(JSBundleLoader.createFileLoader(mecBundleName))
                }
            }
            .setJSMainModulePath("index")
            .build().apply {
                // Captured here so the Reanimated package override above can return this same
                // instance.
                reactInstanceManager = this
            }
            .apply {
                KrakenApplication.updateRuntimeVar("isMECFirstLaunch", false)
                KrakenApplication.updateRuntimeVar("isLaunchedFromSplashScreen", true)

                // Setting current Active Flavor to MEC
                NativeUtil.setActiveFlavorToMEC()
            }
    }

    /**
     * Name of the JS component that the host registers and mounts.
     */
    override fun getModuleName(): String = "reverie"


    /**
     * Handles a new intent while the lobby is running. Logged-out users only get the ACTION_VIEW
     * check and then return early. Logged-in users have their extras turned into JS messages, and
     * RoutingManager then routes if it reports that routing is needed.
     */
    private fun navigateToLobbyViaNewIntent(intent: Intent) {
        val bundle: Bundle? = intent.extras
        Logger.d("DL_test", "navigateToLobbyViaNewIntent")
        // Logged out: no extras are forwarded and no deep-link routing happens. A VIEW intent with
        // a uri is handed to showWebView.
        if (!PreferenceManager.getInstance(activity.baseContext).isLoggedInStatus) {
            val action = intent.action
            val uri = intent.data
            Logger.d(TAG, "uri:- $uri action:- $action")
            if (!TextUtils.isEmpty(action) && action == Intent.ACTION_VIEW && uri != null) {
                Logger.d(TAG, "navigateToLobbyViaNewIntent_showWebView")
                showWebView(uri.toString(), "", activity)
            }
            return
        }

        bundle?.apply {
            Logger.d(TAG, "extras not null")
            // The Unity-loaded extra takes priority. When it is present, DATA_FROM_CARROM, deep
            // links and notifications in the same bundle are all ignored.
            if (getString(UNITY_SO_LOADED) != null) {
                GameIdentifierBridge.GAME_IDENTIFIER = 1
                KrakenApplication.getRuntimeVars().put("gameIdentifier", "RUMMY_CIRCLE")
                RNCommunicationModule.sendInfoToRNLayer("NativeToJSHandlerForCarrom", getString(UNITY_SO_LOADED) as String)
            } else {
                // Both carrom branches set GAME_IDENTIFIER to 1 and the runtime gameIdentifier to
                // "RUMMY_CIRCLE" before sending on the carrom channel. An empty or absent value
                // sends nothing.
                val gameData = getString(DATA_FROM_CARROM)
                if (!TextUtils.isEmpty(gameData)) {
                    GameIdentifierBridge.GAME_IDENTIFIER = 1
                    KrakenApplication.getRuntimeVars().put("gameIdentifier", "RUMMY_CIRCLE")
                    if (gameData != null) {
                        RNCommunicationModule.sendInfoToRNLayer("NativeToJSHandlerForCarrom", gameData)
                    }
                }
                // A deep link is re-packed, not forwarded as is. Only landingPageURL is kept from
                // the parsed model, and to it are added the invocation source extra and
                // campaign_info from DeepLinkRepository's inferred uri, which stays null if there
                // is no uri.
                if (containsKey("deepLinkData")) {
                    val deepLinkData = getString("deepLinkData", "")
                    val deepLinkDataModel: AppLaunchDeepLinkData = Gson().fromJson(deepLinkData, object : TypeToken<AppLaunchDeepLinkData>() {}.type)
                    val deeplinkPayload = DeeplinkPayload()
                    deeplinkPayload.landingPageURL = deepLinkDataModel.payload?.landingPageURL
                    deeplinkPayload.source = intent.getStringExtra("dl_source_of_invocation")
                    deeplinkPayload.campaign_info = DeepLinkRepository.getInferredUri()?.getQueryParameter(
                        "campaign_info")
                    val deepLinkJson = Gson().toJson(deeplinkPayload)
                    Logger.d(TAG, "RN- MainActivity::onNewIntent : deepLinkData : \n$deepLinkJson")
                    val nativeToJSHandlerModel = NativeToJSHandlerModel()
                    nativeToJSHandlerModel.key = "DL"
                    nativeToJSHandlerModel.payload = deepLinkJson

                    Logger.d(TAG, """
                    RN- MainActivity::onNewIntent : deepLinkData: nativeToJSHandlerModel : 
                    ${Gson().toJson(nativeToJSHandlerModel)}
                    """.trimIndent())

                    RNCommunicationModule.sendInfoToRNLayer("NativeToJSHandler", Gson().toJson(nativeToJSHandlerModel))
                }
                // The notification id is only attached when LANDING is also present, because
                // without LANDING no "PN" message is sent.
                val mPushNotificationDeepLinkPayload = PushNotificationDeepLinkPayload()
                if (containsKey(NOTIFICATION_ID1)) {
                    val id: String? = getString(NOTIFICATION_ID1)
                    Logger.i(TAG, "GCM: id for notification=$id")
                    mPushNotificationDeepLinkPayload.notificationId = id
                }
                if (containsKey(LANDING)) {
                    mPushNotificationDeepLinkPayload.landingPageURL = getString(LANDING, "")
                    val notificationData = Gson().toJson(mPushNotificationDeepLinkPayload)
                    Logger.d(TAG, "RN- MainActivity::onNewIntent : notificationData : \n$notificationData")

                    val nativeToJSHandlerModel = NativeToJSHandlerModel()
                    nativeToJSHandlerModel.key = "PN"
                    nativeToJSHandlerModel.payload = notificationData
                    Logger.d(TAG, """
                    RN- MainActivity::onNewIntent : notificationData: nativeToJSHandlerModel : 
                    ${Gson().toJson(nativeToJSHandlerModel)}
                    """.trimIndent())
                    RNCommunicationModule.sendInfoToRNLayer("NativeToJSHandler", Gson().toJson(nativeToJSHandlerModel))
                }
            }
        }
        // Runs for logged-in users whether or not the intent had extras.
        if (RoutingManager.isDeepLinkRoutingNeeded(activity)) {
            Logger.d(TAG, "RN- navigateToLobbyViaNewIntent(): isDeepLinkRoutingNeeded")
            val mDeeplinkManager = RoutingManager
            mDeeplinkManager.route(activity)
        }
        Logger.d("RN- communicate()", "navigateToLobbyViaNewIntent end")
    }

    /**
     * Only acts when VENDOR_PAYLOAD is present. Any exception during JSON building or sending is
     * printed and swallowed.
     */
    private fun routeWebView(intent: Intent) {
        Logger.d(TAG, "routeWebView")
        if (intent.hasExtra(VENDOR_PAYLOAD)) {
            val data = intent.getStringExtra(VENDOR_PAYLOAD)
            val model = NativeToJSHandlerModel()
            model.key = LAUNCH_VENDOR_JOURNEYS
            try {
                val payLoad = JSONObject()
                payLoad.put("journey", "ADD_CASH")
                payLoad.put("initiationPoint", "poker_topup_cashgame")
                // For the RC primary flavor, the vendor data is ignored and a fixed payload goes
                // to the poker channel:
                // {"journey":"ADD_CASH","initiationPoint":"poker_topup_cashgame"}.
                if (FlavorManager.isActiveFlavorRCPrimary()) {
                    model.payload = payLoad.toString()
                    RNCommunicationModule.sendInfoToRNLayer("NativeToJSHandlerPoker", Gson().toJson(model))
                } else {
                    // Other flavors forward the raw VENDOR_PAYLOAD string, which may be null, on
                    // the general channel.
                    model.payload = data
                    RNCommunicationModule.sendInfoToRNLayer("NativeToJSHandler", Gson().toJson(model))
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The url and title arguments are not read. The only effect is a short toast when
     * ConnectionStatusReceiver reports no connection.
     */
    fun showWebView(url: String?, title: String?, activity: Activity) {
        Logger.d(TAG, "showWebView")
        if (!ConnectionStatusReceiver.isConnected) {
            Toast.makeText(activity, "Oops! You seem to be disconnected. Kindly retry after sometime", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The context must supply R.color.status_color. The flag lets the window paint the status bar
     * colour set on the next line.
     */
    fun appSpecificSettings(window: Window, mContext: Context) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = mContext.resources.getColor(R.color.status_color)
    }

    /**
     * Needs the stored activity. Each call replaces any earlier InAppUpdate, and only the newest
     * instance gets result and destroy forwards.
     */
    fun checkGooglePlayAppUpdate() {
        Logger.d(TAG, "checkGooglePlayAppUpdate")
        inAppUpdate = InAppUpdate(activity, activity.getWindow().getDecorView().getRootView(), false, "splash")
    }

    /**
     * Each flag is reset to false before its message goes out, so one flag set produces one
     * "NOTIFIER_CONNECT" or "RC_LOGOUT" send.
     */
    override fun switchActions() {
        if (KrakenApplication.getRuntimeVars().get("isRCToMECSwitch") == true) {
            KrakenApplication.updateRuntimeVar("isRCToMECSwitch", false)
            val nativeToJSHandlerModel = NativeToJSHandlerModel()
            nativeToJSHandlerModel.key = "NOTIFIER_CONNECT"
            nativeToJSHandlerModel.payload = "true"
            RNCommunicationModule.sendInfoToRNLayer("NativeToJSHandler", Gson().toJson(nativeToJSHandlerModel))
        }
        if (KrakenApplication.getRuntimeVars().get("isRCtoMECLogout") == true) {
            KrakenApplication.updateRuntimeVar("isRCtoMECLogout", false)
            val nativeToJSHandlerModel = NativeToJSHandlerModel()
            nativeToJSHandlerModel.key = "RC_LOGOUT"
            nativeToJSHandlerModel.payload = "true"
            RNCommunicationModule.sendInfoToRNLayer("NativeToJSHandler", Gson().toJson(nativeToJSHandlerModel))
        }
    }

    /**
     * Order matters. Crash-restart extras relaunch poker or ludo, the theme is applied, channelId
     * is set to 2003, and the extras are reported. A VENDOR_PAYLOAD intent then goes to
     * routeWebView and returns early. Otherwise lobby navigation, the switch and logout flags and
     * the PC exit code follow.
     */
    override fun onNewIntent(intent: Intent) {
        Logger.d(TAG, "onNewIntent")
        // A crashed game webview is reopened with INIT_POINT "NEW". REORDER_TO_FRONT plus
        // SINGLE_TOP brings an existing instance forward instead of stacking a new one.
        if (intent.hasExtra("HAS_CRASHED_WEBVIEW")) {
            val pokerIntent = DynamicFeatureCommunicator.getPokerIntent()
            pokerIntent.putExtra("data", intent.getStringExtra("dataForPoker"))
            pokerIntent.putExtra("INIT_POINT", "NEW")
            pokerIntent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP
            KrakenApplication.getCurrentActivity()?.startActivity(pokerIntent)
        }
        if (intent.hasExtra("HAS_CRASHED_LUDO_WEBVIEW")) {
            val ludoIntent = DynamicFeatureCommunicator.getLudoIntent()
            ludoIntent.putExtra("data", intent.getStringExtra("dataForLudo"))
            ludoIntent.putExtra("INIT_POINT", "NEW")
            ludoIntent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP
            KrakenApplication.getCurrentActivity()?.startActivity(ludoIntent)
        }

        // Splash theme and status bar colour are only reapplied when the current activity is the
        // RN activity.
        if (DynamicFeatureCommunicator.checkIfRNActivity(KrakenApplication.getCurrentActivity())) {
            KrakenApplication.getCurrentActivity()?.let {
                it.setSplashThemeBasedOnGame()
            }
            KrakenApplication.getCurrentActivity()?.let {
                it.setStatusBarColorBasedOnGame()
            }
        }
        KrakenApplication.updateRuntimeVar("channelId", 2003)

        val dataPc: String? = intent.getStringExtra("DATA_FROM_PC")

        val extras = intent.extras
        extras?.let {
            NativeUtil.sendNAEEventForAppSwitch(extras)
        }

        // Example: an intent with VENDOR_PAYLOAD and DATA_FROM_PC sends only the vendor journey
        // message. The PC exit code below is never reached.
        if (intent.hasExtra(VENDOR_PAYLOAD)) {
            Logger.d(TAG, "RN- onNewIntent inside if")
            routeWebView(intent)
            return
        }
        navigateToLobbyViaNewIntent(intent)
        // Same flag checks as switchActions. Because the flags are cleared here first, the
        // switchActions call that follows finds them already false.
        if (KrakenApplication.getRuntimeVars().get("isRCToMECSwitch") == true) {
            KrakenApplication.updateRuntimeVar("isRCToMECSwitch", false)
            val nativeToJSHandlerModel = NativeToJSHandlerModel()
            nativeToJSHandlerModel.key = "NOTIFIER_CONNECT"
            nativeToJSHandlerModel.payload = "true"
            RNCommunicationModule.sendInfoToRNLayer("NativeToJSHandler", Gson().toJson(nativeToJSHandlerModel))
        }
        if (KrakenApplication.getRuntimeVars().get("isRCtoMECLogout") == true) {
            KrakenApplication.updateRuntimeVar("isRCtoMECLogout", false)
            val nativeToJSHandlerModel = NativeToJSHandlerModel()
            nativeToJSHandlerModel.key = "RC_LOGOUT"
            nativeToJSHandlerModel.payload = "true"
            RNCommunicationModule.sendInfoToRNLayer("NativeToJSHandler", Gson().toJson(nativeToJSHandlerModel))
        }

        switchActions()

        // DATA_FROM_PC is read at the top, before any branching, and is only sent when the current
        // game is PC-handled and the value is non-empty.
        if (GameIdentifierBridge.isPCHandledGame() && !TextUtils.isEmpty(dataPc)) {
            val nativeToJSHandlerModel = NativeToJSHandlerModel()
            nativeToJSHandlerModel.key = "PC_UNITY_EXIT_CODE"
            nativeToJSHandlerModel.payload = dataPc
            RNCommunicationModule.sendInfoToRNLayer("NativeToJSHandler", Gson().toJson(nativeToJSHandlerModel))
        }
    }

    /**
     * Records the deep-link extra for later getDeepLinkData calls. When a LANDING extra exists, it
     * closes every activity in the task affinity and starts the RN activity with a "PN"-sourced
     * deep link that carries the notification id and landing URL.
     */
    override fun launchSplashBasedOnPushNotification(intent: Intent) {
        Logger.d(TAG, "launchSplashBasedOnPushNotification")
        val bundle: Bundle? = intent.extras
        bundle?.apply {
            if (containsKey("deepLinkData")) {
                mDeepLinkData = intent.getStringExtra("deepLinkData") ?: ""
            } else {
                mDeepLinkData = ""
            }

            val mPushNotificationDeepLinkPayload = PushNotificationDeepLinkPayload()
            if (containsKey(NOTIFICATION_ID1)) {
                val id: String? = getString(NOTIFICATION_ID1)
                mPushNotificationDeepLinkPayload.notificationId = id
            }
            // Without LANDING, nothing is launched, and the notification id read above is
            // discarded.
            if (containsKey(LANDING)) {
                mPushNotificationDeepLinkPayload.landingPageURL = getString(LANDING, "")

                val deepLinkDataModel = AppLaunchDeepLinkData()
                deepLinkDataModel.source = "PN"
                deepLinkDataModel.payload = mPushNotificationDeepLinkPayload

                // The task is finished before the RN intent starts, so the new RN activity is not
                // stacked on the old lobby.
                androidx.core.app.ActivityCompat.finishAffinity(activity)
                val rnIntent = DynamicFeatureCommunicator.getRNIntent()
                rnIntent.putExtra("deepLinkData", Gson().toJson(deepLinkDataModel))
                activity.startActivity(rnIntent)
            }
        } ?: run {
            // No extras at all also clears any earlier deep-link data.
            mDeepLinkData = ""
        }
    }

    /**
     * Clears the stored deep link so a later getDeepLinkData returns "" until
     * launchSplashBasedOnPushNotification stores a new value.
     */
    override fun resetDeepLinkData() {
        mDeepLinkData = ""
    }

    /**
     * Returns "" when no deep link has been stored.
     */
    override fun getDeepLinkData(): String {
        return mDeepLinkData
    }

    /**
     * Forwards only to the InAppUpdate created by checkGooglePlayAppUpdate. It is a no-op before
     * that.
     */
    fun onHostActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.d(TAG, "onHostActivityResult")
        inAppUpdate?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Same null guard as the result forward. The InAppUpdate reference is kept after onDestroy.
     */
    fun onHostActivityDestroy() {
        Logger.d(TAG, "onHostActivityDestroy")
        inAppUpdate?.onDestroy()
    }

    /**
     * Fixed for this controller; every instance reports MEC_LOBBY.
     */
    override fun getScreenType(): ScreenType = ScreenType.MEC_LOBBY

    /**
     * Intent extra keys shared by the handlers above, plus the log tag. NOTIFICATION_ID1 and
     * LANDING are the push-notification keys read in both the new-intent and splash paths.
     */
    companion object {
        const val TAG = "MecController"
        const val DATA_FROM_CARROM = "DATA_FROM_CARROM"
        const val NOTIFICATION_ID1 = "NOTIFICATION_ID"
        const val VENDOR_PAYLOAD = "VENDOR_PAYLOAD"
        const val UNITY_SO_LOADED = "unity_so_loaded_launch_carrom"
        const val LAUNCH_VENDOR_JOURNEYS = "LAUNCH_VENDOR_JOURNEYS"
        const val LANDING = "landing"
    }
}
