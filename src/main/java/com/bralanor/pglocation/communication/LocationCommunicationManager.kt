/*
 * Bridges a shared event bus to the location module. Incoming bus events named for location
 * actions are turned into typed events by convert, then either delivered to the @Subscribe
 * handlers or answered at once by processSyncRequest. Asynchronous handlers file each event in the
 * shared eventMap under a fresh UUID and hand that id to PGLocationManager. A reply is posted only
 * when sendResponseEvent is called with the same id; it rebuilds a response from the stored event
 * and then drops the entry. Synchronous answers are built directly from the request by
 * createLocationResponseEvent, and construction registers the instance on the bus and overwrites
 * the companion's shared settings.
 */
package com.bralanor.pglocation.communication

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.bralanor.pgeventbus.model.ResponseData
import com.bralanor.pglocation.PGLocationManager
import com.bralanor.pglocation.communication.events.CheckGPSEvent
import com.bralanor.pglocation.communication.events.GetLastLocationEvent
import com.bralanor.pglocation.communication.events.GetLatLongEvent
import com.bralanor.pglocation.communication.events.GetStateNameEvent
import com.bralanor.pglocation.communication.events.IsMockLocationEnabledEvent
import com.bralanor.pglocation.communication.events.IsPreviousLocationAvailableEvent
import com.bralanor.pglocation.communication.events.IsValidLocationEvent
import com.bralanor.pglocation.communication.events.LocationFromServerEvent
import com.bralanor.pglocation.communication.events.LocationPermissionResponseEvent
import com.bralanor.pglocation.communication.events.LocationResponsePayload
import com.bralanor.pglocation.communication.events.RequestGPSEvent
import com.bralanor.pglocation.util.LocationConstants
import com.bralanor.pglocation.util.LocationUtils

import androidx.core.content.ContextCompat

import org.json.JSONException
import org.json.JSONObject

import com.google.gson.Gson

import org.greenrobot.eventbus.Subscribe

import java.util.UUID

/**
 * Acts both as a bus module (getType, convert, processSyncRequest) and as the
 * CommunicationInterface handed to PGLocationManager, whose sendResponseEvent turns a request id
 * back into a bus reply.
 */
class LocationCommunicationManager : PGModuleInterface, CommunicationInterface {
    private val TAG = "LocationComManager"
    /**
     * Used for the coarse-location permission check and to build PGLocationManager.
     */
    private val context: Context
    private val pgEventBus: PGEventBus
    /**
     * A var because the secondary constructors replace the instance that the delegated constructor
     * creates.
     */
    private var pgLocationManager: PGLocationManager

    companion object {
        /**
         * Pending requests keyed by generated request id. The map lives in the companion, so all
         * instances share it, and an entry stays until sendResponseEvent answers it.
         */
        private val eventMap = HashMap<String, PGEvent>()
        var allowMockLocation = false
        var serverUrlToFetchAddress = "https://www.app.example/player/account/getStateFromGeoLoc"

        // 2 hours, in milliseconds
        var locationFetchInterval = 7200000L
        var fetchAddressFromServer = true

        /**
         * Reset by every constructor call, so the most recently built instance decides both
         * analytics callback values for all instances.
         */
        var analyticsEventCallbackType:String = "rn_native_callback"

        var analyticsEventCallbackName:String = "ANALYTICS_COMPLEX_EVENT"
    }

    /**
     * Delegates to the defaulted constructor, which registers on the bus and builds a manager with
     * this as its callback; the line below then replaces that manager with one given ci, which may
     * be null.
     */
    constructor(context: Context, pgEventBus: PGEventBus, ci: CommunicationInterface?) : this(context, pgEventBus) {
        pgLocationManager = PGLocationManager(context, ci)
    }

    /**
     * Injects a ready PGLocationManager after the same delegation, so the manager built there is
     * discarded.
     */
    internal constructor(context: Context, pgEventBus: PGEventBus, pgLocationManager: PGLocationManager) : this(context, pgEventBus) {
        this.pgLocationManager = pgLocationManager
    }

