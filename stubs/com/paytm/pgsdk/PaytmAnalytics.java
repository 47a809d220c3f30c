// Stand-in for the Paytm All-in-One SDK's analytics logger (not on Maven Central): writes events to logcat.
package com.paytm.pgsdk;

import android.util.Log;

public final class PaytmAnalytics {
    private static final String TAG = "PaytmAnalytics";
    private static final PaytmAnalytics INSTANCE = new PaytmAnalytics();

    public static PaytmAnalytics getInstance() {
        return INSTANCE;
    }

    public void sendEvent(String category, String action, String label, String value) {
        Log.d(TAG, category + " " + action + " " + label + " " + value);
    }

    public void logEvent(String category, String action, String key, String value) {
        Log.d(TAG, category + " " + action + " " + key + "=" + value);
    }

    public void log(String tag, String message) {
        Log.d(TAG, tag + ": " + message);
    }

    public String getOrderParams(PaytmOrder order) {
        return String.valueOf(order.getRequestParamMap());
    }
}
