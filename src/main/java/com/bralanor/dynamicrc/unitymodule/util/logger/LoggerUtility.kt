/*
 * Keeps a log buffer for each id in a shared map. On request, it zips one buffer's log data with
 * an optional compressed screenshot into the app's files directory and passes an upload event to
 * the caller's comm interface. createLogger must run before addLogs and sendLogsToServer, because
 * both silently skip unknown ids. The upload result returns through handleFileUploadSuccess, which
 * deletes the files the request names. On failure, handleFileUploadFailed rebuilds the same upload
 * after a delay and sends it through the Unity bridge instead.
 */
package com.bralanor.dynamicrc.unitymodule.util.logger

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.logger.RapRequestItem
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.File

object LoggerUtility{
    /**
     * One screenshot slot shared by every logger id. Each screenshotData call overwrites it and
     * nothing here clears it, so a later send can attach an earlier screenshot.
     */
    private var screenShotData: ByteArray? = null
    private val loggerMap = HashMap<String, LoggerInfo>()
    const val TAG = "LoggerUtility"
    /**
     * IO-dispatcher scope, used here only for the delayed upload retry.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    private fun deleteFilesInRequest(request:RapRequestItem){
        Logger.d(TAG,"deleteFilesInRequest")
        val fileData = request.fileData
        try {
            // Each key is a file name under filesDir and its value is ignored. A file that can't
            // be deleted makes delete return false rather than throw, so the loop goes on.
            if(fileData.size > 0){
                fileData.forEach {
                    val fileName = it.key
                    var isFileDeleted = File(KrakenApplication.getApplicationContext().filesDir,fileName).delete()
                    Logger.d(TAG, "RAP file deleted:: $isFileDeleted")
                }
            }
        }catch (ex:Exception){
            Logger.e(TAG,"RAP File Delete Failed")
            ex.printStackTrace()
        }

    }

    private fun generateLogMetaDataObject(loggerInfo: LoggerInfo): LoggerMetaData {
        val userIdValue = loggerInfo.getMetaData("user_id")
        // A missing id or the literal string "null" gives 0, and "42" gives 42. A non-numeric
        // value throws, and that exception reaches the catch in sendScreenShotDataToServer.
        var userId = if (userIdValue != null && userIdValue != "null") userIdValue.toInt() else 0
        // Each missing numeric id falls back to 0 before the toString/toLong conversion. For
        // example, "123" becomes 123L and absent becomes 0L.
        return LoggerMetaData(
            loggerInfo.getMetaData("id") ?: "",
            userId,
            (loggerInfo.getMetaData("aa_id") ?: 0).toString().toLong(),
            (loggerInfo.getMetaData("game_id") ?: 0).toString().toLong(),
            (loggerInfo.getMetaData("tournament_id") ?: 0).toString().toLong(),
            (loggerInfo.getMetaData("timestamp") ?: 0).toString().toLong()
        )
    }

    private fun generateUploadFileEvent(request:RapRequestItem):PGEvent{
        val formData = request.formData
        val fileData = request.fileData
        val loggerPostUrl = request.url
        val json = JSONObject()
        json.put("isRAP", true);
        // Form data and file map are nested as JSON strings inside the outer JSON payload, not as
        // objects.
        json.put("metaData", Gson().toJson(formData))
        json.put("file", Gson().toJson(fileData))
        val requestPayload = json.toString()
        val eventDataString:String = RouterUtility.createNetworkPayload("UPLOAD", "multipart/form-data", loggerPostUrl, requestPayload)
        val payloadInfo = EventInfo("api", "network")
        // The whole request is serialized into the callback info. The upload handlers below parse
        // a RapRequestItem back from the incoming event's eventData.metaData.
        val metaData = EventInfo("RAP_NETWORK_RESPONSE", "unity_native_callback",Gson().toJson(request))
        return PGEvent(payloadInfo,eventDataString,metaData)
    }
    /**
     * A failed read of enableLogDump counts as enabled. Any value other than a case-insensitive
     * "true" counts as disabled.
     */
    private fun isProductionLogEnabled() =try{
        KrakenApplication.getRuntimeVars().get("enableLogDump").toString().toBoolean()
    }
    catch (e: Exception) {
        true
    }
    /**
     * Rebuilds the upload event from the serialized request and splits it into eventData,
     * payloadInfo and callback JSON for KrakenUnityBridge. No comm interface is needed here.
     */
    suspend fun resendUploadRequestWithDelay(millis:Long,request:String){
        delay(millis)
        Logger.d(TAG,"handleFileUploadFailed::started")
        val rapRequest:RapRequestItem = Gson().fromJson(request, object: TypeToken<RapRequestItem?>() {}.type)
        val eventSend:PGEvent = generateUploadFileEvent(rapRequest)
        val eventDataString = Gson().toJson(eventSend.eventData)
        val payloadInfo = eventSend.payloadInfo
        val metadata = Gson().toJson(eventSend.callbackData)
        KrakenUnityBridge.requestNative(eventDataString,payloadInfo,metadata)
    }
    private fun sendScreenShotDataToServer(id: String, ssData: ByteArray?, clci: ComplexLayerCommInterface) {
        Logger.d(TAG, "sendScreenShotDataToServer:: ssData:: $ssData")

        Logger.d(TAG, "coroutine::sendScreenShotDataToServer:: ssData:: $ssData")
        try {
            val currentObj = loggerMap.get(id)
            // An id that was never created, or was already destroyed, ends the send without
            // writing a zip.
            if(currentObj == null){
                Logger.d(TAG,"currentObj is null")
                return
            }
            var loggerMetaData = generateLogMetaDataObject(currentObj)
            val requestMap = loggerMap.get(id)?.getAllMetaData()
            // Adds the zip extension to the metadata map that goes out as the upload's form data.
            requestMap?.put("extension", ".zip")
            val fileName = currentObj.deriveLogfileName(loggerMetaData)
            val loggerData = loggerMap.get(id)?.getAllData()?.array()
            val filesDir = KrakenApplication.getApplicationContext().filesDir
            // The zip holds screenshot.jpeg and the buffered log as "$fileName.log". ssData may be
            // null when screenshots are off.
            NativeUtil.createZip(filesDir, "$fileName.zip","screenshot.jpeg", "$fileName.log", ssData, loggerData)
            val fileData = HashMap<String, String>()
            // The zip name is the key that deleteFilesInRequest later removes from filesDir once
            // the upload succeeds.
            fileData.put(fileName + ".zip", "log")
            // The URL is the MRC base URL text followed directly by the rapLogPostUrl runtime var.
            val request =  RapRequestItem("", "uploadData", UrlUtility.getMrcUrl().toString() + KrakenApplication.getRuntimeVars().get("rapLogPostUrl"), requestMap, fileData, true)
            sendUploadNetworkRequest(request, clci)
        } catch (ex: Exception) {
            ex.printStackTrace()
            Logger.e(TAG, "ex:: " + ex.message)
            CrashlyticsUtility.logException(ex)
        }
    }
    private fun sendUploadNetworkRequest(request:RapRequestItem, clci: ComplexLayerCommInterface) {
        Logger.d(TAG, "sendUploadNetworkRequest")
        val pgEvent:PGEvent = generateUploadFileEvent(request)
        clci.onRouterResponse(pgEvent)
    }
    /**
     * Data for an unknown id is dropped without error.
     */
    fun addLogs(id: String, data: String) {
        Logger.d(TAG, "addLogs")
        if(loggerMap.containsKey(id)){
            loggerMap.get(id)?.addLogs(data)
        }
    }

