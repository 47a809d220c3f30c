/*
 * Drives a downloadable native library through download, unzip and load by answering events from
 * the native layer. Each step builds a PGEvent whose callback EventInfo names the event that comes
 * back next: LOAD_SO_FILE yields a download request or a load request, LOAD_SO_DOWNLOAD_RESPONSE
 * yields an unzip request, LOAD_SO_UNZIP yields a load request, and LOAD_SO_LOADED ends the chain.
 * Metadata placed in one callback is read back from eventData.metaData when the next event
 * arrives. Load and unzip outcomes are saved as a boolean preference, and a failed load also sends
 * analytics and deletes the downloaded file. globalCommInterface is set on every route call, so
 * checkForOTAFileStatusAndLoad needs route to have run first.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.loadso

import android.util.Log

import androidx.work.WorkInfo
import androidx.work.WorkManager

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.dynamicasset.DynamicAssetUtility
import com.bralanor.coregame.common.model.payload.MecPrimaryAssets
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics

import com.google.gson.Gson

import java.io.File
import java.util.TreeMap
import java.util.concurrent.ExecutionException

import org.json.JSONArray
import org.json.JSONObject

/**
 * Stateless apart from globalCommInterface; every handler works only from the incoming event and
 * app-wide singletons.
 */
class LoadSoComplexEventRouter : ComplexEventRouter {

    /**
     * lateinit, so reading it before the first route call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var globalCommInterface: ComplexLayerCommInterface

    companion object {
        const val TAG = "LoadSO_Router"
        /**
         * Event names this router declares; a name with no branch in route falls through the when
         * and does nothing.
         */
        val supportedEvents: List<String> = listOf(
            "LOAD_SO_FILE",
            "LOAD_SO_STORAGE_RESPONSE",
            "LOAD_SO_DOWNLOAD_RESPONSE",
            "LOAD_SO_LOADED",
            "LOAD_SO_UNZIP",
            "LOAD_SO_IN_PROGRESS",
            "LOAD_SO_COMPLETE"
        )
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        globalCommInterface = commInterface
        Logger.d(TAG, "route")

