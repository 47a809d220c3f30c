package bralanor.android.socketconnectionlibrary;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import bralanor.android.socketconnectionlibrary.disconnectionHandler.DisconnectionHandler;
import bralanor.utils.MessageConstants;
import bralanor.utils.SignalStrengthLogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns one WebSocketConnection and a DisconnectionHandler. Inbound messages are queued and handed
 * to the JS side on the GL thread. Outbound messages are wrapped by addMsgCommonProps.
 */
public class ConnectionService implements ISocketConnectionHandler, DisconnectionHandler.DisconnectionHandlerCallback {


    protected long receiverId = 0;
    protected int heartBeatId = 0;
    protected Boolean isConnected = false;
    protected Boolean connecting = false;
    protected Activity parentActivity;
    protected String sessionId, plrId;
    protected String host;
    protected short port;
    protected short gameState = 0;
    /**
     * Synchronized because socket callbacks add to it while the GL thread removes from it.
     */
    protected List msgQueue = Collections.synchronizedList(new ArrayList());
    protected boolean aainfoProcessed = false;
    protected ISocketConnection socket = null;
    protected DisconnectionHandler disconnHandler = null;
    protected boolean autoReconnect = true;
    protected boolean connectingSocket = false;
    public AtomicBoolean disConOnMin = new AtomicBoolean(false);
    /**
     * While set, sendMessage drops every outbound message and onMessageReceived drops every
     * inbound one.
     */
    public AtomicBoolean reconOnfocus = new AtomicBoolean(false);
    private String gameID = null;
    /**
     * Set by sendHandShakeMessage. Until HANDSHAKERESPONSE arrives, every other inbound message is
     * discarded.
     */
    protected boolean bWaitingForHandshake = false;

    public ConnectionService() {
        host = "";
        // An empty host or port -1 means not configured: initiateHandler and reiniticateHandler do
        // nothing until SetHostAndPort is called.
        port = -1;
        socket = new WebSocketConnection(this);
        disconnHandler = new DisconnectionHandler(this);
    }

    public enum ReconnectionStates {
        RECONNECTING,
        ASK_USER,
        NETWORK_OFF
    }

    public void setGameID(String gameID)
    {
        this.gameID = gameID;
        if(socket instanceof WebSocketConnection){
               ((WebSocketConnection)socket).setLoggerID(gameID);
        }
    }
    /**
     * Clears receiver id, game state, pending inbound messages and the socket's
     * disconnected-message store before the handshake, so nothing from an earlier session is
     * delivered after it. The cast relies on the constructor always assigning a
     * WebSocketConnection.
     */
    public void sendHandShakeMessage() {
        JSONObject msgObj = new JSONObject();
        try {
            aainfoProcessed = false;
            receiverId = 0;
            gameState = 0;
            receiverId = 0;
            msgQueue.clear();
            bWaitingForHandshake = true;
            ((WebSocketConnection) socket).objMsgDisconned.clear();
            msgObj.put("classID", MessageConstants.HANDSHAKE.toInt());
            msgObj.put("clientvariant", 3);
        }
        catch (Exception ex)
        {

        }
        sendMessage(msgObj);
    }
    /*
     * all the extra msg props when sent to server, are added here.
     */
    private JSONObject addMsgCommonProps(JSONObject msgObj, int classId) throws JSONException {
        JSONObject newMsgObj = new JSONObject();
        newMsgObj.put("type", MessageConstants.getValueFromInt(classId).toString());
        newMsgObj.put("dest", "TE");
        newMsgObj.put("source", plrId);
        newMsgObj.put("sessionid", sessionId);
        if(!newMsgObj.has("id"))
            newMsgObj.put("id", "0");
        newMsgObj.put("ackreq", "0");
        newMsgObj.put("clientvariant", 3);
        Date d = new Date();
        newMsgObj.put("systime", d.getTime());
        newMsgObj.put("teip", "mproxy1.games.example");
        newMsgObj.put("port", 443);
        msgObj.put("playerid", plrId);
        msgObj.put("sessionid", sessionId);
        msgObj.put("tournamentid", receiverId);
        msgObj.remove("classID");

        newMsgObj.put("value", msgObj);
        return newMsgObj;
    }

