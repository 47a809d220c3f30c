package bralanor.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import bralanor.utils.NativeUtil;

/**
 * Base client of the app's web views. Requests are intercepted (interceptReq) while a page loads;
 * mailto:/tel: links go to the phone's apps; a URL listed in the config closeWebviewOnBackURLs
 * closes the web view (CloseWebview, then finishWebView, which finishes the activity unless a
 * subclass overrides it).
 */
public class RCWebViewClient extends WebViewClient {

    protected Activity activity;
    protected boolean interceptReq = false;

    public RCWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        interceptReq = true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        interceptReq = false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null)
            return false;
        if (url.startsWith("mailto:") || url.startsWith("tel:")) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }
        if (NativeUtil.isCloseWebViewURL(url)) {
            CloseWebview(view);
            return true;
        }
        return false;
    }

    protected void CloseWebview(WebView view) {
        finishWebView();
    }

    protected void finishWebView() {
        if (activity != null && !activity.isFinishing())
            activity.finish();
    }
}
