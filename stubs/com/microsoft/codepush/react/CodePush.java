// Stand-in for CodePush (react-native-code-push, not served): no update server; the bundle is the one packaged in
// the app's assets.
package com.microsoft.codepush.react;

import android.content.Context;
import com.facebook.react.ReactPackage;

public class CodePush implements ReactPackage {
    private static CodePush currentInstance;

    public CodePush(Context context) {
        currentInstance = this;
    }

    public static String getJSBundleFile(String assetsBundleFileName) {
        if (currentInstance == null)
            throw new CodePushNotInitializedException("A CodePush instance has not been created yet.");
        return "assets://" + assetsBundleFileName;
    }
}
