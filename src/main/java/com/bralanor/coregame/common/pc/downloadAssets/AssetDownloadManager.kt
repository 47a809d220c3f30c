/*
 * Downloads Unity asset bundles per game type and reports the progress and result to the React
 * Native layer as router events. downloadPCUnityAssets stores the caller's comm interface and
 * event, reports in-progress, then reports success at once, declines, or picks the newest matching
 * config and compares it with the stored version. When a download is needed it posts to the main
 * thread: one downloader PGEvent per asset path goes through commInterface, and for non-SNL games
 * a bus subscription waits for a GameAssetConfigModel to decide success or failure. Results pass
 * through the shared fields downloadStatusEnum and downloadAssetsCallbackModel, which
 * sendAssetsDownloadsEventRn serializes, so pgEvent, commInterface and the model must be set
 * before it runs.
 */
package com.bralanor.coregame.common.pc.downloadAssets

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.bralanor.coregame.BuildConfig
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.dynamicasset.DynamicAssetUtility
import com.bralanor.coregame.common.model.payload.NativeToJSHandlerModel
import com.bralanor.coregame.common.pc.AssetsDownloadStatusCallback
import com.bralanor.coregame.common.pc.downloadAssets.enums.DownloadStatusEnum
import com.bralanor.coregame.common.pc.downloadAssets.enums.DownloadStatusEnum.DOWNLOAD_FAILED
import com.bralanor.coregame.common.pc.downloadAssets.enums.DownloadStatusEnum.DOWNLOAD_IN_PROGRESS
import com.bralanor.coregame.common.pc.downloadAssets.enums.DownloadStatusEnum.DOWNLOAD_SUCCESS
import com.bralanor.coregame.common.pc.downloadAssets.enums.GameTypeEnum
import com.bralanor.coregame.common.pc.models.DownloadAssetsCallbackModel
import com.bralanor.coregame.common.pc.models.GameAssetConfigModel
import com.bralanor.coregame.common.pc.models.UnityAssetDownloadConfig
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.rxbus.KrakenRxBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

/**
 * Instances come only from getInstance, one per GameTypeEnum, and keep their fields between calls,
 * so a later call for the same game type sees the previous game ID, comm interface and chosen
 * config.
 */
class AssetDownloadManager private constructor() : AssetsDownloadStatusCallback {

    /**
     * Stays -1 until downloadPCUnityAssets sets it; it is the ID placed in every callback model
     * and used as the key for the saved status.
     */
    private var gameId: Int = -1
    /**
     * Stays 0.0f when no version has been saved, so any config with a positive asset_code_version
     * triggers a download.
     */
    var currentAssetVersion: Float = 0.0f
    /**
     * lateinit fields throw UninitializedPropertyAccessException if read before assignment;
     * pgEvent is assigned only in downloadPCUnityAssets, so sendAssetsDownloadsEventRn cannot run
     * before that call.
     */
    lateinit var commInterface: ComplexLayerCommInterface
    lateinit var pgEvent: PGEvent
    lateinit var downloadAssetsCallbackModel: DownloadAssetsCallbackModel
    /**
     * The config picked by downloadPCUnityAssets; sendAssetsStatus later saves its
     * asset_code_version, or null if none was picked.
     */
    var localAssetsVersion: UnityAssetDownloadConfig? = null
    lateinit var downloadStatusEnum: DownloadStatusEnum
    var downloadStatusCount = 0
    private var isObservingAssetsStatus = false

    /**
     * Reading this before any model has been assigned throws, as the backing field is lateinit.
     */
    val downloadStatus get() = downloadAssetsCallbackModel

    /**
     * Each entry pairs the request's downloadId with false when the request is sent; entries are
     * added per request and accumulate on the same instance.
     */
    var downloadableAssetsList: ArrayList<Pair<String, Boolean>> = ArrayList()

    /**
     * Returns false at the first pair whose flag is false; an empty list returns true.
     */
    private fun checkDownloadAssetsStatus(downloadableAssetsList: ArrayList<Pair<String, Boolean>>): Boolean {
        for (downloadableAssetData in downloadableAssetsList) {
            val downloadStatus = downloadableAssetData.second
            if (!downloadStatus)
                return false
        }
        return true
    }

