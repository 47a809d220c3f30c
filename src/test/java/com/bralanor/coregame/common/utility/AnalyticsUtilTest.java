package com.bralanor.coregame.common.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.bralanor.coregame.KrakenApplication;
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil;
import com.bralanor.pgeventbus.event.PGEvent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Click-stream payloads built by AnalyticsUtil reach the analytics module on the event bus. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoregameTestApplication.class)
public class AnalyticsUtilTest {
    private final BusRecorderModule analytics = new BusRecorderModule("analytics");

    @Before
    public void setUp() {
        KrakenApplication.Companion.getEventBus().register(analytics);
    }

    @After
    public void tearDown() {
        KrakenApplication.Companion.getEventBus().unregister(analytics);
    }

    @Test
    public void clickStreamEventIsPostedToTheAnalyticsModule() throws Exception {
        String payload = AnalyticsUtil.INSTANCE.createAnalyticsPayload("{\"event\":\"gtm.click\",\"id\":\"add_cash\"}");
        AnalyticsUtil.INSTANCE.sendAnalyticsEvent("clickStreamData", payload, "na", "na");

        PGEvent event = analytics.next(5);
        assertNotNull(event);
        assertEquals("clickStreamData", event.getEventData().getName());
        JSONObject body = new JSONObject(event.getPayloadInfo());
        assertEquals("zalletia", body.getString("activeProduct"));
        JSONObject eventData = new JSONObject(body.getString("eventData"));
        assertEquals("gtm.click", eventData.getString("event"));
        assertEquals("add_cash", eventData.getString("id"));
    }

    @Test
    public void invalidPayloadIsDropped() throws Exception {
        AnalyticsUtil.INSTANCE.sendAnalyticsEvent("clickStreamData", "not json", "na", "na");
        assertNull(analytics.next(1));
    }
}
