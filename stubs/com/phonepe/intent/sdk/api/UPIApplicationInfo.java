// Stand-in for the UPI app entry that PhonePe's Intent SDK (not on Maven Central) lists in getUpiApps.
package com.phonepe.intent.sdk.api;

public class UPIApplicationInfo {
    private final String applicationName;
    private final String packageName;

    public UPIApplicationInfo(String applicationName, String packageName) {
        this.applicationName = applicationName;
        this.packageName = packageName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getPackageName() {
        return packageName;
    }
}
