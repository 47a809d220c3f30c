// Stand-in for the private wppiotrek wallpaper-support library (not served): allows an ad only after a break (seconds) since the last one.
package com.wppiotrek.wallpaper_support.ads

import android.os.SystemClock
import com.wppiotrek.android.dialogs.WPLogger

class AdsTimeProvider(private val logger: WPLogger) {
    private var breakMs = 0L
    private var lastShown: Long? = null

    fun changeDefaultBreak(seconds: Int) {
        breakMs = seconds * 1000L
    }

    fun shouldBeShown(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastShown
        val show = last == null || now - last >= breakMs
        if (show) lastShown = now
        logger.logEvent("Przerwa ${breakMs / 1000} s: ${if (show) "tak" else "nie"}")
        return show
    }
}
