package com.bralanor.coregame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bralanor.coregame.unitymodule.AddCashPermissionActivity;
import com.bralanor.pgeventbus.event.PGEvent;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The add-cash permission screen replays the check, asks GPS settings, then asks for the add-cash web view. */
@RunWith(HostRunner.class)
public class AddCashPermissionActivityTest {
    private BusRecorder bus;
    private ActivityController<AddCashPermissionActivity> screen;

    @Before
    public void open() {
        bus = BusRecorder.start();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AddCashPermissionActivity.class)
                .putExtra("eventInfo", "{\"name\":\"checkPermission\",\"type\":\"unity\"}")
                .putExtra("callbackInfo", "{\"name\":\"checkPermission_response\",\"type\":\"unity_native_callback\"}")
                .putExtra("payload", "{\"originId\":103,\"permission\":\"LOCATION\",\"isValidateGeoLocationCaller\":true}");
        screen = Robolectric.buildActivity(AddCashPermissionActivity.class, start).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @After
    public void close() {
        bus.stop();
    }

    private static JSONObject bridged(PGEvent event) throws Exception {
        return new JSONObject(event.getPayloadInfo());
    }

    @Test
    public void replaysCheckThenGpsSettingsThenOpensAddCashWebview() throws Exception {
        assertTrue(KrakenApplication.Companion.getAddCashPermission());
        List<PGEvent> replay = bus.find("DYNAMIC_RC", "checkPermission");
        JSONObject request = bridged(replay.get(0));
        assertEquals("DFM_EVENT_REQUEST", replay.get(0).getEventData().getName());
        assertFalse(new JSONObject(request.getString("payload")).getBoolean("isValidateGeoLocationCaller"));

        screen.newIntent(new Intent().putExtra("action", "launchAddCash"));
        JSONObject gps = bridged(bus.find("DYNAMIC_RC", "gpssettings").get(0));
        assertEquals("location", gps.getJSONObject("eventInfo").getString("type"));
        assertEquals(10000, new JSONObject(gps.getString("payload")).getInt("interval"));

        screen.newIntent(new Intent().putExtra("action", "ADDCASH_PERM_ACTIVITY_ACTION_GPS_RESPONSE")
                .putExtra("payload", "{\"isSuccess\":true}"));
        JSONObject webview = new JSONObject(bridged(bus.find("DYNAMIC_RC", "UNITY_CREATE_WEBVIEW").get(0)).getString("payload"));
        assertTrue(webview.getString("url").startsWith("/rcspa/addcash?acwTrackingSource="));
        assertEquals("10001", webview.getString("webviewId"));
        assertEquals("FULLSCREEN", webview.getString("webviewType"));
        assertTrue(screen.get().isFinishing());
        assertFalse(KrakenApplication.Companion.getAddCashPermission());
    }

    @Test
    public void failedGpsSettingsClosesWithoutWebview() throws Exception {
        screen.newIntent(new Intent().putExtra("action", "ADDCASH_PERM_ACTIVITY_ACTION_GPS_RESPONSE")
                .putExtra("payload", "{\"isSuccess\":false}"));
        assertTrue(screen.get().isFinishing());
        for (PGEvent e : bus.events) {
            assertFalse(String.valueOf(e.getPayloadInfo()).contains("UNITY_CREATE_WEBVIEW"));
        }
    }
}
