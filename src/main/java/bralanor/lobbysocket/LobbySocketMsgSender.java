/*
 * Builds the JSON control messages sent on the lobby socket, reading their ids from
 * LobbySocketAdapter's shared constant table. Failures, including a missing table or id, are
 * printed and reported rather than thrown.
 */
package bralanor.lobbysocket;

import com.crashlytics.android.Crashlytics;
import com.neovisionaries.ws.client.WebSocket;

import org.json.JSONObject;

public class LobbySocketMsgSender  {

    public LobbySocketMsgSender(){}

    /**
     * Method to trigger heartbeat message
     * @param ws
     */
    public static void sendHeartBeat(WebSocket ws)  {
        try{
            JSONObject js = new JSONObject();
            // The heartbeat request carries only its message id.
            js.put("mid", LobbySocketAdapter.msgConstants.getInt("HEARTBEAT_REQ"));
            ws.sendText(js.toString());
        } catch(Exception ex){
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * Method to trigger ready message
     * @param userId
     * @param session
     * @param ws
     */
    public static void sendReadyMessage(String userId,String session,WebSocket ws){
        try {
            JSONObject js = new JSONObject();
            js.put("mid", LobbySocketAdapter.msgConstants.getInt("READY"));
            // The session id travels with fixed channel, mobile and offline flags.
            js.put("jSessionId",session);
            js.put("channelId",3);
            js.put("isMobile",true);
            js.put("isOfflineRE",true);
            ws.sendText(js.toString());
        }catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }



}
