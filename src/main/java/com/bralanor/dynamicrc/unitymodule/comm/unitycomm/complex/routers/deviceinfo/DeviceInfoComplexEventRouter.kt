/*
 * Answers device queries by turning an incoming event into a callback event. The callback's
 * payload is a JSON string shaped {"result": {...}} that holds the device info, the debug flag or
 * the connection status. Each method keeps no state: it reads the value from DeviceUtility or
 * ConnectionStatusReceiver at call time, addresses the reply to the caller's callbackData and
 * passes the original eventData through unchanged.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.deviceinfo

import com.bralanor.coregame.common.utility.device.DeviceUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

public class DeviceInfoComplexEventRouter {

    fun getDeviceInfo(pgEvent: PGEvent): PGEvent {
        // With no callbackData the reply is addressed to EventInfo("na", "na"), so a callback
        // event is still returned rather than null.
        val callbackEvent =  pgEvent.callbackData ?: EventInfo("na", "na")
        val callbackResponse = JSONObject().apply {
            put("result", JSONObject().apply {
                put("device_info", DeviceUtility.getDeviceInfo())
            })
        }
        return PGEvent(callbackEvent, callbackResponse.toString(), pgEvent.eventData)

    }

    public fun getIsDebugBuild(pgEvent: PGEvent): PGEvent {
        val callbackEvent =  pgEvent.callbackData ?: EventInfo("na", "na")
        val callbackResponse = JSONObject().apply {
            put("result", JSONObject().apply {
                put("is_debug", DeviceUtility.isDebug())
            })
        }
        return PGEvent(callbackEvent, callbackResponse.toString(), pgEvent.eventData)
    }

    public fun getIsDeviceConnected(pgEvent: PGEvent): PGEvent {
        // The logged value comes from its own isConnected call, separate from the one placed in
        // the reply.
        Logger.e(TAG, "Device Connectivity sending to Unity is :: ${ConnectionStatusReceiver.isConnected().toString()}")
        val callbackEvent =  pgEvent.callbackData ?: EventInfo("na", "na")
        val callbackResponse = JSONObject().apply {
            put("result", JSONObject().apply {
                put("is_connected", ConnectionStatusReceiver.isConnected())
            }).toString()
        }
        return PGEvent(callbackEvent, callbackResponse.toString(), pgEvent.eventData)
    }
    companion object{
        private const val TAG = "DeviceInfoComplexEventR"
        val supportedEvents: List<String> = emptyList()
    }
}
