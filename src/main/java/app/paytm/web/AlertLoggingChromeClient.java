/*
 * Logs the page URL of each JavaScript alert, then leaves the alert to default WebChromeClient
 * handling.
 */
package app.paytm.web;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Logs JavaScript alerts raised in the webview.
 */
public final class AlertLoggingChromeClient extends WebChromeClient
{

    @Override
    public final boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {
        // Only the URL is logged, not the alert message.
        DebugLog.log("JavaScript Alert " + url);
        return super.onJsAlert(view, url, message, result);
    }


}
