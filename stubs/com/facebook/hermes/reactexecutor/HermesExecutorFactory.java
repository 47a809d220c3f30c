// Stand-in for React Native's com.facebook.hermes.reactexecutor.HermesExecutorFactory (React Native host not available here).
package com.facebook.hermes.reactexecutor;

import com.facebook.react.bridge.JavaScriptExecutorFactory;

public class HermesExecutorFactory implements JavaScriptExecutorFactory {
}
