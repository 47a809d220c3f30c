/*
 * Queues file downloads with the Android DownloadManager and reports their state as events.
 * handleRequest enqueues one system download for each entry of the request and stores a
 * DownloadTask and the source URL under the id that enqueue returns. It then launches one IO
 * coroutine per download to run trackDownloadProgress. That loop reads the download's row, maps
 * the system status onto the task's status, progress and JSON workerResult, and posts results
 * through sendResponse on the default EventBus, tagged with the caller's requestID. The request
 * thread and the coroutines share tasks and fileUrls, which is why those are concurrent maps;
 * startTime, analyticsEnabled and fileUrl are plain fields that are rewritten for every entry.
 */
package com.bralanor.pgdownloader.download

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Log
import com.bralanor.pgdownloader.communication.events.DownloadRequest
import com.bralanor.pgdownloader.communication.events.DownloadResponsePayload
import com.bralanor.pgdownloader.communication.events.InternalDownloadResponse
import com.bralanor.pgdownloader.util.DownloadUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import org.greenrobot.eventbus.EventBus

class DownloadManagerController(private val context: Context) : DownloadController{
    private val TAG: String = "DMC"

    private val downloadManager: DownloadManager =
        context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    /**
     * Keyed by the DownloadManager id, not by the entry's own downloadId. The polling coroutine
     * takes the same DownloadTask instance from here and changes it in place.
     */
    private val tasks = ConcurrentHashMap<Long, DownloadTask>()
    /**
     * Holds the source URL for each system id, so each poll reports analytics for its own file and
     * does not use the shared fileUrl field.
     */
    private val fileUrls = ConcurrentHashMap<Long, String>()
    /**
     * Reset for every entry, so a poll for an earlier entry measures its elapsed time from the
     * most recent entry's start.
     */
    private var startTime: Long = -1
    private var analyticsEnabled = false

    /**
     * Fallback URL for trackDownloadProgress when fileUrls has no entry for the id. It is assigned
     * before each enqueue, so it is initialised before any poll starts.
     */
    private lateinit var fileUrl: String

