/*
 * Handles the "RUNTIMEDATA_EVENT" event by reading and writing entries in the shared
 * KrakenApplication.runtimeVars map. route hands the event to generateRuntimeDataEvent, which
 * parses payloadInfo with Gson into a RuntimeDataPayload. It then applies each get or set request
 * in array order and collects one result per key in a JSONObject. The reply is a new PGEvent that
 * reuses the incoming callbackData and carries a JSON envelope with isSuccess, result, errorCode
 * and errorMsg. getRunTimeData runs the same loop but nests the result as an object instead of a
 * string.
 */
package com.bralanor.coregame.common.communication.routers.runtimedata

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class RuntimeDataComplexEvent : ComplexEventRouter {

    companion object {
        const val TAG = "Runtime_Router"
        val supportedEvents: List<String> = listOf("RUNTIMEDATA_EVENT")
    }

    /**
     * Puts the result in as a string, so a JSON result appears as escaped text. With org.json, any
     * null argument removes its key, so errorCode and errorMsg are left out of success replies.
     */
    private fun createResponsePayload(
        isSuccess: Boolean,
        result: String? = null,
        errorCode: String? = null,
        errorMsg: String? = null
    ): String {
        val resultObject = JSONObject()
        resultObject.put("isSuccess", isSuccess)
        resultObject.put("result", result)
        resultObject.put("errorCode", errorCode)
        resultObject.put("errorMsg", errorMsg)
        return resultObject.toString()
    }

    /**
     * Nests the result as a JSON object rather than a string; null fields are left out, as in the
     * string overload.
     */
    private fun createResponsePayload(
        isSuccess: Boolean,
        result: JSONObject? = null,
        errorCode: String? = null,
        errorMsg: String? = null
    ): String {
        val resultObject = JSONObject()
        resultObject.put("isSuccess", isSuccess)
        resultObject.put("result", result)
        resultObject.put("errorCode", errorCode)
        resultObject.put("errorMsg", errorMsg)
        return resultObject.toString()
    }

    private fun generateRuntimeDataEvent(pgEvent: PGEvent): PGEvent {
        try {
            val runtimeDataPayload: RuntimeDataPayload =
                Gson().fromJson<RuntimeDataPayload>(
                    pgEvent.payloadInfo,
                    (object : TypeToken<RuntimeDataPayload>() {}).type
                )
            val result = JSONObject()
            // Requests run in order, so sets made before an invalid action stay applied even
            // though that reply reports failure.
            runtimeDataPayload.requestArray.forEach {
                when (it.action) {
                    // If neither a stored value nor a default exists, putting null removes the
                    // key, so that key is absent from the result.
                    RuntimeDataConstants.ACTION_GET -> result.put(it.key, getRuntimeData(it.key,it.value))
                    RuntimeDataConstants.ACTION_SET -> result.put(it.key, setRuntimeData(it.key,it.value))
                    else -> {
                        // Example: an action "delete" after a valid get gives {"get-key":...,
                        // "delete":"Invalid"} and isSuccess false.
                        result.put(it.action, "Invalid")
                        return PGEvent(
                            pgEvent.callbackData ?: EventInfo(),
                            createResponsePayload(false, result.toString())
                        )
                    }
                }
            }
            // On success a missing callbackData falls back to EventInfo("na", "na"), whereas the
            // failure paths use EventInfo().
            return PGEvent(
                pgEvent.callbackData ?: (EventInfo("na", "na")),
                createResponsePayload(true, result.toString())
            )
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception, including malformed payload JSON or a missing requestArray, becomes
            // an "EXCEPTION" reply with an empty string result.
            return PGEvent(
                pgEvent.callbackData ?: EventInfo(),
                createResponsePayload(
                    isSuccess = false,
                    result = "",
                    errorCode = "EXCEPTION",
                    errorMsg = e.message.toString()
                )
            )
        }
    }

    /**
     * The stored value wins; the request's value is only a default when the key is absent.
     */
    private fun getRuntimeData(key : String, value: Any? = null): Any? = KrakenApplication.runtimeVars[key] ?: value

    /**
     * A null value leaves the map unchanged and reports false, so a set cannot clear a key.
     */
    private fun setRuntimeData(key : String, value: Any?): Boolean = if(value != null) {
        KrakenApplication.runtimeVars[key] = value
        true
    } else {
        false
    }

    /**
     * Same processing as generateRuntimeDataEvent but uses the JSONObject overload; route does not
     * call it.
     */
    fun getRunTimeData(pgEvent: PGEvent): PGEvent {
        try {
            val runtimeDataPayload: RuntimeDataPayload =
                Gson().fromJson<RuntimeDataPayload>(
                    pgEvent.payloadInfo,
                    (object : TypeToken<RuntimeDataPayload>() {}).type
                )
            val result = JSONObject()
            runtimeDataPayload.requestArray.forEach {
                when (it.action) {
                    RuntimeDataConstants.ACTION_GET -> result.put(it.key, getRuntimeData(it.key,it.value))
                    RuntimeDataConstants.ACTION_SET -> result.put(it.key, setRuntimeData(it.key,it.value))
                    else -> {
                        result.put(it.action, "Invalid")
                        return PGEvent(
                            pgEvent.callbackData ?: EventInfo(),
                            createResponsePayload(false, result)
                        )
                    }
                }
            }
            return PGEvent(
                pgEvent.callbackData ?: (EventInfo("na", "na")),
                createResponsePayload(true, result)
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return PGEvent(
                pgEvent.callbackData ?: EventInfo(),
                createResponsePayload(
                    isSuccess = false,
                    result = "",
                    errorCode = "EXCEPTION",
                    errorMsg = e.message.toString()
                )
            )
        }
    }

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d(
            TAG,
            "route"
        )
        // Only this event name gets a response; any other name is ignored without calling
        // onRouterResponse.
        when (pgEvent.eventData.name) {
            "RUNTIMEDATA_EVENT" -> commInterface.onRouterResponse(
                generateRuntimeDataEvent(pgEvent),
                considerModuleLoaded = true,
                blockIfAlreadyLoaded = true
            )
        }
    }
}
