// Stand-in for Juspay's in.juspay.godel.ui.JuspayBrowserFragment (Juspay godel payment SDK, not served): a plain
// in-app browser for the bank's payment page (argument "url", POSTed "postData" if given). It has no OTP reading and
// never reports a payment result itself; back goes back in the page history, else cancels the transaction.
package in.juspay.godel.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import in.juspay.godel.ui.dialog.JuspayBrandingV2;

public class JuspayBrowserFragment extends Fragment {

    private JuspayWebView webView;
    private JuspayBrandingV2 brandingInterface;
    private JuspayBackButtonCallback backButtonCallback;
    private JuspayWebviewCallback webviewCallback;

    public interface JuspayWebviewCallback {
        void webviewReady();
    }

    public abstract static class JuspayBackButtonCallback {
        public abstract void transactionCancelled();

        public void onReceivedError(int errorCode, String url) {
        }
    }

    /** Warms up the SDK's connection; the stand-in has nothing to open. */
    public static void openJuspayConnection(Context context) {
    }

    public void setupBrandingInterface(JuspayBrandingV2 brandingInterface) {
        this.brandingInterface = brandingInterface;
    }

    public void setupJuspayBackButtonCallbackInterface(JuspayBackButtonCallback callback) {
        this.backButtonCallback = callback;
    }

    public void setupJuspayWebviewCallbackInterface(JuspayWebviewCallback callback) {
        this.webviewCallback = callback;
    }

    public JuspayWebView getWebView() {
        return webView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new JuspayWebView(requireContext());
        if (webviewCallback != null)
            webviewCallback.webviewReady();
        Bundle args = getArguments();
        String url = args == null ? null : args.getString("url");
        if (url != null) {
            String postData = args.getString("postData");
            if (postData != null)
                webView.postUrl(url, postData.getBytes());
            else
                webView.loadUrl(url);
        }
        return webView;
    }

    /** Back in the page history if there is one, else the transaction is cancelled (when allowed). */
    public void juspayBackPressedHandler(boolean cancelTransaction) {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (cancelTransaction && backButtonCallback != null) {
            backButtonCallback.transactionCancelled();
        }
    }
}