    /**
     * Every other constructor ends up here with the default arguments, so those paths also reset
     * the status-bar color and the analytics callback names to their defaults.
     */
    constructor(
        context: Context,
        pgEventBus: PGEventBus,
        statusBarColor: String = "#c91b12",
        callbackEventType: String = "rn_native_callback",
        callbackEventName: String = "ANALYTICS_COMPLEX_EVENT"
    ) {
        this.context = context
        this.pgEventBus = pgEventBus
        // Written to a shared constant, so it affects every instance, not only this one.
        LocationConstants.COLOR_STATUSBAR = statusBarColor
        pgEventBus.register(this)
        pgLocationManager = PGLocationManager(context, this)
        analyticsEventCallbackType = callbackEventType
        analyticsEventCallbackName = callbackEventName
    }


    /**
     * Serialises the payload's four fields as ResponseData JSON and pairs them with the request's
     * own eventData and callbackData before convertToResponse. The reply is therefore tied to the
     * request without any eventMap entry, which is what the synchronous path relies on.
     */
    private fun createLocationResponseEvent(
        locationResponsePayload: LocationResponsePayload,
        event: PGEvent
    ): PGEvent {
        val responseAPIGeneralPayload = ResponseData(
            locationResponsePayload.isSuccess,
            locationResponsePayload.result,
            locationResponsePayload.errorCode,
            locationResponsePayload.errorMsg
        )
        val payload = Gson().toJson(responseAPIGeneralPayload)
        Log.d(TAG, "createLocationResponseEvent::payload:: $payload")
        val responsePGEvent = PGEvent(event.eventData, payload, event.callbackData)
        return responsePGEvent.convertToResponse()
    }


