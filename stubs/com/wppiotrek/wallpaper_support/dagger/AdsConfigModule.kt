// Stand-in for the private wppiotrek wallpaper-support library (not served): Dagger module for the ad providers and logger.
package com.wppiotrek.wallpaper_support.dagger

import com.wppiotrek.android.dialogs.WPLogger
import com.wppiotrek.wallpaper_support.ads.AdsPatternShowProvider
import com.wppiotrek.wallpaper_support.ads.AdsTimeProvider
import dagger.Module

@Module
class AdsConfigModule {
    fun getLogger() = WPLogger()

    fun getAdsPatternProvider(logger: WPLogger) = AdsPatternShowProvider(logger)

    fun getAdsTimeProvider(logger: WPLogger) = AdsTimeProvider(logger)
}
