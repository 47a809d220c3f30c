// Stand-in for react-native-reanimated's ReanimatedPackage (React Native host not available here): registers no native modules or views.
package com.swmansion.reanimated;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import java.util.Collections;
import java.util.List;

public class ReanimatedPackage implements ReactPackage {
    public com.facebook.react.ReactInstanceManager getReactInstanceManager(ReactApplicationContext reactContext) {
        return null;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
