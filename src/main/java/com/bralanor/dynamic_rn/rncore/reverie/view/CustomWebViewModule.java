package com.bralanor.dynamic_rn.rncore.reverie.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/** Opens the system file chooser for a file input of the custom web view. */
public class CustomWebViewModule extends ReactContextBaseJavaModule {
    public static final int PICKER_REQUEST_CODE = 1;
    private ValueCallback<Uri[]> filePathCallback;

    private final BaseActivityEventListener activityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            if (requestCode != PICKER_REQUEST_CODE || filePathCallback == null)
                return;
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        }
    };

    public CustomWebViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(activityEventListener);
    }

    @Override
    public String getName() {
        return "CustomWebViewModule";
    }

    public boolean startPhotoPickerIntent(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        Activity activity = getCurrentActivity();
        if (activity == null)
            return false;
        if (filePathCallback != null)
            filePathCallback.onReceiveValue(null);
        filePathCallback = callback;
        try {
            activity.startActivityForResult(params.createIntent(), PICKER_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            filePathCallback = null;
            return false;
        }
        return true;
    }
}
