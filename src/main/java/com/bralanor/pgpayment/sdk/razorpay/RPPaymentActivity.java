/*
 * Receives a merchant key and checkout JSON through intent extras, runs the checkout and finishes
 * with one result. onCreate loads the layout, calls extractData, and starts the checkout only if
 * no failure cleared the startCheckout flag. The Razorpay listener turns each success or error
 * into an RPPaymentActivityResult. On every exit path that builds a result, returnPaymentResult
 * serializes it to JSON under KEY_RP_PAYMENT_RESULT and finishes. onActivityResult forwards
 * results to the Razorpay client, and onDestroy detaches the WebView.
 */
package com.bralanor.pgpayment.sdk.razorpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralanor.pgpayment.R;
import com.bralanor.pgpayment.model.razorpay.RPPaymentActivityResult;
import com.bralanor.pgpayment.util.PaymentUtils;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.razorpay.Razorpay;
import com.razorpay.RazorpayWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

/*Runs the Razorpay checkout in a hidden WebView and returns the payment result, serialized as JSON,
 in the activity result*/
public class RPPaymentActivity extends AppCompatActivity {

    /**
     * True at construction and cleared by returnFailure or by startCheckout itself, so onCreate
     * never starts the checkout after returnFailure has run.
     */
    public boolean startCheckout = true;
    /**
     * Maps callbacks to results: on error the int code becomes a string (for example 2 gives "2")
     * and the message becomes the description; on success the first argument is stored as the
     * payment id, and description and errorCode stay null.
     */
    public PaymentResultWithDataListener paymentResultWithDataListener = new PaymentResultWithDataListener() {
        @Override
        public void onPaymentError(int errorCode, String s, PaymentData data) {
            returnPaymentResult(new RPPaymentActivityResult(false, data.getOrderId(),data.getPaymentId() ,data.getSignature(),s, ""+errorCode,data.getData().toString()));
        }

        @Override
        public void onPaymentSuccess(String s, PaymentData data) {
            returnPaymentResult(new RPPaymentActivityResult(true, data.getOrderId(), s, data.getSignature(),null,null, data.getData().toString()));
        }
    };
    private final String TAG = "RPPaymentActivity";
    public static final int REQUEST_CODE = 112;
    private Razorpay razorpay;
    private WebView webView;
    private JSONObject checkoutData;
    private String merchantKey;

    private void extractData() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            // Both keys must be present before either is read; a JSON parse failure or an empty
            // key finishes the activity through returnFailure.
            if (data.containsKey("KEY_MERCHANT_KEY") && data.containsKey("KEY_CHECKOUT_DATA")) {
                String checkOutData = data.getString("KEY_CHECKOUT_DATA");
                try {
                    checkoutData = new JSONObject(checkOutData);
                } catch (JSONException e) {
                    e.printStackTrace();
                    String errorMsg = "Json Exception on parsing checkout data - " + e.getMessage();
                    returnFailure(errorMsg);

                }
                merchantKey = data.getString("KEY_MERCHANT_KEY");
                if (TextUtils.isEmpty(merchantKey)) {
                    String errorMsg = "Empty Merchant Key Passed";
                    returnFailure(errorMsg);
                }
            }
        }
    }

    private void returnFailure(String defaultErrorMsg) {
        startCheckout = false;
        RPPaymentActivityResult result = new RPPaymentActivityResult(false, null,  null, null, defaultErrorMsg, null,null);
        returnPaymentResult(result);
    }

    /**
     * Always sets RESULT_OK, even for failures, so callers must read isSuccess from the JSON
     * rather than rely on the result code.
     */
    private void returnPaymentResult(RPPaymentActivityResult result) {
        Bundle args = new Bundle();
        Gson gson = new Gson();
        String responseResult = gson.toJson(result);
        args.putString("KEY_RP_PAYMENT_RESULT", responseResult);
        Intent intent = new Intent();
        intent.putExtras(args);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void startCheckout() {
        startCheckout = false;
        razorpay = new Razorpay(this, merchantKey);
        webView = findViewById(R.id.wvRazorpay);
        RazorpayWebViewClient webViewClient = new RazorpayWebViewClient(razorpay) {
            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                Log.d(TAG, "onRenderProcessGone");
                PaymentUtils.INSTANCE.removeWebViewFromParent(view);
                return true;
            }
        };
        webView.setWebViewClient(webViewClient);
        razorpay.setWebView(webView);
        razorpay.setWebviewClient(webViewClient);
        // INVISIBLE hides the WebView but keeps its layout space.
        webView.setVisibility(View.INVISIBLE);
        try {
            razorpay.submit(checkoutData, paymentResultWithDataListener);
        } catch (final Exception e) {
            e.printStackTrace();
            returnFailure("Exception on performing RP checkout - " + e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // razorpay is null until startCheckout runs, so results arriving earlier go only to the
        // superclass.
        if(razorpay!=null) {
            razorpay.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The default behaviour can finish the activity without setResult having been called, in
        // which case the caller receives RESULT_CANCELED and no payment JSON.
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rppayment);
        extractData();
        if (startCheckout) {
            startCheckout();
        }
    }

    @Override
    public void onDestroy() {
        PaymentUtils.INSTANCE.removeWebViewFromParent(webView);
        super.onDestroy();
    }

}
