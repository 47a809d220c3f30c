/*
 * Launches the add-cash flow in Unity from a deep link. When online, route maps the link's source
 * to a permission origin id and wraps it with the source label in a success response. It sends
 * that response as a LaunchAddCash message, and one second later sets the EDS process-message flag
 * unless add cash is marked in progress. When offline, links go to handleInternetDisconnected
 * instead.
 */
package com.bralanor.coregame.common.deeplink.router.unity.addcash

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.router.Router
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.coregame.common.utility.eds.EDSUtility
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.permission.PermissionUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.pgeventbus.event.EventInfo
import org.json.JSONObject
import java.lang.ref.WeakReference

class AddCashRouter : Router() {
    /**
     * IAN maps to the in-app origin, EDO and PLO map to the EDS-driven origin, and any other
     * value, including null, maps to the deep-link origin.
     */
    private fun fetchPermissionOriginIdFromDLSource(dlSource: String?): Int {
        return when (dlSource) {
            "IAN" -> PermissionUtility.RC_ORIGIN_IDS.RC_IN_APP_ADD_CASH.show()
            "EDO", "PLO" -> PermissionUtility.RC_ORIGIN_IDS.RC_EDS_DRIVEN_ADD_CASH.show()
            else -> PermissionUtility.RC_ORIGIN_IDS.RC_DEEP_LINK_ADD_CASH.show()
        }
    }

    override fun route(
        uri: Uri?,
        weakReference: WeakReference<Context>?,
    ) {
        Logger.d(TAG, "route:: uri:: $uri")
        if (ConnectionStatusReceiver.isConnected()) {
            val originId = fetchPermissionOriginIdFromDLSource(getDlSource())
            val model = DeeplinkDataModel("deepLink", originId)
            val requestPayload = EventInfo("LaunchAddCash")
            val response = JSONObject()
            response.put("isSuccess", true)
            response.put("result", Gson().toJson(model))
            val responseString = response.toString()
            val wrappedMessage = RouterUtility.getSendMsgToUnityEvent(requestPayload, responseString)
            DynamicFeatureCommunicator.sendMessageToUnity(wrappedMessage)
            // The check runs once, after 1000 ms on the main thread. An unset runtime var counts
            // as false, so in that case the flag is set.
            Handler(Looper.getMainLooper()).postDelayed({
                if (!RunTimeVarsUtility.getBooleanRunTimeVar("isAddCashInProgress", false)) {
                    EDSUtility.setProcessMessageFlag(true)
                }
            }, 1000)
        } else {
            handleInternetDisconnected(weakReference)
        }
    }

    companion object {
        const val TAG = "AddCashRouter"
    }
}
