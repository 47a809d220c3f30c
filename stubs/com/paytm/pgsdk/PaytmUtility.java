// Stand-in for the Paytm All-in-One SDK's utility class (not on Maven Central): is the Paytm app installed.
package com.paytm.pgsdk;

import android.content.Context;

public final class PaytmUtility {
    private PaytmUtility() {
    }

    public static boolean isPaytmAppInstalled(Context context) {
        return TransactionManager.getPaytmVersion(context) != null;
    }
}
