package com.bralanor.dynamicrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bralanor.coregame.KrakenApplication;
import com.bralanor.coregame.common.deeplink.util.PreferenceManager;
import com.bralanor.coregame.common.utility.CoregameTestApplication;
import com.bralanor.coregame.common.utility.native_.UrlUtility;
import com.bralanor.coregame.common.utility.zk.ZKUtil;
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge;

import android.os.Looper;

import com.bralanor.dynamicrc.unitymodule.comm.interfaces.IUnityCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Unity's sync queries (KrakenUnityBridge.requestNativeSync) answered by NativeUnityCommController. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoregameTestApplication.class)
public class UnitySyncQueriesTest {

    private static JSONObject ask(String name) throws Exception {
        String reply = KrakenUnityBridge.requestNativeSync(UnityRecorder.info(name, "unity_native_callback"), "",
                UnityRecorder.info(name + "_cb", "unity_native_callback"));
        return reply.equals("null") ? null : new JSONObject(reply);
    }

    @Test
    public void syncQueriesAnswerUnityUnderItsCallback() throws Exception {
        UrlUtility.INSTANCE.lobbySocketUrlValue("ws://127.0.0.1:1/lobby");
        JSONObject lobby = ask("GetLobbySocketURL");
        assertEquals("GetLobbySocketURL_cb", lobby.getJSONObject("eventInfo").getString("name"));
        JSONObject payload = new JSONObject(lobby.getString("payload"));
        assertTrue(payload.getBoolean("isSuccess"));
        assertEquals("ws://127.0.0.1:1/lobby", payload.getJSONObject("result").getString("lobbySocketUrl"));

        assertTrue(ask("isConnected").getString("payload").contains("is_connected"));
        assertTrue(ask("getDeviceInfo").getString("payload").contains("device_info"));
        JSONObject gps = ask("hasGPSTechError");
        assertEquals("hasGPSTechError", gps.getJSONObject("eventInfo").getString("name"));
        assertTrue(new JSONObject(gps.getString("payload")).getBoolean("isSuccess"));
        // a name no router knows gets Gson's "null"
        assertEquals(null, ask("noSuchQuery"));
    }

    @Test
    public void geoBlockMatchesTheStoredStateAgainstTheBlockedList() throws Exception {
        KrakenApplication.Companion.updateRuntimeVar("shouldDoGeoLocationCheck", true);
        KrakenApplication.Companion.updateRuntimeVar("blockedStates", Arrays.asList("Assam", "Odisha"));
        PreferenceManager.Companion.getInstance().getUnitySharedPref().edit()
                .putLong("geolocation_last_fetched_time", System.currentTimeMillis())
                .putString("geolocation_state", "Odisha").commit();
        assertTrue(blocked());

        PreferenceManager.Companion.getInstance().getUnitySharedPref().edit().putString("geolocation_state", "Goa").commit();
        assertFalse(blocked());

        // a state fetched longer ago than the validity window no longer counts
        PreferenceManager.Companion.getInstance().getUnitySharedPref().edit()
                .putString("geolocation_state", "Odisha").putLong("geolocation_last_fetched_time", 1L).commit();
        assertFalse(blocked());
    }

    private static boolean blocked() throws Exception {
        JSONObject payload = new JSONObject(ask("GEO_LOCATION_IS_LOCATION_BLOCKED").getString("payload"));
        return new JSONObject(payload.getString("result")).getBoolean("isLocationBlocked");
    }

    /** Bridge path: an async request from Unity is routed and the answer comes back through IUnityCallback. */
    @Test
    public void asyncRequestAnswersThroughUnityCallback() throws Exception {
        List<String> received = new ArrayList<>();
        IUnityCallback unity = (type, status, payload) -> received.add(payload);
        KrakenUnityBridge.setUnityCallback(unity);
        KrakenUnityBridge.requestNative(UnityRecorder.info("isWhatsappInstalled", "unity_native_callback"), "",
                UnityRecorder.info("whatsappAnswer", "unity_native_callback"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        JSONObject reply = new JSONObject(received.get(0));
        assertEquals("whatsappAnswer", reply.getJSONObject("eventInfo").getString("name"));
        JSONObject payload = new JSONObject(reply.getString("payload"));
        assertFalse(payload.getJSONObject("result").getBoolean("isWhatsappInstalled"));
        KrakenUnityBridge.removeUnityCallback();
    }

    /** A config with the green-dot test and no practice-leaderboard test still answers Unity's green-dot query. */
    @Test
    public void greenDotQueryIsAnsweredFromTheConfig() throws Exception {
        ZKUtil.INSTANCE.setZKData("{\"profileGreenDotAB\":{\"minUserId\":0,\"maxUserId\":0,\"modValue\":10,\"remainder\":[\"0-4\"]}}");
        UnityRecorder unity = new UnityRecorder();
        KrakenUnityBridge.setUnityCallback(unity);
        KrakenUnityBridge.requestNative(UnityRecorder.info("isProfileGreenDotEnabled", "unity_native_callback"), "",
                UnityRecorder.info("greenDotAnswer", "unity_native_callback"));
        JSONObject answer = unity.next("greenDotAnswer", 5);
        KrakenUnityBridge.removeUnityCallback();
        assertNotNull(answer);
        // a new user (id 0) is in buckets 0-4
        assertTrue(UnityRecorder.result(answer).getBoolean("isGreenProfileDotEnabled"));
    }
}
