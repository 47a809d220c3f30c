// Stand-in for React Native's com.facebook.react.bridge.NativeModule (React Native host not available here).
package com.facebook.react.bridge;

public interface NativeModule {
}
