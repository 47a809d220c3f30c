/*
 * Routes network requests from an event bus to a NetworkManager and posts the results back on the
 * bus. Incoming bus events are turned into typed events by name. Each subscriber stores its event
 * under a fresh request ID in a map shared by all instances, then passes the work and that ID to
 * the network manager. Results come back through sendResponseEvent or sendApiCallResponseEvent.
 * These remove the stored event by ID and post a response that reuses its event info and callback
 * data. If the manager call throws, the handler reports a failure right away under the same ID.
 */
package com.bralanor.pgnetwork.communication

import android.content.Context
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.bralanor.pgnetwork.NetworkManager
import com.bralanor.pgnetwork.communication.events.ApiCallEvent
import com.bralanor.pgnetwork.communication.events.NetworkResponsePayload
import com.bralanor.pgnetwork.communication.events.ParseCookieEvent
import com.bralanor.pgnetwork.communication.events.RemoveCookieEvent
import com.bralanor.pgnetwork.communication.events.ReplicateCookieEvent
import com.bralanor.pgnetwork.model.ApiResponse
import com.bralanor.pgnetwork.model.ApiResult
import com.bralanor.pgnetwork.model.ApiStatus
import com.bralanor.pgnetwork.utils.CommonConfig
import com.bralanor.pgnetwork.utils.CookieConfig
import com.bralanor.pgnetwork.utils.NetworkCommonData
import com.bralanor.pgnetwork.utils.NetworkLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * The optional parameters have defaults, so callers can pass just the context, base URL and event
 * bus by name. The spNameMap is handed to NetworkManager as given.
 */
