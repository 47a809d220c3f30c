/*
 * Downloads a batch of files described by JSON request strings in the worker's input data, and
 * returns a JSON array that reports on each attempt. For each request, doWork checks the URL and
 * paths, opens an instrumented HTTP connection and streams the body into a file under the input
 * directory. When saveInTempFilePreDownload is true it writes to a "_temp" name and renames the
 * file afterwards. It reports percentage progress, and on success records the request's id and
 * hash in a map persisted in shared preferences. The fields downloadStartTime, downloadSucceeded,
 * downloadFile and analyticsEnabled are set per request in doWork and then read by
 * handleDownloadFailure and deleteIncompleteFile.
 */
package com.bralanor.pgdownloader.download

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.bralanor.pgdownloader.communication.events.DownloadPayload
import com.bralanor.pgdownloader.util.DownloadUtils
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.util.HashMap
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONObject

internal class DownloadWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {
    private val logTag = "DownloadWorker"
    /**
     * Stays -1 until the first request stamps it; every elapsed time reported to analytics is
     * measured from this value.
     */
    private var downloadStartTime: Long = -1
    /**
     * Assigned inside the try block of each request so that deleteIncompleteFile knows which
     * partial file to remove.
     */
    var downloadFile: File? = null
    /**
     * Reset to false for each request and set true only once the file is fully written, so failure
     * cleanup never deletes a finished download.
     */
    var downloadSucceeded: Boolean = false
    var downloadDirectory: String? = null
    var analyticsEnabled: Boolean = false
    var autoUpdateEnabled: Boolean = false
    /**
     * Private preferences file holding the JSON map of downloaded ids to hashes under the key
     * "DOWNLOADED_FILE_MAP".
     */
    private val preferences: SharedPreferences = context.getSharedPreferences("DOWNLOADER_SP", Context.MODE_PRIVATE)