    /**
     * An empty assetPath list counts as fully downloaded and returns true.
     */
    private fun checkDownloadStatus(gameAssetConfigModel: GameAssetConfigModel): Boolean {
        for (assetPath in gameAssetConfigModel.assetPath) {
            if (!assetPath.downloadStatus)
                return false
        }
        return true
    }

    /**
     * Builds one downloader request for a non-SNL game. The downloadId is the lookup name plus the
     * source URL, the same key startDownloadingAssets stores, and the file goes in a folder named
     * by the lookup name; for lookup name L, URL U and file f.bundle that gives downloadId "L_U"
     * and fileDest "L/f.bundle". The save folder is created first.
     */
    private fun createEventsForDownloadAssetsPoker(source: String, fileName: String, gameTypeEnum: GameTypeEnum, callbackEvent: String, updateAssets: Boolean = false): PGEvent {
        val snlFile = DownloadUtility.getFilePathForSavingAssetBundle(gameTypeEnum.gameID, false)
        if (!snlFile.exists()) snlFile.mkdirs()

        val workPolicy = 0

        val fileDownloadRequest = JSONObject().apply {
            put("downloadId", "${gameTypeEnum.lookupName}_${source}")
            put("fileSource", "$source")
            put("fileDest", "${gameTypeEnum.lookupName}/$fileName")
            put("workPolicy", workPolicy)
            put("enableAnalytics", false)
        }

        val downloaderEvent = EventInfo(
            "download",
            "downloader"
        )

        val payloadInfo = JSONObject().apply {
            // The array holds a single request, so each file gets its own PGEvent and its own
            // callback.
            put("requestArray", JSONArray().put(fileDownloadRequest))
            put("workPolicy", workPolicy)
            put("enableAnalytics", false)
            put("autoUpdateEnabled", updateAssets)
        }.toString()

        val callbackInfo = EventInfo(
            callbackEvent,
            "rn_native_callback"
        )

        return PGEvent(downloaderEvent, payloadInfo, callbackInfo)
    }

    /**
     * SNL variant with a fixed snl prefix, folder and success callback name; unlike the general
     * builder it puts no workPolicy in the request and no autoUpdateEnabled flag in the payload.
     */
    private fun createEventsForDownloadAssetsSnl(source: String, fileName: String): PGEvent {
        val snlFile = DownloadUtility.getFilePathForSavingAssetBundle(GameTypeEnum.SNL.gameID, false)
        if (!snlFile.exists()) snlFile.mkdirs()

        val workPolicy = 0

        val fileDownloadRequest = JSONObject().apply {
            put("downloadId", "snl_${source}")
            put("fileSource", "$source")
            put("fileDest", "snl/$fileName")
            put("enableAnalytics", false)
        }

        val downloaderEvent = EventInfo(
            "download",
            "downloader"
        )

        val payloadInfo = JSONObject().apply {
            put("requestArray", JSONArray().put(fileDownloadRequest))
            put("workPolicy", workPolicy)
            put("enableAnalytics", false)
        }.toString()

        val callbackInfo = EventInfo(
            "START_SNL_ASSET_DOWNLOAD_SUCCESS",
            "rn_native_callback"
        )

        return PGEvent(downloaderEvent, payloadInfo, callbackInfo)
    }

