// Stand-in for Juspay HyperSDK's in.juspay.hypersdk.mystique.DUIWebViewClient (not on Maven Central): the
// WebViewClient of the SDK's pages.
package in.juspay.hypersdk.mystique;

import android.webkit.WebViewClient;

public class DUIWebViewClient extends WebViewClient {
}
