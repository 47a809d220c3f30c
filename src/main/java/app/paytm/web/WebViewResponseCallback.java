package app.paytm.web;

import android.app.Activity;

import com.paytm.pgsdk.PaytmWebView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import model.TransactionResponse;

import json.JsonConverter;

/**
 * Reports the transaction to the listener and closes the activity of the webview.
 */
public final class WebViewResponseCallback implements Callback
{

    /** the webview on which response would be applied. */
    public final PaytmWebView webView;


    /**
     * Constructor.
     *
     * @param webView webview to perform transaction.
     */
    public WebViewResponseCallback(final PaytmWebView webView)
    {
        // The webview's context must be an Activity, since both callbacks cast it in order to
        // finish it.
        this.webView = webView;
    }

    /**
     * The callback may arrive off the main thread, so notifying the listener and finishing the
     * activity are posted to the UI thread.
     */
    @Override
    public final void onFailure(final Call call, final IOException e) {
        ((Activity) webView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //This code is calling only on failure
                PaymentCallback listener = ServiceLocator.getInstance().getListener();
                // The null check lets the activity finish even when no listener is registered.
                if (listener != null) {
                    listener.onTransactionResponse(null);
                }
                ((Activity) webView.getContext()).finish();
            }
        });
    }

    @Override
    public final void onResponse(final Call call, final Response response) throws IOException {
        ((Activity) webView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PaymentCallback listener = ServiceLocator.getInstance().getListener();
                try {
                    // Only an HTTP 200 with a body is read; any other status skips parsing but
                    // still reports and finishes.
                    if (response.code() == 200 && response.body() != null) {
                        final String finalResponse = response.body().string();
                        new JsonConverter().fromJson(TransactionResponse.class, finalResponse);

                    } else if (response.body() != null) {
                        response.body().close();
                    }

                } catch (final Exception ignored) {
                    //do nothing.
                }
                // Runs whether parsing succeeded, failed or was skipped; the listener always
                // receives null when registered.
                if (listener != null) {
                    listener.onTransactionResponse(null);
                }
                ((Activity) webView.getContext()).finish();
            }
        });

    }



}