    /**
     * Checks only ACCESS_COARSE_LOCATION; fine location is not consulted.
     */
    private fun isLocationPermissionGranted(): Boolean {
        val hasLocationPermissions: Int = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        return hasLocationPermissions == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Module type on the bus; also named as the callback module in sendPermissionRequest.
     */
    override fun getType(): String {
        return "location"
    }

    /**
     * Matches the raw event name exactly and case-sensitively, with lower-case and upper-case
     * names mixed, and parses it into the typed event its handler expects; any other name yields
     * null.
     */
    override fun convert(pgEvent: PGEvent): PGEvent? {
        return when (pgEvent.eventData.name) {

            "locationpermission" -> {
                LocationPermissionResponseEvent.Companion().parse(pgEvent)
            }
            "latlong" -> {
                GetLatLongEvent.Companion().parse(pgEvent)
            }
            "lastloc" -> {
                GetLastLocationEvent.Companion().parse(pgEvent)
            }
            "gpssettings" -> {
                RequestGPSEvent.Companion().parse(pgEvent)
            }
            "statename" -> {
                GetStateNameEvent.Companion().parse(pgEvent)
            }
            "LOCATION_FROM_SERVER" -> {
                LocationFromServerEvent.Companion().parse(pgEvent)
            }

            "IS_MOCK_LOCATION_ENABLED" -> {
                IsMockLocationEnabledEvent.Companion().parse(pgEvent)
            }

            "IS_LAT_LONG_STATE_IN_PROGRESS" -> {
                IsLatLongStateInProgressEvent.Companion().parse(pgEvent)
            }

            "IS_PREVIOUS_LOCATION_AVAILABLE" -> {
                IsPreviousLocationAvailableEvent.Companion().parse(pgEvent)
            }

            "IS_VALID_LOCATION" -> {
                IsValidLocationEvent.Companion().parse(pgEvent)
            }

            "isgpsenabled" -> {
                CheckGPSEvent.Companion().parse(pgEvent)
            }

            else -> null
        }
    }


    /**
     * Random UUID per request, so concurrent requests of the same kind get separate eventMap
     * entries.
     */
    fun generateRequestID(): String {
        return UUID.randomUUID().toString()
    }


    /**
     * get Latitude and Longitude
     * */
    @Subscribe
    fun onLatLongEvent(event: GetLatLongEvent): Any? {
        Log.d(TAG, "onLatLongEvent")
        // The event must be stored before the manager is called, since sendResponseEvent can only
        // answer ids already present in eventMap.
        val requestID = generateRequestID()
        eventMap[requestID] = event
        // Returns whatever the manager returns; the bus reply itself goes through
        // sendResponseEvent with this id.
        return pgLocationManager.sendLastLocation(event.latLongPayload, requestID)
    }


    /**
     * respond with Last Location Data
     * */
    @Subscribe
    fun onLastLocEvent(event: GetLastLocationEvent): Any? {
        Log.d(TAG, "onLastLocEvent")
        val requestId = generateRequestID()
        eventMap[requestId] = event
        // Same store-then-delegate pattern as onLatLongEvent, keyed by a fresh id.
        return pgLocationManager.processLastLocation(event.lastLocationPayload, requestId)
    }


    /**
     * set response with location fetched from server
     * */
    @Subscribe
    @Throws(JSONException::class)
    fun onLocationFromServer(event: LocationFromServerEvent) {
        Log.d(TAG, "LocationFromServer :: ${Gson().toJson(event)}")
        // The request id travels in metaData. When metaData is null, requestId is null and
        // toString() below yields the text "null", which no generated UUID can match.
        val requestId = event.eventData.metaData?.toString()
        pgLocationManager.handleNetworkResponse(event.payloadInfo, requestId.toString())
        // Cleared after the response is handed over, so IS_LAT_LONG_STATE_IN_PROGRESS queries
        // report false from here on until the flag is set again.
        LocationUtils.isLatLongToStateInProgress = false
    }


    /**
     * Send permission request to the app.
     */
    fun sendPermissionRequest(requestID: String, actionName: String) {
        Log.d(TAG, "sendPermissionRequest")
        // Targets the "permission" module with a checkPermission action for COARSE_LOCATION. The
        // callback EventInfo names "locationpermission" in this module's type, with the caller's
        // actionName and requestID; that is the name convert maps to
        // LocationPermissionResponseEvent.
        val responsePgEventBus = PGEvent(
            EventInfo("checkPermission", "permission"),
            "{\"permissionName\" : \"COARSE_LOCATION\"}",
            EventInfo(
                "locationpermission",
                getType(),
                actionName,
                requestID
            )
        )
        pgEventBus.postEvent(responsePgEventBus)
    }


    /**
     * Handles a GPS settings request
     * */
    @Subscribe
    fun onRequestGPSEvent(event: RequestGPSEvent): Any? {
        Log.d(TAG, "onRequestGPSEvent")
        val requestID = generateRequestID()
        eventMap[requestID] = event
        // Storing the event lets a later sendResponseEvent under requestID reuse this event's
        // eventData and callbackData.
        return pgLocationManager.handleLocationRequest(
            event.locationRequestPayload,
            requestID
        )
    }


    /**
     * Handles a state name request
     * */
    @Subscribe
    fun onStateNameEvent(event: GetStateNameEvent): Any? {
        Log.d(TAG, "onStateNameEvent")
        val requestId = generateRequestID()
        eventMap[requestId] = event
        // State-name lookups go through fetchLastLocation, keyed the same way as the other
        // asynchronous requests.
        return pgLocationManager.fetchLastLocation(event.stateNamePayload, requestId)
    }


    /**
     * Get Location Permission Response Data
     */
    @Subscribe
    fun onPermissionResponseEvent(event: LocationPermissionResponseEvent) {
        Log.d(TAG, "onPermissionResponseEvent: ${Gson().toJson(event)}")
        // Any failure here, such as a payload that is not JSON or a missing "result" or "status",
        // is printed and swallowed, so no response is posted for it.
        try {
            val payloadObj = JSONObject(event.payloadInfo)
            // A missing requestId becomes "", which is never an eventMap key, so a denial then
            // only logs "request id not found".
            val requestID = event.eventData.requestId ?: ""
            // "result" is read as a string and parsed a second time, so it may arrive as a nested
            // object or as a JSON-encoded string.
            val eventData = JSONObject(payloadObj.getString("result"))
            Log.d(TAG, "status: ${eventData["status"]}")
            // Only the exact value "GRANTED" counts. A grant only logs and posts nothing from this
            // handler, while any other status answers the request with LOCATION_PERMISSION_ERROR.
            if (eventData["status"] == "GRANTED") {
                Log.d(TAG, "onPermissionResponseEvent granted")
            } else {
                Log.d(TAG, "onPermissionResponseEvent not granted")
                sendResponseEvent(
                    false,
                    null,
                    "LOCATION_PERMISSION_ERROR",
                    "Failed-PGLOCATION: Location Permission Not Granted",
                    requestID,
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Get GPS settings status
     * */
    @Subscribe
    @Throws(JSONException::class)
    fun onCheckGPSEvent(event: CheckGPSEvent): Any? {
        Log.d(TAG, "onCheckGPSEvent")
        val requestID = generateRequestID()
        eventMap[requestID] = event
        // Asynchronous form; processSyncRequest calls the same method with "na" and returns its
        // result directly.
        return pgLocationManager.fetchLocationResponse(requestID)
    }

    /**
     * get Is Previous Location Available
     * */
    @Subscribe
    @Throws(JSONException::class)
    fun onIsPreviousLocationAvailableEvent(event: IsPreviousLocationAvailableEvent) {
        Log.d(TAG, "isPrevLocAvailable")
        val requestID = generateRequestID()
        eventMap[requestID] = event
        // Despite the variable's name, this holds the negation: a manager result of false
        // (interval not elapsed) is sent as isPreviousLocationAvailable: true.
        val isFetchIntervalElapsed = !pgLocationManager.isFetchIntervalElapsed()
        val jsonObject = JSONObject()
        jsonObject.put(
            "isPreviousLocationAvailable",
            isFetchIntervalElapsed
        )
        // Answered at once. Storing the event just above is what lets sendResponseEvent find
        // requestID here and remove it again right away.
        sendResponseEvent(true, jsonObject.toString(), requestID = requestID)
    }

    /**
     * get Is Valid Location
     * */
    @Subscribe
    @Throws(JSONException::class)
    fun onIsValidLocationEvent(event: IsValidLocationEvent) {
        Log.d(TAG, "onIsValidLocationEvent: ${Gson().toJson(event)}")
        val requestID = generateRequestID()
        eventMap[requestID] = event
        // The return value is ignored here; the asynchronous reply depends on sendResponseEvent
        // being called with requestID.
        pgLocationManager.validateLocation(
            event.parsedPayload,
            requestID
        )
    }


    /**
     * get Is Mock Location Enabled
     * */
    @Subscribe
    @Throws(JSONException::class)
    fun onIsMockLocationEnabledEvent(event: IsMockLocationEnabledEvent) {
        Log.d(TAG, "onIsMockLocationEnabledEvent")
        val requestID = generateRequestID()
        eventMap[requestID] = event
        val isMockEnabled: Boolean =
            pgLocationManager.isMockLocationEnabled()
        val jsonObject = JSONObject()
        jsonObject.put("isMockLocationEnabled", isMockEnabled)
        sendResponseEvent(true, jsonObject.toString(), requestID = requestID)
    }

    /**
     * get is latlong request is in progress
     * */
    @Subscribe
    @Throws(JSONException::class)
    fun onIsLatLongStateProgressEvent(event: IsLatLongStateInProgressEvent) {
        Log.d(TAG, "isLatLongStateInProgressEvent")
        val requestID = generateRequestID()
        eventMap[requestID] = event
        val jsonObject = JSONObject()
        jsonObject.put(
            "isLatLongToStateInProgress",
            LocationUtils.isLatLongToStateInProgress
        )
        sendResponseEvent(true, jsonObject.toString(), requestID = requestID)
    }

    /**
     * Answers a stored request at most once. It looks up requestID, wraps the result as
     * ResponseData JSON and posts it with the stored event's eventData and callbackData, then
     * removes the entry, so a second call for the same id only logs an error. Unknown ids,
     * including "na" and "", post nothing.
     */
    override fun sendResponseEvent(
        success: Boolean, dataStr: Any?, errCode: String?,
        errMsg: String?, requestID: String,
    ) {
        Log.d(TAG, dataStr.toString())
        if (eventMap.containsKey(requestID)) {
            val event = eventMap[requestID]
            val responseAPIGeneralPayload = ResponseData(
                success,
                dataStr,
                errCode,
                errMsg
            )
            val data = Gson().toJson(responseAPIGeneralPayload)
            val responsePGEvent = PGEvent(
                event?.eventData ?: EventInfo(),
                data,
                event?.callbackData
            )
            val response: PGEvent? = responsePGEvent.convertToResponse()
            pgEventBus.postEvent(response)
            // Removal after posting keeps answered requests from piling up in the shared map.
            eventMap.remove(requestID)
        } else {
            Log.e(TAG, "request id not found")
        }
    }

    /**
     * Handles only five names, all immediate queries; any other name, including latlong, lastloc,
     * gpssettings and statename, returns null and is left to the subscribers. Each branch casts to
     * the typed event convert produces and returns null if the event was not converted. Any
     * exception is turned into null.
     */
    override fun processSyncRequest(pgEvent: PGEvent): PGEvent? {
        Log.d(TAG, "processSyncRequest:: eventReceived:: ${pgEvent.eventData.name}")
        return when (pgEvent.eventData.name) {
            "IS_MOCK_LOCATION_ENABLED" -> {
                try {
                    // The early return exits the whole function, not only this when branch.
                    val requestEvent = pgEvent as? IsMockLocationEnabledEvent
                    if (requestEvent == null) {
                        Log.d(TAG, "event conversion fail:: returning null")
                        return null
                    }
                    val isMockEnabled: Boolean =
                        pgLocationManager.isMockLocationEnabled()
                    val jsonObject = JSONObject()
                    jsonObject.put("isMockLocationEnabled", isMockEnabled)
                    val locationResponsePayload =
                        LocationResponsePayload(true, jsonObject.toString())
                    createLocationResponseEvent(locationResponsePayload, pgEvent)
                } catch (e: Exception) {
                    Log.e(TAG, "exception:: processSyncRequest:: ${e.message}")
                    e.printStackTrace()
                    null
                }
            }

            "IS_LAT_LONG_STATE_IN_PROGRESS" -> {
                try {
                    val requestEvent = pgEvent as? IsLatLongStateInProgressEvent
                    if (requestEvent == null) {
                        Log.d(TAG, "event conversion fail:: returning null")
                        return null
                    }
                    val jsonObject = JSONObject()
                    jsonObject.put(
                        "isLatLongToStateInProgress",
                        LocationUtils.isLatLongToStateInProgress
                    )
                    val locationResponsePayload =
                        LocationResponsePayload(true, jsonObject.toString())
                    createLocationResponseEvent(locationResponsePayload, pgEvent)
                } catch (e: Exception) {
                    Log.e(TAG, "exception:: processSyncRequest:: ${e.message}")
                    e.printStackTrace()
                    null
                }
            }

            "IS_PREVIOUS_LOCATION_AVAILABLE" -> {
                try {
                    val requestEvent = pgEvent as? IsPreviousLocationAvailableEvent
                    if (requestEvent == null) {
                        Log.d(TAG, "event conversion fail:: returning null")
                        return null
                    }
                    val isFetchIntervalElapsed = !pgLocationManager.isFetchIntervalElapsed()
                    val jsonObject = JSONObject()
                    jsonObject.put(
                        "isPreviousLocationAvailable",
                        isFetchIntervalElapsed
                    )
                    val locationResponsePayload =
                        LocationResponsePayload(true, jsonObject.toString())
                    createLocationResponseEvent(locationResponsePayload, pgEvent)
                } catch (e: Exception) {
                    Log.e(TAG, "exception:: processSyncRequest:: ${e.message}")
                    e.printStackTrace()
                    null
                }
            }

            "IS_VALID_LOCATION" -> {
                try {
                    val requestEvent = pgEvent as? IsValidLocationEvent
                    if (requestEvent == null) {
                        Log.d(TAG, "event conversion fail:: returning null")
                        return null
                    }
                    // "na" is never an eventMap key, so any sendResponseEvent call made for it
                    // posts nothing, and the result reaches the caller only through the returned
                    // response.
                    val res = pgLocationManager.validateLocation(
                        requestEvent.parsedPayload,
                        "na"
                    )
                    createLocationResponseEvent(res, pgEvent)
                } catch (e: Exception) {
                    Log.e(TAG, "exception:: processSyncRequest:: ${e.message}")
                    e.printStackTrace()
                    null
                }
            }

            "isgpsenabled" -> {
                try {
                    val requestEvent = pgEvent as? CheckGPSEvent
                    if (requestEvent == null) {
                        Log.d(TAG, "event conversion fail:: returning null")
                        return null
                    }
                    // Uses the same "na" id as above; the returned payload becomes the synchronous
                    // reply.
                    val res = pgLocationManager.fetchLocationResponse("na")
                    Log.d(TAG, "ACTION_CHECKGPSENABLED:: res:: $res")
                    createLocationResponseEvent(res, pgEvent)
                } catch (e: Exception) {
                    Log.e(TAG, "exception:: processSyncRequest:: ${e.message}")
                    e.printStackTrace()
                    null
                }
            }

            else -> {
                null
            }
        }
    }
}
