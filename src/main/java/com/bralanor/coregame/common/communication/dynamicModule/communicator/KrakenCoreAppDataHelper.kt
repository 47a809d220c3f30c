/*
 * Implements CoreAppDataHelper by delegating to app-wide singletons: PreferenceManager and raw
 * SharedPreferences files for user, login and config data, KrakenApplication and
 * RunTimeVarsUtility for runtime vars, NativeUtil and UrlUtility for device, analytics and URL
 * work, and the NAE and AppsFlyer controllers for attribution. Most methods are one-line
 * pass-throughs. The few with logic work on state they share through those stores. processABConfig
 * writes config_data and fallback_ab_config, which getABConfigValue reads back.
 * fireAppUpgradeEvent and shouldBlockForUpgradeOnSplash both read the stored
 * upgrade_config_response_key. setCurrentActivity must run before setEnvironment or installApk
 * will do anything.
 */
package com.bralanor.coregame.common.communication.dynamicModule.communicator

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.dynamicModule.interfaces.CoreAppDataHelper
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRouteType
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.OEMUtils
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.payload.MobMandatoryRegMetadata
import com.bralanor.coregame.common.model.unity.UpdateConfigModel
import com.bralanor.coregame.common.model.webview.ConfigABValue
import com.bralanor.coregame.common.utility.ApkInstaller
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.analytics.firebase.FirebaseAnalyticsUtility
import com.bralanor.coregame.common.utility.attributions.controller.AppsFlyerUtilityController
import com.bralanor.coregame.common.utility.attributions.controller.AttributionController
import com.bralanor.coregame.common.utility.attributions.controller.NAEUtilityController
import com.bralanor.coregame.common.utility.attributions.factory.AttributionProviderFactory
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.device.DeviceUtility
import com.bralanor.coregame.common.utility.eds.EDSUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.common.utility.zk.ZKUtil
import com.bralanor.coregame.unitymodule.model.config.RummyEnums
import com.bralanor.coregame.unitymodule.model.config.UpgradeReminderData
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution
import com.bralanor.pgeventbus.PGEventBus
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Has no instance fields, so separate instances behave the same; every value goes to or comes from
 * the shared stores named above, and the only constant is TAG in the companion.
 */
class KrakenCoreAppDataHelper : CoreAppDataHelper {

    /**
     * Sent as verserion_no in the update and ZK config URLs and as app_version in the AB request
     * body; fireAppUpgradeEvent also tests forced-update lists against it while storing its own
     * copy of the same literal, so the two must change together.
     */
    override val appVersion: String
        get() = "102.43"

    /**
     * Runtime-var key that getIsLaunchedFromSplashScreen reads, with true as the default when the
     * var is missing.
     */
    override val splashLaunchRuntimeDataKey: String
        get() = "isLaunchedFromSplashScreen"

    override val channelIdKey: String
        get() = "channelId"

    /**
     * Returns "" until setMobileNumber has stored a number long enough to pass its length check.
     */
    override fun getMobileNumber(): String {
        return PreferenceManager.getInstance().getUserSharedPreference().getString("mobile", "").toString()
    }

    /**
     * Does nothing while no activity has been registered through setCurrentActivity.
     */
    override fun setEnvironment() {
        KrakenApplication.currentActivity?.let { NativeUtil.setEnvironment(it) }
    }

    /**
     * Empties only the NetworkCookies file; the user, Unity and sprefLoggedInOnce preferences are
     * untouched, and apply writes to disk asynchronously.
     */
    override fun clearSharedPreference() {
        KrakenApplication.applicationContext.getSharedPreferences("NetworkCookies", Context.MODE_PRIVATE).edit().run {
            clear()
            apply()
        }
    }

    override fun getMrcUrl(): String {
        return UrlUtility.getMrcUrl()
    }

    /**
     * Returns a constant false without checking the device.
     */
    override fun isTrueCallerUsable(): Boolean {
        return false
    }

    override fun checkWhatsAppInstalledStatus() {
        NativeUtil.checkWhatsAppInstalledStatus()
    }

    override fun getChannelId(): String {
        return NativeUtil.getChannelId()
    }

    override fun getRegistrationPageMetadata(
        initiationPoint: String,
        inviteCode: String,
        viewId: String?
    ): String {
        return NativeUtil.getRegistrationPageMetadata(
            initiationPoint,
            inviteCode,
            viewId
        )
    }

    override fun getAppContext(): Context {
        return KrakenApplication.applicationContext
    }

    override fun getNaeParams(): Bundle? {
        return NAEUtilityController.getParamsSync()
    }

    /**
     * isOtpFilledWhileLogin reads this key with a default of true, so the answer is true before
     * the first call.
     */
    override fun setFilledOtpWhileLogin(isOtpFilledWhileLogin: Boolean) {
        PreferenceManager.getInstance().getUserSharedPrefEditor()
            .putBoolean("filled_otp_while_login", isOtpFilledWhileLogin).apply()
    }

    override fun getGooglePickerAnalyticsMetaData(
        entryCount: Int,
        isPrefilled: Boolean,
        isSelected: Boolean
    ): String? {
        return NativeUtil.getGooglePickerAnalyticsMetaData(
            KrakenApplication.applicationContext,
            entryCount,
            isPrefilled,
            isSelected
        )
    }

    /**
     * Reads 0 until setLastInputTypeWhileLogin stores a value.
     */
    override fun getLastInputTypeWhileLogin(): Int {
        return PreferenceManager.getInstance().getUserSharedPreference()
            .getInt("last_input_type_while_login", 0)
    }

    /**
     * Reads 0 until setLastReasonCodeWhileLogin stores a value.
     */
    override fun getLastReasonCodeWhileLogin(): Int {
        return PreferenceManager.getInstance().getUserSharedPreference()
            .getInt("last_reason_code_while_login", 0)
    }

