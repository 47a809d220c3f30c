// Stand-in for React Native's com.facebook.react.bridge.UiThreadUtil (React Native host not available here).
package com.facebook.react.bridge;

import android.os.Looper;

public class UiThreadUtil {
    public static boolean isOnUiThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void assertOnUiThread() {
        if (!isOnUiThread())
            throw new AssertionError("Expected to run on UI thread!");
    }
}
