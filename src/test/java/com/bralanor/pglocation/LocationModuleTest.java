package com.bralanor.pglocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;

import com.bralanor.pgeventbus.PGEventBus;
import com.bralanor.pgeventbus.event.EventInfo;
import com.bralanor.pgeventbus.event.PGEvent;
import com.bralanor.pgeventbus.interfaces.PGModuleInterface;
import com.bralanor.pglocation.communication.LocationCommunicationManager;
import com.bralanor.pglocation.util.StorageUtil;

import com.bralanor.pgnetwork.communication.NetworkCommunicationManager;
import com.bralanor.pgnetwork.utils.CommonConfig;
import com.bralanor.pgnetwork.utils.CookieConfig;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The location module answers lastloc / latlong / statename and the sync checks from the device location. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationModuleTest {

    /** Stands for the caller's layer: keeps every reply addressed to type "test_cb". */
    public static class Replies implements PGModuleInterface {
        final List<PGEvent> got = new ArrayList<>();
        @Override public String getType() { return "test_cb"; }
        @Override public PGEvent convert(PGEvent pgEvent) { return pgEvent; }
        @Override public PGEvent processSyncRequest(PGEvent pgEvent) { return null; }
        @Subscribe public void onReply(PGEvent e) { if ("test_cb".equals(e.getEventInfo().getType())) got.add(e); }
    }

    private final PGEventBus bus = new PGEventBus();
    private final Replies replies = new Replies();
    private LocationCommunicationManager module;
    private Application app;

    static void clearStatic(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        clearStatic(LocationDelegate.class, "instance");
        clearStatic(StorageUtil.class, "INSTANCE");
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.07);
        fix.setLongitude(72.87);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.ENGLISH);
        address.setAdminArea("Maharashtra");
        address.setLocality("Mumbai");
        address.setPostalCode("400001");
        address.setCountryName("India");
        LocationCommunicationManager.Companion.setFetchAddressFromServer(false);
        bus.register(replies);
        module = new LocationCommunicationManager(app, bus, "#000000", "test_cb", "ANALYTICS");
        Field geocoder = LocationDelegate.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        shadowOf((Geocoder) geocoder.get(LocationDelegate.Companion.getInstance(app, null))).setFromLocation(Collections.singletonList(address));
    }

    @After
    public void tearDown() throws Exception {
        Field f = LocationCommunicationManager.class.getDeclaredField("pgLocationManager");
        f.setAccessible(true);
        if (module != null) EventBus.getDefault().unregister(f.get(module));
        bus.unregisterAllModules();
    }

    private JSONObject ask(String name) throws Exception {
        replies.got.clear();
        bus.postEvent(new PGEvent(new EventInfo(name, "location"), "{\"locationValidity\":7200000}", new EventInfo("LOC_CB", "test_cb")));
        assertEquals(1, replies.got.size());
        assertEquals("LOC_CB", replies.got.get(0).getEventInfo().getName());
        return new JSONObject(replies.got.get(0).getPayload());
    }

    private JSONObject askSync(String name, String payload) throws Exception {
        PGEvent reply = bus.postEventSync(new PGEvent(new EventInfo(name, "location"), payload, new EventInfo("SYNC_CB", "test_cb")));
        assertEquals("SYNC_CB", reply.getEventInfo().getName());
        return new JSONObject(reply.getPayload());
    }

    @Test
    public void answersFromTheDeviceLocationAndCachesIt() throws Exception {
        JSONObject last = ask("lastloc");
        assertTrue(last.getBoolean("isSuccess"));
        JSONObject data = last.getJSONObject("result");
        assertEquals("Maharashtra", data.getString("state"));
        assertEquals(19.07, data.getDouble("latitude"), 1e-9);

        SharedPreferences prefs = app.getSharedPreferences("UnityActivity", Context.MODE_PRIVATE);
        assertEquals("Maharashtra", prefs.getString("geolocation_state", ""));
        assertEquals("19.07", prefs.getString("latitude", ""));
        assertEquals("Mumbai", new JSONObject(prefs.getString("lastLocData", "{}")).getString("city"));

        JSONObject latLong = ask("latlong").getJSONObject("result");
        assertEquals(72.87, latLong.getDouble("longitude"), 1e-9);
        assertEquals("Maharashtra", ask("statename").getJSONObject("result").getString("state"));

        // sync answers
        assertFalse(new JSONObject(askSync("IS_MOCK_LOCATION_ENABLED", "{}").getString("result")).getBoolean("isMockLocationEnabled"));
        assertTrue(new JSONObject(askSync("isgpsenabled", "{}").getString("result")).getBoolean("isGPSEnabled"));
        JSONObject valid = askSync("IS_VALID_LOCATION", "{\"locationSwitch\":1,\"locationValidity\":7200000}");
        assertTrue(valid.getBoolean("isSuccess"));
        assertEquals("Maharashtra", valid.getString("result"));
    }

    @Test
    public void validLocationReportsGpsOffAndMissingPermission() throws Exception {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        JSONObject gpsOff = askSync("IS_VALID_LOCATION", "{\"locationSwitch\":1,\"locationValidity\":7200000}");
        assertFalse(gpsOff.getBoolean("isSuccess"));
        assertEquals("LOCATION_GPS_ERROR", gpsOff.getString("errorCode"));

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        JSONObject noPermission = askSync("IS_VALID_LOCATION", "{\"locationSwitch\":1,\"locationValidity\":7200000}");
        assertEquals("LOCATION_PERMISSION_ERROR", noPermission.getString("errorCode"));
    }

    @Test
    public void stateNameFromTheServerGeoLookupThroughTheNetworkModule() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"geoLocState\":\"Goa\",\"geoLocCity\":\"Panaji\",\"geoLocPostalCode\":\"403001\",\"geoLocCountry\":\"India\"}"));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            askStateNameThroughTheServer(server);
            JSONObject reply = new JSONObject(replies.got.get(0).getPayload());
            assertTrue(reply.getBoolean("isSuccess"));
            assertEquals("Goa", reply.getJSONObject("result").getString("state"));
            RecordedRequest lookup = server.takeRequest();
            assertEquals("POST", lookup.getMethod());
            assertEquals(19.07, new JSONObject(lookup.getBody().readUtf8()).getDouble("latitude"), 1e-9);
            SharedPreferences prefs = app.getSharedPreferences("UnityActivity", Context.MODE_PRIVATE);
            assertEquals("Goa", prefs.getString("geolocation_state", ""));
            assertEquals("403001", prefs.getString("geolocation_pincode", ""));
            assertEquals("19.07", prefs.getString("latitude", ""));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void stateNameLookupAnsweredWithoutABodyReportsAServerError() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(204));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            askStateNameThroughTheServer(server);
            assertEquals(1, replies.got.size());
            JSONObject reply = new JSONObject(replies.got.get(0).getPayload());
            assertFalse(reply.getBoolean("isSuccess"));
            assertEquals("LOCATION_SERVER_ERROR", reply.getString("errorCode"));
        } finally {
            server.shutdown();
        }
    }

    /** Points the state lookup at the given server through the network module and asks for the state name. */
    private void askStateNameThroughTheServer(MockWebServer server) throws Exception {
        new NetworkCommunicationManager(app, server.url("/").toString(), new HashMap<>(), "retrofit", bus, new HashMap<>(),
                new CommonConfig(5000, 5000, 5000, "DOWNTIME", "test_cb"), new CookieConfig(), true);
        LocationCommunicationManager.Companion.setFetchAddressFromServer(true);
        LocationCommunicationManager.Companion.setServerUrlToFetchAddress(server.url("/player/account/getStateFromGeoLoc").toString());
        replies.got.clear();
        bus.postEvent(new PGEvent(new EventInfo("statename", "location"), "{\"locationValidity\":7200000}", new EventInfo("STATE_CB", "test_cb")));
        for (int i = 0; i < 200 && replies.got.isEmpty(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