    /*
     * Reconnection attempt after a lost connection depends on this flag. It is true by default.
     */
    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    protected boolean isConnectingSocket() {
        return this.connectingSocket;
    }

    public boolean isTcpSocketConnected() {
        return this.socket.isConnected();
    }

    protected void setConnectingSocket(boolean connectingSocket) {
        this.connectingSocket = connectingSocket;
    }

    /**
     * Arms the DisconnectionHandler with these limits and starts its internet checker;
     * closeConnection stops it again.
     */
    public void startHeartbeat(short intervalInSeconds, short responseCount, long playerID) {
        disconnHandler.initialize(intervalInSeconds, responseCount, playerID);
        disconnHandler.startInternetChecker();
    }

    /*
 * This method is called on the socket to initialize connection to specified host at specified port.
 */
    protected void connectToSocket() {
        setConnectingSocket(true);
        socket.initiateConnection(host, port);
    }
    /*
 * Stops the internet checker and disconnects the socket.
 */
    public void closeConnection() {
        disconnHandler.stopInternetChecker();
        stopConnection();
    }

    public void checkAndCloseSocket() {
        socket.checkAndCloseSocket();
        closeConnection();
    }

    /*
 * set activity on initializing the service, as per activity context.
 */
    public void setActivity(Activity activity) {
        parentActivity = activity;
    }

    /*
 * set player id, sent as the source of every message.
 */
    public void SetPlayerId(String plrId) {
        this.plrId = plrId;
    }
    /*
 * set host and port used for the socket connection.
 */
    public void SetHostAndPort(String csIpAddress, short csPort) {
        host = csIpAddress;
        port = csPort;
    }

    /*
 * This method is called to initlize the connection handler. Nothing happens if host or port is not set.
 * If connection handler is already in connecting state or connected state, it will stop it first and then reinit the handler here.
 * Game state is reset unless the app transition timed out, then the socket is initialized for connection.
 */
    public void initiateHandler() {

        Log.w("VID", "ConnectionService >> this.connecting  = " + this.connecting + "this.isConnected = " + this.isConnected );
        if (!"".equals(host) && port != -1) {
            if (connecting || isConnected) {
                stopConnection();
            }
            // When the transition timed out, gameState and aainfoProcessed are kept so
            // socketConnected takes the recon or setup path instead of the first-time path.
            if(!AppActivity.APP_TRANSITION_TIMED_OUT) {
                gameState = 0;
                aainfoProcessed = false;
            }
            connecting = true;
            Log.w("VID", "ConnectionService >> initiating connection");
            connectToSocket();
        }
    }

    /*
* Same as initiateHandler, but keeps the current game state.
*/
    public void reiniticateHandler() {

        if (!"".equals(host) && port != -1) {
            if (connecting || isConnected) {
                stopConnection();
            }
            connecting = true;
            Log.w("VID", "ConnectionService >> initiating connection");
            connectToSocket();
        }
    }


    /*
   * when heart beat alarm time, this methods is called.
   */
    @Override
    public void sendHeartBeat() {
        try {
            JSONObject msgObj = createHeartBeatMsg();
            sendMessage(msgObj);
        } catch (JSONException e) {
            Log.w("VID", "ConnectionService >> JSON EXCEPTION IN heart beat sending");
        }
    }

    /**
     * heartBeatId is never reset in this class, so ids keep rising across reconnects and
     * handshakes.
     */
    private JSONObject createHeartBeatMsg() throws JSONException {
        JSONObject msgObj = new JSONObject();
        {
            msgObj.put("classID", MessageConstants.HEARTBEAT.toInt());
            msgObj.put("id", heartBeatId++);
        }
        return msgObj;
    }

