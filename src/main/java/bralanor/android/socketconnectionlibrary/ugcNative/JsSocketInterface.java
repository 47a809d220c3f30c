/*
 * Static bridge between the Cocos JavaScript layer and WebSocketConnection objects, each
 * identified by an integer aaid. The JS-facing calls connect, sendMessage and disconnect look up
 * or replace the entry for an aaid in connectionMap. The socket* methods run the other way: each
 * posts a Runnable to the GL thread that evaluates an NSI callback with the aaid as its argument.
 * connectionMap is a plain HashMap, read and written here without locking.
 */
package bralanor.android.socketconnectionlibrary.ugcNative;

import android.util.Log;

import com.neovisionaries.ws.client.WebSocket;

import java.util.HashMap;
import java.util.Timer;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class JsSocketInterface {

    private static String TAG = "COCOS";
    static WebSocketConnection connection = null;
    static HashMap<Integer,WebSocketConnection> connectionMap = new  HashMap<Integer,WebSocketConnection>();

    private static Timer hbTimer = null;

    public static void connect (final String strHost, int aaid){
        // An existing socket for the same aaid is closed without reaching JS before it is replaced
        // in the map.
        WebSocketConnection old = connectionMap.get(aaid);
        WebSocket oldSocket = old != null ? old.socket : null;
        if (oldSocket != null)
            oldSocket.clearListeners().disconnect();
        // The constructor starts connecting at once, so events can arrive before put runs; those
        // callbacks carry the aaid and do not read the map.
        WebSocketConnection temp = new WebSocketConnection(strHost,aaid);
        connectionMap.put(aaid,temp);
    }

    public static void sendMessage(String text , int aaid){
        try{
            // instanceof also rejects null, so a send to an unknown aaid is silently ignored.
            if(connectionMap.get(aaid) instanceof WebSocketConnection ){
                connectionMap.get(aaid).sendMessage(text);
            }

        }catch(Exception ex){
            Log.w(TAG,ex.getCause());
        }
    }

    public static void disconnect (int aaid) {
        try{
            // Same check: an unknown aaid does nothing, and a known entry stays in the map after
            // disconnecting.
            if(connectionMap.get(aaid) instanceof WebSocketConnection ){
                connectionMap.get(aaid).disconnect();
            }
        }catch(Exception e){
            Log.w(TAG,"Exception: " + e);
        }
    }

    public static void socketConnected (final int aaid) {
        try {
            // The outer try covers posting to the GL thread; the inner one covers the JS
            // evaluation that runs there later.
            AppActivity.app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Cocos2dxJavascriptJavaBridge.evalStringWrapper("NSI.onSocketConnected(" + aaid + ")");
                    }catch(Exception e){
                        Log.w(TAG,"Exception: " + e);
                    }
                }
            });
        }catch(Exception e){
            Log.w(TAG,"Exception: " + e);
        }
    }
    public static void socketDisconnected (final int aaid) {
        try {
            Log.w(TAG,"socketDisconnected >>> "+aaid);
            AppActivity.app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Cocos2dxJavascriptJavaBridge.evalStringWrapper("NSI.onSocketDisconnected(" + aaid + ")");
                    }catch(Exception e){
                        Log.w(TAG,"Exception: " + e);
                    }
                }
            });
        }catch(Exception e){
            Log.w(TAG,"socketDisconnected: ",e);
        }
    }
    public static void socketError (final int aaid) {
        try {
            AppActivity.app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Cocos2dxJavascriptJavaBridge.evalStringWrapper("NSI.onSocketError(" + aaid + ")");
                    }catch(Exception e){
                        Log.w(TAG,"Exception: " + e);
                    }
                }
            });
        }catch(Exception e){
            Log.w(TAG,"socketError: ",e);
        }
    }
    public static void socketMessageReceived (final String msg,final int aaid) {
        try {
            AppActivity.app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // msg is inserted unquoted, so it must already be a JS expression.
                        // WebSocketConnection passes a JSON object, so text hi for aaid 3 becomes
                        // NSI.onSocketMessageReceived({"data":"hi"},3).
                        Cocos2dxJavascriptJavaBridge.evalStringWrapper("NSI.onSocketMessageReceived(" + msg+","+aaid + ")");
                    }catch(Exception e){
                        Log.w(TAG,"Exception: " + e);
                    }
                }
            });
        }catch(Exception e){
            Log.w(TAG,"socketMessageReceived: ",e);
        }
    }

}
