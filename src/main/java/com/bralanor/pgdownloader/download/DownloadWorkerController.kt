/*
 * Turns a DownloadRequest into a unique WorkManager job that runs DownloadWorker once a network is
 * connected, and reports that job's outcome over EventBus. handleRequest serializes each request
 * entry to JSON, packs it with the app's files directory and two flags into the worker's input
 * Data, enqueues it under a name built from the request ID, and returns a QUEUED task at once. A
 * coroutine on the main thread then waits for the enqueue to settle, finds the work holding that
 * name and observes its WorkInfo. Progress, success and failure go through postResponse, each
 * tagged with the request ID as callback ID.
 */
package com.bralanor.pgdownloader.download

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.bralanor.pgdownloader.communication.events.DownloadRequest
import com.bralanor.pgdownloader.communication.events.DownloadResponsePayload
import com.bralanor.pgdownloader.communication.events.InternalDownloadResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.google.gson.Gson
import java.util.concurrent.TimeUnit

class DownloadWorkerController(context: Context) : DownloadController {
    private val logTag = "DWC"
    private val context: Context
    /**
     * Both maps are keyed by requestID, so a second request with the same ID overwrites the
     * earlier entries.
     */
    private val operations: HashMap<String, Operation>
    private val tasks: HashMap<String, DownloadTask>

    init {
        this.context = context
        this.operations = HashMap<String, Operation>()
        this.tasks = HashMap<String, DownloadTask>()
    }

