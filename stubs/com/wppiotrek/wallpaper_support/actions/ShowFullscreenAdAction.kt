// Stand-in for the private wppiotrek wallpaper-support library (not served): the full-screen (AdMob interstitial) ad step.
// AdMob is not served: no ad is shown; when an ad would be allowed, the loading time passes and the flow goes on.
package com.wppiotrek.wallpaper_support.actions

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.wppiotrek.android.dialogs.WPLogger
import com.wppiotrek.operators.actions.ParametrizedAction
import com.wppiotrek.wallpaper_support.helpers.WallpaperOption

class ShowFullscreenAdAction(
    private val activity: Activity,
    private val adUnitId: Int,
    private val shouldShow: (ActionValues) -> Boolean,
    private val afterAd: (ActionValues) -> Unit,
    private val loadingTime: (WallpaperOption) -> Long,
    private val logger: WPLogger
) : ParametrizedAction<ActionValues> {
    override fun execute(values: ActionValues) {
        if (!shouldShow(values)) return afterAd(values)
        val delay = loadingTime(values.option)
        logger.logEvent("Reklama pełnoekranowa: brak (AdMob niedostępny)")
        if (delay > 0) Handler(Looper.getMainLooper()).postDelayed({ afterAd(values) }, delay) else afterAd(values)
    }
}
