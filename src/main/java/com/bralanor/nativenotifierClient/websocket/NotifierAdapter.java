/*
 * Socket listener that runs one notifier session. On connect it reports the socket, resets the
 * retry count and sends the init message. Incoming text is sorted into heartbeat handling, add
 * payloads and delete payloads for the message handler. A heartBeatSetup message sets the interval
 * and starts a Timer that sends heartbeats, and a disconnect or error cancels that timer. After a
 * disconnect it sleeps and recreates the socket, retrying up to the configured count, unless
 * setLoggedOut(true) was called; being logged out also makes any incoming text close the socket.
 */
package com.bralanor.nativenotifierClient.websocket;

import com.bralanor.nativenotifierClient.config.ConfigProps;
import com.bralanor.nativenotifierClient.handlers.INotifierMessageHandler;
import com.bralanor.nativenotifierClient.tasks.HeartBeatTask;
import com.bralanor.nativenotifierClient.util.MessagePublisher;
import com.bralanor.nativenotifierClient.util.NotifierAddObject;
import com.bralanor.nativenotifierClient.util.NotifierDeleteObject;
import com.neovisionaries.ws.client.WebSocketException;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import org.json.JSONObject;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.bralanor.nativenotifierClient.util.NotifierConstants;

public class NotifierAdapter extends WebSocketAdapter {

    private WebSocket webSocket;
    private long userId;
    private int channel;
    /**
     * Zero until a heartBeatSetup message arrives; scheduling with a period of zero or less makes
     * Timer throw IllegalArgumentException.
     */
    private long heartBeatInterval;
    /**
     * Replaced by a new Timer on each scheduling, because a cancelled Timer cannot take new tasks.
     */
    public Timer timer;
    private INotifierMessageHandler notifierMessageHandler;
    private int maxAttempCounts;
    private long maxDelay;
    /**
     * Counts reconnect retries since the last successful connect; onConnected sets it back to
     * zero.
     */
    private int retryCount = 0;
    private final Logger logger = LoggerFactory.getLogger(NotifierAdapter.class);
    private String appVersion;
    private int buildFlavorCode;
    public SocketConnectedCallback socketConnectedCallback;
    private boolean isLoggedOut;
    private String ssid;

    public NotifierAdapter(
            final long userId,
            final int channel,
            final INotifierMessageHandler messageHandler,
            final ConfigProps configProps,
            final String appVersion, final int buildFlavorCode,
            final String ssid
    ) {
        this.userId = userId;
        this.channel = channel;
        notifierMessageHandler = messageHandler;

        maxAttempCounts = configProps.getNumberOfReconnectAttempts();
        maxDelay = configProps.getRetryDelay();

        this.appVersion = appVersion;
        this.buildFlavorCode = buildFlavorCode;
        this.ssid = ssid;
    }

    /**
     * The first heartbeat goes out at once, then one every heartBeatInterval ms; the task captures
     * webSocket and channel as they are at this moment.
     */
    private void scheduleTimerTask() {
        timer = new Timer();

        HeartBeatTask task = new HeartBeatTask(webSocket, userId, channel);

        timer.scheduleAtFixedRate(task, 0L, heartBeatInterval);
    }

    private void tryReconnect(WebSocket websocket, long delay) {
        logger.debug("tryReconnect at {}, retry {} of {}", System.currentTimeMillis(), retryCount, maxAttempCounts);
        try {

            // Thread.interrupted clears the flag so an earlier interrupt does not cut the sleep
            // short; the flag is set again after the sleep.
            boolean interrupted = Thread.interrupted();

            Thread.sleep(delay);

            if (interrupted) {
                Thread.currentThread().interrupt();
            }
            // recreate builds a new socket with the same settings as the old one and connects it
            // synchronously.
            websocket.recreate().connect();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            logger.error(e.getMessage(), e);
        } catch (WebSocketException e) {
            // once new WebSocket connection is made, get WebSocketException if no
            // connection established.now just need to check for connection remaining
            if (retryCount < maxAttempCounts) {
                // Retries recurse with maxDelay each time; with maxAttempCounts 3 there are at
                // most 4 connect attempts before no further attempt is made.
                retryCount++;
                tryReconnect(websocket, maxDelay);
            }
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
        }
    }

    public boolean isLoggedOut() {
        return isLoggedOut;
    }