    override fun handleRequest(
        downloadRequest: DownloadRequest,
        requestID: String
    ): DownloadResponsePayload {
        return try {
            Log.d(logTag, "addDownloadRequest")
            // only run while a network connection is available
            val constraints: Constraints =
                Constraints.Builder().apply { setRequiredNetworkType(NetworkType.CONNECTED) }.build()

            // Each entry becomes its own JSON string, and the whole list is stored as a String
            // array under REQUEST_JSON.
            val requestJsonList = ArrayList<String>()
            val requestArray = downloadRequest.requestArray
            requestArray.forEach { request ->
                requestJsonList.add(Gson().toJson(request))
            }
            // Null analytics or auto-update flags are stored as false, so the worker always gets a
            // boolean for both keys.
            val dataBuilder: Data =
                Data(
                    hashMapOf(
                        "REQUEST_JSON" to (requestJsonList.toTypedArray()),
                        "directory" to (context.filesDir.path),
                        "ANALYTICS_ENABLED" to (downloadRequest.enableAnalytics ?: false),
                        "AUTO_UPDATE_ENABLED" to (downloadRequest.autoUpdateEnabled ?: false)
                    )
                )
            // validates the input values, as building the data does
            Data.toByteArrayInternal(dataBuilder)

            val workRequestBuilder = OneTimeWorkRequest.Builder(DownloadWorker::class.java)
            workRequestBuilder.setInputData(dataBuilder)
            workRequestBuilder.setConstraints(constraints)
            // With EXPONENTIAL backoff the wait grows from 30 s on each retry the worker asks for,
            // e.g. 30 s, 60 s, 120 s.
            val workRequest =
                workRequestBuilder
                    // retry backoff of 30 seconds
                    .setBackoffCriteria(
                        BackoffPolicy.EXPONENTIAL, 30000L, TimeUnit.MILLISECONDS
                    )
                    .build()

            // The unique name ties the work to requestID; under KEEP, a still-pending job with the
            // same name is left running and this new request is dropped.
            val downloadOperation: Operation =
                WorkManager.getInstance(context).enqueueUniqueWork(
                    "downloadID:$requestID",
                    // work policy 0 maps to 1, anything else (default 1) to 2
                    if ((downloadRequest.workPolicy ?: 1) == 0) ExistingWorkPolicy.REPLACE else ExistingWorkPolicy.KEEP,
                    workRequest
                )
            // current state of the operation, null while not yet set
            val operationState: LiveData<*> = downloadOperation.state
            val stateValue = operationState.value
            Log.d(logTag, "downloadOperation equequed :: $stateValue")

            // observeForever must be called on the main thread, so the coroutine runs on Main and
            // moves the blocking futures to IO. It runs after handleRequest has returned the
            // QUEUED payload.
            CoroutineScope(Dispatchers.Main).launch {
                // Once the unique work is settled, follow whichever work holds the name.
                val observedId = withContext(Dispatchers.IO) {
                    try {
                        // Blocks until the enqueue is done, so the name lookup below sees the job
                        // that WorkManager actually kept. With KEEP, that can be an older job
                        // rather than workRequest. If either step throws, the new request's own ID
                        // is observed.
                        downloadOperation.result.get()
                        WorkManager.getInstance(context).getWorkInfosForUniqueWork("downloadID:$requestID").get()
                            .firstOrNull()?.id ?: workRequest.id
                    } catch (e: Exception) {
                        workRequest.id
                    }
                }
                // Each getWorkInfoByIdLiveData call makes a new LiveData, so the observer is removed
                // from the one it was added to.
                val workInfoLiveData = WorkManager.getInstance(context).getWorkInfoByIdLiveData(observedId)
                // The observer stays attached until a finished state arrives, then removes itself,
                // so each enqueue sends at most one final event.
                workInfoLiveData.observeForever(object : Observer<WorkInfo> {
                    override fun onChanged(workInfo: WorkInfo?) {
                        onWorkInfoChanged(workInfo)
                    }

                    private fun onWorkInfoChanged(workInfo: WorkInfo?){
                        if(workInfo?.state ==WorkInfo.State.SUCCEEDED){
                            workInfoLiveData.removeObserver(this)
                            val downloadResult = workInfo.outputData.getString("DOWNLOAD_RESULT")
                            Log.d(logTag, "outputData:: ${workInfo.outputData}")
                            postResponse(
                                isSuccess = true,
                                data = DownloadTask(
                                    requestID, "SUCCEEDED",
                                    100, downloadResult
                                ),
                                callbackID = requestID
                            )
                        }else if(workInfo?.state ==WorkInfo.State.RUNNING){
                            // Progress events are sent only when auto-update was asked for; a
                            // missing or non-Int "Progress" value is reported as 0.
                            if(downloadRequest?.autoUpdateEnabled == true){
                               postResponse(
                                    isSuccess = true, data = DownloadTask(requestID, "RUNNING",
                                        workInfo?.progress?.keyValueMap?.get("Progress") as? Int ?: 0), callbackID = requestID
                                )

                            }
                        }else if (workInfo?.state?.isFinished == true){ // work ended without success: stop observing it and report the failure
                            workInfoLiveData.removeObserver(this)
                            // Since SUCCEEDED is handled above, this branch catches FAILED and
                            // CANCELLED work.
                            postResponse(isSuccess = true, data = DownloadTask(requestID, "FAILED"), callbackID = requestID)

                        } else{
                            // ENQUEUED and BLOCKED states, and a null WorkInfo, are only logged;
                            // the observer stays attached.
                            Log.d(logTag, "onChanged:: State = ${workInfo?.state}")
                        }
                    }

                })
            }

            // This is the ID of the newly built request, which can differ from the observed ID
            // when KEEP retained older work.
            val workerID = workRequest.id.toString()
            val pendingTask =
                DownloadTask(requestID, "QUEUED", null, null, workerID)
            operations[requestID] = downloadOperation
            tasks[requestID] = pendingTask
            DownloadResponsePayload(isSuccess = true, res = pendingTask)
        } catch (e: IllegalStateException) {
            // Data.toByteArrayInternal throws IllegalStateException when the serialized input is
            // over WorkManager's size limit, which lands here.
            e.printStackTrace()
            DownloadResponsePayload(isSuccess = false, res = null, errorCode = "DOWNLOAD_ILLEGALSTATE_ERROR", errorMsg = e.message)
        } catch (exception: Exception) {
            exception.printStackTrace()
            DownloadResponsePayload(isSuccess = false, res = null, errorCode = "UNKNOWN_ERROR", errorMsg = exception.message)
        }
    }

    /**
     * Sends the result to EventBus subscribers as an InternalDownloadResponse carrying callbackID,
     * and returns the matching DownloadResponsePayload to the caller. The observer ignores that
     * return value.
     */
    fun postResponse(
        isSuccess: Boolean,
        data: Any?,
        errorCode: String? = null,
        errorMessage: String? = null,
        callbackID: String

    ): DownloadResponsePayload {
        try {
            val responsePayload =
                DownloadResponsePayload(isSuccess, data, errorCode, errorMessage)
            Log.d(logTag, responsePayload.toString())
            org.greenrobot.eventbus.EventBus.getDefault().post(
                InternalDownloadResponse(
                    isSuccess, data, errorCode, errorMessage, callbackID
                )
            )
            return responsePayload
        } catch (exception: Exception) {
            exception.printStackTrace()
            // Any exception while building or posting the event is turned into an UNKNOWN_ERROR
            // payload instead of being thrown to the caller.
            return DownloadResponsePayload(isSuccess = false, res = null, errorCode = "UNKNOWN_ERROR", errorMsg = exception.message)
        }
    }
}