    /**
     * getLoggedInMedium reads the same key from the user preferences and returns -1 when it is
     * unset.
     */
    override fun setLoggedInMedium(loggedInMedium: Int) {
        PreferenceManager.getInstance().getUserSharedPrefEditor().putInt("loggedInMedium", loggedInMedium).apply()
    }

    /**
     * Returns "" until setAutoAssignUsername has saved a name.
     */
    override fun getAutoAssignUserName(): String {
        return PreferenceManager.getInstance().getUserSharedPreference().getString("autoAssignUsername", "").toString()
    }

    override fun setAutoAssignUsername(userName: String) {
        Log.e(TAG, "setAutoAssignUsername :: Saving Auto assign username :: Username :: $userName")
        PreferenceManager.getInstance().getUserSharedPrefEditor().putString("autoAssignUsername", userName).apply()
    }

    /**
     * Reads LAST_LOGGED_IN_USER_ID from the sprefLoggedInOnce file and returns 0 when no user has
     * logged in.
     */
    override fun getLastLoggedInUserId(): Long? {
        return PreferenceManager.getInstance().getLong(KrakenApplication.applicationContext,
            "sprefLoggedInOnce", "LAST_LOGGED_IN_USER_ID", 0L)
    }

    /**
     * The path is concatenated straight onto the MRC URL with no separator inserted.
     */
    override fun getCheckLoginUrl(): String {
        return UrlUtility.getMrcUrl() + "signup/checkLogin?toJson=true"
    }

    override fun getBuildFlavor(): String {
        return FlavorManager.getBuildFlavor()
    }

    /**
     * value is the default returned when no runtime var exists under key.
     */
    override fun getStringRTData(key: String, value: String): String {
        return RunTimeVarsUtility.getStringRunTimeVar(key, value)
    }

    /**
     * Only numbers longer than nine characters are saved. For example, "98765" (5 characters) is
     * dropped silently, while "9876543210" (10 characters) is stored. The length test already
     * implies the non-empty check.
     */
    override fun setMobileNumber(number: String) {
        if (number.isNotEmpty() && number.length > 9) {
            PreferenceManager.getInstance().getUserSharedPrefEditor().putString("mobile", number).apply()
        }
    }

    override fun setUpgradeReminderData(upgradeData: String) {
        PreferenceManager.getInstance().setUpgradeReminderDataStr(upgradeData)
    }

    override fun isOEMStore(): Boolean {
        return OEMUtils.isOemStore()
    }

    override fun geAPICallMetaData(apiInitiationTime: Long, source: String): String {
        return NativeUtil.geAPICallMetaData(apiInitiationTime, source)
    }

    /**
     * Stored as text, so getTransactionId returns the decimal string, or "" when nothing was
     * saved.
     */
    override fun saveOtpTransactionId(transactionId: Long) {
        PreferenceManager.getInstance().getUserSharedPrefEditor()
            .putString("transactionId", transactionId.toString()).apply()
    }

    override fun getRegRevampMetaData(
        initiationPoint: String?,
        otpNudgeScreenShown: String?,
        isGooglePickerShown: String?,
        isEntrySelected: String?,
        tcFetchTime: String?,
        otpNudgeInputType: Int,
        loggedInMedium: Int,
    ): String {
        return NativeUtil.getRegRevampMetaData(
            initiationPoint, otpNudgeScreenShown,
            isGooglePickerShown,
            isEntrySelected,
            tcFetchTime,
            otpNudgeInputType,
            loggedInMedium
        )
    }

    /**
     * With the default "500" this returns 500L. A runtime value that is not a whole number makes
     * toLong throw NumberFormatException, which is not caught here.
     */
    override fun getEdsNtgThreshold(): Long {
        return RunTimeVarsUtility.getStringRunTimeVar("edsNgtWaitThresholdPostAuth", "500").toLong()
    }

    /**
     * Returns "" when the runtime var is not set.
     */
    override fun getMinWithdrawUrl(): String {
        return RunTimeVarsUtility.getStringRunTimeVar("minWithdrawAmtUrl", "")
    }

    override fun updateZKData(data: String) {
        ZKUtil.setZKData(data)
    }

    override fun createNotificationChannel() {
        NativeUtil.createNotificationChannel("RummyCircle")
    }

    override fun launchSplashScreen() {
        NativeUtil.launchSplashScreen(KrakenApplication.applicationContext)
    }

    override fun setRuntimeVar(key: String, value: Any) {
        KrakenApplication.updateRuntimeVar(key, value)
    }

    /**
     * Returns "" until saveOtpTransactionId has run.
     */
    override fun getTransactionId(): String {
        return PreferenceManager.getInstance().getUserSharedPreference().getString("transactionId", "").toString()
    }

    override fun getMobRegMetadataExtra(
        regRevampMetaData: String,
        source: MobMandatoryRegMetadata.Source?
    ): String {
        return MobMandatoryRegMetadata.getMetadataExtra(regRevampMetaData, source)
    }


    /**
     * Defaults to true when setFilledOtpWhileLogin has never been called.
     */
    override fun isOtpFilledWhileLogin(): Boolean {
        return PreferenceManager.getInstance().getUserSharedPreference()
            .getBoolean("filled_otp_while_login", true)
    }

    /**
     * spName selects the preference file and key the entry; getSPInt reads the same pair back.
     */
    override fun setSPInt(key: String, spName: String, value: Int) {
        PreferenceManager.getInstance().setInt(KrakenApplication.applicationContext, spName, key, value)
    }

    override fun getUpgradeReminderData(): UpgradeReminderData? {
        return NativeUtil.getUpgradeReminderData()
    }

    /**
     * The SSID is kept in two places, the preference store and the runtime var "ssid".
     * fireUtmEvents calls this for every non-null session id.
     */
    override fun setSSID(ssid: String) {
        PreferenceManager.getInstance().setSSID(ssid)
        setRuntimeVar("ssid", ssid)
    }

    /**
     * spName picks the preference file and key the entry; setSPString writes the same pair.
     */
    override fun getSPString(key: String, spName: String, defValue: String?): String? {
        return PreferenceManager.getInstance().getString(KrakenApplication.applicationContext, spName, key, defValue)

    }

