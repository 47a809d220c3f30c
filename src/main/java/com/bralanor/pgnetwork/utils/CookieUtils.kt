package com.bralanor.pgnetwork.utils

import android.content.Context
import android.webkit.CookieManager
import com.bralanor.pgnetwork.communication.events.ParseCookiePayload
import org.json.JSONObject
import java.net.HttpCookie
import java.util.concurrent.ConcurrentHashMap

/**
 * The cookie store of the network module: cookies as their Set-Cookie strings, keyed by
 * "name|domain", kept in memory and, when remember-me is on, in the cookie preferences file
 * (NetworkCommonData.cookies_SP_Name / cookies_SP_KEY).
 */
class CookieUtils private constructor(context: Context) {

    private val prefs = PreferenceStorage.getInstance(context)
    private val cookies = ConcurrentHashMap<String, String>()

    init {
        val saved = JSONObject(prefs.getString(NetworkCommonData.cookies_SP_KEY, "{}"))
        saved.keys().forEach { cookies[it] = saved.getString(it) }
    }

    fun getCookies(): ConcurrentHashMap<String, String> = cookies

    /** Stores the cookies of a response from host; a cookie that has expired removes the stored one. */
    fun onNewCookiesAvailable(newCookies: HashSet<String>, host: String) {
        for (header in newCookies) {
            val cookie = runCatching { HttpCookie.parse(header)[0] }.getOrNull() ?: continue
            val key = cookie.name + "|" + (cookie.domain ?: host)
            if (cookie.maxAge == 0L) cookies.remove(key) else cookies[key] = header
        }
        save()
    }

    /** Cookies handed over by the app (e.g. after login), with its remember-me choice. */
    fun parse(payload: ParseCookiePayload) {
        context.getSharedPreferences(NetworkCommonData.rememberMe_SP_Name, Context.MODE_PRIVATE).edit()
            .putBoolean(NetworkCommonData.rememberMe_SP_KEY, payload.isRememberMe).apply()
        onNewCookiesAvailable(payload.cookieArray.toHashSet(), payload.host)
    }

    fun clearCookies() {
        cookies.clear()
        save()
    }

    /** Drops the rest of the session data kept with the cookies (e.g. SSID_CHECK). */
    fun clearSession() = prefs.clearAll()

    /**
     * Copies the stored cookies of oldDomain (only those named in matchingRules, when given) to
     * newDomain, stores them and sets them for url in the WebView cookie manager. Returns the new
     * Set-Cookie strings.
     */
    fun replicate(oldDomain: String, newDomain: String, url: String, matchingRules: Array<String>?): List<String> {
        val result = ArrayList<String>()
        for (header in cookies.values.toList()) {
            val cookie = runCatching { HttpCookie.parse(header)[0] }.getOrNull() ?: continue
            if (cookie.domain?.endsWith(oldDomain.trimStart('.')) != true) continue
            if (matchingRules != null && cookie.name !in matchingRules) continue
            val copy = "${cookie.name}=${cookie.value}; Domain=$newDomain; Path=${cookie.path ?: "/"}" +
                (if (cookie.secure) "; Secure" else "") + (if (cookie.isHttpOnly) "; HttpOnly" else "")
            cookies[cookie.name + "|" + newDomain] = copy
            result.add(copy)
            runCatching { CookieManager.getInstance().setCookie(url, copy) }
        }
        save()
        return result
    }

    private val context = context

    private fun save() {
        val json = if (prefs.isRememberMe()) JSONObject(cookies as Map<*, *>).toString() else "{}"
        prefs.saveString(NetworkCommonData.cookies_SP_KEY, json)
    }

    companion object {
        @Volatile
        private var instance: CookieUtils? = null

        fun getInstance(ctx: Context): CookieUtils =
            instance ?: synchronized(this) { instance ?: CookieUtils(ctx.applicationContext ?: ctx).also { instance = it } }
    }
}
