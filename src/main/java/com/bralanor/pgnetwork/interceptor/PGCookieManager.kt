/*
 * Keeps outgoing and incoming cookies in one CookieUtils store, and pulls the SSID value out of
 * response cookies into preferences before handing them on. When a downtime callback arrives, it
 * builds a fixed fullscreen webview payload with a down_time flag and posts it as a PGEvent. The
 * event name and layer for that payload come from NetworkCommonData.commonConfig.
 */
package com.bralanor.pgnetwork.interceptor

import android.content.Context
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgnetwork.interceptor.AddCookiesInterceptor.CookieSource
import com.bralanor.pgnetwork.interceptor.ReceiveCookiesInterceptor.CookiesListener
import com.bralanor.pgnetwork.utils.NetworkCommonData
import com.bralanor.pgnetwork.utils.NetworkLogger
import com.bralanor.pgnetwork.utils.CookieUtils
import com.bralanor.pgnetwork.utils.PreferenceStorage
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Hands stored cookies to outgoing requests and passes cookies from responses back to the same
 * CookieUtils store.
 */
class PGCookieManager(private val context: Context): CookieSource, CookiesListener {
    /**
     * getCookies and onNewCookiesAvailable both go through this one store instance.
     */
    private val cookieStore: CookieUtils = CookieUtils.getInstance(context)

    override fun getCookies(): ConcurrentHashMap<String, String> {
        NetworkLogger.logDebug("cookieMethod", "pgcookiemanager-getStoredCookies")
        return cookieStore.getCookies()
    }

    override fun onDowntime() {
        // The event is posted before the error is logged.
        postDowntimeEvent()
        NetworkLogger.logError("Network", "onDowntime: ")
    }

    fun postDowntimeEvent() {
        val eventInfo =
            EventInfo(
                NetworkCommonData.commonConfig.downtimeEventName,
                NetworkCommonData.commonConfig.downtimeEventCommLayer
            )
        val callbackInfo = EventInfo(
            "",
            "unity_native_callback"
        )

        // Metadata is nested as a JSON string rather than an object, so props holds
        // "metadata":"{\"down_time\":true}".
        val props = JSONObject().apply {
            put("webviewId", "1234")
            put("url", "")
            put("isBackgroundTransparent", false)
            put("webviewType", "FULLSCREEN")
            put("metadata", JSONObject().put("down_time", true).toString())
        }.toString()
        val event = PGEvent(
            eventInfo,
            props,
            callbackInfo
        )
        // A new bus is created for each post, and no bus is kept on the manager.
        val pgEventBus: PGEventBus = PGEventBus()
        pgEventBus.postEvent(event)
    }

    override fun onNewCookiesAvailable(cookies: HashSet<String>, host: String) {
        NetworkLogger.logDebug("cookieMethod", "pgcookiemanager-onNewCookiesAvailable")
        NetworkLogger.logDebug("receivedCookies", cookies.toString())
        //----to extract key ssid-----
        val pref: PreferenceStorage = PreferenceStorage.getInstance(context)
        for (cookie in cookies) {
            // This is a substring test, so it matches "SSID=" anywhere in the cookie string, not
            // only as the cookie name.
            if (cookie.contains("SSID=")) {
                // For example, "SSID=abc; Path=/" splits to "SSID=abc", and the replace leaves
                // "abc".
                val splitArray = cookie.split(";").toTypedArray()
                val keyValueString = splitArray.get(0)
                val formattedValueString = keyValueString.replace("SSID=", "")
                // Every match writes to the same key, so when several cookies match, the last one
                // in the HashSet's unspecified order is kept.
                pref.saveString("SSID_CHECK", formattedValueString)
            }
        }
        //---SSID extracted------
        cookieStore.onNewCookiesAvailable(cookies, host)
    }

}