    /**
     * Stored only as a runtime var. getBafRefCodeFromUTMParams reads it, and loadLobbyForRc resets
     * it to "".
     */
    override fun setBafRefCodeFromUTMParams(bafRef: String) {
        Log.e(TAG, "setBafRefCodeFromUTMParams :: Setting Invite code as :: $bafRef")
        KrakenApplication.updateRuntimeVar("bafRefCodeFromUTMParams", bafRef)
    }

    /**
     * Reads the same key as getHasUserEighteenConfirmed and defaults to false;
     * setHasUserConfirmedUserEighteen writes it.
     */
    override fun getConfirmedEighteenPlus(): Boolean {
        return PreferenceManager.getInstance().getUserSharedPreference().getBoolean("CONFIRMED_EIGHTEEN_PLUS", false)
    }

    override fun setAppsFlyerUserId(currentUserId: Long) {
        AppsFlyerUtilityController.setUserId(currentUserId)
    }

    /**
     * Returns true when the runtime var under splashLaunchRuntimeDataKey is absent.
     */
    override fun getIsLaunchedFromSplashScreen(): Boolean {
        return RunTimeVarsUtility.getBooleanRunTimeVar(splashLaunchRuntimeDataKey, true)
    }

    override fun setHasUserConfirmedUserEighteen(isConfirmed: Boolean) {
        PreferenceManager.getInstance().getUserSharedPrefEditor().putBoolean("CONFIRMED_EIGHTEEN_PLUS", isConfirmed).apply()
    }

    override fun setNaeParam(key: String, value: String) {
        NAEUtilityController.setParam(key,value)
    }

    override fun removeNaeParam(key: String) {
        NAEUtilityController.removeParam(key)
    }

    override fun getHasUserEighteenConfirmed(): Boolean {
        return PreferenceManager.getInstance().getUserSharedPreference().getBoolean("CONFIRMED_EIGHTEEN_PLUS", false)
    }

    override fun trackEvents(eventName: String, eventId: String, eventUrl: String, value: String?) {
        NativeUtil.trackEvents(eventName, eventId, eventUrl, value)
    }

    /**
     * A timestamp of 0 (never fetched) leaves the whole epoch time as the age, so the cached state
     * is treated as stale.
     */
    override fun getGeoLocationData(): String {
        val geoLocationLastFetchedTime = PreferenceManager.getInstance().getUnitySharedPref().getLong("geolocation_last_fetched_time", 0)

        // The cached state is returned only while younger than the runtime interval. For example,
        // fetched at 1,000 ms, now 4,000 ms and interval 5,000 ms gives an age of 3,000, which is
        // below 5,000, so the state is returned. Otherwise the result is "".
        return if (System.currentTimeMillis() - geoLocationLastFetchedTime < RunTimeVarsUtility.getLongRunTimeVar("INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS")) {
            PreferenceManager.getInstance().getUnitySharedPref().getString("geolocation_state", "").toString()
        } else ""
    }

    override fun getUserName(): String {
        return PreferenceManager.getInstance().getUserName().toString()
    }

    override fun getBaseUrl(): String {
        return UrlUtility.getMrcUrl()
    }

    override fun getConnectionStatus(): Boolean {
        return DeviceUtility.isConnected()
    }

    override fun getAnalyticsMetadata(platformId: String?, errorType: String?): String? {
        return NativeUtil.getAnalyticsMetadata(KrakenApplication.applicationContext, platformId, errorType)
    }

    override fun trackTutorialShownEvent(end: String) {
        NativeUtil.trackTutorialShownEvent(end)
    }

    override fun getTutorialLoadMetaData(loadTime: Long, startScreen: String?, endScreen: String?): String? {
        return NativeUtil.getTutorialLoadMetaData(loadTime, startScreen, endScreen)
    }

    /**
     * Parameters are appended without URL encoding, and a null argument becomes the text "null".
     * For example, startScreen null gives start_screen=null.
     */
    override fun getTutorialUrl(startScreen: String?, endScreen: String?, loginSource: String?): String {
        return UrlUtility.getWebUrl() + RunTimeVarsUtility.getStringRunTimeVar("tutorialBaseUrl") +
            "?start_screen=" + startScreen + "&end_screen=" + endScreen + "&loginSource=" + loginSource
    }

    override fun setUserName(name: String) {
        PreferenceManager.getInstance().setUserName(name)
    }

    override fun getLoadingScreenMetaData(loadTime: Long): String? {
        return NativeUtil.getLoadingScreenMetaData(loadTime)
    }

    /**
     * Reads 0 until setParentWidth stores a width.
     */
    override fun getParentWidth(): Int {
        return PreferenceManager.getInstance().getUserSharedPreference().getInt("PARENT_WIDTH", 0)
    }

    override fun resetLoginSharedPrefs() {
        PreferenceManager.getInstance(KrakenApplication.applicationContext).clearLoginSharedPrefs()
    }

    /**
     * Only logs and delegates to NativeUtil; the flavor switch itself happens there.
     */
    override fun setActiveFlavorToRC() {
        Logger.d(TAG, "Setting Active flavor to distribution(PS/NonPS) specific RC")
        NativeUtil.setActiveFlavorToRC()
    }

    override fun setSPBoolean(key: String, spName: String, value: Boolean) {
        PreferenceManager.getInstance().setBoolean(KrakenApplication.applicationContext, spName, key, value)
    }

    override fun setSPString(key: String, spName: String, value: String) {
        PreferenceManager.getInstance().setString(KrakenApplication.applicationContext, spName, key, value)
    }

    /**
     * Reads back what setSPInt wrote for the same key and spName, with defValue when the entry is
     * missing.
     */
    override fun getSPInt(key: String, spName: String, defValue: Int): Int? {
        return PreferenceManager.getInstance().getInt(KrakenApplication.applicationContext, spName, key, defValue)
    }

