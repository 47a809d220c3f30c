package com.bralanor.pglocation

import android.content.Context
import android.util.Log
import com.bralanor.pglocation.communication.CommunicationInterface
import com.bralanor.pglocation.communication.LocationCommunicationManager
import com.bralanor.pglocation.communication.events.InternalLocationResponse
import com.bralanor.pglocation.communication.events.LastLocationPayload
import com.bralanor.pglocation.communication.events.LocationRequestPayload
import com.bralanor.pglocation.communication.events.LocationResponsePayload
import com.bralanor.pglocation.communication.events.parsed.IsValidLocationEventData
import com.bralanor.pglocation.util.LocationUtils
import com.bralanor.pglocation.util.StorageUtil
import org.json.JSONObject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * PGLocationManager
 * @constructor Collects the main reference of current context & communication interface for talking to host application
 */
internal class PGLocationManager(context: Context, private val communicationInterface: CommunicationInterface?) {

    private val tag = "PGLocationManager"
    private var locationDelegate: LocationDelegate
    private val storage: StorageUtil

    /**
     * Each call returns the instance from getInstance, so the delegate and storage come from
     * there.
     */
    init {
        locationDelegate = LocationDelegate.getInstance(context, communicationInterface)
        storage = StorageUtil.getInstance(context)
        // This instance is handed to EventBus.getDefault(), the same object PGLocationActivity passes each
        // InternalLocationResponse to. onInternalResponse is the handler for that type.
        EventBus.getDefault().register(this)
    }

    /**
     * Checks if the last in-memory location is a mock location
     */
    fun isMockLocationEnabled(): Boolean {
        // Stays false when no in-memory location exists or the check throws.
        var isMockLocationOn = false
        try {
            val location = LocationUtils.lastInMemoryLocation
            isMockLocationOn = locationDelegate.isMockLocation(location)
        } catch (except: Exception) {
            Log.e(tag, "onIsMockLocationEnabledRequest :: Last Known Location is null...")
        }
        return isMockLocationOn
    }

    /**
     * Checks with the delegate whether the configured location fetch interval has elapsed
     */
    fun isFetchIntervalElapsed(): Boolean {
        return locationDelegate.isFetchIntervalElapsed(LocationCommunicationManager.locationFetchInterval)
    }

    fun fetchLastLocation(payload: LastLocationPayload, requestID: String): Any? {
        return locationDelegate.fetchLastLocation(payload, requestID)
    }

    /**
     * Callback for internally emitted location responses
     * Forwards the full LocationResponsePayload to the communication interface
     */
    @Subscribe
    fun onInternalResponse(event: InternalLocationResponse) {
        // Maps the internal event onto the host payload: event.res becomes result, and the request
        // ID passes through unchanged.
        sendResponse(LocationResponsePayload(
            isSuccess = event.isSuccess,
            result = event.res,
            errorCode = event.errorCode,
            errorMsg = event.errorMsg
        ), event.requestID)
    }

    fun sendLastLocation(payload: LastLocationPayload, requestID: String): Any? {
        return locationDelegate.sendLastLocation(payload, requestID)
    }

    fun processLastLocation(payload: LastLocationPayload, requestID: String): Any? {
        return locationDelegate.processLastLocation(payload, requestID)
    }

    fun fetchLocationResponse(requestID: String): LocationResponsePayload {
        return sendResponse(locationDelegate.getLocationResponse(), requestID)
    }

    fun handleLocationRequest(payload: LocationRequestPayload, requestID: String): Any? {
        return locationDelegate.handleLocationRequest(payload, requestID)
    }

    fun validateLocation(eventData: IsValidLocationEventData, requestID: String): LocationResponsePayload {
        return locationDelegate.validateLocation(eventData, requestID)
    }

    /**
     * Handles the network response for the location API call
     * Sends result back to the associated communication interface
     * @param payload Network response (JSON string) which needs to be parsed
     * @param requestID Request Identifier for appropriate mapping
     */
    fun handleNetworkResponse(payload: String, requestID: String) {
        if (LocationUtils.isNetworkSuccess(payload)) {

            // Cleared before parsing, so the in-progress flag is already reset if the nested JSON
            // fails to parse.
            LocationUtils.isLatLongToStateInProgress = false

            //Parse & Access location object data
            val locationData = try {
                val locationDataJSON = JSONObject(payload).optJSONArray("result")?.optJSONObject(0)?.optString("response")
                val locationDataJsonStr = JSONObject(locationDataJSON).optString("body")
                Log.d(tag, "locationDataJsonStr:: $locationDataJsonStr")
                // A missing or malformed layer is reported to the host as a server error.
                val locationDataJsonObj = JSONObject(locationDataJsonStr)
                // optString returns an empty string for absent fields rather than null.
                LocationData(
                    city = locationDataJsonObj.optString("geoLocCity"),
                    postalCode = locationDataJsonObj.optString("geoLocPostalCode"),
                    state = locationDataJsonObj.optString("geoLocState"),
                    country = locationDataJsonObj.optString("geoLocCountry"),
                    latitude = LocationUtils.lastInMemoryLocation.latitude, longitude = LocationUtils.lastInMemoryLocation.longitude)
            } catch (except: Exception) {
                Log.e(tag, "handleNetworkResponse :: Unable to parse location data", except)
                communicationInterface?.sendResponseEvent(false, null, "LOCATION_SERVER_ERROR", requestID = requestID)
                return
            }
            Log.d(tag, "locationDataJsonOBJ:: $locationData")
            // Stored before the host is told, so the saved values are already in place when the
            // success response goes out.
            saveLocationData(locationData)
            communicationInterface?.sendResponseEvent(true, locationData, requestID = requestID)
        } else {
            communicationInterface?.sendResponseEvent(false, null, "LOCATION_SERVER_ERROR", requestID = requestID)
            LocationUtils.isLatLongToStateInProgress = false
        }
    }

    /**
     * Persists the location data in the local storage
     */
    private fun saveLocationData(locationData: LocationData) {
        //save last location fetch time
        storage.putLong("lastLocTime", System.currentTimeMillis())
        // Both time keys get the current time, from separate calls, so they can differ by a few
        // milliseconds.
        storage.putLong("geolocation_last_fetched_time", System.currentTimeMillis())
        //save last location data
        storage.putString("lastLocData", locationData.toString())
        storage.putString("geolocation_state", "${locationData.state}")
        storage.putString("geolocation_pincode", "${locationData.postalCode}")
        storage.putString("geolocation_city", "${locationData.city}")
        // Latitude and longitude are not set from the server body above.
        storage.putString("latitude", "${locationData.latitude}")
        storage.putString("longitude", "${locationData.longitude}")
    }

    /**
     * Sends the wrapped response to host app & upstream compliance
     */
    private fun sendResponse(response: LocationResponsePayload, requestID: String): LocationResponsePayload {
        try {
            // Exceptions from the host interface are only printed, and the same payload is still
            // returned to the caller.
            communicationInterface?.sendResponseEvent(
                response.isSuccess,
                response.result,
                response.errorCode,
                response.errorMsg,
                requestID)
        } catch (except: Exception) {
            except.printStackTrace()
        }
        return response
    }

}