    @SuppressLint("CheckResult")
    private fun observerAssetsDownloadingStatus(gameTypeEnum: GameTypeEnum) {
        // Only GameAssetConfigModel events are handled. Other bus events, including the status
        // enums this class sends, are ignored. Each manager subscribes only once.
        if (isObservingAssetsStatus) return
        isObservingAssetsStatus = true
        // The subscription is never disposed and lives as long as the bus. On success the event's
        // assetCodeVersion is saved first; then, if the game needs the Unity SO, it is not bundled
        // and not yet downloaded, RN gets a failed model while downloadStatusEnum, the saved
        // status and the bus event stay DOWNLOAD_SUCCESS.
        KrakenRxBus.toObservable().subscribe { event ->
            if (event is GameAssetConfigModel) {
                if (checkDownloadStatus(event)) {
                    PreferenceManager.getInstance().saveLocalSnlAssetsVersion(event.assetCodeVersion.toString(), gameTypeEnum.gameID.toString())
                    downloadStatusEnum = DOWNLOAD_SUCCESS
                    if (gameTypeEnum.unitySOChkRequired && !BuildConfig.IS_UNITY_SO_BUNDLED && !DownloadUtility.getSODownloadStatus()) {
                        FirebaseCrashlytics.getInstance().recordException(Exception("So file not downloaded"))
                        downloadAssetsCallbackModel = DownloadAssetsCallbackModel(gameId, "SNL_ERROR", DOWNLOAD_FAILED.downloadStatus)
                    } else {
                        downloadAssetsCallbackModel = DownloadAssetsCallbackModel(gameId, null, DOWNLOAD_SUCCESS.downloadStatus)
                    }
                } else {
                    FirebaseCrashlytics.getInstance().recordException(Exception("Assets not downloaded"))
                    downloadStatusEnum = DOWNLOAD_FAILED
                    downloadAssetsCallbackModel = DownloadAssetsCallbackModel(gameId, "SNL_ERROR", DOWNLOAD_FAILED.downloadStatus)
                }
                // Order is persist status, broadcast the enum on the bus, then notify RN.
                PreferenceManager.getInstance().saveLocalGameAssetsStatus(DownloadStatusEnum.getDownloadingAssetsStatus(downloadStatusEnum), gameId)
                KrakenRxBus.sendEvent(downloadStatusEnum)
                sendAssetsDownloadsEventRn()
            }
        }
    }

    /**
     * Sends the current model to RN unless it reports success while dynamic assets or the SO are
     * still missing and the game ID is 4, in which case it only logs. The payload always carries
     * isSuccess true; the real state is in the serialized model under result.
     */
    private fun sendAssetsDownloadsEventRn() {
        if (downloadAssetsCallbackModel.status == DOWNLOAD_SUCCESS.downloadStatus && !DynamicAssetUtility.isDynamicAssetAndSODownloaded() && gameId == 4) {
            Log.e("AssetDownloadManager", "sendAssetsDownloadsEventRn: SNL_SUCCESS_BUT_DYNAMIC_ASSET_PENDING")
        } else {
            Log.e("AssetDownloadManager", "sendAssetsDownloadsEventRn: SNL_SUCCESS_AND_DYNAMIC_ASSET_SUCCESS")
            val payloadModel = NativeToJSHandlerModel()
            payloadModel.key = "PC_UNITY_ASSETS_DOWNLOAD"
            payloadModel.payload = Gson().toJson(downloadAssetsCallbackModel, DownloadAssetsCallbackModel::class.java)
            // The reply reuses the incoming event's type and callback metadata so the router can
            // match it to the original request.
            val eventInfo = EventInfo(
                "START_UNITY_ASSETS_DOWNLOAD",
                pgEvent.eventData.type ?: "",
                pgEvent.callbackData?.metaData
            )
            val payloadInfoObject = JSONObject().apply {
                put("isSuccess", true)
                put("result", Gson().toJson(downloadAssetsCallbackModel, DownloadAssetsCallbackModel::class.java))
            }.toString()
            val callbackEventInfo = EventInfo("START_UNITY_ASSETS_DOWNLOAD", pgEvent.eventData.type ?: "")
            commInterface.onRouterResponse(PGEvent(eventInfo, payloadInfoObject, callbackEventInfo), false, true)
        }
    }

    /**
     * Called first in downloadPCUnityAssets so RN sees in-progress before any branch runs.
     */
    private fun sendProgressStateToRN() {
        downloadStatusEnum = DOWNLOAD_IN_PROGRESS
        downloadAssetsCallbackModel = DownloadAssetsCallbackModel(gameId, null, DOWNLOAD_IN_PROGRESS.downloadStatus)
        sendAssetsDownloadsEventRn()
    }

