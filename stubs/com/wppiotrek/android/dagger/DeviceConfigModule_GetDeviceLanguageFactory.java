// Stand-in for the Dagger factory of the private wppiotrek Android library (not served).
package com.wppiotrek.android.dagger;

public final class DeviceConfigModule_GetDeviceLanguageFactory {
    private DeviceConfigModule_GetDeviceLanguageFactory() {
    }

    public static String getDeviceLanguage(DeviceConfigModule module) {
        return module.getDeviceLanguage();
    }
}
