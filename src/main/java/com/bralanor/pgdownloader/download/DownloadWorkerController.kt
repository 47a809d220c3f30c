package com.bralanor.pgdownloader.download

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import b3.c_2
import b3.o_2
import b3.p_2
import b3.q_2
import b3.v_2
import c3.k_2
import com.bralanor.pgdownloader.communication.events.DownloadRequest
import com.bralanor.pgdownloader.communication.events.DownloadResponsePayload
import com.bralanor.pgdownloader.communication.events.InternalDownloadResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sk.i_2
import java.util.concurrent.TimeUnit

/**
 * Keeps one operation and one task per requestID; a repeated requestID replaces the earlier
 * entries in both maps.
 */
class DownloadWorkerController(context: Context) : DownloadController {
    private val logTag = "DWC"
    private val context: Context
    private val operations: HashMap<String, q_2>
    private val tasks: HashMap<String, DownloadTask>

    init {
        this.context = context
        this.operations = HashMap<String, q_2>()
        this.tasks = HashMap<String, DownloadTask>()
    }

    override fun handleRequest(
        downloadRequest: DownloadRequest,
        requestID: String
    ): DownloadResponsePayload {
        // Any exception becomes a failure payload instead of reaching the caller;
        // IllegalStateException gets its own error code.
        return try {
            Log.d(logTag, "addDownloadRequest")
            // only run while a network connection is available
            val constraints: c_2 =
                c_2(c_2.a_2().apply { a = o_2.CONNECTED })

            // Each request is serialized to its own JSON string; an empty requestArray yields an
            // empty array, not an error.
            val requestJsonList = ArrayList<String>()
            val requestArray = downloadRequest.requestArray
            requestArray.forEach { request ->
                requestJsonList.add(i_2().j(request))
            }
            // Null flags on the request default to false here.
            val dataBuilder: androidx.work.b_2 =
                androidx.work.b_2(
                    hashMapOf(
                        "REQUEST_JSON" to (requestJsonList.toTypedArray()),
                        "directory" to (context.filesDir.path),
                        "ANALYTICS_ENABLED" to (downloadRequest.enableAnalytics ?: false),
                        "AUTO_UPDATE_ENABLED" to (downloadRequest.autoUpdateEnabled ?: false)
                    )
                )
            // validates the input values, as building the data does
            androidx.work.b_2.d(dataBuilder)

            val workRequestBuilder = p_2.a_2(DownloadWorker::class.java)
            workRequestBuilder.c.e = dataBuilder
            workRequestBuilder.c.j = constraints
            val workRequest =
                workRequestBuilder
                    // retry backoff of 30 seconds
                    .d(
                        1, 30000L, TimeUnit.MILLISECONDS
                    )
                    .a()

            // The unique name comes from requestID, so two requests with the same ID share one
            // named operation.
            val downloadOperation: q_2 =
                k_2.b(context).a(
                    "downloadID:$requestID",
                    // work policy 0 maps to 1, anything else (default 1) to 2
                    if ((downloadRequest.workPolicy ?: 1) == 0) 1 else 2,
                    workRequest
                )
            // current state of the operation, null while not yet set
            val operationState: LiveData<*> = (downloadOperation as c3.b_2).c
            val stateValue = operationState.e
            Log.d(logTag, "downloadOperation equequed :: ${if (stateValue === LiveData.k) null else stateValue}")

            // The observer is attached asynchronously on Main, so this method may return its
            // QUEUED payload before observation starts.
            CoroutineScope(Dispatchers.Main).launch {
                k_2.b(context).c(workRequest.a).e(object : u1.o_2<v_2> {
                    override fun onChanged(workInfo: v_2?) {
                        onWorkInfoChanged(workInfo)
                    }

                    private fun onWorkInfoChanged(workInfo: v_2?){
                        if(workInfo?.b ==v_2.a_2.SUCCEEDED){
                            // Stop observing before posting, so a terminal state produces only one
                            // success response.
                            k_2
                                .b(context)
                                .c(workRequest.a).i(this)
                            val downloadResult = workInfo.c.c("DOWNLOAD_RESULT")
                            Log.d(logTag, "outputData:: ${workInfo.c}")
                            postResponse(
                                isSuccess = true,
                                data = DownloadTask(
                                    requestID, "SUCCEEDED",
                                    100, downloadResult
                                ),
                                callbackID = requestID
                            )
                        }else if(workInfo?.b ==v_2.a_2.RUNNING){
                            // Progress is only reported when auto update is on; a missing or
                            // non-Int "Progress" value reports 0.
                            if(downloadRequest?.autoUpdateEnabled == true){
                               postResponse(
                                    isSuccess = true, data = DownloadTask(requestID, "RUNNING",
                                        workInfo?.e?.a?.get("Progress") as? Int ?: 0), callbackID = requestID
                                )

                            }
                        }else if (workInfo?.b?.a() == true){ // work ended without success: stop observing it and report the failure
                            k_2.b(context).c(workRequest.a).i(this)
                            // The failure is carried by the "FAILED" status, while isSuccess stays
                            // true.
                            postResponse(isSuccess = true, data = DownloadTask(requestID, "FAILED"), callbackID = requestID)

                        } else{
                            // Other states are only logged and leave the observer attached.
                            Log.d(logTag, "onChanged:: State = ${workInfo?.b}")
                        }
                    }

                })
            }

            val workerID = workRequest.a.toString()
            val pendingTask =
                DownloadTask(requestID, "QUEUED", null, null, workerID)
            // Both maps are written only after enqueueing succeeded; a caught exception leaves
            // them unchanged.
            operations[requestID] = downloadOperation
            tasks[requestID] = pendingTask
            DownloadResponsePayload(isSuccess = true, data = pendingTask)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            DownloadResponsePayload(isSuccess = false, data = null, errorCode = "DOWNLOAD_ILLEGALSTATE_ERROR", errorMessage = e.message)
        } catch (exception: Exception) {
            exception.printStackTrace()
            DownloadResponsePayload(isSuccess = false, data = null, errorCode = "UNKNOWN_ERROR", errorMessage = exception.message)
        }
    }

    /**
     * callbackID goes only into the internal response, not into the returned payload. If posting
     * throws, an UNKNOWN_ERROR payload is returned.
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
            ws.c_2.b().e(
                InternalDownloadResponse(
                    isSuccess, data, errorCode, errorMessage, callbackID
                )
            )
            return responsePayload
        } catch (exception: Exception) {
            exception.printStackTrace()
            return DownloadResponsePayload(isSuccess = false, data = null, errorCode = "UNKNOWN_ERROR", errorMessage = exception.message)
        }
    }
}
