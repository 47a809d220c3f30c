package com.bralanor.coregame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** Test-only: the network as a device reports it, through the connectivity broadcast and the network callbacks registered then. */
public final class DeviceNetwork {
    private DeviceNetwork() {
    }

    /** The device joins a network with validated internet. */
    public static void up() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, ConnectivityManager.TYPE_WIFI));
        ShadowLooper.idleMainLooper();
        capabilities(NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED,
                NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED);
    }

    /** The device's network is lost. */
    public static void down() {
        up();
        capabilities();
    }

    private static void capabilities(int... capabilities) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities network = ShadowNetworkCapabilities.newInstance();
        for (int capability : capabilities) {
            shadowOf(network).addCapability(capability);
        }
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), network);
        ShadowLooper.idleMainLooper();
    }
}
