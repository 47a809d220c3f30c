// Stand-in for React Native's com.facebook.react.modules.core.DefaultHardwareBackBtnHandler (React Native host not available here).
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
