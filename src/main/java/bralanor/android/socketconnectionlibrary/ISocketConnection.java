/*
 * Declares the transport a connection service drives: connect to a host and port, send JSON,
 * disconnect and report state.
 */
package bralanor.android.socketconnectionlibrary;

import org.json.JSONObject;

public interface ISocketConnection
{

    public void initiateConnection(String csIpAddress, short csPort);
    public void sendMessage(JSONObject msg);
    public void disconnect();
    public boolean isConnected();
    public void checkAndCloseSocket();

}
