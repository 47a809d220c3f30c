package com.bralanor.dynamicrc.unitymodule.util.sockets.lobbysocket

import com.bralanor.coregame.common.utility.log.Logger

import java.util.TimerTask

import com.neovisionaries.ws.client.WebSocket as FileStatusCheckable

/**
 * Tied to one socket. onConnected schedules a new task for each new connection.
 */
class LobbySocketHeartBeat(webSocket: FileStatusCheckable) : TimerTask() {
    private var ws: FileStatusCheckable = webSocket

    override fun run() {
        Logger.i("LobbySocketHeartBeat", "run :: Sending Heart Beat...")
        LobbySocketMsgSender.sendHeartBeat(ws)
    }
}
