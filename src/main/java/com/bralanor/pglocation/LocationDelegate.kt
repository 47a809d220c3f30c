package com.bralanor.pglocation

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.core.content.ContextCompat
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pglocation.communication.CommunicationInterface
import com.bralanor.pglocation.communication.LocationCommunicationManager
import com.bralanor.pglocation.communication.events.LastLocationPayload
import com.bralanor.pglocation.communication.events.LocationRequestPayload
import com.bralanor.pglocation.communication.events.LocationResponsePayload
import com.bralanor.pglocation.communication.events.parsed.IsValidLocationEventData
import com.bralanor.pglocation.util.LocationErrorCode
import com.bralanor.pglocation.util.LocationErrorMsg
import com.bralanor.pglocation.util.LocationUtils
import com.bralanor.pglocation.util.StorageUtil
import org.json.JSONObject
import java.util.Locale

/**
 * Device side of the location module: reads the device location (LocationManager), keeps the last one
 * in memory and in prefs, looks the state up (server through the network module, or Geocoder), and
 * starts PGLocationActivity for the GPS-settings dialog. Answers go through the CommunicationInterface.
 */
internal class LocationDelegate private constructor(private val context: Context, private var ci: CommunicationInterface?) {

    private val storage = StorageUtil.getInstance(context)
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val geocoder = Geocoder(context, Locale.ENGLISH)
    /** set when the last fetch failed for a technical reason; cleared by the next fix */
    private var techError = false

    companion object {
        private var instance: LocationDelegate? = null

        @Synchronized
        fun getInstance(context: Context, ci: CommunicationInterface?): LocationDelegate =
            instance?.also { if (ci != null) it.ci = ci }
                ?: LocationDelegate(context.applicationContext, ci).also { instance = it }
    }

    fun isMockLocation(location: Location): Boolean =
        !LocationCommunicationManager.allowMockLocation && location.isFromMockProvider

    /** true when no location was stored within the last [interval] ms */
    fun isFetchIntervalElapsed(interval: Long): Boolean =
        System.currentTimeMillis() - storage.getLong("lastLocTime", 0L) >= interval

    /** statename: the state of the device location (server lookup or Geocoder) */
    fun fetchLastLocation(payload: LastLocationPayload, requestID: String): Any? = withLocation(payload, requestID, "statename") {
        LocationUtils.isLatLongToStateInProgress = true
        if (LocationCommunicationManager.fetchAddressFromServer) fetchAddressFromServer(it, requestID)
        else {
            val data = geocode(it)
            LocationUtils.isLatLongToStateInProgress = false
            if (techError) respond(false, null, LocationErrorCode.LOCATION_TECH_ERROR_CODE, LocationErrorMsg.LOCATION_FETCH_ERROR, requestID)
            else {
                saveLocation(it, data)
                respond(true, data, requestID = requestID)
            }
        }
    }

    /** latlong: latitude and longitude of the device location */
    fun sendLastLocation(payload: LastLocationPayload, requestID: String): Any? = withLocation(payload, requestID, "latlong") {
        respond(true, LatLongData(it.latitude, it.longitude), requestID = requestID)
    }

    /** lastloc: the device location with its address, stored as the last location */
    fun processLastLocation(payload: LastLocationPayload, requestID: String): Any? = withLocation(payload, requestID, "lastloc") {
        val data = geocode(it)
        saveLocation(it, data)
        respond(true, data, requestID = requestID)
    }

    /** isgpsenabled */
    fun getLocationResponse(): LocationResponsePayload =
        LocationResponsePayload(true, JSONObject().put("isGPSEnabled", isGpsEnabled()).toString())

