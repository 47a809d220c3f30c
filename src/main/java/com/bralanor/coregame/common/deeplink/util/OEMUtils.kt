package com.bralanor.coregame.common.deeplink.util

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.unitymodule.model.config.OemAppUrls
import org.json.JSONObject

/**
 * Store source of this build (the Kotlin form of apps.rummycircle...oemutils.OemUtils): this build
 * is distributed from the landing page, so it is no OEM-store build.
 */
object OEMUtils {
    private const val SOURCE_LANDING_PAGE = "LANDING_PAGE"
    private const val OEM_STORE_XIAOMI = "OEM_STORE_XIAOMI"
    private const val OEM_STORE_SAMSUNG = "OEM_STORE_SAMSUNG"
    private const val OEM_STORE_VIVO = "OEM_STORE_VIVO"
    private const val OEM_STORE_OPPO = "OEM_STORE_OPPO"
    private const val STORE_SOURCE = SOURCE_LANDING_PAGE

    fun isOemStore(): Boolean = STORE_SOURCE != SOURCE_LANDING_PAGE

    /** The OEM store's page from the ZK urls (runtime var oemAppUrls), else the app's own download page. */
    fun getAppStoreUrl(): String {
        val oemAppUrls = KrakenApplication.runtimeVars["oemAppUrls"] as? OemAppUrls
        val url = when (STORE_SOURCE) {
            OEM_STORE_XIAOMI -> oemAppUrls?.XiaomiStoreUrl
            OEM_STORE_SAMSUNG -> oemAppUrls?.SamsungStoreUrl
            OEM_STORE_VIVO -> oemAppUrls?.VivoStoreUrl
            OEM_STORE_OPPO -> oemAppUrls?.OppoStoreUrl
            else -> null
        }
        return url ?: if (FlavorManager.isRCPrimaryFlavor()) UrlUtility.mrcUrl else UrlUtility.reverieBaseUrl
    }

    /** The event payload AppsFlyer is sent (a copy the caller adds user/session/device ids to). */
    fun createAppFlyerPayload(payload: Map<String, Any>, isReverieFlavor: Boolean): HashMap<String, Any> {
        return HashMap(payload)
    }

    /** AppsFlyer's conversion data as JSON (null values kept as JSONObject.NULL). */
    fun createAppFlyerConversionSuccessPayload(params: Map<String, Any?>): JSONObject {
        val data = JSONObject()
        for ((key, value) in params) {
            data.put(key, JSONObject.wrap(value) ?: JSONObject.NULL)
        }
        return data
    }
}
