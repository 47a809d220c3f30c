/*
 * Gathers app-wide helpers in one singleton: it launches the React Native, Unity, onboarding and
 * store screens, builds analytics metadata as JSON strings, buckets users into A/B paths by user
 * id modulo a configured value, and composes WebView user agents. Nearly all state lives outside
 * the object, in KrakenApplication's runtime vars map and in PreferenceManager, so the custom
 * getters recompute their value on every read instead of caching it. The metadata builders share
 * one pattern: fill a model with user name, user id, ANDROID_ID, channel id, IP and time, then
 * serialise it with Gson. trackEvents wraps such a string into a clickstream payload for
 * AnalyticsUtil. initDataSet stores the WebView user agent under USER_AGENT, and customUserAgent
 * and reverieUserAgent use that as their prefix, falling back to a fixed default string until it
 * has run.
 */
package com.bralanor.coregame.common.deeplink.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Button
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.facebook.soloader.DirectorySoSource
import com.facebook.soloader.SoLoader
import com.bralanor.coregame.BuildConfig
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.assetdelivery.AssetDeliveryManager
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.communication.DynamicFeatureManager
import com.bralanor.coregame.common.communication.dynamicModule.communicator.KrakenCoreAppDataHelper
import com.bralanor.coregame.common.communication.nativecomm.ModuleFactory
import com.bralanor.coregame.common.communication.nativecomm.unity.webview.WebviewOperation
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.dynamicasset.DynamicAssetUtility
import com.bralanor.coregame.common.model.payload.ApiCallMetaData
import com.bralanor.coregame.common.model.payload.DLMetaData
import com.bralanor.coregame.common.model.payload.GooglePickerMetadata
import com.bralanor.coregame.common.model.payload.PNDLMetaData
import com.bralanor.coregame.common.model.payload.UpgradeMetaData
import com.bralanor.coregame.common.model.unity.UpdateConfigModel
import com.bralanor.coregame.common.model.webview.ConfigABValue
import com.bralanor.coregame.common.model.zk.WithdrawEtaAB
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.analytics.firebase.FirebaseAnalyticsUtility
import com.bralanor.coregame.common.utility.analytics.models.AnalyticsMetadata
import com.bralanor.coregame.common.utility.analytics.models.EDSTutorialMessageAnalyticsMetaData
import com.bralanor.coregame.common.utility.analytics.models.LoadScreenMetaData
import com.bralanor.coregame.common.utility.analytics.models.LoadTutorialAnalyticsMetaData
import com.bralanor.coregame.common.utility.analytics.models.LudoAnalyticsMetadata
import com.bralanor.coregame.common.utility.analytics.models.PokerAnalyticsMetadata
import com.bralanor.coregame.common.utility.analytics.models.ProfilePLOAnalyticsMetadata
import com.bralanor.coregame.common.utility.analytics.models.SinglePathUserAB
import com.bralanor.coregame.common.utility.attributions.controller.AppsFlyerUtilityController
import com.bralanor.coregame.common.utility.attributions.controller.AttributionController
import com.bralanor.coregame.common.utility.attributions.controller.NAEUtilityController
import com.bralanor.coregame.common.utility.attributions.factory.AttributionProviderFactory
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.eds.EDSUtility
import com.bralanor.coregame.common.utility.eds.EdsMessageHandler
import com.bralanor.coregame.common.utility.flavor.Flavor
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.json.JsonUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.permission.PermissionUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.unitymodule.AddCashPermissionActivity
import com.bralanor.coregame.unitymodule.model.config.RummyEnums
import com.bralanor.coregame.unitymodule.model.config.UpgradeBeforeLoginABModel
import com.bralanor.coregame.unitymodule.model.config.UpgradeReminderData
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pglocation.communication.LocationCommunicationManager
import com.bralanor.pgpayment.sdk.PaymentConfig
import com.bralanor.pgpayment.sdk.juspay.JuspayConfig
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.coroutineScope
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * A Kotlin object, so it is created lazily on first access, and the naeController initialiser then
 * runs once; it needs the application context to be available by that time.
 */
object NativeUtil {

    // Callers use both the property form and the get form of these members.
    fun getChannelId(): String = channelId
    fun getCurrentGameIdentifier(): Int = currentGameIdentifier
    fun getCurrentTime(): String = currentTime
    fun getCustomUserAgent(): String = customUserAgent
    fun getExcludeList(): List<String> = excludeList
    fun getReverieUserAgent(): String = reverieUserAgent
    fun getUpgradeReminderData(): UpgradeReminderData? = upgradeReminderData
    val rapScreenshotQuality: Int @JvmName("rapScreenshotQualityValue") get() = getRapScreenshotQuality()
    val versionName: String @JvmName("versionNameValue") get() = getVersionName()


    private val TAG = "NativeUtil"
    /**
     * Case-sensitive substrings that checkForUrl searches for; isResetPasswordUrl uses this list
     * only for MEC flavors.
     */
    private val FT_RESET_PASSWORD_URL_TYPES = arrayOf("/player/resetpassword.html", "fantasyapp.example/re")
    /**
     * Reset-password markers that isResetPasswordUrl checks only when an RC flavor is active;
     * matching is case-sensitive.
     */
    private val RC_RESET_PASSWORD_URL_TYPES = arrayOf("/player/account/forgot-password/reset-password", "mails.cardgames.example/re")
    var analyticsTimeOut = 30
    var BLOCKED_STATES: MutableList<String> = ArrayList(listOf("assam", "odisha", "telangana"))
    /**
     * getAddCashUrl returns this field, while isAddCashURL reads a runtime var with the same key
     * name, so changing this field does not affect URL detection.
     */
    var acrMicroAppUrl = "/rcspa/addcash"
    var addressFormUrl = "/rcspa/addressform"
    var acrGtMicroAppUrl = "/rcspa/addcashgt"
    var addCashUrlGameTable = "/fusionassets/widgets/addcash/addcashnativeindex.html"
    var addCashUrlNew = "/player/addcash/showAddCashPage.html"
    /**
     * Built once when the object initialises, with the "nae" provider key;
     * sendNAEEventForAppSwitch uses this instance, while the other methods call
     * NAEUtilityController directly.
     */
    private val naeController: AttributionController =
        AttributionProviderFactory.createInstance(KrakenApplication.getApplicationContext(), "nae")
    @get:JvmName("excludeListValue")
    val excludeList: List<String> = listOf(
        "player/getOnlineUsers", "getNativeAbConfig", "mobileapp/update.json", "mobileapp/config.json",
        "sendRegId", "player/account/getStateFromGeoLoc", "j_spring_security_logout"
    )

    /**
     * Reads the current charge as an integer percentage from 0 to 100 via
     * BATTERY_PROPERTY_CAPACITY; sendPLOProfileData sends it as a string.
     */
    private fun getBatteryPct(): Int {
        val bm = KrakenApplication.getApplicationContext().getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
    }

    /**
     * Copies the stored push registration id into the NAE params as gcmId; an empty value is
     * skipped so an existing gcmId is not overwritten with a blank one.
     */
    private fun addPushTokenToNAE() {
        val token =
            PreferenceManager.getInstance()
                .unitySharedPref.getString("registration_id_2", "").toString()
        if (!TextUtils.isEmpty(token)) {
            NAEUtilityController.setParam("gcmId", token)
        }
    }

    /**
     * Sends the app switch event to NAE and AppsFlyer.
     */
    fun sendNAEEventForAppSwitch(extras: Bundle) {
        Logger.e(TAG, "sendNAEEventForAppSwitch ::")
        // Without a start timestamp there is no switch duration to report, so the method does
        // nothing at all, not even the payment re-init.
        if (!extras.containsKey("startTime")) {
            return
        }
        // Runs before the "to" check, so the payment module is rebuilt for every timed switch,
        // including ones that send no event.
        reInitPaymentModuleForRN()
        val currentTime = System.currentTimeMillis()
        val startTime = extras.getLong("startTime")
        // Elapsed milliseconds since the stored start; for example startTime 1000 and now 4500
        // give an appSwitchTime of 3500.
        val diff = currentTime - startTime
        // The caller's Bundle is modified in place: appSwitchTime is added and startTime is
        // removed, so a second call with the same Bundle returns early.
        extras.putLong("appSwitchTime", diff)
        extras.remove("startTime")
        val networkType = JsonUtility.getNetworkType(KrakenApplication.getApplicationContext())
        naeController.setPersistantParam("connection_type", networkType)
        // Bundle.getInt returns 0 for a missing key, so a Bundle without "to" never matches either
        // value and no event is sent.
        if (extras.getInt("to") == 2 || extras.getInt("to") == 6) {
            naeController.sendEventWithBundle("switchapp", extras)
            val properties = HashMap<String, Any>()
            for (key in extras.keySet()) {
                if (key != null) {
                    Logger.e(
                        TAG,
                        "sendNAEEventForAppSwitch :: Value of bundle key is :: $key :: Value is " + extras[key]
                    )
                    // Null bundle values are skipped because the AppsFlyer property map only takes
                    // non-null values.
                    val value = extras[key] ?: continue
                    properties[key] = value
                }
            }
            AppsFlyerUtilityController.sendEvent("af_switchapp", properties)
        }
    }

    fun generateRandomUUID(): String {
        return UUID.randomUUID().toString()
    }

