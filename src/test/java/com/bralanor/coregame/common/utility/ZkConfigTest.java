package com.bralanor.coregame.common.utility;

import static org.junit.Assert.assertEquals;

import android.content.Context;


import com.bralanor.coregame.common.deeplink.util.NativeUtil;
import com.bralanor.coregame.common.utility.flavor.FlavorManager;
import com.bralanor.coregame.common.utility.native_.UrlUtility;
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility;
import com.bralanor.coregame.common.utility.zk.ZKUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** ZKUtil.setZKData stores the config, sets runtime vars and the server URLs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoregameTestApplication.class)
public class ZkConfigTest {
    private static final String CONFIG = "{"
            + "\"serverUrls\":{\"mrcUrl\":\"http://127.0.0.1:8080/\",\"reverieUrl\":\"http://127.0.0.1:8080/\",\"edsNotifierUrl\":\"ws://127.0.0.1:8081/eds\","
            + "\"newAnalyticsUrl\":\"http://127.0.0.1:8080/trackdata\"},"
            + "\"intervalBetweenLocationFetchInMins\":\"30\","
            + "\"getServerUrlForLocationAddress\":\"player/account/getStateFromGeoLoc\","
            + "\"blockedStates\":[\"goa\",\"sikkim\"]}";

    @Test
    public void configSetsUrlsRuntimeVarsAndIsCached() {
        ZKUtil.INSTANCE.setZKData(CONFIG);

        assertEquals("http://127.0.0.1:8080/", UrlUtility.INSTANCE.getMrcUrl());
        assertEquals("ws://127.0.0.1:8081/eds", UrlUtility.INSTANCE.getEdsNotifierUrl());
        assertEquals("http://127.0.0.1:8080/trackdata", UrlUtility.INSTANCE.getMecAnalyticsUrl());
        // minutes from the config, kept in milliseconds as a Long (what every reader asks for)
        assertEquals(30L * 60 * 1000,
                RunTimeVarsUtility.INSTANCE.getLongRunTimeVar("INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS", 0L));
        assertEquals(List.of("goa", "sikkim"), NativeUtil.INSTANCE.getBLOCKED_STATES());
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(CONFIG, context.getSharedPreferences("com.rummycircle.xml", Context.MODE_PRIVATE)
                .getString("configJsonCache", null));
        assertEquals("zalletia", FlavorManager.INSTANCE.getBuildFlavor());
        assertEquals(ZKUtil.INSTANCE.getZkValue("intervalBetweenLocationFetchInMins"), "30");
    }

    @Test
    public void addCashAbThatIsNotAnObjectLeavesLaterVarsSet() {
        ZKUtil.INSTANCE.setZKData("{\"addcash_revamp_ab\":\"off\",\"gameDemoPage\":\"demo/index.html\"}");
        assertEquals("demo/index.html", RunTimeVarsUtility.INSTANCE.getStringRunTimeVar("gameDemoPage", ""));
    }

    @Test
    public void invalidConfigChangesNothing() {
        String before = UrlUtility.INSTANCE.getMrcUrl();
        long interval = RunTimeVarsUtility.INSTANCE.getLongRunTimeVar("INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS", -1L);
        ZKUtil.INSTANCE.setZKData("not json");
        assertEquals(before, UrlUtility.INSTANCE.getMrcUrl());
        assertEquals(interval, RunTimeVarsUtility.INSTANCE.getLongRunTimeVar("INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS", -1L));
    }
}
