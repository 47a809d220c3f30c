/*
 * Keeps the callback and bundle of the ongoing states in static fields, shared by every instance,
 * until referral data arrives through onAppsflyerDataReceived.
 */
package com.bralanor.nae.NativeAttributionModule.Attribution.state;

import android.content.Context;
import android.os.Bundle;

public class AttributionOngoingStateProcessor implements IAttributionStateProcessor {
    private static Callback callback = null;
    private static Bundle data = null;

    /**
     * Delivers once: a null referral becomes an empty string, and clearing both fields makes later
     * calls do nothing until process stores new ones.
     */
    public static void onAppsflyerDataReceived(String referralData) {
        if (callback != null) {
            if (referralData == null) referralData = "";
            data.putString("appsflyerReferralData", referralData);
            callback.onMovedToState(AttributionState.STATE_APPSFLYER_ATTRIBUTION_RETRIEVED, data);
            callback = null;
            data = null;
        }
    }

    @Override
    public void process(Context context, Bundle data, Callback callback) {
        AttributionOngoingStateProcessor.callback = callback;
        AttributionOngoingStateProcessor.data = data;
    }
}
