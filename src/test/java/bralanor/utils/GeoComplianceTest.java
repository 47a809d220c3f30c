package bralanor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppSettings;
import bralanor.EarlyServicesHostApp;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Issue 11 job 6: the visitor location is posted to signup/setGeoState (retried while the server does
 * not answer status 200), and a fresh stored state from a blocked list blocks cash play.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EarlyServicesHostApp.class)
public class GeoComplianceTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        UrlUtil.mrcUrl = server.url("/").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void visitorLocationIsPostedUntilAccepted() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":500}"));
        server.enqueue(new MockResponse().setBody("{\"status\":200}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitorLocationIntentService.class)
                .putExtra(VisitorLocationIntentService.EXTRA_LAT_PARAM, "12.97")
                .putExtra(VisitorLocationIntentService.EXTRA_LNG_PARAM, "77.59");
        Robolectric.buildIntentService(VisitorLocationIntentService.class, intent).create().handleIntent();

        assertEquals(2, server.getRequestCount());
        JSONObject body = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("12.97", body.getString("latitude"));
        assertEquals("/signup/setGeoState", server.takeRequest().getPath());
    }

    @Test
    public void freshStoredStateFromBlockedListBlocks() {
        Context app = RuntimeEnvironment.getApplication();
        LocationFetchUtils.INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILISECONDS = 600000;
        NativeUtil.SHOULD_DO_GEO_LOCATION_CHECK = true;
        app.getSharedPreferences(AppActivity.class.getSimpleName(), 0).edit()
                .putString(LocationFetchUtils.GEOLOCATION_STATE, "Assam")
                .putLong(LocationFetchUtils.GEOLOATION_LAST_FETCHED_TIME, System.currentTimeMillis()).commit();
        assertTrue(LocationFetchUtils.isLocationBlocked());

        app.getSharedPreferences(AppActivity.class.getSimpleName(), 0).edit()
                .putString(LocationFetchUtils.GEOLOCATION_STATE, "Karnataka").commit();
        assertFalse(LocationFetchUtils.isLocationBlocked());

        // a state older than the fetch interval no longer counts
        app.getSharedPreferences(AppActivity.class.getSimpleName(), 0).edit()
                .putString(LocationFetchUtils.GEOLOCATION_STATE, "Assam")
                .putLong(LocationFetchUtils.GEOLOATION_LAST_FETCHED_TIME, System.currentTimeMillis() - 700000).commit();
        assertFalse(LocationFetchUtils.isLocationBlocked());
    }
}
