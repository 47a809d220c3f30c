package com.bralanor.dynamic_rn.rncore.reverie.view;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/** Registers the "RCTCustomWebView" view manager and the module that picks files for it. */
public class CustomWebViewPackage implements ReactPackage {
    private CustomWebViewModule module;

    public CustomWebViewModule getModule() {
        return module;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        module = new CustomWebViewModule(reactContext);
        return Collections.singletonList(module);
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        CustomWebViewManager manager = new CustomWebViewManager();
        manager.setPackage(this);
        return Collections.singletonList(manager);
    }
}
