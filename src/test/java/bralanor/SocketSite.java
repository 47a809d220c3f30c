package bralanor;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** What the Cocos socket tests share: the loopback websocket server's side of each connection. */
public final class SocketSite {
    private SocketSite() {
    }

    /** One websocket connection: the server's socket goes to opened, each text frame it gets to received. */
    public static MockResponse upgrade(BlockingQueue<WebSocket> opened, BlockingQueue<String> received) {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override public void onOpen(WebSocket webSocket, Response response) { opened.add(webSocket); }
            @Override public void onMessage(WebSocket webSocket, String text) { received.add(text); }
        });
    }

    /** Closes the server's sockets still in opened, then the server. */
    public static void shutDown(MockWebServer server, BlockingQueue<WebSocket> opened) throws IOException {
        for (WebSocket open = opened.poll(); open != null; open = opened.poll())
            open.close(1000, null);
        try {
            server.shutdown();
        } catch (java.io.IOException stillClosing) {
            // a socket of the server side may still be closing
        }
    }
}
