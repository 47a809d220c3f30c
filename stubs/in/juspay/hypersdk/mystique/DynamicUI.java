// Stand-in for the Juspay HyperSDK's DynamicUI (not on Maven Central): keeps the WebViewClient that
// JuspayManager sets on it by reflection.
package in.juspay.hypersdk.mystique;

import android.webkit.WebViewClient;

public class DynamicUI {
    private WebViewClient webViewClient;

    private void setWebViewClient(WebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }
}