    /**
     * Math.random gives a double in [0, 1), so each call yields a different query string, for
     * example ?cache=0.4213&verserion_no=102.43 appended to the update URL.
     */
    override fun getUpgradeDataUrl(): String {
        val randomMilliseconds = Math.random()
        val url = UrlUtility.getUpdateUrl()
        return "$url?cache=$randomMilliseconds&verserion_no=" + appVersion
    }

    /**
     * Same pattern as getUpgradeDataUrl: a fresh random cache value plus the version on each call.
     */
    override fun getZKConfigUrl(): String {
        return UrlUtility.getConfigUrl() + "?cache=" + Math.random() + "&verserion_no=" + appVersion
    }

    /**
     * The runtime-var path is joined directly after the MRC URL with no separator added.
     */
    override fun getBrowserUrlForUpdate(): String {
        val partialUrl = RunTimeVarsUtility.getStringRunTimeVar("upgradeCrashInstructionUrl")
        val mrcUrl = UrlUtility.getMrcUrl()
        return "$mrcUrl$partialUrl"
    }

    override fun getSyncPlayerUrl(): String {
        return UrlUtility.getMrcUrl() + "player/getOnlineUsers"
    }

    override fun setUserIdInCrashlytics(uId: String) {
        CrashlyticsUtility.setUserId(uId)
    }

    override fun getCheckLoginSPData(): String? {
        return PreferenceManager.getInstance().getCheckLoginData()
    }

    override fun setLastLoggedInUserId(userId: Long) {
        PreferenceManager.getInstance().setLastLoggedInUserId(userId)
    }

    override fun setLoginId(userName: String) {
        PreferenceManager.getInstance().setLoginId(userName)
    }

    override fun setLoginStatus(isLoggedIn: Boolean) {
        PreferenceManager.getInstance().setLoginStatus(isLoggedIn)
    }

    /**
     * The elvis operator turns a null from getBoolean into true, so remember-me is on unless
     * explicitly stored as false.
     */
    override fun getRememberMe(): Boolean {
        return PreferenceManager.getInstance().getBoolean(KrakenApplication.applicationContext,
            "sprefLoggedInOnce", "rememberMe", true) ?: true
    }

    override fun sendAppsFlyerEvent(eventName: String, eventValue: HashMap<String, Any>) {
        AppsFlyerUtilityController.sendEvent(eventName, eventValue)
    }

    override fun getLatitude(): String {
        return PreferenceManager.getInstance().getUnitySharedPref().getString("latitude", "").toString()
    }

    /**
     * Goes through startInstall, which does nothing when no current activity is set.
     */
    override fun installApk(apkPath: String) {
        startInstall(apkPath)
    }

    override fun initializeEdsNotifier() {
        EDSUtility.initiateEDSSocket()
    }

    override fun setPassword(password: String) {
        PreferenceManager.getInstance().setPassword(password)
    }

    override fun setLoginChallenge(challenge: String) {
        PreferenceManager.getInstance().getUserSharedPrefEditor().putString("loginChallenge", challenge).apply()
    }

    override fun getUserNameForDisplay(): String {
        return PreferenceManager.getInstance().getUserSharedPreference().getString("PREF_KEY_USERNAME_FOR_DISPLAY", "").toString()
    }

    override fun setLoggedInStatus(loginStatus: Boolean) {
        PreferenceManager.getInstance().getUserSharedPrefEditor().putBoolean("logged_in_status", loginStatus).apply()
    }

    override fun setLoggedInOnce(data: String) {
        PreferenceManager.getInstance().getUserSharedPrefEditor().putString("spref_key_LoggedInOnce", data).apply()
    }

    override fun getUserId(): Long {
        return PreferenceManager.getInstance().getUserId()
    }

    override fun fetchAppsflyerData(): JSONObject {
        return NAEUtilityController.getAppsFlyerDataSync()
    }

    override fun setPersistentParam(key: String, value: String) {
        NAEUtilityController.setPersistantParam(key, value)
    }

