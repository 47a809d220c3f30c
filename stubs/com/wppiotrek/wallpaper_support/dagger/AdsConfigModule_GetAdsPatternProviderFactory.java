// Stand-in for the Dagger factory of the private wppiotrek wallpaper-support library (not served).
package com.wppiotrek.wallpaper_support.dagger;

import com.wppiotrek.android.dialogs.WPLogger;
import com.wppiotrek.wallpaper_support.ads.AdsPatternShowProvider;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class AdsConfigModule_GetAdsPatternProviderFactory implements Factory<AdsPatternShowProvider> {
    private final AdsConfigModule module;
    private final Provider<WPLogger> logger;

    private AdsConfigModule_GetAdsPatternProviderFactory(AdsConfigModule module, Provider<WPLogger> logger) {
        this.module = module;
        this.logger = logger;
    }

    public static AdsConfigModule_GetAdsPatternProviderFactory create(AdsConfigModule module, Provider<WPLogger> logger) {
        return new AdsConfigModule_GetAdsPatternProviderFactory(module, logger);
    }

    @Override
    public AdsPatternShowProvider get() {
        return module.getAdsPatternProvider(logger.get());
    }
}