    private JSONObject createReconMessage() throws JSONException {
        JSONObject msgObj = new JSONObject();
        {
            msgObj.put("classID", MessageConstants.RECON.toInt());
            msgObj.put("clientvariant", 3);
        }
        return msgObj;
    }
    /*
    * this method asks the JS side to send the recon message.
    * operation gating if connected.
    */

    public void sendReconMessage() {
        // Only acts when connected; socketConnected sets isConnected before it calls this.
        if (isConnected) {
            try {
                connecting = false;
                isConnected = true;
                JsSocketInterface.reConMessageSend(this);
            } catch (Exception e) {
                Log.e("VID", "ConnectionService >> JSON EXCEPTION IN send recon message");
            }
        }
    }
    /*
     *  all messaages to be sent to the server must be sent via this method, which validates the json object and sends it over the socket.
      */
    protected void sendMessage(JSONObject message) {
        // Messages are dropped, not queued, while reconOnfocus is set or the socket is down. A
        // message without classID throws and is only logged.
        if(!reconOnfocus.get()) {
            try {
                int classId = message.getInt("classID");
                JSONObject newMsgObj = addMsgCommonProps(message, classId);
                if (classId != MessageConstants.HEARTBEAT.toInt())
                    ;
                if (socket.isConnected())
                    socket.sendMessage(newMsgObj);
            } catch (Exception e) {
                Log.w("vid", e.getCause());
            }
        }
    }

    public void sendMessage(String msg) {
        try {
            JSONObject jsonMsg = new JSONObject(msg);
            sendMessage(jsonMsg);
        } catch (JSONException e) {
            Log.e("VID", "ConnectionService >> JSON EXCEPTION IN SEND MESSAGE METHOD");
        }
    }
    /*
 * whenever a message is received from the socket, this method is called.
 * Messages are discarded while waiting for the handshake response; otherwise the message is passed on to the JS side.
 */

    protected void onMessageReceived(JSONObject msg) {
        try {
            if (msg != null && !reconOnfocus.get()) {
                JSONObject jsonMsg = msg;
                int classId = jsonMsg.getInt("classID");

                // The handshake response clears the wait and is itself forwarded to JS.
                if(classId == MessageConstants.HANDSHAKERESPONSE.toInt())
                {
                    bWaitingForHandshake = false;
                }
                else if(bWaitingForHandshake)
                {
                    Log.i("GLCRASH", "discarding Messages " + jsonMsg.toString());
                    return;
                }

                if (classId == MessageConstants.AAINFO.toInt())
                    Log.i("COMM", msg.toString());

                // FMGRESPONSE with aaid, SETUPRES and AAINFO set the state that socketConnected
                // uses to choose between the first-time, setup and recon paths. receiverId is sent
                // as tournamentid from then on.
                if (classId == MessageConstants.FMGRESPONSE.toInt()) {

                    if (jsonMsg.has("aaid")) {
                        try {
                            receiverId = jsonMsg.getLong("aaid");
                            gameState = 1;
                        } catch (JSONException e) {
                            Log.i("VID", "ConnectionService >> JSON EXCEPTION WHILE READING AAID FROM FMG RESPONSE");
                        }
                    }
                } else if (classId == MessageConstants.SETUPRES.toInt()) {
                    gameState = 1;
                } else if (classId == MessageConstants.AAINFO.toInt()) {
                    aainfoProcessed = true;
                }
                // reconOnfocus is checked again because another thread may have set it since the
                // check at the top.
                if (!reconOnfocus.get() && !bWaitingForHandshake) {
                    JsSocketInterface.onMessageRecieved(this, jsonMsg.toString());
                }
                else
                {
                    Log.i("GLCRASH", "discarding Messages " + jsonMsg.toString());
                }
            }
        } catch (Exception e)
        {
            Log.i("VID:", "exception" + e.toString());
        }
    }

    /*
 * This method is to set sessionId for all its services, which sends the same in every message to server.
 */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
    /*
 * messages arrived from the socket are pushed into a queue and then processed on the GL thread.
 */
    protected void pushMessageToQueue(JSONObject obj) {
        msgQueue.add(obj);
    }