    override fun doWork(): Result {
        // Null when the key is absent; every request then takes the empty-input branch below and
        // is reported as not downloaded.
        downloadDirectory = inputData.getString("directory")

        val resArray = JSONArray()
        // When the array is missing, the request list is empty and the worker returns the result
        // "[]".
        val requestJson = inputData.getStringArray("REQUEST_JSON")
        Log.d(logTag, "\n doWork::Worker Started $requestJson\n")

        // Parse each request JSON string into a payload
        val requestList: List<DownloadPayload> = requestJson
            ?.map { jsonItem ->
                Gson().fromJson<DownloadPayload>(jsonItem, PayloadListType().type)
            } ?: emptyList()

        Log.d(logTag, "requestArray::size:: ${requestList.size}")

        // Requests run one after another on the worker thread, and each one adds at least one
        // entry to resArray.
        for (request in requestList) {
            val fileResponse = JSONObject()
            fileResponse.put("name", request.downloadId)
            fileResponse.put("md5", request.fileHash)

            // Resolved before validation so that even a rejected request reports a downloadPath;
            // with temp saving on, fileDest "a.zip" gives <dir>/a.zip_temp.
            val tempDownloadFile = resolveDownloadFile(downloadDirectory, request.fileDest, request.saveInTempFilePreDownload)
            Log.d(logTag, "tempDownloadFile:: $tempDownloadFile")
            fileResponse.put("downloadPath", tempDownloadFile.path)
            fileResponse.put("downloadDir", downloadDirectory)

            val downloadLocalPath: String?
            val downloadFileUrl: String?

            downloadStartTime = System.currentTimeMillis()
            downloadSucceeded = false

            // Read here, before the empty-input check, because that branch's analytics call
            // depends on it.
            analyticsEnabled = inputData.getBoolean("ANALYTICS_ENABLED", false)
            autoUpdateEnabled = inputData.getBoolean("AUTO_UPDATE_ENABLED", false)

            downloadFileUrl = request.fileSource
            downloadLocalPath = request.fileDest

            if (analyticsEnabled) {
                val analyticsMap = DownloadUtils.getAssetDownloaderAnalyticsMetadata(downloadFileUrl, -1L, null)
                DownloadUtils.sendAnalyticsEvent(
                    "action_succeeded",
                    "assetDownloader/workerStarted",
                    analyticsMap
                )
            }

            // isNullOrEmpty smart-casts all three values, so code after this branch uses them as
            // non-null strings without opening any connection.
            if (downloadFileUrl.isNullOrEmpty() || downloadDirectory.isNullOrEmpty() || downloadLocalPath.isNullOrEmpty()) {
                val downloadTime = System.currentTimeMillis() - downloadStartTime
                Log.d(logTag, "downloadTime = $downloadTime")
                if (analyticsEnabled) {
                    val analyticsMap = DownloadUtils.getAssetDownloaderAnalyticsMetadata(downloadFileUrl, downloadTime, "EMPTY_FILE_URL_OR_EMPTY_DOWNLOAD_LOCAL_PATH")
                    DownloadUtils.sendAnalyticsEvent(
                        "action_failed",
                        "assetDownloader/downloadFailed",
                        analyticsMap
                    )
                }
                fileResponse.put("isDownloaded", false)
                resArray.put(fileResponse)
                continue
            }

            var inputStream: InputStream? = null
            var outputStream: FileOutputStream? = null
            var connection: HttpURLConnection? = null
            try {
                // Same path as tempDownloadFile, stored in the field so that the failure helpers
                // can delete it.
                downloadFile = resolveDownloadFile(downloadDirectory, downloadLocalPath, request.saveInTempFilePreDownload)
                // Creates any missing parent directories, so that opening the FileOutputStream
                // does not fail on a fresh directory tree.
                downloadFile?.let { ensureParentDirectories(it) }
                Log.d(logTag, "\nTrying to download from : $downloadFileUrl\n")
                val url = URL(downloadFileUrl)

                // Wraps the connection for Firebase Performance monitoring; a URL whose scheme is
                // not HTTP fails this cast, and the catch below handles it.
                val urlConnection = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
                connection = urlConnection
                // Reading responseCode sends the request. Any status other than 200, including
                // other 2xx codes, is turned into a ConnectException.
                val status = urlConnection.responseCode
                val notifyTotalSize: Int
                if (status == HttpURLConnection.HTTP_OK) {
                    // Is -1 when the server sends no length, which takes the unknown-size branch
                    // in the loop.
                    notifyTotalSize = urlConnection.contentLength
                    inputStream = urlConnection.inputStream
                } else {
                    Log.e(logTag, "Error in connection")
                    throw ConnectException("Error in connection")
                }

                outputStream = FileOutputStream(downloadFile)
                // Copies in 10240-byte chunks.
                val byteBuffer = ByteArray(10240)
                var byteCount = 0L
                var downloadProgress = 0

                // Loop to read the input and write to the output step by step.
                var readResult: Int
                // The also block keeps the actual byte count so that write emits only the bytes
                // read, not the whole buffer.
                while (inputStream.read(byteBuffer).also { bytesRead -> readResult = bytesRead } != -1) {
                    outputStream.write(byteBuffer, 0, readResult)
                    if (autoUpdateEnabled) {
                        // With a total of 50000, a first 10240-byte chunk gives 10240*100/50000 =
                        // 20%. Long arithmetic avoids overflow, and only rising values are
                        // published.
                        if (notifyTotalSize > 0) {
                            byteCount += readResult
                            val newProgress = (byteCount * 100 / notifyTotalSize).toInt()
                            if (newProgress > downloadProgress) {
                                Log.d(logTag, "Download progress: $newProgress%")
                                setProgressAsync(workDataOf("Progress" to newProgress))
                                downloadProgress = newProgress
                            }
                        } else {
                            // Logged on every chunk when the length is unknown.
                            Log.w(logTag, "Total download size is unknown, can't calculate the download progress")
                        }
                    }
                }

                // When temp saving is on, renames <dir>/<dest>_temp to <dir>/<dest> after the
                // stream is fully drained.
                moveToFinalLocation(tempDownloadFile, downloadLocalPath, request.saveInTempFilePreDownload)

                val totalDownloadTime = System.currentTimeMillis() - downloadStartTime
                Log.d(logTag, "totalDownloadTime = $totalDownloadTime")
                if (analyticsEnabled) {
                    val analyticsMap = DownloadUtils.getAssetDownloaderAnalyticsMetadata(downloadFileUrl, totalDownloadTime, null)
                    DownloadUtils.sendAnalyticsEvent(
                        "action_succeeded",
                        "assetDownloader/downloadCompleted",
                        analyticsMap
                    )
                }

                // Set only after analytics is sent, so an exception while updating the map keeps
                // the completed file, because deleteIncompleteFile checks this flag.
                downloadSucceeded = true
                Log.d(logTag, "Download:: ${request.downloadId} Success of $downloadFileUrl")
                fileResponse.put("isDownloaded", true)
                Log.d(logTag, "response:: $fileResponse")
                resArray.put(fileResponse)

                // A null hash is stored as an empty string.
                val md5Hash = request.fileHash ?: ""
                updateDownloadedFileMap(request.downloadId, md5Hash)

            } catch (e: Exception) {
                Log.d(logTag, "Download:: ${request.downloadId} Failed of ${downloadFileUrl}")
                // Deletes the partial file and reports the exception's class name to analytics.
                handleDownloadFailure(e, downloadFileUrl)
                fileResponse.put("isDownloaded", false)
                resArray.put(fileResponse)
            } finally {
                // Runs on every path, so streams and the connection are released even after a
                // failed download.
                closeQuietly(inputStream, outputStream)
                connection?.disconnect()
            }
        }

        Log.d(logTag, "Worker Completed:: FinalRes = $resArray")

        // Always returns success; each file's outcome is reported only through its "isDownloaded"
        // field.
        return Result.success(createResultData(resArray.toString()))
    }

