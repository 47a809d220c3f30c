// Stand-in for React Native's com.facebook.react.bridge.ReactContext (React Native host not available here):
// holds the current activity (onHostResume), passes the host activity's results to the modules' listeners and
// hands out JS modules; each call made on a JS module (e.g. RCTDeviceEventEmitter.emit) is recorded in getJSCalls()
// instead of reaching a JS engine.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {

    private WeakReference<Activity> currentActivity;
    private final List<List<Object>> jsCalls = Collections.synchronizedList(new ArrayList<List<Object>>());
    private final List<BaseActivityEventListener> activityEventListeners = new CopyOnWriteArrayList<>();

    public ReactContext(Context base) {
        super(base);
    }

    public void onHostResume(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public void addActivityEventListener(BaseActivityEventListener listener) {
        activityEventListeners.add(listener);
    }

    /** As React Native does: the host activity's result goes to every listener a module added. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (BaseActivityEventListener listener : activityEventListeners)
            listener.onActivityResult(activity, requestCode, resultCode, data);
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    /** Each entry: module simple name, method name, then the arguments. */
    public List<List<Object>> getJSCalls() {
        return jsCalls;
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class)
                        return method.invoke(this, args);
                    List<Object> call = new ArrayList<>();
                    call.add(jsInterface.getSimpleName());
                    call.add(method.getName());
                    if (args != null)
                        call.addAll(Arrays.asList(args));
                    jsCalls.add(call);
                    return null;
                });
    }
}
