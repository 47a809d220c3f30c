// Stand-in for the private wppiotrek wallpaper-support library (not served): ads follow a pattern like "101010", one character per chance.
package com.wppiotrek.wallpaper_support.ads

import com.wppiotrek.android.dialogs.WPLogger

class AdsPatternShowProvider(private val logger: WPLogger) {
    private var pattern = "1"
    private var position = 0

    fun changePattern(newPattern: String) {
        pattern = newPattern.ifEmpty { "1" }
        position = 0
    }

    fun shouldBeShown(): Boolean {
        val show = pattern[position % pattern.length] == '1'
        position++
        logger.logEvent("Wzorzec $pattern: ${if (show) "tak" else "nie"}")
        return show
    }
}
