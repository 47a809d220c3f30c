/*
 * Parses asset download requests from JSON and hands them to a priority DownloadManager. File
 * existence checks and deletions pass straight through to the same manager. The interactor
 * registers itself as that manager's subscriber, so each response string it receives is logged and
 * forwarded to completionHandler.
 */
package com.bralanor.coregame.rnmodule.reverie.prioritydownloader.interactor

import android.content.Context
import android.util.Log

import com.bralanor.assetdownloader.DownloadManager
import com.bralanor.assetdownloader.interfaces.DownloadManagerSubscriber
import com.bralanor.assetdownloader.model.AssetsDownloadRequest
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.pgeventbus.PGEventBus

import com.google.gson.Gson

import com.google.gson.reflect.TypeToken

class RNDownloadManagerInteractor(
    context: Context,
    eventBus: PGEventBus,
    val completionHandler: (String) -> Unit = {},
) :
    DownloadManagerSubscriber {

    companion object {
        const val TAG = "RNDownloadInteractor"
    }

    // Passing this during construction is what links the manager's responses to
    // onResponseRecieved.
    private val priorityDownloadManager = DownloadManager(
        context, eventBus, this
    )

    override fun addDownloadToPriorityQueue(downloadRequestJSON: String) {
        // Parse failures and queue failures are caught together: the raw JSON is logged, the
        // exception is reported, and the method returns normally without rethrowing.
        try {
            // The anonymous TypeToken keeps the generic element type that the JVM erases, so Gson
            // builds AssetsDownloadRequest objects rather than generic maps.
            priorityDownloadManager.addRequestsToPriorityQueue(
                Gson().fromJson<List<AssetsDownloadRequest>>(
                    downloadRequestJSON,
                    object :
                        TypeToken<List<AssetsDownloadRequest?>?>() {}.type
                )
            )
        } catch (e: Exception) {
            Log.d(TAG, "Failed to add request $downloadRequestJSON !!")
            CrashlyticsUtility.logException(e)
        }
    }

    override fun checkIfFileExists(filePath: String): Boolean {
        return priorityDownloadManager.checkIfAssetFileExists(filePath)
    }

    override fun checkIfFileExists(folderPath: String, filePath: String): Boolean {
        return priorityDownloadManager.checkIfAssetFileExists(folderPath, filePath)
    }

    override fun deleteFile(filePath: String) {
        priorityDownloadManager.deleteFile(filePath)
    }

    override fun deleteFolder(folderPath: String) {
        priorityDownloadManager.deleteFolder(folderPath);
    }

    override fun deleteFolders(rootPath: String, paths: List<String>) {
        priorityDownloadManager.deleteFolders(rootPath, paths)
    }

    override fun deleteFilesOverTTL(rootPath: String, ttlInMillis: Long) {
        priorityDownloadManager.deleteFilesOverTTL(rootPath, ttlInMillis)
    }

    override fun onResponseRecieved(response: String) {
        Log.d(TAG, "----- PRIORITY QUEUE RESPONSE -----\n $response\n")
        // The default handler does nothing, so unless the constructor is given one, responses are
        // only logged.
        completionHandler.invoke(response)
    }
}
