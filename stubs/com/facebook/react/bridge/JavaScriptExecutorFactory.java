// Stand-in for React Native's com.facebook.react.bridge.JavaScriptExecutorFactory (React Native host not available here): no JS engine here.
package com.facebook.react.bridge;

public interface JavaScriptExecutorFactory {
}
