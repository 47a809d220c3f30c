// Stand-in for Xiaomi's GetApps install-referrer library (com.miui.referrer, not served here; a store service that the AppsFlyer SDK calls):
// there is no GetApps store here, so a connection answers "feature not supported" and is never ready.
package com.miui.referrer.api;

import android.content.Context;

public class GetAppsReferrerClient {
    /** Response code given to the listener: the store service is not available on this device. */
    public static final int FEATURE_NOT_SUPPORTED = 2;
    public static final Companion Companion = new Companion();

    public void startConnection(GetAppsReferrerStateListener listener) {
        listener.onGetAppsReferrerSetupFinished(FEATURE_NOT_SUPPORTED);
    }

    public boolean isReady() {
        return false;
    }

    public GetAppsReferrerDetails getInstallReferrer() {
        throw new IllegalStateException("GetApps referrer service not connected");
    }

    public void endConnection() {
    }

    public static final class Companion {
        public Builder newBuilder(Context context) {
            return new Builder();
        }
    }

    public static final class Builder {
        public GetAppsReferrerClient build() {
            return new GetAppsReferrerClient();
        }
    }
}
