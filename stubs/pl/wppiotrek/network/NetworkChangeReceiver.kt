// Stand-in for the private wppiotrek network library (not served): sends the connection state on each connectivity change.
package pl.wppiotrek.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.wppiotrek.operators.modernEventBus.SimpleEventBus

class NetworkChangeReceiver : BroadcastReceiver() {
    companion object {
        /** true when connected. */
        val networkState = SimpleEventBus<Boolean>()
    }

    @Suppress("DEPRECATION")
    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        networkState.propagate(manager.activeNetworkInfo?.isConnected == true)
    }
}
