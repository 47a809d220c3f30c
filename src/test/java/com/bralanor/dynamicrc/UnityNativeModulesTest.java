package com.bralanor.dynamicrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bralanor.coregame.DeviceNetwork;
import com.bralanor.coregame.KrakenApplication;
import com.bralanor.coregame.common.utility.CoregameTestApplication;
import com.bralanor.coregame.common.utility.native_.UrlUtility;
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge;
import com.bralanor.pglocation.communication.LocationCommunicationManager;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Unity's requests reach the pg modules through the bridge and their answers come back to Unity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoregameTestApplication.class)
public class UnityNativeModulesTest {
    private final MockWebServer server = new MockWebServer();
    private final UnityRecorder unity = new UnityRecorder();

    @Before
    public void setUp() throws Exception {
        server.start();
        UrlUtility.INSTANCE.mrcUrlValue(server.url("/").toString());
        DeviceNetwork.up();
        KrakenUnityBridge.setUnityCallback(unity);
    }

    @After
    public void tearDown() throws Exception {
        KrakenUnityBridge.removeUnityCallback();
        server.shutdown();
    }

    @Test
    public void networkRequestsGoToTheBaseUrlAndTheBodyComesBackToUnity() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"balance\":42}"));
        KrakenUnityBridge.requestNative(UnityRecorder.info("postDataAsync", "unity_native_callback"),
                "{\"url\":\"api/balance\",\"contentType\":\"application/json\",\"postData\":\"{\\\"a\\\":1}\",\"callbackID\":7,\"gameTableCbId\":-1}",
                UnityRecorder.info("postAnswer", "unity_native_callback"));
        RecordedRequest post = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(post);
        assertEquals("POST", post.getMethod());
        assertEquals("/api/balance", post.getPath());
        assertEquals("{\"a\":1}", post.getBody().readUtf8());
        JSONObject answer = UnityRecorder.result(unity.next("postAnswer", 10));
        assertEquals(7, answer.getInt("CallbackID"));
        assertEquals("{\"balance\":42}", answer.getString("DataStr"));

        // a game-table request is answered in the game table's form
        server.enqueue(new MockResponse().setBody("tables"));
        KrakenUnityBridge.requestNative(UnityRecorder.info("getDataSync", "unity_native_callback"),
                "{\"url\":\"api/tables\",\"gameTableCbId\":3}", UnityRecorder.info("getAnswer", "unity_native_callback"));
        RecordedRequest get = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("GET", get.getMethod());
        assertEquals("/api/tables", get.getPath());
        answer = UnityRecorder.result(unity.next("getAnswer", 10));
        assertEquals(3, answer.getInt("callbackID"));
        assertEquals("tables", answer.getString("responseString"));
    }

    @Test
    public void storageRequestIsAnsweredToUnity() throws Exception {
        String set = "{\"requestArray\":[{\"spName\":\"UnityActivity\",\"dataType\":\"string\",\"action\":\"set\",\"key\":\"k\",\"defaultvalue\":\"v1\"}]}";
        KrakenUnityBridge.requestNative(UnityRecorder.info("spevent", "storage"), set, UnityRecorder.info("setAnswer", "unity_native_callback"));
        assertNotNull(unity.next("setAnswer", 10));

        String get = "{\"requestArray\":[{\"spName\":\"UnityActivity\",\"dataType\":\"string\",\"action\":\"get\",\"key\":\"k\",\"defaultvalue\":\"\"}]}";
        KrakenUnityBridge.requestNative(UnityRecorder.info("spevent", "storage"), get, UnityRecorder.info("getAnswer", "unity_native_callback"));
        JSONObject answer = unity.next("getAnswer", 10);
        assertTrue(answer.getString("payload"), answer.getString("payload").contains("v1"));
    }

    @Test
    public void locationRequestIsAnsweredToUnity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // the location module was built (with its LocationManager) when the bridge first started in this JVM
        Field instance = Class.forName("com.bralanor.pglocation.LocationDelegate").getDeclaredField("instance");
        instance.setAccessible(true);
        Field manager = instance.getType().getDeclaredField("locationManager");
        manager.setAccessible(true);
        LocationManager lm = (LocationManager) manager.get(instance.get(null));
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.07);
        fix.setLongitude(72.87);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        LocationCommunicationManager.Companion.setFetchAddressFromServer(false);
        KrakenUnityBridge.requestNative(UnityRecorder.info("lastloc", "location"), "{\"locationValidity\":7200000}",
                UnityRecorder.info("lastLocAnswer", "unity_native_callback"));
        JSONObject answer = unity.next("lastLocAnswer", 10);
        assertNotNull(answer);
        JSONObject payload = new JSONObject(answer.getString("payload"));
        assertTrue(payload.toString(), payload.getBoolean("isSuccess"));
        assertEquals(19.07, payload.getJSONObject("result").getDouble("latitude"), 0.001);
    }

    @Test
    public void permissionCheckIsAnsweredToUnity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        KrakenApplication.Companion.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        KrakenUnityBridge.requestNative(UnityRecorder.info("checkPermission", "unity_native_callback"), "{\"permissionName\":\"CAMERA\",\"originId\":0}",
                UnityRecorder.info("cameraAnswer", "unity_native_callback"));
        JSONObject answer = unity.next("cameraAnswer", 10);
        assertNotNull(answer);
        assertTrue(answer.getString("payload"), answer.getString("payload").contains("GRANTED"));
        KrakenApplication.Companion.setCurrentActivity(null);
    }
}
