/*
 * Callbacks for a socket's open, message, error and close events, each given its uuid and integer
 * id.
 */
package com.bralanor.pgwebsocket.listener;

public interface SocketListener {
    void onClose(String uuid, int socketId);

    void onError(String uuid, int socketId, String error);

    void onMessage(String uuid, int socketId, String message);

    void onOpen(String uuid, int socketId);
}
