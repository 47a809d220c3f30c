package com.bralanor.coregame.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Receiver class which responsible to communicate when the app is connected or disconnected from network.
 */
public class ConnectionStatusReceiver extends BroadcastReceiver {
    private final ConnectivityListener connectivityListener;
    /**
     * Static, so it holds the last state seen by any receiver instance; isConnected() reads it and
     * returns false until the first broadcast has been handled.
     */
    public static boolean isNetworkConnected = false;

    /**
     * Constructor used to instantiate the connectivity listener object to make communication when network is disconnected or connected.
     */
    public ConnectionStatusReceiver(ConnectivityListener connectivityListener) {
        if (connectivityListener == null) {
            throw new ClassCastException("Listener must implement ConnectivityListener");
        }
        this.connectivityListener = connectivityListener;
        Log.e("instance","instance available");
    }

    /**
     * This method is used to check the state of the network.
     */
    private boolean checkStateChange(NetworkInfo networkInfo) {
        // A null NetworkInfo means there is no active network, and it counts as disconnected.
        isNetworkConnected = networkInfo != null && networkInfo.isConnected();
        return isNetworkConnected;
    }

    /**
     * This method is used to check whether network is connected or not.
     */
    public static boolean isConnected(){
        return isNetworkConnected;
    }

    /**
     * This method is used to notify if network is connected or disconnected.
     */
    private void notifyState() {
        if (isNetworkConnected) {
            connectivityListener.networkConnected();
        } else {
            connectivityListener.networkDisconnected();
        }
    }

    /**
     * Receives the broadcast and notifies the listener of the current network connection state.
     * @param context :Context
     * @param intent :Intent
     */
    @Override
    public void onReceive(@NonNull Context context, @Nullable Intent intent) {
        // Broadcasts with no intent or no extras are ignored, so neither the stored flag nor the
        // listener changes.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // The shared flag is updated before the listener runs, so isConnected() already returns
        // the new state inside the callback.
        final boolean stateChange = checkStateChange(networkInfo);
        // Despite its name, stateChange holds the current connection state. The listener is called
        // on every handled broadcast, even when the state has not changed.
        if (stateChange) {
            connectivityListener.networkConnected();
        } else {
            connectivityListener.networkDisconnected();
        }
    }

    /**
     * Interface responsible to make communication when the network get changed.
     */
    public interface ConnectivityListener {
        void networkConnected();
        void networkDisconnected();
    }
}
