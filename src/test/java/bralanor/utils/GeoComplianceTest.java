package bralanor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.HostAppSettings;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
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
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A live fix is turned into a state by POST player/account/getStateFromGeoLoc (a
 * blocked state blocks, a mock fix is refused), the visitor location is posted to signup/setGeoState (retried while the server does
 * not answer status 200), and a fresh stored state from a blocked list blocks cash play.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostAppSettings.class)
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

    /** Plays the fused location provider: hands a fix to the LocationUtility of LocationFetchUtils. */
    private static void deliverFix(boolean mock) throws Exception {
        java.lang.reflect.Field field = LocationFetchUtils.class.getDeclaredField("locationUtility");
        field.setAccessible(true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.14);
        fix.setLongitude(91.73);
        fix.setTime(System.currentTimeMillis());
        fix.setMock(mock);
        ((LocationUtility) field.get(null)).onLocationChanged(fix);
    }

    /** The device's GPS is on and allowed, and the geo check is configured on. */
    private static void turnGpsOn(Context app) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "gps");
        NativeUtil.SHOULD_DO_GEO_LOCATION_CHECK = true;
    }

    @Test
    public void liveFixGivesServerStateAndMockFixIsRefused() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        turnGpsOn(app);
        Robolectric.buildActivity(AppActivity.class).setup();
        LocationFetchUtils.setCurrentActivity(AppActivity.app);
        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();
        server.enqueue(new MockResponse().setBody("{\"geoLocState\":\"Assam\"}"));

        deliverFix(false);
        RecordedRequest request = server.takeRequest(10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("/player/account/getStateFromGeoLoc", request.getPath());
        assertEquals(26.14, new JSONObject(request.getBody().readUtf8()).getDouble("latitude"), 0.001);
        for (int i = 0; i < 100 && LocationFetchUtils.isLatLongToStateInprogress(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Assam", LocationFetchUtils.getStoredGeoLocationState());
        assertEquals(LocationFetchUtils.LocationValidationResult.LOCATION_BLOCKED, LocationFetchUtils.validateGeoLocationAndShowDialog());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Cocos2dxJavascriptJavaBridge.EVALUATED.contains("CommonUtility.showLocationBlockedError()"));

        // a fresh LocationUtility (as init builds it) given a mock fix
        server.enqueue(new MockResponse().setBody("{\"geoLocState\":\"Karnataka\"}"));
        LocationFetchUtils.init(app);
        LocationFetchUtils.setCurrentActivity(AppActivity.app);
        deliverFix(true);
        assertEquals(LocationFetchUtils.LocationValidationResult.MOCK_LOCATION, LocationFetchUtils.validateGeoLocationAndShowDialog());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Cocos2dxJavascriptJavaBridge.EVALUATED.toString().contains("CommonUtility.showMockLocationError("));
    }

    @Test
    public void visitorFixIsScheduledAsJobThatPostsIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final boolean[] reported = {false};
        // the fused provider's first fix, as after getVisitorLocation
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.07);
        fix.setLongitude(72.87);
        new LocationVisitorFetchUtils(app, enabled -> reported[0] = true).onLocationChanged(fix);
        assertTrue(reported[0]);
        android.app.job.JobInfo job = ((android.app.job.JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE))
                .getAllPendingJobs().get(0);
        assertEquals(VisitorLocationJobService.class.getName(), job.getService().getClassName());

        // the system runs the job with its extras (JobParameters has no public constructor)
        server.enqueue(new MockResponse().setBody("{\"status\":200}"));
        android.app.job.JobParameters params = org.robolectric.util.ReflectionHelpers.callConstructor(android.app.job.JobParameters.class,
                from(android.os.IBinder.class, null), from(String.class, null), from(int.class, job.getId()),
                from(android.os.PersistableBundle.class, job.getExtras()), from(android.os.Bundle.class, null),
                from(android.content.ClipData.class, null), from(int.class, 0), from(boolean.class, false),
                from(boolean.class, false), from(boolean.class, false), from(android.net.Uri[].class, null),
                from(String[].class, null), from(android.net.Network.class, null));
        assertTrue(Robolectric.setupService(VisitorLocationJobService.class).onStartJob(params));
        RecordedRequest request = server.takeRequest(10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("/signup/setGeoState", request.getPath());
        assertEquals("19.07", new JSONObject(request.getBody().readUtf8()).getString("latitude"));
    }

    /** A state lookup that fails keeps the blocked state that the lookup before it stored. */
    @Test
    public void failedStateLookupKeepsTheBlockedState() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        turnGpsOn(app);
        server.enqueue(new MockResponse().setBody("{\"geoLocState\":\"Assam\"}"));
        deliverFix(false);
        awaitStateLookup();
        assertTrue(LocationFetchUtils.isLocationBlocked());

        server.enqueue(new MockResponse().setResponseCode(500));
        LocationFetchUtils.init(app);
        deliverFix(false);
        awaitStateLookup();
        assertTrue(LocationFetchUtils.isLocationBlocked());
    }

    private void awaitStateLookup() throws Exception {
        server.takeRequest(10, java.util.concurrent.TimeUnit.SECONDS);
        for (int i = 0; i < 100 && LocationFetchUtils.isLatLongToStateInprogress(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Without the location permission the visitor fetch still completes, so the splash goes on. */
    @Test
    public void visitorFetchWithoutPermissionCompletes() {
        final boolean[] reported = {false};
        // Play services connect the client; the app holds no location permission
        new LocationVisitorFetchUtils(RuntimeEnvironment.getApplication(), enabled -> reported[0] = true).onConnected(null);
        assertTrue(reported[0]);
    }
}
