package com.bralanor.nativenotifierClient.websocket;

import yl.h0_2;

/**
 * Lets the adapter report each newly connected socket to its owner.
 */
public interface SocketConnectedCallback {

    void onSocketConnected(h0_2 webSocket);
}
