/*
 * Connects a Unity bridge to native modules through a shared event bus and sends the modules'
 * replies back. Construction registers on the bus, builds the complex layer and creates the
 * network, storage, location and other modules through ModuleFactory. Async requests are parsed
 * into PGEvent and either routed through the complex layer or posted to the bus. Sync requests go
 * through a switch on the event name that returns a response event or null. Replies arrive as
 * UnityCallbackEvent on the main thread and are reposted, routed again or handed to the bridge.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.CommonConfig
import com.bralanor.coregame.common.communication.nativecomm.ModuleFactory
import com.bralanor.coregame.common.communication.nativecomm.NativeCommunicationInterface
import com.bralanor.coregame.common.communication.routers.runtimedata.RuntimeDataComplexEvent
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.UnityComplexLayer
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.config.NativeConfigComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.deviceinfo.DeviceInfoComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.geolocation.GeoLocationComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.complex.routers.rap.RapComplexEventRouter
import com.bralanor.dynamicrc.unitymodule.model.UnityCallbackEvent
import com.bralanor.pganalytics.communication.PGAnalyticsEventHandler
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.bralanor.pgnetwork.communication.NetworkCommunicationManager
import com.bralanor.pgnetwork.utils.CookieConfig
import com.bralanor.pgnetwork.utils.ReplicateUrlData
import com.bralanor.pgpayment.sdk.PaymentConfig
import com.bralanor.pgpayment.sdk.juspay.JuspayConfig

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.CancellableContinuation

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class NativeUnityCommController(
    private val bridgeInterface: NativeCommunicationInterface.Bridge, private val mContext: Context, private val commonConfig: CommonConfig
) : NativeCommunicationInterface.Controller,
    PGModuleInterface {

    val pgEventBus: PGEventBus = KrakenApplication.eventBus
    val rnBusinessLayer: UnityComplexLayer
    private lateinit var networkCommunicationManager: NetworkCommunicationManager
    private val gson: Gson

    /**
     * The bus registration comes before initNativeModules, so the controller is already subscribed
     * when the modules are created with the same bus, and rnBusinessLayer exists before any reply
     * can reach onCallbackFromNative.
     */
    init {
        gson = Gson()
        pgEventBus.register(this)
        rnBusinessLayer = UnityComplexLayer(mContext, this)
        initNativeModules()
    }

    /**
     * Builds the cookie setup for the network module, which has mrcUrl as its main URL and
     * reverieBaseUrl as the target that cookies are copied to, with one domain-pair entry.
     */
    private fun getNetworkCookiePayload(): CookieConfig {
        val cookieConfig = CookieConfig()
        cookieConfig.mainUrl = UrlUtility.mrcUrl
        cookieConfig.replicatedCookieUrl = UrlUtility.reverieBaseUrl
        cookieConfig.replicateUrlDataList = listOf(ReplicateUrlData(".site-a.example", ".site-b.example", UrlUtility.reverieBaseUrl))
        return cookieConfig
    }

    override fun getType(): String =
        TYPE

    /**
     * Wraps the given event in a [UnityCallbackEvent]
     * @param pgEvent PGEvent
     * @return UnityCallbackEvent holding a copy of the event
     */
    override fun convert(pgEvent: PGEvent): PGEvent {
        // The subclass matters because onCallbackFromCoreModule subscribes by the
        // UnityCallbackEvent type; clone copies the source event's data into the new instance.
        val event: PGEvent = UnityCallbackEvent()
        event.clone(pgEvent)
        return event
    }

    /**
     * Creates the payment module only when an activity is given; with a null activity this only
     * logs.
     */
    fun initLazyModules(userId: String, activity: Activity?) {
        Logger.d(TAG, "initLazyModules:: $userId")
        Logger.e(TAG, "initLazyModules :: If current activity is $activity")

        activity?.let {
            // Despite its name, this value is the PaymentConfig built by the block, not a cookie
            // setup.
            val cookieConfig = UrlUtility.let {

                // These headers go into PaymentConfig; geoLocState is the current state from
                // PreferenceManager turned into a string.
                val headers = hashMapOf(
                    "User-Agent" to NativeUtil.getCustomUserAgent(),
                    "origin" to it.mrcUrl,
                    "geoLocState" to PreferenceManager.getInstance().getCurrentState().toString()
                )

                PaymentConfig(
                    userId, "_RUMMY", headers, it.mrcUrl, JuspayConfig("YOUR_MERCHANT_ID", "YOUR_CLIENT_ID", "prod")
                )
            }
            ModuleFactory.createPaymentModule(it, cookieConfig, pgEventBus)
        }

    }

    /**
     * Assigns the lateinit networkCommunicationManager first, because setNetworkConfig on the next
     * line uses it and would fail if called before that assignment.
     */
    fun initNativeModules() {
        networkCommunicationManager = ModuleFactory.createNetworkModule(
            mContext, UrlUtility.mrcUrl, pgEventBus, "retrofit", getNetworkCookiePayload(),
            com.bralanor.pgnetwork.utils.CommonConfig(0, 0, 0, "DOWNTIME", TYPE)
        )
        // Applies the common header map right after the network module exists, and also passes it
        // to analytics.
        setNetworkConfig("setcommonheader", RouterUtility.getCommonHeaderHashMap())
        ModuleFactory.createStorageModule(mContext, pgEventBus)
        ModuleFactory.createLocationModule(mContext, pgEventBus, TYPE, "ANALYTICS_COMPLEX_EVENT")
        ModuleFactory.createDownloadModule(mContext, "worker", pgEventBus, TYPE, "ANALYTICS_COMPLEX_EVENT")
        ModuleFactory.createGoogleApiModule(mContext, pgEventBus, TYPE, "ANALYTICS_COMPLEX_EVENT")
        ModuleFactory.createContactModule(mContext, pgEventBus)
        ModuleFactory.createPermissionModule(mContext, pgEventBus)
        ModuleFactory.createWebsocketModule(mContext, pgEventBus)
        Log.e(TAG, "initNativeModules :: Initalizing webview module")
        ModuleFactory.createWebviewModule(mContext, "", pgEventBus)

    }

    /**
     * Posts a fixed GET request event to the "network" type with a callback named unity_callback.
     */
    fun mockNetworkRequest() {
        val payload = "{\n" + "  \"apiType\": \"GET\",\n" + "  \"contentType\": \"application/json\",\n" + "  \"url\": \"https://reqres.in/api/users\"\n" + "}"
        val eventInfo = EventInfo("api", "network")
        val callbackInfo = EventInfo("unity_callback", type)
        Logger.e(TAG, "sendEventsToNetworkModule ::  Calling EventBus Network Module")
        pgEventBus.postEvent(PGEvent(eventInfo, payload, callbackInfo))
    }

    /**
     * greenrobot delivers each UnityCallbackEvent posted on the bus to this method on the main
     * thread, while the controller is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCallbackFromCoreModule(unityCallbackEvent: UnityCallbackEvent) {
        Logger.d(TAG, "thread:: ${Thread.currentThread()} | eventName:: ${unityCallbackEvent.eventData.name}")
        onCallbackFromNative(unityCallbackEvent)
    }

    /**
     * The checks run in order. A gpssettings_response launches the add-cash permission activity
     * but does not stop processing. Onboarding metadata reposts the event and returns. Otherwise
     * the event is either routed again or replied to the client.
     */
    fun onCallbackFromNative(pgEvent: PGEvent) {
        Logger.e(TAG, "onCallbackFromNative :: Event Received at NativeUnityCommunication Controller :: ${gson.toJson(pgEvent)}")

        if (pgEvent.eventData.name == "gpssettings_response") {
            NativeUtil.launchAddCashPermissionActivity(Bundle().apply {
                putString("action", "ADDCASH_PERM_ACTIVITY_ACTION_GPS_RESPONSE")
                putString("payload", pgEvent.payloadInfo)
            })
        }

        val metaDataString = pgEvent.eventData.metaData
        // Metadata is checked only when present; a null metaData skips straight to the routing
        // decision.
        if (metaDataString != null && rnBusinessLayer.checkIfOnboardingEvent(metaDataString)) {
            pgEventBus.postEvent(pgEvent)
            return
        }

        if (rnBusinessLayer.checkIfRoutingRequired(pgEvent.eventData.name)) {
            Logger.i(TAG, "onCallbackFromNative :: Routing the Events....")
            rnBusinessLayer.routeComplexAPICalls(pgEvent)
        } else {
            Logger.i(TAG, "onCallbackFromNative :: Replying to Client...")
            bridgeInterface.onCallbackFromNative(pgEvent)
        }
    }

    // Synchronous api calls
    override fun processSyncRequest(pgEvent: PGEvent): PGEvent? {
        // Answers by event name on the caller's thread. Names not listed return null, and branches
        // using postEventSync return whatever the bus returns.
        return when (pgEvent.eventData.name) {
            "isLoggerAvailable" -> RapComplexEventRouter().getIfLoggerIsAvailable(pgEvent)
            "isDebug" -> DeviceInfoComplexEventRouter().getIsDebugBuild(pgEvent)
            "getNAEData" -> NativeUtil.getUnityNaeDataInJson(pgEvent)
            "getNativeConfig" -> NativeConfigComplexEventRouter().getNativeConfigValues(pgEvent)
            "IS_PREVIOUS_LOCATION_AVAILABLE", "isgpsenabled" -> {
                pgEventBus.postEventSync(pgEvent)
            }

            "getGeoLocationInfo" -> GeoLocationComplexEventRouter().getGeoLocationInfo(pgEvent)

            "hasGPSTechError" -> GeoLocationComplexEventRouter().getHasGpsTechError(this, pgEvent)

            "SyncRunTimeData" -> {
                RuntimeDataComplexEvent().getRunTimeData(pgEvent)
            }

            "IS_LAT_LONG_STATE_IN_PROGRESS" -> {
                pgEventBus.postEventSync(pgEvent)
            }

            "GEO_LOCATION_IS_LOCATION_BLOCKED" -> GeoLocationComplexEventRouter().getIsGeoLocationBlocked(pgEvent)

            "IS_MOCK_LOCATION_ENABLED" -> {
                Log.e(TAG, "processSyncRequest :: LOC_IS_MOCK_LOCATION_ENABLED method called from sync function")
                // Before the sync query, fires an async lastloc request to the location module.
                // Its validity is a runtime variable that defaults to 1000*60*60*2 = 7,200,000 ms,
                // which is two hours.
                pgEventBus.postEvent(
                    PGEvent(
                        EventInfo("lastloc", "location"), JSONObject().apply {
                            put("locationValidity", RunTimeVarsUtility.getLongRunTimeVar("INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS", 1000 * 60 * 60 * 2))
                        }.toString(), EventInfo("na", "na")
                    )
                )
                pgEventBus.postEventSync(pgEvent)
            }

            "IS_VALID_LOCATION" -> {
                Log.e(TAG, "IS_VALID_LOCATION :: 1")
                pgEventBus.postEventSync(pgEvent)
            }

            "CAN_GO_BACK" -> {
                // Renames the event to CANGOBACK, keeping the original type, payload and callback,
                // then queries the bus synchronously.
                pgEventBus.postEventSync(PGEvent(EventInfo("CANGOBACK", pgEvent.eventData.type), pgEvent.payloadInfo, pgEvent.callbackData))
            }

            "getDeviceInfo" -> DeviceInfoComplexEventRouter().getDeviceInfo(pgEvent)

            "GetLobbySocketURL" -> PGEvent(pgEvent.callbackData ?: EventInfo("na", "na"), JSONObject().apply {
                // The reply is built here. Its event info is the request's callbackData, or na/na
                // when that is null, and its callback is the request's eventData. The payload
                // looks like {"isSuccess":true,"result":{"lobbySocketUrl":...}}.
                put("isSuccess", true)
                put("result", JSONObject().apply {
                    put("lobbySocketUrl", UrlUtility.lobbySocketUrl)
                })
            }.toString(), pgEvent.eventData)

            "getGameIdentifier" -> NativeConfigComplexEventRouter().getGameIdentifier(pgEvent)

            "hasGPSPermission" -> GeoLocationComplexEventRouter().checkLocationPermissionAndSendResponse(pgEvent)

            "showNewWithdrawMenu" -> NativeUtil.showNewWithdrawMenu(pgEvent)

            "getAddCashNewUrl" -> NativeConfigComplexEventRouter().getAddCashURL(pgEvent)

            "isConnected" -> DeviceInfoComplexEventRouter().getIsDeviceConnected(pgEvent)

            "getCheckinData" -> NativeConfigComplexEventRouter().getCheckLoginData(pgEvent)

            "GetLoginDetailsFrmNative" -> NativeConfigComplexEventRouter().getLoginDetails(pgEvent)

            "GetSessionID" -> NativeConfigComplexEventRouter().getSessionId(pgEvent)

            else -> null
        }
    }

    /**
     * Fire-and-forget entry point: any exception, such as malformed event JSON, is printed and
     * dropped, so no event is posted and no reply comes back.
     */
    override fun requestNative(eventInfoString: String, payload: String, callbackInfoString: String) {
        try {
            val eventInfo = gson.fromJson<EventInfo>(eventInfoString, object : TypeToken<EventInfo>() {}.type)
            val callbackInfo = gson.fromJson<EventInfo>(callbackInfoString, object : TypeToken<EventInfo>() {}.type)
            val event = PGEvent(eventInfo, payload, callbackInfo)
            // Names the complex layer claims are routed through it; every other event goes
            // straight to the bus, where the module matching its type handles it.
            if (rnBusinessLayer.checkIfComplexCall(event.eventData.name)) {
                rnBusinessLayer.routeComplexAPICalls(event)
            } else {
                pgEventBus.postEvent(event)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Parses both EventInfo strings and hands the event to processSyncRequest; unlike
     * requestNative there is no catch here, so Gson parse errors reach the caller.
     */
    override fun requestNativeSync(eventInfoString: String, payload: String, callbackInfoString: String): PGEvent? {
        return processSyncRequest(PGEvent(gson.fromJson(eventInfoString, object : TypeToken<EventInfo>() {}.type), payload, gson.fromJson(callbackInfoString, object : TypeToken<EventInfo>() {}.type)))
    }

    /**
     * Relies on initNativeModules having set networkCommunicationManager. Unknown event names do
     * nothing, and a payload of the wrong class throws ClassCastException, which the catch below
     * prints and swallows.
     */
    fun setNetworkConfig(eventName: String, payload: Any) {
        try {
            when (eventName) {
                "setcookieconfig" -> {
                    Logger.d(TAG, "SET_COOKIE_CONFIG_EVENT")
                    networkCommunicationManager.setCookieConfig(payload as CookieConfig)
                }

                "setcommonheader" -> {
                    Logger.d(TAG, "SET_COMMON_HEADER")
                    // The safe cast makes a non-map payload a silent no-op; the later casts to
                    // HashMap<String, String> are unchecked, so key and value types are not
                    // verified here.
                    val map = payload as? HashMap<*, *>
                    if (map != null) {
                        networkCommunicationManager.setCommonHeader(map as HashMap<String, String>)
                        PGAnalyticsEventHandler.setCommonHeaderMap(map as HashMap<String, String>)
                    }
                }

                "setcommonconfig" -> {
                    Logger.d(TAG, "SET_COMMON_CONFIG_EVENT")
                    networkCommunicationManager.setCommonConfig(payload as com.bralanor.pgnetwork.utils.CommonConfig)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * After this call the controller no longer receives UnityCallbackEvent replies from the bus.
     */
    override fun unregisterEventBus() {
        pgEventBus.unregister(this)
    }

    interface NativeCallback {
        fun onCallbackFromNative(pgEvent: PGEvent)
    }

    /**
     * Lets a suspended coroutine wait for a native reply: the first response resumes the
     * continuation with that event.
     */
    class ContinuationAdapter(val continuation: CancellableContinuation<PGEvent>) : NativeCallback {

        override fun onCallbackFromNative(responseEvent: PGEvent) {
            // The empty lambda is the onCancellation handler, so a response arriving after
            // cancellation is simply dropped.
            continuation.resume(responseEvent) { }
        }
    }

    /**
     * TYPE identifies this controller to the modules and to the network setup that it creates.
     */
    companion object {
        const val TYPE = "unity_native_callback"
        val TAG = "UnityComCont"

        private var isLazyInitialized = false
    }
}
