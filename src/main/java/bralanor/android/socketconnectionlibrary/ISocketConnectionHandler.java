/*
 * Callbacks a socket makes to its owner on connect, on loss and for each incoming JSON message.
 */
package bralanor.android.socketconnectionlibrary;

import org.json.JSONObject;

public interface ISocketConnectionHandler
{
    public void socketConnected();
    public void connectionLost();
    public void messageReceived(JSONObject msg);
}
