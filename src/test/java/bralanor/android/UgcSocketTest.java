package bralanor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.HostAppSettings;
import bralanor.SocketSite;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import bralanor.android.socketconnectionlibrary.ugcNative.JsSocketInterface;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * UGC socket: the Cocos JS socket bridge connects to a loopback websocket server,
 * sends, receives and disconnects, each event reaching JS through the Cocos bridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostAppSettings.class)
public class UgcSocketTest {
    private final MockWebServer server = new MockWebServer();
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private final BlockingQueue<WebSocket> opened = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        server.enqueue(SocketSite.upgrade(opened, received));
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        SocketSite.shutDown(server, opened);
    }

    private static void waitForJs(String script) throws InterruptedException {
        for (int i = 0; i < 200 && !Cocos2dxJavascriptJavaBridge.EVALUATED.contains(script); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(Cocos2dxJavascriptJavaBridge.EVALUATED.toString(), Cocos2dxJavascriptJavaBridge.EVALUATED.contains(script));
    }

    @Test
    public void socketEventsReachJs() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();

        JsSocketInterface.connect("ws://127.0.0.1:" + server.getPort() + "/ugc", 5);
        waitForJs("NSI.onSocketConnected(5)");

        JsSocketInterface.sendMessage("{\"cmd\":\"join\"}", 5);
        assertEquals("{\"cmd\":\"join\"}", received.poll(10, TimeUnit.SECONDS));

        opened.poll(10, TimeUnit.SECONDS).send("hi");
        waitForJs("NSI.onSocketMessageReceived({\"data\":\"hi\"},5)");

        JsSocketInterface.disconnect(5);
        waitForJs("NSI.onSocketDisconnected(5)");
    }

    @Test
    public void connectingAgainClosesTheEarlierSocket() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        CountDownLatch closing = new CountDownLatch(1);
        MockWebServer earlier = new MockWebServer();
        earlier.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override public void onClosing(WebSocket webSocket, int code, String reason) {
                closing.countDown();
                webSocket.close(1000, null);
            }
        }));
        earlier.start();
        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();
        JsSocketInterface.connect("ws://127.0.0.1:" + earlier.getPort() + "/ugc", 6);
        waitForJs("NSI.onSocketConnected(6)");
        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();

        JsSocketInterface.connect("ws://127.0.0.1:" + server.getPort() + "/ugc", 6);
        waitForJs("NSI.onSocketConnected(6)");
        assertTrue(closing.await(10, TimeUnit.SECONDS));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Cocos2dxJavascriptJavaBridge.EVALUATED.contains("NSI.onSocketDisconnected(6)"));
        JsSocketInterface.disconnect(6);
        earlier.shutdown();
    }
}
