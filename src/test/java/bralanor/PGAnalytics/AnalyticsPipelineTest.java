package bralanor.PGAnalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import org.cocos2dx.javascript.HostAppSettings;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import bralanor.PGAnalytics.backgroundTask.SyncWorker;
import bralanor.PGAnalytics.data.EventDAO;
import bralanor.PGAnalytics.data.PGAnalyticsDB;
import bralanor.utils.NewAnalytics;
import bralanor.utils.UrlUtil;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** NewAnalytics -> PGAnalyticsManager -> Room event_table -> SyncWorker POST {"batchEvents":[...]}. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostAppSettings.class)
public class AnalyticsPipelineTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        UrlUtil.newAnalyticsUrl = server.url("/trackdata").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void eventIsStoredThenUploadedAndDeleted() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        NewAnalytics analytics = NewAnalytics.getInstance(app);
        analytics.sendNewAnalytics(analytics.getStringifyJsonWithoutMetadata("gtm.click", "royal_entry/opened", null, null, "1", null));

        // Room refuses the main thread: the database is read, and SyncWorker runs, on a worker thread as in the app
        ExecutorService worker = Executors.newSingleThreadExecutor();
        final EventDAO dao = PGAnalyticsDB.getInstance(app).getEventDAO();
        // org.json writes the id as royal_entry\/opened
        Callable<Boolean> ours = () -> new com.google.gson.Gson().toJson(dao.getEvents("zalletia")).contains("royal_entry");
        for (int i = 0; i < 100 && !worker.submit(ours).get(); i++)
            Thread.sleep(50);
        assertTrue(worker.submit(ours).get());
        server.enqueue(new MockResponse().setBody("ok"));
        final WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, worker, null, null, null, null);
        ListenableWorker.Result result = worker.submit(() -> new SyncWorker(app, params).doWork()).get();

        assertEquals(ListenableWorker.Result.success(), result);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        JSONArray batch = new JSONObject(request.getBody().readUtf8()).getJSONArray("batchEvents");
        assertTrue(batch.length() >= 1);
        assertTrue(batch.toString().contains("royal_entry"));
        assertFalse(worker.submit(ours).get());
    }
}
