/*
 * Builds JSON control messages for the notifier server and sends each as one text frame over the
 * given socket. Every builder stores numbers as strings, so userId 42 and channel 3 become "42"
 * and "3". Where a timestamp is sent, it is the current epoch milliseconds, also as a string. The
 * heartbeat, init, reinit and zone builders all end in sendMessage, and a JSONException raised
 * while building is rethrown unchecked so callers need not declare it.
 */
package com.bralanor.nativenotifierClient.util;


import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.neovisionaries.ws.client.WebSocket;

public class MessagePublisher {
    public static void sendHeartBeatMessagesToNotifier(WebSocket ws, long userId, int channel) {
        try {
            JSONObject heartbeatJSON = new JSONObject().put("messageType", "heartbeat");
            heartbeatJSON.put("userId", String.valueOf(userId));
            heartbeatJSON.put("channel", String.valueOf(channel));
            // Wall-clock time in milliseconds since the epoch, taken when the message is built.
            heartbeatJSON.put("timestamp", String.valueOf((new Date()).getTime()));
            sendMessage(ws, heartbeatJSON.toString());
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    public static void sendInitMessage(WebSocket ws, long userId, int channel, String appVersion, int buildFlavorCode, String ssid) {
        try {
            JSONObject heartbeatJSON = new JSONObject().put("messageType", "initMessage");
            heartbeatJSON.put("userId", String.valueOf(userId));
            heartbeatJSON.put("channel", String.valueOf(channel));
            heartbeatJSON.put("timestamp", String.valueOf((new Date()).getTime()));
            heartbeatJSON.put("appVersion", appVersion);
            // buildFlavorCode goes out under the key primaryApp, and the session id under
            // sessionId.
            heartbeatJSON.put("primaryApp", String.valueOf(buildFlavorCode));
            heartbeatJSON.put("sessionId", ssid);
            sendMessage(ws, heartbeatJSON.toString());
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    /**
     * Passes the text straight to the socket; every builder in this class ends here.
     */
    public static void sendMessage(WebSocket ws, String message) {
        ws.sendText(message);
    }

    public static void sendRequestForReinitSocket(WebSocket ws, long userId, int channel) {
        try {
            // Unlike the other messages, the reinit request carries no timestamp.
            JSONObject heartbeatJSON = new JSONObject().put("messageType", "reinitMessage");
            heartbeatJSON.put("channel", String.valueOf(channel));
            heartbeatJSON.put("userId", String.valueOf(userId));
            sendMessage(ws, heartbeatJSON.toString());
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    public static void sendRequestForZone(WebSocket ws, long userId, int zone, int channel) {
        try {
            JSONObject mapping = new JSONObject().put("messageType", "notifierRequest");
            mapping.put("userId", String.valueOf(userId));
            mapping.put("channel", String.valueOf(channel));
            // zone is stringified like the other numeric fields.
            mapping.put("zone", String.valueOf(zone));
            mapping.put("timestamp", String.valueOf((new Date()).getTime()));
            sendMessage(ws, mapping.toString());
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
