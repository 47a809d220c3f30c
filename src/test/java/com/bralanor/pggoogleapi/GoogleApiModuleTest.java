package com.bralanor.pggoogleapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bralanor.pgeventbus.PGEventBus;
import com.bralanor.pgeventbus.event.EventInfo;
import com.bralanor.pgeventbus.event.PGEvent;
import com.bralanor.pgeventbus.interfaces.PGModuleInterface;
import com.bralanor.pggoogleapi.communication.GoogleApiCommunicationManager;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Picker requests start PGGoogleApiActivity, which answers the chosen value or a GAPI_* error code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GoogleApiModuleTest {

    /** the caller's layer (picker answers) and the analytics layer */
    public static class Replies implements PGModuleInterface {
        final List<PGEvent> got = new CopyOnWriteArrayList<>();
        @Override public String getType() { return "test_cb"; }
        @Override public PGEvent convert(PGEvent pgEvent) { return pgEvent; }
        @Override public PGEvent processSyncRequest(PGEvent pgEvent) { return null; }
        @Subscribe public void onReply(PGEvent e) { if ("test_cb".equals(e.getEventInfo().getType())) got.add(e); }
        JSONObject answer() throws Exception {
            for (PGEvent e : got) if ("GAPI_CB".equals(e.getEventInfo().getName())) return new JSONObject(e.getPayload());
            throw new AssertionError("no answer in " + got.size() + " replies");
        }
        boolean analytics(String id) {
            for (PGEvent e : got) if ("gapi".equals(e.getEventInfo().getMetaData()) && e.getPayload().contains(id)) return true;
            return false;
        }
    }

    private final PGEventBus bus = new PGEventBus();
    private final Replies replies = new Replies();
    private GoogleApiCommunicationManager module;
    private Application app;

    @Before
    public void setUp() throws Exception {
        Field handler = LoginPickerHandler.class.getDeclaredField("instance");   // keeps the first test's context
        handler.setAccessible(true);
        handler.set(null, null);
        app = RuntimeEnvironment.getApplication();
        bus.register(replies);
        module = new GoogleApiCommunicationManager(app, bus, "test_cb", "ANALYTICS");
    }

    @After
    public void tearDown() {
        bus.unregisterAllModules();
    }

    private PGGoogleApiActivity request(String payload) {
        bus.postEvent(new PGEvent(new EventInfo("picker", "googleapi"), payload, new EventInfo("GAPI_CB", "test_cb")));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PGGoogleApiActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PGGoogleApiActivity.class, started).setup().get();
    }

    @Test
    public void emailPickerAnswersTheChosenAccountOrCancel() throws Exception {
        PGGoogleApiActivity screen = request("{\"pickerType\":\"email\"}");
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("authAccount", "player@mail.example"));
        JSONObject answer = replies.answer();
        assertTrue(answer.getBoolean("isSuccess"));
        assertEquals("player@mail.example", answer.getString("result"));
        assertTrue(replies.analytics("email_picker_shown"));
        assertTrue(replies.analytics("email_picker_click"));
        assertTrue(screen.isFinishing());

        replies.got.clear();
        screen = request("{\"pickerType\":\"email\"}");
        chooser = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertEquals("GAPI_RESULTCANCELED_ERROR", replies.answer().getString("errorCode"));
    }

    @Test
    public void phonePickerWithoutPlayServicesAndUnknownPicker() throws Exception {
        PGGoogleApiActivity screen = request("{\"pickerType\":\"phone\"}");
        for (int i = 0; i < 100 && replies.got.stream().noneMatch(e -> "GAPI_CB".equals(e.getEventInfo().getName())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        JSONObject answer = replies.answer();
        assertFalse(answer.getBoolean("isSuccess"));
        assertEquals("UNKNOWN_ERROR", answer.getString("errorCode"));
        assertTrue(screen.isFinishing());

        replies.got.clear();
        request("{\"pickerType\":\"whatsapp\"}");
        assertEquals("GAPI_INVALIDACTION_ERROR", replies.answer().getString("errorCode"));
    }
}
