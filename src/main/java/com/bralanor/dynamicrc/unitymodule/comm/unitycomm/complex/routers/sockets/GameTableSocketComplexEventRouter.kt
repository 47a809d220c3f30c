/*
 * Turns game-table socket events from the event bus into calls on GameTableSocketUtility, which is
 * one shared object. Each route call first hands that object the current comm interface. It then
 * matches the event name and reads the arguments out of the JSON payload. Names with no branch in
 * the when block are ignored.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.sockets

import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.dynamicrc.unitymodule.util.sockets.gametablesocket.GameTableSocketUtility
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

class GameTableSocketComplexEventRouter : ComplexEventRouter {
    companion object {
        const val TAG = "GameTableSocket"

        /**
         * Holds the six names route handles. Each one has a branch in route's when block, which
         * has no else branch.
         */
        val supportedEvents: List<String> = listOf(
            "connectGameTableSocket",
            "disconnectGameTableSocket",
            "sendMessageToGameTableSocket",
            "startHeartBeatGT",
            "stopHeartBeatGT",
            "changeTournamentId"
        )
    }

    /**
     * optString returns an empty string when "message" is absent, so such a payload sends an empty
     * message instead of failing.
     */
    private fun parseMessageFromPayload(payloadInfo: String): String {
        return JSONObject(payloadInfo).optString("message")
    }


    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        val tcpSocketUtility = GameTableSocketUtility
        // This runs before the when block on every event, so the utility has already been given
        // this call's interface when any socket action starts.
        tcpSocketUtility.setupCommInterface(
            commInterface
        )
        when (pgEvent.getEventData().getName()) {
            "connectGameTableSocket" -> {
                // JSONObject throws JSONException on a malformed payload, and route does not catch
                // it. A missing "aaid" becomes 0 through optInt.
                val url = JSONObject(pgEvent.getPayloadInfo()).optString("url")
                val aaid = JSONObject(pgEvent.getPayloadInfo()).optInt("aaid")
                tcpSocketUtility.createNewSocket(url, aaid)
            }
            "disconnectGameTableSocket" -> tcpSocketUtility.disconnect(
                JSONObject(
                    pgEvent.getPayloadInfo()
                ).optInt("aaid")
            )

            "sendMessageToGameTableSocket" -> tcpSocketUtility.sendMessage(
                parseMessageFromPayload(
                    pgEvent.getPayloadInfo()
                ), JSONObject(pgEvent.getPayloadInfo()).optInt("aaid")
            )

            "startHeartBeatGT" -> {
                val socketData = JSONObject(pgEvent.getPayloadInfo()).optString("socketData")
                val reqId = JSONObject(pgEvent.getPayloadInfo()).optInt("aaid")
                tcpSocketUtility.startHeartBeatGT(reqId, socketData)
            }
            "stopHeartBeatGT" -> tcpSocketUtility.stopHearBeatGT(
                JSONObject(
                    pgEvent.getPayloadInfo()
                ).optInt("aaid")
            )

            "changeTournamentId" -> tcpSocketUtility.changeTournamentId(
                JSONObject(
                    pgEvent.getPayloadInfo()
                ).optInt("aaid"),
                JSONObject(pgEvent.getPayloadInfo()).optLong("tournamentID")
            )
        }
    }

}
