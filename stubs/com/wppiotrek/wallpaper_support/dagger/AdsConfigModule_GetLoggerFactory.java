// Stand-in for the Dagger factory of the private wppiotrek wallpaper-support library (not served).
package com.wppiotrek.wallpaper_support.dagger;

import com.wppiotrek.android.dialogs.WPLogger;
import dagger.internal.Factory;

public final class AdsConfigModule_GetLoggerFactory implements Factory<WPLogger> {
    private final AdsConfigModule module;

    private AdsConfigModule_GetLoggerFactory(AdsConfigModule module) {
        this.module = module;
    }

    public static AdsConfigModule_GetLoggerFactory create(AdsConfigModule module) {
        return new AdsConfigModule_GetLoggerFactory(module);
    }

    @Override
    public WPLogger get() {
        return module.getLogger();
    }
}
