// Stand-in for React Native's com.facebook.react.ReactInstanceManager (React Native host not available here): no JS
// engine; it owns one ReactApplicationContext for the application and passes the host activity to it. As in RN,
// build() needs a JS bundle (file or loader) unless dev support is on.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {

    private final ReactApplicationContext reactContext;

    private final List<ReactPackage> packages;
    private final String jsBundleFile;
    private DefaultHardwareBackBtnHandler backBtnHandler;

    private ReactInstanceManager(Builder builder) {
        reactContext = new ReactApplicationContext(builder.application);
        packages = builder.packages;
        jsBundleFile = builder.jsBundleFile;
    }

    public List<ReactPackage> getPackages() {
        return packages;
    }

    public String getJSBundleFile() {
        return jsBundleFile;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        backBtnHandler = defaultBackButtonImpl;
        onHostResume(activity);
    }

    public void onHostPause(Activity activity) {
    }

    public void onHostDestroy(Activity activity) {
    }

    /** No JS engine to hand the press to: the default back handling runs. */
    public void onBackPressed() {
        if (backBtnHandler != null)
            backBtnHandler.invokeDefaultOnBackPressed();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        reactContext.onActivityResult(activity, requestCode, resultCode, data);
    }

    public static Builder builder() {
        return new Builder();
    }

    public ReactContext getCurrentReactContext() {
        return reactContext;
    }

    public void onHostResume(Activity activity) {
        reactContext.onHostResume(activity);
    }

    public static class Builder {
        private Application application;
        private final List<ReactPackage> packages = new ArrayList<>();
        private String jsBundleFile;
        private boolean useDeveloperSupport;
        private boolean hasBundleLoader;

        public Builder addPackage(ReactPackage reactPackage) {
            packages.add(reactPackage);
            return this;
        }

        public Builder setCurrentActivity(Activity activity) {
            return this;
        }

        public Builder setUseDeveloperSupport(boolean useDeveloperSupport) {
            this.useDeveloperSupport = useDeveloperSupport;
            return this;
        }

        public Builder setInitialLifecycleState(LifecycleState state) {
            return this;
        }

        public Builder setJavaScriptExecutorFactory(JavaScriptExecutorFactory factory) {
            return this;
        }

        public Builder setJSBundleFile(String jsBundleFile) {
            this.jsBundleFile = jsBundleFile;
            return this;
        }

        public Builder setJSBundleLoader(JSBundleLoader loader) {
            hasBundleLoader = loader != null;
            return this;
        }

        public Builder setJSMainModulePath(String jsMainModulePath) {
            return this;
        }

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public ReactInstanceManager build() {
            if (!useDeveloperSupport && jsBundleFile == null && !hasBundleLoader)
                throw new AssertionError("JS Bundle File or Asset URL has to be provided when dev support is disabled");
            return new ReactInstanceManager(this);
        }
    }
}
