/*
 * Runs a payment inside a WebView. startPayment installs a client that turns page-load failures
 * into failure results, registers the JavaScript bridge, and loads an HTML form built from a raw
 * template and the caller's parameters. Results reach onResponseReceived either from the page
 * through the bridge or from the error callbacks. They are then routed on the UI thread to the
 * listener according to their txStatus value. The webview, listener and activity fields are shared
 * by all these steps, so startPayment must run before any response arrives.
 */
package com.cashfree.pg_sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Xml;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import debug.DebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class CFUPISDK implements CFResponseReceiver {
    
    private static final Object VERSION_NAME = "versionName";
    private static final String KEY_STAGE = "stage";
    private static final String HIDE_HEADER = "hideHeader";
    private static final String HIDE_HEADER_TRUE = "1";
    private static final String FB = "_fb";
    private static final String TAG = "CFPGWebView";
    private static final String CF_PAYMENT_JS_INTERFACE = "PaymentJSInterface";
    private static final String TX_STATUS = "txStatus";
    private static final String APP_VERSION = "appVersion";
    private static final String STAGE_PROD = "PROD";

    private CFPaymentResult paymentResultListener;

    private WebView webview;
    
    private Activity activity;
    
    public CFUPISDK(Activity appCompatActivity) {
        activity = appCompatActivity;
    }

    /**
     * The bridge is registered before the form loads because a WebView exposes added interfaces
     * only to pages loaded afterwards.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void startPayment(WebView webview, Map<String, String> params, CFPaymentResult paymentResultListener) {
        this.webview = webview;
        init();
        this.paymentResultListener = paymentResultListener;

        this.webview.getSettings().setJavaScriptEnabled(true);
        this.webview.getSettings().setDomStorageEnabled(true);
        this.webview.addJavascriptInterface(new CFPaymentInterface(this), CF_PAYMENT_JS_INTERFACE);
        loadWebView(params);
    }

    /**
     * Builds the map used for local errors: txStatus FAILED makes onResponseReceived route it to
     * onFailure, and the reason goes under txMsg.
     */
    private Map<String, String> getFailureParams(String reason) {
        Map<String, String> params = new HashMap<>();
        params.put(TX_STATUS, "FAILED");
        params.put("txMsg", reason);
        return params;
    }

    private void init() {
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only failures of the main page are reported; errors for subresources such as
                // images or scripts are ignored.
                if (request.isForMainFrame())
                    onResponseReceived(getFailureParams("RECEIVE_ERROR"));
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (request.isForMainFrame())
                    onResponseReceived(getFailureParams("HTTP_ERROR"));
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Unlike the other two error callbacks, SSL errors are reported for any frame; the
                // default handler call cancels the load.
                onResponseReceived(getFailureParams("SSL_ERROR"));
            }
        });
    }

    /**
     * Any stage other than exactly PROD, including a missing (null) one, selects the test endpoint
     * resource.
     */
    private String getCFUrl(String keyStage) {
        return STAGE_PROD.equals(keyStage) ? webview.getContext().getText(R.string.endpoint_prod).toString() :
                webview.getContext().getText(R.string.endpoint_test).toString();
    }

    private void loadWebView(Map<String, String> params) {
        String paymentForm = generateForm(params, getCFUrl(params.get(KEY_STAGE)));
        // The form is loaded as inline HTML with empty base and history URLs, so the endpoint
        // reaches the page only through the template's first format slot.
        webview.loadDataWithBaseURL("", paymentForm, "text/html", Xml.Encoding.UTF_8.name(), "");
    }

    private String generateForm(Map<String, String> params, String url) {
        InputStream inputStream = webview.getResources().openRawResource(R.raw.cashfree_pay_form);
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));

        StringBuilder htmlBuilder = new StringBuilder();
        String line;

        // Lines are joined without newlines, and a read error is swallowed, leaving whatever was
        // read so far as the template.
        try {
            while ((line = in.readLine()) != null) {
                htmlBuilder.append(line);
            }
        } catch (IOException ignore) {
        } finally {
            try {
                in.close();
            } catch (IOException ignore) { }
        }

        StringBuilder paramValues = new StringBuilder();

        // Keys starting with _fb are left out of the form. Every other key and value is
        // HTML-encoded into a hidden input, and a null value becomes the text null.
        for (String key : params.keySet()) {
            if (key.startsWith(FB)) { 
                continue;
            }
            // escape so that parameter text cannot break out of the attribute
            paramValues.append(String.format("<input type=\"hidden\" name=\"%s\" value=\"%s\"/>",
                    TextUtils.htmlEncode(key), TextUtils.htmlEncode(String.valueOf(params.get(key)))));
        }

        // ask the page to hide its header
        paramValues.append(String.format("<input type=\"hidden\" name=\"%s\" value=\"%s\"/>", HIDE_HEADER, HIDE_HEADER_TRUE));
        paramValues.append(String.format("<input type=\"hidden\" name=\"%s\" value=\"%s\"/>", APP_VERSION, VERSION_NAME));

        // The template is a format string: its first %s receives the endpoint and its second the
        // hidden inputs, so any literal percent sign in it must be written as %%.
        String paymentForm = String.format(htmlBuilder.toString(), url, paramValues.toString());
        DebugLog.log("Form ", paymentForm, TAG);
        return paymentForm;
    }

    @Override
    public void onResponseReceived(Map<String, String> returnedParams) {
        // Bridge calls arrive on a WebView background thread, so the WebView and listener work is
        // moved onto the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webview.loadUrl("");
                // A map without txStatus reaches no listener method. SUCCESS and FLAGGED count as
                // success, CANCELLED and USER_DROPPED as cancelled, FAILURE and FAILED as failure,
                // and any other status as pending.
                if (returnedParams.containsKey(TX_STATUS)) {
                    switch (returnedParams.get(TX_STATUS)) {
                        case "SUCCESS":
                        case "FLAGGED":
                            paymentResultListener.onSuccess(returnedParams);
                            break;
                        case "CANCELLED":
                        case "USER_DROPPED":
                            paymentResultListener.onCancelled(returnedParams);
                            break;
                        case "FAILURE":
                        case "FAILED":
                            paymentResultListener.onFailure(returnedParams);
                            break;
                        default:
                            paymentResultListener.onPendingPayment(returnedParams);

                    }
                }
            }
        });
    }

    public void cancelPayment() {
        // Acts only once a page URL is loaded, by calling the page's upiCancel function.
        if (webview != null && webview.getUrl() != null && !webview.getUrl().isEmpty()) {
            webview.evaluateJavascript("upiCancel();", null);
        }
    }
}
