// Stand-in for React Native's com.facebook.react.ReactInstanceManager (React Native host not available here): no JS
// engine; it owns one ReactApplicationContext for the application and passes the host activity to it.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

public class ReactInstanceManager {

    private final ReactApplicationContext reactContext;

    private ReactInstanceManager(Application application) {
        reactContext = new ReactApplicationContext(application);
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

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public ReactInstanceManager build() {
            return new ReactInstanceManager(application);
        }
    }
}