    private fun createResultData(downloadResult: String): Data = workDataOf("DOWNLOAD_RESULT" to downloadResult)

    /**
     * Read-modify-write of the whole map, so a repeated id overwrites its earlier hash; apply
     * persists asynchronously.
     */
    private fun updateDownloadedFileMap(assetName: String, assetMd5: String) {
        Log.d(logTag, "setDynamicAssetStatus:: assetName = $assetName, assetMd5 = $assetMd5")
        val downloadedFileMapData = getDownloadedFileMap()
        downloadedFileMapData[assetName] = assetMd5

        val gsonBuilder = GsonBuilder()
        gsonBuilder.enableComplexMapKeySerialization()
        gsonBuilder.setPrettyPrinting()
        val json = gsonBuilder.create().toJson(downloadedFileMapData, AssetStatusMapType().type)
        preferences.edit().putString("DOWNLOADED_FILE_MAP", json).apply()
    }

    private fun getDownloadedFileMap(): HashMap<String, String> {
        // The empty default makes Gson return null, which the code below replaces with a new empty
        // map.
        val mapViaJson = preferences.getString("DOWNLOADED_FILE_MAP", "")
        val hashMap = Gson().fromJson<HashMap<String, String>>(mapViaJson, DownloadedFileMapType().type)
        hashMap?.let {
            return it
        } ?: return HashMap()
    }

    private class DownloadedFileMapType : TypeToken<HashMap<String, String>>()

    private class AssetStatusMapType : TypeToken<HashMap<Int, Boolean>>()

    /**
     * Relies on doWork having already set downloadStartTime and downloadFile for the current
     * request.
     */
    fun handleDownloadFailure(e: Exception, fileUrl: String) {
        val downloadTime = System.currentTimeMillis() - downloadStartTime
        deleteIncompleteFile()
        e.printStackTrace()
        if (analyticsEnabled) {
            val analyticsMap = DownloadUtils.getAssetDownloaderAnalyticsMetadata(
                fileUrl,
                downloadTime,
                e.javaClass.simpleName
            )
            DownloadUtils.sendAnalyticsEvent(
                "action_failed",
                "assetDownloader/downloadFailed",
                analyticsMap
            )
        }
        /**
         * A ConnectException, including one thrown for a non-200 status, only adds a log line;
         * doWork still finishes with success.
         */
        if (e is ConnectException) {
            Log.d(logTag, "ConnectException::Retry")
        }
    }

    private fun deleteIncompleteFile() {
        // Guards a completed download against deletion.
        if (downloadSucceeded) {
            return
        }
        try {
            downloadFile?.delete()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(logTag, "Error Deleting Download File")
        }
    }

    /**
     * Closes the output before the input; either may be null when the failure happened before it
     * was opened.
     */
    private fun closeQuietly(inputStream: InputStream?, outputStream: OutputStream?) {
        try {
            outputStream?.close()
            inputStream?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * For example, "a.zip" becomes "a.zip_temp", and null becomes "null_temp".
     */
    private fun buildTempFileName(baseName: String?): String {
        return "${baseName}_temp"
    }

    /**
     * Only an explicit true selects the temp name; false and null both use fileDest as it is.
     */
    private fun resolveDownloadFile(downloadDirectory: String?, fileDest: String?, saveTemp: Boolean?): File {
        return if (saveTemp == true) {
            File(downloadDirectory, buildTempFileName(fileDest))
        } else {
            File(downloadDirectory, fileDest)
        }
    }

    /**
     * Returns early only for false; the target path is resolved against the downloadDirectory
     * field.
     */
    private fun moveToFinalLocation(tempDownloadFile: File, final: String, saveTemp: Boolean?) {
        if (saveTemp == false) {
            return
        }
        val finallyDownloadFile = File(downloadDirectory, final)
        tempDownloadFile.renameTo(finallyDownloadFile)
    }

    /**
     * Evaluates to null when the file has no parent path.
     */
    private fun ensureParentDirectories(file: File) = file.parentFile?.mkdirs()

    private class PayloadListType : TypeToken<DownloadPayload>()
}
