/*
 * Keeps one game-table WebSocket per adapter, identified by AAID, and passes its events to a
 * GameTableListener as JSON objects carrying an action and the aaid. initiateConnection builds the
 * socket and connects asynchronously; the library then calls onConnected, onTextMessage, onError,
 * onConnectError and onDisconnected on its own threads. sendHeartBeat stores a JSON template and
 * starts a cycle: a ping timer sends the template, a pong timer waits for the reply, and a
 * matching reply schedules the next ping. The timer IDs, mWebSocket and isUserInitiated are shared
 * across those threads and changed under the adapter's own lock. Both disconnect and
 * onDisconnected end in sendDisconnectToUnity, which stops the heartbeat and drops the socket.
 */
package com.bralanor.dynamicrc.unitymodule.util.sockets.gametablesocket

import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.dynamicrc.unitymodule.util.logger.LoggerUtility
import com.neovisionaries.ws.client.WebSocketException

import java.net.URI

import org.json.JSONException
import org.json.JSONObject

import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketAdapter
import com.neovisionaries.ws.client.WebSocketFactory
import com.neovisionaries.ws.client.WebSocketExtension
import com.neovisionaries.ws.client.WebSocketFrame
import com.neovisionaries.ws.client.WebSocketState

class GameTableSocketAdapter(private val handlerInterface: GameTableListener,
                             hostUrl: String,
                             aaid: Int) : WebSocketAdapter() {

    private val TAG = "GameTableSocketAdapter"
    /**
     * Table identifier that is copied into every event sent to the handler and used as the key for
     * the per-table log.
     */
    private val AAID: Int
    /**
     * Both timer IDs use -1 to mean no pending timer; a value of 0 or more is the ID of a
     * scheduled timeout that can still fire.
     */
    private var pingTimerID:Int
    private var pongTimerID:Int
    /**
     * Sequence number written into each heartbeat as id. stopHeartBeat puts it back to 0, so
     * numbering restarts after every stop.
     */
    private var pingCount :Int
    /**
     * When true, sendDisconnectToUnity does not report OnSocketDisconnected; disconnect sets it
     * from its argument.
     */
    private var isUserInitiated:Boolean
    private var socketFactory:WebSocketFactory?
    private var mWebSocket: WebSocket?
    private var mDataObject: JSONObject
    /**
     * Time to wait for a heartbeat reply before the heartbeat counts as failed, read once from the
     * runtime variables when the adapter is built.
     */
    private val MAX_PONG_INTERVAL = RunTimeVarsUtility.getIntRunTimeVar("max_pong_interval")
    private val GT_WS_CONNECTION_TIMEOUT = 5000
    /**
     * Delay before each ping, counted from sendHeartBeat or from an accepted pong, also read once
     * at construction.
     */
    private val HEART_BEAT_TIMER =  RunTimeVarsUtility.getIntRunTimeVar("heart_beat_timer")
    /**
     * The classID a heartbeat reply must carry to count as a pong; any other classID, or none, is
     * ignored.
     */
    private val HEART_BEAT_RESPONSE = 0x00200002

    init {
        AAID = aaid
        pingTimerID   = -1
        pongTimerID   = -1
        pingCount     = 0
        mDataObject   = JSONObject()
        socketFactory = null
        isUserInitiated = false
        mWebSocket = null
    }

    /**
     * Replaces the heartbeat template with the parsed socketData and schedules the first ping.
     * Invalid JSON throws before the assignment, so the old template stays and no timer is
     * started.
     */
    fun sendHeartBeat(socketData: String){
        try{
            mDataObject = JSONObject(socketData)
            startHeartbeatTimer()
        }
        catch (ex:JSONException){
            ex.printStackTrace()
            Logger.e(TAG, "sendHeartBeat :: Got Exception :: $ex")
            CrashlyticsUtility.logException(ex)
        }

    }

    @Throws(Exception::class)
    override fun onDisconnected(websocket: WebSocket, serverCloseFrame: WebSocketFrame?, clientCloseFrame: WebSocketFrame?, closedByServer: Boolean) {
        // A disconnect started through disconnect has already set mWebSocket to null, so this only
        // reports closes that arrive while the adapter still holds a socket, such as a close from
        // the server.
        if (mWebSocket != null) {
            addLogsIntoLogger("WEBSOCKET :: " + websocket.socket?.hashCode() + " :: onDisconnected :: aaid = " + AAID)
            sendDisconnectToUnity()
        }
    }

    override fun onTextMessage(websocket: WebSocket, message: String) {
        Logger.d(TAG, "onTextMessage :: Received message is :: $message :: aaid is $AAID")
        try {
            // Any text containing heartbeat is treated as a heartbeat reply and never forwarded to
            // the handler. A body without a value object throws and is logged by the catch below.
            if (message.contains("heartbeat")) {
                val responseObject = JSONObject(message)
                val value = responseObject.getJSONObject("value")
                val classId = if (value.isNull("classID")) {
                    -1
                } else {
                    value.getInt("classID")
                }

                if (classId == HEART_BEAT_RESPONSE) {
                    Logger.d(TAG, "onTextMessage :: Pong Received...")
                    // The pong counts only while the pong timer is pending. A reply that arrives
                    // after the timeout finds pongTimerID already at -1 and does not restart the
                    // cycle.
                    synchronized(this) {
                        if (pongTimerID >= 0) {
                            resetPongTimer()
                            startHeartbeatTimer()
                        }
                    }
                }
            } else {
                // The raw text is wrapped twice: for the message abc, data becomes the string
                // {"data":"abc"}, which is then placed beside action and aaid.
                val messageObject = JSONObject()
                messageObject.put("data", message)
                val objectAsData = messageObject.toString()

                val responseObject = JSONObject()
                responseObject.put("action", "onServerMessageReceivedFromNativeGT")
                responseObject.put("aaid", AAID)
                responseObject.put("data", objectAsData)
                handlerInterface.onResponse(responseObject)

                if (mWebSocket != null) {
                    addLogsIntoLogger("WEBSOCKET :: " + mWebSocket?.socket?.hashCode() + " :: Received :: " + objectAsData + " :: aaid = " + AAID)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            Logger.e(TAG, "onTextMessage :: Got Exception :: $ex")
            CrashlyticsUtility.logException(ex)
        }
    }

    @Throws(JSONException::class)
    override fun onError(websocket: WebSocket, cause: WebSocketException) {
        Logger.e(TAG, "::onSuperError:: Exception is :: $cause")
        if (mWebSocket != null) {
            Logger.e(TAG, "onError :: Disconnecting socket")
            // Passing false leaves isUserInitiated false, so the handler receives
            // OnSocketDisconnected when a socket was held.
            disconnect(false)
        }
        addLogsIntoLogger("WEBSOCKET :: " + (mWebSocket?.socket?.hashCode() ?: 999) + " :: onError :: aaid = " + AAID)
    }

    @Throws(Exception::class)
    override fun onConnected(websocket: WebSocket, headers: Map<String, List<String>>) {
        Logger.i(TAG, "onConnected :: Socket connected :: AAID $AAID :: HasCode is :: ${mWebSocket?.socket?.hashCode()}")
        addLogsIntoLogger("WEBSOCKET :: " + mWebSocket?.socket?.hashCode() +" :: OnConnected" + " :: aaid = " + AAID)
        val responseObject = JSONObject()
        responseObject.put("action", "OnSocketOpen")
        responseObject.put("aaid", AAID)

        // Only reports the open connection; the heartbeat starts later, when sendHeartBeat is
        // called.
        handlerInterface.onResponse(responseObject)
    }

    @Throws(Exception::class)
    override fun onConnectError(websocket: WebSocket, exception: WebSocketException) {
        super.onConnectError(websocket, exception)
        Logger.e(TAG, "onConnectError :: HasCode is :: ${mWebSocket?.socket?.hashCode()} :: aaid = $AAID")
        addLogsIntoLogger("WEBSOCKET :: " + (mWebSocket?.socket?.hashCode() ?: 999) + " :: onConnectError :: aaid = " + AAID)
        // A failed connect is handled like any other disconnect the user did not ask for: the
        // socket is dropped and OnSocketDisconnected is sent.
        if (mWebSocket != null) {
            disconnect(false)
        }
    }

    private fun isConnected(): Boolean {
        var isConnected = false
        val webSocket = mWebSocket
        if (webSocket != null) {
            // Read the socket state under its state holder's lock
            val state = webSocket.state
            // Every state other than CLOSED counts as connected, so a socket that is still
            // CONNECTING or CLOSING passes.
            isConnected = state != WebSocketState.CLOSED
        }
        Logger.d(TAG, "isConnected :: State is :: $isConnected")
        return isConnected
    }

    /**
     * Sets value.tournamentid in the heartbeat template so later pings carry it. Before
     * sendHeartBeat the template is an empty object, so getJSONObject throws and nothing changes.
     */
    fun changeTournamentId(aInt: Long) {
        Logger.d("HeartBeatData", "change Tournament Id $aInt")
        try {
            val value = mDataObject.getJSONObject("value")
            value.put("tournamentid", aInt)
            mDataObject.put("value", value)
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
    }

    /**
     * Sends only while isConnected is true and otherwise drops the message without notice. Texts
     * containing heartbeat are left out of the per-table log.
     */
    fun sendMessage(message: String) {
        Logger.e(TAG, "sendMessage :: Input Message is :: $message")
        try {
            if (isConnected()) {
                mWebSocket?.sendText(message)

                if (!message.contains("heartbeat")) {
                    Logger.e(TAG, "sendMessage :: $message is send to the server  :: aaid is $AAID")
                    addLogsIntoLogger("WEBSOCKET :: " + mWebSocket?.socket?.hashCode() +" :: Sent :: message = " + message + " and aaid = " + AAID)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            Logger.e(TAG, "sendMessage :: Got Exception :: $ex")
        }
    }

    fun initiateConnection(strHost: String) {
        Logger.i(TAG, "initiateConnection :: Socket Initiation started :: Host Url = $strHost and aaid = $AAID")
        // Does nothing while a held socket is in any state other than CLOSED; a new socket is
        // built only when none is held or the old one is closed.
        if (!isConnected()) {
            try {
                // The factory and its 5000 ms connection timeout are created once and reused for
                // every later connection of this adapter.
                if (socketFactory == null) {
                    val factory = WebSocketFactory()
                    val timeout = GT_WS_CONNECTION_TIMEOUT
                    if (timeout < 0) {
                        throw IllegalArgumentException("timeout value cannot be negative.")
                    }
                    factory.connectionTimeout = timeout
                    socketFactory = factory
                }
                val uri = URI(strHost)
                // The host taken from the URL is set as the TLS server name before each socket is
                // created.
                socketFactory?.serverNames = arrayOf(uri.host)

                val factory = socketFactory!!
                val webSocket = factory.createSocket(strHost, factory.connectionTimeout)
                webSocket.addListener(this)
                // Asks the server for per-message deflate compression.
                webSocket.addExtension(WebSocketExtension.PERMESSAGE_DEFLATE)
                // Assigned before connecting so callbacks on the connect thread see this socket;
                // any throw above keeps the previous value.
                isUserInitiated = false
                mWebSocket = webSocket
                webSocket.connectAsynchronously()
            } catch (ex: Exception) {
                ex.printStackTrace()
                Logger.e(TAG, "initiateConnection :: Got Exception :: Error $ex")
            }
        }
    }

    /**
     * Waits MAX_PONG_INTERVAL for a reply. On timeout it reports OnGTHeartBeatFailed and then
     * calls disconnect(false), which also sends OnSocketDisconnected while a socket is held.
     */
    private fun startPongTimer() {
        Logger.d("HeartBeatData", "Starting ping timer $AAID")
        synchronized(this) {
            pongTimerID = GameTableSocketTimerInterface.setPGTimeout(MAX_PONG_INTERVAL,  object :GamerTableSocketTimerTask() {
                override fun run() {
                    super.run()
                    // Inside the task object, this refers to the task, so the adapter's lock is
                    // named explicitly. The ID check skips the work when resetPongTimer ran before
                    // this task got the lock.
                    synchronized(this@GameTableSocketAdapter) {
                        if (pongTimerID >= 0) {
                            pongTimerID        = -1;
                            Logger.d("HeartBeatData", "Pong not received $AAID")
                            val responseObject = JSONObject()
                            responseObject.put("action", "OnGTHeartBeatFailed")
                            responseObject.put("aaid", AAID)
                            handlerInterface.onResponse(responseObject)
                            disconnect(false)
                        }
                    }
                }
            })
        }
    }

    /**
     * Fills the template with id, st and systime, sends it with a trailing carriage return and
     * then starts the pong wait. Because pingCount++ writes the old value, the first ping after a
     * stop has id 0 and the next has id 1.
     */
    fun sendHeartBeatMessage(){
        try {
            mDataObject.put("id",pingCount++)
            mDataObject.put("st", System.currentTimeMillis())
            mDataObject.put("systime", System.currentTimeMillis())
            Logger.d("HeartBeatData", "Pinging $mDataObject tableId = $AAID")
            sendMessage(mDataObject.toString()+"\r")
            startPongTimer()
        }
        catch (ex:JSONException){
            ex.printStackTrace()
        }
    }


    /**
     * Cancels the pending ping and marks it as none. A task that still runs afterwards finds
     * pingTimerID negative and returns.
     */
    private fun resetPingTimer() {
        synchronized(this) {
            GameTableSocketTimerInterface.clearPGTimeout(pingTimerID)
            pingTimerID = -1
        }
    }

    private fun resetPongTimer() {
        synchronized(this) {
            GameTableSocketTimerInterface.clearPGTimeout(pongTimerID)
            pongTimerID = -1
        }
    }

    @Throws(JSONException::class)
    fun disconnect(initiatedByUser: Boolean) {
        Logger.d(TAG, "disconnect :: Socket Disconnect called :: Initiated by User $initiatedByUser :: aaid => $AAID")

        synchronized(this) {
            // Must be set before sendDisconnectToUnity runs, because that call reads it to decide
            // whether the handler hears OnSocketDisconnected.
            isUserInitiated = initiatedByUser
            stopHeartBeat()
            if (isConnected()) {
                try {
                    addLogsIntoLogger("WEBSOCKET :: " + mWebSocket?.socket?.hashCode() +" :: disconnect :: aaid = " + AAID)
                    mWebSocket?.disconnect()

                } catch (ex: Exception) {
                    ex.printStackTrace()
                    Logger.e(TAG, "disconnect :: Got Exception :: $ex")
                    CrashlyticsUtility.logException(ex)
                }

            } else {
                if (mWebSocket != null && mWebSocket?.socket != null) {
                    addLogsIntoLogger("WEBSOCKET :: " + mWebSocket?.socket?.hashCode() + " :: onDisconnected :: aaid = " + AAID)
                }
            }
            sendDisconnectToUnity()
        }
    }

    @Throws(JSONException::class)
    private fun sendDisconnectToUnity() {
        synchronized(this) {
            // The check and the clearing of mWebSocket happen under the same lock, so the handler
            // gets at most one disconnect event for each held socket, whichever path arrives
            // first.
            if (mWebSocket != null) {

                stopHeartBeat()
                // Detach this adapter from the socket's listener list
                mWebSocket?.removeListener(this)
                mWebSocket = null

                if (!isUserInitiated) {
                    val responseObject = JSONObject()
                    responseObject.put("action", "OnSocketDisconnected")
                    responseObject.put("aaid", AAID)
                    handlerInterface.onResponse(responseObject)
                }
            }
        }
    }

    /**
     * Resets the ping counter and cancels both timers, so no ping or pong timeout of the old cycle
     * can act afterwards.
     */
    fun stopHeartBeat() {
        Logger.d(TAG, "stopHeartBeat :: Stopping HeartBeat for table $AAID")
        pingCount = 0
        resetPongTimer()
        resetPingTimer()
    }

    /**
     * Schedules a new ping unless both a ping timer and a pong timer are pending. At start both
     * IDs are -1, so the first call always schedules.
     */
    private fun startHeartbeatTimer() {
        Logger.d(TAG, "startHeartbeatTimer :: Starting HeartBeat timer :: aaid = $AAID")
        synchronized(this) {
            if (pingTimerID < 0 || pongTimerID < 0) {
                pingTimerID = GameTableSocketTimerInterface.setPGTimeout(HEART_BEAT_TIMER, object : GamerTableSocketTimerTask(){
                    override fun run() {
                        super.run()
                        synchronized(this@GameTableSocketAdapter) {
                            // The ID is cleared before sending so that it no longer names this
                            // finished timeout.
                            if (pingTimerID >= 0) {
                                pingTimerID =-1;
                                sendHeartBeatMessage()
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Per-table log keyed by AAID as a string, kept apart from the Logger output.
     */
    private fun addLogsIntoLogger(msg: String) {
        LoggerUtility.addLogs(AAID.toString(), msg)
    }
}
