/*
 * Bridge object exposed to a WebView's JavaScript. Script calls close the demo overlay, open a
 * game layer in the Cocos2d-x engine, or forward analytics strings. @JavascriptInterface methods
 * run on a WebView background thread, so the engine call is posted to the GL thread instead.
 */
package bralanor.utils;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.Date;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class DemoInterface {
    private final Activity activity;

    private final WebView webView;

    public DemoInterface(Activity mContext,WebView webV) {
        activity=mContext;
        webView=webV;
    }


    @JavascriptInterface
    public void closeDemo() {
        // Sends a "gtm.click" event named close_demo for the /interactivedemo path, with the
        // current epoch time in milliseconds as a decimal string.
        NewAnalytics.getInstance(AppActivity.app).sendNewAnalytics(NewAnalytics.getInstance(AppActivity.app).getStringifyJson("gtm.click",null,null,null,null,"close_demo",null,null,
                ""+new Date().getTime(),"/interactivedemo"));
        AppActivity appActivity = (AppActivity) activity;
        AppActivity.closeOverlay(webView);

    }

    @JavascriptInterface
    public void openGameLayer(final int playerType) {
        Log.v("Player:",  "Player:" + playerType);

        // The overlay is closed first, whether or not the app instance exists.
        AppActivity.closeOverlay(webView);

        // Without the static app instance there is no GL thread to post to, so no layer is opened.
        if (null != AppActivity.app) {
            AppActivity.app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Passes the number as a quoted string: a playerType of 2 evaluates
                        // CommonUtility.openLayer('2').
                        Cocos2dxJavascriptJavaBridge.evalStringWrapper("CommonUtility.openLayer('" + playerType + "')");

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                }
            });
        }


    }

    @JavascriptInterface
    public void sendAnalytics(String data) {
        // Forwards the string unchanged; its format is set by the page's script.
        NewAnalytics.getInstance(AppActivity.app).sendNewAnalytics(data);
    }
}