    private fun startDownloadingAssets(localGameAssetVersion: UnityAssetDownloadConfig?, gameTypeEnum: GameTypeEnum) {
        if (gameTypeEnum == GameTypeEnum.SNL) {
            localGameAssetVersion?.asset_path?.iterator()?.forEach {
                val url = "${localGameAssetVersion.base_url}$it"
                val fileName = DownloadUtility.getFileNameFromPath(it)
                downloadableAssetsList.add(Pair("snl_${url}", false))
                commInterface.onRouterResponse(createEventsForDownloadAssetsSnl(url, fileName))
            }
        } else if (gameTypeEnum == GameTypeEnum.LUDO) {
            localGameAssetVersion?.asset_path?.iterator()?.forEach {
                val url = "${localGameAssetVersion.base_url}$it"
                val fileName = DownloadUtility.getFileNameFromPath(it)
                downloadableAssetsList.add(Pair("${gameTypeEnum.lookupName}_${url}", false))
                commInterface.onRouterResponse(createEventsForDownloadAssetsPoker(url, fileName, gameTypeEnum, "START_LUDO_ASSET_DOWNLOAD_SUCCESS", true))
            }
        } else {
            localGameAssetVersion?.asset_path?.iterator()?.forEach {
                val url = "${localGameAssetVersion.base_url}$it"
                val fileName = DownloadUtility.getFileNameFromPath(it)
                downloadableAssetsList.add(Pair("${gameTypeEnum.lookupName}_${url}", false))
                commInterface.onRouterResponse(createEventsForDownloadAssetsPoker(url, fileName, gameTypeEnum, "START_POKER_ASSET_DOWNLOAD_SUCCESS"))
            }
        }
    }

    /**
     * Returns true when success was reported or a download was scheduled; returns false for a
     * dynamic-asset SNL build without assets, or when no config matches the app's code version.
     */
    fun downloadPCUnityAssets(context: Context, gameType: GameTypeEnum, gameId: Int, commInterface: ComplexLayerCommInterface, pgEvent: PGEvent): Boolean {
        this.gameId = gameId
        this.commInterface = commInterface
        this.pgEvent = pgEvent
        DynamicAssetUtility.setSNLRequestMeta(pgEvent.callbackData?.metaData)
        sendProgressStateToRN()

        // A Play Store build, or a dynamic-asset build with assets and SO present for a non-poker
        // game, reports success without touching configs.
        if (KrakenApplication.isPlaystoreBuild || (BuildConfig.UNITY_DYNAMIC_ASSET_BUILD && DynamicAssetUtility.isDynamicAssetAndSODownloaded() && gameType != GameTypeEnum.POKER)) {
            downloadStatusEnum = DOWNLOAD_SUCCESS
            downloadAssetsCallbackModel = DownloadAssetsCallbackModel(gameId, null, downloadStatusEnum.downloadStatus)
            sendAssetsDownloadsEventRn()
            return true
        } else if (BuildConfig.UNITY_DYNAMIC_ASSET_BUILD && gameType == GameTypeEnum.SNL) {
            // Only the in-progress state has been sent to RN at this point.
            return false
        } else {
            val gameVersionCode = DownloadUtility.getCurrentCodeVersion(context, gameType)
            // The runtime map must hold this key with this type, or the cast throws.
            val source = KrakenApplication.runtimeVars["UNITY_ASSET_DOWNLOAD_CONFIG"] as HashMap<String, ArrayList<UnityAssetDownloadConfig>>
            val unityAssetDownloadConfigList = source[gameType.lookupName]
            // Keeps configs whose game_code_version equals the app's code version and takes the
            // highest asset_code_version; with (12, 3), (12, 5) and (13, 9) and code 12, the
            // config with asset 5 wins.
            localAssetsVersion = if (unityAssetDownloadConfigList != null) {
                unityAssetDownloadConfigList.filter {
                    it.game_code_version.toInt() == gameVersionCode
                }.maxByOrNull {
                    it.asset_code_version
                }
            } else {
                null
            }
            if (localAssetsVersion == null)
                return false

            // Parsing runs only when a saved value exists; a non-numeric saved value throws
            // NumberFormatException.
            if (!TextUtils.isEmpty(PreferenceManager.getInstance().getLocalGameAssetsVersion(gameType.gameID.toString())))
                currentAssetVersion = PreferenceManager.getInstance().getLocalGameAssetsVersion(gameType.gameID.toString())?.toFloat() ?: 0.0f

            if (localAssetsVersion != null) {
                //compare with local assets version and download if present version is less than the latest asset version
                if (localAssetsVersion!!.asset_code_version.toFloat() > currentAssetVersion) {
                    DownloadUtility.getFilePathForSavingAssetBundle(gameId, true)
                    // The work is posted to the main looper, so this method returns true before
                    // any request is sent.
                    Handler(Looper.getMainLooper()).post {
                        startDownloadingAssets(localAssetsVersion, gameType)

                        //listen on the event bus for the download results
                        if (gameType != GameTypeEnum.SNL)
                            observerAssetsDownloadingStatus(gameType)

                        // In-progress is broadcast and sent again after the requests go out.
                        downloadStatusEnum = DOWNLOAD_IN_PROGRESS
                        KrakenRxBus.sendEvent(downloadStatusEnum)
                        downloadAssetsCallbackModel = DownloadAssetsCallbackModel(gameId, null, downloadStatusEnum.downloadStatus)
                        sendAssetsDownloadsEventRn()
                    }
                } else {
                    downloadStatusEnum = DOWNLOAD_SUCCESS
                    downloadAssetsCallbackModel = DownloadAssetsCallbackModel(gameId, null, downloadStatusEnum.downloadStatus)
                    sendAssetsDownloadsEventRn()
                }
                return true
            }
            return false
        }
    }

