// Stand-in for React Native's com.facebook.react.bridge.JSBundleLoader (React Native host not available here): names the bundle file; nothing
// loads it.
package com.facebook.react.bridge;

public class JSBundleLoader {
    private final String sourceUrl;

    private JSBundleLoader(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public static JSBundleLoader createFileLoader(String fileName) {
        return new JSBundleLoader(fileName);
    }

    public String getSourceUrl() {
        return sourceUrl;
    }
}
