/*
 * Takes a JSON configuration payload, keeps it as the current config, and copies dozens of its
 * keys into several places: KrakenApplication runtime variables, preferences, UrlUtility, the
 * deep-link repository, LocationCommunicationManager and the analytics event bus. setZKData is the
 * single entry point. It parses the text, caches the raw string in preferences, and reads every
 * key up front through getZkValue, getZkValueInt, getDoubleValue and getArray. It then writes each
 * value, or a fixed fallback when the value is absent or unparsable. The public getters read
 * zkConfigJson, so they reflect whatever payload setZKData last accepted. Order matters in places:
 * defaults are written before parsed values overwrite them, and location settings are pushed only
 * after their runtime variables exist.
 */
package com.bralanor.coregame.common.utility.zk

import android.text.TextUtils
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.repository.DeepLinkConfiguration
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.payload.MecPrimaryAssets
import com.bralanor.coregame.common.model.zk.WithdrawEtaAB
import com.bralanor.coregame.common.pc.models.UnityAssetDownloadConfig
import com.bralanor.coregame.common.pc.models.UnityAssetDownloadRetryPolicy
import com.bralanor.coregame.common.pc.security.BotConfigData
import com.bralanor.coregame.common.utility.analytics.models.ProfilePLOAnalyticsMetadata
import com.bralanor.coregame.common.utility.analytics.models.SinglePathUserAB
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.json.MrcHandling
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.unitymodule.model.config.OemAppUrls
import com.bralanor.coregame.unitymodule.model.config.UpgradeBeforeLoginABModel
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pglocation.communication.LocationCommunicationManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.lang.reflect.Type
import org.json.JSONArray
import org.json.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object ZKUtil {

    const val TAG = "ZKUtil"
    /**
     * Parsed form of the last payload setZKData accepted. It is replaced only after parsing
     * succeeds, so an invalid payload leaves the previous object in place. Every getZk helper and
     * getDoubleValue reads from it.
     */
    var zkConfigJson = JSONObject()
    /**
     * Raw text of the same payload, assigned together with zkConfigJson. It stays an empty string
     * until the first valid call to setZKData.
     */
    var zkConfig = ""

    /**
     * Parses the text as a JSON object and returns null instead of throwing. Well-formed JSON that
     * is not an object, such as an array, also yields null because the JSONObject constructor
     * rejects it.
     */
    private fun isValidJson(data: String): JSONObject? {
       return try{
            JSONObject(data)
        }catch (e:Exception){
            e.printStackTrace()
            null
        }
    }

    /**
     * Reads a flag from the nested fantasyAppConfig object into a Boolean runtime variable of the
     * same name. A missing object or a blank flag writes nothing, so an earlier value survives.
     * String.toBoolean is true only for "true" in any letter case, so "TRUE" gives true and "1"
     * gives false.
     */
    private fun parseDisableAppsflyerAddCashEventFlag(){
        try {
            val fantasyConfigObject = zkConfigJson.optJSONObject("fantasyAppConfig")
            fantasyConfigObject?.let {
                val disableAppsflyerAddCashEvents = it.optString("disableAppsflyerAddCashEvents")
                if(!disableAppsflyerAddCashEvents.isNullOrBlank()){
                    KrakenApplication.updateRuntimeVar("disableAppsflyerAddCashEvents",disableAppsflyerAddCashEvents.toBoolean())
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Stores the splash and login image URLs from the top level of the payload and the logo URL
     * from fantasyAppConfig. A missing value is stored as an empty string rather than skipped,
     * because getZkValue and the elvis fallback both produce "".
     */
    private fun saveImageUrls() {
        val fantasyConfigObject = zkConfigJson.optJSONObject("fantasyAppConfig")
        KrakenApplication.runtimeVars.put("SPLASH_IMAGE_URL", getZkValue("splashImageUrl"))
        KrakenApplication.runtimeVars.put("LOGIN_IMAGE_URL", getZkValue("loginImageUrl"))
        KrakenApplication.runtimeVars.put(
            "MEC_LOGO_IMAGE_URL",
            fantasyConfigObject?.optString("mecLogoUrl") ?: ""
        )
    }

    /**
     * Builds a map from each key of the asset object to its list of UnityAssetDownloadConfig
     * entries and stores the map as a runtime variable. Every key gets an entry: retry_policy, and
     * any key whose value is not an array, map to an empty list. For
     * {"lobby":[{...},{...}],"retry_policy":{...}} the result is lobby with two configs and
     * retry_policy with an empty list.
     */
    private fun saveUnityConfigAssets(unityAssetObject: JSONObject?) {
        if (unityAssetObject == null)
            return
        val unityDataMap = HashMap<String, ArrayList<UnityAssetDownloadConfig>>()
        // One Gson instance is reused for every element of every array in the object.
        val gson = Gson()
        unityAssetObject.keys().forEach { key ->
            val unityAssetList = ArrayList<UnityAssetDownloadConfig>()
            if (key != "retry_policy" && unityAssetObject.get(key) is JSONArray) {
                val jsonArray = unityAssetObject.getJSONArray(key)
                (0 until jsonArray.length()).forEach { index ->
                    unityAssetList.add(
                        gson.fromJson(
                            jsonArray.getJSONObject(index).toString(), UnityAssetDownloadConfig::class.java
                        )
                    )
                }
            }
            unityDataMap.put(key, unityAssetList)
        }
        KrakenApplication.updateRuntimeVar("UNITY_ASSET_DOWNLOAD_CONFIG", unityDataMap)
    }

    /**
     * Writes the raw payload text to preferences under the configJsonCache key of a named
     * preference file. The whole payload is stored as one string, not key by key.
     */
    private fun saveZKDataToSP(zkData: String) {
        PreferenceManager.getInstance(KrakenApplication.applicationContext).setString(KrakenApplication.applicationContext, "com.rummycircle.xml", "configJsonCache", zkData)
    }

    /**
     * Returns the value under strKey as a string, or "" when the key is absent or reading fails.
     * Android's org.json getString coerces non-string values, so a nested object or array comes
     * back as its JSON text. setZKData relies on this to pull out embedded blobs such as pcConfig
     * and carromConfig_v2.
     */
    fun getValue(item: JSONObject, strKey: String): String {
        try {
            if (item.has(strKey)) {
                return item.getString(strKey)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
        return ""
    }

    /**
     * Returns the nested object under strKey, or null when the key is absent or its value is not
     * an object. getJSONObject throws on a type mismatch, and the exception is only printed here,
     * not reported.
     */
    fun getObject(item: JSONObject, strKey: String?): JSONObject? {
        try {
            if (item.has(strKey)) {
                return item.getJSONObject(strKey)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Same contract as getObject but for arrays, and a type mismatch is also reported to
     * Crashlytics. Callers get null both for a missing key and for a value that is not an array.
     */
    fun getArray(item: JSONObject, strKey: String): JSONArray? {
        try {
            if (item.has(strKey)) {
                return item.getJSONArray(strKey)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
        return null
     }

    /**
     * Reads a top-level key of the current payload as a string, returning "" when the key is
     * absent or unreadable. setZKData tests the result with isNotEmpty, isBlank or
     * TextUtils.isEmpty, so a key deliberately set to an empty string is handled like a missing
     * one.
     */
    fun getZkValue(strKey: String): String {
        return try {
            if (zkConfigJson.has(strKey)) {
                return zkConfigJson.getString(strKey)
            } else {
               ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
            ""
        }
    }

    /**
     * Returns the key as an Int, using -1 both when the key is missing and when its value cannot
     * be read as a number. getInt accepts numeric strings, so "25" gives 25 and "abc" gives -1.
     * Callers cannot tell a configured -1 from a missing key.
     */
    fun getZkValueInt(strKey: String): Int{
        return try {
            if (zkConfigJson.has(strKey)) {
                 zkConfigJson.getInt(strKey)
            } else {
                 -1
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
             -1
        }
    }

    /**
     * optDouble returns NaN when the key is missing or not numeric, and it also parses numeric
     * strings, so "150" gives 150.0. setZKData uses that NaN to select its fallback.
     */
    fun getDoubleValue(key: String): Double {
        return zkConfigJson.optDouble(key);
    }

    /**
     * Maps the deep-link JSON text onto DeepLinkConfiguration, installs it in DeepLinkRepository,
     * and only then asks the repository to infer deep links, so the inference sees the new
     * configuration. If Gson fails to parse the text, the exception is logged and neither step
     * happens.
     */
    private fun setDeepLinkConfigData(deepLinkData: String) {
        try {
            val deepLinkConfigType = object : TypeToken<DeepLinkConfiguration>() {}.type
            val deepLinkConfig: DeepLinkConfiguration =
                Gson().fromJson(deepLinkData, deepLinkConfigType)
            DeepLinkRepository.configuration = deepLinkConfig
            DeepLinkRepository.inferDeepLinkBasedOnConfiguration()
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * Parses the primary-asset JSON text and stores the resulting MecPrimaryAssets object directly
     * in runtimeVars. Malformed text is logged and nothing is stored, so an earlier asset object
     * stays in place.
     */
    private fun setMecAssetData(mecAssetData: String) {
        try {
            val mecAssetType = object : TypeToken<MecPrimaryAssets>() {}.type
            val mecAssetsData: MecPrimaryAssets = Gson().fromJson(mecAssetData, mecAssetType)
            KrakenApplication.runtimeVars.put("mecPrimaryAssets", mecAssetsData)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * Applies a new configuration payload. Invalid JSON returns early with all previous state
     * intact. Otherwise the payload replaces zkConfigJson and zkConfig and is cached before any
     * key is read, so an exception further down still leaves the new payload current and cached.
     * All locals below are read from the new object before anything is written.
     */
    fun setZKData(data: String) {
        val jsonData = isValidJson(data)
        if(jsonData == null){
            Logger.d(TAG,"Returning because data is empty")
            return
        }
        zkConfigJson = jsonData
        zkConfig = data
        saveZKDataToSP(data)
        // serverUrls is kept as an object rather than text because it is mapped with Gson further
        // down and its analytics URLs are forwarded to setAnalyticsUrl.
        val serverUrlObj = zkConfigJson.optJSONObject("serverUrls")
        val deepLinkData = getZkValue("deepLinkConfigWithSPA")
        val isMecAssetDataPresent = getZkValue("mec_primary_assets")
        val enableLogDump = getZkValue("enableLogDump")
        val loggerFileSizeLimitInKB = getZkValue("loggerFileSizeLimitInKB")
        val rapLogPostUrl = getZkValue("rapLogPostUrl")
        val rapScreenshotQuality = getZkValue("rapScreenshotQuality")
        val rapScreenshotEnabled = getZkValue("rapScreenshotEnabled")
        val getServerUrlForLocationAddress = getZkValue("getServerUrlForLocationAddress")
        val getIntervalBetweenLocationFetchInMins =
            getZkValue("intervalBetweenLocationFetchInMins")
        val getAllowMockLocation = getZkValue("allowMockLocations")
        val getFetchAddressFromServer = getZkValue("fetchAddressFromServer")
        // A null here means the key is missing or not an array. The blocked-state block below
        // treats that the same as an empty array.
        val blockedStatesArray = getArray(zkConfigJson, "blockedStates")
        val acrMicroApp = getZkValue("acrMicroAppUrl")
        val acrGtMicroApp = getZkValue("acrGtMicroAppUrl")
        val onlineUserCountInterval_s = getZkValue("onlineUserCountInterval_s")
        val shouldDoGeoLocationCheck = getZkValue("shouldDoGeoLocationCheck")
        val defaultTutorialPath = getZkValue("tutorialDefaultPath")
        // NaN here means the key is missing or non-numeric, and it selects the 100.0 fallback
        // further down.
        val minWithdrawalAmount = getDoubleValue("minWithdrawalAmount")
        val practiceLeaderBoardAB = getZkValue("practicePlayerResultZoneAB")
        val profileNewClickAB = getZkValue("profileGreenDotAB")
        val curatedJourneyPage = getZkValue("curatedJourneyPage")
        val lobbySocketConnecitonTimeout = getZkValue("lobbyConnectionRequestTimeout_ms")
        val lobbySocketHbTimer = getZkValue("lobbyHeartBeatTimer")
        val lobbySocketMessageConstants = getZkValue("lobbysocketMsgConstant")
        val mrcHandlingArray = getArray(zkConfigJson, "MRChandling");
        val postLoginOverLayPage = getZkValue("postLoginOverlayPage")
        val bafUrl = getZkValue("bafUrl")
        // Stored only when present, as raw text. It is not parsed here, unlike the add-cash AB
        // config read on the next line.
        val addCashConfigZkData = getZkValue("addcashZkData")
        val addCashSpaLandingPageData = getZkValue("addcash_revamp_ab")
        val tutorialBaseUrl = getZkValue("tutorialBaseUrl")
        val overlayFrameWorkHeader = getZkValue("overlayFrameWorkHeader")
        val overlayFrameWorkFooter = getZkValue("overlayFrameWorkFooter")
        val overlayFrameWorkBAFTitle =
            getZkValue("overlayFrameWorkBAFTitle")
        val kycDeepLinkUrl = getZkValue("kycUrl")
        val cricketWidgetUrl = getZkValue("cricketWidgetUrl")
        val maxPongIntervalInMs = getZkValue("max_pong_interval")
        val heartBeatIntervalInMs = getZkValue("heart_beat_timer")
        val reverieAttributionUrl = getZkValue("reverieAttributionUrl")
        val dynamicWorkerBatchSize = getZkValueInt("dynamicWorkerBatchSize")

        val isAttributionEnabled = getZkValue("attributionEnabled")
        val attributionUrl = getZkValue("attributionUrl")
        val rcAttributionFilePrefix = getZkValue("attributionPrefix")
        val attributionFileSuffix = getZkValue("attributionSuffix")
        val rcAttributionDirectoryPrefix = getZkValue("attributionDirectoryPrefix")
        val attributionDirectorySuffix = getZkValue("attributionDirectorySuffix")
        val attributionFileFingerprintIgnoreString =
                getZkValue("ATTRIBUTION_FILE_FINGERPRINT_IGNORE_STRING")
        val attributionDirectoryFingerprintIgnoreString =
                getZkValue("ATTRIBUTION_DIRECTORY_FINGERPRINT_IGNORE_STRING")

        val upgradeBeforeLoginAB = getZkValue("upgrade_before_login_ab")
        val reminderCount = getZkValue("reminderCount")
        val reminderInterval = getZkValue("reminderInterval")
        val enableTrueCaller = getZkValue("enableTrueCaller")
        val  minWithdrawAmtUrl = getZkValue("minWithdrawAmtUrl")
        val ngtThreshold = getZkValue("edsNgtWaitThresholdPostAuth")
        val panUrl = getZkValue("panUrl")
        val threadMode = getZkValue("threadMode")
        val soLoaderMode = getZkValue("soLoaderMode")
        val forceSingleThreadRenderingFlag = getZkValue("force_single_threaded_rendering")
        val whatsappChatbotUrl = getZkValue("whatsapp_chatbot_url")
        val chatWithUsUrl = getZkValue("chat_with_us_url")
        // Holds both flavor-specific URL sets. Which one is applied depends on FlavorManager
        // further down.
        val oemUrlsObject = getObject(zkConfigJson, "OEMStoreURLs")
        // Because getZkValue coerces values to strings, this is the whole fantasyAppConfig object
        // as JSON text, not a single field.
        val fantasyConfigString = getZkValue("fantasyAppConfig")
        val rgpUrl = getZkValue("rgp_url")
        val my11cVibrationPattern = getArray(zkConfigJson, "my11C_vibration_pattern")
        val rcVibrationPattern = getArray(zkConfigJson, "rC_vibration_pattern")
        val clientStaleDays = getZkValue("client_max_staleness_days")
        val ignoreClientStaleness = getZkValue("ignore_client_staleness")
        val updateType = getZkValue("update_type")
        val attributionWaitTime = getZkValue("attribution_wait_time")
        val unityAliveCheckRequired = getZkValue("iUnity_alive_check_required")
        val taxonomyFlag = getZkValue("isTaxonomyEnabled")
        // A missing or unreadable flag falls back to true, so taxonomy stays on unless the payload
        // says otherwise. toBoolean turns any present value other than "true" (any case) into
        // false, e.g. "yes" gives false.
        if (taxonomyFlag.isNotEmpty()) {
            try {
                KrakenApplication.updateRuntimeVar(
                    "isTaxonomyEnabled",
                    taxonomyFlag.toBoolean()
                )
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("isTaxonomyEnabled", true)
            }
        } else {
            KrakenApplication.updateRuntimeVar("isTaxonomyEnabled", true)
        }
        // Written only when present. Unlike most neighbouring keys, an absent value writes no
        // default here, so an earlier value of this runtime variable survives.
        if (unityAliveCheckRequired.isNotEmpty()) {
            try {
                KrakenApplication.updateRuntimeVar("iUnity_alive_check_required", unityAliveCheckRequired.toBoolean())
            } catch (e: Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("iUnity_alive_check_required", false)
            }
        }
        // Only a positive number is stored, and it is stored as a Long: "15000" gives 15000L. "0"
        // or "-5" store nothing and keep any earlier value. An empty or non-numeric value stores
        // 20000.
        if (attributionWaitTime.isNotEmpty()) {
            try {
                if (attributionWaitTime.toLong() > 0) {
                    KrakenApplication.updateRuntimeVar("attribution_wait_time", attributionWaitTime.toLong())
                }
            } catch (e: Exception) {
                e.printStackTrace()
                KrakenApplication.updateRuntimeVar("attribution_wait_time", 20000)
            }
        } else {
            KrakenApplication.updateRuntimeVar("attribution_wait_time", 20000)
        }
        // Any non-empty text is passed through unchecked. Only an empty value falls back to
        // flexible.
        if (updateType.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("update_type", updateType)
        } else {
            KrakenApplication.updateRuntimeVar("update_type", "flexible")
        }
        // Staleness is counted in days: "14" gives 14, while an empty or non-numeric value gives
        // 7.
        if (clientStaleDays.isNotEmpty()) {
            try {
                KrakenApplication.updateRuntimeVar("client_max_staleness_days", clientStaleDays.toInt())
            } catch (e: Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("client_max_staleness_days", 7)
            }
        } else {
            KrakenApplication.updateRuntimeVar("client_max_staleness_days", 7)
        }
        if (ignoreClientStaleness.isNotEmpty()) {
            try {
                KrakenApplication.updateRuntimeVar("ignore_client_staleness", ignoreClientStaleness.toBoolean())
            } catch (e: Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
                KrakenApplication.updateRuntimeVar("ignore_client_staleness", false)
            }
        } else {
            KrakenApplication.updateRuntimeVar("ignore_client_staleness", false)
        }
        // Vibration patterns go to preferences rather than runtime variables, as the array's JSON
        // text, e.g. [0,100,50] becomes "[0,100,50]". A missing array keeps whatever pattern is
        // already stored.
        if (rcVibrationPattern != null) {
            PreferenceManager.getInstance().rcVibPattern = rcVibrationPattern.toString()
        }
        if (my11cVibrationPattern != null) {
            PreferenceManager.getInstance().my11cVibPattern = my11cVibrationPattern.toString()
        }


        if (rgpUrl.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("rgp_url", rgpUrl)
        } else {
            // Fallback value
            KrakenApplication.updateRuntimeVar("rgp_url", "player/rgpoverlay.html")
        }
        // The threshold is kept as text, not a number, and its fallback is also the string "500".
        if (ngtThreshold.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("edsNgtWaitThresholdPostAuth", ngtThreshold)
        } else {
            // Fallback value
            KrakenApplication.updateRuntimeVar("edsNgtWaitThresholdPostAuth", "500")
        }
        if (panUrl.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("panUrl", panUrl)
        } else {
            // Fallback value
            KrakenApplication.updateRuntimeVar("panUrl", "rcspa/pan?isBgTransparent=true&initiationPoint=")
        }
        // isBlank also treats whitespace-only text as unset, unlike the isNotEmpty checks used for
        // most other keys.
        if(!whatsappChatbotUrl.isBlank()){
            KrakenApplication.updateRuntimeVar("whatsapp_chatbot_url", whatsappChatbotUrl)
        } else {
            KrakenApplication.updateRuntimeVar("whatsapp_chatbot_url", "https://wa.me/910000000000")
        }
        if(!chatWithUsUrl.isBlank()){
            KrakenApplication.updateRuntimeVar("chat_with_us_url", chatWithUsUrl)
        } else {
            KrakenApplication.updateRuntimeVar("chat_with_us_url", "chat-with-us.html")
        }
        if (minWithdrawAmtUrl.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("minWithdrawAmtUrl", minWithdrawAmtUrl)
        } else {
            // Fallback value
            KrakenApplication.updateRuntimeVar("minWithdrawAmtUrl", "api/fl/withdraw/v1/getMinWithdrawalAmount")
        }
        // A present value other than "true" (any case) turns the flag off, the same as a missing
        // value.
        if (enableTrueCaller.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("enableTrueCaller", enableTrueCaller.toBoolean())
        } else {
            KrakenApplication.updateRuntimeVar("enableTrueCaller", false)
        }
        // Fallback values
        KrakenApplication.updateRuntimeVar("IS_ATTRIBUTION_ENABLED", 1)
        // Together with the attribution-enabled default of 1 written just before, these defaults
        // are written unconditionally before the payload values are parsed. The blocks below
        // overwrite them only when the payload carries a usable value, so a reminderCount of "abc"
        // leaves 3 in place.
        KrakenApplication.updateRuntimeVar("ATTRIBUTION_URL", "https://attribution.example/hook/")
        KrakenApplication.updateRuntimeVar(
            "reminderCount",
            3
        )
        KrakenApplication.updateRuntimeVar("reminderInterval", 0.1f)


        // The fantasy config text is stored only when present. Its nested fields are handled
        // separately near the end by saveImageUrls and parseDisableAppsflyerAddCashEventFlag.
        if (!TextUtils.isEmpty(fantasyConfigString)) {
            KrakenApplication.updateRuntimeVar("fantasyAppConfig", fantasyConfigString)
            Logger.d(TAG, "NativeUtil.reverieConfig:: $fantasyConfigString")
        }

        // The serverUrls object is mapped to UrlUtility.ServerUrlConfiguration and installed in
        // UrlUtility before its two analytics URLs reach setAnalyticsUrl. setAnalyticsUrl also
        // reads the poker, ludo and bot URLs back from UrlUtility.
        if (serverUrlObj != null) {
            val type: Type = object : TypeToken<UrlUtility.ServerUrlConfiguration>() {}.type
            val urlConfig = Gson().fromJson<UrlUtility.ServerUrlConfiguration>(
                serverUrlObj.toString(),
                type
            )
            UrlUtility.setUrlsWithConfiguration(urlConfig)
            setAnalyticsUrl(
                urlConfig.newAnalyticsUrl,
                urlConfig.tpgAnalyticsUrl
            )
        }

        // "7" gives 7. Text that fails toInt keeps the default 3 written earlier.
        if (!reminderCount.isBlank()) {
            try {
                KrakenApplication.updateRuntimeVar("reminderCount", reminderCount.toInt())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // "0.5" gives 0.5f. Text that fails toFloat keeps the default 0.1f written earlier.
        if (!reminderInterval.isBlank()) {
            try {
                KrakenApplication.updateRuntimeVar("reminderInterval", reminderInterval.toFloat())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Parsed with Gson into UpgradeBeforeLoginABModel. Malformed JSON is recorded to
        // Crashlytics and nothing is stored.
        if (!upgradeBeforeLoginAB.isBlank()) {
            try {
                val upgradeBeforeLoginABType: Type =
                    object : TypeToken<UpgradeBeforeLoginABModel>() {}.type
                val upgradeBeforeLoginABConfig =
                    Gson().fromJson<UpgradeBeforeLoginABModel>(upgradeBeforeLoginAB, upgradeBeforeLoginABType)
                KrakenApplication.updateRuntimeVar("upgradeBeforeLoginABConfig", upgradeBeforeLoginABConfig)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }

        }

        //  ---------------------Attribution  Cofigs---------------------

        if (!isAttributionEnabled.isBlank()) {
            try {
                // "0" gives 0 and "1" gives 1. Non-numeric text restores 1, the same default
                // written before parsing began.
                KrakenApplication.updateRuntimeVar("IS_ATTRIBUTION_ENABLED", isAttributionEnabled.toInt())
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                //Fallback value
                KrakenApplication.updateRuntimeVar("IS_ATTRIBUTION_ENABLED", 1)
            }
        }

        // The remaining attribution values are copied as text when non-blank. Their catch branches
        // run only if the runtime-variable update itself throws. A blank value writes nothing, so
        // the key keeps whatever it held before.
        if (!attributionUrl.isBlank()) {
            try {
                KrakenApplication.updateRuntimeVar("ATTRIBUTION_URL",  attributionUrl)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                //Fallback value
                KrakenApplication.updateRuntimeVar("ATTRIBUTION_URL", "https://attribution.example/hook/")
            }
        }

        if (!rcAttributionFilePrefix.isBlank()) {
            try {
                KrakenApplication.updateRuntimeVar("RC_ATTRIBUTION_FILE_PREFIX",  rcAttributionFilePrefix)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                //Fallback value
                KrakenApplication.updateRuntimeVar("RC_ATTRIBUTION_FILE_PREFIX", "RummyCircle_")
            }
        }

        if (!attributionFileSuffix.isBlank()) {
            try {
                KrakenApplication.updateRuntimeVar("ATTRIBUTION_FILE_SUFFIX",  attributionFileSuffix)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                //Fallback value
                KrakenApplication.updateRuntimeVar("ATTRIBUTION_FILE_SUFFIX", "_v.apk")
            }
        }

        if (!rcAttributionDirectoryPrefix.isBlank()) {
            try {
                KrakenApplication.updateRuntimeVar("RC_ATTRIBUTION_DIRECTORY_PREFIX",  rcAttributionDirectoryPrefix)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                //Fallback value
                KrakenApplication.updateRuntimeVar("RC_ATTRIBUTION_DIRECTORY_PREFIX", "rc-")
            }
        }

        if (!attributionDirectorySuffix.isBlank()) {
            try {
                KrakenApplication.updateRuntimeVar("ATTRIBUTION_DIRECTORY_SUFFIX",  attributionDirectorySuffix)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                //Fallback value
                KrakenApplication.updateRuntimeVar("ATTRIBUTION_DIRECTORY_SUFFIX", "")
            }
        }

        if (!attributionFileFingerprintIgnoreString.isBlank()) {
            try {
                KrakenApplication.updateRuntimeVar("ATTRIBUTION_FILE_FINGERPRINT_IGNORE_STRING",  attributionFileFingerprintIgnoreString)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                //Fallback value
                KrakenApplication.updateRuntimeVar("ATTRIBUTION_FILE_FINGERPRINT_IGNORE_STRING", "")
            }
        }

        if (!attributionDirectoryFingerprintIgnoreString.isBlank()) {
            try {
                KrakenApplication.updateRuntimeVar("ATTRIBUTION_DIRECTORY_FINGERPRINT_IGNORE_STRING",  attributionDirectoryFingerprintIgnoreString)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                //Fallback value
                KrakenApplication.updateRuntimeVar("ATTRIBUTION_DIRECTORY_FINGERPRINT_IGNORE_STRING", "2a85c4f122ebcc8164f7de0e5f2f237cf6ae1b13")
            }
        }
        // Chooses mycOemUrls for any MEC flavor and rcOemUrls otherwise. getValue returns the
        // chosen entry as JSON text, or "" when only the other flavor's key exists, in which case
        // nothing is stored. Gson then maps the text to OemAppUrls, and malformed text is only
        // printed.
        if (oemUrlsObject != null) {
            if (oemUrlsObject.has("mycOemUrls") || oemUrlsObject.has("rcOemUrls")) {
                var oemUrlsString = ""
                if (FlavorManager.isAnyMECFlavor()) {
                    oemUrlsString = getValue(oemUrlsObject, "mycOemUrls")
                } else {
                    oemUrlsString = getValue(oemUrlsObject, "rcOemUrls")
                }
                if (!oemUrlsString.isBlank()) {
                    try {
                        val oemAppUrls = object : TypeToken<OemAppUrls>(){}.type
                        KrakenApplication.updateRuntimeVar("oemAppUrls", Gson().fromJson(oemUrlsString, oemAppUrls))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // The nested analytics config is forwarded as JSON text over the event bus. When
        // serverUrls was present, setAnalyticsUrl has already posted its own SET_CONFIG event, so
        // this event is posted second.
        if (zkConfigJson.optJSONObject("pg_analytics_config") != null) {
            val pgAnalyticsConfig: JSONObject? =
                zkConfigJson.optJSONObject("pg_analytics_config")
            pgAnalyticsConfig?.let {
                setAnalyticsConfig(it.toString())
            }
        }

        if (!reverieAttributionUrl.isBlank())
            UrlUtility.setReverieAttributionUrl(reverieAttributionUrl)

        // pcConfig and carromConfig_v2 are stored as JSON text through getValue, not as parsed
        // objects.
        if (zkConfigJson.has("pcConfig")) {
            Logger.d(TAG, "assets zk data")
            KrakenApplication.updateRuntimeVar("PC_CONFIG", getValue(zkConfigJson, "pcConfig"))

        }
        if (zkConfigJson.has("carromConfig_v2")) {
            KrakenApplication.updateRuntimeVar("carromConfig_v2", getValue(zkConfigJson, "carromConfig_v2"))
        }
        // Uses the same per-key mapping as saveUnityConfigAssets, except that retry_policy is also
        // parsed into UnityAssetDownloadRetryPolicy and stored under its own runtime variable.
        // retry_policy still gets an empty list in the map.
        if (zkConfigJson.has("unityAssetDownloadConfig")) {
            val unityAssetObject = getObject(zkConfigJson, "unityAssetDownloadConfig")
            if (unityAssetObject != null) {
                val unityDataMap = HashMap<String, ArrayList<UnityAssetDownloadConfig>>()
                unityAssetObject.keys().forEach { key ->
                    val unityAssetList = ArrayList<UnityAssetDownloadConfig>()
                    if (key == "retry_policy") {
                        KrakenApplication.updateRuntimeVar(
                            "UNITY_ASSET_DOWNLOAD_RETRY_POLICY",
                            Gson().fromJson(unityAssetObject.getJSONObject(key).toString(), UnityAssetDownloadRetryPolicy::class.java)
                        )
                    } else if (unityAssetObject.get(key) is JSONArray) {
                        val jsonArray = unityAssetObject.getJSONArray(key)
                        (0 until jsonArray.length()).forEach { index ->
                            unityAssetList.add(
                                Gson().fromJson(
                                    jsonArray.getJSONObject(index).toString(), UnityAssetDownloadConfig::class.java
                                )
                            )
                        }
                    }
                    unityDataMap.put(key, unityAssetList)
                }
                KrakenApplication.updateRuntimeVar("UNITY_ASSET_DOWNLOAD_CONFIG", unityDataMap)
            }
        }
        // Each key of bot_config names one bot. Its object is parsed into BotConfigData and
        // passed, in key-iteration order, to updateRuntimeVar under the single key
        // BOT_CONFIG_HASHMAP.
        if (zkConfigJson.has("bot_config")) {
            val botConfigObject = getObject(zkConfigJson, "bot_config")
            if (botConfigObject != null) {
                val gson = Gson()
                val keyItr = botConfigObject.keys()
                while(keyItr.hasNext()){
                    val botId = keyItr.next();
                    val json = botConfigObject.getJSONObject(botId).toString()
                    KrakenApplication.updateRuntimeVar("BOT_CONFIG_HASHMAP", gson.fromJson(json, BotConfigData::class.java))
                }
            }
        }
        // Both socket intervals are in milliseconds. The fallback 2 * 1000 is 2000 ms, and present
        // text is converted with toInt, e.g. "5000" gives 5000.
        if (heartBeatIntervalInMs.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("heart_beat_timer", heartBeatIntervalInMs.toInt())
        } else {
            KrakenApplication.updateRuntimeVar("heart_beat_timer", 2 * 1000)
        }
        if (maxPongIntervalInMs.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("max_pong_interval", maxPongIntervalInMs.toInt())
        } else {
            KrakenApplication.updateRuntimeVar("max_pong_interval", 2 * 1000)
        }
        // No fallback: an absent widget URL keeps any earlier value. The three overlay texts below
        // follow the same rule.
        if (cricketWidgetUrl.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("cricketWidgetUrl", cricketWidgetUrl)
        }
        if(kycDeepLinkUrl.isNotEmpty()){
            KrakenApplication.updateRuntimeVar("kycUrl", kycDeepLinkUrl)
        } else {
            //setting up default value
            KrakenApplication.updateRuntimeVar("kycUrl", "rcspa/kyc?isBgTransparent=true&orientation=portrait&initiationPoint=")
        }
        if(overlayFrameWorkHeader.isNotEmpty()){
            KrakenApplication.updateRuntimeVar("overlayFrameWorkHeader",overlayFrameWorkHeader)
        }
        if(overlayFrameWorkFooter.isNotEmpty()){
            KrakenApplication.updateRuntimeVar("overlayFrameWorkFooter", overlayFrameWorkFooter)
        }
        if(overlayFrameWorkBAFTitle.isNotEmpty()){
            KrakenApplication.updateRuntimeVar("overlayFrameWorkBAFTitle", overlayFrameWorkBAFTitle)
        }
        // -1 is getZkValueInt's marker for a missing or unparsable key, so only a real value
        // overwrites the batch size.
        if(dynamicWorkerBatchSize != -1){
            KrakenApplication.updateRuntimeVar("dynamicWorkerBatchSize",dynamicWorkerBatchSize)
        }
        if (threadMode.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("threadMode", threadMode)
        } else {
            //Fallback value
            KrakenApplication.updateRuntimeVar("threadMode", "main")
        }
        if (soLoaderMode.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("soLoaderMode", soLoaderMode)
        } else {
            //Fallback value
            KrakenApplication.updateRuntimeVar("soLoaderMode", "customLoc")
        }
        if(forceSingleThreadRenderingFlag.isNotEmpty()){
            KrakenApplication.updateRuntimeVar("force_single_threaded_rendering", forceSingleThreadRenderingFlag.toBoolean())
        } else {
            KrakenApplication.updateRuntimeVar("force_single_threaded_rendering", false)
        }
        if (tutorialBaseUrl.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("tutorialBaseUrl", tutorialBaseUrl)
        } else {
            // Fallback value
            KrakenApplication.updateRuntimeVar("tutorialBaseUrl", "/fusionassets/widgets/geo_tutorial/index.html")
        }
        // The add-cash AB config is parsed from text, and optInt yields 0 for any missing integer
        // field. The six integers are written before the two path arrays. If an array is missing,
        // getJSONArray throws into the catch after the integers, and possibly the old-user paths,
        // are already stored. Both arrays use the same list-of-lists-of-Int type, so [[1,2],[3]]
        // gives [[1,2],[3]].
        if (addCashSpaLandingPageData.isNotEmpty()) {
            try {
                val obj = JSONObject(addCashSpaLandingPageData)
                KrakenApplication.updateRuntimeVar("min_user_id", obj.optInt("min_user_id"))
                KrakenApplication.updateRuntimeVar("max_user_id", obj.optInt("max_user_id"))
                KrakenApplication.updateRuntimeVar("winning_path_old_users", obj.optInt("winning_path_old_users"))
                KrakenApplication.updateRuntimeVar("winning_path_new_users", obj.optInt("winning_path_new_users"))
                KrakenApplication.updateRuntimeVar("mod_value_old_user", obj.optInt("mod_value_old_user"))
                KrakenApplication.updateRuntimeVar("mod_value_new_user", obj.optInt("mod_value_new_user"))
                val oldUsersToken = object : TypeToken<List<List<Int?>?>?>() {}.type
                var jsonArray = obj.getJSONArray("paths_for_old_users")
                val pathsForOldUsers: List<List<Int>> = Gson().fromJson(jsonArray.toString(), oldUsersToken)
                KrakenApplication.updateRuntimeVar("paths_for_old_users", pathsForOldUsers)
                jsonArray = obj.getJSONArray("paths_for_new_users")
                val pathsForNewUsers: List<List<Int>> = Gson().fromJson(jsonArray.toString(), oldUsersToken)
                KrakenApplication.updateRuntimeVar("paths_for_new_users", pathsForNewUsers)
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
                e.printStackTrace()
                Logger.e(TAG, "setZKData :: Exception while setting up the Add Cash Config Data... :: $e")
            }
        }

        // Read here rather than with the other keys. An absent value stores a fixed relative page
        // path.
        val gameDemoPageUrl = getZkValue("gameDemoPage")
        if(!TextUtils.isEmpty(gameDemoPageUrl)) {
            try {
                KrakenApplication.updateRuntimeVar("gameDemoPage", gameDemoPageUrl)
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        } else {
            KrakenApplication.updateRuntimeVar("gameDemoPage", "interactive_demo/index.html?")
        }

        // An absent value is stored explicitly as "", so readers always find this key.
        val upgradeCrashInstructionUrl = getZkValue("upgradeCrashInstructionUrl")
        if (upgradeCrashInstructionUrl.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("upgradeCrashInstructionUrl", upgradeCrashInstructionUrl)
        } else {
            KrakenApplication.updateRuntimeVar("upgradeCrashInstructionUrl", "")
        }

        if (addCashConfigZkData.isNotEmpty()) {
                KrakenApplication.updateRuntimeVar("addcashZkData", addCashConfigZkData)
        }
        if (bafUrl.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("bafUrl", bafUrl)
        } else {
            KrakenApplication.updateRuntimeVar("bafUrl", "/player/bring-friends/baf.html#friends")
        }
        if (postLoginOverLayPage.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("postLoginOverlayPage", postLoginOverLayPage)
        } else {
            //setting up default value
            KrakenApplication.updateRuntimeVar("postLoginOverlayPage", "cocosClient/appoverlay.html")
        }
        // Overlay height and width default to 85. Non-numeric text stores nothing and keeps any
        // earlier value.
        val overlayDefaultHeight = getZkValue("overlayDefaultHeight")
        if (overlayDefaultHeight.isNotEmpty()) {
            try {
                KrakenApplication.updateRuntimeVar("overlayDefaultHeight", overlayDefaultHeight.toInt())
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        } else {
            KrakenApplication.updateRuntimeVar("overlayDefaultHeight", 85)
        }
        val overlayDefaultWidth = getZkValue("overlayDefaultWidth")
        if (overlayDefaultWidth.isNotEmpty()) {
            try {
                KrakenApplication.updateRuntimeVar("overlayDefaultWidth", overlayDefaultWidth.toInt())
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        } else {
            KrakenApplication.updateRuntimeVar("overlayDefaultWidth", 85)
        }
        //parsing mrc handling
        if (mrcHandlingArray != null) {
            // A fresh empty list is installed before parsing, and each element is appended by
            // reading that list back from runtimeVars. Entries that are not objects, or for which
            // MrcHandling.parseJson returns false, are skipped, so a three-element array with one
            // bad entry yields two. A missing array also resets the list to empty.
            KrakenApplication.runtimeVars.put("MRChandling", ArrayList<MrcHandling>())
            for (i in 0 until mrcHandlingArray.length()) {
                val unityMRCHandling = MrcHandling()
                try {
                    val mrcObject = mrcHandlingArray.getJSONObject(i)
                    if (unityMRCHandling.parseJson(mrcObject)) {
                        (KrakenApplication.runtimeVars.get("MRChandling") as MutableList<MrcHandling>).add(unityMRCHandling)
                    }
                } catch (e: Exception) {
                    CrashlyticsUtility.logException(e)
                }
            }
        } else {
            KrakenApplication.runtimeVars.put("MRChandling", ArrayList<MrcHandling>())
        }
        // Parsed with Gson into WithdrawEtaAB only when present. An absent key keeps the earlier
        // value, and the same applies to newProfileClickAB below.
        val withdrawEtaABConfig = getZkValue("withdrawEtaABConfig")
        if (!TextUtils.isEmpty(withdrawEtaABConfig)) {
            KrakenApplication.updateRuntimeVar("withdrawEtaABConfig", Gson().fromJson<WithdrawEtaAB>(withdrawEtaABConfig, object : TypeToken<WithdrawEtaAB>() {}.type))
        }
        val profileNewClickPathConfigs = getZkValue("newProfileClickAB")
        if (!TextUtils.isEmpty(profileNewClickPathConfigs)) {
            KrakenApplication.updateRuntimeVar("newProfileClickAB", Gson().fromJson<SinglePathUserAB>(profileNewClickPathConfigs, object : TypeToken<SinglePathUserAB>() {}.type))
        }
        // The fallback is stored as raw text and not parsed here, whether the value comes from the
        // payload or the default.
        if (lobbySocketMessageConstants.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar(
                "lobbysocketMsgConstant",
                lobbySocketMessageConstants
            )
        } else {
            KrakenApplication.updateRuntimeVar(
                "lobbysocketMsgConstant",
                "{INIT: 0,READY: 1, GAME_DATA: 2,DIFF: 4,MTT_JW_REQ: 22,MTT_JW_RES: 23,MTT_START: 28,MJG_REQ: 31,MJG_RES: 32,HEARTBEAT_REQ:33,HEARTBEAT_RES:34, MTT_TOURN_DETAIL_REQ: 37,MTT_TOURN_DETAIL_RES: 38,MTT_TOURN_ROUND_DETAILS_REQ: 14,MTT_TOURN_ROUND_DETAILS_RES: 15, LEADERBOARD_DATA: 80, LEADERBOARD_DATA_DIFF: 82, MY_JOINED_LEADERBOARD: 84, LEADERBOARD_OPTIN_REQ: 85, LEADERBOARD_OPTIN_RES: 86, LEADERBOARD_OPTOUT_REQ: 87, LEADERBOARD_OPTOUT_RES: 88, LEADERBOARD_FIRST_100_RANKS_REQ: 89, LEADERBOARD_FIRST_100_RANKS_RES: 90, LEADERBOARD_MY_RANKS_RES: 9}"
            )
        }
        // "15" gives 15. An empty or non-numeric value gives 10.
        if(lobbySocketHbTimer.isNotEmpty()) {
            try {
                KrakenApplication.updateRuntimeVar(
                    "lobbyHeartBeatTimer",
                    lobbySocketHbTimer.toInt()
                )
            }
            catch(e: Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
                //Fallback value
                KrakenApplication.updateRuntimeVar(
                    "lobbyHeartBeatTimer",
                    10
                )
            }
        }
        else
            KrakenApplication.updateRuntimeVar(
                "lobbyHeartBeatTimer",
                10
            )
        if(lobbySocketConnecitonTimeout.isNotEmpty()) {
            try {
                // Negative values clamp to 0: "-300" gives 0 and "800" gives 800. Non-numeric text
                // and an empty value both store 500.
                val timeout = if(lobbySocketConnecitonTimeout.toInt() >= 0) lobbySocketConnecitonTimeout.toInt() else 0
                KrakenApplication.updateRuntimeVar(
                    "lobbyConnectionRequestTimeout_ms",
                    timeout
                )
            }
            catch(e: Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
                //Fallback value
                KrakenApplication.updateRuntimeVar(
                    "lobbyConnectionRequestTimeout_ms",
                    500
                )
            }
        }
        else
            KrakenApplication.updateRuntimeVar(
                "lobbyConnectionRequestTimeout_ms",
                500
            )

        if(curatedJourneyPage.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("curatedJourneyPage",curatedJourneyPage)
        }
        else
            KrakenApplication.updateRuntimeVar("curatedJourneyPage","/player/curatedJourney.html")

        // The KYC deep-link and points-tournament tutorial URLs go to UrlUtility only when their
        // keys exist. getZkValue hands them over as text, so a nested object arrives as its JSON.
        if (zkConfigJson.has("kycDeeplinkUrls")) {
            UrlUtility.setKycUrl(getZkValue("kycDeeplinkUrls"))
        }

        if(zkConfigJson.has("pointsTournamentTutorialUrl")){
            UrlUtility.setPointsTournamentTutorialUrl(getZkValue("pointsTournamentTutorialUrl"))
        }
        // Parsed with the same SinglePathUserAB class as newProfileClickAB, but into a different
        // runtime variable.
        if (profileNewClickAB.isNotEmpty()) {
            KrakenApplication.updateRuntimeVar("profileGreenDotAB", Gson().fromJson<Any>(profileNewClickAB, SinglePathUserAB::class.java))
        }
        // A payload value of 250, or the string "250", gives 250.0. A missing or non-numeric value
        // gives 100.0.
        if (minWithdrawalAmount.isNaN()) {
            KrakenApplication.updateRuntimeVar(
                "minWithdrawalAmount",
                100.0
            )
        } else {
            KrakenApplication.updateRuntimeVar("minWithdrawalAmount", minWithdrawalAmount)
        }
        // The default path and USER_TUTORIAL_PATH are both set to the same value on every accepted
        // payload, "IGD" when absent. A new payload therefore overwrites whatever
        // USER_TUTORIAL_PATH held.
        if (defaultTutorialPath.isNotEmpty()) {
            KrakenApplication.runtimeVars.put("tutorialDefaultPath", defaultTutorialPath)
            KrakenApplication.runtimeVars.put("USER_TUTORIAL_PATH", defaultTutorialPath)
        } else {
            KrakenApplication.runtimeVars.put("tutorialDefaultPath", "IGD")
            KrakenApplication.runtimeVars.put("USER_TUTORIAL_PATH", "IGD")
        }
        // Only "true" in any case enables the check when a value is present. An absent key enables
        // it.
        if (shouldDoGeoLocationCheck.isNotEmpty()) {
            KrakenApplication.runtimeVars.put("shouldDoGeoLocationCheck", shouldDoGeoLocationCheck.toBoolean())
        } else {
            //fallBack value
            KrakenApplication.runtimeVars.put("shouldDoGeoLocationCheck", true)
        }

        // The interval is in seconds: "30" gives 30. An empty or non-numeric value gives 60.
        if (onlineUserCountInterval_s.isNotEmpty()) {
            try {
                KrakenApplication.runtimeVars.put("onlineUserCountInterval_s", onlineUserCountInterval_s.toInt())
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
                //fallback value
                KrakenApplication.runtimeVars.put("onlineUserCountInterval_s", 60)

            }
        } else {
            KrakenApplication.runtimeVars.put("onlineUserCountInterval_s", 60)
        }

        if (acrGtMicroApp.isNotEmpty()) {
            KrakenApplication.runtimeVars.put("acrGtMicroAppUrl", acrGtMicroApp)
        } else {
            //fallBack value
            KrakenApplication.runtimeVars.put("acrGtMicroAppUrl", "/rcspa/addcashgt")
        }

        if (acrMicroApp.isNotEmpty()) {
            KrakenApplication.runtimeVars.put("acrMicroAppUrl", acrMicroApp)
        } else {
            //fallBack value
            KrakenApplication.runtimeVars.put("acrMicroAppUrl", "/rcspa/addcash")
        }


        // The blocked-state list is replaced only by a non-empty array. A missing or empty array
        // leaves both the runtime list and NativeUtil.BLOCKED_STATES as they were. When the list
        // is replaced, both are rebuilt from the same strings in array order.
        if (blockedStatesArray != null && blockedStatesArray.length() > 0) {
            KrakenApplication.runtimeVars.put("blockedStates", emptyList<String>())
            NativeUtil.BLOCKED_STATES.clear()
            val stateBlockedList = ArrayList<String>()
            for (i in 0 until blockedStatesArray.length()) {
                stateBlockedList.add(blockedStatesArray.getString(i))
                NativeUtil.BLOCKED_STATES.add(blockedStatesArray.getString(i))
            }
            KrakenApplication.runtimeVars.put("blockedStates", stateBlockedList)
        }

        // Mock locations default to off and server address lookup defaults to on. Any present
        // value other than "true" turns either one off.
        if (getFetchAddressFromServer.isNotEmpty()) {
            KrakenApplication.runtimeVars.put("fetchAddressFromServer", getFetchAddressFromServer.toBoolean())
        } else {
            KrakenApplication.runtimeVars.put("fetchAddressFromServer", true)
        }

        if (getAllowMockLocation.isNotEmpty()) {
            KrakenApplication.runtimeVars.put("allowMockLocations", getAllowMockLocation.toBoolean())
        } else {
            KrakenApplication.runtimeVars.put("allowMockLocations", false)
        }

        // Minutes become milliseconds: "30" gives 30 × 60 × 1000 = 1,800,000. Non-numeric text
        // stores 7,200,000, which is two hours. An empty value stores nothing, so
        // setLocationConfig uses any earlier value or its own two-hour default.
        if (getIntervalBetweenLocationFetchInMins.isNotEmpty()) {
            try {
                KrakenApplication.runtimeVars.put("INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS", getIntervalBetweenLocationFetchInMins.toLong() * 60 * 1000)
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                KrakenApplication.runtimeVars.put("INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS", (2 * 60 * 60 * 1000).toLong()) // 2 hours default
            }

        }

        if (getServerUrlForLocationAddress.isNotEmpty()) {
            KrakenApplication.runtimeVars.put("getServerUrlForLocationAddress", getServerUrlForLocationAddress)
        } else {
            //fallback value
            KrakenApplication.runtimeVars.put("getServerUrlForLocationAddress", "player/account/getStateFromGeoLoc")
        }
        // Must run after the location keys above are written, because it reads them back through
        // RunTimeVarsUtility rather than from local values.
        setLocationConfig()

        // The screenshot flag and quality are stored as Ints. Non-numeric text is logged and
        // stores nothing.
        if (rapScreenshotEnabled.isNotEmpty()) {
            try {
                KrakenApplication.runtimeVars.put("rapScreenshotEnabled", rapScreenshotEnabled.toInt())
            } catch (e: Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
            }

        }

        if (rapScreenshotQuality.isNotEmpty()) {
            try {
                KrakenApplication.runtimeVars.put("rapScreenshotQuality", rapScreenshotQuality.toInt())
            } catch (e: Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
            }

        }

        // saveImageUrls runs only when fantasyAppConfig is an object containing mecLogoUrl. Once
        // it runs, it also rewrites the splash and login URLs from the top level of the payload.
        if (zkConfigJson.has("fantasyAppConfig")) {
            val fantasyConfigObject: JSONObject? = zkConfigJson.optJSONObject("fantasyAppConfig")
            if (fantasyConfigObject != null && fantasyConfigObject.has("mecLogoUrl")) {
                saveImageUrls()
            }
        }
        if (zkConfigJson.has("fantasyAppConfig")) {
            parseDisableAppsflyerAddCashEventFlag()
        }
        // The deep-link and asset configs are parsed only when non-blank, and their helpers log
        // parse failures themselves.
        if (!deepLinkData.isBlank()) {
            setDeepLinkConfigData(deepLinkData)
        }

        if (!isMecAssetDataPresent.isBlank()) {
            setMecAssetData(isMecAssetDataPresent)
        }
        // The same carromConfig_v2 text is stored a second time, under the key carromConfig.
        if (zkConfigJson.has("carromConfig_v2")) {
            KrakenApplication.runtimeVars.put("carromConfig", getZkValue("carromConfig_v2"))
            Logger.i(TAG,"Carrom Config is ::${KrakenApplication.runtimeVars["carromConfig"]}")
        }
        // Boolean.valueOf is true only for "true" ignoring case. Anything else present stores
        // false.
        if (enableLogDump.isNotEmpty()) {
            try {
                val logDump = java.lang.Boolean.valueOf(enableLogDump)
                KrakenApplication.runtimeVars.put("enableLogDump", logDump)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // "512" gives 512. Non-numeric text gives 10, and an empty value stores nothing.
        if (loggerFileSizeLimitInKB.isNotEmpty()) {
            try {
                KrakenApplication.runtimeVars.put("loggerFileSizeLimitInKB", Integer.parseInt(loggerFileSizeLimitInKB))

            } catch (e: Exception) {
                KrakenApplication.runtimeVars.put("loggerFileSizeLimitInKB", 10)
                e.printStackTrace()
            }
        }

        // An absent upload URL falls back to a relative path.
        if (rapLogPostUrl.isNotEmpty()) {
            Logger.d(TAG, "rapLogPostUrl:: $rapLogPostUrl")
            KrakenApplication.runtimeVars.put("rapLogPostUrl", rapLogPostUrl)
        } else {
            Logger.d(TAG, "rapLogPostUrl is Empty:: $rapLogPostUrl")
            KrakenApplication.updateRuntimeVar("rapLogPostUrl", "player/uploadGameLog")
        }
        //init Runtime variables
        KrakenApplication.updateRuntimeVar("campaign_info", "")
        // These session values are reset on every accepted payload, so calling setZKData again
        // clears the campaign info, the profile analytics metadata and userSessionVars.
        KrakenApplication.updateRuntimeVar("profilePLOAnalyticsMetadata", ProfilePLOAnalyticsMetadata())
        KrakenApplication.updateRuntimeVar("userAgent", "Mozilla/5.0 (Linux; Android ; ; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/54.0.2840.85 Mobile Safari/537.36")
        KrakenApplication.updateRuntimeVar("userSessionVars", HashMap<String,Any>())
    }

    /**
     * Builds {"urlProductMap": "<text>"}, in which the inner product-to-URL map is itself
     * serialized to a string, then posts it through setAnalyticsConfig. The keys are tpg_poker,
     * tpg_ludo, the string held in the bot_events runtime variable, the current build flavor, and
     * tpg. The last two are added only when their URLs are non-null. The cast requires bot_events
     * to already hold a String.
     */
    fun setAnalyticsUrl(newAnalyticsUrl: String?, tpgAnalyticsUrl: String?) {
        Logger.d(
            TAG, "setAnalyticsUrl:: " +
                    "newAnalyticsUrl:: $newAnalyticsUrl :: tpgAnalyticsUrl:: $tpgAnalyticsUrl " +
                    " :: tpgpokerAnalyticsUrl:: " + UrlUtility.getTpgAnalyticsPoker() +
                    ":: tpgLudoAnalyticsUrl:: " + UrlUtility.getTpgAnalyticsLudo())
        val urlObject = JSONObject()
        urlObject.put("tpg_poker", UrlUtility.getTpgAnalyticsPoker())
        urlObject.put("tpg_ludo", UrlUtility.getTpgAnalyticsLudo())
        urlObject.put(KrakenApplication.runtimeVars.get("bot_events")as String , UrlUtility.getBotAnalyticsUrl())
        if (newAnalyticsUrl != null) urlObject.put(FlavorManager.getBuildFlavor(), newAnalyticsUrl)
        if (tpgAnalyticsUrl != null) urlObject.put("tpg", tpgAnalyticsUrl)
        val analyticsObject = JSONObject()
        analyticsObject.put("urlProductMap", urlObject.toString())
        val configJson = analyticsObject.toString()
        setAnalyticsConfig(configJson)
    }

    /**
     * Posts the config text to the event bus as a PGEvent. Its first EventInfo is
     * SET_CONFIG/analytics and its second is "na"/"na".
     */
    private fun setAnalyticsConfig(data: String) {
        Logger.d(TAG, "setAnalyticsConfig:: $data")
        KrakenApplication.getEventBus().postEvent(
            PGEvent(
                EventInfo("SET_CONFIG", "analytics"),
                data, EventInfo(
                    "na",
                    "na"
                )
            )
        )
    }

    /**
     * Copies the location settings into LocationCommunicationManager's static fields, reading them
     * back from runtime variables. The defaults are a two-hour interval, mock locations off and
     * server address lookup on. The address URL is UrlUtility.getMrcUrl() followed by the stored
     * path, e.g. the base plus "player/account/getStateFromGeoLoc" when the payload omits it.
     */
    private fun setLocationConfig() {
        LocationCommunicationManager.serverUrlToFetchAddress = (
            UrlUtility.getMrcUrl() + RunTimeVarsUtility.getStringRunTimeVar("getServerUrlForLocationAddress")
        )
        LocationCommunicationManager.locationFetchInterval = (
            RunTimeVarsUtility.getLongRunTimeVar("INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS", 2 * 60 * 60 * 1000L)
        )
        LocationCommunicationManager.allowMockLocation = (
            RunTimeVarsUtility.getBooleanRunTimeVar("allowMockLocations", false)
        )
        LocationCommunicationManager.fetchAddressFromServer = (
            RunTimeVarsUtility.getBooleanRunTimeVar("fetchAddressFromServer", true)
        )
        Logger.d(TAG, "setLocationConfig:: " +
                "serverUrlToFetchAddress = " + LocationCommunicationManager.serverUrlToFetchAddress +
                ", locationFetchInterval = " + LocationCommunicationManager.locationFetchInterval +
                ", allowMockLocation = " + LocationCommunicationManager.allowMockLocation +
                ", fetchAddressFromServer = " + LocationCommunicationManager.fetchAddressFromServer)
    }

}
