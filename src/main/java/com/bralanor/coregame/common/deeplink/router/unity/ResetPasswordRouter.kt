/*
 * When online, packs the incoming URI and a landscape orientation into a bundle and hands it to a
 * private helper; when offline, it defers to the shared disconnected handling.
 */
package com.bralanor.coregame.common.deeplink.router.unity

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.deeplink.router.Router
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.coregame.common.utility.log.Logger
import java.lang.ref.WeakReference

class ResetPasswordRouter : Router() {

    override fun route(uri: Uri?, weakReference: WeakReference<Context>?) {
        Logger.d(TAG, "route:: uri:: $uri")
        if (ConnectionStatusReceiver.isConnected()) {
            val context = KrakenApplication.getApplicationContext()
            val webkitBundle = Bundle()
            // The url key comes from a string resource while orientation is a literal key, so both
            // must match what readers of the bundle expect.
            webkitBundle.putString("orientation",context.resources.getString(R.string.landscape))
            webkitBundle.putString(context.resources.getString(R.string.url),uri.toString())
            launchResetPasswordWebViewFromRouter(webkitBundle)
        } else handleInternetDisconnected(weakReference)
    }

    private fun launchResetPasswordWebViewFromRouter(webkitBundle: Bundle) {
    }

    companion object {
        const val TAG = "ResetPasswordRouter"
    }
}
