/*
 * Keeps a single lobby WebSocket connection for the whole process and turns the messages it
 * receives into events for the native comm layer. connectToSocket builds a LobbySocketAdapter with
 * this object as its listener, opens the socket asynchronously and keeps both. sendMessage and
 * disconnectSocket go through that adapter, and the adapter calls onResponse back with parsed
 * messages. setupCommInterface has to be called before responses arrive, or onResponse drops them.
 */
package com.bralanor.dynamicrc.unitymodule.util.sockets.lobbysocket

import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONException
import org.json.JSONObject
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketFactory
import com.neovisionaries.ws.client.WebSocketExtension
import java.net.URI

object LobbySocketUtility: LobbySocketListener {
    private val TAG = "LobbySocketUtility"
    /**
     * Socket from the latest connectToSocket call. disconnectSocket leaves it set; only
     * unsetFirstLobbySocket clears it.
     */
    var firstLobbySocket: WebSocket? = null
        private set
    var eventCommInterface : ComplexLayerCommInterface? = null
    private var lobbySocketAdapter : LobbySocketAdapter? = null
    private var connectToSocketEventReceived: Boolean = false
    private var socketCreationStarted = false

    fun connectToSocket(index: Int, url: String, userId: String, sessionId: String) {
        Logger.i(TAG, "connectToSocket :: Connecting to the socket:: $index :: $url :: $userId")
        connectToSocketEventReceived = true
        try{
            val lobbySocketAdt = LobbySocketAdapter(this, index, userId, sessionId)
            // The adapter is stored before the socket is built, so if creating the socket throws,
            // this adapter stays while firstLobbySocket keeps its previous value.
            lobbySocketAdapter = lobbySocketAdt
            val host = URI(url).host
            // the socket factory is given the url's host before the socket is created
            val builder = WebSocketFactory()
            builder.serverNames = arrayOf(host)
            // The connection timeout comes from the runtime var lobbyConnectionRequestTimeout_ms,
            // or 500 ms when that var is not set.
            val point = builder.createSocket(url,
                RunTimeVarsUtility.getIntRunTimeVar(
                    "lobbyConnectionRequestTimeout_ms",
                    500
                )
            )
            point.addListener(lobbySocketAdt)
            point.addHeader("origin", UrlUtility.mrcUrl)
            point.addExtension(WebSocketExtension.PERMESSAGE_DEFLATE)
            // This call returns at once. Open, message and error callbacks reach the adapter added
            // above, which is why the listener is attached before connecting.
            point.connectAsynchronously()
            firstLobbySocket = point
        }catch (e : Exception){
            e.printStackTrace()
            Logger.i(TAG, "connectToSocket :: Exception in connecting to the socket :: ${e.message}")
            e.printStackTrace()
        }
    }

    fun disconnectSocket(){
        Logger.d(TAG, "disconnectSocket")
        if (lobbySocketAdapter != null){
            // Closes the socket and unregisters through the adapter, then drops it, so later
            // sendMessage calls do nothing.
            lobbySocketAdapter?.closeSocket()
            lobbySocketAdapter?.unRegisterReceiver()
            lobbySocketAdapter = null
            Logger.d(TAG, "disconnectSocket:: disconnected")
        }
    }

    fun sendMessage(message : String){
        Logger.d(TAG, "sendMessage")
        // With no adapter, because nothing is connected or the socket was disconnected, the
        // message is dropped without error.
        if (lobbySocketAdapter != null){
            lobbySocketAdapter?.sendMessageToSocket(message)
        }
    }

    @Throws(JSONException::class)
    override fun onResponse(data: JSONObject) {
        Logger.i(TAG, "onResponse :: Got Response from the Adapter class :: $data")
        if (eventCommInterface != null){
            // Example: {"action":"join","data":"x"} becomes event "join" with payload
            // {"isSuccess":true,"result":"x"}. A missing key gives an empty string through
            // optString.
            val eventInfo = EventInfo(data.optString("action"))
            val senderInfo = EventInfo("", "unity_native_callback")
            val dataJson = JSONObject()
            dataJson.put("isSuccess", true)
            dataJson.put("result", data.optString("data"))
            val pgEvent = PGEvent(eventInfo, dataJson.toString(), senderInfo)
            eventCommInterface?.onRouterResponse(pgEvent, true, true)
        }
    }

    fun setupCommInterface(commInterface: ComplexLayerCommInterface){
        eventCommInterface = commInterface
    }

    fun unsetFirstLobbySocket() {
        firstLobbySocket = null
    }
}
