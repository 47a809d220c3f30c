/*
 * Connects a set of ConnectionService objects, each stored under a string id chosen by the
 * JavaScript side, to the Cocos2d-x JavaScript runtime. JavaScript calls create, connect,
 * configure, send on, close and dispose services by that id. Service callbacks find their id again
 * by reverse lookup and are passed on as calls to NativeSocketInterface functions, which run on
 * the GL thread. Pause, resume and network-loss hooks set the disConOnMin and reconOnfocus flags
 * on each service, so a reconnect that happened while minimized leads to a recon or setup request
 * on resume. The session id is kept statically so that services created later also get it.
 */
package bralanor.android.socketconnectionlibrary;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import bralanor.utils.NativeUtil;
import bralanor.utils.UrlUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class JsSocketInterface
{
    private static String  TAG           = "COCOS";
    /**
     * Given to each service when it is created and pushed to all existing ones by setSessionId.
     */
    protected static String strSessionId= "";

    /**
     * Wrapped by Collections.synchronizedMap, so each single get, put or remove locks the map;
     * getObjId holds that same lock for its whole scan.
     */
    protected static Map<String,ConnectionService> objMap        = Collections.synchronizedMap(new HashMap<String, ConnectionService>());

    // Reverse lookup of the id a service was registered under; empty if not registered.
    private static String getObjId(ConnectionService connService)
    {
        String objid = "";
        synchronized (objMap) {
            for (Iterator<String> iterator = objMap.keySet().iterator(); iterator.hasNext();) {
                objid = iterator.next();
                // Services are compared by identity, not equals, so the match is to the exact
                // instance that was registered.
                ConnectionService service = objMap.get(objid);
                if(service==connService)
                    return objid;
            }
        }

        // A service that was disposed before its callback fires is not found, so the JavaScript
        // callback then receives an empty id.
        return "";
    }

    // Quotes a value as a single-quoted JavaScript string literal.
    private static String toJsStringLiteral(String value)
    {
        // String.valueOf turns a null message into the four-letter text null rather than throwing.
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029' || c == '<' || c == '>') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    public static void setSessionId(String sessionid)
    {
        strSessionId= sessionid;
        // Only services registered now are updated; any created later pick up the stored value in
        // createConnectionService.
        for (ConnectionService connService : objMap.values()) {
            connService.setSessionId(strSessionId);
        }
    }

    public static void OnNetworkDisconnected() {
        Log.i("VID:", "OnNetworkDisconnected");

        // Only a loss while the app is hidden is recorded, and it is recorded on every service,
        // connected or not.
        if (!AppActivity.appISVISIBLE) {
            Log.i("GLCRASH", "socket is disconnected, and app is minimized, setting discononMin true");
            for (ConnectionService connService : objMap.values()) {
                connService.disConOnMin.set(true);
            }
        }
    }

    public static void OnNetworkConnected() {
        Log.i("VID:", "OnNetworkConnected");

    }

    public static void OnApplicationPaused() {
        for (ConnectionService connService : objMap.values()) {
            // Only services whose TCP socket is up are marked, since a service that is not
            // connected has nothing to lose while minimized.
            if (connService.isTcpSocketConnected()) {
                Log.i("GLCRASH", "app is minimised, setting discon on min true");
                connService.disConOnMin.set(true);
            }
        }
    }

    public static void OnApplicationResumed() {
        for (ConnectionService connService : objMap.values()) {
            // The minimized-disconnect mark is cleared on every service once the app is visible
            // again.
            connService.disConOnMin.set(false);
            // The flag is read and then cleared, so a single resume triggers at most one recon or
            // setup request per service.
            boolean reconOnFocus = connService.reconOnfocus.get();
            connService.reconOnfocus.set(false);
            if (reconOnFocus) {
                // When aainfoProcessed is set, a recon message is sent directly; otherwise
                // JavaScript is asked to send the setup request again.
                if (connService.aainfoProcessed) {
                    Log.i("GLCRASH", "app is maximized and sending recon message");
                    connService.sendReconMessage();
                } else {
                    onSendSetupRequest(connService);
                }
            }
            // After a transition timeout, services with auto reconnect restart their handler.
            if (AppActivity.APP_TRANSITION_TIMED_OUT && connService.isAutoReconnect()) {
                connService.initiateHandler();
            }
        }
    }

    public static boolean hasAnyReceiverId()
    {
        for(ConnectionService connService : objMap.values())
        {
            // A receiver id of 0 counts as no receiver.
            if(connService.getRecieverId()!=0)
                return true;
        }
        return false;
    }

    public static boolean IsAnyTcpSocketConnected()
    {
        for(ConnectionService connService : objMap.values())
        {
            if(connService.isTcpSocketConnected())
                return true;
        }
        return false;
    }
    public static boolean hasAnyAutoReconnect()
    {
        for(ConnectionService connService : objMap.values())
        {
            if(connService.isAutoReconnect())
                return true;
        }
        return false;
    }
    public static void checkAndCloseSocket()
    {
        for(ConnectionService connService : objMap.values())
        {
            connService.checkAndCloseSocket();
        }
    }
    public static void createConnectionService(String objId,String tableId)
    {
        ConnectionService connService = new ConnectionService();
        connService.setActivity(AppActivity.app);
        connService.setSessionId(strSessionId);
        connService.setGameID(tableId);
        // Replaces any service already stored under objId.
        objMap.put(objId,connService);

    }
    public static void disposeConnectionService(String objId)
    {
        ConnectionService connService = objMap.get(objId);
        if(connService!=null)
        {
            // Auto reconnect is turned off before closing, and the entry is then removed, so later
            // calls with this id do nothing.
            connService.setAutoReconnect(false);
            connService.closeConnection();
            objMap.remove(objId);
        }
    }
    public static void updateReceiverId(String objId,String recieverids)
    {
        Log.i(TAG, "updateReceiverId >> receiverId = " + recieverids);
        ConnectionService connService = objMap.get(objId);
        if(connService!=null)
            connService.updateReceiverId(recieverids);
    }
    public static void setHeartBeatInterval(String objId,String interval)
    {
        // The interval arrives in milliseconds and must parse as an integer. Integer.valueOf
        // throws on any other text. The result is whole seconds: 15000 gives 15, 90000 gives 90.
        short heartBeatInterval = (short) (Integer.valueOf(interval) / 1000);
        // Stored globally in NativeUtil and not per service; objId is not used.
        NativeUtil.SET_HEART_BEAT_INTERVAL = heartBeatInterval;
        Log.i("HEARTBEAT", "SetHeartBeatInterval:::" + NativeUtil.SET_HEART_BEAT_INTERVAL);
    }
    public static void startHeartBeatRequest(String objId)
    {
        short interval = 0;
        Log.i("HEARTBEAT :", "Is On::::" + NativeUtil.SET_HEART_BEAT_ON);
        // When heartbeats are off, the interval is forced to 2 and written back to NativeUtil,
        // overwriting any value from setHeartBeatInterval.
        if (NativeUtil.SET_HEART_BEAT_ON)
            interval = NativeUtil.SET_HEART_BEAT_INTERVAL;
        else {
            NativeUtil.SET_HEART_BEAT_INTERVAL = 2;
            interval = NativeUtil.SET_HEART_BEAT_INTERVAL;
        }
        Log.i("HEARTBEAT :", "interval:::" + interval);
        // Each heartbeat starts with a fixed repeat count of 5 and message id 0.
        short repeat = 5;
        long msgId = 0;
        Log.i("HEARTBEAT :", "starting heartbeat in message handler");
        ConnectionService connService = objMap.get(objId);
        if(connService!=null)
            connService.startHeartbeat(interval, repeat, msgId);
    }

    public static void connectToCS(String objId,String gameFormat, String prizeType,String CsDns, String templateId,String playerId) {
        Log.w("VID", "connecting to cs for:" + gameFormat + "prizetype:" + prizeType);
        Log.w("VID", "connecting to cs DNS = " + CsDns + ", template id = " + templateId);
        ConnectionService connService = objMap.get(objId);

        if(connService!=null)
        {
            String csipaddress = "";
            Short csport = UrlUtil.csPort;
            // A non-empty CsDns always wins. Otherwise pkrpool with a cash or practice prize, or
            // the mtt format, picks a UrlUtil host; matching ignores case, so "MTT" gives
            // tournCSUrl. Any other combination leaves the host empty, and the port is always
            // UrlUtil.csPort.
            if (CsDns.length() != 0)
                csipaddress = CsDns;
            else if (gameFormat.equalsIgnoreCase("pkrpool") && prizeType.equalsIgnoreCase("cash")) {
                csipaddress = UrlUtil.cashCSUrl;
            } else if (gameFormat.equalsIgnoreCase("pkrpool") && prizeType.equalsIgnoreCase("practice")) {
                csipaddress = UrlUtil.practiceCSUrl;
            } else if (gameFormat.equalsIgnoreCase("mtt")) {
                csipaddress = UrlUtil.tournCSUrl;
            } else {
                Log.i("VID","could not find csipaddress");
            }

            Log.i("VID:", "connecting with : csip:" + csipaddress + "csport:" + csport);
            // Player id, host and port are set before initiateHandler starts the connection.
            connService.SetPlayerId(playerId);
            connService.SetHostAndPort(csipaddress, csport);
            connService.initiateHandler();
        }

    }

    public static void closeSocketConnection(String objId) {
        ConnectionService connService = objMap.get(objId);
        if(connService!=null)
        {
            // Unlike disposeConnectionService, the entry stays in the map, so openSocketConnection
            // can reopen it later.
            connService.setAutoReconnect(false);
            connService.closeConnection();
        }
    }

    public static void openSocketConnection(String objId) {
        ConnectionService connService = objMap.get(objId);
        if(connService!=null)
        {
            // Auto reconnect is turned back on before the handler is restarted.
            connService.setAutoReconnect(true);
            connService.reiniticateHandler();
        }
    }

    public static void resetState(String objId)
    {
        ConnectionService connService = objMap.get(objId);
        if(connService!=null)
            connService.resetState();
    }

    public static void sendCSMessage(String objId,String message) {

        // While the transition-timeout flag is set, messages are dropped without notice.
        if (!AppActivity.APP_TRANSITION_TIMED_OUT) {
            ConnectionService connService = objMap.get(objId);
            if(connService!=null)
                connService.sendMessage(message);
        }
    }

    public static void sendHandShake(String objId) {

        ConnectionService connService = objMap.get(objId);
        if(connService!=null)
            connService.sendHandShakeMessage();
    }

    public static void onTcpSocketConnected(final ConnectionService connService) {
        Log.w("VID:", "socket connected");
        // The id is resolved on the calling thread before the JavaScript call is queued.
        final String objId = getObjId(connService);

        try{

            // Both the scheduling and the evaluation are wrapped, and any exception is reported to
            // Crashlytics.
            AppActivity.app.runOnGLThread(new Runnable() {
                public void run() {

                    try {
                        Cocos2dxJavascriptJavaBridge.evalStringWrapper("NativeSocketInterface.onTCPSocketConnected(\"" +objId + "\")");
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
            });

        }catch(Exception e) {
            Crashlytics.logException(e);;
        }

        // A connection that comes up while the app is still hidden, after a minimized disconnect,
        // marks reconOnfocus, and OnApplicationResumed acts on it.
        if (connService.disConOnMin.get() && !AppActivity.appISVISIBLE) {
            Log.i("GLCRASH", "socket is connected and setting recon request");
            connService.reconOnfocus.set(true);
        }
    }

    public static void onTcpSocketDisconnected(final ConnectionService connService) {
        Log.i("VID:", "socket connection lost");
        // Recorded before JavaScript is told, so the flag is already set when the resume hook
        // runs.
        if (!AppActivity.appISVISIBLE) {
            Log.i("GLCRASH", "socket is disconnected, and app is minimized, setting discononMin true");
            connService.disConOnMin.set(true);
        }
        final String objId = getObjId(connService);

        try{

            AppActivity.app.runOnGLThread(new Runnable()
            {
                public void run() {

                    try {
                        Cocos2dxJavascriptJavaBridge.evalStringWrapper("NativeSocketInterface.onTCPSocketDisconnected(\"" +objId + "\")");
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
            });

        }catch(Exception e) {
            Crashlytics.logException(e);;
        }

    }

    public static void onReconHandler(final ConnectionService connService) {
        // Resolves the id, then calls the matching NativeSocketInterface function on the GL
        // thread; the next four callbacks follow the same pattern.
        final String objId = getObjId(connService);
        AppActivity.app.runOnGLThread(new Runnable()
        {

            public void run() {
                Cocos2dxJavascriptJavaBridge.evalStringWrapper("NativeSocketInterface.onReconHandler(\"" +objId + "\")");
            }
        });
    }

    public static void onSendReadyRequest(final ConnectionService connService) {
        final String objId = getObjId(connService);
        AppActivity.app.runOnGLThread(new Runnable()
        {

            public void run() {

                Cocos2dxJavascriptJavaBridge.evalStringWrapper("NativeSocketInterface.onSendReadyRequest(\"" +objId + "\")");
            }
        });
    }

    public static void onSendSetupRequest(final ConnectionService connService) {
        final String objId = getObjId(connService);
        AppActivity.app.runOnGLThread(new Runnable()
        {

            public void run() {

                Cocos2dxJavascriptJavaBridge.evalStringWrapper("NativeSocketInterface.onSendSetupRequest(\"" +objId + "\")");
            }
        });
    }

    public static void onFirstTimeHandshakeSuccess(final ConnectionService connService)
    {
        final String objId = getObjId(connService);
        AppActivity.app.runOnGLThread(new Runnable()
        {

            public void run() {

                Cocos2dxJavascriptJavaBridge.evalStringWrapper("NativeSocketInterface.onFirstTimeHandshakeSuccess(\"" +objId + "\")");
            }
        });
    }
    public static void onMessageRecieved(final ConnectionService connService,final String strMessage)
    {
        final String objId = getObjId(connService);
        AppActivity.app.runOnGLThread(new Runnable()
        {

            public void run() {

                // The server text goes through toJsStringLiteral, so quotes, backslashes and line
                // breaks in it cannot end the JavaScript string early.
                Cocos2dxJavascriptJavaBridge.evalStringWrapper("NativeSocketInterface.onMessageRecieved(\"" +objId + "\"," + toJsStringLiteral(strMessage) + ")");
            }
        });
    }
    public static void reConMessageSend(final ConnectionService connService)
    {
        final String objId = getObjId(connService);
        AppActivity.app.runOnGLThread(new Runnable()
        {

            public void run() {
                Log.i("reconReq:", "JsSocketInterface recon Requ");

                // Asks JavaScript to build and send the recon request for this id.
                Cocos2dxJavascriptJavaBridge.evalStringWrapper("NativeSocketInterface.onSendReconRequest(\"" +objId + "\")");
            }
        });
    }

}
