/*
 * Registers the community AsyncStorage native module with React Native. createNativeModules
 * returns a one-element list holding a new AsyncStorageModule for the given context, and the
 * package adds no view managers.
 */
package app.storage;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.reactnativecommunity.asyncstorage.AsyncStorageModule;

public final class AsyncStoragePackage implements ReactPackage
{
    public AsyncStoragePackage() {
    }

    @Override
    public final java.util.List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return java.util.Arrays.<NativeModule>asList(new AsyncStorageModule(reactContext));
    }

    @Override
    public final java.util.List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return java.util.Collections.<ViewManager>emptyList();
    }
}
