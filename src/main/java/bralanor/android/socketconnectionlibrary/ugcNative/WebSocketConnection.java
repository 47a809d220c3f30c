/*
 * Runs one client WebSocket per aaid on the neovisionaries library, forwarding its events to
 * JsSocketInterface for JavaScript and recording them through LoggerInterface. The constructor
 * starts an asynchronous connect. The library then calls onConnected or onConnectError,
 * onTextMessage for each text frame, and onDisconnected when the link closes, all on its own
 * threads. disconnect and sendMessage are synchronized on the instance and read the socket field.
 * disconnect sets that field to null, after which isConnected is false.
 */
package bralanor.android.socketconnectionlibrary.ugcNative;

import android.util.Log;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketState;

import bralanor.logger.LoggerInterface;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WebSocketConnection extends WebSocketAdapter{
    private static String TAG = "NEO-SOCKET";
    /**
     * Shared by every connection; connects that take longer than 30000 ms fail.
     */
    protected static WebSocketFactory factory = new WebSocketFactory().setConnectionTimeout(30000);
    protected WebSocket socket = null;
    protected int aaid = 0;

    public WebSocketConnection (final String strHost, int aaid){

        this.aaid = aaid;
        initiateConnection(strHost);
    }

    private void initiateConnection(final String strHost){

        // socket starts null, so when called from the constructor this check always passes.
        if (!isConnected()) {
            socket = null;
            try {
                Log.w(TAG + "::init::" , strHost);
                socket = factory.createSocket(strHost)
                        .addListener(this)
                        .addExtension("permessage-deflate");

                // Returns at once; success or failure arrives later through onConnected or
                // onConnectError.
                socket.connectAsynchronously();

            } catch (UnknownHostException e) {
                // If createSocket throws, socket stays null, so later sends report
                // socketDisconnected instead of sending.
                Log.w(TAG,e.getCause());
            } catch (IOException e) {
                Log.w(TAG,e.getCause());
            }
        }
    }

    @Override
    public void onConnected(WebSocket websocket, Map<String, List<String>> headers) {
        Log.w(TAG + "::OnConnected::" + socket.getSocket().getLocalPort() , "websocket connected event");
        JsSocketInterface.socketConnected(aaid);
        LoggerInterface.addLogs("" + aaid, "WEBSOCKET::" + socket.getSocket().getLocalPort() + "::OnConnected");
    }

    @Override
    public void onConnectError(WebSocket websocket , WebSocketException exception) {
        Log.w(TAG + "::OnConnectedError::" + websocket.getSocket().getLocalPort(),"websocket error event");
        exception.printStackTrace();
        // JS hears of the error before the local teardown below.
        JsSocketInterface.socketError(aaid);
        synchronized (this){
            if(socket!=null){
                // Depending on the socket state, disconnect either closes the socket or reports
                // socketDisconnected to JS itself.
                disconnect();
            }
        }
        // disconnect() clears the field, so log through the callback's socket
        LoggerInterface.addLogs("" + aaid, "WEBSOCKET::" + websocket.getSocket().getLocalPort() + "::onConnectError");
    }

    public synchronized void disconnect () {
        Log.w(TAG + "::disconnect::" + isConnected() , "SocketHandler >> close socket called");
        // An open socket is closed here, and JS learns of it later through onDisconnected; a
        // closed or missing socket gets socketDisconnected right away.
        if(isConnected()){
            try{
                LoggerInterface.addLogs("" + aaid, "WEBSOCKET::" + socket.getSocket().getLocalPort() + "::disconnect");
                socket.disconnect();
            }catch(Exception e){
                Log.w(TAG,e.getCause());
            }
        }else{
            if(socket!=null){
                LoggerInterface.addLogs("" + aaid, "WEBSOCKET::" + socket.getSocket().getLocalPort() + "::onDisconnected");
            }
            JsSocketInterface.socketDisconnected(aaid);
        }
        // Cleared in both branches, so later isConnected calls return false and sendMessage falls
        // into its not-connected branch.
        socket = null;
    }

    public synchronized void sendMessage (String message) {
        Log.w(TAG + "::Connect::" , isConnected() + "" );
        try{
            if (isConnected()) {
                socket.sendText(message);
                // Any message containing "heartbeat" is sent but not logged.
                if(!message.contains("heartbeat")){
                    Log.w(TAG + "::Sent::" + socket.getSocket().getLocalPort(), message);
                    LoggerInterface.addLogs("" + aaid, "WEBSOCKET::" + socket.getSocket().getLocalPort() + "::Sent::" + message);
                }
            } else {
                // Each send while not connected repeats this notification to JS.
                JsSocketInterface.socketDisconnected(aaid);
            }
        }catch(Exception e){
            Log.w(TAG + "::sendError::" + socket.getSocket().getLocalPort() , "send message");
        }
    }

    public boolean isConnected () {
        // Every state except CLOSED counts as connected, including CREATED, CONNECTING and
        // CLOSING.
        return (socket!=null && socket.getState()!= WebSocketState.CLOSED) ;
    }

    @Override
    public void onTextMessage (WebSocket websocket, String text) throws Exception {
        try{
            // Wrapping the text as the value of "data" escapes it into a valid JSON object, which
            // socketMessageReceived inserts into JS unquoted; text a"b becomes {"data":"a\"b"}.
            JSONObject obj = new JSONObject();
            obj.put("data",text);
            JsSocketInterface.socketMessageReceived(obj.toString(),aaid);
            // Replies containing "heartbeatres" still reach JS but are not logged.
            if(!text.contains("heartbeatres")){
                Log.w(TAG + "::Received::" + websocket.getSocket().getLocalPort(), obj.toString());
                LoggerInterface.addLogs("" + aaid, "WEBSOCKET::" + websocket.getSocket().getLocalPort() + "::Received::" + obj.toString());
            }

        }catch(Exception ex){
            Log.w(TAG,ex.getCause());
        }
    }

    @Override
    public void onDisconnected(WebSocket websocket,
                               WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame,
                               boolean closedByServer) throws Exception {
        // the field may already be cleared by disconnect(), and the server frame is absent on client-side closes
        Log.w(TAG + "::disconnected::" + websocket.getSocket().getLocalPort(), "disconnected event:"+serverCloseFrame);
        LoggerInterface.addLogs("" + aaid, "WEBSOCKET::" + websocket.getSocket().getLocalPort() + "::onDisconnected");
        // The library calls this for closes from either side, so a disconnect() on an open socket
        // reaches JS through here.
        JsSocketInterface.socketDisconnected(aaid);
    }


}
