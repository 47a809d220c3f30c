// Stand-in for React Native's com.facebook.react.bridge.BaseActivityEventListener (React Native host not available
// here): a listener a native module adds to its ReactContext to get the host activity's results.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

public class BaseActivityEventListener {

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