    /**
     * Returns as soon as every entry is queued, and outcomes arrive later as EventBus events. The
     * returned task for requestID has status QUEUED, so a normal return always reports false. If
     * an exception is thrown, entries already enqueued keep their polling coroutines.
     */
    override fun handleRequest(downloadRequest: DownloadRequest, requestID: String) : DownloadResponsePayload {
        try {
            downloadRequest.requestArray.forEach {
                startTime = System.currentTimeMillis()
                analyticsEnabled = downloadRequest.enableAnalytics ?: false
                if (analyticsEnabled) {
                    DownloadUtils.sendAnalyticsEvent(
                        "action_succeeded",
                        "assetDownloader/workerStarted",
                        DownloadUtils.getAssetDownloaderAnalyticsMetadata(it.fileSource, -1, null)
                    )
                }
                // Only reports analytics and does not skip the entry. DownloadManager.Request
                // accepts only http and https URIs and throws IllegalArgumentException otherwise,
                // which ends in the generic catch as UNKNOWN_ERROR.
                if (analyticsEnabled && (it.fileSource.isEmpty() || it.fileDest.isEmpty())) {
                    val timeTaken = System.currentTimeMillis() - startTime
                    DownloadUtils.sendAnalyticsEvent(
                        "action_failed",
                        "assetDownloader/downloadFailed",
                        DownloadUtils.getAssetDownloaderAnalyticsMetadata(
                            it.fileSource,
                            timeTaken,
                            "EMPTY_FILE_URL_OR_EMPTY_DOWNLOAD_LOCAL_PATH"
                        )
                    )
                }

                fileUrl = it.fileSource

                val uri: Uri = Uri.parse(it.fileSource)
                // The defaults are a visible notification, the file saved under fileDest inside
                // the app's external Downloads directory, and downloading allowed on metered and
                // roaming networks.
                val request = DownloadManager.Request(uri)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                    .setDestinationInExternalFilesDir(
                        context,
                        Environment.DIRECTORY_DOWNLOADS,
                        it.fileDest
                    )
                    .setAllowedOverMetered(true)
                    .setAllowedOverRoaming(true)
                // The optional request fields below override the defaults only when they are
                // present, and they apply to every entry in the request.
                downloadRequest.notificationVisibility?.toInt()?.let { visibility ->
                    Log.d(TAG, "notificationVisibility = $visibility")
                    request.setNotificationVisibility(visibility)
                }
                downloadRequest.mimeType?.let { mimeType ->
                    Log.d(TAG, "mimeType = $mimeType")
                    request.setMimeType(mimeType)
                }
                downloadRequest.title?.let { title ->
                    Log.d(TAG, "title = $title")
                    request.setTitle(title)
                }
                // The id returned here identifies the download to the system and is the key used
                // by tasks, fileUrls and the query.
                val downloadId = downloadManager.enqueue(request)
                fileUrls[downloadId] = it.fileSource
                tasks[downloadId] =
                    DownloadTask(it.downloadId, DOWNLOAD_QUEUED_STATUS, 0, null, downloadId.toString(), null)
                // Each download gets its own scope with no lifecycle owner. The coroutine ends
                // only when the polling loop breaks.
                CoroutineScope(Dispatchers.IO).launch {
                    trackDownloadProgress(
                        downloadId,
                        downloadRequest.autoUpdateDelay,
                        it.fileHash,
                        requestID,
                        downloadRequest.autoUpdateEnabled ?: false
                    )
                }
            }
            val task: DownloadTask = DownloadTask(requestID, DOWNLOAD_QUEUED_STATUS)
            return DownloadResponsePayload(isDownloadSucceeded(task), task)
        } catch (e: SecurityException) {
            // Each catch maps an exception type to an error code with a null task. Exception comes
            // last so that the more specific types match first.
            e.printStackTrace()
            return DownloadResponsePayload(false, null, "DOWNLOAD_SECURITY_ERROR", e.message)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            return DownloadResponsePayload(false, null, "DOWNLOAD_ILLEGALSTATE_ERROR", e.message)
        } catch (e: NullPointerException) {
            e.printStackTrace()
            return DownloadResponsePayload(false, null, "DOWNLOAD_NULLPOINTER_ERROR", e.message)
        } catch (e: Exception) {
            e.printStackTrace()
            return DownloadResponsePayload(false, null, "UNKNOWN_ERROR", e.message)
        }
    }

    // Polls the DownloadManager for the download's status until it succeeds or fails.
    private suspend fun trackDownloadProgress(downloadId: Long, autoUpdateDelay: Long?, fileHash: String?, requestID: String, autoUpdateEnabled:Boolean?) {
        // The query is built once and reused on every poll.
        val downloadQuery = DownloadManager.Query().setFilterById(downloadId)
        // handleRequest stores the task before launching the coroutine, so this branch runs only
        // if the entry is missing from tasks.
        if (tasks.containsKey(downloadId) == false) {
            Log.e(TAG, "Download Task Not Found")
            sendResponse(false, null, "DOWNLOAD_DOWNLOADID_ERROR", "Download Task Not Found", callbackID = requestID)
            return
        }

        // Later assignments to task also change the object held in tasks.
        var task = tasks.get(downloadId)
        val fileUrl = fileUrls[downloadId] ?: this.fileUrl
        while (true) {
            val cursor = downloadManager.query(downloadQuery)

            // A null cursor or no row, for example after the download was removed, sends one error
            // event and ends polling.
            if (cursor == null || !cursor.moveToFirst()) {
                Log.e(TAG, "Unable to fetch download status: cursor")
                sendResponse(
                    false,
                    task,
                    "DOWNLOAD_STATUSQUERY_ERROR",
                    "Unable to fetch download status",
                    callbackID = requestID
                )
                cursor?.close()
                break
            }

            val colRefStatus = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
            val colRefReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON)
            val colRefLocalUri = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)

