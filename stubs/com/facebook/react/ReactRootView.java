// Stand-in for React Native's com.facebook.react.ReactRootView (React Native host not available here): a plain view that remembers the instance
// manager and module name it was started with.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
    private ReactInstanceManager reactInstanceManager;
    private String jsModuleName;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        if (this.reactInstanceManager != null)
            throw new IllegalStateException("This root view has already been attached to a catalyst instance manager");
        this.reactInstanceManager = reactInstanceManager;
        this.jsModuleName = moduleName;
    }

    public void unmountReactApplication() {
        reactInstanceManager = null;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    public String getJSModuleName() {
        return jsModuleName;
    }
}
