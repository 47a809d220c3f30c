/*
 * Builds the outgoing lobby JSON messages and sends them as text on a given socket. Message ids
 * come from LobbySocketAdapter.msgConstants, so an adapter's init must have loaded them first.
 */
package com.bralanor.dynamicrc.unitymodule.util.sockets.lobbysocket

import com.bralanor.coregame.common.utility.log.Logger

import org.json.JSONArray
import org.json.JSONObject

import com.neovisionaries.ws.client.WebSocket

object LobbySocketMsgSender {

    private const val TAG = "LobbySocketMsgSender"

    /**
     * Sends {"mid": HEARTBEAT_REQ}; any failure, such as a missing constant, is printed and that
     * beat is skipped.
     */
    fun sendHeartBeat(webSocket: WebSocket) {
        try {
            Logger.e(
                TAG,
                "sendHeartBeat :: Mid is :: " + LobbySocketAdapter.msgConstants.getInt("HEARTBEAT_REQ")
            )
            val heartBeatMsg = JSONObject()
            heartBeatMsg.put("mid", LobbySocketAdapter.msgConstants.getInt("HEARTBEAT_REQ"))
            webSocket.sendText(heartBeatMsg.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Sends the READY message with the session id, a fixed channel, flags and the supported tabs
     * list. Failures are only printed, so the caller is not told.
     */
    fun sendReadyMessage(
        userId: String, session: String, webSocket: WebSocket
    ) {
        try {
            val supportedScreenArray = JSONArray().apply {
                put("21")
                put("27")
                put("28")
                put("30")
            }

            val readyMsg = JSONObject().apply {
                put("mid", LobbySocketAdapter.msgConstants.getInt("READY").toInt())
                put("channelId", 3)
                put("jSessionId", session)
                put("isMobile", true)
                put("isOfflineRE", true)
                put("supportedCashTabs", supportedScreenArray)
            }
            webSocket.sendText(readyMsg.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