        when (pgEvent.eventData.name) {
            "LOAD_SO_FILE" -> {
                Logger.d(TAG, "LOAD_SO_FILE -> ${Gson().toJson(pgEvent)}")
                // Compared with == true, so a null result counts as false; if no download is
                // needed and the library is not yet downloaded, no response is sent at all.
                val doDownloadSO = DynamicAssetUtility.isSODownloadRequired()
                // Runs before the branch, so the status refresh happens whichever branch is taken.
                DynamicAssetUtility.checkBothAssetTypesAndUpdateStatus()

                if (doDownloadSO == true){
                    // "/libunity.zip" travels in the callback metadata as downloadFileName and is
                    // later used to locate the file for deletion.
                    commInterface.onRouterResponse(
                        startAssetDownloadWorker(
                            "/libunity.zip",
                            "unity"
                        )
                    )

                }else if (DynamicAssetUtility.isSODownloaded() == true){
                    commInterface.onRouterResponse(
                        loadSoFile("unity")
                    )

                }
            }
            "LOAD_SO_DOWNLOAD_RESPONSE" -> {
                Logger.d(
                    TAG,
                    "LOAD_SO_DOWNLOAD_RESPONSE -> ${Gson().toJson(pgEvent)}"
                )

                // Both checks must pass to continue; if the response check passes but the download
                // status check fails, neither branch runs and nothing is sent back.
                if(RouterUtility.checkPgEventResponse(pgEvent.payloadInfo) && RouterUtility.checkDownloadStatus(pgEvent)) {
                    commInterface.onRouterResponse(performActionWithDownloadedFile(pgEvent))
                    FirebaseCrashlytics.getInstance().log("LoadSoComplexEventRouter:: download success")
                }else if(RouterUtility.checkPgEventResponse(pgEvent.payloadInfo).not()) {
                    // handle error here
                    FirebaseCrashlytics.getInstance().log("LoadSoComplexEventRouter:: download failure")
                    // A failed download is forwarded as an rn_native_callback event that keeps the
                    // original payload and callbackData.
                    commInterface.onRouterResponse(
                        PGEvent(EventInfo("rn_native_callback", "rn_native_callback"), pgEvent.payloadInfo, pgEvent.callbackData),
                        false,
                        true
                    )
                }
            }
            "LOAD_SO_LOADED" -> {
                Logger.d(TAG, "LOAD_SO_LOADED -> ${Gson().toJson(pgEvent)}")

                if(RouterUtility.checkPgEventResponse(pgEvent.payloadInfo)) {
                    // Saving true and then calling onSOFileLoaded is the only path that records a
                    // successful load.
                    setSoFileStatus(true)
                    DynamicAssetUtility.onSOFileLoaded()
                    FirebaseCrashlytics.getInstance().log("LoadSoComplexEventRouter:: So loaded")
                }else {
                    FirebaseCrashlytics.getInstance().log("LoadSoComplexEventRouter:: So not loaded")
                    setSoFileStatus(false)
                    // On failure the steps run in order: forward the failure, send analytics, then
                    // delete the file named in the metadata.
                    commInterface.onRouterResponse(
                        PGEvent(EventInfo("rn_native_callback", "rn_native_callback"), pgEvent.payloadInfo, pgEvent.callbackData),
                        false,
                        true
                    )
                    commInterface.onRouterResponse(sendLoadFailedAnalyticsEvent(pgEvent),
                        true,
                        true
                    )
                    // Metadata exists only when the load request came from sendLoadSoEvent; a load
                    // started by loadSoFile has none, so the JSON parse throws inside
                    // deleteDownloadedFile and is only logged.
                    deleteDownloadedFile(pgEvent)
                }
            }
            "LOAD_SO_IN_PROGRESS"-> {
                // In-progress and complete events are only logged and produce no response.
                Logger.d(TAG, "LOAD_SO_IN_PROGRESS -> ${Gson().toJson(pgEvent)}")
            }
            "LOAD_SO_COMPLETE"-> {
                Logger.d(TAG, "LOAD_SO_COMPLETE -> ${Gson().toJson(pgEvent)}")
            }
            "LOAD_SO_UNZIP"-> {
                Logger.d(TAG, "LOAD_SO_UNZIP -> ${Gson().toJson(pgEvent)}")

                if(RouterUtility.checkPgEventResponse(pgEvent.payloadInfo)) {
                    Logger.d(TAG, "unzip success:: ${Gson().toJson(pgEvent)}")
                    // A successful unzip is turned into a load request that carries the unzip
                    // metadata forward.
                    commInterface.onRouterResponse(sendLoadSoEvent(pgEvent))
                    FirebaseCrashlytics.getInstance().log("LoadSoComplexEventRouter:: So unzip success")
                }else{
                    // unzip failed,
                    Logger.d(TAG, "unzip failed:: ${Gson().toJson(pgEvent)}")
                    FirebaseCrashlytics.getInstance().log("LoadSoComplexEventRouter:: So unzip failed")
                    // A failed unzip stores false but leaves the downloaded archive in place.
                    setSoFileStatus(false)
                    commInterface.onRouterResponse(
                        PGEvent(EventInfo("rn_native_callback", "rn_native_callback"), pgEvent.payloadInfo, pgEvent.callbackData),
                        false,
                        true
                    )
                }
            }
        }
    }

    // called when load so event is received -> after native layer loads the SO file successfully/failed
    private fun setSoFileStatus(isFileLoaded: Boolean){
        // Stored in the "sprefLoggedInOnce" preferences under SO_FILE_DOWNLOAD_STATUS; the status
        // check runs afterwards so it reads the new value.
        PreferenceManager.getInstance().setBoolean(KrakenApplication.applicationContext, "sprefLoggedInOnce",
            "SO_FILE_DOWNLOAD_STATUS", isFileLoaded)
        DynamicAssetUtility.checkBothAssetTypesAndUpdateStatus()
    }

    // called when load_so event is received
    private fun loadSoFile(libName : String): PGEvent {
        // Typed Any so it can fall back to "" when no activity is current, which leaves fileDest
        // empty in the payload.
        val fileDir: Any = KrakenApplication.currentActivity?.filesDir ?:""
        // Built by string interpolation, so a quote in either value would break the JSON.
        val loadEventPayload = "{\"libraryName\":\"${libName}\",\"fileDest\":\"$fileDir\"}"
        val loadEventInfo = EventInfo("load", "downloader")
        //callback Data
        val callBackEventInfo = EventInfo("LOAD_SO_LOADED", "rn_native_callback")

        // The callback has no metadata, so a later load failure has no fileUrl, libraryName or
        // downloadFileName to work with.
        return PGEvent(loadEventInfo, loadEventPayload, callBackEventInfo)
    }

    // called when SO is not downloaded
    private fun startAssetDownloadWorker(downloadFileName: String, libName:String): PGEvent{
        val assetBaseUrl = DynamicAssetUtility.getAssetBaseUrl()
        val sOmd5 = DynamicAssetUtility.getSOmd5()
        val buildNo = DynamicAssetUtility.getBuildNo()
        val microApp = "unity_lib"

        // With base B, build 42 and hash M this gives "B/42/unity_lib/M/libunity.zip"; the file
        // name is fixed here whatever downloadFileName is passed.
        val loadUrl = "${assetBaseUrl}/${buildNo}/${microApp}/${sOmd5}/libunity.zip"
        Logger.d(TAG, "loadUrl:: $loadUrl")

        // Math.random() makes the id differ on each call, for example "rn_load_so_0.37_unity".
        val downloadPayload: JSONObject =
            RouterUtility.createDownloadPayload("rn_load_so_${Math.random()}_${libName}", loadUrl, downloadFileName, sOmd5)

        // create callback data for download
        val callbackData = JSONObject()
        // These keys are read back by performActionWithDownloadedFile when
        // LOAD_SO_DOWNLOAD_RESPONSE arrives.
        callbackData.put("fileUrl", loadUrl)
        callbackData.put("libraryName", libName)
        callbackData.put("downloadFileName", downloadFileName)
        callbackData.put("fileHashCode", sOmd5)

        val downloadPayloadArray = JSONArray()
        downloadPayloadArray.put(downloadPayload)
        // The request always holds exactly one download entry.
        val downloadRequestPayload = RouterUtility.createDownloadRequest(downloadPayloadArray)

        val downloadModuleName = "downloader"
        val downloadEventName = "download"
        val downloadEventInfo = EventInfo(downloadEventName, downloadModuleName)
        //callback Data
        val callBackEventInfo = EventInfo("LOAD_SO_DOWNLOAD_RESPONSE", "rn_native_callback", callbackData.toString())
        return PGEvent(downloadEventInfo, downloadRequestPayload, callBackEventInfo)
    }

    private fun getWorkerTag(downloadID: String?): String {
        // A null id gives the tag "downloadID:null".
        return "downloadID:$downloadID"
    }

    private fun sendLoadFailedAnalyticsEvent(receivedEvent: PGEvent): PGEvent {
        try {
            // With null metadata this parses "", which throws; the catch then skips the analytics
            // call.
            val payloadObject = JSONObject(receivedEvent.eventData.metaData ?: "" )
            val analyticsMetaData: String =  NativeUtil.getAssetDownloaderAnalyticsMetadata(payloadObject.optString("fileUrl"), -1, payloadObject.optString("libraryName"))

            AnalyticsUtil.trackEventWithoutMetaData(
                "clickStreamData",
                "action_failed",
                "assetDownloader/soLoadingFailed",
                analyticsMetaData
            )
        }catch (e: Exception) {
            e.printStackTrace()
        }
        // The placeholder "na" event comes back whether or not tracking succeeded.
        return PGEvent(EventInfo("na", "na"), "{}", EventInfo("na", "na"))
    }

    private fun sendLoadSoEvent(receivedEvent : PGEvent): PGEvent{
        try {
            // toString() turns null metadata into "null", which JSONObject rejects, so the catch
            // returns the "na" event.
            val libName = JSONObject(receivedEvent.eventData.metaData.toString()).optString("libraryName")

            return PGEvent(
                EventInfo("load", "downloader"),
                "{\"libraryName\" : \"${libName}\", \"fileDest\" : \"${KrakenApplication.applicationContext.filesDir}\"}",
                EventInfo("LOAD_SO_LOADED", "rn_native_callback", receivedEvent.eventData.metaData)
            )
        }catch (e : Exception) {
            // printStackTrace returns Unit, and run then executes the return of the placeholder
            // event.
            e.printStackTrace().run {
                return PGEvent(EventInfo("na", "na"), "{}", EventInfo("na", "na"))
            }
        }
    }

    /**
     * Expects payloadInfo like {"result":"{\"workerResult\":\"[{\\\"downloadPath\\\":...}]\"}"};
     * parse errors are not caught here and propagate to route.
     */
    fun performActionWithDownloadedFile(pgEvent : PGEvent): PGEvent{
        // pass the downloaded file to unzip module

        val metaData = JSONObject(pgEvent.eventData.metaData ?: "")
        val fileUrl = metaData.optString("fileUrl")
        val libraryName = metaData.optString("libraryName")
        val fileHashCode = metaData.optString("fileHashCode")
        val downloadFileName = metaData.optString("downloadFileName")

        val payloadInfo = JSONObject(pgEvent.payloadInfo)
        val payloadResultObject = JSONObject(payloadInfo.optString("result"))
        val workerResultArray = JSONArray(payloadResultObject.optString("workerResult"))

        // An empty worker result yields the placeholder event instead of an unzip request.
        if(workerResultArray.length() <1){
            return PGEvent(EventInfo("na", "na"), "{}", EventInfo("na", "na"))
        }

        // assuming array would only have one element
        val workerResultObject = workerResultArray.get(0) as JSONObject
        // this is the path of so file downloaded
        val unZipFilePath = workerResultObject.optString("downloadPath")
        Log.d(TAG, "so downloadFilePath :: ${unZipFilePath}")

        val soUnzipDestPath = KrakenApplication.applicationContext.filesDir.absolutePath
        val soFile = File(unZipFilePath)

        // The unzip request is sent only if the reported download path exists on disk.
        return if(soFile.exists()){
            // unzip path and library name

            val callbackData = JSONObject()
            callbackData.put("soFilePath", soFile.path)
            // "v2" is a fixed marker carried to the unzip callback.
            callbackData.put("fileVersion", "v2")
            callbackData.put("fileHashCode", fileHashCode)
            callbackData.put("downloadFileName", downloadFileName)
            callbackData.put("fileUrl", fileUrl)
            callbackData.put("libraryName", libraryName)

            PGEvent(
                EventInfo("unzip", "downloader"),
                "{\"fileSource\" : \"$unZipFilePath\", \"fileDest\" : \"${soUnzipDestPath}\"}",
                EventInfo("LOAD_SO_UNZIP", "rn_native_callback", callbackData.toString())
            )
        }else{
            PGEvent(EventInfo("na", "na"), "{}", EventInfo("na", "na"))
        }
    }

    private fun isWorkerRunningOrEnqueued(downloadID: String?): Boolean {
        // With no current activity it reports false without querying WorkManager.
        if (KrakenApplication.currentActivity == null) return false
        try {
            // get() blocks the calling thread until WorkManager returns the list.
            val workInfoList = WorkManager.getInstance(KrakenApplication.currentActivity!!.applicationContext)
                .getWorkInfosByTag(getWorkerTag(downloadID)).get()
            // the state of the last listed work decides the result
            var isRunning = false
            // For states [RUNNING, SUCCEEDED] the loop ends with false, because the last entry
            // overwrites earlier ones.
            for (workInfo in workInfoList) {
                val state = workInfo.state
                isRunning = state == WorkInfo.State.RUNNING || state == WorkInfo.State.ENQUEUED
            }
            return isRunning
        } catch (e: ExecutionException) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        } catch (e: InterruptedException) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
        // Reached only after an exception; a failed query counts as not running.
        return false
    }

    private fun checkForOTAFileStatusAndLoad(receivedEvent: PGEvent): PGEvent{
        val payloadInfo = JSONObject(receivedEvent.payloadInfo)
        val payloadResultObject = JSONObject(payloadInfo.optString("result"))

        val metaData = JSONObject(receivedEvent.eventData.metaData ?: "")
        val fileCode = metaData.optString("fileCode")
        val downloadFileName = metaData.optString("downloadFileName")
        val libName = metaData.optString("libraryName")
        val fileHashCode = metaData.optString("fileHashCode")

        val currentSODesiredVersion = getRequiredVersionForSOfile(fileCode)
        // optString returns "" when fileCode is absent, so a missing key and an empty value both
        // start a download.
        val fileStatus = payloadResultObject.optString(fileCode)

        if (fileStatus.isBlank()) { // file is not present in storage, initiate download
            // calling download module
            if(isWorkerRunningOrEnqueued(fileCode)){
                Logger.d(TAG, "Working is already running, returning")
                return PGEvent(EventInfo("na", "na"))
            }
            // Two storage writes: clear the fileCode key and store the desired version under
            // fileCode plus "version", for example "abcversion".
            val storageRequestPayload = JSONArray()

            // un set this key
            storageRequestPayload.put(
                RouterUtility.createSingleSPRequest(
                "sprefLoggedInOnce",
                "string", "set", fileCode, ""
            ))

            storageRequestPayload.put(
                RouterUtility.createSingleSPRequest(
                    "sprefLoggedInOnce",
                    "string", "set", "${fileCode}version", currentSODesiredVersion ?: ""
                ))


            val payloadObject = JSONObject()
            payloadObject.put("requestArray", storageRequestPayload)
            val storageEventInfo = EventInfo("spevent", "storage")
            val setReqPayload = payloadObject.toString()
            val callBackEventInfo = EventInfo("LOAD_SO_IN_PROGRESS", "rn_native_callback")
            // Sent straight away through the shared interface, ahead of the download event this
            // method returns.
            globalCommInterface.onRouterResponse(
                PGEvent(storageEventInfo, setReqPayload, callBackEventInfo)
            )

            return startAssetDownloadWorker(downloadFileName, libName)

        }else {
            // files is already present in storage, just pass it to load event

            val fileDest: File? = KrakenApplication.currentActivity?.filesDir

            // fileDest becomes "" when no activity is current.
            val loadEventPayload = "{\"libraryName\":\"${libName}\",\"fileDest\":\"${fileDest ?: ""}\"}"
            val loadEventInfo = EventInfo("load", "downloader")
            //callback Data
            val callBackEventInfo = EventInfo("LOAD_SO_LOADED", "rn_native_callback")
            return PGEvent(loadEventInfo, loadEventPayload, callBackEventInfo)
        }
    }

    private fun deleteDownloadedFile(receivedEvent: PGEvent) {
        try {
            val metaData = JSONObject(receivedEvent.eventData.metaData ?: "")
            val downloadFileName = metaData.optString("downloadFileName")

            // Resolved under filesDir; a name such as "/libunity.zip" becomes
            // filesDir/libunity.zip.
            val downloadedFile =
                File(KrakenApplication.applicationContext.filesDir, downloadFileName)
            if (downloadedFile.exists()) {
                // The boolean result of delete is ignored.
                downloadedFile.delete()
            }
        } catch (ex: Exception) {
            CrashlyticsUtility.logException(ex)
            ex.printStackTrace()
        }
    }

    /**
     * Returns the value of the highest version key at or below 220; with keys {200, 215, 230} it
     * returns the value for 215.
     */
    fun getRequiredVersionForSOfile(fileCode: String): String? {
        val LOWEST_VERSION = 220
        try {
            // A missing or wrongly typed runtime entry makes this cast throw, which the catch
            // turns into a null result.
            val mecAssets =
                KrakenApplication.runtimeVars["mecPrimaryAssets"]
                        as MecPrimaryAssets
            val soLibraryMap = mecAssets.soLibrary
                ?: return null
            // A fileCode with no entry uses an empty map, so floorEntry gives null.
            val versionMap: TreeMap<Int?, String?> = soLibraryMap[fileCode]?.versionMap ?: TreeMap<Int?, String?>()


            return versionMap.floorEntry(LOWEST_VERSION)?.value

        } catch (ex: Exception) {
            CrashlyticsUtility.logException(ex)
            ex.printStackTrace()
        }
        return null
    }

}