            if (colRefStatus <= 0) {
                Log.e(TAG, "Unable to fetch download status: status colIndex")
                sendResponse(
                    false,
                    task,
                    "DOWNLOAD_STATUSQUERY_ERROR",
                    "Unable to fetch download status",
                    callbackID = requestID
                )
                cursor.close()
                break

            }
            // Set only by the terminal states SUCCESSFUL and FAILED.
            var mustExit: Boolean = false

            // PENDING, RUNNING and PAUSED update the task and keep polling. A status not listed
            // here leaves the task unchanged.
            when (cursor.getInt(colRefStatus)) {
                DownloadManager.STATUS_PENDING -> {
                    Log.d(TAG, "STATUS_PENDING")
                    task?.status =
                        DOWNLOAD_PENDING_STATUS
                    task?.workerResult = buildWorkerResult(downloadId,"", isDownloaded = false)
                }

                DownloadManager.STATUS_RUNNING -> {
                    Log.d(TAG, "STATUS_RUNNING")
                    task?.status =
                        DOWNLOAD_RUNNING_STATUS

                    val colRefTotalBytes: Int =
                        cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
                    val colRefBytesSoFar: Int =
                        cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)

                    // getColumnIndex returns -1 when a column is absent, and then progress keeps
                    // its previous value.
                    if (colRefTotalBytes >= 0 && colRefBytesSoFar >= 0) {
                        val totalBytes: Long = cursor.getLong(colRefTotalBytes)

                        // The total size is -1 until the size is known. Integer division
                        // truncates: 512 of 2048 bytes gives 51200 / 2048 = 25.
                        if (totalBytes > 0) {
                            val bytesSoFar: Long = cursor.getLong(colRefBytesSoFar)
                            task?.progress =
                                ((bytesSoFar * 100) / totalBytes).toInt()
                        }
                    }
                    task?.workerResult = buildWorkerResult(downloadId,"",false)
                }

                DownloadManager.STATUS_PAUSED -> {
                    // The reason column is read here without the index check that the FAILED
                    // branch uses.
                    Log.d(TAG, "STATUS_PAUSED: ${cursor.getInt(colRefReason)}")
                    task?.status =
                        DOWNLOAD_PAUSED_STATUS
                    task?.workerResult = buildWorkerResult(downloadId,"",false)

                }

                DownloadManager.STATUS_SUCCESSFUL -> {
                    if(analyticsEnabled){
                        val reqEndTime = System.currentTimeMillis()
                        val timeTaken = (reqEndTime - startTime)
                        DownloadUtils.sendAnalyticsEvent(
                            "action_succeeded",
                            "assetDownloader/downloadCompleted",
                            DownloadUtils.getAssetDownloaderAnalyticsMetadata(fileUrl, timeTaken, null)
                        )
                    }
                    Log.d(TAG, "STATUS_SUCCESS")
                        task?.status =
                        DOWNLOAD_SUCCEED_STATUS
                        // A null local URI becomes an empty path in both downloadPath and the JSON
                        // result.
                        val downloadPath = cursor.getString(colRefLocalUri) ?:""
                        task?.downloadPath = downloadPath
                        task?.workerResult =
                            buildWorkerResult(downloadId,downloadPath,true)

                    mustExit = true
                }

