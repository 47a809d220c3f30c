// Stand-in for CodePush (react-native-code-push, not served): no update server; the bundle is the one packaged in
// the app's assets.
package com.microsoft.codepush.react;

import android.content.Context;
import com.facebook.react.ReactPackage;

public class CodePush implements ReactPackage {
    public CodePush(Context context) {
    }

    public static String getJSBundleFile(String assetsBundleFileName) {
        return "assets://" + assetsBundleFileName;
    }
}
