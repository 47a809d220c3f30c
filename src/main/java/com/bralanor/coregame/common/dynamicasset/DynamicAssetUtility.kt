/*
 * Plans and tracks downloads of dynamic assets and of a native library file, keeping their state
 * in preferences. On first use the object reads a batch size from runtime vars and, in
 * dynamic-asset builds, loads the asset manifest through DynamicAssetManager and copies statuses
 * left by the background downloader. downloadRequiredAssets clears deprecated assets, creates a
 * folder for each entry of the URL map, splits the pending assets into batches and posts one
 * download event per batch on the app event bus. The completion checks read the
 * DYNAMIC_ASSET_DOWNLOAD_STATUS and SO_FILE_DOWNLOAD_STATUS flags and a download counter from the
 * "sprefLoggedInOnce" preferences, and updateDownloadStatusSharedPrefs records the combined
 * result.
 */
package com.bralanor.coregame.common.dynamicasset

import android.util.Log
import com.bralanor.coregame.BuildConfig
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.dynamicasset.config.AddressableInfo
import com.bralanor.coregame.common.pc.downloadAssets.DownloadUtility
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.apache.commons.collections4.ListUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * As a Kotlin object, its initializers and init block run once, on first access to any member.
 */
object DynamicAssetUtility: BaseDynamicAssetManager() {

    private val callbackType = "rn_native_callback"

    private const val callbackName = "DYNAMIC_ASSET_DOWNLOAD_SUCCESS"

    /**
     * Stays 10 if the runtime-var lookup throws. ListUtils.partition throws
     * IllegalArgumentException for a size below 1, so a runtime value of 0 or less makes
     * downloadRequiredAssets fail.
     */
    private var BATCH_DOWNLOAD_SIZE = 10

    /**
     * Initializers run in source order, so this must stay above the init block, which uses the
     * manager.
     */
    private val dynamicAssetManager = DynamicAssetManager(KrakenApplication.getApplicationContext())
    init {
        try {
            BATCH_DOWNLOAD_SIZE = RunTimeVarsUtility.getIntRunTimeVar("dynamicWorkerBatchSize", 10)
            Log.e("DynamicAssetUtility", "batch download count from zk $BATCH_DOWNLOAD_SIZE")
        }catch (e : Exception) {
            e.printStackTrace()
        }
        // Outside dynamic-asset builds the manifest is never loaded and background statuses are
        // not synced.
        if (BuildConfig.UNITY_DYNAMIC_ASSET_BUILD) {
            dynamicAssetManager.loadJson()
            syncDownloadStatusWithDownloadMod()
        }
    }

    private fun cleanupDeprecatedAssets() {
        dynamicAssetManager.cleanupDeprecatedAssets()
    }

    /**
     * Each key of downloadUrlMap is an asset folder path, so one directory is made per mapped
     * path.
     */
    private fun createAssetFolder(it: Map.Entry<String, String>) {
        DownloadUtility.createAssetDirectoryIfNotExist(it.key, false)
    }

    /**
     * downloadId is the asset name and fileDest joins path and name with a slash: for path
     * "assets/ui" and name "a.bundle" it is "assets/ui/a.bundle". fileSource is the folder's URL
     * with the name appended.
     */
    private fun generateDownloadReqPayload(addressableAsset: AddressableInfo, fileSourceUrl: String?) : JSONObject {
        return JSONObject().apply {
            put("downloadId", addressableAsset.name.toString())
            put("fileSource", fileSourceUrl + addressableAsset.name)
            put("fileDest", addressableAsset.path + "/" + addressableAsset.name)
            put("workPolicy", 0)
            put("fileHash", addressableAsset.md5)
            put("enableAnalytics", false)
        }
    }

    /**
     * The first EventInfo addresses the event with "download" and "downloader". The second names
     * DYNAMIC_ASSET_DOWNLOAD_SUCCESS and rn_native_callback for the reply. The whole batch travels
     * as requestArray inside the metadata string.
     */
    private fun generateDownloadRequest(arrJson: JSONArray) {
        val data = EventInfo("download", "downloader")
        val metaJson =  JSONObject().apply{
            put("requestArray", arrJson)
            put("workPolicy", 0)
            put("enableAnalytics", false)
        }.toString()
        val eventInfo = EventInfo(callbackName, callbackType)
        val event = PGEvent(data, metaJson, eventInfo)
        KrakenApplication.getEventBus().postEvent(event)
    }

