package com.bralanor.coregame.common.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.bralanor.coregame.common.utility.attributions.controller.AppsFlyerUtilityController;
import com.bralanor.coregame.common.utility.attributions.controller.AttributionController;
import com.bralanor.coregame.common.utility.attributions.controller.NAEUtilityController;
import com.bralanor.coregame.common.utility.attributions.factory.AttributionProviderFactory;
import com.appsflyer.AppsFlyerProperties;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * Attribution controllers made by AttributionProviderFactory and initialised with user/session ids. The
 * controllers are one object for the JVM, so the cases run by name: the first start comes first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoregameTestApplication.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AttributionTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void appsFlyerFirstStartTakesTheUserIdOfTheConfig() throws Exception {
        AttributionController appsFlyer = AttributionProviderFactory.Companion.createInstance(context, "appsflyer");
        JSONObject config = new JSONObject().put("user_id", 7).put("session_id", "s-7")
                .put("is_reverie_flavor", false).put("is_debug_enabled", false);
        appsFlyer.initializeAttribution(config, answer -> { }, null);
        // the SDK's customer user id
        assertEquals("7", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));
    }

    @Test
    public void factoryGivesOneControllerPerProvider() {
        AttributionController appsFlyer = AttributionProviderFactory.Companion.createInstance(context, "appsflyer");
        AttributionController nae = AttributionProviderFactory.Companion.createInstance(context, "nae");
        assertTrue(appsFlyer instanceof AppsFlyerUtilityController);
        assertTrue(nae instanceof NAEUtilityController);
        assertSame(appsFlyer, AttributionProviderFactory.Companion.createInstance(context, "appsflyer"));
        assertThrows(Exception.class, () -> AttributionProviderFactory.Companion.createInstance(context, "AppsFlyer"));
    }

    @Test
    public void appsFlyerReportsMissingIdsAndStartsWithFullConfig() throws Exception {
        AttributionController appsFlyer = AttributionProviderFactory.Companion.createInstance(context, "appsflyer");
        List<JSONObject> answers = new ArrayList<>();
        appsFlyer.initializeAttribution(new JSONObject().put("user_id", 42), answers::add, null);
        assertEquals("on_Param_Error", answers.get(0).getString("action"));

        answers.clear();
        JSONObject config = new JSONObject().put("user_id", 42).put("session_id", "s-1")
                .put("is_reverie_flavor", false).put("is_debug_enabled", false);
        appsFlyer.initializeAttribution(config, answers::add, null);
        for (JSONObject answer : answers) {
            assertTrue(!"on_Param_Error".equals(answer.getString("action")));
        }
        assertSame(appsFlyer, appsFlyer.getInstance());
    }
}
