// Stand-in for React Native's com.facebook.react.bridge.JavaScriptModule (React Native host not available here):
// marker of interfaces whose calls go to the JS layer.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