    /**
     * MEC flavors open the React Native screen: NEW_TASK while isMECFirstLaunch is true, otherwise
     * REORDER_TO_FRONT so an existing instance is brought forward. Every other flavor goes to the
     * onboarding login screen.
     */
    fun launchLoginActivity(context: Context = KrakenApplication.getApplicationContext()) {
        if (FlavorManager.isAnyMECFlavor()) {
            if (RunTimeVarsUtility.getBooleanRunTimeVar(
                    "isMECFirstLaunch",
                    false
                )
            ) {
                launchRN(context, null, Intent.FLAG_ACTIVITY_NEW_TASK)
            } else {
                launchRN(context, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            }
        } else {
            launchOnboardingActivity(context)
        }
    }

    /**
     * Targets the activity by explicit package and class name. When flags are given they replace
     * any flags on the intent instead of being added to them.
     */
    fun launchPlaceholderActivity(context: Context, bundle: Bundle? = null, flags: Int? = null) {
        Logger.d(TAG, "launchPlaceholderActivity")
        val intent = Intent().setClassName(
            "com.my11circle.android",
            "com.bralanor.onboarding.placeholder.ui.PlaceholderActivity"
        )
        bundle?.run {
            intent.putExtras(this)
        }
        flags?.run {
            intent.flags = this
        }
        context.startActivity(intent)
    }

    /**
     * Checks the React Native assets first. If they are missing it shows a toast, records a
     * non-fatal exception and returns without launching. Any exception while building or starting
     * the intent is caught and recorded.
     */
    fun launchRN(context: Context?, bundle: Bundle? = null, flags: Int? = null) {
        try {
            if (!checkRNAssets()) {
                Toast.makeText(KrakenApplication.getApplicationContext(), "Preparing game...", Toast.LENGTH_SHORT).show()
                FirebaseCrashlytics.getInstance().recordException(Throwable("MEC  launched with missing assets"))
                return
            }
            val intent = DynamicFeatureCommunicator.getRNIntent()
            bundle?.run {
                intent.putExtras(bundle)
            }
            // With no flags the intent gets FLAG_ACTIVITY_NEW_TASK, which Android requires when
            // the context is not an Activity. Caller-supplied flags replace it completely, so
            // callers that pass an application context must include NEW_TASK themselves.
            flags?.let {
                intent.flags = flags
            } ?: run { intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK }
            // A null context skips the start silently, after the asset check has already passed.
            context?.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e(TAG, "launchRN:: $e")
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Takes any Context. NEW_TASK is set first but is overwritten entirely when flags are passed.
     * The slide animation is applied only when the context is an Activity, because
     * overridePendingTransition exists only on Activity.
     */
    fun launchOnboardingActivity(context: Context, toShowAnimation: Boolean = false, bundle: Bundle? = null, flags: Int? = null) {
        Logger.d(TAG, "launchOnboardingActivity")
        val intent = Intent().setClassName(
            "com.my11circle.android",
            "com.bralanor.onboarding.login.ui.LoginActivity"
        )
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        bundle?.let {
            intent.putExtras(it)
        }
        flags?.let {
            intent.flags = it
        }
        // Marks the return from Unity in the runtime vars before the login screen starts, so the
        // value is already set when that screen reads it.
        KrakenApplication.updateRuntimeVar("IS_COMING_BACK_FROM_UNITY", true)
        context.startActivity(intent)
        if (toShowAnimation && context is Activity) {
            context.overridePendingTransition(
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right
            )
        }
    }

    /**
     * Activity-only variant of launchOnboardingActivity (note the capital B). It behaves the same
     * way, but applies the animation whenever it is requested, because the receiver is always an
     * Activity.
     */
    fun launchOnBoardingActivity(
        activity: Activity,
        toShowAnimation: Boolean = false,
        bundle: Bundle? = null,
        flags: Int? = null
    ) {
        Logger.d(TAG, "launchOnboardingActivity")
        val intent = Intent().setClassName(
            "com.my11circle.android",
            "com.bralanor.onboarding.login.ui.LoginActivity"
        )
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        bundle?.let {
            intent.putExtras(it)
        }
        flags?.let {
            intent.flags = it
        }
        KrakenApplication.updateRuntimeVar("IS_COMING_BACK_FROM_UNITY", true)
        activity.startActivity(intent)
        if (toShowAnimation) {
            activity.overridePendingTransition(
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right
            )
        }
    }

    /**
     * Unlike launchRN, it adds no default flags: without a flags argument the intent keeps
     * whatever getUnityIntent set. Missing RC assets lead to a toast and a non-fatal report
     * instead of a launch.
     */
    fun launchUnity(context: Context?, bundle: Bundle? = null, flags: Int? = null) {
        try {
            if (!checkRCAssets()) {
                Toast.makeText(KrakenApplication.getApplicationContext(), "Preparing game...", Toast.LENGTH_SHORT).show()
                FirebaseCrashlytics.getInstance().recordException(Throwable("Unity launched with missing assets"))
                return
            }
            val intent = DynamicFeatureCommunicator.getUnityIntent()
            bundle?.let {
                intent.putExtras(bundle)
            }
            flags?.run {
                intent.flags = this
            }
            // A Crashlytics breadcrumb logged just before the start, so crash reports show that
            // Unity was entered through this path.
            FirebaseCrashlytics.getInstance().log("Unity launched from Native Utils")
            context?.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e(TAG, "launchUnity:: $e")
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Returns true for every non-MEC flavor. For MEC it returns the checkRCAssets result, which is
     * true when the assets are present. checkAndSendDLFailureEvent treats false as
     * RC_ASSETS_UNAVAILABLE.
     */
    fun areRCLobbyAssetsApplicableAndNotDownloaded(): Boolean {
        if (FlavorManager.isAnyMECFlavor()) {
            Logger.d(
                TAG,
                "areRCLobbyAssetsApplicableAndNotDownloaded:: " + checkRCAssets()
            )
            return checkRCAssets()
        }
        return true
    }

    /**
     * Maps an ordinal back to its enum constant. An out-of-range value throws
     * ArrayIndexOutOfBoundsException.
     */
    fun assignMECOriginIdFromItsOrdinal(ordinalValue: Int): PermissionUtility.MEC_ORIGIN_IDS {
        return PermissionUtility.MEC_ORIGIN_IDS.values()[ordinalValue]
    }

    fun assignPermissionTypeFromItsOrdinal(ordinalValue: Int): PermissionUtility.PERMISSION_TYPE {
        return PermissionUtility.PERMISSION_TYPE.values()[ordinalValue]
    }

    /**
     * RC origin codes start at 100, so the ordinal is taken after subtracting 100: code 103 gives
     * values()[3]. Codes below 100 throw.
     */
    fun assignRCOriginIdFromItsOrdinal(ordinalValue: Int): PermissionUtility.RC_ORIGIN_IDS {
        return PermissionUtility.RC_ORIGIN_IDS.values()[ordinalValue - 100]
    }

    /**
     * Picks the first blocking reason in the order listed, then sends a "deepLinkDiscarded"
     * action_failed clickstream event carrying the inferred deep link and its campaign_info. When
     * no condition holds, nothing is sent.
     */
    fun checkAndSendDLFailureEvent() {
        var failureReason: String? = null
        val runtimeVars = KrakenApplication.getRuntimeVars()

        when {
            // The stored state is compared as a boxed value, so only an Int 2 matches.
            runtimeVars["upgradeDialogState"] == 2 -> {
                failureReason = "FORCE_UPGRADE_DIALOG_OPEN"
            }
            runtimeVars["isAddCashInProgress"] == true -> {
                failureReason = "ADD_CASH_OPEN"
            }

            (runtimeVars["gameTableState"] ?: 0) as Int > 0 -> {
                failureReason = "GAME_TABLE_OPEN"
            }

            runtimeVars["isDownloadInProgress"] == true -> {
                failureReason = "DOWNLOAD_IN_PROGRESS_OPEN"
            }

            !areRCLobbyAssetsApplicableAndNotDownloaded() -> {
                failureReason = "RC_ASSETS_UNAVAILABLE"
            }

        }
        if (failureReason != null) {
            with(DeepLinkRepository) {
                val uri = inferredUri
                Logger.i(TAG, "checkAndSendDLFailureEvent: ")
                // The same reason string fills both the failure event and the error code fields.
                // The last five fields are left null.
                val metadata = getDLMetadata(
                    failureReason,
                    failureReason,
                    uri.toString(),
                    dlSource,
                    uri?.getQueryParameter("campaign_info"),
                    null, null, null, null, null
                )
                // The metadata is a JSON string, so it is nested as a string value and not as an
                // object.
                val payload = JSONObject().apply { put("metadata", metadata) }
                payload.put("timeStamp", System.currentTimeMillis())
                payload.put("eventId", "deepLinking/deepLinkDiscarded")
                payload.put("eventName", "action_failed")
                AnalyticsUtil.sendAnalyticsEvent(
                    "clickStreamData",
                    AnalyticsUtil.createAnalyticsPayload(payload.toString())
                )
            }
        }
    }

    private fun checkRCAssets(): Boolean {
        // The build config decides where download status comes from: asset delivery prefs,
        // dynamic-feature prefs, or, for a plain build, true unless the app is MEC-only.
        val ispreviouslyDownloaded = if (BuildConfig.UNITY_DYNAMIC_ASSET_BUILD) {
            //Asset Delivery
            DynamicAssetUtility.getDownloadStatusSharedPrefs()
        } else if (BuildConfig.DYNAMIC_RC_PS_BUILD) {
            //Dynamic Feature
            DynamicFeatureManager.getDownloadStatusSharedPrefs()
        } else {
            !BuildConfig.IS_MEC_ONLY_APP
        }
        return ispreviouslyDownloaded
    }

    /**
     * Reports whether the React Native assets are available. The build config picks the check:
     * dynamic-feature status, installation of the dynamicRNAssetPack asset pack, or always true
     * when nothing is downloaded separately.
     */
    fun checkRNAssets(): Boolean {
        return if (BuildConfig.DYNAMIC_RN_PS_BUILD) {
            //Dynamic Feature
            DynamicFeatureManager.getMecDownloadStatus()
        } else if (BuildConfig.DYNAMIC_RN_ASSET_DELIVERY_PS_BUILD) {
            //Asset Delivery
            AssetDeliveryManager.isPackInstalled("dynamicRNAssetPack")
        } else {
            //No download
            true
        }
    }

    /**
     * A null config means the user is not in the test. Otherwise the user id must lie in
     * [minUserId, maxUserId], with maxUserId 0 meaning no upper bound.
     */
    fun checkSinglePathUserAB(singlePathUserAB: SinglePathUserAB?): Boolean {
        if (singlePathUserAB == null) {
            return false
        }
        val userId = PreferenceManager.getInstance().userId
        val minUserId = singlePathUserAB.minUserId
        val maxUserId = singlePathUserAB.maxUserId
        if (userId >= minUserId && (maxUserId == 0L || userId <= maxUserId)) {
            // The remainder decides the path. For example userId 1234 with modValue 10 gives 4,
            // which isRemainderInTestPath then checks.
            return singlePathUserAB.isRemainderInTestPath((userId % singlePathUserAB.modValue).toInt())
        }
        return false
    }

    /**
     * Order matters: EDS message processing is turned off and its queue and notifier handler are
     * cleared before post-login registration is flagged. The tutorial path is then set to IGD.
     */
    fun cleanUpAndUpdateValuesBeforeSwitchingToRC() {
        EDSUtility.setProcessMessageFlag(false)
        EdsMessageHandler.clearMessageQueue()
        EDSUtility.closeNotifierRequestHandler()
        EdsMessageHandler.setPostLoginRegister(true)
        KrakenApplication.updateRuntimeVar("USER_TUTORIAL_PATH", "IGD")
    }

    /**
     * The activity argument is ignored; this overload only delegates to the no-argument version.
     */
    fun cleanUpAndUpdateValuesBeforeSwitchingToRC(activity: Activity) {
        cleanUpAndUpdateValuesBeforeSwitchingToRC()
    }

    /**
     * Channels exist only from Android O, so older versions skip creation. The name doubles as the
     * channel id. Re-creating an existing id keeps the importance that channel already has, which
     * Android does not let an app change later.
     */
    fun createNotificationChannel(channelName: String) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(channelName, channelName, NotificationManager.IMPORTANCE_HIGH)
                val notificationManager = KrakenApplication.getApplicationContext()
                    .getSystemService(NotificationManager::class.java)
                notificationManager?.createNotificationChannel(channel)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Writes up to two entries, the screenshot and the log, into a new zip file. A null byte array
     * skips that entry, so two nulls give an empty archive. Returns null after an IOException.
     */
    fun createZip(
        zipFileDirectory: File,
        zipFileName: String,
        screenshotName: String,
        logName: String,
        screenshotBytes: ByteArray?,
        logBytes: ByteArray?
    ): File? {
        var zipOutputStream: ZipOutputStream? = null
        var bufferedOutputStream: BufferedOutputStream? = null
        var fileOutputStream: FileOutputStream? = null
        try {
            val zipFile = File(zipFileDirectory, zipFileName)
            zipFile.setReadable(true)
            zipFile.setWritable(true)
            fileOutputStream = FileOutputStream(zipFile)
            bufferedOutputStream = BufferedOutputStream(fileOutputStream)
            zipOutputStream = ZipOutputStream(bufferedOutputStream)
            if (screenshotBytes != null) {
                zipOutputStream.putNextEntry(ZipEntry(screenshotName))
                zipOutputStream.write(screenshotBytes)
                zipOutputStream.closeEntry()
            }
            if (logBytes != null) {
                zipOutputStream.putNextEntry(ZipEntry(logName))
                zipOutputStream.write(logBytes)
                zipOutputStream.closeEntry()
            }
            // The finally block runs before the caller receives the File, so the zip stream is
            // closed and the archive is complete by then.
            return zipFile
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Closed outermost first so the zip stream can write its trailing directory through
            // the buffered stream. Each close swallows its own IOException so the others still
            // run.
            closeOutputStream(zipOutputStream)
            closeOutputStream(bufferedOutputStream)
            closeOutputStream(fileOutputStream)
        }
        return null
    }

    /**
     * Closes a stream that may be null and only prints a close failure, so a failed close never
     * replaces the caller's result or exception.
     */
    private fun closeInputStream(stream: InputStream?) {
        if (stream != null) {
            try {
                stream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Null-tolerant close used in createZip's finally block; a failure is printed and not
     * rethrown.
     */
    private fun closeOutputStream(stream: OutputStream?) {
        if (stream != null) {
            try {
                stream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Maps a deep link source to a permission origin code. IAN, PLO and EDO have their own codes;
     * null or any other source falls back to the deep-link add-cash origin.
     */
    fun fetchPermissionOriginIdFromDLSource(dlSource: String?): Int {
        return when (dlSource) {
            "IAN" -> PermissionUtility.RC_ORIGIN_IDS.RC_IN_APP_ADD_CASH.show()
            "PLO", "EDO" -> PermissionUtility.RC_ORIGIN_IDS.RC_EDS_DRIVEN_ADD_CASH.show()
            else -> PermissionUtility.RC_ORIGIN_IDS.RC_DEEP_LINK_ADD_CASH.show()
        }
    }

    /**
     * Tries the runtime var first, then the stored preference. If both are blank it records a
     * non-fatal error and returns an empty string, so callers must handle a blank id.
     */
    fun getFirebaseAppInstanceId(): String {
        val firebaseInstanceId = RunTimeVarsUtility.getStringRunTimeVar("firebase_app_instance_id")
        if (!firebaseInstanceId.isBlank()) {
            return firebaseInstanceId
        }
        val firebaseId = PreferenceManager.getInstance().firebaseAppInstanceId
        if (!firebaseId.isNullOrBlank()) {
            return firebaseId
        }
        FirebaseCrashlytics.getInstance().recordException(Throwable("FIREBASE_APP_INSTANCE_ID_ERROR: firebase_app_instance_id not found returning blank id"))
        return ""
    }

    /**
     * Builds the tutorial URL from the web base URL, the tutorialBaseUrl runtime var and a fixed
     * query. For example end "LOBBY" yields "...?start_screen=INTRO&end_screen=LOBBY&source=eds",
     * tracked with time difference 0 from source "splash".
     */
    fun trackTutorialShownEvent(end: String) {
        trackEvents(
            "view_displayed", "login-register/tutorialScreen",
            UrlUtility.getWebUrl() + RunTimeVarsUtility.getStringRunTimeVar(
                "tutorialBaseUrl",
                ""
            ) + "?start_screen=INTRO&end_screen=" + end + "&source=eds",
            getTutorialLoadMetaData(0, "splash", null)
        )
    }

    /**
     * Sends -1 as the time difference together with the fixed reason "Webview null".
     */
    fun trackTutorialFailedEvent() {
        trackEvents(
            "action_failed", "splash/login-register/tutorialLoad",
            "splash/login-register/lobby",
            getTutorialLoadMetaData(-1, "login", "Webview null")
        )
    }

    /**
     * Any exception while gathering the fields or serialising returns null, so callers must accept
     * missing metadata.
     */
    fun getTutorialLoadMetaData(timeDiff: Long, source: String?, failureReason: String?): String? {
        return try {
            val gson = Gson()
            val deviceID = getDeviceId1(KrakenApplication.getApplicationContext())
            val metadata = LoadTutorialAnalyticsMetaData()
            metadata.deviceId = deviceID
            metadata.sourceScreen = source
            metadata.failureReason = failureReason
            metadata.username = PreferenceManager.getInstance().userName
            metadata.userId = PreferenceManager.getInstance().userId.toString()
            metadata.timeDiff = timeDiff.toString()
            gson.toJson(metadata)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * The callback module name that the current flavor expects; getUnityNaeDataInJson puts it in
     * its reply's EventInfo.
     */
    val currentModuleType: String
        get() = if (FlavorManager.isAnyMECFlavor())
            "rn_native_callback"
        else
            "unity_native_callback"

    /**
     * Shows a full-screen, non-cancelable offline dialog over the current activity. The activity
     * must exist, because the !! is evaluated before the try and would throw outside it.
     */
    fun handleDisconnection(
        url: String,
        operation: WebviewOperation?
    ) {
        Logger.i("NativeUtil", "handling disconnection")
        val currentActivity = KrakenApplication.getCurrentActivity()!!
        try {
            val dialog = Dialog(currentActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.discon_view)
            val btnRetry = dialog.findViewById<View>(R.id.btnRetry) as Button
            // Retry reloads the URL and closes the dialog only when ConnectionStatusReceiver
            // reports a connection; otherwise the dialog stays and a toast tells the user they are
            // still offline.
            btnRetry.setOnClickListener(View.OnClickListener {
                try {
                    if (ConnectionStatusReceiver.isNetworkConnected) {
                        operation?.loadUrlIntoWebview(url)
                        dialog.dismiss()
                    } else {
                        Toast.makeText(
                            currentActivity,
                            "Still Disconnected",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            })
            // Back on key-up finishes the whole activity. Returning true for every key keeps the
            // dialog from handling any key itself.
            dialog.setOnKeyListener { dialog, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    currentActivity.finish()
                    dialog.dismiss()
                }
                true
            }
            // Not shown for a finishing activity. The layout is sized to the display after show()
            // so that it applies to the dialog's created window.
            if (!currentActivity.isFinishing) {
                dialog.show()
                val window = dialog.window
                window?.setLayout(
                    currentActivity.windowManager.defaultDisplay.width,
                    currentActivity.windowManager.defaultDisplay.height
                )
            }
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
        }
    }


    /**
     * Builds picker analytics from GooglePickerMetadata plus the common identity fields. A missing
     * city becomes an empty string. Any exception is swallowed and null is returned.
     */
    fun getGooglePickerAnalyticsMetaData(
        context: Context,
        channelId: Int,
        isNoneOfTheAboveOptionSelected: Boolean,
        isSuggestedOptionSelected: Boolean
    ): String? {
        try {
            val gson = Gson()
            val deviceID = getDeviceId1(context)
            val metadata: AnalyticsMetadata =
                GooglePickerMetadata.Builder().setChoseNoneOfTheAbove(isNoneOfTheAboveOptionSelected)
                    .setChoseSuggestedOption(isSuggestedOptionSelected).build()
            metadata.username = PreferenceManager.getInstance().loggedInUserName
            metadata.userId = PreferenceManager.getInstance().userId.toString()
            metadata.deviceId = deviceID
            metadata.channelId = channelId.toString()
            metadata.ipAddress = ipAddress
            metadata.location = PreferenceManager.getInstance().currentCity ?: ""
            metadata.sessionId = PreferenceManager.getInstance().getSSID()
            metadata.time = currentTime
            return gson.toJson(metadata)
        } catch (e: Exception) {
        }
        return null
    }

    fun getClickStreamUrl(): String {
        return UrlUtility.getNewAnalyticsUrl()
    }

    /**
     * Uses the game_identifier runtime var when one is set, otherwise getGameIdentifier()'s
     * constant 1. A stored value must be an Int for the cast to succeed.
     */
    @get:JvmName("currentGameIdentifierValue")
    val currentGameIdentifier: Int
        get() = if (KrakenApplication.getRuntimeVars()["game_identifier"] != null)
            KrakenApplication.getRuntimeVars()["game_identifier"] as Int
        else
            getGameIdentifier()

    /**
     * Opens the chatbot link from the whatsapp_chatbot_url runtime var with ACTION_VIEW. When
     * there is no current activity, nothing happens.
     */
    fun launchWatsAppChatBot(text: String) {
        val url = RunTimeVarsUtility.getStringRunTimeVar("whatsapp_chatbot_url") + "?text= $text"
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        val currentActivity = KrakenApplication.getCurrentActivity()
        currentActivity?.startActivity(intent)
    }

    /**
     * Each call loads a new Typeface from the assets; nothing is cached here.
     */
    fun getRobotoBoldFont(context: Context): Typeface {
        return Typeface.createFromAsset(context.assets, "fonts/Roboto-Bold.ttf")
    }

    fun getRobotoRegularFont(context: Context): Typeface {
        return Typeface.createFromAsset(context.assets, "fonts/Roboto.ttf")
    }

    /**
     * Returns null when the package is not installed or has no launcher activity.
     */
    fun getRummyPsIntent(context: Context): Intent? {
        Logger.e(TAG, "getRummyPsIntent :: ")
        return context.packageManager.getLaunchIntentForPackage("com.bralanor.rummycircle.rummy")
    }

    /**
     * Unlike launchUnity, the bundle is nested as a single extra under KEY_UNITY_BUNDLE instead of
     * being merged. REORDER_TO_FRONT brings an existing Unity activity forward.
     */
    fun launchUnityActivity(bundle: Bundle) {
        val intent = DynamicFeatureCommunicator.getUnityIntent()
        intent.putExtra("KEY_UNITY_BUNDLE", bundle)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        val currentActivity = KrakenApplication.getCurrentActivity()
        currentActivity?.startActivity(intent)
    }

    /**
     * A stored targetVersion that differs from the running XML_versionName triggers a reminder at
     * once. Otherwise both time and count limits apply. Missing or unreadable data means no
     * reminder.
     */
    fun shouldRemindForUpgrade(): Boolean {
        val data = upgradeReminderData ?: return false
        if (data.targetVersion != null &&
            !data.targetVersion.equals(
                RunTimeVarsUtility.getStringRunTimeVar("XML_versionName"),
                ignoreCase = true
            )
        ) {
            return true
        }
        // Minutes since the previous reminder, using integer division.
        val timeDiff = ((Date().time - data.prevReminderTime) / (1000 * 60)).toInt()
        // reminderInterval is in hours and is converted to minutes. For example 1.5 gives 90
        // minutes; 120 minutes elapsed with reminderCount 1 below a limit of 3 returns true.
        return timeDiff >= (RunTimeVarsUtility.getFloatRunTimeVar("reminderInterval") * 60).toInt() &&
                data.reminderCount < RunTimeVarsUtility.getIntRunTimeVar("reminderCount")
    }

    /**
     * Reading this property can write: blank or missing stored JSON, or JSON that parses to null,
     * is replaced by a default UpgradeReminderData that is saved back before being returned. Any
     * exception yields null.
     */
    @get:JvmName("upgradeReminderDataValue")
    val upgradeReminderData: UpgradeReminderData?
        get() = try {
            val reminderObj = PreferenceManager.getInstance().upgradeReminderDataStr
            var upgradeReminderData: UpgradeReminderData?
            if (reminderObj == null || reminderObj.isBlank()) {
                upgradeReminderData = UpgradeReminderData()
                saveUpgradeDataInSP(upgradeReminderData)
            } else {
                upgradeReminderData = Gson().fromJson(
                    reminderObj,
                    object : TypeToken<UpgradeReminderData?>() {}.type
                )
                if (upgradeReminderData == null) {
                    upgradeReminderData = UpgradeReminderData()
                    saveUpgradeDataInSP(upgradeReminderData)
                }
            }
            upgradeReminderData
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    /**
     * Serialises the reminder state with Gson and stores it as a string preference; the
     * upgradeReminderData getter reads it back.
     */
    private fun saveUpgradeDataInSP(upgradeReminderData: UpgradeReminderData) {
        val sharedPreference = PreferenceManager.getInstance()
        val json = Gson().toJson(upgradeReminderData)
        sharedPreference.setUpgradeReminderDataStr(json)
    }

    /**
     * Parses the stored config JSON each call and returns the ordinal of the path enum, so the
     * value depends on that enum's declaration order.
     */
    fun getPaj2AbPath(): Int {
        val configJson = PreferenceManager.getInstance().configData
        val configABValueModel: ConfigABValue =
            Gson().fromJson(configJson, object : TypeToken<ConfigABValue?>() {}.type)
        return configABValueModel.getPAJBAFABPath().ordinal
    }

    fun getDynamicDownloadMetaData(): String {
        val jsonObject = JSONObject()
        jsonObject.put("deviceId", getDeviceId1(KrakenApplication.getApplicationContext()))
        return jsonObject.toString()
    }

    /**
     * org.json's put with a null value removes the key, so error_message is left out entirely when
     * errorMessage is null.
     */
    fun getRegistrationPageMetadata(
        initiationPoint: String,
        inviteCode: String,
        errorMessage: String?
    ): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("device_id", getDeviceId1(KrakenApplication.getApplicationContext()))
            jsonObject.put("os_ver", Build.VERSION.SDK_INT)
            jsonObject.put("initiation_point", initiationPoint)
            jsonObject.put("error_message", errorMessage)
            jsonObject.put("invite_code", inviteCode)
        } catch (e: JSONException) {
            e.stackTrace
        }
        return jsonObject.toString()
    }

    /**
     * journey_id is always sent empty, and acr_path comes from the addCashABPath bucketing. Null
     * arguments drop their keys, as with any org.json put.
     */
    fun getAddCashMetadata(currentUrl: String?, deviceID: String?, whereFrom: String?): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("device_id", deviceID)
            jsonObject.put("web_url", currentUrl)
            jsonObject.put("journey_id", "")
            jsonObject.put("acr_path", addCashABPath)
            jsonObject.put("device_back_button_pressed_from", whereFrom)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    /**
     * Returns the index of the add-cash A/B path. Users below min_user_id use the old-user
     * settings and the rest use the new-user ones. A winning path above -1 overrides bucketing,
     * and 0 is returned when no bucket matches.
     */
    val addCashABPath: Int
        get() {
            val userId = PreferenceManager.getInstance().userId
            if (userId < RunTimeVarsUtility.getIntRunTimeVar("min_user_id")) {
                if (RunTimeVarsUtility.getIntRunTimeVar("winning_path_old_users") > -1) {
                    return RunTimeVarsUtility.getIntRunTimeVar("winning_path_old_users")
                }
                // Reached only when no winning path is set, and the cast then requires the runtime
                // var to hold a list of Long lists.
                val addCashPathsForOldUsers: List<List<Long>> = KrakenApplication.getRuntimeVars()["paths_for_old_users"] as List<List<Long>>
                if (RunTimeVarsUtility.getIntRunTimeVar("mod_value_old_user") > 0) {
                    var i = 0
                    val size = addCashPathsForOldUsers.size
                    while (i < size) {
                        // For example userId 57 with mod 10 gives 7; with paths
                        // [[0,1,2,3,4],[5,6,7,8,9]] the result is index 1.
                        val pathFlag = userId % RunTimeVarsUtility.getIntRunTimeVar("mod_value_old_user")
                        if (addCashPathsForOldUsers[i].contains(pathFlag)) {
                            return i
                        }
                        i++
                    }
                }
            } else {
                if (RunTimeVarsUtility.getIntRunTimeVar("winning_path_new_users") > -1) {
                    return RunTimeVarsUtility.getIntRunTimeVar("winning_path_new_users")
                }
                val addCashPathsForNewUsers: List<List<Long>> = KrakenApplication.getRuntimeVars()["paths_for_new_users"] as List<List<Long>>
                if (RunTimeVarsUtility.getIntRunTimeVar("mod_value_new_user") > 0) {
                    var i = 0
                    val size = addCashPathsForNewUsers.size
                    while (i < size) {
                        val pathFlag = userId % RunTimeVarsUtility.getIntRunTimeVar("mod_value_new_user")
                        if (addCashPathsForNewUsers[i].contains(pathFlag)) {
                            return i
                        }
                        i++
                    }
                }
            }
            return 0
        }

    /**
     * Combines the common identity fields with the notification's campaign, landing URL, id,
     * category, priority, override type and product type, and serialises them with Gson.
     */
    fun getPushNotificationMetaDataForDL(
        landingUrl: String?,
        campaignInfo: String?,
        sourceOfInvocation: String?,
        notificationId: String?,
        category: Int,
        priority: Int,
        overrideType: Int,
        productType: String?
    ): String? {
        val gson = Gson()
        val metadata = PNDLMetaData()
        metadata.username = PreferenceManager.getInstance().userName
        metadata.userId = PreferenceManager.getInstance().userId.toString()
        metadata.deviceId = getDeviceId1(KrakenApplication.getApplicationContext())
        metadata.channelId = channelId
        metadata.ipAddress = ipAddress
        metadata.location = PreferenceManager.getInstance().currentCity
        metadata.sessionId = RunTimeVarsUtility.getStringRunTimeVar("ssid", "")
        metadata.time = currentTime
        metadata.sourceOfInvocation = sourceOfInvocation
        metadata.campaignInfo = campaignInfo
        metadata.landingUrl = landingUrl
        metadata.notificationId = notificationId
        metadata.notificationCategory = category
        metadata.notificationPriority = priority
        metadata.notificationOverride = overrideType
        metadata.productType = productType
        return gson.toJson(metadata)
    }

    /**
     * Ten positional nullable parameters, so argument order matters. failureReasonEvent fills the
     * failureReason field and failureReason fills errorReasonCode.
     */
    fun getDLMetadata(
        failureReasonEvent: String?,
        failureReason: String?,
        dlUrl: String?,
        invocation: String?,
        campaignInfo: String?,
        branch: String?,
        appsflyer: String?,
        inferredUrl: String?,
        openedAppScreen: String?,
        ticketId: String?
    ): String {
        val applicationContext = KrakenApplication.getApplicationContext()
        val gson = Gson()
        val deviceID = getDeviceId1(applicationContext)
        val metadata = DLMetaData()
        metadata.username = PreferenceManager.getInstance(applicationContext).userName
        metadata.userId = PreferenceManager.getInstance(applicationContext).userId.toString()
        metadata.deviceId = deviceID
        metadata.channelId = channelId
        metadata.ipAddress = ipAddress
        metadata.location = PreferenceManager.getInstance(applicationContext).currentCity
        metadata.sessionId = RunTimeVarsUtility.getStringRunTimeVar("ssid", "")
        metadata.time = currentTime
        metadata.failureReason = failureReasonEvent
        metadata.errorReasonCode = failureReason
        metadata.deepLinkUrl = dlUrl
        metadata.sourceOfInvocation = invocation
        metadata.campaignInfo = campaignInfo
        metadata.branchUrl = branch
        metadata.appsflyerUrl = appsflyer
        metadata.inferredUrl = inferredUrl
        metadata.screenType = openedAppScreen
        metadata.ticketId = ticketId
        return gson.toJson(metadata)
    }

    fun getDLMetadataForInitTiming(
        failureReasonEvent: String?,
        failureReason: String?,
        dlUrl: String?,
        invocation: String?,
        campaignInfo: String?,
        branch: String?,
        appsflyer: String?,
        inferredUrl: String?,
        openedAppScreen: String?,
        ticketId: String?,
        timeDiff: String?,
        isFlowException: Boolean
    ): String {
        // Builds the base deep link metadata, then parses it again to add the timing fields.
        var metaData = getDLMetadata(
            failureReasonEvent, failureReason, dlUrl, invocation, campaignInfo, branch,
            appsflyer, inferredUrl, openedAppScreen, ticketId
        )
        try {
            val payload = JSONObject(metaData)
            // time_diff is added only when a non-empty value is passed; network_type and is_error
            // are always added.
            if (timeDiff.isNullOrEmpty().not()) {
                payload.put("time_diff", timeDiff)
            }
            payload.put("network_type", RouterUtility.getNetworkType(KrakenApplication.getApplicationContext()))
            payload.put("is_error", isFlowException)
            metaData = payload.toString()
        } catch (e: JsonParseException) {
            CrashlyticsUtility.logException(e)
        }
        return metaData
    }

    /**
     * Returns Settings.Secure.ANDROID_ID, which from Android O is scoped to the app signing key,
     * user and device. The lint suppression covers the hardware-identifier warning.
     */
    @SuppressLint("HardwareIds")
    fun getDeviceId1(context: Context): String? {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * Screen diagonal in inches from the real display metrics. For example 1080 by 2340 pixels at
     * 440 dpi gives about 2.45 by 5.32 inches, a diagonal of about 5.86.
     */
    fun getDeviceSize(): Float {
        val metrics = DisplayMetrics()
        val windowManager = KrakenApplication.getApplicationContext()
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getRealMetrics(metrics)
        val widthInches = Math.pow((metrics.widthPixels / metrics.xdpi).toDouble(), 2.0)
        return Math.sqrt(Math.pow((metrics.heightPixels / metrics.ydpi).toDouble(), 2.0) + widthInches).toFloat()
    }

    /**
     * Tutorial message metadata: the type code and time difference plus device id, user name and
     * user id from the given context's preferences.
     */
    fun getEDSTutorialMessageMetaData(context: Context, timeDiff: Long, type: Int): String {
        val gson = Gson()
        val deviceID = getDeviceId1(context)
        val metadata = EDSTutorialMessageAnalyticsMetaData()
        metadata.type = type
        metadata.deviceId = deviceID
        metadata.username = PreferenceManager.getInstance(context).userName
        metadata.userId = PreferenceManager.getInstance(context).userId.toString()
        metadata.timeDiff = timeDiff.toString()
        return gson.toJson(metadata)
    }

    /**
     * From Android R it reads installingPackageName from getInstallSourceInfo; earlier versions
     * use getInstallerPackageName. A null context leaves the result null, but the Crashlytics and
     * debug logs still run.
     */
    fun getInstallerInfo(context: Context?): String? {
        var installerPackageName: String? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val installSourceInfo = context?.packageManager
                ?.getInstallSourceInfo(KrakenApplication.getApplicationContext().packageName)
            if (installSourceInfo != null) {
                installerPackageName = installSourceInfo.installingPackageName
            }
            FirebaseCrashlytics.getInstance().log("Installer details: install via  getInstallSourceInfo $installerPackageName")
            Logger.d("Installer check", "Installer details: install via  getInstallSourceInfo $installerPackageName")
        } else {
            val packageManager = context?.packageManager
            if (packageManager != null) {
                installerPackageName = packageManager.getInstallerPackageName(KrakenApplication.getApplicationContext().packageName)
            }
            FirebaseCrashlytics.getInstance().log("Installer details: install via  getInstallerPackageName inside else $installerPackageName")
            Logger.d("Installer check", "Installer details: install via  getInstallerPackageName inside else $installerPackageName")
        }
        return installerPackageName
    }

    /**
     * The context must not be null because of the !!. This overload reads userName, while the
     * overload below reads loggedInUserName.
     */
    fun getLoadingScreenMetaData(context: Context?, timeDiff: Long): String? {
        val gson = Gson()
        val deviceID = getDeviceId1(context!!)
        val metadata = LoadScreenMetaData()
        metadata.deviceId = deviceID
        metadata.username = PreferenceManager.getInstance().userName
        metadata.userId = PreferenceManager.getInstance().userId.toString()
        metadata.timeDiff = timeDiff.toString()
        return gson.toJson(metadata)
    }

    /**
     * Uses the application context and the loggedInUserName preference, unlike the overload above.
     */
    fun getLoadingScreenMetaData(timeDiff: Long): String? {
        val gson = Gson()
        val context = KrakenApplication.getApplicationContext()
        val deviceID = getDeviceId1(context)
        val metadata = LoadScreenMetaData()
        metadata.deviceId = deviceID
        metadata.username = PreferenceManager.getInstance(context).loggedInUserName
        metadata.userId = PreferenceManager.getInstance(context).userId.toString()
        metadata.timeDiff = timeDiff.toString()
        return gson.toJson(metadata)
    }

    /**
     * Ludo analytics with the numeric channel id passed by the caller, the Wi-Fi IP, the stored
     * state and the app session id.
     */
    fun getLudoAnalyticsMetadata(context: Context, channelId: Int): String {
        val gson = Gson()
        val metadata = LudoAnalyticsMetadata()
        metadata.userId = PreferenceManager.getInstance().userId.toString()
        metadata.channelId = channelId
        metadata.ip = ipAddress
        metadata.geoLocState = PreferenceManager.getInstance(context).currentState.toString()
        metadata.appsessionId = PreferenceManager.getInstance().getSSID()
        return gson.toJson(metadata)
    }

    /**
     * Defaults to 0 when the runtime var is missing, and also when reading it throws.
     */
    fun getRapScreenshotQuality(): Int {
        var quality = 0
        try {
            quality = RunTimeVarsUtility.getIntRunTimeVar("rapScreenshotQuality", 0)
        } catch (e: Exception) {
        }
        return quality
    }

    /**
     * Returns PackageManager's enabled-setting constant for the download provider: 0 default, 1
     * enabled, 2 and higher for the disabled states. Android throws IllegalArgumentException if
     * that package does not exist.
     */
    fun isDownloadManagerAvailable(context: Context): Int {
        return context.packageManager.getApplicationEnabledSetting("com.android.providers.downloads")
    }

    /**
     * Returns the strings "true" or "false", not a Boolean. From Android 13 it needs
     * READ_MEDIA_IMAGES; below that it needs WRITE_EXTERNAL_STORAGE. In every case the storage
     * must also be mounted.
     */
    fun isExternalStorageAvailable(context: Context): String {
        var ret = "false"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES)
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                val state = Environment.getExternalStorageState()
                if (Environment.MEDIA_MOUNTED == state) {
                    ret = "true"
                }
            } else {
                CrashlyticsUtility.logError("External Storage permission is Not available for SDK 33 device...")
            }
        } else {
            val permissionCheck =
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                val state = Environment.getExternalStorageState()
                if (Environment.MEDIA_MOUNTED == state) {
                    ret = "true"
                }
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    // Above Android P the storage state is checked without the write permission.
                    val state = Environment.getExternalStorageState()
                    if (Environment.MEDIA_MOUNTED == state) {
                        ret = "true"
                    }
                } else {
                    CrashlyticsUtility.logError("External Storage permission is Not available for below SDK 33 device...")
                }
            }
        }
        return ret
    }

    /**
     * True only when storage reports "true" and the download provider's enabled setting is default
     * (0) or enabled (1).
     */
    fun isFileDownloadPossible(): Boolean {
        return isExternalStorageAvailable(
            KrakenApplication.getApplicationContext()
        ).equals("true", ignoreCase = true) &&
                (isDownloadManagerAvailable(KrakenApplication.getApplicationContext()) <= PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
    }

    /**
     * Same blocking checks as checkAndSendDLFailureEvent, but it also discards links while
     * game_identifier is "CARROM" and has no asset check, so the two lists are not identical.
     */
    fun isDeepLinkToBeDiscarded(): Boolean {
        val runtimeVars = KrakenApplication.getRuntimeVars()
        return (runtimeVars["isAddCashInProgress"] == true ||
                runtimeVars["upgradeDialogState"] == RummyEnums.UpgradeDialogStage.FORCE_UPGRADE.ordinal ||
                RunTimeVarsUtility.getIntRunTimeVar("gameTableState", 0) > RummyEnums.GameTableState.GAME_TABLE_NOT_OPEN.ordinal
                ||
                runtimeVars["isDownloadInProgress"] == true || runtimeVars["game_identifier"] == "CARROM")
    }

    /**
     * Null arguments are dropped by org.json. The metadata is written twice, under metadata and
     * metadata_extra. gameId is the literal text "null", and the timestamp defaults to the current
     * epoch milliseconds.
     */
    fun getStringifyJson(
        event: String?,
        ajaxData: String? = null,
        ajaxResponse: String? = null,
        ajaxUrl: String? = null,
        formData: String? = null,
        id: String?,
        metaData: String? = null,
        selectedItem: String? = null,
        timestamp: String? = null,
        url: String? = null
    ): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("event", event)
            jsonObject.put("ajaxData", ajaxData)
            jsonObject.put("ajaxResponse", ajaxResponse)
            jsonObject.put("ajaxUrl", ajaxUrl)
            jsonObject.put("formData", formData)
            jsonObject.put("id", id)
            jsonObject.put("metadata", metaData)
            jsonObject.put("metadata_extra", metaData)
            jsonObject.put("selectedItem", selectedItem)
            jsonObject.put("timestamp", timestamp ?: Date().time)
            jsonObject.put("url", url)
            jsonObject.put("gameId", "null")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    /**
     * Unlike getStringifyJson, a missing value is written as an explicit JSON null instead of
     * being dropped. The url defaults to the native lobby page, the timestamp is the current
     * milliseconds as a string, and a failure returns an empty string.
     */
    fun newAnalyticsJson(
        id: String?,
        url: String? = null,
        event: String? = null,
        ajaxData: String? = null,
        ajaxResponse: String? = null,
        ajaxUrl: String? = null,
        formData: String? = null,
        metadata: String? = null,
        selectedItem: String? = null
    ): String {
        val pageUrl = url ?: "/player/nativelobby.html"
        return try {
            val analyticsJson = JSONObject()
            analyticsJson.put("id", id ?: JSONObject.NULL)
            analyticsJson.put("url", pageUrl)
            analyticsJson.put("event", event ?: JSONObject.NULL)
            analyticsJson.put("ajaxData", ajaxData ?: JSONObject.NULL)
            analyticsJson.put("ajaxResponse", ajaxResponse ?: JSONObject.NULL)
            analyticsJson.put("ajaxUrl", ajaxUrl ?: JSONObject.NULL)
            analyticsJson.put("formData", formData ?: JSONObject.NULL)
            analyticsJson.put("metadata", metadata ?: JSONObject.NULL)
            analyticsJson.put("selectedItem", selectedItem ?: JSONObject.NULL)
            analyticsJson.put("timestamp", Date().time.toString())
            Logger.i("newAnalytics", "Firing new Analytics $analyticsJson")
            analyticsJson.toString()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            ""
        }
    }

    /**
     * Accepts exactly the seven listed origin codes; any other value returns false.
     */
    fun isValidAddCashOrigin(origin: Int): Boolean {
        return origin == 103 ||
                origin == 111 ||
                origin == 113 ||
                origin == 114 ||
                origin == 116 ||
                origin == 121 ||
                origin == 123
    }

    /**
     * A case-insensitive substring match against the acrMicroAppUrl and acrGtMicroAppUrl runtime
     * vars and the showAddCashPage.html page name; any one match is enough.
     */
    fun isAddCashURL(url: String): Boolean {
        var isAddCashUrl = false
        if (url.lowercase(Locale.ROOT).contains(
                RunTimeVarsUtility.getStringRunTimeVar("acrMicroAppUrl").lowercase(
                    Locale.ROOT
                ), false
            ) ||
            url.lowercase(Locale.ROOT).contains(
                RunTimeVarsUtility.getStringRunTimeVar("acrGtMicroAppUrl").lowercase(
                    Locale.ROOT
                ), false
            ) ||
            url.lowercase(Locale.ROOT).contains(
                "showAddCashPage.html".lowercase(Locale.ROOT),
                false
            )
        ) {
            isAddCashUrl = true
        }
        return isAddCashUrl
    }

    /**
     * Entry point for startup setup; right now it only refreshes the WebView user agent.
     */
    fun initDataSet() {
        Logger.d(TAG, "initDataSet")
        setWebViewUserAgent()
    }

    /**
     * Replaces the user agent only when the stored one is blank or still the fixed fallback. A
     * real WebView agent goes to both the runtime var and USER_AGENT, while the fallback goes only
     * to the runtime var.
     */
    private fun setWebViewUserAgent() {
        Logger.d(TAG, "setWebViewUserAgent")
        try {
            val currentUserAgent = RunTimeVarsUtility.getStringRunTimeVar("userAgent")
            Logger.d(TAG, "before_ua:: $currentUserAgent")
            if (currentUserAgent.isNullOrBlank() ||
                currentUserAgent == "Mozilla/5.0 (Linux; Android ; ; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/54.0.2840.85 Mobile Safari/537.36"
            ) {
                Logger.d(TAG, "setWebViewUserAgent")
                // Creating a WebView is how the platform's real agent string is obtained. Android
                // requires this to happen on a thread with a Looper, normally the main thread, and
                // any failure lands in the catch below.
                val wvUserAgent = WebView(KrakenApplication.getApplicationContext()).settings.userAgentString
                Logger.i(TAG, "VID USER agent is: $wvUserAgent")
                if (wvUserAgent.isEmpty()) {
                    Logger.d(
                        TAG,
                        "setDefaultUA:: Mozilla/5.0 (Linux; Android ; ; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/54.0.2840.85 Mobile Safari/537.36"
                    )
                    KrakenApplication.updateRuntimeVar(
                        "userAgent",
                        "Mozilla/5.0 (Linux; Android ; ; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/54.0.2840.85 Mobile Safari/537.36"
                    )
                } else {
                    Logger.d(TAG, "setNewUA:: $wvUserAgent")
                    KrakenApplication.updateRuntimeVar("userAgent", wvUserAgent)
                    PreferenceManager.getInstance(KrakenApplication.getApplicationContext())
                        .unitySharedPrefEditor.putString("USER_AGENT", wvUserAgent).apply()
                }
            }
        } catch (e: Throwable) {
            KrakenApplication.updateRuntimeVar(
                "userAgent",
                "Mozilla/5.0 (Linux; Android ; ; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/54.0.2840.85 Mobile Safari/537.36"
            )
        }
    }

    private fun getUserAgent(): String {
        return RunTimeVarsUtility.getStringRunTimeVar(
            "userAgent",
            "Mozilla/5.0 (Linux; Android ; ; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/54.0.2840.85 Mobile Safari/537.36"
        )
    }

    /**
     * Returns true on the first entry found as a case-sensitive substring of the URL; an empty
     * array gives false.
     */
    private fun checkForUrl(urlToCheck: String, errorUrlArray: Array<String>): Boolean {
        for (errorUrl in errorUrlArray) {
            if (urlToCheck.contains(errorUrl, false)) {
                return true
            }
        }
        return false
    }

    /**
     * The RC list is checked before the MEC list. A flavor that is neither gets false.
     */
    fun isResetPasswordUrl(url: String): Boolean {
        return if (FlavorManager.isAnyRCFlavor()) {
            checkForUrl(url, RC_RESET_PASSWORD_URL_TYPES)
        } else if (FlavorManager.isAnyMECFlavor()) {
            checkForUrl(url, FT_RESET_PASSWORD_URL_TYPES)
        } else {
            false
        }
    }

    /**
     * The last element of the activity stack is the top activity, so this is true only while a
     * Unity activity is in front.
     */
    fun isRummyGameRunning(): Boolean {
        val activityStack = KrakenApplication.getActivityStack()
        return !activityStack.isEmpty() &&
                DynamicFeatureCommunicator.checkIfActivityUnity(activityStack[activityStack.size - 1])
    }

    val ipAddress: String
        get() {
            var ipAddress: String
            try {
                val wifiMgr = KrakenApplication.getApplicationContext().getSystemService(Context.WIFI_SERVICE) as WifiManager
                val wifiInfo = wifiMgr.connectionInfo
                val ip = wifiInfo.ipAddress
                ipAddress = String.format(
                    "%d.%d.%d.%d",
                    ip and 0xff,
                    ip shr 8 and 0xff,
                    ip shr 16 and 0xff,
                    ip shr 24 and 0xff
                )
            } catch (e: Exception) {
                e.printStackTrace()
                ipAddress = RunTimeVarsUtility.getStringRunTimeVar("IP_ADDRESS", "")
            }
            return ipAddress
        }
    /**
     * A new SimpleDateFormat on each read avoids sharing that non-thread-safe class. It uses the
     * default locale and time zone, with the day first and a 24-hour clock.
     */
    @get:JvmName("currentTimeValue")
    val currentTime: String
        get() {
            val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
            return sdf.format(Date())
        }

    /**
     * A missing key returns the text "null", because toString is called on the null value. An
     * empty string comes back only when the map is absent or the cast fails.
     */
    fun getUserSessionVar(key: String): String {
        var userSessionVar: String
        try {
            val userSessionMap =
                KrakenApplication.getRuntimeVars()["userSessionVars"] as HashMap<String, Any>
            userSessionVar = userSessionMap[key].toString()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            userSessionVar = ""
        }
        return userSessionVar
    }

    /**
     * A missing key gives false, and a non-Boolean value fails the cast inside the try and also
     * gives false.
     */
    fun getUserSessionVarBoolean(key: String): Boolean {
        var userSessionVar = false
        try {
            Logger.d(TAG, "getUserSessionVarBoolean:: key:: " + key)
            val userSessionMap =
                KrakenApplication.getRuntimeVars()["userSessionVars"] as HashMap<String, Any>
            val userSessionVarJo = userSessionMap[key]
            Logger.d(TAG, "getUserSessionVarBoolean:: value:: $userSessionVarJo")
            if (userSessionVarJo != null) {
                userSessionVar = userSessionVarJo as Boolean
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return userSessionVar
    }

    /**
     * The userSessionVars map must already exist, or the cast throws. The same map instance is
     * stored back after the change.
     */
    fun setUserSessionVar(key: String, value: Any) {
        val userSessionMap =
            KrakenApplication.getRuntimeVars()["userSessionVars"] as HashMap<String, Any>
        userSessionMap[key] = value
        KrakenApplication.getRuntimeVars()["userSessionVars"] = userSessionMap
    }

    /**
     * Same precondition as setUserSessionVar: the map must exist; removing a key that is absent
     * leaves it unchanged.
     */
    fun removeUserSessionVar(key: String) {
        val userSessionMap =
            KrakenApplication.getRuntimeVars()["userSessionVars"] as HashMap<String, Any>
        userSessionMap.remove(key)
        KrakenApplication.getRuntimeVars()["userSessionVars"] = userSessionMap
    }

    /**
     * Wraps the payload string under a "payload" key, so Unity receives it as a string field and
     * not as a parsed object.
     */
    fun sendMessageToUnity(eventName: String, payload: String) {
        val msg = EventInfo(eventName)
        val payloadJson = JSONObject().apply {
            put("payload", payload)
        }
        DynamicFeatureCommunicator.sendMessageToUnity(
            RouterUtility.getSendMsgToUnityEvent(
                msg,
                payloadJson.toString()
            )
        )
    }

    /**
     * Merges the NAE params into the AppsFlyer data and adds the stored geo state and coordinates.
     * It replies with isSuccess true and the merged data as a JSON string under result.data,
     * keeping the caller's eventData as the third argument.
     */
    fun getUnityNaeDataInJson(inputEvent: PGEvent): PGEvent {
        val attributionController = NAEUtilityController
        val nae = attributionController.getAppsFlyerDataSync()
        val data = attributionController.getParamsSync()
        if (data != null) {
            for (key in data.keySet()) {
                nae.put(key, data[key].toString())
            }
        }
        val geolocState: String? =
            PreferenceManager.getInstance().unitySharedPref.getString("geolocation_state", "")
        if (geolocState != null && geolocState.length > 0) {
            // The state is written under two keys, geoLocState and state, and only when it is
            // non-empty.
            nae.put("geoLocState", geolocState)
            nae.put("state", geolocState)
        }
        val lat: String? =
            PreferenceManager.getInstance().unitySharedPref.getString("latitude", "")
        val lng: String? =
            PreferenceManager.getInstance().unitySharedPref.getString("longitude", "")
        // Both default to empty strings, so the coordinates are usually added even when no
        // location is stored.
        if (lat != null && lng != null) {
            nae.put("longitude", lng)
            nae.put("latitude", lat)
        }
        val message = EventInfo("getNAEData", currentModuleType)
        val payload = inputEvent.eventData

        val resultJSON = JSONObject()
        resultJSON.put("isSuccess", true)
        val result = JSONObject()
        result.put("data", nae.toString())
        resultJSON.put("result", result)
        return PGEvent(message, resultJSON.toString(), payload)
    }

    /**
     * Returns immediately for an empty user id. Otherwise userId must be numeric, because
     * AppsFlyer takes it as a Long and toLong throws on anything else.
     */
    fun fireUtmEvents(userId: String, sessionId: String, isSignUp: Boolean) {
        if (userId.isEmpty()) return
        val attributionController = NAEUtilityController
        attributionController.setPersistantParam("userId", userId)
        attributionController.setPersistantParam(
            "connection_type",
            JsonUtility.getNetworkType(KrakenApplication.getApplicationContext())
        )
        attributionController.setParam("sessionId", sessionId)
        // Sets the session id and the fixed channelId "3" as per-event params, while userId and
        // connection type are persistent params.
        attributionController.setParam("channelId", "3")
        val attributionControllerAF = AppsFlyerUtilityController
        attributionControllerAF.setUserId(userId.toLong())
        attributionControllerAF.setSessionId(sessionId)
        // The session id also goes into the ssid runtime var and preferences, which the metadata
        // builders later read.
        KrakenApplication.updateRuntimeVar("ssid", sessionId)
        PreferenceManager.getInstance().setSSID(sessionId)
        val params = Bundle()
        val registrationMode = PreferenceManager.getInstance().userSharedPreference
            .getInt("loggedInMedium", -1)
        // The stored loggedInMedium decides the event. 890 is tagged as a form login and sends
        // "login" only when this is not a sign-up. 893 sends "register" plus a Firebase sign-up.
        // Any other value sends nothing.
        when (registrationMode) {
            890 -> {
                params.putString("login_method", "form")
                addPushTokenToNAE()
                if (!isSignUp) attributionController.sendEventWithBundle(
                    "login",
                    params
                )
            }
            893 -> {
                addPushTokenToNAE()
                params.putString("registration_method", "fb")
                attributionController.sendEventWithBundle(
                    "register",
                    params
                )
                FirebaseAnalyticsUtility.logEventSignUp("Email")
            }
        }
        // utmParams is removed after the events, so the attribution params are not attached to
        // later events.
        attributionController.removeParam("utmParams")
    }

    /**
     * API timing metadata; the user name is read from the sprefLoggedInOnce file, not from
     * PreferenceManager.
     */
    fun geAPICallMetaData(timeDiff: Long, source: String): String {
        val gson = Gson()
        val context = KrakenApplication.getApplicationContext()
        val deviceID = getDeviceId1(context)
        val metadata = ApiCallMetaData()
        metadata.deviceId = deviceID
        metadata.username = getLoggedInUserName(context)
        metadata.userId = PreferenceManager.getInstance().userId.toString()
        metadata.timeDiff = timeDiff.toString()
        metadata.source = source
        metadata.networkType = JsonUtility.getNetworkType(context)
        return gson.toJson(metadata)
    }

    /**
     * Returns a fixed literal. isForcedUpgrade matches the same literal, so the two must be
     * changed together.
     */
    fun getVersionName(): String {
        return "102.43"
    }

    /**
     * Records the reason as a non-fatal first. It then starts the launcher activity in a fresh
     * task and ends the process with exit code 0. If there is no launch intent, nothing restarts
     * and the process keeps running; an exception still exits.
     */
    fun relaunchApp(cause: String) {
        Logger.d(TAG, "relaunchApp")
        FirebaseCrashlytics.getInstance().recordException(Throwable("Relaunch App | Reason = $cause"))
        try {
            val context: Context = KrakenApplication.getApplicationContext()
            val packageManager = context.packageManager
            val intent = packageManager.getLaunchIntentForPackage(context.packageName)
            intent?.let {
                val mainIntent = Intent.makeRestartActivityTask(it.component)
                context.startActivity(mainIntent)
                Runtime.getRuntime().exit(0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            System.exit(0)
        }
    }

    /**
     * Returns null instead of throwing when the key is missing.
     */
    fun optString(jsonObj: JSONObject, key: String): String? {
        return try {
            jsonObj.getString(key)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Launches a share chooser with the title and message from [data].
     */
    fun launchShareIntent(data: String) {
        try {
            val jsonObject = JSONObject(data)
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, jsonObject.getString("title"))
            sendIntent.putExtra(Intent.EXTRA_TEXT, jsonObject.getString("message"))
            val currentActivity = KrakenApplication.getCurrentActivity()
            currentActivity?.startActivity(
                Intent.createChooser(
                    sendIntent,
                    "Share"
                )
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * The runtime var must be set before this is called, because casting a missing value to the
     * non-null type throws.
     */
    fun getPLOProfileAnalyticsData(): ProfilePLOAnalyticsMetadata {
        return KrakenApplication.getRuntimeVars()["profilePLOAnalyticsMetadata"] as ProfilePLOAnalyticsMetadata
    }

    /**
     * Reads the user name from the sprefLoggedInOnce preferences file, with an empty default.
     */
    private fun getLoggedInUserName(context: Context): String {
        return context.getSharedPreferences("sprefLoggedInOnce", Context.MODE_MULTI_PROCESS)
            .getString("username", "").toString()
    }

    /**
     * Null or blank user data uses the minWithdrawalAmount runtime var. Parsed data must contain a
     * numeric minWithdrawalAmount, and any parse or lookup failure falls back to the same runtime
     * var.
     */
    fun getMinWithdrawalAmount(loggedInUserData: String?): Double {
        return if (loggedInUserData == null || loggedInUserData.length == 0 || loggedInUserData.isBlank()) {
            Logger.e(
                TAG,
                "getMinWithdrawalAmount :: Returning Min Amount as Zk Data :: " + KrakenApplication.getRuntimeVars()["minWithdrawalAmount"]
            )
            RunTimeVarsUtility.getDoubleRunTimeVar("minWithdrawalAmount")
        } else {
            try {
                val loggedInData = JSONObject(loggedInUserData)
                Logger.e(
                    TAG,
                    "getMinWithdrawalAmount :: UserData Json is $loggedInData"
                )
                loggedInData.getDouble("minWithdrawalAmount")
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.e(
                    TAG,
                    "getMinWithdrawalAmount :: Returning Try Catch Min Amount as Zk Data :: " + KrakenApplication.getRuntimeVars()["minWithdrawalAmount"]
                )
                RunTimeVarsUtility.getDoubleRunTimeVar("minWithdrawalAmount")
            }
        }
    }

    fun getAddCashUrl(): String {
        return acrMicroAppUrl
    }

    /**
     * Opens the add-cash permission screen with the given extras. It brings an existing instance
     * forward and turns off the transition animation.
     */
    fun launchAddCashPermissionActivity(bundle: Bundle) {
        Logger.d(TAG, "launchAddCashPermissionActivity")
        val intent = Intent(KrakenApplication.getCurrentActivity(), AddCashPermissionActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        intent.putExtras(bundle)
        KrakenApplication.getCurrentActivity()?.startActivity(intent)
        KrakenApplication.getCurrentActivity()?.overridePendingTransition(0, 0)
    }

    /**
     * Constant fallback that currentGameIdentifier uses when no game_identifier runtime var is
     * set.
     */
    fun getGameIdentifier(): Int {
        return 1
    }

    @get:JvmName("channelIdValue")
    val channelId: String
        get() = RunTimeVarsUtility.getStringRunTimeVar("channelId", "")

    /**
     * Opaque URIs (mailto: for example) make Uri.getQueryParameter throw, so they and a null URI
     * are logged and answered with "". A hierarchical URI without the key still returns null.
     */
    fun getUriQueryParameter(uri: Uri?, queryKey: String): String? {
        return if (uri != null && !uri.isOpaque) {
            uri.getQueryParameter(queryKey)
        } else {
            CrashlyticsUtility.logException(
                java.lang.Exception(
                    "Deeplink URI issue" +
                            " InputQuery = " + uri + " :: QueryKey = " + queryKey
                )
            )
            ""
        }
    }

    /**
     * 0 means no start timestamp is recorded.
     */
    fun getAppsFlyerAttributionInitStartTS(): Long {
        return RunTimeVarsUtility.getLongRunTimeVar("appsFlyerAttributionInitStartTS", 0L)
    }

    /**
     * Adds time_diff only when a start timestamp exists, then resets it to 0 so that later calls
     * omit it. For example start 1000 and now 4000 give 3000. error_code is added only when
     * isError is true.
     */
    fun getAppsflyerAttributionMetaDataForInit(
        isError: Boolean,
        failureCode: Int
    ): String {
        val context = KrakenApplication.getApplicationContext()
        var analyticsMetadata = getAnalyticsMetadata(
            context,
            PreferenceManager.getInstance(context).userName
        )
        try {
            val baseJsonObject = JsonParser.parseString(analyticsMetadata) as JsonObject
            //Checking if start TS is available then only taking diffrence it will work as a feature flag this way
            if (getAppsFlyerAttributionInitStartTS() > 0) {
                baseJsonObject.addProperty(
                    "time_diff",
                    System.currentTimeMillis() - getAppsFlyerAttributionInitStartTS()
                )
                KrakenApplication.updateRuntimeVar("appsFlyerAttributionInitStartTS", 0)
            }
            if (isError) {
                baseJsonObject.addProperty("error_code", failureCode)
            }
            analyticsMetadata = baseJsonObject.toString()
        } catch (e: JsonParseException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        return analyticsMetadata
    }

    /**
     * Extends the common metadata with asset_url. time_diff is added only when initTime is
     * positive, as given, and failure_reason only when it is non-empty.
     */
    fun getAssetDownloaderAnalyticsMetadata(
        assetUrl: String?,
        initTime: Long,
        failureReason: String?
    ): String {
        val context = KrakenApplication.getApplicationContext()
        var analyticsMetadata =
            getAnalyticsMetadata(context, PreferenceManager.getInstance().userName)
        try {
            val baseJsonObject = JSONObject(analyticsMetadata)
            baseJsonObject.put("asset_url", assetUrl)
            if (initTime > 0) {
                baseJsonObject.put("time_diff", initTime)
            }
            if (!TextUtils.isEmpty(failureReason)) {
                baseJsonObject.put("failure_reason", failureReason)
            }
            analyticsMetadata = baseJsonObject.toString()
        } catch (e: JsonParseException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        return analyticsMetadata
    }

    /**
     * A smaller variant: the user id comes from the userId runtime var and not from preferences,
     * and there is no IP, location, session or time. The context must not be null.
     */
    fun getAnalyticsMetadata(
        context: Context?,
        userName: String?,
        failureReason: String?
    ): String? {
        val gson = Gson()
        val deviceID = getDeviceId1(context!!)
        val metadata = AnalyticsMetadata()
        metadata.username = userName
        metadata.userId = RunTimeVarsUtility.getStringRunTimeVar("userId", "")
        metadata.deviceId = deviceID
        metadata.channelId = channelId
        if (failureReason != null) {
            metadata.failureReason = failureReason
        }
        return gson.toJson(metadata)
    }

    /**
     * The full common set: identity, channel, Wi-Fi IP, city, session id, formatted time and
     * network type. The context must not be null.
     */
    fun getAnalyticsMetadata(
        context: Context?, userName: String?
    ): String {
        val gson = Gson()
        val deviceID = getDeviceId1(context!!)
        val metadata = AnalyticsMetadata()
        metadata.username = userName
        metadata.userId = PreferenceManager.getInstance(context).userId.toString()
        metadata.deviceId = deviceID
        metadata.channelId = channelId
        metadata.ipAddress = ipAddress
        metadata.location = PreferenceManager.getInstance(context).currentCity.toString()
        metadata.sessionId = RunTimeVarsUtility.getStringRunTimeVar("ssid", "")
        metadata.time = currentTime
        metadata.networkType = RouterUtility.getNetworkType(KrakenApplication.getApplicationContext())
        return gson.toJson(metadata)
    }

    /**
     * All double quotes are removed before parsing, so a URL passed as a quoted JSON string still
     * parses. When WhatsApp is not installed the user is sent to its store page.
     */
    fun launchWhatsAppShare(data: String) {
        val whatsappStatus = checkWhatsAppInstalledStatus()
        if (whatsappStatus) {
            val currentActivity = KrakenApplication.getCurrentActivity()
            currentActivity?.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(data.replace("\"", ""))
                )
            )
        } else {
            redirectUserToPlaystore("com.whatsapp")
        }
    }

    fun launchWhatsAppRemind(data: String) {
        val whatsappStatus = checkWhatsAppInstalledStatus()
        if (!whatsappStatus) {
            redirectUserToPlaystore("com.whatsapp")
        } else {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                val urlJsonObj = JSONObject(data)
                // The message is URL-encoded as UTF-8, while the mobile number is appended as
                // given.
                val url = "https://api.whatsapp.com/send?phone=" +
                        urlJsonObj.getString("mobile") + "&text=" + URLEncoder.encode(
                    urlJsonObj.getString("message"),
                    "UTF-8"
                )
                intent.setPackage("com.whatsapp")
                intent.data = Uri.parse(url)
                val currentActivity = KrakenApplication.getCurrentActivity()
                currentActivity?.startActivity(intent)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Either the consumer or the business package counts as installed. The result is also stored
     * in preferences on every call.
     */
    fun checkWhatsAppInstalledStatus(): Boolean {
        val packageManager: PackageManager = KrakenApplication.getApplicationContext().packageManager
        val isInstalled: Boolean =
            if (packageManager.getLaunchIntentForPackage("com.whatsapp") == null &&
                packageManager.getLaunchIntentForPackage("com.whatsapp.w4b") == null
            ) {
                false
            } else {
                true
            }
        PreferenceManager.getInstance().whatsAppInstalledStatus = isInstalled

        return isInstalled
    }

    /**
     * Uses the application context, hence NEW_TASK, and reports success as a Boolean. Unlike
     * redirectUserToPlaystore it has no web fallback.
     */
    fun redirectUserToPlayStore(packageName: String): Boolean {
        try {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=$packageName")
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            KrakenApplication.getApplicationContext().startActivity(intent)
            return true
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            Logger.e(
                TAG,
                "redirectUserToPlaystore :: Error in redirecting user to the playstore.. :: Error :: " + e.message
            )
            return false
        }
    }

    /**
     * Starts from the current activity, and falls back to the web store page only on
     * ActivityNotFoundException; other exceptions reach the caller. Without a current activity
     * nothing opens.
     */
    fun redirectUserToPlaystore(packageName: String) {
        try {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=$packageName")
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val currentActivity = KrakenApplication.getCurrentActivity()
            currentActivity?.startActivity(intent)
        } catch (anfe: ActivityNotFoundException) {
            val currentActivity = KrakenApplication.getCurrentActivity()
            currentActivity?.let {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                it.startActivity(intent)
            }
        }
        Logger.d("Deeplinking", "redirecting to playstore")
    }

    /**
     * Needs both eventName and eventData. A non-object eventData gives an empty map, and every
     * value is turned into a string with optString before it is sent to AppsFlyer.
     */
    fun fireAppsflyerEvents(data: String) {
        try {
            val jsonObject = JSONObject(data)
            if (jsonObject.has("eventName") && jsonObject.has("eventData")) {
                val eventDataJSON = jsonObject.optJSONObject("eventData")
                val eventDataMap = HashMap<String, Any>()
                if (eventDataJSON != null) {
                    val jsonIterator = eventDataJSON.keys()
                    while (jsonIterator.hasNext()) {
                        val key = jsonIterator.next()
                        val value = eventDataJSON.optString(key)
                        eventDataMap[key] = value
                    }
                }
                AppsFlyerUtilityController.sendEvent(
                    jsonObject.optString("eventName"),
                    eventDataMap
                )
                Logger.d(
                    TAG,
                    "Event name => " + jsonObject.optString("eventName")
                )
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * Same parsing as fireAppsflyerEvents but into a Bundle for Firebase. Failures are only
     * printed, not reported to Crashlytics.
     */
    fun fireFirebaseEvents(data: String) {
        try {
            val jsonObject = JSONObject(data)
            if (jsonObject.has("eventName") && jsonObject.has("eventData")) {
                val eventDataJSON = jsonObject.optJSONObject("eventData")
                val eventDataBundle = Bundle()
                if (eventDataJSON != null) {
                    val jsonIterator = eventDataJSON.keys()
                    while (jsonIterator.hasNext()) {
                        val key = jsonIterator.next()
                        eventDataBundle.putString(key, eventDataJSON.optString(key))
                    }
                }
                FirebaseAnalyticsUtility.logCustomEvent(
                    jsonObject.getString("eventName"),
                    eventDataBundle
                )
                Logger.d(
                    "Firing Events",
                    "Event name:: " + jsonObject.optString("eventName")
                )
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rebuilds the payment module with the current user id, the "_FT" tag and headers for user
     * agent, origin and geo state. Without a current activity the module is not created.
     */
    private fun reInitPaymentModuleForRN() {
        val paymentConfig = PaymentConfig(
            PreferenceManager.getInstance().userId.toString(),
            "_FT",
            hashMapOf(
                Pair("User-Agent", customUserAgent),
                Pair("origin", UrlUtility.getMrcUrl()),
                Pair("geoLocState", PreferenceManager.getInstance().currentState.toString())
            ),
            UrlUtility.getReverieBaseUrl(),
            JuspayConfig(
                "MERCHANT_ID_PLACEHOLDER",
                "CLIENT_ID_PLACEHOLDER",
                "prod"
            )
        )
        KrakenApplication.getCurrentActivity()?.let {
            ModuleFactory.createPaymentModule(
                it,
                paymentConfig,
                KrakenApplication.getEventBus()
            )
        }

    }

    /**
     * The Reverie flavor returns reverieUserAgent. Otherwise a suffix is added to the stored
     * USER_AGENT. For a non-poker RC Play Store build the result is "<agent> (/rcchannelid:V/)
     * (/rcprimary:220/) [RCAndroid/V] [RCPlayStoreAndroid/V]", with V the version name.
     */
    @get:JvmName("customUserAgentValue")
    val customUserAgent: String
        get() {
            if (FlavorManager.isActiveFlavorReverie()) return reverieUserAgent
            var userAgentSuffix: String =
                if (RunTimeVarsUtility.getBooleanRunTimeVar("isPokerMainApplication") &&
                    !RunTimeVarsUtility.getBooleanRunTimeVar("isPokerDLJourney") &&
                    FlavorManager.isRCPrimaryFlavor()
                ) {
                    // Both branches produce the same RCPKRAndroid tag, so flavor does not change
                    // the poker suffix.
                    if (FlavorManager.isAnyMECFlavor()) {
                        " [RCPKRAndroid/" + getVersionName() + "]"
                    } else " [RCPKRAndroid/" + getVersionName() + "]"
                } else {
                    val primaryUseSegment = if (FlavorManager.isAnyMECFlavor()) "ftprimary" else "rcprimary"
                    " (/rcchannelid:" + getVersionName() + "/) (/" + primaryUseSegment +
                            ":220/) [RCAndroid/" + getVersionName() + "]"
                }
            // Only one extra tag is added; a Play Store build takes precedence over the Lite
            // flavor tag.
            if (KrakenApplication.isPlaystoreBuild()) {
                userAgentSuffix += " [RCPlayStoreAndroid/" + getVersionName() + "]"
            } else if (isRCLiteFlavour()) {
                userAgentSuffix += " [RCLiteAndroid/" + getVersionName() + "]"
            }
            return PreferenceManager.getInstance().unitySharedPref.getString(
                "USER_AGENT",
                "Mozilla/5.0 (Linux; Android ; ; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/54.0.2840.85 Mobile Safari/537.36"
            ) + userAgentSuffix
        }

    /**
     * Builds the FTAndroid segment with an ftprimary or rcprimary label. Play Store builds also
     * get an MECPlayStoreAndroid tag, all appended to the stored USER_AGENT or the fixed fallback.
     */
    @get:JvmName("reverieUserAgentValue")
    val reverieUserAgent: String
        get() {
            Logger.d(TAG, "getReverieUserAgent")
            val primaryUseSegment: String =
                " (/" + (if (FlavorManager.isAnyMECFlavor()) "ftprimary" else "rcprimary") +
                        ":220/) [FTAndroid/" + getVersionName() + "]"
            val userAgentSuffix: String = if (KrakenApplication.isPlaystoreBuild()) {
                primaryUseSegment + " [MECPlayStoreAndroid/" + getVersionName() + "]"
            } else {
                primaryUseSegment
            }
            return PreferenceManager.getInstance().unitySharedPref.getString(
                "USER_AGENT",
                "Mozilla/5.0 (Linux; Android ; ; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/54.0.2840.85 Mobile Safari/537.36"
            ) + userAgentSuffix
        }

    /**
     * Adds each field only when it has a value. The source is utm_source from the attribution
     * data's utmParams.reqQueryParams. A height or width of -1 means leave it out. An exception
     * returns the JSON built up to that point.
     */
    fun getRegRevampMetaData(
        username: String?,
        sessionTime: String?,
        landingPage: String?,
        errorMsg: String?,
        source: String?,
        height: Int,
        width: Int
    ): String {
        val jsonObject = JSONObject()
        try {
            val data = NAEUtilityController.getAttributionDataSync()
            if (data?.optJSONObject("utmParams") != null) {
                val utmJSON = data.optJSONObject("utmParams")
                val utmSourceString = utmJSON?.optJSONObject("reqQueryParams")
                if (utmSourceString != null) {
                    val campaignMedium = utmSourceString.optString("utm_source")
                    if (campaignMedium.length > 0) {
                        jsonObject.put("source", campaignMedium)
                    }
                }
            }
            if (!TextUtils.isEmpty(source)) {
                jsonObject.put("checkedValue", source)
            }
            if (!TextUtils.isEmpty(landingPage)) {
                jsonObject.put("landingPage", landingPage)
            }
            if (!TextUtils.isEmpty(errorMsg)) {
                jsonObject.put("failure_reason", errorMsg)
            }
            if (height != -1) {
                jsonObject.put("screen_height", height)
            }
            if (width != -1) {
                jsonObject.put("screen_width", width)
            }
            val defaultState = ""
            val state = PreferenceManager.getInstance().currentState ?: defaultState
            if (!TextUtils.isEmpty(state)) {
                jsonObject.put("state", state)
            }
            jsonObject.put(
                "isFallbackPath",
                PreferenceManager.getInstance().fallbackAbConfig
            )
            username?.run {
                if (this.isNotEmpty()) jsonObject.put("username", username)
            }
            jsonObject.put("device_id", getDeviceId1(KrakenApplication.getApplicationContext()))
            sessionTime?.run {
                if (this.isNotEmpty()) jsonObject.put("time_diff", sessionTime)
            }

            return jsonObject.toString()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return jsonObject.toString()
    }

    /**
     * PS builds switch to the PS variant of the flavor, other builds to the plain one.
     */
    fun setActiveFlavorToMEC() {
        if (FlavorManager.isAnyPSBuild()) {
            FlavorManager.setActiveDynamicFlavor(Flavor.ZALLETIA_PS)
        } else {
            FlavorManager.setActiveDynamicFlavor(Flavor.ZALLETIA)
        }
    }

    fun setActiveFlavorToRC() {
        if (FlavorManager.isAnyPSBuild()) {
            FlavorManager.setActiveDynamicFlavor(Flavor.RC_PRIMARY_PS)
        } else {
            FlavorManager.setActiveDynamicFlavor(Flavor.RC_PRIMARY)
        }
    }

    /**
     * Same fields as getLudoAnalyticsMetadata, filled into the poker model. The context must not
     * be null.
     */
    fun getPokerAnalyticsMetadata(context: Context?, channelId: Int): String? {
        val gson = Gson()
        val metadata = PokerAnalyticsMetadata()
        metadata.userId = PreferenceManager.getInstance(context!!).userId.toString()
        metadata.channelId = channelId
        metadata.ip = ipAddress
        metadata.geoLocState = PreferenceManager.getInstance(context).currentState.toString()
        metadata.appsessionId = PreferenceManager.getInstance().getSSID()
        return gson.toJson(metadata)
    }

    /**
     * Posts to the UI thread, because a toast needs one. It shows only while the activity has
     * window focus, so a backgrounded activity shows nothing.
     */
    fun showDisconnectToast(activity: Activity?) {
        if (activity != null) {
            try {
                activity.runOnUiThread {
                    if (activity.hasWindowFocus()) {
                        android.widget.Toast.makeText(
                            activity, activity.resources
                                .getString(R.string.unity_disc_msg), android.widget.Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    fun isRCLiteFlavour(): Boolean {
        return FlavorManager.isRCLiteFlavor()
    }

    /**
     * Delegates to checkSinglePathUserAB with the profileGreenDotAB runtime var; the cast requires
     * that var to be set.
     */
    fun isProfileGreenDotEnabled(): Boolean {
        val sha: SinglePathUserAB = KrakenApplication.getRuntimeVars()["profileGreenDotAB"] as SinglePathUserAB
        return checkSinglePathUserAB(sha)
    }

    /**
     * Reads setup_string and build_mode from the launching intent. An empty mode becomes DEFAULT,
     * and an unknown name makes valueOf throw IllegalArgumentException. Whatever the mode, the
     * location address URL is rebuilt from the resulting base URL at the end.
     */
    fun setEnvironment(activity: Activity) {
        Logger.d(TAG, "setEnvironment")
        val setup: String? = activity.intent.getStringExtra("setup_string")
        var buildMode: String? = activity.intent.getStringExtra("build_mode")
        Logger.d(TAG, "setEnvironment(): setup: " + setup + " mode: " + buildMode)
        if (TextUtils.isEmpty(buildMode)) {
            buildMode = "DEFAULT"
        }
        val mode: RummyEnums.BuildMode =
            buildMode?.let { RummyEnums.BuildMode.valueOf(it) } ?: RummyEnums.BuildMode.DEFAULT
        val endPoint =
            if (FlavorManager.isAnyRCFlavor()) {
                "mobileapp/update.json"
            } else {
                "mobileapp/fantasyAndroidUpdate.json"
            }
        Logger.d(TAG, "buildMode:: $mode")
        val defaultUtl = "https://m.cardgames.example/"
        when (mode) {
            RummyEnums.BuildMode.DEFAULT -> {
                // DEFAULT mode uses a previously stored setup URL, or the default base URL when
                // none is stored.
                val setupURL = PreferenceManager.getInstance(activity).setup
                val url = if (!TextUtils.isEmpty(setupURL))
                    setupURL!!
                else defaultUtl
                UrlUtility.setMrcUrl(url)
                UrlUtility.setUpdateUrl(UrlUtility.getMrcUrl() + endPoint)
                UrlUtility.setConfigUrl(
                    UrlUtility.getMrcUrl() + "mobileapp/config.json"
                )
            }
            RummyEnums.BuildMode.BUILD_WITH_ENVIRONMENT, RummyEnums.BuildMode.BUILD_WITH_URL -> {
                // When the environment changes, the stored user ids and the AppsFlyer user id are
                // reset to 0 before the new setup is saved, so user data from the old environment
                // is not carried over.
                if (!isCurrentEnvironment(setup)) {
                    PreferenceManager.getInstance(activity).lastLoggedInUserId = 0L
                    PreferenceManager.getInstance(activity).userId = 0L
                    AppsFlyerUtilityController.setUserId(0L)
                    PreferenceManager.getInstance(activity).setup = setup
                }
                UrlUtility.setMrcUrl(if (!TextUtils.isEmpty(setup)) setup.toString() else defaultUtl)
                UrlUtility.setUpdateUrl(UrlUtility.getMrcUrl() + endPoint)
                UrlUtility.setConfigUrl(
                    UrlUtility.getMrcUrl() + "mobileapp/config.json"
                )
                PreferenceManager.getInstance(activity).buildMode = mode.toString()
            }
            else -> {
            }
        }
        LocationCommunicationManager.serverUrlToFetchAddress = (
            UrlUtility.getMrcUrl() +
                    "player/account/getStateFromGeoLoc"
        )
    }

    // Launch Splash Screen for Main Application
    fun launchSplashScreen(context: Context) {
        if (FlavorManager.isAnyMECFlavor()) {
            val intent = DynamicFeatureCommunicator.getRNIntent()
            context.startActivity(intent)
        } else {
            // Places a KrakenCoreAppDataHelper into the onboarding manager's static field by
            // reflection before starting its placeholder activity. A missing class or field throws
            // to the caller.
            val coreAppDataField = Class.forName("com.bralanor.onboarding.communication.OnboardingComManager")
                .getDeclaredField("coreAppDataHelper")
            coreAppDataField.isAccessible = true
            coreAppDataField.set(null, KrakenCoreAppDataHelper())
            val intent = Intent().setClassName(
                "com.my11circle.android",
                "com.bralanor.onboarding.placeholder.ui.PlaceholderActivity"
            )
            context.startActivity(intent)
        }
    }

    /**
     * Builds the chat URL from the base URL, the chat_with_us_url runtime var, the encoded invoke
     * message and the extra query from jsonArgs. It asks Unity, through the bridge, to open it in
     * a new full-screen portrait webview with a random id.
     */
    fun launchHaptikChatBot(invokeMsg: String, jsonArgs: String) {
        val url = UrlUtility.getMrcUrl() + RunTimeVarsUtility.getStringRunTimeVar("chat_with_us_url") +
                "?message=" + URLEncoder.encode(invokeMsg, "UTF-8") + getQueryString(jsonArgs)
        val message = EventInfo("UNITY_CREATE_WEBVIEW", "unity_native_callback")
        val response = EventInfo("na", "na")
        val payload = JSONObject().apply { put("url", url) }
        payload.put("webviewId", generateRandomUUID())
        payload.put("webviewType", "FULLSCREEN")
        payload.put("orientation", "portrait")
        DynamicFeatureCommunicator.requestUnityBridge(
            Gson().toJson(message),
            payload.toString(),
            Gson().toJson(response)
        )
    }

    /**
     * Turns the JSON arguments into "&key=value" pairs, skipping keys that contain invokeMsg, and
     * cuts the final character. For example {"a":"1","b":"x y"} gives "&a=1&b=x+y". Empty JSON or
     * unparseable text gives "".
     */
    private fun getQueryString(data: String): String {
        val queryParam = StringBuilder()
        try {
            val jsonObject = JSONObject(data)
            val keys = jsonObject.keys()
            queryParam.append("&")
            while (keys.hasNext()) {
                val key = keys.next()
                if (key.contains("invokeMsg", false)) {
                    continue
                }
                queryParam.append(key)
                queryParam.append("=")
                queryParam.append(URLEncoder.encode(jsonObject[key].toString(), "UTF-8"))
                queryParam.append("&")
            }
        } catch (exception: java.lang.Exception) {
            exception.printStackTrace()
            CrashlyticsUtility.logException(exception)
        }
        return if (queryParam.isEmpty()) "" else queryParam.substring(0, queryParam.length - 1)
    }

    /**
     * Compares the given setup with the last used environment.
     *
     * @param setup setup passed from settings.
     */
    private fun isCurrentEnvironment(setup: String?): Boolean {
        val setupPref: String? = PreferenceManager.getInstance(KrakenApplication.getApplicationContext()).setup
        val bothEmpty = TextUtils.isEmpty(setupPref) && TextUtils.isEmpty(setup)
        val bothSet = !TextUtils.isEmpty(setupPref) && !TextUtils.isEmpty(setup)
        // An empty value on one side and a set value on the other count as different; two set
        // values compare without regard to case, so "abc" matches "ABC".
        return bothEmpty || bothSet && setupPref.equals(setup, ignoreCase = true)
    }

    /**
     * Returns false without loading when the library is already bundled. Otherwise it adds the
     * app's files directory as a library source ahead of the others and loads the named library.
     * Any error or exception returns false.
     */
    fun loadNativeFile(
        context: Context,
        libraryArray: String?
    ): Boolean {
        if (BuildConfig.IS_UNITY_SO_BUNDLED) {
            Logger.d("loadNativeFile", "RN- SO file is already bundled")
            return false
        }
        try {
            SoLoader.prependSoSource(
                DirectorySoSource(
                    File(context.filesDir.path), 1
                )
            )
            return SoLoader.loadLibrary(libraryArray, 0)
        } catch (error: java.lang.UnsatisfiedLinkError) {
            error.printStackTrace()
        } catch (exception: IOException) {
            exception.printStackTrace()
        } catch (exception: java.lang.Exception) {
            exception.printStackTrace()
        }
        return false
    }

    /**
     * Sends the remind-me-later click event with the target version; a null model sends nothing.
     */
    fun fireUpgradeRemindMeLaterClickedEvent(responseModel: UpdateConfigModel?) {
        if (responseModel != null) {
            trackEvents(
                "clicked",
                "upgradeDialog/btnRemindMeLater",
                "",
                getUpgradeMetaData(
                    responseModel.versionName,
                    false,
                    isForcedUpgrade(responseModel)
                )
            )
        }
    }

    /**
     * True when the force-update list contains the same literal that getVersionName returns. A
     * null list throws on the !!, which is caught and gives false.
     */
    fun isForcedUpgrade(updateConfigModel: UpdateConfigModel): Boolean {
        return try {
            updateConfigModel.forceUpdateVersions!!.contains("102.43")
        } catch (e: java.lang.Exception) {
            false
        }
    }

    /**
     * Upgrade dialog metadata: device, channel, the logged-in user name from sprefLoggedInOnce,
     * user id, the two flags and the target version.
     */
    fun getUpgradeMetaData(
        targetVersion: String?,
        onAppLaunch: Boolean,
        forcedUpdate: Boolean
    ): String? {
        val gson = Gson()
        val deviceID = getDeviceId1(KrakenApplication.getApplicationContext())
        val metadata = UpgradeMetaData()
        metadata.deviceId = deviceID
        metadata.channelId = channelId
        metadata.username = getLoggedInUserName(KrakenApplication.getApplicationContext())
        metadata.userId = PreferenceManager.getInstance().userId.toString()
        metadata.isOnAppLaunch = onAppLaunch
        metadata.isForcedUpdate = forcedUpdate
        metadata.targetVersion = targetVersion
        return gson.toJson(metadata)
    }

    /**
     * Always tracks the dialog view. The download button view is tracked as well only when
     * isFileDownloadPossible is false.
     */
    fun sendFireUpgradeAnalyticsEvent(responseModel: UpdateConfigModel?) {
        if (responseModel != null) {
            trackEvents(
                "view_displayed",
                "upgrade/dialog",
                "",
                getUpgradeMetaData(
                    responseModel.versionName,
                    false,
                    isForcedUpgrade(responseModel)
                )
            )
            if (!isFileDownloadPossible()) {
                trackEvents(
                    "view_displayed",
                    "upgradeDialog/btnDownloadLatestApp",
                    "",
                    getUpgradeMetaData(
                        responseModel.versionName,
                        false,
                        isForcedUpgrade(responseModel)
                    )
                )
            }
        }
    }

    /**
     * Builds the event with getStringifyJson, using the current epoch milliseconds as its
     * timestamp, and sends it as clickStreamData.
     */
    fun trackEvents(eventName: String, eventId: String, eventUrl: String, metaData: String?) {
        val metaDataJson = JSONObject(getStringifyJson(
            eventName, null, null, null, null,
            eventId, metaData, null, (System.currentTimeMillis()
                .toString()), eventUrl
        ))
        AnalyticsUtil.sendAnalyticsEvent(
            "clickStreamData",
            AnalyticsUtil.createAnalyticsPayload(metaDataJson.toString())
        )
    }

    /**
     * Hands the attribution data to the NAE controller, then posts a storage event through the
     * event bus that sets KEY_APPSFLYER_ATTRIBUTION_RECEIVED to true in the sprefLoggedInOnce
     * preferences.
     */
    fun processAppsflyerAttributionResults(appsFlyerJSon: JSONObject) {
        Logger.i(TAG, "processAppsflyerAttributionResults :: $appsFlyerJSon")
        NAEUtilityController.createInstance(KrakenApplication.getApplicationContext())
            .onAppsflyerAttributionDataAvailable(appsFlyerJSon)
        val requestArray = JSONArray()
        requestArray.put(
            RouterUtility.createSingleSPRequest(
                "sprefLoggedInOnce", "boolean", "set",
                "KEY_APPSFLYER_ATTRIBUTION_RECEIVED", "true"
            )
        )
        val spPayload = JSONObject()
        spPayload.put("requestArray", requestArray)
        val eventBus: PGEventBus = KrakenApplication.getEventBus()
        eventBus.postEvent(
            PGEvent(
                EventInfo("spevent", "storage"),
                spPayload.toString(),
                EventInfo("na", "na")
            )
        )
    }

    /**
     * Resets the dialog state to NOT_OPEN before removing the fragment tagged UPGRADE_DIALOG.
     * commitAllowingStateLoss lets this run after the activity's state has been saved; without the
     * fragment, an empty transaction is committed.
     */
    fun removeUpgradeDialog(activity: Activity) {
        KrakenApplication.updateRuntimeVar(
            "upgradeDialogState",
            RummyEnums.UpgradeDialogStage.NOT_OPEN.ordinal
        )
        val transaction = activity.fragmentManager.beginTransaction()
        val fragment = activity.fragmentManager.findFragmentByTag("UPGRADE_DIALOG")
        if (fragment != null) {
            transaction.remove(fragment)
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * Missing config returns false. A last-logged-in id in [min, max] uses the old-user settings,
     * a larger id the new-user ones, and a smaller id returns false. A winning path of 0 means
     * true and 1 means false; any other value buckets the id against list index 0.
     */
    fun shouldUpgradeBeforeLogin(): Boolean {
        val upgradeBeforeLoginABModel =
            KrakenApplication.getRuntimeVars()["upgradeBeforeLoginABConfig"] as? UpgradeBeforeLoginABModel
                ?: return false
        val storedUserId =
            PreferenceManager.getInstance().getLong(
                KrakenApplication.getApplicationContext(),
                "sprefLoggedInOnce",
                "LAST_LOGGED_IN_USER_ID",
                0L
            )
        val lastLoggedInUserId = storedUserId ?: 0L
        return if (lastLoggedInUserId >= upgradeBeforeLoginABModel.min_user_id &&
            lastLoggedInUserId <= upgradeBeforeLoginABModel.max_user_id
        ) {
            if (upgradeBeforeLoginABModel.winning_path_old_users == 0) {
                true
            } else if (upgradeBeforeLoginABModel.winning_path_old_users == 1) {
                false
            } else matchesModForUpgradeAB(
                upgradeBeforeLoginABModel.paths_for_old_users,
                0,
                lastLoggedInUserId,
                upgradeBeforeLoginABModel.mod_value_old_user
            )

        } else if (lastLoggedInUserId > upgradeBeforeLoginABModel.max_user_id) {
            if (upgradeBeforeLoginABModel.winning_path_new_users == 0) {
                true
            } else if (upgradeBeforeLoginABModel.winning_path_new_users == 1) {
                false
            } else matchesModForUpgradeAB(
                upgradeBeforeLoginABModel.paths_for_new_users,
                0,
                lastLoggedInUserId,
                upgradeBeforeLoginABModel.mod_value_new_user
            )
        } else false
    }

    /**
     * Mirrors shouldUpgradeBeforeLogin with the winning paths reversed and bucket list index 1. So
     * for an explicit winning path of 0 or 1, exactly one of the two methods returns true.
     */
    fun shouldUpgradeAfterLogin(): Boolean {
        val upgradeBeforeLoginABModel =
            KrakenApplication.getRuntimeVars()["upgradeBeforeLoginABConfig"] as? UpgradeBeforeLoginABModel
                ?: return false
        val storedUserId =
            PreferenceManager.getInstance().getLong(
                KrakenApplication.getApplicationContext(),
                "sprefLoggedInOnce",
                "LAST_LOGGED_IN_USER_ID",
                0L
            )
        val lastLoggedInUserId = storedUserId ?: 0L
        return if (lastLoggedInUserId >= upgradeBeforeLoginABModel.min_user_id &&
            lastLoggedInUserId <= upgradeBeforeLoginABModel.max_user_id
        ) {
            if (upgradeBeforeLoginABModel.winning_path_old_users == 0) {
                false
            } else if (upgradeBeforeLoginABModel.winning_path_old_users == 1) {
                true
            } else matchesModForUpgradeAB(
                upgradeBeforeLoginABModel.paths_for_old_users,
                1,
                lastLoggedInUserId,
                upgradeBeforeLoginABModel.mod_value_old_user
            )
        } else if (lastLoggedInUserId > upgradeBeforeLoginABModel.max_user_id) {
            if (upgradeBeforeLoginABModel.winning_path_new_users == 0) {
                false
            } else if (upgradeBeforeLoginABModel.winning_path_new_users == 1) {
                true
            } else matchesModForUpgradeAB(
                upgradeBeforeLoginABModel.paths_for_new_users,
                1,
                lastLoggedInUserId,
                upgradeBeforeLoginABModel.mod_value_new_user
            )
        } else false
    }


    /**
     * Needs a list at index i and a positive modValue. For example userId 1234 with mod 10 gives
     * 4, which matches when list i contains 4.
     */
    private fun matchesModForUpgradeAB(
        pathsForOldUsers: List<List<Int>>,
        i: Int,
        userId: Long,
        modValue: Int
    ): Boolean {
        if (pathsForOldUsers.size > i && modValue > 0) {
            var j = 0
            val size = pathsForOldUsers[i].size
            while (j < size) {
                val pathFlag = (userId % modValue).toInt()
                if (pathFlag == pathsForOldUsers[i][j]) {
                    return true
                }
                j++
            }
        }
        return false
    }

    /**
     * True only when a location time is stored, it is younger than the configured interval
     * (default two hours, 7,200,000 ms), and the stored location data is not blank. Any exception
     * gives false.
     */
    fun isPrevLocationAvailable(): Boolean {
        return try {
            val lastLocTime = PreferenceManager.getInstance().unitySharedPref.getLong("lastLocTime", 0)
            val lastLocData = PreferenceManager.getInstance().unitySharedPref.getString("lastLocData", "")
            lastLocTime > 0L && System.currentTimeMillis() - lastLocTime < RunTimeVarsUtility.getLongRunTimeVar(
                "INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS",
                2 * 60 * 60 * 1000L
            ) && lastLocData?.run { !this.isBlank() } == true
        } catch (exception: Exception) {
            false
        }
    }

    /**
     * Always replies with isSuccess true and a stringified result holding showNewWithdrawMenu. It
     * is true only when the config exists, the user id reaches the minimum and its remainder is
     * listed. For example min 1000, mod 5, remainders [0, 1] and user 1006 give remainder 1, so
     * true.
     */
    fun showNewWithdrawMenu(pgEvent: PGEvent): PGEvent {
        try {
            val userId = PreferenceManager.getInstance().userId
            val withdrawBean = KrakenApplication.getRuntimeVars()["withdrawEtaABConfig"] as WithdrawEtaAB?
            if (withdrawBean == null) {
                val messageInfo = pgEvent.callbackData ?: EventInfo("na", "na")
                val payload = JSONObject()
                payload.put("isSuccess", true)
                val detailsPayload = JSONObject()
                detailsPayload.put("showNewWithdrawMenu", false)
                payload.put("result", detailsPayload.toString())
                return PGEvent(
                    messageInfo,
                    payload.toString(),
                    pgEvent.eventData
                )
            }
            // Converting through toString lets the configured minimum be any numeric or text type;
            // a non-numeric value throws and ends up in the false reply.
            val valueToCheck = userId >= withdrawBean.withdrawETAMinUserId.toString().toLong()
            if (valueToCheck) {
                val bucketValue = (userId % withdrawBean.withdrawETAModValue).toInt()
                val bucketList = withdrawBean.withdrawETARemainder
                if (bucketList != null && bucketList.contains(bucketValue)) {
                    val messageInfo = pgEvent.callbackData ?: EventInfo(
                        "na",
                        "na"
                    )
                    val payload = JSONObject()
                    payload.put("isSuccess", true)
                    val detailsPayload = JSONObject()
                    detailsPayload.put("showNewWithdrawMenu", true)
                    payload.put("result", detailsPayload.toString())
                    return PGEvent(
                        messageInfo,
                        payload.toString(),
                        pgEvent.eventData
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
        val messageInfo = pgEvent.callbackData ?: EventInfo("na", "na")
        val payload = JSONObject()
        payload.put("isSuccess", true)
        val detailsPayload = JSONObject()
        detailsPayload.put("showNewWithdrawMenu", false)
        payload.put("result", detailsPayload.toString())
        return PGEvent(
            messageInfo,
            payload.toString(),
            pgEvent.eventData
        )
    }

    /**
     * Reuses the stored metadata object when one exists and fills it in place, so the runtime
     * var's object also gets the new battery, device, session and campaign fields before the
     * user_timing event is sent.
     */
    suspend fun sendPLOProfileData() {
        val context = KrakenApplication.getApplicationContext()
        val profilePLOAnalyticsMetadata: ProfilePLOAnalyticsMetadata
        if (KrakenApplication.getRuntimeVars().containsKey("profilePLOAnalyticsMetadata")) {
            profilePLOAnalyticsMetadata = KrakenApplication.getRuntimeVars()["profilePLOAnalyticsMetadata"] as ProfilePLOAnalyticsMetadata
        } else {
            profilePLOAnalyticsMetadata = ProfilePLOAnalyticsMetadata()
        }
        profilePLOAnalyticsMetadata.batteryPercentage = getBatteryPct().toString()

        // PLO Parameters Section
        profilePLOAnalyticsMetadata.deviceId = getDeviceId1(context)
        profilePLOAnalyticsMetadata.username =
            PreferenceManager.getInstance(context).userName
        profilePLOAnalyticsMetadata.userId =
            PreferenceManager.getInstance(context).userId.toString()
        profilePLOAnalyticsMetadata.networkType = JsonUtility.getNetworkType(context)
        profilePLOAnalyticsMetadata.deviceModel = Build.MODEL
        profilePLOAnalyticsMetadata.deviceVendor = Build.MANUFACTURER
        profilePLOAnalyticsMetadata.channelId = channelId
        profilePLOAnalyticsMetadata.sessionId = RunTimeVarsUtility.getStringRunTimeVar("ssid", "")
        profilePLOAnalyticsMetadata.time = currentTime
        profilePLOAnalyticsMetadata.setCampaignInfo(
            RunTimeVarsUtility.getStringRunTimeVar("campaign_info", ""))
        val eventName = "user_timing"
        val eventId = "profile/PLO"
        // coroutineScope keeps the caller's context, so trackEvents runs on the caller's
        // dispatcher and this function returns only after it finishes.
        coroutineScope {
            trackEvents(eventName, eventId, "", Gson().toJson(profilePLOAnalyticsMetadata))
        }
    }
}
