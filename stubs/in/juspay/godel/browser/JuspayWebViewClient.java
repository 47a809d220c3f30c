// Stand-in for Juspay's in.juspay.godel.browser.JuspayWebViewClient (Juspay godel payment SDK, not served): a plain
// WebViewClient bound to its browser fragment.
package in.juspay.godel.browser;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.juspay.godel.ui.JuspayBrowserFragment;

public class JuspayWebViewClient extends WebViewClient {

    protected final JuspayBrowserFragment browserFragment;

    public JuspayWebViewClient(WebView webView, JuspayBrowserFragment browserFragment) {
        this.browserFragment = browserFragment;
    }
}
