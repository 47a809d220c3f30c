// Stands in for Fabric's Crashlytics NDK kit (com.crashlytics.sdk.android:crashlytics-ndk, not served): no native crash capture.
package com.crashlytics.android.ndk;

public class CrashlyticsNdk {
}
