package bralanor.android.socketconnectionlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.javascript.HostAppSettings;
import bralanor.SocketSite;
import bralanor.utils.MessageConstants;
import bralanor.utils.NativeUtil;
import bralanor.utils.UrlUtil;
import okhttp3.WebSocket;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Game-table socket: Cocos JS opens a ConnectionService to the CS host/port of the
 * config (a loopback wss server), handshakes, sends, and gets the heartbeat; a server that stops
 * answering heartbeats is reported lost, and the automatic reconnect asks JS for the setup request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostAppSettings.class)
public class GameTableSocketTest {
    private final MockWebServer server = new MockWebServer();
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private final BlockingQueue<WebSocket> opened = new LinkedBlockingQueue<>();

    @After
    public void tearDown() throws Exception {
        JsSocketInterface.disposeConnectionService("t1");
        SocketSite.shutDown(server, opened);
    }

    private static void waitForJs(String script) throws InterruptedException {
        for (int i = 0; i < 300 && !Cocos2dxJavascriptJavaBridge.EVALUATED.contains(script); i++) {
            Thread.sleep(50);
            // the reconnect is posted 2 s ahead on the main looper: its clock follows real time
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertTrue(script + " in " + Cocos2dxJavascriptJavaBridge.EVALUATED, Cocos2dxJavascriptJavaBridge.EVALUATED.contains(script));
    }

    /** The next frame of this type; each frame ends with '\r'. */
    private JSONObject nextOfType(String type) throws Exception {
        for (String frame = received.poll(10, TimeUnit.SECONDS); frame != null; frame = received.poll(10, TimeUnit.SECONDS)) {
            assertTrue(frame.endsWith("\r"));
            JSONObject message = new JSONObject(frame.trim());
            if (type.equals(message.getString("type")))
                return message;
        }
        throw new AssertionError("no " + type);
    }

    private static String value(MessageConstants type, String more) {
        return "{\"value\":{\"classID\":" + type.toInt() + more + "}}";
    }

    @Test
    public void handshakeMessagesHeartbeatAndReconnect() throws Exception {
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        WebSocketConnection.factory.setSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
        server.enqueue(SocketSite.upgrade(opened, received));
        server.enqueue(SocketSite.upgrade(opened, received));
        int port;
        // UrlUtil.csPort is a short: a free port below 32768
        for (port = 20000 + (int) (Math.random() * 10000); ; port++) {
            try (ServerSocket probe = new ServerSocket(port)) {
                break;
            } catch (java.io.IOException inUse) {
                // try the next one
            }
        }
        server.start(port);

        Robolectric.buildActivity(AppActivity.class).setup();
        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();
        UrlUtil.cashCSUrl = "localhost";
        UrlUtil.csPort = (short) port;
        JsSocketInterface.setSessionId("s-1");
        JsSocketInterface.createConnectionService("t1", "g-9");
        JsSocketInterface.connectToCS("t1", "pkrpool", "cash", "", "tpl", "777");
        waitForJs("NativeSocketInterface.onTCPSocketConnected(\"t1\")");
        waitForJs("NativeSocketInterface.onFirstTimeHandshakeSuccess(\"t1\")");
        assertTrue(JsSocketInterface.IsAnyTcpSocketConnected());

        JsSocketInterface.sendHandShake("t1");
        JSONObject handshake = nextOfType("handshake");
        assertEquals("TE", handshake.getString("dest"));
        assertEquals("777", handshake.getString("source"));
        assertEquals("s-1", handshake.getString("sessionid"));
        WebSocket table = opened.poll(10, TimeUnit.SECONDS);
        // until the handshake answer, table messages are dropped; then they reach JS
        table.send(value(MessageConstants.CHAT, ",\"text\":\"early\""));
        table.send(value(MessageConstants.HANDSHAKERESPONSE, ""));
        table.send(value(MessageConstants.FMGRESPONSE, ",\"aaid\":55"));
        waitForJs("NativeSocketInterface.onMessageRecieved(\"t1\",'{\\\"classID\\\":" + MessageConstants.FMGRESPONSE.toInt() + ",\\\"aaid\\\":55}')");
        assertFalse(Cocos2dxJavascriptJavaBridge.EVALUATED.toString().contains("early"));
        assertTrue(JsSocketInterface.hasAnyReceiverId());

        JsSocketInterface.sendCSMessage("t1", "{\"classID\":" + MessageConstants.CHAT.toInt() + ",\"text\":\"hi\"}");
        JSONObject chat = nextOfType("chat").getJSONObject("value");
        assertEquals("hi", chat.getString("text"));
        assertEquals(55, chat.getLong("tournamentid"));

        // 1 s heartbeats; five without an answer count as a lost connection
        NativeUtil.SET_HEART_BEAT_ON = true;
        JsSocketInterface.setHeartBeatInterval("t1", "1000");
        JsSocketInterface.startHeartBeatRequest("t1");
        assertEquals(0, nextOfType("heartbeat").getJSONObject("value").getInt("id"));
        waitForJs("NativeSocketInterface.onTCPSocketDisconnected(\"t1\")");
        // reconnected after 2 s; with an aaid and no aainfo yet JS is asked for the setup request
        waitForJs("NativeSocketInterface.onSendSetupRequest(\"t1\")");
        assertEquals(2, server.getRequestCount());
    }

    /** JS gives the heartbeat interval in ms; from a minute on it stays whole seconds too. */
    @Test
    public void heartbeatIntervalOfAMinuteOrMore() {
        JsSocketInterface.setHeartBeatInterval("t1", "60000");
        assertEquals(60, NativeUtil.SET_HEART_BEAT_INTERVAL);
        JsSocketInterface.setHeartBeatInterval("t1", "90000");
        assertEquals(90, NativeUtil.SET_HEART_BEAT_INTERVAL);
    }
}
