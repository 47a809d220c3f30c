/*
 * Gathers location helpers: it builds Play Services location requests, reads a network reply's
 * status and posts analytics events on the event bus. Its mutable fields are process-wide state
 * shared by every caller.
 */
package com.bralanor.pglocation.util

import android.location.Location
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pglocation.communication.LocationCommunicationManager
import com.google.android.gms.location.LocationRequest
import org.json.JSONObject

object LocationUtils {
    var AskedLoginRegOnce: Boolean = false
    /**
     * Reading this before any assignment throws UninitializedPropertyAccessException.
     */
    lateinit var lastInMemoryLocation: Location
    var isLatLongToStateInProgress: Boolean = false

    /**
     * Returns a {@link LocationRequest} with the desired interval and fastest interval.
     *
     * @param interval            desired interval
     * @param fastestIntervalMsec fastest interval
     * @param priority            one of the priorities
     * @see LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY PRIORITY_HIGH_ACCURACY,
     * PRIORITY_LOW_POWER
     * @see LocationRequest.PRIORITY_NO_POWER, PRIORITY_NO_POWER
     */
    fun createLocationRequest(interval: Long = 600000, fastestIntervalMsec: Long = 60000, priority: Int = 102): LocationRequest {
        // The defaults give a 10-minute interval and a 1-minute fastest interval, and waiting for
        // an accurate location is always on.
        return LocationRequest().apply {
            setWaitForAccurateLocation(true)
            setInterval(interval)
            setFastestInterval(fastestIntervalMsec)
            setPriority(priority)
        }
    }


    fun isNetworkSuccess(payload: String): Boolean {
        val json = JSONObject(payload)
        // A missing array, element or key gives null or an empty string, so the result is false.
        // For example, {"result":[{"status":"SUCCESS"}]} gives true and {"result":[]} gives false,
        // while malformed JSON throws.
        return json.optJSONArray("result")
                ?.optJSONObject(0)
                ?.optString("status")
                .equals("SUCCESS")
    }

    fun sendAnalyticsEvent(event: String, id: String) {

        val data = JSONObject().apply {
            put("event", event)
            put("id", id)
        }

        // run brings the manager's analytics callback name and type into scope.
        LocationCommunicationManager.run {
            PGEventBus().postEvent(PGEvent(EventInfo(analyticsEventCallbackName, analyticsEventCallbackType, "pglocation"), data.toString(), EventInfo("na", "na")))
        }
    }
}
