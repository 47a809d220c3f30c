/*
 * Timer task that sends one heartbeat over its socket each time the timer fires.
 */
package bralanor.lobbysocket;

import com.neovisionaries.ws.client.WebSocket;

import java.util.TimerTask;

public class LobbySocketHeartBeat extends TimerTask {
    private WebSocket ws;

    /**
     * LobbySocketHeartBeat constructor
     * @param webSocket
     */
    public LobbySocketHeartBeat(WebSocket webSocket){
        this.ws=webSocket;
    }

    @Override
    public void run() {
        LobbySocketMsgSender.sendHeartBeat(ws);
    }
}
