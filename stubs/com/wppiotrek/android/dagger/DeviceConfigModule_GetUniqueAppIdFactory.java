// Stand-in for the Dagger factory of the private wppiotrek Android library (not served).
package com.wppiotrek.android.dagger;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class DeviceConfigModule_GetUniqueAppIdFactory implements Factory<String> {
    private final DeviceConfigModule module;
    private final Provider<Context> context;

    private DeviceConfigModule_GetUniqueAppIdFactory(DeviceConfigModule module, Provider<Context> context) {
        this.module = module;
        this.context = context;
    }

    public static DeviceConfigModule_GetUniqueAppIdFactory create(DeviceConfigModule module, Provider<Context> context) {
        return new DeviceConfigModule_GetUniqueAppIdFactory(module, context);
    }

    @Override
    public String get() {
        return module.getUniqueAppId(context.get());
    }
}
