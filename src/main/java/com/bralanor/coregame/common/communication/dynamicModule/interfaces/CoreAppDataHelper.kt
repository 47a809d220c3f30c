/*
 * Contract through which any holder of this interface reaches app services and stored data without
 * depending on concrete classes. It hands out the event bus, Context, URLs and runtime values. It
 * also reads and writes shared-preference entries named by key and file, gets and sets login and
 * session fields, and fires analytics events. It triggers actions such as launching the splash
 * screen or installing an APK. Most string getters return nullable values, while numeric login
 * fields such as getUserId are non-null.
 */
package com.bralanor.coregame.common.communication.dynamicModule.interfaces

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.bralanor.coregame.common.model.payload.MobMandatoryRegMetadata
import com.bralanor.coregame.common.model.webview.ConfigABValue
import com.bralanor.coregame.unitymodule.model.config.UpgradeReminderData
import com.bralanor.pgeventbus.PGEventBus

import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

interface CoreAppDataHelper {
    fun getPGEventBus(): PGEventBus

    /**
     * As a val, this gives implementers only a getter to provide, callers cannot assign it, and
     * null is allowed.
     */
    val appVersion: String?

    fun getBuildFlavor(): String

    fun getBaseUrl(): String

    fun getAppContext(): Context

    fun getOnlinePlayerCount(): String

    /**
     * value is a non-null Any, so null cannot be stored through this method.
     */
    fun setRuntimeVar(key: String, value: Any)

    /**
     * These getters return nullable values even when a default is supplied, so callers must still
     * handle null. Keys and file names are non-null.
     */
    fun getSPString(key: String, prefFileName: String, default: String?): String?

    fun getSPInt(key: String, prefFileName: String, default: Int): Int?

    fun setSPString(key: String, prefFileName: String, value: String)

    /**
     * The setters take non-null values and match the getters above by key and file name. There is
     * no boolean getter, so a value written by setSPBoolean cannot be read back through this
     * interface.
     */
    fun setSPInt(key: String, prefFileName: String, value: Int)

    fun setSPBoolean(key: String, prefFileName: String, value: Boolean)

    fun checkWhatsAppInstalledStatus()

    fun initializeEdsNotifier()
    fun getSyncPlayerUrl(): String?

    fun getMrcUrl(): String?

    fun getCheckLoginUrl(): String?
    fun getUpgradeDataUrl(): String?
    fun getMinWithdrawUrl(): String?

    fun getBrowserUrlForUpdate(): String?

    fun getStringRTData(key: String, default: String): String?

    fun getMobRegMetadataExtra(regRevampMetaData: String, metaData: MobMandatoryRegMetadata.Source?): String?

    fun getRegistrationPageMetadata(initiationPoint: String, inviteCode: String, secondUserNamePopup: String?): String?

    fun getRegRevampMetaData(variationId: String?,mobScrNLanguage: String?,
    locationState: String?, locationCity: String?, locationFormatted: String?,latitude: Int, longitude: Int): String?

    fun getAnalyticsMetadata(fragmentId: String?, toLowerCase: String?): String?

    fun getHasUserEighteenConfirmed(): Boolean

    fun setHasUserConfirmedUserEighteen(confirmedEighteenPlus: Boolean)

    fun processABConfig(data: String)

    fun getIsLaunchedFromSplashScreen(): Boolean

    fun removeNaeParam(pushIdNae: String)

    fun getNaeParams(): Bundle?


    fun setNaeParam(key: String, value: String)

    fun getConnectionStatus(): Boolean

    fun shouldBlockForUpgradeOnSplash(): Boolean

    fun shouldUpgradeBeforeLogin(): Boolean

    fun getGooglePickerAnalyticsMetaData(page: Int, isFBP: Boolean, isAvailable: Boolean): String?

    fun setPersistentParam(key: String, value: String)


    fun getConfirmedEighteenPlus(): Boolean

    fun updateZKData(response: String)


    /**
     * A getter and a setter, so implementations must provide both; val members are read-only
     * through this interface.
     */
    fun getUserName(): String?
    fun setUserName(userName: String)

    /**
     * The parameter type is java.util.HashMap, which Kotlin's HashMap aliases, so a hashMapOf
     * result fits but a plain Map or mapOf result does not.
     */
    fun sendAppsFlyerEvent(eventName: String, eventValueMap: HashMap<String, Any>)

    fun getTutorialLoadMetaData(userId: Long, previewType: String?, gameType: String?): String?

    fun trackTutorialFailedEvent()

    fun setEnvironment()


    fun getLoadingScreenMetaData(userId: Long): String?

    fun trackEvents(
        v3AnalyticsTrackCategories: String,
        v3AnalyticsTrackActions: String,
        pEE: String,
        metaData: String?
    )

    fun sendAnalytics(eventData: String)

