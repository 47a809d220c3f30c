/*
 * Queues asset download requests by priority and hands them to the event bus as download events,
 * skipping files already on disk. addRequestsToPriorityQueue fills the queue and calls
 * startDownload, which takes a slot from the shared parallelism counter, polls a request, builds a
 * JSON request array and posts it. The slot comes back when onDownloadEvent sees a SUCCEEDED or
 * FAILED result, or at once when a request yields nothing to fetch, and each return calls
 * startDownload again so the queue drains. The queue and counter sit in the companion object, so
 * every instance shares them.
 */
package com.bralanor.assetdownloader

import android.content.Context
import android.util.Log

import com.bralanor.assetdownloader.common.AssetDownloaderVarStore
import com.bralanor.assetdownloader.common.CoroutineDispatcherProvider
import com.bralanor.assetdownloader.event.DownloadManagerCallbackEvent
import com.bralanor.assetdownloader.interfaces.DownloadManagerSubscriber
import com.bralanor.assetdownloader.model.AssetsDownloadRequest
import com.bralanor.assetdownloader.util.FileUtils
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface

import org.greenrobot.eventbus.Subscribe

import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.atomic.AtomicInteger

/**
 * Registers itself on the bus when built and passes each terminal download result on to
 * downloadManagerSubscriber.
 */
