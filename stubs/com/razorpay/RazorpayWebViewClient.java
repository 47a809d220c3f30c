// Stand-in for com.razorpay.RazorpayWebViewClient of Razorpay's custom-UI SDK (com.razorpay:customui,
// not served on Maven Central): the WebViewClient the checkout page runs in; it adds nothing here.
package com.razorpay;

import android.webkit.WebViewClient;

public class RazorpayWebViewClient extends WebViewClient {
    public RazorpayWebViewClient(Razorpay razorpay) {
    }
}
