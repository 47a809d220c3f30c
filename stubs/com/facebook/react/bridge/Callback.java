// Stand-in for React Native's com.facebook.react.bridge.Callback (React Native host not available here):
// a JS callback handed to a @ReactMethod.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
