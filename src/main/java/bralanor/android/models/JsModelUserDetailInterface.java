/*
 * Sends a user id from Java to the JavaScript side by queuing a call to
 * ModelNativeInterface.setUserId on the Cocos2d-x GL thread.
 */
package bralanor.android.models;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class JsModelUserDetailInterface {

    public JsModelUserDetailInterface() {

    }

    public void SetUserId(final String userId) {

        AppActivity.app.runOnGLThread(new Runnable() {


            @Override
            public void run() {
                // The id is inserted without quotes, so "42" reaches the script as the number 42.
                Cocos2dxJavascriptJavaBridge.evalStringWrapper("ModelNativeInterface.setUserId(" + userId + ")");
            }
        });
    }
}
