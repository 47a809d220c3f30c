// Stand-in for Juspay's in.juspay.godel.ui.JuspayWebView (Juspay godel payment SDK, not served): a plain WebView.
package in.juspay.godel.ui;

import android.content.Context;
import android.webkit.WebView;

public class JuspayWebView extends WebView {

    public JuspayWebView(Context context) {
        super(context);
    }
}
