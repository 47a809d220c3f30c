/*
 * Internal interface for a named connection's status. Listeners are added and removed, and
 * onStatusChanged carries no status, so a listener must call getConnectionStatus itself.
 */
package hub;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public interface ConnectionManager {

    public enum ConnectionStatus {
        UNKNOWN,
        CONNECTED,
        DISCONNECTED,
        NO_PERMISSION
    }

    public interface ConnectionListener {
        void onStatusChanged();
    }

    boolean addListener(ConnectionListener connectionListener);

    ConnectionStatus getConnectionStatus();

    String getName();

    void removeListener(ConnectionListener connectionListener);
}
