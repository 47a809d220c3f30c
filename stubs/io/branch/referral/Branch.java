// Stand-in for the Branch attribution SDK's io.branch.referral.Branch (the service is not served here): no link is
// ever resolved; every session start answers the listener, on the main thread, with a "not reachable" BranchError.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Branch {

    /** Error code reported when the Branch service cannot be reached. */
    public static final int ERR_SERVICE_NOT_REACHABLE = -113;

    private static Branch instance;

    private final Context context;
    private final TrackingController trackingController = new TrackingController();
    private String identity;

    private Branch(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null)
            instance = new Branch(context);
        return instance;
    }

    public static synchronized Branch getInstance(Context context) {
        return getAutoInstance(context);
    }

    public static synchronized Branch getInstance() {
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }

    public TrackingController getTrackingController() {
        return trackingController;
    }

    public boolean initSession(BranchReferralInitListener listener) {
        return initSession(listener, null, null);
    }

    public boolean initSession(final BranchReferralInitListener listener, Uri data, Activity activity) {
        if (listener == null)
            return false;
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onInitFinished(new JSONObject(), new BranchError("Branch service not reachable", ERR_SERVICE_NOT_REACHABLE)));
        return true;
    }

    public void userCompletedAction(String action, JSONObject metadata) {
    }

    public void setIdentity(String userIdentity) {
        this.identity = userIdentity;
    }

    public void clearPendingRequests() {
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }
}
