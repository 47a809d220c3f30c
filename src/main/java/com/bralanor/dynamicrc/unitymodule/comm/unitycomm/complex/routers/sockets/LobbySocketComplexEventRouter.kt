/*
 * Routes lobby socket events to the shared LobbySocketUtility object. The connect case builds its
 * arguments from a runtime var, UrlUtility and PreferenceManager instead of the payload. The send
 * case reads only the text from the payload, and disconnect needs no data. The comm interface is
 * passed to the utility on every call before the event name is matched.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.sockets

import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.dynamicrc.unitymodule.util.sockets.lobbysocket.LobbySocketUtility
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

class LobbySocketComplexEventRouter : ComplexEventRouter {
    companion object {
        const val TAG = "LobbySocketRouter"

        val supportedEvents: List<String> = listOf(
            "initializeLobbySocket",
            "disconnectLobbySocket",
            "sendLobbySocketMessage"
        )
    }

    /**
     * This reads the "msg" key, while the game-table router reads "message". A missing key or a
     * missing payload field yields an empty string.
     */
    private fun parseMessageFromPayload(payloadInfo: String): String {
        return JSONObject(payloadInfo).optString("msg")
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        val lobbySocketUtility = LobbySocketUtility
        lobbySocketUtility.setupCommInterface(commInterface)
        when (pgEvent.getEventData().getName()) {
            "initializeLobbySocket" -> {
                // The heartbeat threshold comes from the runtime var "lobbyHeartBeatTimer" and
                // falls back to 10 when that var is not set.
                val threshold = RunTimeVarsUtility.getIntRunTimeVar("lobbyHeartBeatTimer", 10)
                val url = UrlUtility.getLobbySocketUrl()
                // The user id is passed through toString, and the SSID is passed as stored in
                // PreferenceManager.
                lobbySocketUtility.connectToSocket(
                    threshold,
                    url,
                    PreferenceManager.getInstance().userId.toString(),
                    PreferenceManager.getInstance().SSID
                )
            }
            "sendLobbySocketMessage" -> lobbySocketUtility.sendMessage(
                parseMessageFromPayload(
                    pgEvent.getPayloadInfo()
                )
            )
            "disconnectLobbySocket" -> lobbySocketUtility.disconnectSocket()
        }
    }
}
