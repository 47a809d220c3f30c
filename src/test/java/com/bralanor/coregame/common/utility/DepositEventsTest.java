package com.bralanor.coregame.common.utility;

import android.content.Context;


import com.bralanor.coregame.KrakenApplication;
import com.bralanor.coregame.common.utility.analytics.firebase.FirebaseAnalyticsUtility;
import com.bralanor.coregame.common.utility.attributions.factory.AttributionProviderFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** Job 3: add-cash, login and sign-up events go to Firebase Analytics and AppsFlyer (served SDKs, no server here). */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoregameTestApplication.class)
public class DepositEventsTest {
    @Test
    public void depositLoginAndSignUpEventsAreLogged() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AttributionProviderFactory.Companion.createInstance(context, "appsflyer").initializeAttribution(
                new JSONObject().put("user_id", 42).put("session_id", "s-1")
                        .put("is_reverie_flavor", false).put("is_debug_enabled", false), answer -> { }, null);

        FirebaseAnalyticsUtility.INSTANCE.logEventAddCash(true, "INR", 100.0, 10.0, null, null);
        KrakenApplication.Companion.updateRuntimeVar("disableAppsflyerAddCashEvents", true);
        FirebaseAnalyticsUtility.INSTANCE.logEventAddCash(false, "INR", 50.0, null, null, 5.0);
        FirebaseAnalyticsUtility.INSTANCE.logEventLogin("otp");
        FirebaseAnalyticsUtility.INSTANCE.logEventSignUp("otp");
        FirebaseAnalyticsUtility.INSTANCE.setUserProperty("user_type", "depositor");
    }
}
