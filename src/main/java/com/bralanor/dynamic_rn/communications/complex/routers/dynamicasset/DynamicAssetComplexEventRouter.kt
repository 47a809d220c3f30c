/*
 * Handles the "DYNAMIC_ASSET_DOWNLOAD_SUCCESS" event by reading the payload's "result" object and,
 * when its status is SUCCEEDED, walking the workerResult array and saving each downloaded entry's
 * name and md5 through PreferenceManager. After each saved entry it asks DynamicAssetUtility
 * whether the download set is complete and writes the DYNAMIC_ASSET_DOWNLOAD_STATUS flag to match.
 * A FAILED status writes the flag as false. When DynamicAssetUtility also reports that assets and
 * SO are downloaded, it pushes the status to RN and sends an snl "START_UNITY_ASSETS_DOWNLOAD"
 * callback back through the ComplexLayerCommInterface, but only if snlCallbackMeta is set.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.dynamicasset

import android.util.Log

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.dynamicasset.DynamicAssetUtility
import com.bralanor.coregame.common.pc.downloadAssets.enums.DownloadStatusEnum
import com.bralanor.coregame.common.pc.downloadAssets.enums.GameTypeEnum
import com.bralanor.coregame.common.pc.models.DownloadAssetsCallbackModel
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.android.gms.common.util.CollectionUtils

import com.google.gson.Gson

import org.json.JSONArray
import org.json.JSONObject

class DynamicAssetComplexEventRouter : ComplexEventRouter {

    /**
     * The RN status update runs before the callback is built, and the callback itself is dropped
     * when snlCallbackMeta is null.
     */
    private fun checkAndSendAssetDownloadCompleteStatus(clci: ComplexLayerCommInterface) {
        DynamicAssetUtility.updateDownloadedStatusToRN()
        sendSNLAssetsDownloadsEventRn(clci)
        Log.e(TAG, "checkAndSendAssetDownloadCompleteStatus")
    }

    private fun handleDownloadResponse(event: PGEvent, clci: ComplexLayerCommInterface
    ) {
        // The JSONObject constructor throws if payloadInfo is not valid JSON, but a missing
        // "result" leaves status null, so neither branch below runs and no preference is written.
        val data = JSONObject(event.payloadInfo)
        val result = data.optJSONObject("result")
        Log.d(TAG, "handleDownloadResponse: status - $data")
        Log.d(TAG, "handleDownloadResponse: result - $result")
        Log.e("DYnamic Router", "DYNAMIC_ISSUE - Count ${DynamicAssetUtility.dynamicAssetDownloadCount()}")
        val id = result?.optString("id")
        val status = result?.optString("status")
        val workerResult = result?.optString("workerResult")
        // This is parsed only when first used, so workerResult must hold a JSON array string
        // when the status is SUCCEEDED.
        val jsonArray by lazy { JSONArray(workerResult) }
        Log.d(TAG, "handleDownloadResponse: IS_DOWNLOAD_COMPLETE - $result")
        // Any status other than SUCCEEDED or FAILED, including null, leaves all stored state
        // untouched.
        if (status == "SUCCEEDED") {
            // Each entry marked downloaded is saved by name and md5. An entry not downloaded is
            // logged and skipped, and later entries are still saved.
            for (i in 0 until jsonArray.length()) {
                // An element that is not a JSONObject makes this cast throw, which stops the
                // remaining entries from being saved.
                val workerResult = jsonArray.get(i) as JSONObject
                if (workerResult.optBoolean("isDownloaded", false)) {
                    val name = workerResult.optString("name")
                    val md5 = workerResult.optString("md5")
                    PreferenceManager.getInstance().setDynamicAssetStatus(name, md5)
                    Log.d(TAG, "handleDownloadResponse: success case name - $name || md5 - $md5")
                    // The completion check runs after every saved entry, so the flag can be
                    // written many times per event. For example, with three entries where only the
                    // third completes the set, the flag goes false, false, true. The callback can
                    // also be sent once for each entry that leaves the check true.
                    val isDownloadComplete = DynamicAssetUtility.checkIfAssetDownloadComplete()
                    Log.d(TAG, "handleDownloadResponse: IS_DOWNLOAD_COMPLETE - $isDownloadComplete")
                    if(isDownloadComplete) {
                        PreferenceManager.getInstance().setBoolean(
                            KrakenApplication.applicationContext,
                            "sprefLoggedInOnce",
                            "DYNAMIC_ASSET_DOWNLOAD_STATUS",
                            true
                        )
                        // This update runs before the combined asset-and-SO check is read on the
                        // next line.
                        DynamicAssetUtility.checkBothAssetTypesAndUpdateStatus()
                        val dynamicAssetsAndSODownloaded = DynamicAssetUtility.isDynamicAssetAndSODownloaded()
                        Log.d(TAG, "handleDownloadResponse: dynamicAssetAndSODownloaded - ${DynamicAssetUtility.isDynamicAssetAndSODownloaded()}")
                        if (dynamicAssetsAndSODownloaded) {
                            checkAndSendAssetDownloadCompleteStatus(clci)
                        }
                    } else {
                        // An incomplete result writes false even if an earlier entry in this same
                        // loop had set the flag to true.
                        PreferenceManager.getInstance().setBoolean(
                            KrakenApplication.applicationContext,
                            "sprefLoggedInOnce",
                            "DYNAMIC_ASSET_DOWNLOAD_STATUS",
                            false
                        )
                    }
                } else {
                    Log.d(TAG, "download failed :: $workerResult")
                    continue
                }
            }
        }
        else if(status == "FAILED") {
            Log.e(TAG, "handleDownloadResponse: failure case status - $status")
            PreferenceManager.getInstance().setBoolean(
                KrakenApplication.applicationContext,
                "sprefLoggedInOnce",
                "DYNAMIC_ASSET_DOWNLOAD_STATUS",
                false
            )
        }
    }
    private fun sendSNLAssetsDownloadsEventRn(clci: ComplexLayerCommInterface) {
        Log.e(TAG, "sendSNLAssetsDownloadsEventRn: SEND_SNL_ASSET_RN_CALLBACK")
        val isSuccess = true
        // The result always reports DOWNLOAD_SUCCESS for the SNL game id, with null as its second
        // argument.
        val result = DownloadAssetsCallbackModel(GameTypeEnum.SNL.gameID, null, DownloadStatusEnum.DOWNLOAD_SUCCESS.downloadStatus)
        val meta = DynamicAssetUtility.snlCallbackMeta
        meta?.let {
            val eventInfo = EventInfo(
                "START_UNITY_ASSETS_DOWNLOAD",
                "snl",
                it
            )
            val callbackdata = JSONObject()
            callbackdata.put("isSuccess", isSuccess)
            val gson = Gson()
            // Gson turns the model into JSON text that is stored as a string value, so the payload
            // nests JSON inside a string, for example {"isSuccess":true,"result":"{...}"}.
            val resultString = gson.toJson(result, DownloadAssetsCallbackModel::class.java)
            callbackdata.put("result", resultString)
            val data = callbackdata.toString()

            val callbackInfo = EventInfo(
                "START_UNITY_ASSETS_DOWNLOAD",
                "snl"
            )
            val event = PGEvent(
                eventInfo,
                data,
                callbackInfo
            )
            clci.onRouterResponse(event, true)
        }
    }

    /**
     * Only the one name listed in supportedEvents is acted on; any other event is ignored without
     * a response.
     */
    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Log.d(TAG, "route")
        val eventName = pgEvent.eventData.name
        if(eventName == "DYNAMIC_ASSET_DOWNLOAD_SUCCESS") {
            handleDownloadResponse(pgEvent, commInterface)
        }
    }

    companion object {
        const val TAG = "DynamicAssetRouter"
        val supportedEvents: List<String> = CollectionUtils.listOf(
            "DYNAMIC_ASSET_DOWNLOAD_SUCCESS"
        )
    }
}
