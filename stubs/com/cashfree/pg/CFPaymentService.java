// Stand-in for the Cashfree Android SDK's com.cashfree.pg.CFPaymentService (com.cashfree.pg:android-sdk is
// not on Maven Central). UPI app payments are not available here: upiPayment starts nothing, so no payment
// is made; its answer would come back through the host's onActivityResult (request 9919), which a test
// plays from test code. getUpiClients lists the installed apps that answer upi://pay.
package com.cashfree.pg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import java.util.List;
import java.util.Map;

public class CFPaymentService {
    private static final CFPaymentService INSTANCE = new CFPaymentService();
    private String upiClient;

    public static CFPaymentService getCFPaymentServiceInstance() {
        return INSTANCE;
    }

    public void selectUpiClient(String packageName) {
        upiClient = packageName;
    }

    public void upiPayment(Activity activity, Map<String, String> params, String token, String stage) {
        Log.w("CFPaymentService", "upiPayment: Cashfree UPI payments are not available (" + upiClient + ")");
    }

    public String[] getUpiClients(Context context) {
        List<ResolveInfo> infos = context.getPackageManager()
                .queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), 0);
        String[] packages = new String[infos.size()];
        for (int i = 0; i < packages.length; i++) {
            packages[i] = infos.get(i).activityInfo.packageName;
        }
        return packages;
    }
}
