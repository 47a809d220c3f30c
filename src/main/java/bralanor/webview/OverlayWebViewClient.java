/*
 * Extends RCWebViewClient to classify each page URL against pattern lists from a data source, hide
 * the header, footer and banner elements of pages by injecting a script, and report load start,
 * finish, timeout and interception to a delegate. Each page start posts a timeout callback;
 * onPageFinished clears all pending callbacks, so the delegate hears of a timeout only if no
 * finish arrives within 30 seconds. Classification reads the data source's three lists on every
 * call with a non-empty URL.
 */
package bralanor.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import bralanor.utils.NativeUtil;

public class OverlayWebViewClient extends RCWebViewClient {
    private static final String LOG_TAG = OverlayWebViewClient.class.getSimpleName();
    private static final long PAGE_LOAD_TIMEOUT = 30 * 1000;
    /**
     * While no delegate is set, every load, timeout and interception event is dropped, and closing
     * falls back to the base behaviour.
     */
    private OverlayWebViewClientDelegate delegate = null;
    private OverlayWebViewClientDataSource dataSource = null;
    private Handler handler = new Handler();

    private String overlayHeader;
    private String overlayFooter;
    private String overlayBafHeader;
    private String hideAccessoriesScript;


    public OverlayWebViewClient(Activity activity) {
        super(activity);
        configure();
    }

    /**
     * The script is built once here, so later changes to the NativeUtil values do not reach an
     * existing client.
     */
    private void configure() {
        if (NativeUtil.OVERLAY_HEADER != null && !NativeUtil.OVERLAY_HEADER.isEmpty()) {
            overlayHeader = NativeUtil.OVERLAY_HEADER;
        }
        if (NativeUtil.OVERLAY_FOOTER != null && !NativeUtil.OVERLAY_FOOTER.isEmpty()) {
            overlayFooter = NativeUtil.OVERLAY_FOOTER;
        }
        if (NativeUtil.BAF_HEADER != null && !NativeUtil.BAF_HEADER.isEmpty()) {
            overlayBafHeader = NativeUtil.BAF_HEADER;
        }

        // After DOMContentLoaded, the script hides the first element with the header class and the
        // first with the footer class, and empties the first element with the banner class.
        hideAccessoriesScript = "javascript:document.addEventListener(\"DOMContentLoaded\", function(event) {" +
                "document.getElementsByClassName('" + overlayHeader + "')[0].style.display = 'none';" +
                "document.getElementsByClassName('" + overlayFooter + "')[0].style.display = 'none';" +
                "var temp = document.getElementsByClassName('" + overlayBafHeader + "');" +
                "temp[0].innerHTML='';" +
                "});";
    }

    public void setDelegate(OverlayWebViewClientDelegate delegate) {
        this.delegate = delegate;
    }

    public void setDataSource(OverlayWebViewClientDataSource dataSource) {
        this.dataSource = dataSource;
    }


    /*
     * Base RCWebViewClient
     */

    @Override
    public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (activity != null && activity.isFinishing()) {
            return;
        }
        // The script is injected on every page start whatever the URL type, while
        // shouldInterceptRequest injects it again only for types that ask for accessory removal.
        view.loadUrl(hideAccessoriesScript);
        final URLType urlType = getURLType(url);

        // Each page start posts a new runnable, and earlier ones stay pending until onPageFinished
        // removes them all.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.onPageTimedout(view, url, urlType);
                }
            }
        }, PAGE_LOAD_TIMEOUT);

        if (delegate != null) {
            delegate.onPageLoadStarted(view, url, urlType);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, String url) {
        // When the base class's interceptReq is false, no classification and no delegate callback
        // take place.
        if (!interceptReq) {
            return super.shouldInterceptRequest(view, url);
        }

        final URLType urlType = getURLType(url);
        if (urlType.shouldRemoveAccessories()) {
            // shouldInterceptRequest runs off the UI thread, so loading the script is posted to
            // the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.loadUrl(hideAccessoriesScript);
                }
            });
        }

        if (delegate != null) {
            delegate.onPageIntercepted(view, url, urlType);
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A null token removes every pending callback on this handler, including timeouts posted
        // for earlier page starts.
        handler.removeCallbacksAndMessages(null);
        URLType urlType = getURLType(url);
        if (delegate != null) {
            delegate.onPageLoadFinished(view, url, urlType);
        }
    }

    private URLType getURLType(String url) {
        if (TextUtils.isEmpty(url)) {
            return URLType.INVALID;
        }

        String[] urlPatterns = dataSource.getBackgroundURLPatternList();
        for (String pattern : urlPatterns) {
            // indexOf greater than 0 requires the pattern to start after the first character. For
            // the URL "a/lobby", the pattern "lobby" is found at index 2 and matches, while "a" is
            // found at index 0 and does not. Background patterns are tried first, then ignored
            // ones, then RC, so the first match in that order wins.
            if (!TextUtils.isEmpty(pattern) && url.indexOf(pattern) > 0) {
                return URLType.BACKGROUND;
            }
        }

        urlPatterns = dataSource.getIgnoredURLPatternList();
        for (String pattern : urlPatterns) {
            if (!TextUtils.isEmpty(pattern) && url.indexOf(pattern) > 0) {
                return URLType.IGNORE;
            }
        }
        urlPatterns = dataSource.getRCURLPatternList();
        for (String pattern : urlPatterns) {
            if (!TextUtils.isEmpty(pattern) && url.indexOf(pattern) > 0) {
                return URLType.RC;
            }
        }
        return URLType.NORMAL;
    }

    @Override
    protected void CloseWebview(WebView view) {
        // A delegate that returns true has handled the close itself, and the base close is
        // skipped.
        if (delegate != null && delegate.onCloseWebview(view)) {
            //Return
        } else {
            super.CloseWebview(view);
        }
    }

    static public enum URLType {
        INVALID(false),
        NORMAL(false),
        BACKGROUND(false),
        IGNORE(false),
        /**
         * RC is the only type for which shouldInterceptRequest injects the hiding script.
         */
        RC(true);

        private boolean shouldRemoveAccessories;

        URLType(boolean shouldRemoveAccessories) {
            this.shouldRemoveAccessories = shouldRemoveAccessories;
        }

        public boolean shouldRemoveAccessories() {
            return shouldRemoveAccessories;
        }
    }

    static public interface OverlayWebViewClientDataSource {
        public String[] getBackgroundURLPatternList();

        public String[] getIgnoredURLPatternList();

        public String[] getRCURLPatternList();
    }

    static public interface OverlayWebViewClientDelegate {
        public void onPageLoadStarted(WebView view, String url, URLType urlType);

        public void onPageLoadFinished(WebView view, String url, URLType urlType);

        public void onPageTimedout(WebView view, String url, URLType urlType);

        public void onPageIntercepted(WebView view, String url, URLType urlType);

        public boolean onCloseWebview(WebView view);
    }

}
