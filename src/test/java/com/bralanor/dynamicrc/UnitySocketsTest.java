package com.bralanor.dynamicrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.bralanor.coregame.KrakenApplication;
import com.bralanor.coregame.common.deeplink.util.PreferenceManager;
import com.bralanor.coregame.common.utility.CoregameTestApplication;
import com.bralanor.coregame.common.utility.native_.UrlUtility;
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The lobby socket and the game-table sockets Unity opens, against a websocket server on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoregameTestApplication.class)
public class UnitySocketsTest {
    private static final String CB = "unity_native_callback";
    private final MockWebServer server = new MockWebServer();
    private final UnityRecorder unity = new UnityRecorder();
    private final BlockingQueue<String> serverGot = new LinkedBlockingQueue<>();
    private final BlockingQueue<WebSocket> serverSockets = new LinkedBlockingQueue<>();

    private MockResponse upgrade() {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                serverSockets.add(webSocket);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                serverGot.add(text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                serverGot.add("closed");
                webSocket.close(1000, null);
            }
        });
    }

    /** Next frame the server got that contains {@code part}, skipping others (heartbeats). */
    private String serverNext(String part) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            String text = serverGot.poll(100, TimeUnit.MILLISECONDS);
            ShadowLooper.idleMainLooper();
            if (text != null && text.contains(part)) {
                return text;
            }
        }
        return null;
    }

    private static void unitySends(String name, String payload) {
        KrakenUnityBridge.requestNative(UnityRecorder.info(name, CB), payload, UnityRecorder.info("na", CB));
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        KrakenUnityBridge.setUnityCallback(unity);
    }

    @After
    public void tearDown() throws Exception {
        KrakenUnityBridge.removeUnityCallback();
        server.shutdown();
    }

    @Test
    public void lobbySocketSendsReadyAndHeartbeatsForwardsMessagesReconnectsAndDisconnects() throws Exception {
        server.enqueue(upgrade());
        server.enqueue(upgrade());
        UrlUtility.INSTANCE.lobbySocketUrlValue(server.url("/lobby").toString().replace("http", "ws"));
        KrakenApplication.Companion.updateRuntimeVar("lobbysocketMsgConstant", "{\"READY\":11,\"HEARTBEAT_REQ\":12,\"HEARTBEAT_RES\":13}");
        KrakenApplication.Companion.updateRuntimeVar("lobbyHeartBeatTimer", 1);
        PreferenceManager.Companion.getInstance().setSSID("session-1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KrakenApplication.Companion.setCurrentActivity(activity);

        unitySends("initializeLobbySocket", "{}");
        JSONObject ready = new JSONObject(serverNext("\"mid\":11"));
        assertEquals(3, ready.getInt("channelId"));
        assertEquals("session-1", ready.getString("jSessionId"));
        assertEquals(4, ready.getJSONArray("supportedCashTabs").length());
        assertNotNull(unity.next("OnLobbySocketConnected", 10));
        assertNotNull(serverNext("{\"mid\":12}"));
        assertNotNull("a heartbeat every lobbyHeartBeatTimer seconds", serverNext("{\"mid\":12}"));

        WebSocket first = serverSockets.poll(5, TimeUnit.SECONDS);
        first.send("{\"mid\":13}");
        first.send("{\"mid\":40,\"tables\":[]}");
        JSONObject message = unity.next("onServerMessageReceivedFromNative", 10);
        assertEquals("{\"mid\":40,\"tables\":[]}", new JSONObject(message.getString("payload")).getString("result"));

        unitySends("sendLobbySocketMessage", "{\"msg\":\"{\\\"mid\\\":50}\"}");
        assertNotNull(serverNext("{\"mid\":50}"));

        // the network is reported up; when the server drops the socket the adapter connects again
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", 1));
        ShadowLooper.idleMainLooper();
        first.close(1001, "going away");
        assertNotNull("READY again after reconnect", serverNext("\"mid\":11"));
        assertNotNull(unity.next("OnLobbySocketConnected", 10));

        unitySends("disconnectLobbySocket", "{}");
        assertNotNull(serverNext("closed"));
        KrakenApplication.Companion.setCurrentActivity(null);
    }

    @Test
    public void gameTableSocketPerAaidWithHeartbeatAndDisconnects() throws Exception {
        server.enqueue(upgrade());
        KrakenApplication.Companion.updateRuntimeVar("heart_beat_timer", 200);
        KrakenApplication.Companion.updateRuntimeVar("max_pong_interval", 2000);
        String url = server.url("/table").toString().replace("http", "ws");

        unitySends("connectGameTableSocket", "{\"url\":\"" + url + "\",\"aaid\":5}");
        JSONObject open = unity.next("OnSocketOpen", 10);
        assertEquals("5", UnityRecorder.result(open).getString("aaid"));
        WebSocket table = serverSockets.poll(5, TimeUnit.SECONDS);

        table.send("deal");
        JSONObject data = new JSONObject(UnityRecorder.result(unity.next("onServerMessageReceivedFromNativeGT", 10)).getString("data"));
        assertEquals("5", data.getString("aaid"));
        assertEquals("{\"data\":\"deal\"}", data.getString("Data"));

        unitySends("sendMessageToGameTableSocket", "{\"aaid\":5,\"message\":\"pick\"}");
        assertNotNull(serverNext("pick"));

        // ping from the template; a pong in time keeps the table, none fails it
        unitySends("startHeartBeatGT", "{\"aaid\":5,\"socketData\":\"{\\\"heartbeat\\\":1,\\\"value\\\":{\\\"tournamentid\\\":0}}\"}");
        unitySends("changeTournamentId", "{\"aaid\":5,\"tournamentID\":77}");
        JSONObject ping = new JSONObject(serverNext("heartbeat").trim());
        assertEquals(0, ping.getInt("id"));
        assertEquals(77, ping.getJSONObject("value").getLong("tournamentid"));
        table.send("{\"heartbeat\":1,\"value\":{\"classID\":2097154}}");
        assertEquals(1, new JSONObject(serverNext("heartbeat").trim()).getInt("id"));
        assertEquals("5", UnityRecorder.result(unity.next("OnGTHeartBeatFailed", 10)).getString("aaid"));
        assertEquals("5", UnityRecorder.result(unity.next("OnSocketDisconnected", 10)).getString("aaid"));

        // a table closed by Unity is not reported back as disconnected
        server.enqueue(upgrade());
        unitySends("connectGameTableSocket", "{\"url\":\"" + url + "\",\"aaid\":6}");
        assertNotNull(unity.next("OnSocketOpen", 10));
        unitySends("disconnectGameTableSocket", "{\"aaid\":6}");
        assertNotNull(serverNext("closed"));
        assertNull(unity.next("OnSocketDisconnected", 2));
    }
}
