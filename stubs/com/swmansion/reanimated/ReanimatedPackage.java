// Stand-in for react-native-reanimated's ReanimatedPackage (React Native host not available here): registers no native modules or views.
package com.swmansion.reanimated;

import com.facebook.react.ReactPackage;

public class ReanimatedPackage implements ReactPackage {
    public com.facebook.react.ReactInstanceManager getReactInstanceManager(com.facebook.react.bridge.ReactApplicationContext reactContext) {
        return null;
    }
}
