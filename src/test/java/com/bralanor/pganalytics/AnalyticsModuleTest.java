package com.bralanor.pganalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralanor.pganalytics.communication.PGAnalyticsEventHandler;
import com.bralanor.pganalytics.db.ConfigStore;
import com.bralanor.pganalytics.db.PGAnalyticsDB;
import com.bralanor.pganalytics.utils.PGAnalyticsConfiguration;
import com.bralanor.pgdownloader.WorkManagerForTests;
import com.bralanor.pgeventbus.PGEventBus;
import com.bralanor.pgeventbus.event.EventInfo;
import com.bralanor.pgeventbus.event.PGEvent;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsModuleTest {
    private final PGEventBus bus = new PGEventBus();
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        bus.unregisterAllModules();
        server.shutdown();
    }

    private static int storedEvents(Application app) throws Exception {
        return (Integer) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                PGAnalyticsDB.getInstance(app).getEventDao().getEventCount(continuation));
    }

    @Test
    public void eventsStoredThenUploadedInBatchesAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WorkManagerForTests.init(app);
        server.enqueue(new MockResponse().setBody("{}"));
        server.start(InetAddress.getByName("127.0.0.1"), 0);

        // as KrakenApplication: BATCH strategy, one url per product
        PGAnalyticsConfiguration config = new PGAnalyticsConfiguration();
        config.setBatchSize(2);
        config.setStrategy("BATCH");
        HashMap<String, String> urls = new HashMap<>();
        urls.put("rummy", server.url("/rummy/events").toString());
        config.setUrlProductMap(urls);
        new PGAnalyticsEventHandler(app, config, bus, true);

        // SET_CONFIG (as ZKUtil sends it) adds a product url to the stored configuration
        bus.postEvent(new PGEvent(new EventInfo("SET_CONFIG", "analytics"),
                new JSONObject().put("urlProductMap", new JSONObject().put("poker", server.url("/poker/events").toString()).toString()).toString(),
                new EventInfo("na", "na")));
        HashMap<String, String> stored = ConfigStore.Companion.getInstance(app).getConfiguration().getUrlProductMap();
        assertEquals(2, stored.size());
        assertEquals(2, ConfigStore.Companion.getInstance(app).getConfiguration().getBatchSize());

        for (String name : new String[] {"shown", "clicked"}) {
            bus.postEvent(new PGEvent(new EventInfo("clickStreamData", "analytics"),
                    new JSONObject().put("activeProduct", "rummy").put("eventData", new JSONObject().put("event", name).toString()).toString(),
                    new EventInfo("na", "na")));
            Thread.sleep(300);
        }

        RecordedRequest upload = null;
        long end = System.currentTimeMillis() + 20000;
        while (upload == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            upload = server.takeRequest(100, TimeUnit.MILLISECONDS);
        }
        assertEquals("POST", upload.getMethod());
        assertEquals("/rummy/events", upload.getPath());
        JSONArray batch = new JSONObject(upload.getBody().readUtf8()).getJSONArray("batchEvents");
        assertEquals(2, batch.length());
        // each event is stored by its own IO coroutine, so their order is not fixed
        assertEquals(java.util.Set.of("shown", "clicked"), java.util.Set.of(
                batch.getJSONObject(0).getString("event"), batch.getJSONObject(1).getString("event")));

        // rows are deleted once the server accepted them
        end = System.currentTimeMillis() + 10000;
        while (storedEvents(app) > 0 && System.currentTimeMillis() < end) Thread.sleep(100);
        assertEquals(0, storedEvents(app));
        assertTrue(server.getRequestCount() == 1);
    }
}
