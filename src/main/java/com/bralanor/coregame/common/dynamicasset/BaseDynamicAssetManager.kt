/*
 * Stores download-status flags for dynamic feature modules and a native library, and tells Unity
 * and the React Native side that a download has finished. Each flag is a Boolean in the
 * "sprefLoggedInOnce" preference group: one under "SO_FILE_STATUS", and one per DFMModuleType
 * under the key that getSharedPrefKeyBasedOnDFMType chooses. The getters return false until
 * something has been written. The notify methods build JSON payloads, wrap them in a PGEvent and
 * pass them to DynamicFeatureCommunicator: one event goes to Unity and three go to React Native.
 */
package com.bralanor.coregame.common.dynamicasset

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.DFMModuleType
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.payload.NativeToJSHandlerModel
import com.bralanor.coregame.common.pc.downloadAssets.enums.DownloadStatusEnum
import com.bralanor.coregame.common.pc.downloadAssets.enums.GameTypeEnum
import com.bralanor.coregame.common.pc.models.DownloadAssetsCallbackModel
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import org.json.JSONObject

open class BaseDynamicAssetManager {

    /**
     * Gives each module type its own key so the two modules' flags never overwrite each other.
     * This when is used as a value, so a new DFMModuleType constant needs a branch here.
     */
    private fun getSharedPrefKeyBasedOnDFMType(type: DFMModuleType) =
        when (type) {
            DFMModuleType.DYNAMIC_RN -> {
                "DFM_RN_DOWNLOAD_STATUS"
            }
            DFMModuleType.DYNAMIC_RC -> {
                "DFM_RC_DOWNLOAD_STATUS"
            }
        }

    /**
     * Shares the preference group with the per-module flags, but this flag has its own key, so
     * writing it leaves those flags unchanged.
     */
    fun updateDownloadStatusSharedPrefs(value: Boolean) {
        PreferenceManager.getInstance().setBoolean(
            KrakenApplication.getApplicationContext(),
            "sprefLoggedInOnce",
            "SO_FILE_STATUS",
            value
        )
    }

    /**
     * The elvis turns a null from getBoolean into false, so callers always get a non-null answer.
     */
    fun getDownloadStatusSharedPrefs(): Boolean {
        return PreferenceManager.getInstance().getBoolean(
            KrakenApplication.getApplicationContext(),
            "sprefLoggedInOnce",
            "SO_FILE_STATUS",
            false
        ) ?: false
    }

    /**
     * This setter and getDFMDownloadStatusSharedPref must both resolve the key through the same
     * mapping, or one would read a flag the other never wrote.
     */
    fun setDFMDownloadStatusSharedPref(moduleType: DFMModuleType, value: Boolean) {
        val dfmSharedPrefKey = getSharedPrefKeyBasedOnDFMType(moduleType)
        PreferenceManager.getInstance().setBoolean(
            KrakenApplication.getApplicationContext(),
            "sprefLoggedInOnce",
            dfmSharedPrefKey,
            value
        )
    }

    fun getDFMDownloadStatusSharedPref(moduleType: DFMModuleType): Boolean {
        val dfmSharedPrefKey = getSharedPrefKeyBasedOnDFMType(moduleType)
        return PreferenceManager.getInstance().getBoolean(
            KrakenApplication.getApplicationContext(),
            "sprefLoggedInOnce",
            dfmSharedPrefKey,
            false
        ) ?: false
    }

    /**
     * Always reports success; nothing here sends a failure. The payload is
     * {"isSuccess":true,"result":{"downloaded":true}}, sent with source info
     * "DFM_RN_DOWNLOAD"/"unity_native_callback" and target info "na"/"na".
     */
    fun updateDownloadStatusToUnity() {
        val eventInfoFrom = EventInfo("DFM_RN_DOWNLOAD", "unity_native_callback")
        val jsonObj = JSONObject()
        jsonObj.put("isSuccess", true)

        val resultJsonObj = JSONObject()
        resultJsonObj.put("downloaded", true)

        jsonObj.put("result", resultJsonObj)

        val pgEvent =
            PGEvent(eventInfoFrom, jsonObj.toString(), EventInfo("na", "na"))

        DynamicFeatureCommunicator.sendMessageToUnity(pgEvent)
    }

    /**
     * Sends three messages to React Native in this order: DOWNLOAD_STATUS_UNITY_SO,
     * SO_FILE_LOADER, then PC_UNITY_ASSETS_DOWNLOAD. Each one is a Gson-serialized
     * NativeToJSHandlerModel, stored as a string under "message" next to
     * "methodName":"NativeToJSHandler".
     */
    fun updateDownloadedStatusToRN() {
        var nativeToJSHandlerModel = NativeToJSHandlerModel()

        nativeToJSHandlerModel.key = "DOWNLOAD_STATUS_UNITY_SO"
        var returnObject = JSONObject()
        returnObject.put("result", "SUCCESS")
        nativeToJSHandlerModel.payload = returnObject.toString()
        var nativeToJSHandlerJson: JSONObject =
            JSONObject().put("methodName", "NativeToJSHandler")
        // The model is put in as a JSON string rather than as an object, so the receiver has to
        // parse the message text a second time to reach key and payload.
        nativeToJSHandlerJson.put("message", Gson().toJson(nativeToJSHandlerModel).toString())
        DynamicFeatureCommunicator.sendMessageToRN(
            PGEvent(
                EventInfo("na", "na"),
                nativeToJSHandlerJson.toString(),
                EventInfo("na", "na")
            )
        )

        nativeToJSHandlerModel = NativeToJSHandlerModel()
        nativeToJSHandlerModel.key = "SO_FILE_LOADER"

        returnObject = JSONObject()
        returnObject.put("result", "SUCCESS")
        nativeToJSHandlerModel.payload = returnObject.toString()

        nativeToJSHandlerJson =
            JSONObject().put("methodName", "NativeToJSHandler")
        nativeToJSHandlerJson.put("message", Gson().toJson(nativeToJSHandlerModel).toString())
        DynamicFeatureCommunicator.sendMessageToRN(
            PGEvent(EventInfo("na", "na"), nativeToJSHandlerJson.toString(), EventInfo("na", "na"))
        )


        // Reports the SNL game's assets as downloaded successfully, with the constructor's second
        // argument left null.
        val downloadAssetCallback = DownloadAssetsCallbackModel(
            GameTypeEnum.SNL.gameID, null,
            DownloadStatusEnum.DOWNLOAD_SUCCESS.downloadStatus
        );
        var assetsDownloadModel = NativeToJSHandlerModel()
        assetsDownloadModel.key = "PC_UNITY_ASSETS_DOWNLOAD";
        var downloadAssetsCallbackJson = Gson().toJson(
            downloadAssetCallback,
            DownloadAssetsCallbackModel::class.java
        )
        // The payload here is the serialized callback model rather than a {"result":"SUCCESS"}
        // object, so this message nests JSON three levels deep.
        assetsDownloadModel.payload = downloadAssetsCallbackJson
        nativeToJSHandlerJson =
            JSONObject().put("methodName", "NativeToJSHandler");
        nativeToJSHandlerJson.put("message", Gson().toJson(assetsDownloadModel).toString());
        DynamicFeatureCommunicator.sendMessageToRN(
            PGEvent(
                EventInfo("na", "na"),
                nativeToJSHandlerJson.toString(),
                EventInfo("na", "na")
            )
        );

    }

}
