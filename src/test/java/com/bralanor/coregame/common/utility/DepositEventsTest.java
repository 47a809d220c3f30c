package com.bralanor.coregame.common.utility;

import static org.junit.Assert.assertEquals;

import android.content.Context;


import com.bralanor.coregame.common.utility.analytics.firebase.FirebaseAnalyticsUtility;
import com.bralanor.coregame.common.utility.attributions.factory.AttributionProviderFactory;
import com.bralanor.coregame.common.utility.zk.ZKUtil;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.LoopbackSite;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Add-cash events go to Firebase Analytics and AppsFlyer (served SDKs, no server here). */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoregameTestApplication.class)
public class DepositEventsTest {
    @Test
    public void addCashReachesAppsFlyerUnlessConfigHoldsItBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AttributionProviderFactory.Companion.createInstance(context, "appsflyer").initializeAttribution(
                new JSONObject().put("user_id", 42).put("session_id", "s-1")
                        .put("is_reverie_flavor", false).put("is_debug_enabled", true), answer -> { }, null);

        ZKUtil.INSTANCE.setZKData("{\"fantasyAppConfig\":{\"disableAppsflyerAddCashEvents\":\"true\"}}");
        FirebaseAnalyticsUtility.INSTANCE.logEventAddCash(false, "INR", 50.0, null, null, 5.0);
        ZKUtil.INSTANCE.setZKData("{\"fantasyAppConfig\":{\"disableAppsflyerAddCashEvents\":\"false\"}}");
        FirebaseAnalyticsUtility.INSTANCE.logEventAddCash(true, "INR", 100.0, 10.0, null, null);

        // AppsFlyer's debug log (is_debug_enabled) notes each event it is given, then the event's name
        List<String> tracked = LoopbackSite.waitFor(() -> {
            List<String> names = new ArrayList<>();
            int given = 0;
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                given += item.msg.startsWith("sendWithEvent from activity") ? 1 : 0;
                if (item.msg.contains("sendTrackingWithEvent: ")) {
                    names.add(item.msg.substring(item.msg.indexOf(": ") + 2));
                }
            }
            return names.isEmpty() || names.size() < given ? null : names;
        });
        assertEquals(List.of("af_purchase"), tracked);
    }
}
