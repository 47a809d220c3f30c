/*
 * Answers GET_NAE_DATA with the attribution data held by NativeAppAttribution, merged with that
 * module's extra parameters. getNaeData builds the JSON string, and route wraps it in a success
 * payload sent back to the caller's callback.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.naedata

import android.content.Context
import android.os.BaseBundle
import android.util.Log
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONException
import org.json.JSONObject

class NaeDataComplexEventRouter(val mContext: Context) : ComplexEventRouter {

    /**
     * Returns null when the attribution data is missing or any step throws. Each bundle value is
     * stored as its string form, so a null value becomes "null", and a key already in the data is
     * overwritten.
     */
    private fun getNaeData(): String? {
        var data: String? = null
        try {
            val userNaeData = NativeAppAttribution.getInstance(mContext).fetchAppsflyerData()
            val userNaeParamsBundle: BaseBundle = NativeAppAttribution.getInstance(mContext).params
            if (userNaeData != null) {
                val userNaeParamsKeys = userNaeParamsBundle.keySet().iterator()
                while (userNaeParamsKeys.hasNext()) {
                    val key = userNaeParamsKeys.next()
                    val value = userNaeParamsBundle[key]
                    // A failing put only skips that key; the other parameters are still merged.
                    try {
                        userNaeData.put(key, "$value")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
            if (userNaeData != null) {
                Log.i(TAG, "getNaeData: $userNaeData")
            } else {
                Log.i(TAG, "getNaeData: null")
            }
            data = userNaeData?.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return data
    }

    @Throws(JSONException::class)
    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        when (pgEvent.eventData.name) {
            "GET_NAE_DATA" -> {
                Log.d(TAG, "GET_NAE_DATA")
                // Missing callback data falls back to a default EventInfo.
                val callbackInfo = pgEvent.callbackData ?: EventInfo()
                val resultPayload = JSONObject()
                resultPayload.put("isSuccess", true)
                // isSuccess is true even when no data was found; org.json drops the result key
                // when put is given null.
                resultPayload.put("result", getNaeData())
                commInterface.onRouterResponse(
                    PGEvent(
                        callbackInfo,
                        resultPayload.toString(),
                        pgEvent.eventData
                    ), true, true
                )
            }
        }
    }

    companion object {
        const val TAG = "NaeDataComplex"
        val supportedEvents: List<String> = listOf("GET_NAE_DATA")
    }
}
