// Stand-in for the Paytm All-in-One SDK's com.paytm.pgsdk.TransactionManager (not on Maven Central). The
// SDK's web payment flow is not available here: startTransaction answers someUIErrorOccurred and never
// reports a payment as made. The version helpers read the installed Paytm app's version.
package com.paytm.pgsdk;

import android.app.Activity;
import android.content.Context;
import app.paytm.web.PaymentCallback;

public class TransactionManager {
    static final String PAYTM_PACKAGE = "net.one97.paytm";
    private final PaytmOrder paytmOrder;
    private final PaymentCallback callback;

    public TransactionManager(PaytmOrder paytmOrder, PaymentCallback callback) {
        this.paytmOrder = paytmOrder;
        this.callback = callback;
    }

    public PaytmOrder getPaytmOrder() {
        return paytmOrder;
    }

    public void startTransaction(Activity activity) {
        callback.someUIErrorOccurred("Paytm payments are not available");
    }

    /** The installed Paytm app's versionName, or null when it is not installed. */
    public static String getPaytmVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(PAYTM_PACKAGE, 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /** Compares dotted versions part by part; a null version counts as the lowest. */
    public static int versionCompare(String first, String second) {
        if (first == null || second == null) {
            return first == null ? (second == null ? 0 : -1) : 1;
        }
        String[] a = first.split("\\.");
        String[] b = second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
