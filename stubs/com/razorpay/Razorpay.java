// Stand-in for com.razorpay.Razorpay of Razorpay's custom-UI SDK (com.razorpay:customui, not served on
// Maven Central; the served checkout AAR does not hold it). No checkout can run here: submit answers
// every payment with Checkout.NETWORK_ERROR and an empty PaymentData; it never reports a payment as made.
package com.razorpay;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.json.JSONObject;

public class Razorpay {
    public Razorpay(Activity activity, String merchantKey) {
    }

    public void setWebView(WebView webView) {
    }

    public void setWebviewClient(RazorpayWebViewClient webViewClient) {
    }

    public void submit(JSONObject checkoutData, PaymentResultWithDataListener listener) {
        listener.onPaymentError(Checkout.NETWORK_ERROR, "Razorpay checkout is not available", new PaymentData());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