    /**
     * Detects a version change by comparing the version in the branch preference file with the
     * current one. It stores the new version and, only on a change, sends matching upgrade events
     * to NAE and AppsFlyer. Nothing is sent on first install.
     */
    override fun fireAppUpgradeEvent() {
        try {
            val sharedPref = KrakenApplication.applicationContext.getSharedPreferences(
                "com.rummycircle.branch.preference", Context
                    .MODE_PRIVATE
            )
            // Must equal appVersion; the forced-update check below uses appVersion, not this
            // local.
            val applicationVersion = "102.43"
            val existingVersion = sharedPref.getString("app_version", "")
            val edit = sharedPref.edit()
            // First run: for example, stored "" leads to "102.43" being saved and no event being
            // sent.
            if (existingVersion == null || existingVersion.isBlank()) {
                edit.putString("app_version", applicationVersion)
                edit.apply()
            } else {
                // Only a real change fires events, for example from "102.42" to "102.43". The new
                // version is applied before the events are built, so if a later step throws, the
                // next launch sees matching versions and sends nothing.
                if (applicationVersion != existingVersion) {
                    edit.putString("app_version", applicationVersion)
                    edit.apply()
                    val bundle = Bundle()
                    bundle.putString("previousVersion", existingVersion)
                    bundle.putString("nextVersion", applicationVersion)
                    bundle.putString(
                        "userId",
                        PreferenceManager.getInstance().getLastLoggedInUserId().toString()
                    )
                    bundle.putString(
                        "is_on_app_launch",
                        if (NativeUtil.shouldUpgradeBeforeLogin()) "true" else "false"
                    )
                    val updateConfigStr = PreferenceManager.getInstance().getString(
                        KrakenApplication.applicationContext, "sprefLoggedInOnce",
                        "upgrade_config_response_key", null
                    )
                    // Gson returns null for a null string, so when no upgrade config is stored,
                    // updateConfigModel is null and both events report is_forced_update as false.
                    val updateConfigModel: UpdateConfigModel? = Gson().fromJson<UpdateConfigModel>(
                        updateConfigStr,
                        object : TypeToken<UpdateConfigModel>() {

                        }.type
                    )
                    val forceUpdateVersions = updateConfigModel?.forceUpdateVersions
                    // The update counts as forced only when the stored forceUpdateVersions list
                    // contains the current appVersion.
                    if (forceUpdateVersions != null && forceUpdateVersions.contains(appVersion)) {
                        bundle.putString("is_forced_update", "true")
                    } else {
                        bundle.putString("is_forced_update", "false")
                    }
                    // The connection type is set as a persistent NAE param and the two languages
                    // as plain params, all before the upgrade event is sent.
                    val connectionType =
                        NativeAppAttribution.getInstance(KrakenApplication.applicationContext)
                    connectionType.setPersistantParam(
                        "connection_type", RouterUtility.getNetworkType(
                            KrakenApplication.applicationContext
                        )
                    )
                    NativeAppAttribution.getInstance(KrakenApplication.applicationContext)
                        .setParam("primary_language", RouterUtility.getPrimaryLanguage())
                    NativeAppAttribution.getInstance(KrakenApplication.applicationContext)
                        .setParam("secondary_language", RouterUtility.getSecondLanguages())
                    NAEUtilityController.sendEventWithBundle("upgrade", bundle)
                    // The AppsFlyer bundle repeats the same five fields as the NAE bundle,
                    // evaluated again.
                    val afEvent = Bundle()
                    afEvent.putString("previousVersion", existingVersion)
                    afEvent.putString("nextVersion", applicationVersion)
                    afEvent.putString(
                        "userId",
                        PreferenceManager.getInstance().getLastLoggedInUserId().toString()
                    )
                    afEvent.putString(
                        "is_on_app_launch",
                        if (NativeUtil.shouldUpgradeBeforeLogin()) "true" else "false"
                    )
                    if (forceUpdateVersions != null && forceUpdateVersions
                            .contains(appVersion)
                    ) {
                        afEvent.putString("is_forced_update", "true")
                    } else {
                        afEvent.putString("is_forced_update", "false")
                    }
                    AppsFlyerUtilityController.sendEventWithBundle("af_upgrade", afEvent)
                }
            }
        } catch (e: Exception) {
            // Any failure is printed and recorded in Crashlytics; nothing propagates to the
            // caller.
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Returns -1 when no medium has been stored.
     */
    override fun getLoggedInMedium(): Int {
        return PreferenceManager.getInstance().getUserSharedPreference().getInt("loggedInMedium", -1)
    }

    /**
     * The raw event string is wrapped by AnalyticsUtil and always sent under the clickStreamData
     * event name.
     */
    override fun sendAnalytics(eventData: String) {
        AnalyticsUtil.sendAnalyticsEvent("clickStreamData",
            AnalyticsUtil.createAnalyticsPayload(eventData))
    }

    /**
     * Parses the nested structure Contact_Permission → configMap → payload, where payload is a
     * JSON string holding the ConfigABValue fields. It stores the re-serialised config as
     * config_data and records in fallback_ab_config whether the fallback is in use. Note that the
     * local configMap holds the Contact_Permission object and payload holds its configMap object.
     */
    override fun processABConfig(data: String) {
        val gson = Gson()
        var abConfig: ConfigABValue? = null
        var configMap: JSONObject?
        var payload: JSONObject?
        var jsonObject: JSONObject? = null
        // Input that is not JSON leaves jsonObject null. Then only the finally block acts, setting
        // fallback_ab_config to true.
        try {
            jsonObject = JSONObject(data)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        try {
            if (jsonObject != null && jsonObject.has("Contact_Permission")) {
                configMap = try {
                    jsonObject.getJSONObject("Contact_Permission")
                } catch (e: JSONException) {
                    e.printStackTrace()
                    null
                }

                // fallback_ab_config becomes true when Contact_Permission has no experimentId and
                // false when it does. The finally block can still force it to true if no config is
                // parsed.
                if (configMap != null && configMap.has("configMap")) {
                    PreferenceManager.getInstance().setBoolean(
                        KrakenApplication.applicationContext,
                        "sprefLoggedInOnce",
                        "fallback_ab_config",
                        !configMap.has("experimentId")
                    )
                    // Reset so that a missing or non-object configMap entry skips the payload step
                    // instead of failing.
                    payload = null
                    try {
                        payload = configMap.getJSONObject("configMap")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    // The payload value is text that is parsed as JSON a second time. If that
                    // parse fails, configData stays null and config_data is written as "".
                    if (payload != null && payload.has("payload")) {
                        var configData: JSONObject? = null
                        try {
                            configData = JSONObject(payload.getString("payload"))
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                        if (configData != null) {
                            // A Gson parse error here is not caught. The finally block still runs
                            // before the exception propagates to the caller.
                            abConfig = gson.fromJson(configData.toString(), ConfigABValue::class.java)
                        }

                        // An empty string is written when nothing was parsed; getABConfigValue
                        // treats a blank value as absent and uses its built-in default instead.
                        PreferenceManager.getInstance().setString(
                            KrakenApplication.applicationContext,
                            "sprefLoggedInOnce",
                            "config_data",
                            if (abConfig != null) gson.toJson(abConfig) else ""
                        )
                    }
                }
            }
        } finally {
            // No usable AB config was parsed, so mark the fallback config as active
            if (abConfig == null) {
                PreferenceManager.getInstance().setBoolean(
                    KrakenApplication.applicationContext,
                    "sprefLoggedInOnce",
                    "fallback_ab_config",
                    true
                )
            }
        }
    }

    /**
     * Records the lobby start time as a raw runtime var and as a JSON meta object tagged
     * rc_splash. It clears the UTM invite code, fills the caller's bundle with login and AB config
     * data, and launches the Unity activity with that bundle.
     */
    override fun loadLobbyForRc(bundle: Bundle) {
        val currentTime = System.currentTimeMillis()
        KrakenApplication.updateRuntimeVar("bafRefCodeFromUTMParams", "")
        KrakenApplication.updateRuntimeVar("lobbyStartTime", currentTime)
        val dataObject = JSONObject()
        dataObject.put("lobbyStartTime", currentTime)
        dataObject.put("initiationPoint", "rc_splash")
        KrakenApplication.updateRuntimeVar("lobbyStartTimeMeta", dataObject)
        // The caller's bundle is changed in place; "value" is filled from the stored check-login
        // data.
        bundle.putString(
            "value",
            PreferenceManager.getInstance().getCheckLoginData()
        )
        bundle.putBoolean("loggedIn", true)
        bundle.putString(
            "abConfigData",
            PreferenceManager.getInstance().getConfigABData()
        )
        bundle.putString(
            "value",
            PreferenceManager.getInstance().getCheckLoginData()
        )

        NativeUtil.launchUnityActivity(bundle)
    }

    override fun setUsername(userName: String) {
        PreferenceManager.getInstance().setUserName(userName)
    }

    override fun setUserId(userId: Long) {
        PreferenceManager.getInstance().setUserId(userId)
    }

    /**
     * toString means a null device id comes back as the text "null".
     */
    override fun getDeviceId(): String {
        return NativeUtil.getDeviceId1(KrakenApplication.applicationContext).toString()
    }

    override fun setAppsFlyerSessionId(session: String) {
        AppsFlyerUtilityController.setSessionId(session)
    }

    override fun setCheckLoginData(data: String) {
        PreferenceManager.getInstance().setCheckLoginData(data)
    }

    override fun getLongitude(): String {
        return PreferenceManager.getInstance().getUnitySharedPref().getString("longitude", "").toString()
    }

    /**
     * Reads config_data written by processABConfig and falls back to a built-in default JSON when
     * the value is null or blank.
     */
    override fun getABConfigValue(): ConfigABValue? {
        var abConfig: ConfigABValue? = null
        try {
            val abConfigValue = PreferenceManager.getInstance().getString(
                KrakenApplication.applicationContext, "sprefLoggedInOnce",
                "config_data", ""
            )
            // Built-in default AB config used when none has been stored yet
            val abConfigData = if (abConfigValue != null && abConfigValue.isNotBlank()) abConfigValue else "{\n  \"testimonial\": [\n    {\n      \"header\": \"Player One\",\n      \"title\": \"Andhra Pradesh\",\n      \"imageUrl\": \"https://images.example/testimonial/1.jpg\",\n      \"content\": \"I have won \u20b925,000 in Depositor's Delight Tournament. Fabulous bonus offers! They always have something for everyone.\"\n    },\n    {\n      \"header\": \"Player Two\",\n      \"title\": \"Maharashtra\",\n      \"imageUrl\": \"https://images.example/testimonial/2.jpg\",\n      \"content\": \"I won \u20b960,000 in last week. The best part is, you always find a table with 6 players & the gaming experience is exciting.\"\n    },\n    {\n      \"header\": \"Player Three\",\n      \"title\": \"Tamilnadu\",\n      \"imageUrl\": \"https://images.example/testimonial/3.jpg\",\n      \"content\": \"Anytime I login, I find thousands of players online so I can start playing any game option immediately.\"\n    }\n  ],\n  \"registrationMode\": \"REGISTER\",\n  \"isMobileFieldVisible\": true,\n  \"isBREVisible\": true,\n  \"isPaymentLogoVisibile\": true,\n  \"bonusText1\": \"\",\n  \"bonusText2\": \"Cash Bonus inside*\",\n  \"bonusAmount\": 0,\n  \"mobile_mandatory_ab_path\": \"TEST_PATH_2\",\n  \"animation_validation_ab_path\": \"CONTROL_PATH\",\n  \"paj2_baf_ab_path\": \"CONTROL_PATH\",\n  \"paj2_registration_fields_order\": \"CONTROL_PATH\"\n}"

            // Any parse failure, including malformed stored data, is logged to Crashlytics and
            // returns null rather than the built-in default.
            val gson = Gson()
            abConfig = gson.fromJson(abConfigData, object : TypeToken<ConfigABValue>() {

            }.type)
        } catch (ex: Exception) {
            ex.printStackTrace()
            CrashlyticsUtility.logException(ex)
        }

        return abConfig
    }

    override fun setUserAgent() {
        NativeUtil.initDataSet()
    }

    /**
     * Returns the stored onlineUsers value, or "80" when none is stored.
     */
    override fun getOnlinePlayerCount(): String {
        return PreferenceManager.getInstance().getUserSharedPreference().getString("onlineUsers", "80").toString()
    }

    override fun trackTutorialFailedEvent() {
        NativeUtil.trackTutorialFailedEvent()
    }

    /**
     * Registers the activity that setEnvironment, startInstall and startInstallerIntent need; it
     * stays set until another call replaces it.
     */
    override fun setCurrentActivity(activity: Activity) {
        KrakenApplication.currentActivity = activity
    }

    /**
     * Builds the body for the AB experiment request. deviceId is always included, while state,
     * latitude and longitude are added only when non-empty. requestMap carries app_version, and
     * featureList names every RummyEnums.ABExpFeatureList constant.
     */
    override fun getABConfigRequestBody(): String {
        val requestObject = JSONObject()
        val deviceId = NativeUtil.getDeviceId1(KrakenApplication.applicationContext)
        val state = PreferenceManager.getInstance().getCurrentState().orEmpty()
        val latitude = PreferenceManager.getInstance().getUnitySharedPref().getString("latitude", "").orEmpty()
        val longitude = PreferenceManager.getInstance().getUnitySharedPref().getString("longitude", "").orEmpty()
        requestObject.put("deviceId", deviceId)
        if (!TextUtils.isEmpty(state)) requestObject.put("state", state)
        if (!TextUtils.isEmpty(latitude)) requestObject.put("latitude", latitude)
        if (!TextUtils.isEmpty(longitude)) requestObject.put("longitude", longitude)

        val requestMapObject = JSONObject()
        requestMapObject.put("app_version", appVersion)
        requestObject.put("requestMap", requestMapObject)
        val featureListArray = JSONArray()
        // values() returns the constants in declaration order, so featureList always lists the
        // same names in the same order.
        RummyEnums.ABExpFeatureList.values().forEach {
            featureListArray.put(it.name)
        }
        requestObject.put("featureList", featureListArray)
        Log.d("buildABExp", "buildABJsonObject(): ${requestObject}")
        return requestObject.toString()
    }

    /**
     * Combines getBaseUrl with the fixed raven/v1/getNativeAbConfig path.
     */
    override fun getABExperimentConfigUrl(): String {
        Log.d(TAG, "getABExperimentConfigUrl")
        val url = getBaseUrl()
        return createABExperimentConfigUrl(url)
    }

    /**
     * Decides whether the splash screen must stop for an upgrade. A deep link of type UPGRADE
     * always asks to block; otherwise NativeUtil.shouldUpgradeBeforeLogin decides. Either way the
     * answer becomes false without a stored upgrade config.
     */
    override fun shouldBlockForUpgradeOnSplash(): Boolean {
        val deepLinkRepository = DeepLinkRepository
        val isDeepLinkUpgrade = deepLinkRepository.isDeepLinkDataAvailable() && deepLinkRepository.type == DeepLinkRouteType.UPGRADE
        // inferredUri is kept only for a deep-link upgrade; it is the condition for clearing the
        // deep link at the end.
        var shouldBlockForUpgrade: Boolean
        val inferredUri: Uri?
        if (!isDeepLinkUpgrade) {
            shouldBlockForUpgrade = NativeUtil.shouldUpgradeBeforeLogin()
            inferredUri = null
        } else {
            inferredUri = deepLinkRepository.inferredUri
            deepLinkRepository.dlSource
            shouldBlockForUpgrade = true
        }

        // Without a stored upgrade config there is nothing to upgrade to
        if (shouldBlockForUpgrade) {
            val updateConfigRC = PreferenceManager.getInstance().getString(
                KrakenApplication.applicationContext, "sprefLoggedInOnce",
                "upgrade_config_response_key", null
            )
            // A null or blank stored config cancels blocking, even for a deep-link upgrade.
            if (updateConfigRC == null || updateConfigRC.isBlank()) {
                shouldBlockForUpgrade = false
            }
        }

        // When blocking is still on, the isUpgradeRequired runtime var must be true. Then a forced
        // or deep-link upgrade returns true. An optional upgrade asks shouldRemindForUpgrade only
        // when no deep-link data is pending; with pending non-upgrade deep-link data it returns
        // false.
        var shouldUpgrade = false
        if (shouldBlockForUpgrade) {
            if (RunTimeVarsUtility.getBooleanRunTimeVar("isUpgradeRequired")) {
                val isForceUpdate = RunTimeVarsUtility.getBooleanRunTimeVar("isForceUpgradeRequired")
                // Example: not a deep link, config stored, isUpgradeRequired true and
                // isForceUpgradeRequired false gives the result of shouldRemindForUpgrade.
                if (!isForceUpdate && !isDeepLinkUpgrade) {
                    if (!deepLinkRepository.isDeepLinkDataAvailable()) {
                        shouldUpgrade = NativeUtil.shouldRemindForUpgrade()
                    }
                } else {
                    shouldUpgrade = shouldBlockForUpgrade
                }
            }
        } else {
            shouldUpgrade = shouldBlockForUpgrade
        }

        // The upgrade deep link is consumed only when it leads to an upgrade and carried an
        // inferred URI; otherwise it stays pending.
        if (isDeepLinkUpgrade && shouldUpgrade && inferredUri != null) {
            deepLinkRepository.clearDeepLinkData()
        }

        return shouldUpgrade
    }

    override fun shouldUpgradeBeforeLogin(): Boolean {
        return NativeUtil.shouldUpgradeBeforeLogin()
    }

    /**
     * Keeps session data for one user only. If userId has no entry, the whole file is wiped, and
     * minWithdrawalAmount is then merged into that user's JSON.
     */
    override fun checkUserAndClearSprefUserSessionData(userId: String, minWithdrawAmt: Double) {
        val preferenceData = KrakenApplication.applicationContext.getSharedPreferences("sprefUserSessionData", Context.MODE_PRIVATE)
        if (preferenceData.getString(userId, null) == null) {
            preferenceData.edit().run {
                clear()
                apply()
            }
        }

        // apply updates the in-memory map at once, so after a wipe this read gets "{}". For
        // example, a file holding only "111" with userId "222" and amount 100.0 ends up as
        // {"222":"{\"minWithdrawalAmount\":100.0}"}.
        preferenceData.edit().run {
            val data = preferenceData.getString(userId, "{}")
            val json = JSONObject(data)
            json.put("minWithdrawalAmount", minWithdrawAmt)
            putString(userId, json.toString())
            apply()
        }
    }

    /**
     * Returns "" when no invite code runtime var is set.
     */
    override fun getBafRefCodeFromUTMParams(): String {
        Log.e(TAG, "getBafRefCodeFromUTMParams :: Invite Code is :: " + RunTimeVarsUtility.getStringRunTimeVar("bafRefCodeFromUTMParams", ""))
        return RunTimeVarsUtility.getStringRunTimeVar("bafRefCodeFromUTMParams", "")
    }

    override fun getConfigData(): String? {
        return PreferenceManager.getInstance().getConfigData()
    }

    override fun setUserNameForDisplay(userName: String) {
        PreferenceManager.getInstance().getUserSharedPrefEditor()
            .putString("PREF_KEY_USERNAME_FOR_DISPLAY", userName).apply()
    }

    override fun setLastInputTypeWhileLogin(value: Int) {
        PreferenceManager.getInstance().getUserSharedPrefEditor()
            .putInt("last_input_type_while_login", value).apply()
    }

    override fun setLastReasonCodeWhileLogin(value: Int) {
        PreferenceManager.getInstance().getUserSharedPrefEditor()
            .putInt("last_reason_code_while_login", value).apply()
    }

    override fun setFirstLogin(value: Boolean) {
        KrakenApplication.updateRuntimeVar("firstLogin", value)
    }

    override fun setParentWidth(parentWidth: Int) {
        PreferenceManager.getInstance().getUserSharedPrefEditor()
            .putInt("PARENT_WIDTH", parentWidth).apply()
    }

    override fun setRememberMe(shouldRememberUser: Boolean) {
        PreferenceManager.getInstance().getUserSharedPrefEditor()
            .putBoolean("rememberMe", shouldRememberUser).apply()
    }

    override fun getPGEventBus(): PGEventBus {
        return KrakenApplication.eventBus
    }

    /**
     * Uri.Builder.appendPath adds each encoded segment after a slash, so a base of scheme and host
     * ends in /raven/v1/getNativeAbConfig.
     */
    private fun createABExperimentConfigUrl(baseUrl: String): String {
        return Uri.parse(baseUrl)
            .buildUpon()
            .appendPath("raven")
            .appendPath("v1")
            .appendPath("getNativeAbConfig")
            .build()
            .toString()
    }

    /**
     * Nothing happens without a current activity. On API 26 and above, the
     * canRequestPackageInstalls result picks the branch, and both branches end in
     * ApkInstaller.launchInstallerIntent. Older versions skip the permission query.
     */
    private fun startInstall(fileName: String) {
        Logger.d(TAG, "startInstall")
        KrakenApplication.currentActivity?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (KrakenApplication.currentActivity?.packageManager?.canRequestPackageInstalls() == true) {
                    startInstallerIntent(fileName)
                } else {
                    ApkInstaller.launchInstallerIntent(it.applicationContext, fileName)
                }
            } else {
                ApkInstaller.launchInstallerIntent(it.applicationContext, fileName)
            }
        }
    }

    /**
     * Passes the application context rather than the activity, yet still returns early when no
     * current activity is set.
     */
    private fun startInstallerIntent(fileName: String) {
        Logger.d(TAG, "startInstallerIntent")
        KrakenApplication.currentActivity?.let {
            ApkInstaller.launchInstallerIntent(KrakenApplication.applicationContext, fileName)
        }
    }

    /**
     * Reads the push token stored as registration_id_2 in the Unity preferences; a missing or null
     * value becomes "".
     */
    private fun addPushTokenToNAE(controller: AttributionController) {
        var pushId: String = ""
            PreferenceManager.getInstance(KrakenApplication.applicationContext).also { manager ->
                manager.getUnitySharedPref().also { pref ->
                    pushId = pref.getString("registration_id_2", "") ?: ""
                }
            }

        // Only a non-blank token is sent as gcmId, so an empty token never overwrites an earlier
        // value.
        if (pushId.isNotBlank()) {
            controller.setParam("gcmId", pushId)
        }
    }

    companion object {
        /**
         * Log tag shared by the Log and Logger calls in this class.
         */
        const val TAG = "KrakenDC"
    }

    /**
     * Sets NAE user, session, channel and connection params and the AppsFlyer ids, then sends a
     * login or register attribution event chosen by the stored loggedInMedium.
     */
    override fun fireUtmEvents(userId: String?, ssid: String?, isResume: Boolean) {
        userId.let {
            // A null, empty or blank userId ends the block with nothing set or sent.
            if (userId.isNullOrEmpty() || userId.isNullOrBlank()) {
                return@let
            }

            val naeInstance = AttributionProviderFactory.createInstance(KrakenApplication.applicationContext, "nae")
            naeInstance.setPersistantParam("userId", userId)
            // A null ssid leaves the NAE session param, the stored SSID and the AppsFlyer session
            // id unchanged.
            if (ssid != null) {
                naeInstance.setParam("sessionId", ssid)
                setSSID(ssid)
                AppsFlyerUtilityController.setSessionId(ssid)
            }
            naeInstance.setParam("channelId", "3")
            naeInstance.setPersistantParam(
                "connection_type", RouterUtility.getNetworkType(
                    KrakenApplication.applicationContext
                )
            )
            // userId must be a decimal number; toLong throws NumberFormatException for anything
            // else, and this method does not catch it.
            val uId = userId.toLong()
            AppsFlyerUtilityController.setUserId(uId)
            // Read from sprefLoggedInOnce with a default of -1, which matches none of the branches
            // below, so no event is sent.
            val loggedInMedium = PreferenceManager.getInstance(
                KrakenApplication.applicationContext
            ).getInt(
                KrakenApplication.applicationContext, "sprefLoggedInOnce",
                "loggedInMedium", -1
            )


            // 890/891: login via form/Facebook, 892/893: registration via form/Facebook
            val attrEventData = Bundle()
            if (loggedInMedium == 890 || loggedInMedium == 891) {
                if (loggedInMedium == 890) {
                    attrEventData.putString("login_method", "form")
                } else {
                    attrEventData.putString("login_method", "fb")
                }
                addPushTokenToNAE(naeInstance)
                // On resume the login event is skipped, but the params and push token above are
                // still set; the register branch sends its event regardless of isResume.
                if (!isResume) naeInstance.sendEventWithBundle("login", attrEventData)
            }
            else if (loggedInMedium == 893 || loggedInMedium == 892) {
                addPushTokenToNAE(naeInstance)
                if (loggedInMedium == 892) {
                    attrEventData.putString("registration_method", "form")
                } else {
                    attrEventData.putString("registration_method", "fb")
                }
                naeInstance.sendEventWithBundle("register", attrEventData)
                // Form registration (892) is logged to Firebase as "Email" and Facebook
                // registration (893) as "Facebook".
                val signupMethod = if (loggedInMedium == 892) "Email" else "Facebook"
                FirebaseAnalyticsUtility.logEventSignUp(signupMethod)
            }
        }

    }
}
