package com.bralanor.nativenotifierClient.websocket;

import com.neovisionaries.ws.client.WebSocket;

/**
 * Lets the adapter report each newly connected socket to its owner.
 */
public interface SocketConnectedCallback {

    void onSocketConnected(WebSocket webSocket);
}