    /**
     * Marks the download successful whatever the payload holds, saves status and the picked
     * version, broadcasts, then notifies RN using the stored pgEvent.
     */
    override fun sendAssetsStatus(pgEvent: PGEvent, commInterface: ComplexLayerCommInterface) {
        this.commInterface = commInterface
        JSONObject(pgEvent.payloadInfo)
        Logger.e("assetStatus", " ${Gson().toJson(pgEvent, PGEvent::class.java)}")
        downloadStatusEnum = DOWNLOAD_SUCCESS
        downloadAssetsCallbackModel = DownloadAssetsCallbackModel(gameId, null, downloadStatusEnum.downloadStatus)

        PreferenceManager.getInstance().saveLocalGameAssetsStatus(DownloadStatusEnum.getDownloadingAssetsStatus(downloadStatusEnum), gameId)

        PreferenceManager.getInstance().saveLocalSnlAssetsVersion(localAssetsVersion?.asset_code_version?.toString(), gameId.toString())

        KrakenRxBus.sendEvent(downloadStatusEnum)

        sendAssetsDownloadsEventRn()
    }

    /**
     * Unlike the bus observer, the failed model here carries a null error string.
     */
    fun sendErrorStateToRN() {
        Log.d("AssetDownloadManager", "sendErrorStateToRN")
        downloadStatusEnum = DOWNLOAD_FAILED
        downloadAssetsCallbackModel = DownloadAssetsCallbackModel(gameId, null, downloadStatusEnum.downloadStatus)
        sendAssetsDownloadsEventRn()
    }

    companion object {
        /**
         * Accessed only inside getInstance's lock.
         */
        private val assetDownloadManagerInstanceMap = HashMap<GameTypeEnum, AssetDownloadManager>()

        /**
         * Provides singleton object for AssetDownloadManager
         * @param gameType which gives the gameTypeEnum object who triggered downloadPcAssets call.
         */
        fun getInstance(gameType: GameTypeEnum) = synchronized(this) {
            // The first call for a game type creates and caches an instance, and later calls
            // return that same one, so the lookup after the put always finds it.
            val isAssetDownloadManagerExists = assetDownloadManagerInstanceMap.containsKey(gameType)
            if (!isAssetDownloadManagerExists) {
                val newAssetDownloadManagerInstance = AssetDownloadManager()
                assetDownloadManagerInstanceMap[gameType] = newAssetDownloadManagerInstance
            }
            return@synchronized assetDownloadManagerInstanceMap[gameType]
        }
    }
}
