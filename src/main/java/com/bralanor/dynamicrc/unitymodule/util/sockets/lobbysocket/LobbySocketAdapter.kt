/*
 * Keeps one lobby WebSocket connected and forwards its server messages to a LobbySocketListener as
 * JSON with "action" and "data" fields. onConnected starts a fixed-rate heartbeat timer, sends the
 * ready message and reports OnLobbySocketConnected. onDisconnected and onError stop the heartbeat
 * and arm a one-shot retry timer that calls tryReconnect. The reConnecting flag allows only one
 * connect attempt at a time, and the networkConnected flag, updated through the
 * ConnectivityListener callbacks, blocks attempts while offline. Callers finish with closeSocket
 * and unRegisterReceiver.
 */
package com.bralanor.dynamicrc.unitymodule.util.sockets.lobbysocket

import android.content.IntentFilter
import android.net.ConnectivityManager

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.receiver.ConnectionStatusReceiver
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.neovisionaries.ws.client.WebSocketException

import java.nio.BufferOverflowException
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONException
import org.json.JSONObject

import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketAdapter
import com.neovisionaries.ws.client.WebSocketFrame

/**
 * Throws JSONException when the runtime message constants are not a JSON object, and registers a
 * connectivity receiver on the current activity.
 */
class LobbySocketAdapter @Throws(JSONException::class) constructor(
    private val handlerInterface: LobbySocketListener,
    seconds: Int = 10,
    private val userId: String,
    private val sessionId: String
) : WebSocketAdapter(), ConnectionStatusReceiver.ConnectivityListener {

    private var heartbeatTimer: Timer? = null
    private var socketConnectionRetryTimer: Timer? = null
    /**
     * Replaced in init by seconds * 1000, so the default of 10 gives 10000 ms.
     */
    private var heartBeatInterval = 3000
    private val timeForRetryOnSocketErrorInMS = 2000L
    /**
     * Set while a connect attempt runs; onConnected, onConnectError, a caught exception or an
     * offline check clear it.
     */
    private val reConnecting = AtomicBoolean(false)
    /**
     * Starts false, so no reconnect is tried until networkConnected has run.
     */
    private val networkConnected = AtomicBoolean(false)
    /**
     * Set only in onConnected, so it stays null until the first connection.
     */
    private var webSocket: WebSocket? = null
    private var socketCount = 0

    private var connectionStatusReceiver: ConnectionStatusReceiver
    private val receiverActivity = KrakenApplication.currentActivity

    init {
        this.heartBeatInterval = seconds * 1000
        // Shared through the companion, so each new adapter replaces the constants that all
        // senders read. A missing entry interpolates as "null", which JSONObject rejects.
        msgConstants = JSONObject(
            "${KrakenApplication.runtimeVars["lobbysocketMsgConstant"]}"
        )
        connectionStatusReceiver = ConnectionStatusReceiver(this)
        receiverActivity?.registerReceiver(
            connectionStatusReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
    }

    /**
     * The old Timer is cancelled, and a cancelled Timer cannot schedule again, so a fresh one runs
     * tryReconnect once after 2000 ms. At most one retry is ever pending.
     */
    private fun scheduleRetryConnectionOfWebSocket(socket: WebSocket) {
        socketConnectionRetryTimer?.cancel()
        Logger.d(
            TAG,
            "scheduleRetryConnectionOfWebSocket:: purged = " + socketConnectionRetryTimer?.purge()
        )
        socketConnectionRetryTimer = Timer()
        socketConnectionRetryTimer?.schedule(object : TimerTask() {
            override fun run() {
                Logger.d(TAG, "task is $this")
                Logger.d(TAG, "TimerTask:: tryReconnect3")
                tryReconnect(socket)
            }
        }, timeForRetryOnSocketErrorInMS)
    }

    /**
     * Connects only when the socket is closed, no attempt is running and the network is up; when
     * offline it clears the flag and waits for networkConnected. A thrown failure schedules
     * another try, so attempts repeat every 2 seconds while the network stays up.
     */
    private fun tryReconnect(socket: WebSocket) {
        Logger.d(TAG, "tryReconnect:: $socket")
        Logger.d(
            TAG,
            "tryReconnect:: socketOpen = " + socket.isOpen() +
                    ", reconnectingStatus = " + reConnecting.get() + " and networkStatus = " + networkConnected.get()
        )
        if (!socket.isOpen() && !reConnecting.get()) {
            try {
                reConnecting.set(true)
                Logger.i(TAG, "inside adapter connecting socket")
                if (networkConnected.get()) {
                    socketCount++
                    Logger.d(TAG, "tryReconnect:: socketCount is $socketCount", true)
                    // recreate() returns a new socket with the old one's settings; a failed
                    // connect() throws into the catch below.
                    socket.recreate().connect()
                } else {
                    reConnecting.set(false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                reConnecting.set(false)
                scheduleRetryConnectionOfWebSocket(socket)
            }
        } else {
            Logger.i(
                TAG,
                "tryReconnect :: return from tryReconnect socket status "
                        + socket.isOpen() + " reconnecting status " + reConnecting.get()
            )
        }
    }

    fun closeSocket() {
        Logger.d(TAG, "closeSocket")
        if (this.heartbeatTimer != null) {
            Logger.d(TAG, "closeSocket:: cancel heartbeat timer")
            heartbeatTimer?.cancel()
            heartbeatTimer?.purge()
            heartbeatTimer = null
        }
        if (this.socketConnectionRetryTimer != null) {
            Logger.d(TAG, "closeSocket:: cancel socketConnectionRetryTimer")
            socketConnectionRetryTimer?.cancel()
            socketConnectionRetryTimer?.purge()
        }
        // Clearing listeners first keeps this adapter's onDisconnected from running for this
        // deliberate close and arming a retry.
        if (this.webSocket != null) {
            Logger.d(TAG, "closeSocket:: disconnect websocket " + this.webSocket)
            webSocket?.let {
                // Empty the socket's listener list before disconnecting
                it.clearListeners()
            }
            webSocket?.disconnect()
        }
    }

    /**
     * Acts only on an offline-to-online change, so repeated broadcasts start no extra attempts.
     * Before any connection has been made, it falls back to LobbySocketUtility.firstLobbySocket,
     * if that is set.
     */
    override fun networkConnected() {
        Logger.e(TAG, "networkConnected :: " + this.webSocket)
        if (!networkConnected.get()) {
            networkConnected.set(true)
            webSocket?.let {
                if (!it.isOpen()) {
                    Logger.d(TAG, "networkConnected:: tryReconnect1:: $webSocket")
                    tryReconnect(it)
                }
            }

            if (webSocket == null) {
                LobbySocketUtility.firstLobbySocket?.let {
                    tryReconnect(it)
                }
            }
        } else {
            Logger.d(TAG, "networkConnected:: no state change")
        }
    }

    /**
     * The open socket is left alone; only new connect attempts are blocked.
     */
    override fun networkDisconnected() {
        Logger.e(TAG, "networkDisconnected :: ")
        networkConnected.set(false)
    }

    @Throws(Exception::class)
    override fun onConnectError(websocket: WebSocket, e: WebSocketException) {
        super.onConnectError(websocket, e)
        Logger.d(
            TAG,
            "onConnectError:: $websocket and execption is ${e?.message}"
        )
        reConnecting.set(false)
    }

    @Throws(Exception::class)
    override fun onConnected(
        websocket: WebSocket,
        headers: Map<String, List<String>>
    ) {
        Logger.i(TAG, "onConnected :: Socket connected... $websocket")
        Logger.d(TAG, "old socket is $webSocket")
        socketConnectionRetryTimer?.cancel()
        Logger.d(
            TAG,
            "onConnected $websocket:: cancel retry timer task:: purge = " + socketConnectionRetryTimer?.purge(),
            true
        )
        reConnecting.set(false)
        webSocket = websocket
        LobbySocketUtility.unsetFirstLobbySocket()
        heartbeatTimer = Timer()
        // A delay of 0 runs the first heartbeat right away on the timer thread, then one every
        // heartBeatInterval ms.
        heartbeatTimer?.scheduleAtFixedRate(
            LobbySocketHeartBeat(websocket),
            0,
            heartBeatInterval.toLong()
        )
        LobbySocketMsgSender.sendReadyMessage(userId, sessionId, websocket)
        handlerInterface.onResponse(
            JSONObject().apply {
                put("action", "OnLobbySocketConnected")
                put("data", "")
            }
        )
    }

    /**
     * Stops the heartbeat and arms a retry, so the socket comes back unless closeSocket removed
     * this listener first.
     */
    @Throws(Exception::class)
    override fun onDisconnected(
        websocket: WebSocket,
        serverCloseFrame: WebSocketFrame?,
        clientCloseFrame: WebSocketFrame?,
        closedByServer: Boolean
    ) {
        Logger.i(TAG, "onDisconnected :: Socket Disconnected... $websocket")
        heartbeatTimer?.cancel()
        heartbeatTimer?.purge()
        websocket.disconnect()
        scheduleRetryConnectionOfWebSocket(websocket)
    }

    @Throws(Exception::class)
    override fun onError(websocket: WebSocket, cause: WebSocketException) {
        Logger.d(TAG, "onError:: $websocket and cause is ${cause.message}")
        // This cause returns early, leaving the heartbeat and the connection untouched.
        if (cause.cause is BufferOverflowException) {
            Logger.i(TAG, "Socket onSocialLoginError buffer overflow returning")
            return
        }

        if (this.heartbeatTimer != null) {
            Logger.d(TAG, "onError:: cancel heartbeat timer")
            heartbeatTimer?.cancel()
            heartbeatTimer?.purge()
        }
        if (websocket.isOpen()) {
            Logger.d(
                TAG,
                "onError:: websocket is open -> disconnect $websocket"
            )
            websocket.disconnect()
        }
        // A running attempt schedules its own retry on failure, so none is added here.
        if (!reConnecting.get()) {
            Logger.d(TAG, "reconnecting not started")
            scheduleRetryConnectionOfWebSocket(websocket)
        }
    }

    /**
     * Heartbeat replies, matched by "mid" against HEARTBEAT_RES, are dropped; other non-empty
     * messages are forwarded unchanged as "data". Non-JSON text or a missing integer "mid" throws,
     * and the exception is logged and reported instead.
     */
    override fun onTextMessage(websocket: WebSocket, message: String) {
        try {
            Logger.d(
                TAG,
                "onTextMessage :: Received message is :: $message at $websocket"
            )
            Logger.d(TAG, "this socket is $webSocket")
            if (message.isNotEmpty()) {
                val jsonObject = JSONObject(message)
                if (jsonObject.getInt("mid") != msgConstants.getInt("HEARTBEAT_RES")) {
                    handlerInterface.onResponse(
                        JSONObject().apply {
                            put("action", "onServerMessageReceivedFromNative")
                            put("data", message)
                        }
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.d(TAG, "onTextMessage :: Exception :: $Unit")
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * Sends only on an open socket; a closed one triggers tryReconnect, and the message is dropped
     * rather than queued. With no connected socket, nothing happens.
     */
    fun sendMessageToSocket(message: String) {
        Logger.d(TAG, "sendMessageToSocket :: Message needs to send is ::  $message")
        webSocket?.let {
            if (it.isOpen()) {
                it.sendText(message)
            } else {
                Logger.d(TAG, "sendMessageToSocket:: tryReconnect2")
                tryReconnect(it)
            }
        }
    }

    companion object {
        const val TAG = "LobbySocketAdapter"
        var msgConstants: JSONObject = JSONObject()
    }

    /**
     * Unregistering a receiver that is not registered throws; the exception is caught and
     * reported, so a second call does not crash.
     */
    fun unRegisterReceiver(){
        try {
            receiverActivity?.unregisterReceiver(connectionStatusReceiver)
        }catch (e: Exception){
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }
}