    /*
   * gets the message at top of a queue.
   */
    protected JSONObject popMessageFromQueue() {
        // FIFO order: takes the oldest message. Returns null when the queue is empty.
        JSONObject msg = null;
        try {
            if (msgQueue.size() > 0) {
                msg = (JSONObject) msgQueue.remove(0);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.w("vid", e.getCause());
        }
        return msg;
    }
    /*
   * this method is to process the messages from queue
   */
    protected void checkQueue() {
        // Handles at most one message per call. messageReceived posts one GL runnable per pushed
        // message, so the counts match.
        if (msgQueue.size() > 0)
            onMessageReceived(popMessageFromQueue());
    }

    /*
 * Method to mark the service as disconnected and disconnect the socket.
 */

    protected void stopConnection() {
        // Flags are cleared before disconnect, so they read disconnected even if disconnect
        // throws.
        isConnected = false;
        connecting = false;
        try {
            socket.disconnect();
        } catch (Exception e) {
            Log.i("vid", "Error while closing service binder and connection");
            Log.w("vid", e.getCause());
        }
    }
    /*
 * Resets the game state, receiver id and aainfo flag.
 */
    public void resetState() {
        gameState = 0;
        receiverId = 0;
        aainfoProcessed = false;
    }
    /*
 * can be used to change the receiver id, sent as tournamentid in every message.
 */
    public void updateReceiverId(String recID) {
        // Long.parseLong throws NumberFormatException on non-numeric input, and it is not caught
        // here.
        receiverId = Long.parseLong(recID);
    }
    /*
 * returns the current receiver id.
 */
    public long getRecieverId() {
        return receiverId;
    }

    @Override
    public void socketConnected() {

        Log.w("VID:", "socket connected");

        // JS is told about the connection before isConnected is set.
        JsSocketInterface.onTcpSocketConnected(this);

        connecting = false;
        isConnected = true;
        // gameState 0 means the first-time handshake path. gameState 1 after AAINFO means the
        // recon message plus recon handler; 1 without AAINFO means a setup request.
        if(gameState == 1) {
            Log.w("vid", "aainfoProcessed  >> >> >>> >>> >>>>> >>>>> >>>" + aainfoProcessed );
            if (aainfoProcessed) {
                sendReconMessage();
                Log.i("vid", "calling recon- handler");
                JsSocketInterface.onReconHandler(this);
                Log.i("vid", "called");
            } else {
                 JsSocketInterface.onSendSetupRequest(this);
            }
        } else {
            JsSocketInterface.onFirstTimeHandshakeSuccess(this);
            //First Time Login
        }
    }

    @Override
    public void connectionLost() {
        // Cleared so a stale wait flag cannot discard messages on the next connection before a new
        // handshake is sent.
        bWaitingForHandshake = false;
        closeConnection();

        JsSocketInterface.onTcpSocketDisconnected(this);

        // Retries once per loss after 2000 ms, using a Handler created on the UI thread, which has
        // a Looper. parentActivity must be set through setActivity first.
        if (isAutoReconnect())
        parentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Handler t = new Handler();
                t.postDelayed(waitAndConnect, 2000);

            }
        });
        else
            setConnectingSocket(false);
    }

    @Override
    public void messageReceived(JSONObject msg) {
        try {
            // Any inbound message counts as a liveness response for the DisconnectionHandler.
            disconnHandler.gotResponse();
            pushMessageToQueue(msg);
            AppActivity.app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    checkQueue();
                }
            });
        } catch (Exception e) {
            Log.w("vid", e.getCause());
        }
    }

    @Override
    public void setSignalStrength(SignalStrengthLogic.SignalStrengthStates signalStrengthStates) {
    }

    /**
     * Reconnects to the stored host and port without resetting game state, so socketConnected can
     * resume the session.
     */
    private Runnable waitAndConnect = new Runnable() {
        @Override
        public void run() {
            connectToSocket();
        }
    };
}
