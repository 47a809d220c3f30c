/*
 * Sends a LaunchRoyalEntry message to Unity carrying the deeplink URI and its invocation source,
 * wrapped in the same success envelope the lobby router uses. When offline, it falls back to the
 * shared disconnected handling.
 */
package com.bralanor.coregame.common.deeplink.router.unity

import android.content.Context
import android.net.Uri
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.router.Router
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import org.json.JSONObject
import java.lang.ref.WeakReference

class RoyalEntryRouter : Router() {
    companion object {
        const val TAG = "RoyalEntryRouter"
    }

    override fun route(uri: Uri?, weakReference: WeakReference<Context>?) {
        Logger.d(TAG, "route:: uri:: $uri")
        if (ConnectionStatusReceiver.isConnected()) {
            val eventInfo = EventInfo("LaunchRoyalEntry")
            val dl_source = getDlSource()
            val data = JSONObject().apply {
                put("ROYAL_ENTRY_ROUTER_URI", uri.toString())
                // If getDlSource returns null, org.json's put removes the key, so DL_SOURCE is
                // simply absent from the payload.
                put("DL_SOURCE", dl_source)
            }
            val json = JSONObject().apply {
                put("isSuccess", true)
                // result holds the data object serialized to a string rather than nested.
                put("result", data.toString())
            }
            DynamicFeatureCommunicator.sendMessageToUnity(
                RouterUtility.getSendMsgToUnityEvent(
                    eventInfo,
                    json.toString()
                )
            )
        } else handleInternetDisconnected(weakReference)
    }
}