    private fun handleCompletedAnalytics(count :Int) {
        var eventName = "action_succeeded"
        var eventCategory = "dynamic_asset_download_completed"
        var eventAction = eventCategory
        val analyticsData = JSONObject().apply { put("downloadedCount", count) }.toString()
        val analyticsEventData = AnalyticsUtil.generateAnalyticsEventData(eventName, eventCategory, analyticsData, eventAction)
        val analyticsPayload = AnalyticsUtil.createAnalyticsPayload(analyticsEventData)
        AnalyticsUtil.sendAnalyticsEvent("clickStreamData", analyticsPayload, "", "")
    }

    private fun handleStartAnalytics(count: Int) {
        // Nothing is sent when no asset is pending. The completion event below has no such guard.
        if (count > 0) {
            var eventName = "action_succeeded"
            var eventCategory = "dynamic_asset_download_started"
            var eventAction = eventCategory
            val analyticsData = JSONObject().apply { put("requiredCount", count) }.toString()
            val analyticsEventData = AnalyticsUtil.generateAnalyticsEventData(eventName, eventCategory, analyticsData, eventAction)
            val analyticsPayload = AnalyticsUtil.createAnalyticsPayload(analyticsEventData)
            AnalyticsUtil.sendAnalyticsEvent("clickStreamData", analyticsPayload, "", "")
        }
    }

    // Copies statuses recorded by the background downloader for known assets, then clears them.
    private fun syncDownloadStatusWithDownloadMod() {
        Logger.d("DynamicAssetUtil", "Sync block ${PreferenceManager.getInstance().bgDownloadStatusMap.entries.size}")
        // An entry is copied only when its value equals some asset's md5. map is used only for
        // this side effect.
        PreferenceManager.getInstance().bgDownloadStatusMap.entries.map { entry ->
            dynamicAssetManager.addressableContentInfo?.addressableInfo?.find { model -> entry.value == model.md5 }?.let {
                Logger.d("DynamicAssetUtil", "Sync block bg element found -- Syncing")
                PreferenceManager.getInstance().setDynamicAssetStatus(entry.key, entry.value)
            }
        }
        // Runs even when nothing matched or the manifest is null, so unmatched background entries
        // are discarded.
        PreferenceManager.getInstance().deleteTempStatusFromModule()
    }

    fun checkBothAssetTypesAndUpdateStatus() {
        val isDynamicAssetDownloaded = PreferenceManager.getInstance().getBoolean(KrakenApplication.getApplicationContext(), "sprefLoggedInOnce", "DYNAMIC_ASSET_DOWNLOAD_STATUS", false) == true
        val isSOFileDownloaded = PreferenceManager.getInstance().getBoolean(KrakenApplication.getApplicationContext(), "sprefLoggedInOnce", "SO_FILE_DOWNLOAD_STATUS", false) == true
        // Builds without dynamic assets always count as complete, and each call on this branch
        // sends another completion event.
        if ((isDynamicAssetDownloaded && isSOFileDownloaded) || !BuildConfig.UNITY_DYNAMIC_ASSET_BUILD) {
            updateDownloadStatusSharedPrefs(true)
            handleCompletedAnalytics(dynamicAssetDownloadCount())
            Log.e("DynamicAssetUtility", "checkBothAssetTypesAndUpdateStatus: BOTH_SO_AND_ASSET_DOWNLOADED")
        } else {
            updateDownloadStatusSharedPrefs(false)
            Log.e("DynamicAssetUtility", "checkBothAssetTypesAndUpdateStatus: BOTH_SO_AND_ASSET_NOT_DOWNLOADED")
        }
    }

    fun checkIfAssetDownloadComplete(): Boolean {
        val downloadCount = dynamicAssetDownloadCount()
        val totalRequiredDownloads = dynamicAssetManager.requiredAssetCount ?: 0
        // The count must equal the requirement exactly. 5 of 5 gives true, while 6 of 5, or a
        // requirement of 0 or null, gives false.
        return if (totalRequiredDownloads > 0) downloadCount == totalRequiredDownloads else false
    }

