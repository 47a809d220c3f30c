/*
 * Handles the INIT_ZK_N_LOAD_SO event. route first has saveZkData turn the payload's "data" config
 * string into a batch of shared-preference writes and push cookie and header settings to the
 * network layer. It then sends that storage event back through onRouterResponse. After that, the
 * flavor and build flags decide whether to start a module install or asset downloads. Finally it
 * either marks the SO as already present or sends a LOAD_SO_FILE callback that carries the
 * original payload.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.initzk

import android.content.Context
import android.util.Log

import com.bralanor.coregame.BuildConfig
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.DFMModuleType
import com.bralanor.coregame.common.communication.DynamicFeatureManager
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.dynamicasset.DynamicAssetUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.zk.ZKUtil
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgnetwork.utils.CookieConfig
import com.bralanor.pgnetwork.utils.ReplicateUrlData
import com.google.firebase.crashlytics.FirebaseCrashlytics

import org.json.JSONArray
import org.json.JSONObject

class InitZKNLoadSOComplexEventRouter : ComplexEventRouter {
    private fun downloadDynamicMod() {
        // The current activity is cast to Context, so a null activity makes this cast throw
        // instead of skipping the install.
        DynamicFeatureManager.installModule("0", KrakenApplication.getCurrentActivity() as Context, DFMModuleType.DYNAMIC_RC)
    }

    /**
     * Inserts "_temp" before the first dot, so "asset.tar.gz" becomes "asset_temp.tar.gz". A name
     * with no dot gives indexOf -1, and substring then throws.
     */
    private fun getTempFileName(fileName: String): String {
        val index = fileName.indexOf(".")
        val fileNameFirstHalf = fileName.substring(0, index)
        val fileNameSecondHalf = fileName.substring(fileName.indexOf("."))
        return "${fileNameFirstHalf}_temp$fileNameSecondHalf"
    }


    private fun saveZkData(currentEvent: PGEvent, clci: ComplexLayerCommInterface): PGEvent {
        val payloadInfo = currentEvent.payloadInfo
        // A malformed payload throws JSONException here, and route does not catch it.
        val payloadObj = JSONObject(payloadInfo)
        val zkData = payloadObj.optString("data")
        // A blank or missing "data" returns a placeholder event with "na" info and an empty body.
        // It skips all saving and setModuleConfig.
        if (zkData.isBlank()) return PGEvent(EventInfo("na", "na"), "{}", EventInfo("na", "na"))

        // The raw config is stored in both places before the carromConfig_v2 lookup below, which
        // reads through ZKUtil rather than through the local zkCache.
        KrakenApplication.updateRuntimeVar("ZK_CONFIG_KEY", zkData)
        ZKUtil.setZKData(zkData)
        // The config is parsed only to test keys and read arrays. It throws if "data" is not a
        // JSON object.
        val zkCache = JSONObject(zkData)
        val requestArr = JSONArray()
        // Each entry is one string "set" request. This first entry always caches the whole config
        // string, so the array ends up with one to four entries.
        requestArr.put(RouterUtility.createSingleSPRequest("com.rummycircle.xml", "string", "set", "configJsonCache", zkData))
        // The key check uses the parsed cache, but the stored value comes from ZKUtil.
        if (zkCache.has("carromConfig_v2")) {
            val carromConfig = ZKUtil.getZkValue("carromConfig_v2")
            requestArr.put(RouterUtility.createSingleSPRequest("sprefLoggedInOnce", "string", "set", "CARROM_CONFIG_CONSTANT", carromConfig))
        }
        // Arrays are stored as their JSON text. A null result means the key is absent, and then no
        // request is added.
        val my11CirclePattern = ZKUtil.getArray(zkCache, "my11C_vibration_pattern")
        if (my11CirclePattern != null) {
            requestArr.put(RouterUtility.createSingleSPRequest("sprefLoggedInOnce", "string", "set", "MY_11C_VIB_PATTERN", my11CirclePattern.toString()))
        }
        val rummyCirclePattern = ZKUtil.getArray(zkCache, "rC_vibration_pattern")
        if (rummyCirclePattern != null) {
            requestArr.put(RouterUtility.createSingleSPRequest("sprefLoggedInOnce", "string", "set", "RC_VIB_PATTERN", rummyCirclePattern.toString()))
        }
        // The result has the form {"requestArray":[...]}, with one element per write.
        val spRequestObj = JSONObject()
        spRequestObj.put("requestArray", requestArr)
        // Network config is pushed only when "data" is non-blank.
        setModuleConfig(clci)
        return PGEvent(
            EventInfo("spevent", "storage"),
            spRequestObj.toString(),
            EventInfo()
        )
    }

    /**
     * Gives the network layer a cookie config with the Mrc URL as main URL and the Reverie base
     * URL as replication target, plus the shared common-header map.
     */
    private fun setModuleConfig(clci: ComplexLayerCommInterface) {
        val cookieConfig = CookieConfig()
        cookieConfig.mainUrl = UrlUtility.getMrcUrl()
        cookieConfig.replicatedCookieUrl = UrlUtility.getReverieBaseUrl()
        cookieConfig.replicateUrlDataList = (listOf(ReplicateUrlData(".cards-app.example", ".sports-app.example", UrlUtility.getReverieBaseUrl())))
        clci.setConfig("network", "setcookieconfig", cookieConfig)
        clci.setConfig("network", "setcommonheader", RouterUtility.getCommonHeaderHashMap())
    }


    /**
     * Any other event name is ignored without a response.
     */
    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Log.d(TAG, "route")
        if (pgEvent.eventData.name == "INIT_ZK_N_LOAD_SO") {
            val requestSPEvent = saveZkData(pgEvent, commInterface)
            // The storage request is always sent before any download or SO handling.
            commInterface.onRouterResponse(requestSPEvent)
            if (FlavorManager.isReveriePlaystoreFlavor()) {
                Logger.d(TAG, "downloadDynamicMod")
                downloadDynamicMod()
            }
            if (BuildConfig.UNITY_DYNAMIC_ASSET_BUILD) {
                Logger.d(TAG, "DynamicAssetUtility.downloadRequiredAssets()")
                DynamicAssetUtility.downloadRequiredAssets()
            }
            // The SO counts as present when this is not a DYNAMIC_RC_PS_BUILD and the SO is either
            // bundled or this is not a dynamic-asset build. For example, all three flags false
            // makes this true, and the method ends here.
            if (!BuildConfig.DYNAMIC_RC_PS_BUILD && (BuildConfig.IS_UNITY_SO_BUNDLED || !BuildConfig.UNITY_DYNAMIC_ASSET_BUILD)) {
                Logger.d(TAG, "SO is bundled")
                FirebaseCrashlytics.getInstance().log("InitZKNLoadSOComplexEventRouter:: So already bundled 1")
                PreferenceManager.getInstance().setBoolean(
                    KrakenApplication.getApplicationContext(),
                    "sprefLoggedInOnce",
                    "SO_FILE_DOWNLOAD_STATUS",
                    true
                )
                // Only this branch calls updateDownloadedStatusToRN; the later bundled branch
                // skips it.
                DynamicAssetUtility.updateDownloadedStatusToRN()
                DynamicAssetUtility.checkBothAssetTypesAndUpdateStatus()
                return
            }
            // Reached when DYNAMIC_RC_PS_BUILD is true, or when the SO is unbundled in a
            // dynamic-asset build. The Playstore flavor stops here after the module install above.
            if (!FlavorManager.isReveriePlaystoreFlavor()) {
                Logger.d(TAG, "LoadSo:: Non PS Bundle")
                if (!BuildConfig.IS_UNITY_SO_BUNDLED) {
                    Log.d(TAG, "LoadSo:: event sent")
                    FirebaseCrashlytics.getInstance().log("InitZKNLoadSOComplexEventRouter::LoadSo event sent")
                    // The payload is forwarded unchanged so the receiver gets the same config, and
                    // nothing is recorded as downloaded.
                    commInterface.onRouterResponse(PGEvent(EventInfo("LOAD_SO_FILE", "rn_native_callback"), pgEvent.payloadInfo, EventInfo()))
                    return
                }
                Logger.d(TAG, "InitZKNLoadSOComplexEventRouter:: So already bundled 2")
                FirebaseCrashlytics.getInstance().log("InitZKNLoadSOComplexEventRouter:: So already bundled 2")
                PreferenceManager.getInstance().setBoolean(
                    KrakenApplication.getApplicationContext(),
                    "sprefLoggedInOnce",
                    "SO_FILE_DOWNLOAD_STATUS",
                    true
                )
                DynamicAssetUtility.checkBothAssetTypesAndUpdateStatus()
            }
        }
    }

    companion object {
        const val TAG = "InitZK_Router"
        /**
         * route itself matches only this name.
         */
        val supportedEvents: List<String> = listOf("INIT_ZK_N_LOAD_SO")

        const val login_img_url = "https://images.sports-app.example/product/2022/march/login-bg/720x1280.jpg"

        const val splash_img_url = "https://images.sports-app.example/product/2022/march/splash-screens/ind-t20/splash-720-1280.jpg"

        const val mec_logo_url = "https://images.sports-app.example/product/2022/sept/mec-logo.png"

        const val DL_SOURCE = "dl_source_of_invocation"
    }
}
