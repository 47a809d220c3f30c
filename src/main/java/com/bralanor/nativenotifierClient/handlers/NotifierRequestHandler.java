/*
 * Runs a notifier session over a WebsocketClientEndpoint. initNotifierConn creates the endpoint
 * and records the channel, and the other methods send through MessagePublisher on that endpoint's
 * socket. Every other method needs a successful init first. The send and reinit methods catch and
 * log failures, so a missing endpoint only drops the message, while closeSession lets its
 * exception out.
 */
package com.bralanor.nativenotifierClient.handlers;

import com.bralanor.nativenotifierClient.config.ConfigProps;
import com.bralanor.nativenotifierClient.util.MessagePublisher;
import com.bralanor.nativenotifierClient.util.NotifierSendData;
import com.bralanor.nativenotifierClient.websocket.WebsocketClientEndpoint;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.gson.Gson;

public class NotifierRequestHandler implements INotifierRequestHandler {

    /**
     * Null until initNotifierConn succeeds, and replaced on each later successful init.
     */
    public WebsocketClientEndpoint clientEndPoint;
    /**
     * Channel from the latest successful init. reinitNotifier does not change it, and
     * sendRequestForZone forwards it alongside its own channel argument.
     */
    private int channel;
    private final Logger logger = LoggerFactory.getLogger(NotifierRequestHandler.class);

    /**
     * The logged-out flag is set before the disconnect, so it is already true when the socket
     * closes.
     */
    @Override
    public void closeSession() {
        clientEndPoint.getNotifierAdapter().setLoggedOut(true);
        clientEndPoint.getWs().disconnect();
    }

    @Override
    public void initNotifierConn(String url, long userId, int channel, INotifierMessageHandler messageHandler, ConfigProps configProps, String version, int buildVersion, String hash) throws Exception {
        logger.info("UserId is {}", userId);
        // Construction errors are logged and rethrown. On failure, clientEndPoint and channel
        // keep their earlier values.
        try {
            // open websocket
            clientEndPoint = new WebsocketClientEndpoint(url, userId, channel, messageHandler, configProps, version, buildVersion, hash);
            this.channel = channel;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw e;
        }


    }

    /** The earlier version's call (UserPresenter, UserEntryActivity): no app version, flavour or session id. */
    public void initNotifierConn(String url, long userId, int channel, INotifierMessageHandler messageHandler, ConfigProps configProps) throws Exception {
        initNotifierConn(url, userId, channel, messageHandler, configProps, null, 0, null);
    }

    @Override
    public void reinitNotifier(long userId, int channel) {
        try {
            if (clientEndPoint != null && clientEndPoint.getWs()!=null) {
                // The adapter's timer is rescheduled with the new channel before the reinit
                // request goes out on the socket.
                clientEndPoint.getNotifierAdapter().scheduleTimerTaskWithUpdatedChannel(channel);
                MessagePublisher.sendRequestForReinitSocket(clientEndPoint.getWs(), userId, channel);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    @Override
    public void sendMessage(String type, String jsonMessage) {
        try {
            Gson gson = NotifierSendData.getGson();
            // The caller's JSON is parsed into a Value. A zero timestamp is filled with the
            // current time in milliseconds, so senders may leave it out.
            NotifierSendData.Message.Value mValue = gson.fromJson(jsonMessage,
                    NotifierSendData.Message.Value.class);
            if (mValue.getTimestamp() == 0) {
                mValue.setTimestamp(new Date().getTime());
            }
            NotifierSendData.Message mMessage = new NotifierSendData.Message(mValue.getEventType(), mValue);
            String message = gson.toJson(mMessage);
            // The Message is serialised first, and that string becomes the payload of
            // NotifierSendData. The outer JSON therefore carries the inner message as an escaped
            // string, not as a nested object.
            message = gson.toJson(new NotifierSendData(type, message));
            if (clientEndPoint.getWs() != null) {
                logger.debug("Notifier:::::::sendMessage: " + message);
                MessagePublisher.sendMessage(clientEndPoint.getWs(),
                        message);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Wraps jsonMessage unchanged, with no parsing and no timestamp fill, in the same outer
     * envelope that sendMessage uses.
     */
    public void sendMessageGeneric(String type, String jsonMessage) {
        try {
            Gson gson = NotifierSendData.getGson();
            String message = gson.toJson(new NotifierSendData(type, jsonMessage));
            if (clientEndPoint.getWs() != null) {
                logger.debug("Notifier:::::::sendMessage: " + message);
                MessagePublisher.sendMessage(clientEndPoint.getWs(),
                        message);
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    @Override
    public void sendRequestForZone(long channel, int zoneId) {
        try {
            if (clientEndPoint.getWs() != null) {
                MessagePublisher.sendRequestForZone(clientEndPoint.getWs(),
                        channel, zoneId, this.channel);
            }

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

}
