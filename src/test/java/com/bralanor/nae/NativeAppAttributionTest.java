package com.bralanor.nae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution;
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttributionCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** NAE attribution POSTs install / af_np_install with the device JSON, then queued events, to a loopback server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeAppAttributionTest {

    private final MockWebServer server = new MockWebServer();
    /** last body POSTed per path */
    private final Map<String, JSONObject> posted = new ConcurrentHashMap<>();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();   // AsyncTask.onPostExecute
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void installAttributionThenEvents() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) {
                try {
                    posted.put(request.getPath(), new JSONObject(request.getBody().readUtf8()));
                } catch (Exception e) { throw new RuntimeException(e); }
                return new MockResponse().setBody(request.getPath().endsWith("/install")
                        ? "{\"data\":{\"campaign\":\"c1\"}}" : "{\"status\":\"ok\"}");
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        NativeAppAttribution nae = NativeAppAttribution.getInstance(app);
        nae.setParam("channelId", "1");
        AtomicBoolean completed = new AtomicBoolean();
        nae.initialize("http://127.0.0.1:" + server.getPort() + "/hook/", new NativeAppAttributionCallback() {
            @Override public void onAttributionCompleted() { completed.set(true); }
            @Override public void onAttributionFailed() { }
        });

        waitFor(() -> posted.containsKey("/hook/install"));
        JSONObject install = posted.get("/hook/install");
        assertEquals("", install.getString("fingerprint"));
        assertTrue(install.has("clientTime") && install.has("osVersion"));
        assertEquals("1", install.getString("channelId"));
        SharedPreferences prefs = app.getSharedPreferences("appAttribution", Context.MODE_PRIVATE);
        waitFor(() -> prefs.contains("response"));
        assertEquals("c1", new JSONObject(prefs.getString("response", "{}")).getString("campaign"));

        // AppsFlyer data arrives: af_np_install carries it as utmParams
        nae.onAppsflyerAttributionDataAvailable(new JSONObject("{\"is_first_launch\":true,\"media_source\":\"m1\"}"));
        waitFor(completed::get);
        assertTrue(posted.containsKey("/hook/af_np_install"));
        assertTrue(prefs.contains("appsflyerReferralData"));

        nae.sendEvent("login", "screen", "otp");
        waitFor(() -> posted.containsKey("/hook/af_np_login"));
        assertEquals("otp", posted.get("/hook/af_np_login").getString("screen"));
        JSONObject naeData = nae.getNAEData();
        assertNotNull(naeData);
        assertEquals("1", naeData.getString("channelId"));
    }
}