class DownloadManager(
    context: Context,
    private val eventBus: PGEventBus,
    private val downloadManagerSubscriber: DownloadManagerSubscriber
) : PGModuleInterface {

    companion object {

        const val TAG: String = "DownloadManager"

        /**
         * Set as the callback type on every posted download event and also returned by getType.
         */
        const val callbackType = "PRIORITY_ASSET_DOWNLOAD_TYPE"
        const val callbackName = "PRIORITY_ASSET_DOWNLOAD_SUCCESS"

        /**
         * Only the initial capacity: PriorityBlockingQueue grows as needed, so this does not limit
         * how many requests can wait.
         */
        private const val pqCapacity = 1

        // Requests with a lower priority value are polled first
        private val priorityQueue = PriorityBlockingQueue<AssetsDownloadRequest>(pqCapacity, { a: AssetsDownloadRequest, b: AssetsDownloadRequest ->
            (a.priority - b.priority)
        })

        /**
         * Free download slots, starting at 1. tryTakeSlot takes one, and a terminal result, a
         * skipped request or an empty poll gives it back.
         */
        private val availableParallelism = AtomicInteger(1)
    }

    private val fileUtils = FileUtils(context)

    init {
        // Without this registration the @Subscribe handler onDownloadEvent would never be called.
        eventBus.register(this)
    }

    private fun generateAssetNameFromURL(url: String): String {
        val parsedURLArr = url.split('/')
        return parsedURLArr.last()
    }

    private fun generateDownloadPayload(assetsFolderPath: String, assetName: String, url: String): JSONObject {

        val downloadObject = JSONObject()
        downloadObject.put("fileSource", url)
        // Two URLs with the same last segment map to the same destination and downloadId.
        downloadObject.put("fileDest", "$assetsFolderPath/$assetName")
        downloadObject.put("downloadId", assetName)
        downloadObject.put("saveInTempFilePreDownload", true)

        return downloadObject
    }

    private fun generateRequestArray(assetsDownloadRequest: AssetsDownloadRequest): JSONArray? {
        val requestArray = JSONArray()

        val assetsFolderPath = assetsDownloadRequest.assetsFolderPath
        val assetsUrls = assetsDownloadRequest.assetsUrls

        assetsUrls.forEach { url ->
            val assetName = generateAssetNameFromURL(url)
            // Assets with an empty name or an existing file are left out, so a request whose files
            // all exist produces no entries.
            if (assetName != "" && !checkIfAssetFileExists(assetsFolderPath, assetName)) {
                val downloadRequestPayload = generateDownloadPayload(assetsFolderPath, assetName, url)
                requestArray.put(downloadRequestPayload)
            }
        }
        // Null means nothing to download, and startDownload then returns the slot through
        // resumeDownloadFromQueue.
        return if (requestArray.length() <= 0) null else requestArray
    }

    private fun resumeDownloadFromQueue() {
        Log.d(
            TAG,
                "Resuming download from queue , oldParallelism: $availableParallelism \n"
        )
        // Returns the slot that startDownload took before polling this request.
        availableParallelism.incrementAndGet()
        startDownload()
    }

    fun addRequestsToPriorityQueue(assetsToDownload: List<AssetsDownloadRequest>) {

        assetsToDownload.forEach { assetsRequest ->
            priorityQueue.add(assetsRequest)
        }


        // The iterator of a PriorityBlockingQueue follows no particular order, so this log does
        // not show poll order.
        val iterator: Iterator<AssetsDownloadRequest> = priorityQueue.iterator()
        while (iterator.hasNext()) {
            Log.d(TAG, "Current priority element " + iterator.next() + "\n")
        }

        startDownload()
    }

    fun checkIfAssetFileExists(filePath: String): Boolean {
        return fileUtils.checkIfFileExists(filePath)
    }

    override fun convert(pgEvent: PGEvent): PGEvent {
        val event = DownloadManagerCallbackEvent()
        event.clone(pgEvent)
        return event
    }

    fun deleteFile(filePath: String) {
        // Runs on the caller's thread, unlike deleteFilesOverTTL and deleteFolders.
        fileUtils.deleteFile(filePath)
    }

    fun deleteFilesOverTTL(rootPath: String, ttlInMillis: Long) {
        // Runs on the IO dispatcher and returns before the deletion finishes.
        AssetDownloaderVarStore.coroutineScope.launch(CoroutineDispatcherProvider.IO) {
            fileUtils.deleteFilesOverTTL(rootPath, ttlInMillis)
        }
    }

    fun deleteFolder(folderPath: String) {
        fileUtils.deleteFolder(folderPath)
    }

    fun deleteFolders(rootPath: String, paths: List<String>) {
        AssetDownloaderVarStore.coroutineScope.launch(CoroutineDispatcherProvider.IO) {
            fileUtils.deleteFolders(rootPath, paths)
        }
    }

    @Subscribe
    fun onDownloadEvent(event: DownloadManagerCallbackEvent) {
        // payloadInfo must be a JSON object string, or the JSONObject constructor throws
        // JSONException.
        val status = JSONObject(event.payloadInfo)
        val result = status.optJSONObject("result")
        Log.d(TAG, "DownloadManager- onDownloadEvent: status - $status")
        Log.d(TAG, "DownloadManager- onDownloadEvent: result - $result")
        var resultStatus: String? = null
        var workerResult: String? = null

        if (result != null) {
            resultStatus = result.optString("status")
            workerResult = result.optString("workerResult")
        }

        // Only these two statuses free a slot. A missing result or any other status leaves the
        // slot held and starts nothing.
        if (resultStatus == "SUCCEEDED" || resultStatus == "FAILED") {
            val stringResult = result.toString()
            downloadManagerSubscriber.onResponseRecieved(stringResult)
            availableParallelism.incrementAndGet()
            startDownload()
        }
    }

    fun startDownload() {
        Log.d(TAG, "Available parallelism : $availableParallelism\n")
        AssetDownloaderVarStore.coroutineScope.launch(CoroutineDispatcherProvider.Default) {
            try {
                // Checked before taking a slot, so an empty queue never consumes parallelism.
                if (priorityQueue.isEmpty()) {
                    return@launch
                } else if (!tryTakeSlot()) {
                    Log.d(TAG, "----------- Download Manager : ----------- Parallelism limit reached\n")
                    return@launch
                }

                // May still return null if another coroutine emptied the queue after the isEmpty
                // check.
                val currentRequest = priorityQueue.poll()

                if (currentRequest != null) {
                    Log.d(TAG, "Got request $currentRequest \n")
                    val requestArray = generateRequestArray(currentRequest)
                    Log.d(TAG, "Generated requestArray $requestArray \n")

                    if (requestArray != null) {
                        val source = EventInfo("download", "downloader")
                        val payloadJson = JSONObject()
                        payloadJson.put("requestArray", requestArray)
                        payloadJson.put("enableAnalytics", false)
                        val payload = payloadJson.toString()
                        val callbackInfo =
                            EventInfo(callbackName, callbackType)
                        val pgEventDownload = PGEvent(source, payload, callbackInfo)
                        Log.d(TAG, "\n------ Posting event ------ $pgEventDownload\n")
                        // The slot stays taken until onDownloadEvent receives a terminal status
                        // for this work.
                        eventBus.postEvent(pgEventDownload)
                        return@launch
                    }
                    // Reached when every asset was skipped, so no event goes out and the slot must
                    // be returned here.
                    resumeDownloadFromQueue()
                } else {
                    // Nothing was polled; give the reserved slot back
                    resumeDownloadFromQueue()
                }
            } catch (e: Exception) {
                // Exceptions are only printed and not rethrown.
                e.printStackTrace()
            }
        }
    }

    private fun tryTakeSlot(): Boolean {
        // The compare-and-set loop keeps two coroutines from both taking the last slot. A failed
        // compareAndSet rereads the value and tries again.
        while (true) {
            val current = availableParallelism.get()
            if (current <= 0) return false
            if (availableParallelism.compareAndSet(current, current - 1)) return true
        }
    }

    fun checkIfAssetFileExists(folderPath: String, filePath: String): Boolean {
        val existence = fileUtils.checkIfFileExists(folderPath, filePath)
        Log.d(TAG, "Asset $folderPath/$filePath existence : $existence \n")
        return existence
    }

    /**
     * Returns the same type string that each posted event carries in its callback info.
     */
    override fun getType(): String {
        return callbackType
    }

    /**
     * No synchronous requests are handled; every call returns null.
     */
    override fun processSyncRequest(pgEvent: PGEvent): PGEvent? {
        return null
    }
}