    fun downloadRequiredAssets() {
        if (!BuildConfig.UNITY_DYNAMIC_ASSET_BUILD) return
        Log.d("DynamicAssetUtility", "downloadRequiredAssets: called")
        cleanupDeprecatedAssets()
        val filteredAddressableAssetsList = dynamicAssetManager.getAssetsForDownload()
        val folderMapping = dynamicAssetManager.downloadUrlMap
        // map is used only to create every folder before any request is posted.
        folderMapping.map(this::createAssetFolder)
        handleStartAnalytics(filteredAddressableAssetsList.size)
        // With 23 pending assets and a batch size of 10 this yields batches of 10, 10 and 3, so
        // three events are posted. An empty list posts none.
        val chunkedListOfAddressableAssets = ListUtils.partition(filteredAddressableAssetsList, BATCH_DOWNLOAD_SIZE)

        chunkedListOfAddressableAssets.forEach {
            val arrJson = JSONArray()
            it.forEach { asset ->
                arrJson.put(generateDownloadReqPayload(asset, folderMapping[asset.path]))
                Log.d("DynamicAssetUtility", "downloadRequiredAssets: ${asset.name}")
            }
            generateDownloadRequest(arrJson)
        }

    }

    fun dynamicAssetDownloadCount(): Int {
        return PreferenceManager.getInstance().dynamicAssetDownloadCount
    }

    fun getAssetBaseUrl(): String? {
        return dynamicAssetManager.baseUrl
    }

    fun getBuildNo(): Int? {
        return dynamicAssetManager.buildNo
    }

    fun getSOmd5(): String? {
        return dynamicAssetManager.getSOmd5()
    }

    fun isDynamicAssetAndSODownloaded(): Boolean {
        // When both flags are set this also stores the combined status as true. Unlike
        // checkBothAssetTypesAndUpdateStatus, it never writes false.
        return if (!BuildConfig.UNITY_DYNAMIC_ASSET_BUILD) true else {
            val isDynamicAssetDownloaded = PreferenceManager.getInstance().getBoolean(KrakenApplication.getApplicationContext(), "sprefLoggedInOnce",
                "DYNAMIC_ASSET_DOWNLOAD_STATUS", false) == true
            val isSOFileDownloaded = PreferenceManager.getInstance().getBoolean(KrakenApplication.getApplicationContext(), "sprefLoggedInOnce",
                "SO_FILE_DOWNLOAD_STATUS", false) == true
            if (isDynamicAssetDownloaded && isSOFileDownloaded) {
                updateDownloadStatusSharedPrefs(true)
                return true
            }
            false
        }
    }

    fun isSODownloadRequired(): Boolean {
        val isSoAlreadyBundled = BuildConfig.IS_UNITY_SO_BUNDLED
        val isSOFileDownloaded = PreferenceManager.getInstance().getBoolean(KrakenApplication.getApplicationContext(), "sprefLoggedInOnce",
            "SO_FILE_DOWNLOAD_STATUS", false)
        val soFileHash =  PreferenceManager.getInstance().getString(KrakenApplication.getApplicationContext(), "sprefLoggedInOnce",
            "SO_FILE_HASH", "")
        val isSOFileMd5Equal = soFileHash == getSOmd5()
        // Bundled builds never need the download. Otherwise a download is needed when the flag is
        // unset, or when the stored hash differs from the manifest md5. For example, flag true
        // with stored "X" and manifest "Y" gives true.
        return !isSoAlreadyBundled && ((isSOFileDownloaded == false) || (isSOFileDownloaded == true && !isSOFileMd5Equal))
    }

    fun isSODownloaded(): Boolean = PreferenceManager.getInstance().getBoolean(KrakenApplication.getApplicationContext(), "sprefLoggedInOnce", "SO_FILE_DOWNLOAD_STATUS", false) == true


    fun onSOFileLoaded() {
        Log.e("DUtilonSOLoaded", "DYNAMIC_ISSUE - Count ${DynamicAssetUtility.dynamicAssetDownloadCount()}")
        // Storing the manifest md5 here is what later lets isSODownloadRequired report false for
        // this same file.
        PreferenceManager.getInstance().setString(KrakenApplication.getApplicationContext(), "sprefLoggedInOnce",
            "SO_FILE_HASH", getSOmd5() ?: "")
        // React Native is told only once both the asset flag and the library flag are set.
        if(isDynamicAssetAndSODownloaded()) {
            updateDownloadedStatusToRN()
        }
    }

    /**
     * Holds the last metadata passed to setSNLRequestMeta. Passing null clears it.
     */
    public var snlCallbackMeta: String? =  null

    fun setSNLRequestMeta(meta: String?) {
        Log.e("DyamicAssetRouter", "setSNLRequestMeta: SET_SNL_CALLBACK_META")
        snlCallbackMeta = meta
    }

}
