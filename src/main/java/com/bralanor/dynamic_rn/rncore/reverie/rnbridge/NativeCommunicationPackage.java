/*
 * Registers a single native module with React Native, an RNCommunicationModule built on the
 * supplied context, and no view managers.
 */
package com.bralanor.dynamic_rn.rncore.reverie.rnbridge;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.facebook.react.ReactPackage;

public class NativeCommunicationPackage implements ReactPackage {
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<NativeModule> createNativeModules(
            ReactApplicationContext reactContext) {
        // A new list and module are built on every call, so each call returns its own instance
        // bound to the context passed in.
        List<NativeModule> modules = new ArrayList<>();

        modules.add(new RNCommunicationModule(reactContext));
        return modules;
    }

}
