// Stand-in for Juspay HyperSDK's in.juspay.services.HyperServices (in.juspay:hypersdk is not on Maven
// Central). The SDK cannot run here: it never becomes initialised and processes no payment, so it never
// reports a payment as made. A test plays the SDK's answer from test code (RxBusJuspay).
package in.juspay.services;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import in.juspay.hypersdk.core.JuspayServices;
import in.juspay.hypersdk.ui.HyperPaymentsCallbackAdapter;

import org.json.JSONObject;

public class HyperServices {
    private static final String TAG = "HyperServices";
    // read by reflection (JuspayManager swaps the WebViewClient of its DynamicUI)
    private final JuspayServices juspayServices = new JuspayServices();

    public HyperServices(Context context) {
    }

    public static void preFetch(Context context, JSONObject params) {
        Log.w(TAG, "preFetch: Juspay HyperSDK is not available here");
    }

    public void initiate(JSONObject params, HyperPaymentsCallbackAdapter callback) {
        Log.w(TAG, "initiate: Juspay HyperSDK is not available here");
    }

    public boolean isInitialised() {
        return false;
    }

    public void process(FragmentActivity activity, JSONObject params) {
        Log.w(TAG, "process: Juspay HyperSDK is not available here");
    }

    public boolean onBackPressed() {
        return false;
    }

    public void resetActivity(FragmentActivity activity) {
    }

    public void terminate() {
    }
}
