/*
 * Forwards a lobby deeplink to Unity as a HandleDeeplink message. route flattens the URI's query
 * into a name-to-value map, adds the invocation source, wraps the map with the dl value and sends
 * it through the feature communicator, then re-enables message processing three seconds later.
 * isSupported lets callers check beforehand that the dl parameter names one of the configured
 * Unity paths.
 */
package com.bralanor.coregame.common.deeplink.router.unity

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.router.Router
import com.bralanor.coregame.common.deeplink.util.DeepLinkConstants
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.coregame.common.utility.eds.EDSUtility
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

class LobbyRouter : Router() {

    /**
     * Kept for the router's lifetime and never cleared, so keys from an earlier route call remain
     * in later payloads unless they are overwritten.
     */
    private val deeplinkPayLoadMap = HashMap<String,String>()
    private val supportedDestinations = DeepLinkConstants.getUnityDeeplinkPaths()

    fun isSupported(uri : Uri) : Boolean{
        val dl = uri.getQueryParameter("dl")
        return (!TextUtils.isEmpty(dl) && supportedDestinations.contains(dl))
    }

    override fun route(uri: Uri?, weakReference: WeakReference<Context>?) {
        Logger.d(TAG, "route:: uri:: $uri")
        if (ConnectionStatusReceiver.isConnected()) {
            // Throws if the URI is null; an appReview value short-circuits to the store and sends
            // nothing to Unity.
            val dl = uri!!.getQueryParameter("dl")
            if(!TextUtils.isEmpty(dl) && dl == "appReview"){
                NativeUtil.redirectUserToPlayStore("com.bralanor.rummycircle.rummy")
                return
            }
            val queryParams = uri.query?.split("&")
            queryParams?.forEach {
                // Splits at the first '=' only: 'a=b=c' gives name 'a' and value 'b=c', 'flag'
                // alone gives value '', and a repeated name keeps its last value.
                val equalIndex = it.indexOf("=")
                val paramName = if (equalIndex < 0) it else it.substring(0, equalIndex)
                val paramVal = if (equalIndex < 0) "" else it.substring(equalIndex + 1)
                deeplinkPayLoadMap[paramName] = paramVal
            }
            deeplinkPayLoadMap["dl_source_of_invocation"] = getDlSource().orEmpty()
            val deeplinkName = deeplinkPayLoadMap["dl"]
            val data : JSONObject = JSONObject()
            try {
                data.put("DEEPLINK_NAME",deeplinkName)
                data.put("DATA",Gson().toJson(deeplinkPayLoadMap))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // The result field holds the data object as a string, and DATA inside it is itself a
            // JSON string, so Unity receives the map doubly encoded.
            val json = JSONObject().apply {
                put("isSuccess", true)
                put("result", data.toString())
            }
            DynamicFeatureCommunicator.sendMessageToUnity(
                RouterUtility.getSendMsgToUnityEvent(
                    EventInfo(
                        "HandleDeeplink"
                    ),
                    json.toString()
                )
            )

            Handler(Looper.getMainLooper()).postDelayed({ EDSUtility.setProcessMessageFlag(true) },
                3000)
        } else {
            handleInternetDisconnected(weakReference)
        }
    }

    companion object {
        const val TAG = "LobbyRouter"
    }
}
