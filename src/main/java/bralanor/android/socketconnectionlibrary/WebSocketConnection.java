/*
 * Implements ISocketConnection over a secure WebSocket: it opens the connection asynchronously,
 * sends JSON objects as text frames, and parses incoming frames as JSON, handing their "value"
 * object to the handler. The library's connect, error and disconnect events are passed back
 * through ISocketConnectionHandler. The serviceBinded flag makes initiateConnection do nothing
 * until disconnect clears both the flag and the socket. Sent and received traffic, except
 * heartbeats, is logged under loggerID.
 */
package bralanor.android.socketconnectionlibrary;

import android.util.Log;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketState;

import bralanor.logger.LoggerInterface;
import bralanor.utils.MessageConstants;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WebSocketConnection extends WebSocketAdapter implements ISocketConnection
{
    /**
     * One factory is shared by all instances.
     */
    protected static WebSocketFactory factory = new WebSocketFactory();
    /**
     * Set at the start of initiateConnection and cleared only by disconnect, so a second connect
     * attempt before that is ignored.
     */
    protected boolean                 serviceBinded  = false;
    protected ISocketConnectionHandler callbackReceiver          = null;
    protected WebSocket socket       = null;
    private String loggerID="";

    public HashMap<Integer, Boolean> objMsgDisconned = new HashMap<Integer, Boolean>();

    public WebSocketConnection(ISocketConnectionHandler callback)
    {
        callbackReceiver = callback;
    }
    public void initiateConnection(String ipaddr,short port)
    {
        if(!serviceBinded)
        {
            serviceBinded= true;

            if(!isConnected()) {
                socket = null;
                try {
                    if(!ipaddr.startsWith("wss://"))
                            ipaddr = "wss://"+ipaddr+(port > 0 ? ":"+port : "");

                    // connectAsynchronously returns at once; the outcome arrives later via
                    // onConnected or onConnectError.
                    socket  = factory.createSocket(ipaddr).addListener(this).addExtension("permessage-deflate");
                    socket.connectAsynchronously();
                } catch (UnknownHostException e) {
                    Log.w("vid", e.getCause());
                    // disconnect clears the flag so a later initiateConnection can try again, and
                    // the handler is told the connection was lost.
                    disconnect();
                    callbackReceiver.connectionLost();
                } catch (IOException e) {
                    Log.w("vid", e.getCause());
                    disconnect();
                    callbackReceiver.connectionLost();
                }
            }
        }
    }

    public void setLoggerID(String strLoggerId) {
        loggerID=strLoggerId;
    }
    @Override
    public void onConnected(WebSocket websocket, Map<String, List<String>> headers) {
        Log.i("WEBSOCKET::"+socket.getSocket().getLocalPort()+"::OnConnected","websocket connected event");
        callbackReceiver.socketConnected();
        LoggerInterface.addLogs(loggerID,"WEBSOCKET::"+socket.getSocket().getLocalPort()+"::OnConnected");

    }
    @Override
    public void onConnectError(WebSocket websocket, WebSocketException exception) {
        synchronized(this)
        {
            // Only events for the current socket count; events from a socket that has since been
            // replaced are ignored.
            if(socket!=null && socket==websocket) {
                disconnect();
                callbackReceiver.connectionLost();
            }
        }
        LoggerInterface.addLogs(loggerID,"WEBSOCKET::"+websocket.getSocket().getLocalPort()+"::onConnectError");

    }
    public void disconnect()
    {

        if(socket!=null)
            Log.i("WEBSOCKET::"+socket.getSocket().getLocalPort()+"::disconnect", "SocketHandler >> close socket called");
        if(isConnected()) {
            try {
                socket.disconnect();
            }catch(Exception e)
            {
                Log.w("vid", e.getCause());
            }
        }
        // Socket and flag are cleared even when the socket was not connected.
        socket =null;
        serviceBinded= false;
    }

    public void checkAndCloseSocket()
    {
        Log.i("transitionTimer", "chceking and closing socket");
        if (this.isConnected()) {
            Log.i("transitionTimer", "socket is alive, closing socket");

        }
    }
    public void sendMessage(JSONObject msg)
    {
        WebSocket ws = socket;
        // A null or closed socket means the message is not sent and no error is raised.
        if (ws != null && ws.getState() != WebSocketState.CLOSED) {
            try {
                // heartbeats are not logged
                if(!msg.getString("type").equals(MessageConstants.HEARTBEAT.toString())) {
                    Log.i("WEBSOCKET::" + ws.getSocket().getLocalPort() + "::Sent::", msg.toString());
                    LoggerInterface.addLogs(loggerID,"WEBSOCKET::"+ws.getSocket().getLocalPort()+"::Sent::"+msg.toString());
                }
            } catch (Exception e) {
                Log.w("vid", e.getCause());
            }
            // Each frame's text ends with a carriage return.
            ws.sendText(msg.toString()+'\r');

        }
    }
    public boolean isConnected()
    {
        return (socket!=null&&socket.getState()!=WebSocketState.CLOSED);
    }
    @Override
    public void onTextMessage(WebSocket websocket, String text) throws Exception {
        try {
            JSONObject jsonMsg = new JSONObject(text);
            JSONObject value = jsonMsg.getJSONObject("value");
            // Each message needs a "value" object holding an integer classID; if either is
            // missing, the exception is logged and the handler is not called.
            int messaggeId = value.getInt("classID");
            if(messaggeId != MessageConstants.HEARTBEATRESPONSE.toInt()){
                Log.i("WEBSOCKET::"+socket.getSocket().getLocalPort()+"::Received::", jsonMsg.toString());
                LoggerInterface.addLogs(loggerID,"WEBSOCKET::"+socket.getSocket().getLocalPort()+"::Received::"+jsonMsg.toString());
            }
            callbackReceiver.messageReceived(value);

        } catch (Exception e) {
            Log.w("vid", e.getCause());
        }

    }
    @Override
    public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
        synchronized(this) {
            Log.i("WEBSOCKET::" + websocket.getSocket().getLocalPort() + "::disconnected::", "disconnet event");
            // The same current-socket check as onConnectError, so stale sockets do not report a
            // lost connection.
            if (socket != null && socket == websocket) {
                LoggerInterface.addLogs(loggerID,"WEBSOCKET::" + socket.getSocket().getLocalPort() + "::disconnected");

                disconnect();
                callbackReceiver.connectionLost();
            }
        }
    }
}