class NetworkCommunicationManager(
    ctx: Context,
    url: String,
    commonHeader: HashMap<String, String> = HashMap(),
    controllerName: String = "retrofit",
    private val pgEventBus: PGEventBus,
    private val spNameMap: HashMap<String, String>? = hashMapOf(
        "cookie_list" to "com.rummycircle.network.cookies",
        "rememberMe" to "sprefLoggedInOnce"
    ),
    private val commonConfig: CommonConfig = CommonConfig(),
    private val cookieConfig: CookieConfig = CookieConfig(),
    private val isDebug: Boolean=true

) : PGModuleInterface, CommunicationInterface {

    /**
     * Declared var because the secondary constructor replaces the manager that init builds.
     */
    private var pgNetworkManager: NetworkManager
    private val TAG = "NetworkComManager"
    /**
     * Starts empty and is separate from the commonHeader given to NetworkManager. It is used only
     * for API calls whose payload has no header map, and setCommonHeader changes only this map.
     */
    private var commonHeaderMap: HashMap<String, String> = HashMap()


    /**
     * isDebugEnabled and both configs are written to shared static holders, so the instance
     * constructed last decides them for every instance.
     */
    init {
        NetworkLogger.logDebug(TAG, "init")
        isDebugEnabled = isDebug
        pgEventBus.register(this)
        NetworkCommonData.commonConfig = commonConfig
        NetworkCommonData.cookieConfig = cookieConfig
        pgNetworkManager = NetworkManager(
            ctx,
            url,
            commonHeader,
            controllerName,
            this,
            spNameMap
        )
    }


    /**
     * eventMap is shared by all instances and may be read and changed from bus threads and from
     * coroutines on coScope. It holds each pending event from its handler until its response is
     * sent.
     */
    companion object {
        var isDebugEnabled: Boolean = true
        private val eventMap: ConcurrentHashMap<String, PGEvent> = ConcurrentHashMap()
        val coScope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    }


    override fun getType(): String {
        return "network"
    }


    /**
     * Replaces the global cookie config for all instances, not just this one.
     */
    fun setCookieConfig(cookieConfig: CookieConfig) {
        NetworkLogger.logDebug(TAG, "setCookieConfig:: ${Gson().toJson(cookieConfig)}")
        NetworkCommonData.cookieConfig = cookieConfig
    }

    fun setCommonConfig(commonConfig: CommonConfig) {
        NetworkLogger.logDebug(TAG, "setCommonConfig:: ${Gson().toJson(commonConfig)}")
        NetworkCommonData.commonConfig = commonConfig
    }

    fun setCommonHeader(headerMap: HashMap<String, String>) {
        NetworkLogger.logDebug(TAG, "setCommonHeader:: ${Gson().toJson(headerMap)}")
        this.commonHeaderMap = headerMap
    }


    /**
     * Returns the typed event when its parser accepts the bus event. An unknown name, or a parser
     * returning null, falls through to the final null.
     */
    override fun convert(pgEvent: PGEvent): PGEvent? {
        when (pgEvent.eventData.name) {
            "api" -> {
                ApiCallEvent.parse(pgEvent)?.let {
                    return it
                }
            }
            "parsecookie" -> {
                ParseCookieEvent.parse(pgEvent)?.let {
                    return it
                }
            }
            "removecookie" -> {
                RemoveCookieEvent.parse(pgEvent)?.let {
                    return it
                }
            }
            "replicatecookie" -> {
                ReplicateCookieEvent.parse(pgEvent)?.let {
                    return it
                }
            }
        }
        return null
    }

    /**
     * Synchronous requests are not handled here; every call returns null.
     */
    override fun processSyncRequest(pgEvent: PGEvent): PGEvent? {
        return null
    }


    /**
     * Subscribe to api call event
     */
    @org.greenrobot.eventbus.Subscribe
    fun onApiCallEvent(event: ApiCallEvent) {
        // The event is stored before calling the manager, so a response that arrives during the
        // call can still find its ID.
        val requestID = generateRequestID()
        eventMap[requestID] = event
        NetworkLogger.logDebug(TAG, "onApiCallEvent:: reqId = $requestID and eventMapSize = ${eventMap.size}")
        try {
            val apiCallPayload = event.apiCallPayload
            // A payload header map replaces the common headers completely; the two are never
            // merged.
            pgNetworkManager.apiCall(
                apiCallPayload.apiType,
                apiCallPayload.url,
                apiCallPayload.contentType,
                apiCallPayload.headerMap ?: commonHeaderMap,
                apiCallPayload.data,
                requestID
            )
        } catch (e: Exception) {
            NetworkLogger.logError(TAG, "onApiCallEvent: $e")
            e.printStackTrace()
            // Removes the stored event and posts a failure response with the exception message and
            // a null error code.
            sendResponseEvent(null, null, e.message, requestID, false)
        }
    }


    /**
     * Subscribe to remove cookie event
     */
    @org.greenrobot.eventbus.Subscribe
    fun onRemoveCookieEvent(event: RemoveCookieEvent) {
        NetworkLogger.logDebug(TAG, "onRemoveCookieEvent")
        val requestID = generateRequestID()
        eventMap[requestID] = event
        try {
            // Only the request ID is passed; the removal result comes back through the response
            // callbacks.
            pgNetworkManager.removeCookie(requestID)
        } catch (e: Exception) {
            NetworkLogger.logError(TAG, "onRemoveCookieEvent: $e")
            e.printStackTrace()
            sendResponseEvent(null, null, e.message, requestID, false)
        }
    }


    /**
     * Subscribe to replicate cookie
     */
    @org.greenrobot.eventbus.Subscribe
    fun onReplicateCookieEvent(event: ReplicateCookieEvent) {
        NetworkLogger.logDebug(TAG, "onReplicateCookieEvent")
        val requestID = generateRequestID()
        eventMap[requestID] = event
        try {
            pgNetworkManager.replicateCookie(
                event.replicateCookiePayload.oldDomain,
                event.replicateCookiePayload.newDomain,
                event.replicateCookiePayload.url,
                event.replicateCookiePayload.cookieArray,
                requestID
            )
        } catch (e: Exception) {
            NetworkLogger.logError(TAG, "onReplicateCookieEvent: $e")
            e.printStackTrace()
            sendResponseEvent(null, null, e.message, requestID, false)
        }
    }


    /**
     * Subscribe to parse cookie event
     */

    @org.greenrobot.eventbus.Subscribe
    fun onParseCookieEvent(event: ParseCookieEvent) {
        NetworkLogger.logDebug(TAG, "onParseCookieEvent")
        val requestID = generateRequestID()
        eventMap[requestID] = event
        try {
            // The whole parse payload is forwarded; the result comes back under requestID.
            pgNetworkManager.parseCookie(event.parseCookiePayload, requestID)
        } catch (e: Exception) {
            NetworkLogger.logError(TAG, "onParseCookieEvent: $e")
            e.printStackTrace()
            sendResponseEvent(null, null, e.message, requestID, false)
        }
    }


    /**
     * Send response event
     */
    override fun sendResponseEvent(
        data: Any?,
        errorCode: Int?,
        errorMsg: String?,
        requestID: String,
        isSuccess: Boolean
    ) {
        // Each ID is answered at most once: a second response for the same ID, or one for an
        // unknown ID, is only logged.
        if (eventMap.containsKey(requestID)) {
            val event = eventMap.remove(requestID)
            // data.toString() turns null data into the text "null" rather than omitting it.
            val jsonString = NetworkResponsePayload(data.toString(),errorCode,errorMsg, isSuccess)
            val pgEvent = PGEvent(
                event?.eventData ?: EventInfo(),
                GsonBuilder().disableHtmlEscaping().create().toJson(jsonString),
                event?.callbackData
            ).convertToResponse()
            pgEventBus.postEvent(pgEvent)
        } else {
            NetworkLogger.logError(TAG, "sendResponseEvent::request id not found:: $requestID")
            NetworkLogger.logError(TAG, "eventMapData:: size = ${eventMap.size}")
            NetworkLogger.logError(TAG, "result = $data")
        }
    }


    /********************************/
    /*****------------Output event to Client-------------*****/
    /*****------------Use case to response to client-------------****/
    /********************************/
    override suspend fun sendApiCallResponseEvent(
        data: Flow<ApiResult<ApiResponse>>,
        errorCode: Int?,
        errorMsg: String?,
        requestID: String
    ) {
        try {
            NetworkLogger.logDebug(TAG, "sendApiCallResponseEvent:: reqId = $requestID")
            val resultArrayList = ArrayList<ApiResult<ApiResponse>>()
            // Collection runs in the shared IO scope, so this function returns before the flow
            // finishes. The surrounding try covers only the launch call itself.
            coScope.launch {
                data.collect {
                    // LOADING emissions are dropped; for example, a flow emitting LOADING then
                    // SUCCESS produces a one-item list.
                    if (it.status != ApiStatus.LOADING) {
                        resultArrayList.add(it)
                    }
                }
                // The map is checked only after the flow completes, so the stored event stays
                // pending for the whole collection.
                if (eventMap.containsKey(requestID)) {
                    val event = eventMap.remove(requestID)
                    // isSuccess is left null here; callers read success from each ApiResult status
                    // in the list.
                    val jsonString = NetworkResponsePayload(resultArrayList,errorCode,errorMsg,null)
                    val pgEvent = PGEvent(
                        event?.eventData ?: EventInfo(),
                        GsonBuilder().disableHtmlEscaping().create().toJson(jsonString),
                        event?.callbackData
                    ).convertToResponse()
                    pgEventBus.postEvent(pgEvent)
                } else {
                    NetworkLogger.logError(TAG, "sendApiCallResponseEvent::request id not found = $requestID")
                    NetworkLogger.logError(TAG, "eventMapData:: size = ${eventMap.size}")
                    NetworkLogger.logError(TAG, "result = $data")
                }
            }
        } catch (e: Exception) {
            NetworkLogger.logDebug(TAG, "sendApiCallResponseEvent: $e")
            e.printStackTrace()
        }
    }


    /**
     * Random UUIDs make IDs from different instances and threads unlikely to clash in the shared
     * map.
     */
    fun generateRequestID(): String {
       return UUID.randomUUID().toString()
    }


    /**
     * The primary constructor runs first with default spNameMap, configs and debug flag, and init
     * builds a NetworkManager that reports to this instance. That manager is then replaced by one
     * reporting to the given communicationInterface. Manager results then go to that interface,
     * and this instance's response methods are not invoked for them.
     */
    constructor(
        ctx: Context,
        url: String,
        commonHeader: HashMap<String, String> = HashMap(),
        controllerName: String = "retrofit",
        pgEventBus: PGEventBus,
        communicationInterface: CommunicationInterface
    ) : this(ctx, url, commonHeader, controllerName, pgEventBus) {
        pgNetworkManager = NetworkManager(
            ctx,
            url,
            commonHeader,
            controllerName,
            communicationInterface,
            spNameMap
        )
    }
}
