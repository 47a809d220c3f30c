// Stand-in for the private wppiotrek wallpaper-support library (not served): component part giving the ad providers and logger.
package com.wppiotrek.wallpaper_support.dagger;

import com.wppiotrek.android.dialogs.WPLogger;
import com.wppiotrek.wallpaper_support.ads.AdsPatternShowProvider;
import com.wppiotrek.wallpaper_support.ads.AdsTimeProvider;

public interface AdsConfigComponent {
    AdsPatternShowProvider getAdsPatternProvider();

    AdsTimeProvider getAdsTimeProvider();

    WPLogger getLogger();
}
