/*
 * Connects a React Native bridge to native modules over the application-wide event bus.
 * Construction takes the shared bus, creates the complex layer, subscribes this object, and builds
 * the network, storage, location, download, Google API, contact, permission and webview modules on
 * that bus. JS requests reach requestNative as JSON strings, become a PGEvent, and go either to
 * the complex layer or onto the bus. Native replies return as RNCallbackEvent through the
 * subscriber method and go back into the complex layer or out to the bridge. The companion keeps
 * one shared instance, and the payment module is built later through initLazyModules.
 */
package com.bralanor.dynamic_rn.communications

import android.content.Context



import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.CommonConfig
import com.bralanor.coregame.common.communication.nativecomm.ModuleFactory
import com.bralanor.coregame.common.communication.nativecomm.NativeCommunicationInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.dynamic_rn.communications.complex.RNComplexLayer
import com.bralanor.dynamic_rn.rncore.comm.event.RNCallbackEvent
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



import org.greenrobot.eventbus.Subscribe

import com.google.gson.reflect.TypeToken

/**
 * Constructor parameters are var so that setData can replace them on the shared instance.
 */
class NativeRNCommController(private var bridgeInterface: NativeCommunicationInterface.Bridge,
                             private var mContext: Context, private var commonConfig: CommonConfig) : NativeCommunicationInterface.Controller, PGModuleInterface {
    /**
     * Assigned inside initNativeModules during init, so it is set before any outside call such as
     * setNetworkConfig.
     */
    private lateinit var networkCommunicationManager: NetworkCommunicationManager
    val rnBusinessLayer : RNComplexLayer
    val pgEventBus : PGEventBus
    /**
     * The bus and the complex layer are assigned before register(this), so a callback delivered to
     * this subscriber finds rnBusinessLayer already set; modules are built only after that.
     */
    init {
        pgEventBus = KrakenApplication.eventBus
        rnBusinessLayer = RNComplexLayer(mContext, this)
        pgEventBus.register(this)
        this.initNativeModules()
    }

    /**
     * Cookie settings for the network module: main URL, replicated-cookie URL, and one entry
     * pairing two cookie domains with the base URL.
     */
    private fun getNetworkCookiePayload(): CookieConfig? {
        val cookieConfig = CookieConfig()
        cookieConfig.mainUrl = UrlUtility.getMrcUrl()
        cookieConfig.replicatedCookieUrl = UrlUtility.getReverieBaseUrl()
        val cookieArray = listOf(ReplicateUrlData(".cardgames.example", ".fantasygames.example", UrlUtility.getReverieBaseUrl()))
        cookieConfig.replicateUrlDataList = cookieArray

        return cookieConfig
    }


        /**
         * The network module gets the "retrofit" client name, the cookie payload and a config
         * whose downtime events are named DOWNTIME and tagged with this controller's type.
         */
        private fun initNativeModules() {
        networkCommunicationManager = ModuleFactory.createNetworkModule(
            mContext,
            UrlUtility.getMrcUrl(),
            pgEventBus,
            "retrofit",
            getNetworkCookiePayload()!!,
            com.bralanor.pgnetwork.utils.CommonConfig(downtimeEventName = "DOWNTIME", downtimeEventCommLayer = type)
        )

            // The other modules share the same bus; location, download and Google API also get
            // TYPE and the ANALYTICS_COMPLEX_EVENT name.
            ModuleFactory.createStorageModule(mContext, pgEventBus)
            ModuleFactory.createLocationModule(mContext, pgEventBus, TYPE, "ANALYTICS_COMPLEX_EVENT")
            ModuleFactory.createDownloadModule(mContext, "worker", pgEventBus, TYPE, "ANALYTICS_COMPLEX_EVENT")
            ModuleFactory.createGoogleApiModule(mContext, pgEventBus, TYPE, "ANALYTICS_COMPLEX_EVENT")
            ModuleFactory.createContactModule(mContext, pgEventBus)
            ModuleFactory.createPermissionModule(mContext, pgEventBus)
            ModuleFactory.createWebviewModule(mContext, "", pgEventBus)

    }

    /**
     * Swaps the dependencies on the existing instance only, without re-registering or rebuilding
     * modules, so modules keep the context they were created with.
     */
    private fun setData(bridgeInterface: NativeCommunicationInterface.Bridge, commonConfig: CommonConfig, mContext: Context) {
        this.bridgeInterface = bridgeInterface
        this.commonConfig = commonConfig
        this.mContext = mContext
    }

    /**
     * Copies any event into a fresh RNCallbackEvent, the type that onCallbackFromCoreModule
     * subscribes to.
     */
    override fun convert(pgEvent: PGEvent): PGEvent {
        val response: PGEvent = RNCallbackEvent()
        response.clone(pgEvent)
        return response
    }

    override fun getType(): String {
        return TYPE
    }


    /**
     * Payment needs a live activity; if none is current, nothing is created and this method does
     * not retry.
     */
    fun initLazyModules(userId : String) {
        Logger.d(TAG, "initLazyModules:: $userId")
        val currentActivity = KrakenApplication.getCurrentActivity()
        if(currentActivity != null) {
            val paymentConfig = PaymentConfig(userId, "_FT", hashMapOf(
                Pair("User-Agent", NativeUtil.getCustomUserAgent()),
                Pair("origin", UrlUtility.getMrcUrl()),
                Pair("geoLocState", PreferenceManager.getInstance().currentState.toString())),
                UrlUtility.getReverieBaseUrl(), JuspayConfig("<JUSPAY_CLIENT_ID>", "<JUSPAY_MERCHANT_ID>", "prod"))
            ModuleFactory.createPaymentModule(currentActivity, paymentConfig, pgEventBus)
        }
    }

    /**
     * Bus subscriber entry point; the event is routed first and logged after.
     */
    @Suppress("UNUSED")
    @Subscribe
    fun onCallbackFromCoreModule(rnCallbackEvent: RNCallbackEvent){
        onCallbackFromNative(rnCallbackEvent)
        Logger.e(TAG, rnCallbackEvent.toString())
    }

    /**
     * Shares the instance lock with requestNative, so inbound and outbound routing never run at
     * the same time.
     */
    @Synchronized
    fun onCallbackFromNative(pgEvent: PGEvent) {
        Logger.e(TAG, "onCallbackFromNative :: RNController Response :: " + Gson().toJson(pgEvent))

        // For an event name the complex layer claims, the reply feeds back into that layer instead
        // of reaching JS.
        if (rnBusinessLayer.checkIfRoutingRequired(pgEvent.eventData.name)) {
            rnBusinessLayer.routeComplexAPICalls(pgEvent)

        } else {
            // Normal callback Response.
            bridgeInterface.onCallbackFromNative(pgEvent)
        }
    }

    @Synchronized
    override fun requestNative(eventInfoString: String, payload: String, callbackInfoString: String) {
        try {
            // Malformed JSON or a null result throws here; the catch below only logs, so the
            // request is dropped.
            val eventDetail =  Gson().fromJson(eventInfoString, object : TypeToken<EventInfo>(){}.type) as EventInfo
            // Nullable: an empty or "null" callback string gives a callback-less event.
            val callbackDetail =  Gson().fromJson(callbackInfoString, object : TypeToken<EventInfo>(){}.type) as EventInfo?
            val event = PGEvent(eventDetail, payload, callbackDetail)
            // Complex calls bypass the bus entirely.
            if (rnBusinessLayer.checkIfComplexCall(event.eventData.name)) { // If complex call send to RNBusinessLayer
                rnBusinessLayer.routeComplexAPICalls(event)
            } else {
                pgEventBus.postEvent(event)
            }
            Logger.e(TAG, "sendEventsToNativeModule  ::  " + Gson().toJson(event))
        } catch (ex: Exception) {
            Logger.e(TAG, "requestNative :: Caught Exception ::  " + ex.message)
        }
    }


    override fun processSyncRequest(pgEvent: PGEvent): PGEvent? {
        return null
    }

    override fun requestNativeSync(eventInfoString: String, payload: String, callbackInfoString: String): PGEvent? {
        return null
    }

    /**
     * Only these three exact lowercase names act; any other name is ignored. A wrong payload type
     * for cookie or common config throws ClassCastException, which is caught and printed.
     */
    fun setNetworkConfig(eventName: String, payload: Any){
        try {
            when (eventName) {
                "setcookieconfig" -> {
                    Logger.d(TAG, "SET_COOKIE_CONFIG_EVENT")
                    networkCommunicationManager.setCookieConfig(payload as CookieConfig)
                }
                "setcommonheader" -> {
                    Logger.d(TAG, "SET_COMMON_HEADER")
                    // Only the HashMap type is checked at runtime; a non-map payload is skipped
                    // silently. The same map also goes to the analytics handler.
                    val headerMap: HashMap<String, String>? = payload as? HashMap<String, String>
                    if(headerMap != null) {
                        networkCommunicationManager.setCommonHeader(headerMap)
                        PGAnalyticsEventHandler.setCommonHeaderMap(headerMap)
                    }
                }
                "setcommonconfig" -> {
                    Logger.d(TAG, "SET_COMMON_CONFIG_EVENT")
                    networkCommunicationManager.setCommonConfig(payload as com.bralanor.pgnetwork.utils.CommonConfig)
                }
            }
        } catch (e : Exception){
            e.printStackTrace()
        }

    }

    fun unregisterAllModules(){
        Logger.d(TAG, "unregisterAllModules")
        pgEventBus.unregisterAllModules()
    }

    override fun unregisterEventBus() {
        Logger.d(TAG, "unregisterEventBus")
    }

    /**
     * TYPE is this controller's comm-layer type and also tags the modules built above.
     */
    companion object {
        val TYPE: String = "rn_native_callback"
        val TAG: String = "NativeRNCommController"
        private var instance: NativeRNCommController? = null

        /**
         * The first call constructs the instance, which registers it and builds all modules; later
         * calls only replace bridge, config and context through setData.
         */
        fun getInstance(bridgeInterface: NativeCommunicationInterface.Bridge, mContext: Context, commonConfig: CommonConfig): NativeRNCommController {
            if (instance == null) {
                instance = NativeRNCommController(bridgeInterface, mContext, commonConfig)
            } else {
                instance?.setData(bridgeInterface, commonConfig, mContext)
            }
            return instance!!
        }

        private var isLazyInitialized = false
    }
}
