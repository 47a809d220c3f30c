// Stand-in for the Dagger factory of the private wppiotrek wallpaper-support library (not served).
package com.wppiotrek.wallpaper_support.dagger;

import com.wppiotrek.android.dialogs.WPLogger;
import com.wppiotrek.wallpaper_support.ads.AdsTimeProvider;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class AdsConfigModule_GetAdsTimeProviderFactory implements Factory<AdsTimeProvider> {
    private final AdsConfigModule module;
    private final Provider<WPLogger> logger;

    private AdsConfigModule_GetAdsTimeProviderFactory(AdsConfigModule module, Provider<WPLogger> logger) {
        this.module = module;
        this.logger = logger;
    }

    public static AdsConfigModule_GetAdsTimeProviderFactory create(AdsConfigModule module, Provider<WPLogger> logger) {
        return new AdsConfigModule_GetAdsTimeProviderFactory(module, logger);
    }

    @Override
    public AdsTimeProvider get() {
        return module.getAdsTimeProvider(logger.get());
    }
}
