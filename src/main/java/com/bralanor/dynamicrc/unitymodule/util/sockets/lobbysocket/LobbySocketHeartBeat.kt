/*
 * A timer task that sends one heartbeat on the socket given at construction each time it runs;
 * LobbySocketAdapter schedules it at a fixed rate.
 */
package com.bralanor.dynamicrc.unitymodule.util.sockets.lobbysocket

import com.bralanor.coregame.common.utility.log.Logger

import java.util.TimerTask

import com.neovisionaries.ws.client.WebSocket

class LobbySocketHeartBeat(webSocket: WebSocket) : TimerTask() {
    private var ws: WebSocket = webSocket

    override fun run() {
        Logger.i("LobbySocketHeartBeat", "run :: Sending Heart Beat...")
        LobbySocketMsgSender.sendHeartBeat(ws)
    }
}
