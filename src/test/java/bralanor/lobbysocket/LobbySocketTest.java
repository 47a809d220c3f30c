package bralanor.lobbysocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.HostAppSettings;
import bralanor.SocketSite;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import bralanor.data.royalentry.RoyalEntryEligibilityStatus;
import bralanor.utils.NativeUtil;
import bralanor.utils.UrlUtil;
import okhttp3.WebSocket;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The lobby activity connects the lobby socket (origin header, READY, heartbeat),
 * ticket messages are processed and passed to the Cocos layer, and a dropped socket reconnects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostAppSettings.class)
public class LobbySocketTest {
    private final MockWebServer server = new MockWebServer();
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private final BlockingQueue<WebSocket> opened = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        server.start();
        UrlUtil.lobbySocketUrl = "ws://127.0.0.1:" + server.getPort() + "/";
        UrlUtil.mrcUrl = "https://www.cardgames.example/";
        NativeUtil.lobbyConnectionRequestTimeoutInMS = 5000;
    }

    @After
    public void tearDown() throws Exception {
        SocketSite.shutDown(server, opened);
    }

    private JSONObject nextWithMid(int mid) throws Exception {
        for (String text = received.poll(10, TimeUnit.SECONDS); text != null; text = received.poll(10, TimeUnit.SECONDS)) {
            JSONObject json = new JSONObject(text);
            if (json.getInt("mid") == mid)
                return json;
        }
        throw new AssertionError("no message with mid " + mid);
    }

    @Test
    public void lobbySocketConnectsProcessesTicketsAndReconnects() throws Exception {
        server.enqueue(SocketSite.upgrade(opened, received));
        server.enqueue(SocketSite.upgrade(opened, received));
        ActivityController<AppActivity> lobby = Robolectric.buildActivity(AppActivity.class,
                new Intent().putExtra("value", "userId=11&ssid=s-1")).setup();

        RecordedRequest handshake = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("https://www.cardgames.example/", handshake.getHeader("origin"));
        assertEquals("s-1", nextWithMid(1).getString("jSessionId"));
        assertNotNull(nextWithMid(33)); // heartbeat

        WebSocket serverSide = opened.poll(10, TimeUnit.SECONDS);
        serverSide.send("{\"mid\":63,\"data\":{\"royalEntryAvailable\":\"true\"}}");
        for (int i = 0; i < 100 && NativeUtil.getInstance().getRoyalEntryStatus() != RoyalEntryEligibilityStatus.ELIGIBLE; i++)
            Thread.sleep(50);
        assertEquals(RoyalEntryEligibilityStatus.ELIGIBLE, NativeUtil.getInstance().getRoyalEntryStatus());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Cocos2dxJavascriptJavaBridge.EVALUATED.toString().contains("LSC.msgFromSocket({\"mid\":63"));

        // the network is up; the server drops the socket and the lobby reconnects after 2 s
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        shadowOf(Looper.getMainLooper()).idle();
        serverSide.close(1000, "bye");
        assertNotNull(server.takeRequest(10, TimeUnit.SECONDS));
        assertEquals("s-1", nextWithMid(1).getString("jSessionId"));
        lobby.destroy();
    }
}
