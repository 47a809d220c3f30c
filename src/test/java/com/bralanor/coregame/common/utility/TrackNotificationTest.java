package com.bralanor.coregame.common.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;


import com.bralanor.coregame.KrakenApplication;
import com.bralanor.coregame.common.receiver.TrackNotification;
import com.bralanor.pgeventbus.event.PGEvent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** Push tracking receiver turns swipe / shown broadcasts into click-stream events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoregameTestApplication.class)
public class TrackNotificationTest {
    private final BusRecorderModule analytics = new BusRecorderModule("analytics");
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        KrakenApplication.Companion.getEventBus().register(analytics);
    }

    @After
    public void tearDown() {
        KrakenApplication.Companion.getEventBus().unregister(analytics);
    }

    private Intent tracking(String eventType) {
        return new Intent(context, TrackNotification.class)
                .putExtra("NOTIFICATION_ID", 7)
                .putExtra("EVENT_TYPE", eventType)
                .putExtra("NOTIFICATION_ANALYTICS_METADATA",
                        "{\"notification_id\":\"7\",\"landing_url\":\"https://www.app.example/lobby\",\"campaignInfo\":\"c1\"}");
    }

    private JSONObject clickStream() throws Exception {
        PGEvent event = analytics.next(5);
        assertEquals("clickStreamData", event.getEventData().getName());
        return new JSONObject(new JSONObject(event.getPayloadInfo()).getString("eventData"));
    }

    @Test
    public void swipeAndShownAreTracked() throws Exception {
        new TrackNotification().onReceive(context, tracking("swipe"));
        JSONObject swiped = clickStream();
        assertEquals("push_notification_swiped", swiped.getString("event"));
        assertEquals("pushNotification/swiped", swiped.getString("id"));

        new TrackNotification().onReceive(context, tracking("shown"));
        JSONObject shown = clickStream();
        assertEquals("action_succeeded", shown.getString("event"));
        assertEquals("pushNotification/shown", shown.getString("id"));
    }

    @Test
    public void otherEventTypesAreNotTracked() throws Exception {
        new TrackNotification().onReceive(context, tracking("opened"));
        assertNull(analytics.next(1));
    }
}
