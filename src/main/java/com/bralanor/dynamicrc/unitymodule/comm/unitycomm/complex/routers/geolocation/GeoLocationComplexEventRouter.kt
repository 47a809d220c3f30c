/*
 * Answers location queries: whether GPS permission is granted, whether the location service
 * reports a tech error, whether the user's stored state is blocked, and which stored state is
 * still fresh. A tech-error check is a round trip: hasGPSTechError sends an IS_VALID_LOCATION
 * event targeted at hasGPSTechError_location, the reply re-enters route under that name, and only
 * then is the hasGPSTechError answer sent. getHasGpsTechError makes the same check synchronously.
 * Every reply built here nests "result" as a JSON string inside the outer JSON, so the receiver
 * parses twice.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.geolocation

import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.permission.PermissionUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.NativeUnityCommController
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject

class GeoLocationComplexEventRouter : ComplexEventRouter {

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        when (pgEvent.eventData.name) {
            "hasGPSPermission" -> commInterface.onRouterResponse(checkLocationPermissionAndSendResponse(pgEvent), true, true)

            "hasGPSTechError" -> {
                // This branch only sends the IS_VALID_LOCATION request; the answer is sent later
                // from the hasGPSTechError_location branch.
                commInterface.onRouterResponse(generateIsValidLocEvent(), true)
            }

            "hasGPSTechError_location" -> {
                Log.e(TAG, "route :: Location tech error is :: ${pgEvent.payloadInfo}")
                // Reports true only when checkPgEventResponse rejects the payload and its
                // errorCode is exactly LOCATION_TECH_ERROR; every other payload, including one it
                // accepts, reports false.
                if (!RouterUtility.checkPgEventResponse(pgEvent.payloadInfo)) {
                    if (JSONObject(pgEvent.payloadInfo).optString("errorCode") == "LOCATION_TECH_ERROR") {
                        this@GeoLocationComplexEventRouter.generateIsTechErrorResponse(commInterface, true)
                    }
                    else {
                        this@GeoLocationComplexEventRouter.generateIsTechErrorResponse(commInterface, false)
                    }
                }
                else {
                    this@GeoLocationComplexEventRouter.generateIsTechErrorResponse(commInterface, false)
                }
            }
        }
    }

    fun getIsGeoLocationBlocked(pgEvent: PGEvent): PGEvent {
        // Short-circuits: getUserCurrentState, which reads preferences and runtime vars, runs only
        // when shouldDoGeoLocationCheck is true, and with the default of false the location is
        // never reported blocked.
        val kidsModeResponse: Boolean  = RunTimeVarsUtility.getBooleanRunTimeVar("shouldDoGeoLocationCheck", false) && getUserCurrentState()

        val targetEvent = pgEvent.callbackData ?: EventInfo("na", "na")
        val callbackResponse = JSONObject().apply {
            put("isSuccess", true)
            put("result", JSONObject().apply {
                put("isLocationBlocked", kidsModeResponse)
            }.toString())
        }
        return PGEvent(targetEvent, callbackResponse.toString(), pgEvent.eventData)
    }

    fun checkLocationPermissionAndSendResponse(pgEvent: PGEvent): PGEvent {
        var locationPermission = false
        // Without a current activity the permission check is skipped and hasGPSPermission stays
        // false; only the exact response "GRANTED" counts as granted.
        KrakenApplication.getCurrentActivity()?.let { activity ->
            val permissionCheckResponse = PermissionUtility.checkForRationalDialog(activity, "FINE_LOCATION", true)
            Log.d(TAG, "checkPermissionStatus: $permissionCheckResponse")
            locationPermission = permissionCheckResponse == "GRANTED"
        }

        val callbackResponse = JSONObject().apply {
            put("isSuccess", true)
            put("result", JSONObject().apply {
                put("hasGPSPermission", locationPermission)
            }.toString())
        }
        val targetEvent = pgEvent.callbackData ?: EventInfo("na", "na")
        // Unlike getIsGeoLocationBlocked, the reply's third event is the placeholder
        // EventInfo("na", "na") rather than the incoming eventData.
        return PGEvent(targetEvent, callbackResponse.toString(), EventInfo("na", "na"))
    }

    fun getGeoLocationInfo(pgEvent: PGEvent): PGEvent {
        val geoLocationLastFetchedTimeToCompare = PreferenceManager.getInstance().getUnitySharedPref().getLong("geolocation_last_fetched_time", 0)
        val intervalBetweenFetch = System.currentTimeMillis() - geoLocationLastFetchedTimeToCompare
        val locationValidity = RunTimeVarsUtility.getLongRunTimeVar("INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS", 7200000L)
        // The stored state is returned only while it is younger than the interval. With the
        // 7200000 ms default, a fetch one hour ago gives 3600000 < 7200000 and the stored state,
        // while a fetch three hours ago gives 10800000 and an empty state. With no stored fetch
        // time the default 0 makes the interval the whole epoch time, so the state is empty.
        val geolocationState = if (intervalBetweenFetch < locationValidity) {
            PreferenceManager.getInstance().getUnitySharedPref().getString("geolocation_state", "").toString()
                .also { Log.d(TAG, "getStoredGeoLocationState(): $it") }
        }
        else ""
        val callbackResponse = JSONObject().apply {
            put("isSuccess", true)
            put("result", JSONObject().apply {
                put("state", geolocationState)
            }.toString())
        }
        val targetEvent = pgEvent.callbackData ?: EventInfo("na", "na")
        return PGEvent(targetEvent, callbackResponse.toString(), EventInfo("na", "na"))
    }

    private fun generateIsValidLocEvent(): PGEvent {
        val payloadInfo = JSONObject().apply {
            put("locationSwitch", 1)
            // Sends the same interval that decides freshness of the stored state, with the same
            // 7200000 ms default.
            put("locationValidity", RunTimeVarsUtility.getLongRunTimeVar("INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS", 7200000L))
        }
        val eventInfo = EventInfo("IS_VALID_LOCATION", "location")
        // Targets hasGPSTechError_location with type unity_native_callback, which brings the reply
        // back into route's matching branch.
        val targetEventInfo = EventInfo(
            "hasGPSTechError_location",
            "unity_native_callback"
        )
        return PGEvent(eventInfo, payloadInfo.toString(), targetEventInfo)
    }

    fun getHasGpsTechError(commController: NativeUnityCommController, pgEvent: PGEvent): PGEvent {
        // Blocks on the synchronous request; the !! throws NullPointerException when
        // processSyncRequest returns null.
        val response: PGEvent = commController.processSyncRequest(generateIsValidLocEvent())!!
        Log.e(TAG, "route :: Location tech error is :: ${response.payloadInfo}")
        // Same decision as route's hasGPSTechError_location branch, but the event is returned to
        // the caller instead of sent through the comm interface.
        return if (!RouterUtility.checkPgEventResponse(response.payloadInfo)) {
            if (JSONObject(response.payloadInfo).optString("errorCode") == "LOCATION_TECH_ERROR") {
                val callbackResponse = JSONObject().apply {
                    put("isSuccess", true)
                    put("result", JSONObject().apply {
                        put("hasGPSTechError", true)
                    }.toString())
                }
                PGEvent(EventInfo("hasGPSTechError"), callbackResponse.toString(), EventInfo("", "unity_native_callback"))
            }
            else {
                val callbackResponse = JSONObject().apply {
                    put("isSuccess", true)
                    put("result", JSONObject().apply {
                        put("hasGPSTechError", false)
                    }.toString())
                }
                PGEvent(EventInfo("hasGPSTechError"), callbackResponse.toString(), EventInfo("", "unity_native_callback"))
            }
        }
        else {
            val callbackResponse = JSONObject().apply {
                put("isSuccess", true)
                put("result", JSONObject().apply {
                    put("hasGPSTechError", false)
                }.toString())
            }
            PGEvent(EventInfo("hasGPSTechError"), callbackResponse.toString(), EventInfo("", "unity_native_callback"))
        }
    }

    private fun getUserCurrentState(): Boolean {
        val lastLocFetchTimeToCompare = PreferenceManager.getInstance().getUnitySharedPref().getLong("geolocation_last_fetched_time", 0)
        val lastLocationFetchInterval = System.currentTimeMillis() - lastLocFetchTimeToCompare
        val locBlockingInterval = RunTimeVarsUtility.getLongRunTimeVar("INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS", 7200000L)
        val geoLocationState: String = if (lastLocationFetchInterval < locBlockingInterval) {
            PreferenceManager.getInstance().getUnitySharedPref().getString("geolocation_state", "").toString()
                .also { Log.d(TAG, "getStoredGeoLocationState(): $it") }
        }
        else ""

        val fetchedGeoLocationState = geoLocationState
        // A missing blockedStates entry, or one that is not a List, becomes an empty list, and the
        // user is then never reported as being in a blocked state.
        val geoLocationStateList = (KrakenApplication.getRuntimeVars()["blockedStates"] as? List<*>).orEmpty()
        Log.e(TAG, "getUserCurrentState :: Blocked State List is :: $geoLocationStateList")
        return geoLocationStateList.contains(fetchedGeoLocationState)
    }

    private fun generateIsTechErrorResponse(commInterface: ComplexLayerCommInterface, state: Boolean) {
        val inputEvent = EventInfo("hasGPSTechError")
        val callbackResponse = JSONObject().apply {
            put("isSuccess", true)
            put("result", JSONObject().apply {
                put("hasGPSTechError", state)
            }.toString())
        }
        val targetEvent = EventInfo("", "unity_native_callback")
        // Sent with the same two true flags as the hasGPSPermission reply, addressed by target
        // type unity_native_callback with an empty name.
        commInterface.onRouterResponse(PGEvent(inputEvent, callbackResponse.toString(), targetEvent), true, true)
    }
    companion object{
        private const val TAG = "GeoLocationRouter"
        /**
         * route branches on the last three names only; GEO_LOCATION_IS_LOCATION_BLOCKED matches no
         * branch there.
         */
        val supportedEvents = listOf(
            "GEO_LOCATION_IS_LOCATION_BLOCKED",
            "hasGPSTechError",
            "hasGPSTechError_location",
            "hasGPSPermission"
        )
    }
}
