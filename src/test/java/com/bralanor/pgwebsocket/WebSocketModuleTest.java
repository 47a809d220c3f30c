package com.bralanor.pgwebsocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bralanor.pgeventbus.PGEventBus;
import com.bralanor.pgeventbus.event.EventInfo;
import com.bralanor.pgeventbus.event.PGEvent;
import com.bralanor.pgeventbus.interfaces.PGModuleInterface;
import com.bralanor.pgwebsocket.communication.PGWebSocketEventHandler;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Sockets by id against a websocket server on loopback; replies carry SocketRequestController's status strings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebSocketModuleTest {

    public static class Replies implements PGModuleInterface {
        final List<JSONObject> got = new CopyOnWriteArrayList<>();
        @Override public String getType() { return "test_cb"; }
        @Override public PGEvent convert(PGEvent pgEvent) { return pgEvent; }
        @Override public PGEvent processSyncRequest(PGEvent pgEvent) { return null; }
        @Subscribe public void onReply(PGEvent e) {
            if (!"test_cb".equals(e.getEventInfo().getType())) return;
            try { got.add(new JSONObject(e.getPayload())); } catch (Exception ex) { throw new RuntimeException(ex); }
        }
        /** waits for a reply whose result (or errorCode) is [value] */
        JSONObject await(String value) throws InterruptedException {
            for (int i = 0; i < 100; i++) {
                for (JSONObject o : got) if (value.equals(o.optString("result")) || value.equals(o.optString("errorCode"))) return o;
                Thread.sleep(50);
            }
            throw new AssertionError("no reply " + value + " in " + got);
        }
    }

    private final MockWebServer server = new MockWebServer();
    private final PGEventBus bus = new PGEventBus();
    private final Replies replies = new Replies();
    private final BlockingQueue<String> serverGot = new LinkedBlockingQueue<>();
    private final ScheduledExecutorService pongs = Executors.newSingleThreadScheduledExecutor();

    @After
    public void tearDown() throws Exception {
        bus.unregisterAllModules();
        server.shutdown();
        pongs.shutdownNow();
    }

    private void post(String name, String payload) {
        bus.postEvent(new PGEvent(new EventInfo(name, "websocket"), payload, new EventInfo("WS_CB", "test_cb")));
    }

    @Test
    public void connectSendHeartbeatDisconnectRemove() throws Exception {
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override public void onOpen(WebSocket ws, Response response) { ws.send("{\"table\":\"hello\"}"); }
            @Override public void onMessage(WebSocket ws, String text) {
                serverGot.add(text);
                // the pong goes out a little later: PGNeoSocket arms its pong timer just after sending the ping
                if (text.contains("heartbeat")) pongs.schedule(() -> ws.send("{\"type\":\"heartbeat\",\"value\":{\"classID\":2097154}}"),
                        200, TimeUnit.MILLISECONDS);
            }
            @Override public void onClosing(WebSocket ws, int code, String reason) { ws.close(1000, null); }
        }));
        server.start();
        bus.register(replies);
        new PGWebSocketEventHandler(RuntimeEnvironment.getApplication(), bus);
        String host = "ws://127.0.0.1:" + server.getPort() + "/";

        post("connect", "{\"socketID\":7,\"hostURL\":\"" + host + "\",\"msg\":\"\",\"pongInterval\":2000,\"heartbeatInterval\":100,"
                + "\"heartbeatResponse\":2097154,\"connectionTimeout\":5000,\"uniqueUUID\":\"sock-7\"}");
        assertEquals(7, replies.await("SOCKET_CONNECTION_REQUESTED").getInt("socketId"));
        replies.await("SOCKET_OPENED");
        assertEquals("sock-7", replies.await("{\"table\":\"hello\"}").getString("uniqueUUID"));

        post("sendmessage", "{\"socketID\":7,\"msg\":\"ping-1\",\"uniqueUUID\":\"m-1\"}");
        replies.await("SOCKET_ADDED");
        assertEquals("ping-1", serverGot.poll(5, TimeUnit.SECONDS));

        post("startheartbeat", "{\"socketID\":7,\"msg\":\"{\\\"type\\\":\\\"heartbeat\\\"}\",\"uniqueUUID\":\"h-1\"}");
        replies.await("STARTING_HEARTBEAT");
        String beat1 = serverGot.poll(5, TimeUnit.SECONDS);
        String beat2 = serverGot.poll(5, TimeUnit.SECONDS);   // the pong restarted the heartbeat
        assertTrue(beat1.endsWith("\r"));
        assertEquals(0, new JSONObject(beat1.trim()).getInt("id"));
        assertEquals(1, new JSONObject(beat2.trim()).getInt("id"));
        post("stopheartbeat", "{\"socketID\":7,\"uniqueUUID\":\"h-2\"}");
        replies.await("STOPPING_HEARTBEAT");

        post("disconnect", "{\"socketID\":7,\"uniqueUUID\":\"d-1\"}");
        replies.await("SOCKET_CLOSED");
        post("remove", "{\"socketID\":7,\"uniqueUUID\":\"r-1\"}");
        replies.await("SOCKET_REMOVED");
        post("sendmessage", "{\"socketID\":7,\"msg\":\"late\",\"uniqueUUID\":\"m-2\"}");
        replies.await("SOCKET_NOT_EXIST");
    }

    @Test
    public void serverDropWithoutCloseFrameAnswersClosed() throws Exception {
        // its own server, shut down once here: a second shutdown waits on MockWebServer's stopped threads
        MockWebServer dropping = new MockWebServer();
        // the client answers the drop with a close frame; without a reply MockWebServer's thread waits for ever
        dropping.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override public void onClosing(WebSocket ws, int code, String reason) { ws.close(1000, null); }
        }));
        dropping.start();
        bus.register(replies);
        new PGWebSocketEventHandler(RuntimeEnvironment.getApplication(), bus);
        post("connect", "{\"socketID\":8,\"hostURL\":\"ws://127.0.0.1:" + dropping.getPort() + "/\",\"msg\":\"\",\"pongInterval\":2000,"
                + "\"heartbeatInterval\":100,\"heartbeatResponse\":2097154,\"connectionTimeout\":5000,\"uniqueUUID\":\"sock-8\"}");
        replies.await("SOCKET_OPENED");
        dropping.shutdown();   // the connection ends without a close frame from the server
        assertEquals("sock-8", replies.await("SOCKET_CLOSED").getString("uniqueUUID"));
    }
}