                DownloadManager.STATUS_FAILED -> {
                    Log.d(TAG, "STATUS_FAILED")
                    // Reason 404, for example, sets status "FAILED: 404". This prefixed status is
                    // not equal to SUCCEEDED, so it is reported as unsuccessful.
                    if(colRefReason > 0) {
                        val failureReason: Int = cursor.getInt(colRefReason)
                        val reqEndTime = System.currentTimeMillis()
                        val timeTaken = (reqEndTime - startTime)
                        if(analyticsEnabled){
                            DownloadUtils.sendAnalyticsEvent(
                                "action_failed",
                                "assetDownloader/downloadFailed",
                                DownloadUtils.getAssetDownloaderAnalyticsMetadata(fileUrl, timeTaken, failureReason.toString())
                            )
                        }
                        task?.status =
                            "${DOWNLOAD_FAILED_REASON_STATUS}$failureReason"
                    }
                    else {
                        val reqEndTime = System.currentTimeMillis()
                        val timeTaken = (reqEndTime - startTime)
                        if(analyticsEnabled){
                            DownloadUtils.sendAnalyticsEvent(
                                "action_failed",
                                "assetDownloader/downloadFailed",
                                DownloadUtils.getAssetDownloaderAnalyticsMetadata(fileUrl, timeTaken, null)
                            )
                        }
                            task?.status =
                                DOWNLOAD_FAILED_STATUS
                    }
                        task?.workerResult =
                            buildWorkerResult(downloadId,"",false)
                    mustExit = true
                }
            }

            // Closed before any responses are sent and before the delay, so no cursor stays open
            // while the loop waits.
            cursor.close()

            // With auto-update on, an event is posted on every poll, including the final
            // SUCCESSFUL or FAILED one.
            if(autoUpdateEnabled == true) {
                sendResponse(
                    isDownloadSucceeded(task),
                    task,
                    callbackID = requestID
                )
            }

            if (mustExit) {

                // With auto-update off, only the terminal state is posted. Either way, exactly one
                // event carries the final state.
                if (autoUpdateEnabled == false) {
                    sendResponse(
                        isDownloadSucceeded(task),
                        task,
                        callbackID = requestID
                    )
                }

                break
            }

            // A null delay falls back to 3000 ms between polls.
            delay(autoUpdateDelay ?: 3000)
        }

    }


    /**
     * For example, id 42 still running gives [{"name":42,"downloadPath":"","isDownloaded":false}].
     * Any JSON error yields null, and that null is stored as the workerResult.
     */
    private fun buildWorkerResult(downloadId: Long, downloadPath: String, isDownloaded: Boolean): String? {
            return try {
                val responseJObj = JSONObject()
                responseJObj.put("name", downloadId)
                responseJObj.put("downloadPath", downloadPath)
                responseJObj.put("isDownloaded", isDownloaded)

                val responseJArray = JSONArray()
                responseJArray.put(responseJObj)
                return responseJArray.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
    }

    /**
     * Only SUCCEEDED counts as success. A null task or any other status gives false.
     */
    private fun isDownloadSucceeded(task: DownloadTask?): Boolean {
        return task?.status == DOWNLOAD_SUCCEED_STATUS
    }

    /**
     * The returned payload has no callback id, but the posted InternalDownloadResponse carries
     * callbackID so listeners can match it to a request. trackDownloadProgress ignores the return
     * value.
     */
    fun sendResponse(
        isSuccess: Boolean,
        downloadTask: Any?,
        errorCode: String?=null,
        message: String?=null,
        callbackID: String
    ) : DownloadResponsePayload{
        return try {
            val responsePayload  = DownloadResponsePayload(isSuccess, downloadTask, errorCode, message)
            Log.d(TAG, responsePayload.toString())
            EventBus.getDefault().post(InternalDownloadResponse(isSuccess, downloadTask, errorCode, message, callbackID))
            responsePayload
        }
        catch (e: Exception){
            e.printStackTrace()
            DownloadResponsePayload(false, null, "UNKNOWN_ERROR", e.message)
        }
    }

    /**
     * Status strings stored in DownloadTask.status and compared by isDownloadSucceeded.
     */
    companion object {
        private const val DOWNLOAD_QUEUED_STATUS = "QUEUED"
        private const val DOWNLOAD_PENDING_STATUS = "PENDING"
        private const val DOWNLOAD_PAUSED_STATUS = "PAUSED"
        private const val DOWNLOAD_RUNNING_STATUS = "RUNNING"
        private const val DOWNLOAD_SUCCEED_STATUS = "SUCCEEDED"
        private const val DOWNLOAD_FAILED_STATUS = "FAILED"
        /**
         * Joined with the DownloadManager failure reason code to form the failure status.
         */
        private const val DOWNLOAD_FAILED_REASON_STATUS = "FAILED: "
    }

}
