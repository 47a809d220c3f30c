/*
 * Acts on the demo deeplink only when offline, delegating to the shared disconnected handling;
 * when connected, route just logs the URI and takes no further action.
 */
package com.bralanor.coregame.common.deeplink.router.unity

import android.content.Context
import android.net.Uri
import com.bralanor.coregame.common.deeplink.router.Router
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.coregame.common.utility.log.Logger
import java.lang.ref.WeakReference

class NewGeoDemoRouter : Router() {
    companion object {
        const val TAG = "NewGeoDemoRouter"
    }

    override fun route(uri: Uri?, weakReference: WeakReference<Context>?) {
        Logger.d(TAG, "route:: uri:: $uri")
        if(!ConnectionStatusReceiver.isConnected()) {
            handleInternetDisconnected(weakReference)
        }
    }
}