    /**
     * Calling this again with the same id keeps the existing buffer and its logs.
     */
    fun createLogger(id: String) {
        Logger.d(TAG, "creating logger Instance:: id:: $id")
        if(!loggerMap.containsKey(id)){
            val info = LoggerInfo(id)
            loggerMap.put(id, info)
        }
    }

    fun destroyLogger(id: String) {
        Logger.d(TAG, "destroying logger Instance")
        if(loggerMap.containsKey(id)){
            loggerMap.remove(id)
        }
    }

    /**
     * The delay is 30000 * 10 = 300000 ms, which is five minutes. Each reported failure schedules
     * another retry, and nothing here limits the count.
     */
    fun handleFileUploadFailed(pgEvent: PGEvent) {
        Logger.d(TAG,"handleFileUploadFailed::called")
        coroutineScope.launch {
            val request = pgEvent.eventData.metaData
            if (request != null) {
                // A failure event without metadata has no request to rebuild, so nothing is
                // retried.
                resendUploadRequestWithDelay(30000 * 10, request)
            }
        }

    }

    fun handleFileUploadSuccess(pgEvent: PGEvent) {
        val request = pgEvent.eventData.metaData
        Logger.d(TAG, "handleFileUploadSuccess::metadata:: $request")
        if (request != null) {
            val rapRequest: RapRequestItem = Gson().fromJson(request,object: TypeToken<RapRequestItem?>() {}.type)
            // Only the local files named in fileData are removed, and the logger buffer stays in
            // loggerMap.
            deleteFilesInRequest(rapRequest)
        }
    }
    fun isLoggerAvailable(): Boolean {
        Logger.d(TAG, "isLoggerAvailable")
        // Uses the same rule as isProductionLogEnabled: a failed read means available.
        var shouldEnable = try {
            KrakenApplication.getRuntimeVars().get("enableLogDump").toString().toBoolean()
        } catch (e: Exception) {
            true
        }

        return shouldEnable
    }

    fun onRAPSuccess(toast: String) {
        Logger.d(TAG, "onRAPSuccess:: $toast")
        val unityGameController = KrakenUnityBridge.getUnityGameController()
        unityGameController.showToastMessage(toast)
    }
    fun screenshotData(sShotData: ByteArray) {
        // Stores the compressed bytes, so later zips carry the compressed image rather than the
        // raw input.
        screenShotData = ImageUtility.getCompressedBitmap(sShotData)

    }
    fun sendLogsToServer(
        id: String,
        timestamp: String,
        aaID: String,
        gameID: String,
        tournamentID: String,
        commInterface: ComplexLayerCommInterface
    ) {
        Logger.d(TAG, "sendLogsToServer")
        // An unknown id sends nothing. Otherwise, the ids and timestamp given here are merged into
        // the logger's metadata before the zip and request are built.
        if(loggerMap.containsKey(id)){
            val additionalParams = HashMap<String,String>()
            additionalParams.put("aa_id",aaID)
            additionalParams.put("game_id",gameID)
            additionalParams.put("tournament_id",tournamentID)
            additionalParams.put("timestamp",timestamp)
            loggerMap.get(id)?.addMetaData(additionalParams)
            // Stays 0 if the runtime var can't be read. Only the exact value 1 attaches the stored
            // screenshot, and any other value sends logs only.
            var isScreenShotEnabled = 0
            try {
                isScreenShotEnabled =
                    RunTimeVarsUtility.getIntRunTimeVar("rapScreenshotEnabled", 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (isScreenShotEnabled == 1) {
                sendScreenShotDataToServer(id, screenShotData, commInterface)
            } else {
                sendScreenShotDataToServer(id, null, commInterface)
            }
        }

    }
}
