/*
 * Operations that drive a notifier session: open it with initNotifierConn, then reinitialise it or
 * send messages and zone requests, and end it with closeSession.
 */
package com.bralanor.nativenotifierClient.handlers;

import com.bralanor.nativenotifierClient.config.ConfigProps;

public interface INotifierRequestHandler {

    void closeSession();

    void initNotifierConn(String url, long userId, int channel,
                          INotifierMessageHandler messageHandler, ConfigProps configProps, String version, int buildVersion, String hash) throws Exception;

    void reinitNotifier(long userId, int channel);

    void sendMessage(String type, String jsonMessage);

    void sendRequestForZone(long channel, int zoneId);

}