    /** gpssettings: PGLocationActivity runs the settings check and answers with InternalLocationResponse */
    fun handleLocationRequest(payload: LocationRequestPayload, requestID: String): Any? {
        context.startActivity(Intent(context, PGLocationActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION)
            putExtra("callbackID", requestID)
            putExtra("interval", payload.interval)
            putExtra("fastestInterval", payload.fastestInterval)
            putExtra("priority", payload.priority)
        })
        return null
    }

    /**
     * IS_VALID_LOCATION: mock location first, then a missing fresh location (GPS off, no permission,
     * tech error, else a fetch is started), then a state lookup in progress; valid gives the state.
     */
    fun validateLocation(eventData: IsValidLocationEventData, requestID: String): LocationResponsePayload {
        val lastLocation = lastInMemoryLocation()
        val response = when {
            eventData.locationSwitch == 0 -> LocationResponsePayload(true, storage.getString("geolocation_state"))
            lastLocation != null && isMockLocation(lastLocation) ->
                LocationResponsePayload(false, null, LocationErrorCode.LOCATION_MOCK_ERROR_CODE, LocationErrorMsg.LOCATION_MOCKLOCATION_ERROR)
            isFetchIntervalElapsed(eventData.locationValidity) -> when {
                !isGpsEnabled() -> {
                    if (eventData.priority != null) handleLocationRequest(LocationRequestPayload(eventData.locationValidity,
                        eventData.fastestInterval ?: 60000L, eventData.priority), "na")
                    LocationResponsePayload(false, null, LocationErrorCode.LOCATION_GPS_ERROR, "GPS disabled")
                }
                !hasPermission() -> LocationResponsePayload(false, null, LocationErrorCode.LOCATION_PERMISSION_ERROR_CODE, LocationErrorMsg.LOCATION_PERMISSION_ERROR)
                techError -> LocationResponsePayload(false, null, LocationErrorCode.LOCATION_TECH_ERROR_CODE, LocationErrorMsg.LOCATION_FETCH_ERROR)
                else -> {
                    fetchLastLocation(LastLocationPayload(eventData.locationValidity), "na")
                    LocationResponsePayload(false, null, LocationErrorCode.LOCATION_IN_PROGRESS_ERROR, "Location fetch in progress")
                }
            }
            LocationUtils.isLatLongToStateInProgress ->
                LocationResponsePayload(false, null, LocationErrorCode.LOCATION_IN_PROGRESS_ERROR, "Location fetch in progress")
            else -> LocationResponsePayload(true, storage.getString("geolocation_state"))
        }
        respond(response.isSuccess, response.result, response.errorCode, response.errorMsg, requestID)
        return response
    }

    private fun lastInMemoryLocation(): Location? =
        try { LocationUtils.lastInMemoryLocation } catch (e: UninitializedPropertyAccessException) { null }

    private fun isGpsEnabled() = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

    private fun hasPermission() =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    private fun respond(isSuccess: Boolean, res: Any?, errorCode: String? = null, errorMsg: String? = null, requestID: String) {
        ci?.sendResponseEvent(isSuccess, res, errorCode, errorMsg, requestID)
    }

    /**
     * Runs [block] with a location not older than payload.locationValidity: the one in memory, the
     * newest last-known one, or a single fresh update. Without permission the permission module is asked.
     */
    private fun withLocation(payload: LastLocationPayload, requestID: String, action: String, block: (Location) -> Unit): Any? {
        if (!hasPermission()) {
            (ci as? LocationCommunicationManager)?.sendPermissionRequest(requestID, action)
                ?: respond(false, null, LocationErrorCode.LOCATION_PERMISSION_ERROR_CODE, LocationErrorMsg.LOCATION_PERMISSION_ERROR, requestID)
            return null
        }
        val now = System.currentTimeMillis()
        val known = listOfNotNull(lastInMemoryLocation()) +
            locationManager.getProviders(true).mapNotNull { locationManager.getLastKnownLocation(it) }
        val fresh = known.filter { now - it.time < payload.locationValidity }.maxByOrNull { it.time }
        if (fresh != null) return onLocation(fresh, requestID, block)
        val provider = locationManager.getProviders(true).firstOrNull()
        if (provider == null) {
            techError = true
            respond(false, null, LocationErrorCode.LOCATION_GPS_ERROR, LocationErrorMsg.LOCATION_FETCH_ERROR, requestID)
            return null
        }
        try {
            locationManager.requestSingleUpdate(provider, object : LocationListener {
                override fun onLocationChanged(location: Location) { onLocation(location, requestID, block) }
                @Deprecated("") override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
                override fun onProviderEnabled(provider: String) {}
                override fun onProviderDisabled(provider: String) {}
            }, Looper.getMainLooper())
        } catch (e: Exception) {
            techError = true
            respond(false, null, LocationErrorCode.LOCATION_FETCH_ERROR_CODE, e.message, requestID)
        }
        return null
    }

    private fun onLocation(location: Location, requestID: String, block: (Location) -> Unit): Any? {
        techError = false
        LocationUtils.lastInMemoryLocation = location
        if (isMockLocation(location)) {
            respond(false, null, LocationErrorCode.LOCATION_MOCK_ERROR_CODE, LocationErrorMsg.LOCATION_MOCKLOCATION_ERROR, requestID)
            return null
        }
        block(location)
        return null
    }

    private fun geocode(location: Location): LocationData {
        val address = try {
            geocoder.getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()
        } catch (e: Exception) {
            techError = true
            null
        }
        return LocationData(isMockLocation(location), address?.locality, address?.adminArea, address?.countryName,
            address?.postalCode, address?.featureName, location.latitude, location.longitude)
    }

    private fun saveLocation(location: Location, data: LocationData) {
        storage.putLong("lastLocTime", System.currentTimeMillis())
        storage.putLong("geolocation_last_fetched_time", System.currentTimeMillis())
        storage.putString("lastLocData", data.toString())
        storage.putString("geolocation_state", data.state ?: "")
        storage.putString("geolocation_pincode", data.postalCode ?: "")
        storage.putString("geolocation_city", data.city ?: "")
        storage.putString("latitude", "${location.latitude}")
        storage.putString("longitude", "${location.longitude}")
    }

    /** POSTs {latitude, longitude} to serverUrlToFetchAddress through the network module; the answer
     * comes back as LOCATION_FROM_SERVER with the request id in metaData. */
    private fun fetchAddressFromServer(location: Location, requestID: String) {
        val payload = JSONObject().apply {
            put("apiType", "POST")
            put("url", LocationCommunicationManager.serverUrlToFetchAddress)
            put("contentType", "application/json")
            put("data", JSONObject().put("latitude", location.latitude).put("longitude", location.longitude).toString())
        }
        PGEventBus().postEvent(PGEvent(EventInfo("api", "network"), payload.toString(),
            EventInfo("LOCATION_FROM_SERVER", "location", requestID)))
    }
}
