/*
 * Creates the lobby WebSocket with its adapter and passes send and disconnect requests through to
 * that adapter.
 */
package bralanor.lobbysocket;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFactory;

import bralanor.utils.NativeUtil;
import bralanor.utils.UrlUtil;

import java.io.IOException;

import org.cocos2dx.javascript.AppActivity;

public class LobbySocketHandler {

    private WebSocket webSocket;
    private LobbySocketAdapter lobbySocketAdapter;
    private int HBInterval;
    private String url;
    private AppActivity activity;
    private String userid;
    private String sessionId;

    /**
     * LobbySocket constructor
     * @param act
     * @param interval
     * @param urlT
     * @param user
     * @param session
     */
    public LobbySocketHandler(AppActivity act,int interval,String urlT,String user,String session){
        this.activity = act;
        this.HBInterval=interval;
        this.url=urlT;
        this.userid=user;
        this.sessionId=session;

    }

    /**
     * LobbySocket connect method
     */
    public void connectToSocket() {
        Log.i("LobbySocket", "connecting to socket");
        try {
            // Each call builds a new adapter, which registers its own connectivity receiver.
            lobbySocketAdapter=new LobbySocketAdapter(this.activity,this.HBInterval,this.userid,this.sessionId);
            // Opens the connection in the background with the configured timeout, an origin header
            // and per-message deflate; the adapter's onConnected runs once the handshake
            // completes.
            webSocket = new WebSocketFactory().createSocket(this.url, NativeUtil.lobbyConnectionRequestTimeoutInMS).addListener(lobbySocketAdapter)
                    .addHeader("origin", UrlUtil.mrcUrl)
                    .addExtension("permessage-deflate")
                    .connectAsynchronously();
        } catch (IOException ex) {
            ex.printStackTrace();
        }catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * LobbySocket sendMessage
     * @param msg
     */
    public void sendMessage(String msg){

        // Messages sent before connectToSocket are dropped.
        if(lobbySocketAdapter != null) {
            lobbySocketAdapter.sendMessage(msg);
        }
    }

    /**
     * LobbySocket disconnect call
     */
    public void disconnectSocket(){
        if(lobbySocketAdapter != null) {
            // Closing first removes the adapter as listener, and unregistering then stops network
            // events from starting a reconnect.
            lobbySocketAdapter.closeSocket();
            lobbySocketAdapter.unRegisterReciever();
        }
    }


}
