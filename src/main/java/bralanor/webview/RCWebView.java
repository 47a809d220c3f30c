package bralanor.webview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The app's WebView: JavaScript, DOM storage and images on, as its pages (add cash, KYC, terms,
 * overlays) need. Made in code with the activity and the layout it is placed in, or from XML.
 */
public class RCWebView extends WebView {

    protected ViewGroup parentLayout;

    public RCWebView(Activity activity, ViewGroup parentLayout) {
        super(activity);
        this.parentLayout = parentLayout;
        configure();
    }

    public RCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    private void configure() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }
}