    fun trackTutorialShownEvent(previewType: String)

    fun getAutoAssignUserName(): String?

    fun setAutoAssignUsername(username: String)

    fun getTutorialUrl(tutorialId: String?, tutorialBaseUrl: String?, language: String?): String?

    fun setSSID(ssid: String)

    fun setPassword(password: String)

    fun setLoginId(loginId: String)

    fun setFirstLogin(isFirstLogin: Boolean)

    /**
     * The name is spelled geAPICallMetaData, and implementations must use exactly that name to
     * override it.
     */
    fun geAPICallMetaData(timeToCallApi: Long, syncPlayerUrl: String): String?

    fun isTrueCallerUsable(): Boolean

    fun saveOtpTransactionId(requestId: Long)

    fun setFilledOtpWhileLogin(otpFilledWhileLogin: Boolean)

    fun isOEMStore(): Boolean

    fun getRememberMe(): Boolean
    fun setRememberMe(rememberMe: Boolean)

    fun setLoggedInStatus(loginStatus: Boolean)

    fun getMobileNumber(): String?
    fun setMobileNumber(mobileNumber: String)

    fun setLoginStatus(isTrueCallerLogin: Boolean)

    fun getLastReasonCodeWhileLogin(): Int
    fun setLastReasonCodeWhileLogin(lastReasonCodeWhileLogin: Int)

    fun getLoggedInMedium(): Int
    fun setLoggedInMedium(loggedInMedium: Int)

    fun getLastInputTypeWhileLogin(): Int
    fun setLastInputTypeWhileLogin(lastInputTypeWhileLogin: Int)

    fun setLoginChallenge(loginChallenge: String)

    @Throws(JSONException::class)
    fun checkUserAndClearSprefUserSessionData(
        userIdFromPrefs: String,
        authTokenFromPrefs: Double
    )

    fun fireUtmEvents(pageTitle: String?, eventValue: String?, orientationLandscape: Boolean)

    fun setAppsFlyerUserId(userId: Long)

    fun getTransactionId(): String?

    fun setAppsFlyerSessionId(sessionId: String)

    fun fireAppUpgradeEvent()

    fun fetchAppsflyerData(): JSONObject?

    fun setUpgradeReminderData(response: String)

    /**
     * The return type is nullable, unlike getUserId, so the absence of a last logged-in user can
     * be reported as null.
     */
    fun getLastLoggedInUserId(): Long?

    fun setLastLoggedInUserId(userId: Long)


    fun setLoggedInOnce(regKey: String)

    /**
     * This is a non-null Long, so the signature gives no null to mark a missing user id.
     */
    fun getUserId(): Long
    fun setUserId(userId: Long)


    /**
     * The method returns nothing, so callers get no result or status for the install from this
     * call.
     */
    fun installApk(path: String)

    fun setCurrentActivity(activityImpl: Activity)

    fun createNotificationChannel()

    fun setUserAgent()

    fun getCheckLoginSPData(): String?

    fun setUserIdInCrashlytics(userId: String)

    fun resetLoginSharedPrefs()

    fun clearSharedPreference()

    fun setCheckLoginData(checkLoginSPData: String)

    fun getBafRefCodeFromUTMParams(): String?
    fun setBafRefCodeFromUTMParams(bafRefCodeFromUTMParams: String)

    fun getLatitude(): String?

    fun getLongitude(): String?

    fun getChannelId(): String?

    fun getDeviceId(): String?

    @Throws(JSONException::class)
    fun loadLobbyForRc(extras: Bundle)

    /**
     * Declares three checked reflection exceptions in the JVM signature, which Java callers must
     * handle.
     */
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchFieldException::class)
    fun launchSplashScreen()

    fun setUsername(userName: String)

    fun isOtpFilledWhileLogin(): Boolean

    fun setActiveFlavorToRC()

    /**
     * Returns an UpgradeReminderData object or null, whereas setUpgradeReminderData takes a
     * String, so turning one into the other is left to the implementation.
     */
    fun getUpgradeReminderData(): UpgradeReminderData?

    fun getZKConfigUrl(): String?

    fun getParentWidth(): Int
    fun setParentWidth(parentWidth: Int)

    fun getGeoLocationData(): String?

    fun getUserNameForDisplay(): String?
    fun setUserNameForDisplay(userNameForDisplay: String)

    fun getConfigData(): String?

    fun getEdsNtgThreshold(): Long

    /**
     * This also declares JSONException for Java callers, and the request body comes back as a
     * nullable String.
     */
    @Throws(JSONException::class)
    fun getABConfigRequestBody(): String?

    val channelIdKey: String?

    val splashLaunchRuntimeDataKey: String?

    fun getABExperimentConfigUrl(): String?

    fun getABConfigValue(): ConfigABValue?
}