    @Override
    public void onConnected(
            WebSocket webSocket,
            Map<String, List<String>> headers
    ) throws Exception {
        try {
            logger.info("Notifier::::::Opened the Websocket Connection Successfully!!!!!!!");

            // The callback is optional; the endpoint registers itself only after its first connect
            // returns.
            if (socketConnectedCallback != null) {
                socketConnectedCallback.onSocketConnected(webSocket);
            }
            retryCount = 0;

            MessagePublisher.sendInitMessage(webSocket, userId, channel, appVersion, buildFlavorCode, ssid);

        } catch (Exception e) {
            // Any failure here, including one from the callback or the init send, is logged and
            // passed to errorCallback instead of being thrown.
            logger.error(e.getMessage(), e);
            notifierMessageHandler.errorCallback(e);
        }

    }

    @Override
    public void onDisconnected(
            WebSocket webSocket,
            WebSocketFrame serverCloseFrame,
            WebSocketFrame clientCloseFrame,
            boolean closedByServer
    ) throws Exception {
        logger.info("Notifier::::::Inside On Disconnected Method");
        logger.info("serverCloseFrame  :: " + serverCloseFrame);
        logger.info("Client Close frame  :: " + clientCloseFrame);
        logger.info("Closed By Server :: " + closedByServer);
        // The handler receives a NOTIFIER-DIS error first, whichever side closed the connection.
        Exception e = new Exception("NOTIFIER-DIS");
        notifierMessageHandler.errorCallback(e);
        if (timer != null) {
            timer.cancel();
        }
        webSocket.disconnect();
        if (!isLoggedOut) {
            tryReconnect(webSocket, maxDelay);
        }
    }

    @Override
    public void onError(WebSocket webSocket, WebSocketException cause) throws Exception {
        logger.info("Notifier::::::Inside On Error Method");
        // No reconnect is started here, unlike in onDisconnected.
        notifierMessageHandler.errorCallback(new Exception("NOTIFIER-SERVER-ERROR"));
        if (timer != null) {
            timer.cancel();
        }
        webSocket.disconnect();
    }

    @Override
    public void onTextMessage(WebSocket websocket, String text) {

        if (!isLoggedOut) {
            System.out.println("Message from Notifier is " + text);

            logger.debug("Notifier::::::Message from Notifier Socket is {}", text);

            try {
                JSONObject msg = new JSONObject(text);
                // Checks run in order: heartbeatres is dropped, heartBeatSetup starts heartbeats,
                // a zoneDataList key means an add, and anything else is treated as a delete.
                if (msg.has(NotifierConstants.MESSAGE_TYPE) && msg.get(NotifierConstants.MESSAGE_TYPE).toString().equals(NotifierConstants.HEART_BEAT_RESPONSE)) {
                    // Ignore
                } else if (msg.has(NotifierConstants.MESSAGE_TYPE) && msg.get(NotifierConstants.MESSAGE_TYPE).toString().equals(NotifierConstants.HEART_BEAT_SETUP)) {
                    // The interval is read through toString, so it may arrive as a number or a
                    // string; text that is not an integer throws NumberFormatException, which the
                    // catch below logs.
                    heartBeatInterval = Long.valueOf(msg.get(NotifierConstants.HEART_BEAT_INTERVAL_IN_MILLISECONDS).toString());

                    logger.debug("Interval is {}", heartBeatInterval);
                    // Keeps the socket the setup arrived on, for the heartbeat task and later
                    // reschedules.
                    this.webSocket = websocket;
                    scheduleTimerTask();
                } else if (msg.has(NotifierConstants.ZONE_DATA_LIST)) {
                    NotifierAddObject notifierAddObject = new NotifierAddObject(msg.toString());
                    notifierMessageHandler.addMessages(notifierAddObject);
                } else {
                    // A payload without zone or id makes this constructor throw, and the catch
                    // below logs it.
                    NotifierDeleteObject notifierDeleteObject = new NotifierDeleteObject(msg.toString());
                    notifierMessageHandler.deleteMessages(notifierDeleteObject);
                }
            } catch (Exception exp) {
                logger.error(exp.getMessage(), exp);
            }

        } else {
            // Once logged out, any incoming message closes the socket instead of being handled.
            if (websocket != null) {
                websocket.disconnect();
            }
        }
    }

    public void scheduleTimerTaskWithUpdatedChannel(int updatedChannelId) {
        channel = updatedChannelId;
        // If no timer was ever created, the new channel waits for the next heartBeatSetup;
        // otherwise the old timer is cancelled and a new one is scheduled on the stored socket.
        if (timer != null) { timer.cancel();
        scheduleTimerTask(); }
    }

    public void setLoggedOut(boolean loggedOut) {
        isLoggedOut = loggedOut;
    }

    public void setSocketConnectedCallback(SocketConnectedCallback socketConnectedCallback) {
        this.socketConnectedCallback = socketConnectedCallback;
    }

    public NotifierAdapter getNotifierAdapterInstance() {
        return this;
    }
}
