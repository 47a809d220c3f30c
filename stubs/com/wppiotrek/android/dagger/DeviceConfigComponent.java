// Stand-in for the private wppiotrek Android library (not served): component part giving device data.
package com.wppiotrek.android.dagger;

import com.wppiotrek.android.DeviceConfig;

public interface DeviceConfigComponent {
    DeviceConfig getDeviceConfigProvider();

    String getDeviceLanguage();

    String getUniqueAppId();
}
