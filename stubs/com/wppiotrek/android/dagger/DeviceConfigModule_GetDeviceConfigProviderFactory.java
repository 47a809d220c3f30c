// Stand-in for the Dagger factory of the private wppiotrek Android library (not served).
package com.wppiotrek.android.dagger;

import android.content.Context;
import com.wppiotrek.android.DeviceConfig;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class DeviceConfigModule_GetDeviceConfigProviderFactory implements Factory<DeviceConfig> {
    private final DeviceConfigModule module;
    private final Provider<Context> context;

    private DeviceConfigModule_GetDeviceConfigProviderFactory(DeviceConfigModule module, Provider<Context> context) {
        this.module = module;
        this.context = context;
    }

    public static DeviceConfigModule_GetDeviceConfigProviderFactory create(DeviceConfigModule module, Provider<Context> context) {
        return new DeviceConfigModule_GetDeviceConfigProviderFactory(module, context);
    }

    @Override
    public DeviceConfig get() {
        return module.getDeviceConfigProvider(context.get());
    }
}
