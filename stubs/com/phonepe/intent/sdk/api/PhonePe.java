// Stand-in for PhonePe's Intent SDK entry point com.phonepe.intent.sdk.api.PhonePe (not on Maven Central).
// Payments are not available here: getImplicitIntent always throws PhonePeInitException, so no payment is
// ever started or reported as made. getUpiApps lists the installed apps that answer upi://pay.
package com.phonepe.intent.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.phonepe.intent.sdk.api.models.PhonePeEnvironment;

import java.util.ArrayList;
import java.util.List;

public final class PhonePe {
    private static Context appContext;

    private PhonePe() {
    }

    public static void init(Context context, PhonePeEnvironment environment, String merchantId, String appId) {
        appContext = context.getApplicationContext();
    }

    public static List<UPIApplicationInfo> getUpiApps() throws PhonePeInitException {
        if (appContext == null) {
            throw new PhonePeInitException("PhonePe.init was not called");
        }
        PackageManager pm = appContext.getPackageManager();
        List<UPIApplicationInfo> apps = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), 0)) {
            apps.add(new UPIApplicationInfo(String.valueOf(info.loadLabel(pm)), info.activityInfo.packageName));
        }
        return apps;
    }

    public static Intent getImplicitIntent(Context context, TransactionRequest request, String packageName)
            throws PhonePeInitException {
        throw new PhonePeInitException("PhonePe payments are not available");
    }
}
