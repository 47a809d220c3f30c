package com.bralanor.pglocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bralanor.pgeventbus.PGEventBus;
import com.bralanor.pgeventbus.event.EventInfo;
import com.bralanor.pgeventbus.event.PGEvent;
import com.bralanor.pglocation.communication.LocationCommunicationManager;
import com.bralanor.pglocation.communication.events.InternalLocationResponse;
import com.bralanor.pglocation.util.StorageUtil;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The headless GPS-settings screen answers isSuccess or an error code and finishes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PGLocationActivityTest {

    public static class Internal {
        final List<InternalLocationResponse> got = new CopyOnWriteArrayList<>();
        @Subscribe public void on(InternalLocationResponse r) { got.add(r); }
    }

    private final Internal internal = new Internal();
    private final PGEventBus bus = new PGEventBus();
    private final LocationModuleTest.Replies replies = new LocationModuleTest.Replies();
    private LocationCommunicationManager module;

    @Before
    public void setUp() throws Exception {
        LocationModuleTest.clearStatic(LocationDelegate.class, "instance");
        LocationModuleTest.clearStatic(StorageUtil.class, "INSTANCE");
        EventBus.getDefault().register(internal);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(internal);
        if (module != null) {
            Field f = LocationCommunicationManager.class.getDeclaredField("pgLocationManager");
            f.setAccessible(true);
            EventBus.getDefault().unregister(f.get(module));
        }
        bus.unregisterAllModules();
    }

    private static void settle(List<?> list) throws InterruptedException {
        for (int i = 0; i < 100 && list.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void gpsSettingsRequestStartsTheScreenWhichAnswersTheCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        bus.register(replies);
        module = new LocationCommunicationManager(app, bus, "#000000", "test_cb", "ANALYTICS");
        bus.postEvent(new PGEvent(new EventInfo("gpssettings", "location"),
                "{\"interval\":600000,\"fastestInterval\":60000,\"priority\":100}", new EventInfo("GPS_CB", "test_cb")));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PGLocationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(600000L, started.getLongExtra("interval", 0));
        ActivityController<PGLocationActivity> screen = Robolectric.buildActivity(PGLocationActivity.class, started).setup();
        settle(replies.got);
        // Play services are absent here, so the settings check fails without a resolution
        assertEquals(1, replies.got.size());
        JSONObject reply = new JSONObject(replies.got.get(0).getPayload());
        assertEquals("GPS_CB", replies.got.get(0).getEventInfo().getName());
        assertFalse(reply.getBoolean("isSuccess"));
        assertEquals("UNKNOWN_ERROR", reply.getString("errorCode"));
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void missingParamsAndCancelledDialog() throws Exception {
        PGLocationActivity noParams = Robolectric.buildActivity(PGLocationActivity.class, new Intent()).setup().get();
        assertTrue(noParams.isFinishing());
        InternalLocationResponse r = internal.got.get(0);
        assertEquals("LOCATION_NULLPARAMS_ERROR", r.getErrorCode());
        assertEquals("404", r.getRequestID());

        internal.got.clear();
        Intent intent = new Intent().putExtra("callbackID", "req-9").putExtra("interval", 1000L)
                .putExtra("fastestInterval", 500L).putExtra("priority", 100);
        PGLocationActivity screen = Robolectric.buildActivity(PGLocationActivity.class, intent).create().get();
        internal.got.clear();
        screen.onActivityResult(1004, Activity.RESULT_CANCELED, null);
        assertNotNull(internal.got.get(0));
        assertEquals("LOCATION_RESULTCANCELED_ERROR", internal.got.get(0).getErrorCode());
        assertEquals("req-9", internal.got.get(0).getRequestID());
        assertTrue(screen.isFinishing());
    }
}
