// Stand-in for React Native's com.facebook.react.bridge.JSBundleLoader (React Native host not available here): nothing
// loads the bundle.
package com.facebook.react.bridge;

public class JSBundleLoader {
    public static JSBundleLoader createFileLoader(String fileName) {
        return new JSBundleLoader();
    }
}
