/*
 * Tracks internet connectivity for the whole process. Each received broadcast that carries extras
 * swaps in a new NetworkCallback, registered for networks with internet capability. The callback
 * writes the shared companion flag isNetworkConnected and notifies the listener given at
 * construction, so callers can either poll isConnected or react to networkConnected and
 * networkDisconnected. onAvailable also stores one of the network's addresses in the application's
 * IP_ADDRESS runtime variable. No callback exists until a qualifying broadcast arrives, and until
 * then the flag stays false.
 */
package com.bralanor.coregame.rnmodule.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.InetAddress

class ConnectionStatusReceiver(listener: ConnectivityListener) : BroadcastReceiver() {
    /**
     * Taken from the application context rather than the context passed to onReceive, so it is
     * available before any broadcast arrives.
     */
    private var connectivityManager: ConnectivityManager
    private var connectivityListener: ConnectivityListener
    /**
     * Holds the callback currently registered, or null before the first qualifying broadcast;
     * onReceive replaces it so that repeated broadcasts do not stack callbacks.
     */
    private var connectivityManagerCallback: NetworkCallback? = null

    init {
        connectivityManager =
            KrakenApplication.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityListener = listener
    }

    /**
     * Listener notified about network connectivity changes.
     */
    interface ConnectivityListener {
        /**
         * Called when a network connection becomes available.
         */
        fun networkConnected()

        /**
         * Called when the network connection is lost.
         */
        fun networkDisconnected()
    }

    private fun getConnectivityManagerCallback() = object : NetworkCallback() {
            override fun onAvailable(network: Network) {
                Logger.d(TAG, "onAvailable")
                super.onAvailable(network)
                // onAvailable accepts INTERNET capability alone, without VALIDATED, and notifies
                // the listener even if the flag was already true; when capabilities are null the
                // flag is left unchanged.
                val networkCapabilities =
                    connectivityManager.getNetworkCapabilities(network)
                if (networkCapabilities != null) {
                    if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                        isNetworkConnected = true
                        connectivityListener.networkConnected()
                    }
                }
                try {
                    val linkProperties = connectivityManager.getLinkProperties(network)
                    val linkAddresses = linkProperties?.linkAddresses
                    // The second link address is read only when the list has at least two entries;
                    // with zero or one entry IP_ADDRESS keeps its previous value. Example: with
                    // three addresses, the host address of the entry at index 1 is stored.
                    if (linkAddresses != null && linkAddresses.size > 1) {
                        val linkAddress = linkAddresses[1]
                        val ip4by6Address: InetAddress? = linkAddress?.address
                        Logger.d(TAG, "ipAdrNew:: ${ip4by6Address?.hostAddress}")
                        ip4by6Address?.hostAddress?.let {
                            KrakenApplication.updateRuntimeVar(
                                "IP_ADDRESS",
                                it
                            )
                        };
                    }
                } catch (e: Exception) {
                    Logger.d(TAG, "ipAdr::crash")
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                    KrakenApplication.updateRuntimeVar(
                        "IP_ADDRESS",
                        "0.0.0.0"
                    )
                }
                Logger.e(
                    TAG,
                    "onAvailable :: isNetworkConnected :: $isNetworkConnected",
                    true
                )
            }

            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                Logger.d(TAG, "onCapabilitiesChanged")
                super.onCapabilitiesChanged(network, networkCapabilities)
                // Unlike onAvailable, this check requires both INTERNET and VALIDATED. Connected
                // is reported only on a false-to-true transition, but disconnected is reported on
                // every update that lacks either capability, so listeners can receive repeated
                // networkDisconnected calls. Example: onAvailable on an unvalidated network sets
                // the flag true and reports connected; the next capability update without
                // VALIDATED sets it false and reports disconnected.
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                    networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    if (!isNetworkConnected) {
                        connectivityListener.networkConnected()
                        Logger.e(
                            TAG,
                            "onCapabilitiesChanged :: isNetworkConnected :: $isNetworkConnected",
                            true
                        )
                    }
                    isNetworkConnected = true
                } else {
                    isNetworkConnected = false
                    connectivityListener.networkDisconnected()
                    Logger.e(
                        TAG,
                        "onCapabilitiesChanged :: isNetworkConnected :: $isNetworkConnected",
                        true
                    )
                }
            }

            override fun onLost(network: Network) {
                Logger.d(TAG, "onLost")
                super.onLost(network)
                // The flag is cleared whichever network was lost, because the callback does not
                // track which networks are still up.
                isNetworkConnected = false
                connectivityListener.networkDisconnected()
                Logger.e(
                    TAG,
                    "onLost :: isNetworkConnected :: $isNetworkConnected",
                    true
                )
            }
        }


    override fun onReceive(context: Context?, intent: Intent?) {
        Logger.e(
            TAG,
            "onReceive :: Called for ConnectionStatusReceiver..."
        )
        // Broadcasts with a null intent or no extras are ignored, and the current callback stays
        // registered.
        if (intent != null && intent.extras != null) {
            // Drop any previously registered callback before registering a fresh one
            if (connectivityManagerCallback != null) {
                Logger.e(
                    TAG,
                    "onReceive :: connectivityManagerCallback is not null.."
                )
                // If unregistering throws, the exception is reported, and the field is still
                // overwritten by the new callback in the next step.
                try {
                    connectivityManager.unregisterNetworkCallback(
                        (connectivityManagerCallback)!!
                    )
                    connectivityManagerCallback = null
                    Logger.e(
                        TAG,
                        "onReceive :: connectivityManagerCallback unRegistered"
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
            connectivityManagerCallback = getConnectivityManagerCallback()
            // The request asks only for INTERNET capability; validation is checked later, in
            // onCapabilitiesChanged.
            val networkRequest = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()
            if (connectivityManagerCallback != null) {
                try {
                    connectivityManager.registerNetworkCallback(
                        networkRequest, (connectivityManagerCallback)!!
                    )
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    CrashlyticsUtility.logException(e)
                }
                Logger.e(
                    TAG,
                    "onReceive :: connectivityManagerCallback Registered"
                )
            }
        }
    }

    companion object {
        private const val TAG = "ConnectionStatusReceive"
        /**
         * Shared by every receiver instance and written by their callbacks; it starts false and is
         * public, so other code can also set it.
         */
        var isNetworkConnected = false

        /**
         * Return last updated status of network connectivity.
         *
         * @return true if the network is connected
         */
        @get:JvmName("isConnectedValue")
        val isConnected: Boolean
            get() = isNetworkConnected

        // Callers use both the property form and the function form.
        fun isConnected(): Boolean = isNetworkConnected
    }
}
