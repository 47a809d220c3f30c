/*
 * Receives connectivity broadcasts, records in a static flag whether the active network is
 * connected, and tells its listener on each broadcast. Because the flag is static, isConnected
 * reflects the last broadcast seen by any instance, and it stays false until the first one
 * arrives.
 */
package bralanor.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectionStatusReceiver extends BroadcastReceiver {

    private ConnectivityListener connectivityListener;

    public static boolean isNetworkConnected = false;

    public ConnectionStatusReceiver(ConnectivityListener act) {
        if (!(act instanceof ConnectivityListener))
            throw new ClassCastException("Listener must implement ConnectivityListener");
        this.connectivityListener = (ConnectivityListener) act;
        Log.e("instance", "instance available");

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without extras are ignored, which leaves both the flag and the listener
        // untouched.
        if (intent == null || intent.getExtras() == null)
            return;

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns null when there is no default network, and that case counts as disconnected.
        NetworkInfo info = manager.getActiveNetworkInfo();

        // The listener is called for every broadcast that reaches this point, even when the state
        // matches the previous one.
        if (checkStateChange(info)) {
            connectivityListener.networkConnected();
        } else {
            connectivityListener.networkDisconnected();
        }

    }

    public static boolean isConnected() {
        return isNetworkConnected;
    }

    private void notifyState() {
        if (isNetworkConnected) {
            connectivityListener.networkConnected();
        } else {
            connectivityListener.networkDisconnected();
        }

    }

    /**
     * Stores and returns the new state rather than whether it changed: true only for a non-null,
     * connected network.
     */
    private boolean checkStateChange(NetworkInfo info) {
        boolean isCurrentlyConnected = isNetworkConnected;
        isNetworkConnected = info != null && info.isConnected();
        return isNetworkConnected;
    }

    public interface ConnectivityListener {
        void networkConnected();

        void networkDisconnected();
    }
}
