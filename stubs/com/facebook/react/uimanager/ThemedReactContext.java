// Stand-in for React Native's com.facebook.react.uimanager.ThemedReactContext (React Native host not available here): the context views of a
// React root are made with.
package com.facebook.react.uimanager;

import android.content.Context;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

public class ThemedReactContext extends ReactContext {
    public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
        super(base);
    }
}
