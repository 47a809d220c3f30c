/*
 * Passes string requests to one shared RNDownloadManagerInteractor. Download requests go straight
 * to its priority queue, while deletion requests are first parsed from JSON with Gson. In both
 * delete methods, parse or deletion exceptions are caught and logged to Crashlytics instead of
 * reaching the caller.
 */
package com.bralanor.coregame.rnmodule.reverie.prioritydownloader.handler

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.rnmodule.reverie.prioritydownloader.interactor.RNDownloadManagerInteractor
import com.bralanor.coregame.rnmodule.reverie.prioritydownloader.model.DeleteAssetsTTLPayload
import com.bralanor.coregame.rnmodule.reverie.prioritydownloader.model.DeleteFolderPayload

import com.google.gson.Gson

import com.google.gson.reflect.TypeToken

object RNPriorityDownloadHandler {

    const val TAG = "PriorityDownloadHandler"

    /**
     * Built on first use from the application context and event bus, so KrakenApplication must be
     * initialised before any method here is called.
     */
    private val rnDownloadManagerInteractor by lazy {
        RNDownloadManagerInteractor(KrakenApplication.mAppContext, KrakenApplication.eventBus)
    }

    fun addAssetsToDownloadQueue(downloadRequest: String) {
        rnDownloadManagerInteractor.addDownloadToPriorityQueue(downloadRequest)
    }

    fun deleteAssetFolders(deletionData: String) {
        try {
            Logger.d(TAG, "Received payload $deletionData for deletion")
            // Malformed JSON throws here and lands in the catch. An empty string makes Gson return
            // null, and the field access below then throws into the same catch.
            val payload = Gson().fromJson<DeleteFolderPayload>(deletionData, object : TypeToken<DeleteFolderPayload>(){}.type)
            rnDownloadManagerInteractor.deleteFolders(payload.rootPath, payload.folders)
        } catch (ex: Exception) {
            CrashlyticsUtility.logException(ex)
        }
    }

    fun deleteAssetsOverTTL(deletionData: String) {
        try {
            // Same parsing rules as deleteAssetFolders; ttlInMillis is passed on unchanged.
            val payload = Gson().fromJson<DeleteAssetsTTLPayload>(deletionData, object : TypeToken<DeleteAssetsTTLPayload>(){}.type)
            rnDownloadManagerInteractor.deleteFilesOverTTL(payload.rootFolder, payload.ttlInMillis)
        } catch (ex: Exception) {
            CrashlyticsUtility.logException(ex)
        }
    }

}
