package com.bralanor.nativenotifierClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralanor.nativenotifierClient.config.ConfigProps;
import com.bralanor.nativenotifierClient.handlers.INotifierMessageHandler;
import com.bralanor.nativenotifierClient.handlers.NotifierRequestHandler;
import com.bralanor.nativenotifierClient.util.NotifierAddObject;
import com.bralanor.nativenotifierClient.util.NotifierDeleteObject;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The EDS notifier client against a websocket server on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotifierClientTest {

    private final MockWebServer server = new MockWebServer();
    private final BlockingQueue<JSONObject> serverGot = new LinkedBlockingQueue<>();
    private final BlockingQueue<Object> handled = new LinkedBlockingQueue<>();
    private volatile WebSocket serverSide;

    private final INotifierMessageHandler handler = new INotifierMessageHandler() {
        @Override public void addMessages(NotifierAddObject o) { handled.add(o); }
        @Override public void deleteMessages(NotifierDeleteObject o) { handled.add(o); }
        @Override public void errorCallback(Throwable error) { handled.add(error.getMessage()); }
    };

    /** one server connection: answers initMessage with heartBeatSetup, records every frame */
    private MockResponse connection() {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override public void onOpen(WebSocket ws, Response response) { serverSide = ws; }
            @Override public void onMessage(WebSocket ws, String text) {
                try {
                    JSONObject msg = new JSONObject(text);
                    serverGot.add(msg);
                    if ("initMessage".equals(msg.getString("messageType"))) {
                        ws.send("{\"messageType\":\"heartBeatSetup\",\"heartBeatIntervalInMilliSeconds\":\"100\"}");
                    }
                } catch (Exception e) { throw new RuntimeException(e); }
            }
            @Override public void onClosing(WebSocket ws, int code, String reason) { ws.close(1000, null); }
        });
    }

    private JSONObject next(String type) throws InterruptedException {
        for (JSONObject m; (m = serverGot.poll(5, TimeUnit.SECONDS)) != null; ) {
            if (type.equals(m.optString("messageType"))) return m;
        }
        throw new AssertionError("server got no " + type);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void initHeartbeatZoneDataReconnectAndClose() throws Exception {
        server.enqueue(connection());
        server.enqueue(connection());
        server.start();
        ConfigProps props = new ConfigProps();
        props.setRetryDelay(100);
        NotifierRequestHandler client = new NotifierRequestHandler();
        client.initNotifierConn("ws://127.0.0.1:" + server.getPort() + "/notifier", 42L, 1, handler, props, "102.43", 2, "ssid-1");

        JSONObject init = next("initMessage");
        assertEquals("42", init.getString("userId"));
        assertEquals("2", init.getString("primaryApp"));
        assertEquals("ssid-1", init.getString("sessionId"));
        JSONObject beat = next("heartbeat");
        assertEquals("1", beat.getString("channel"));

        serverSide.send("{\"zoneDataList\":[{\"zone\":\"5\",\"dataList\":[{\"id\":\"m1\",\"message\":\"hello\"}]}]}");
        NotifierAddObject added = (NotifierAddObject) handled.poll(5, TimeUnit.SECONDS);
        assertEquals("5", added.getZone());
        serverSide.send("{\"zone\":\"5\",\"id\":\"m1\"}");
        assertEquals("m1", ((NotifierDeleteObject) handled.poll(5, TimeUnit.SECONDS)).getId());

        client.sendMessage("promo", "{\"id\":\"m1\",\"eventType\":\"promo\",\"action\":2,\"userId\":42,\"zoneId\":5}");
        JSONObject sent = next("promo");
        JSONObject value = new JSONObject(sent.getString("message")).getJSONObject("value");
        assertEquals(2, value.getInt("action"));
        assertTrue(value.getLong("timestamp") > 0);
        client.sendRequestForZone(42L, 5);
        JSONObject zone = next("notifierRequest");
        assertEquals("5", zone.getString("zone"));

        // the server drops the socket: the handler hears NOTIFIER-DIS and the client connects again
        serverSide.close(1000, "bye");
        assertEquals("NOTIFIER-DIS", handled.poll(5, TimeUnit.SECONDS));
        assertEquals("42", next("initMessage").getString("userId"));

        client.closeSession();
        assertEquals("NOTIFIER-DIS", handled.poll(5, TimeUnit.SECONDS));
        assertEquals(2, server.getRequestCount());
    }
}
