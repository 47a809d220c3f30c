package com.bralanor.pgwebsocket.communication

import android.content.Context
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.bralanor.pgwebsocket.communication.events.ConnectWebSocketEvent
import com.bralanor.pgwebsocket.communication.events.DisconnectWebSocketEvent
import com.bralanor.pgwebsocket.communication.events.InternalWebSocketResponse
import com.bralanor.pgwebsocket.communication.events.RemoveWebSocketEvent
import com.bralanor.pgwebsocket.communication.events.SendMessageWebSocketEvent
import com.bralanor.pgwebsocket.communication.events.StartHeartBeatWebSocketEvent
import com.bralanor.pgwebsocket.communication.events.StopHeartBeatWebSocketEvent
import com.bralanor.pgwebsocket.controller.SocketRequestController
import com.bralanor.pgwebsocket.listener.SocketListener
import com.google.gson.Gson
import org.greenrobot.eventbus.Subscribe
import java.util.concurrent.ConcurrentHashMap

/**
 * WebSocket module (type "websocket"): sockets by id through SocketRequestController. Each request is
 * answered with the controller's status string; socket callbacks go to the connect request's caller.
 */
class PGWebSocketEventHandler(private val context: Context, private val pgEventBus: PGEventBus) :
    PGModuleInterface, SocketListener {

    private val controller = SocketRequestController.Companion().getInstance()
    /** connect request by its uniqueUUID, the id every callback of that socket carries */
    private val socketEvents = ConcurrentHashMap<String, PGEvent>()

    init {
        pgEventBus.register(this)
    }

    override fun getType(): String = "websocket"

    override fun convert(pgEvent: PGEvent): PGEvent? = when (pgEvent.eventData.name) {
        "connect" -> ConnectWebSocketEvent.Companion().parse(pgEvent)
        "disconnect" -> DisconnectWebSocketEvent.Companion().parse(pgEvent)
        "remove" -> RemoveWebSocketEvent.Companion().parse(pgEvent)
        "sendmessage" -> SendMessageWebSocketEvent.Companion().parse(pgEvent)
        "startheartbeat" -> StartHeartBeatWebSocketEvent.Companion().parse(pgEvent)
        "stopheartbeat" -> StopHeartBeatWebSocketEvent.Companion().parse(pgEvent)
        else -> null
    }

    override fun processSyncRequest(pgEvent: PGEvent): PGEvent? = null

    @Subscribe
    fun onConnect(event: ConnectWebSocketEvent) {
        val req = event.parsedPayload
        socketEvents[req.uniqueUUID] = event
        reply(event, InternalWebSocketResponse(req.uniqueUUID, req.socketID, controller.addSocket(req.uniqueUUID,
            req.hostURL, req.socketID, req.pongInterval, req.heartbeatInterval, req.heartbeatResponse, req.connectionTimeout, this)))
    }

    /** SocketRequestController.connect is the call that disconnects a stored socket. */
    @Subscribe
    fun onDisconnect(event: DisconnectWebSocketEvent) = event.parsedPayload.let {
        reply(event, InternalWebSocketResponse(it.uniqueUUID, it.socketID, controller.connect(it.socketID)))
    }

    @Subscribe
    fun onRemove(event: RemoveWebSocketEvent) = event.parsedPayload.let {
        reply(event, InternalWebSocketResponse(it.uniqueUUID, it.socketID, controller.removeSocket(it.socketID)))
    }

    @Subscribe
    fun onSendMessage(event: SendMessageWebSocketEvent) = event.parsedPayload.let {
        reply(event, InternalWebSocketResponse(it.uniqueUUID, it.socketID, controller.sendMessage(it.socketID, it.msg)))
    }

    @Subscribe
    fun onStartHeartBeat(event: StartHeartBeatWebSocketEvent) = event.parsedPayload.let {
        reply(event, InternalWebSocketResponse(it.uniqueUUID, it.socketID, controller.startHeartbeat(it.socketID, it.msg)))
    }

    @Subscribe
    fun onStopHeartBeat(event: StopHeartBeatWebSocketEvent) = event.parsedPayload.let {
        reply(event, InternalWebSocketResponse(it.uniqueUUID, it.socketID, controller.stopHeartbeat(it.socketID)))
    }

    override fun onOpen(uuid: String, socketId: Int) = notify(InternalWebSocketResponse(uuid, socketId, "SOCKET_OPENED"))

    override fun onClose(uuid: String, socketId: Int) = notify(InternalWebSocketResponse(uuid, socketId, "SOCKET_CLOSED"))

    /** PGNeoSocket hands the server's text messages (not heartbeats) to onError. */
    override fun onError(uuid: String, socketId: Int, error: String) = notify(InternalWebSocketResponse(uuid, socketId, error))

    /** PGNeoSocket hands its exceptions to onMessage. */
    override fun onMessage(uuid: String, socketId: Int, message: String) =
        notify(InternalWebSocketResponse(uuid, socketId, "", "SOCKET_ERROR", message))

    private fun notify(response: InternalWebSocketResponse) {
        socketEvents[response.uniqueUUID]?.let { reply(it, response) }
    }

    private fun reply(event: PGEvent, response: InternalWebSocketResponse) {
        pgEventBus.postEvent(PGEvent(event.eventData, Gson().toJson(response), event.callbackData).convertToResponse())
    }
}
