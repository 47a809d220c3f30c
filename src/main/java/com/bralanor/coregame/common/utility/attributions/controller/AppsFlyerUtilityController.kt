/*
 * Bridges a caller-supplied JSON config and listener to the AppsFlyer SDK, and sends named events
 * to it. createInstance must run first to store the Context. initializeAttribution then gets the
 * SDK instance, reads the config into shared fields, registers deep-link and conversion callbacks
 * that pass each result to the listener as a JSON object with "action" and "data", and starts the
 * SDK. sendEvent fills in missing user and session ids from PreferenceManager and adds the user,
 * session and device ids to each payload. Every other interface method logs and throws
 * UnsupportedOperationException.
 */
package com.bralanor.coregame.common.utility.attributions.controller

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.provider.Settings
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.deeplink.DeepLinkListener
import com.appsflyer.deeplink.DeepLinkResult
import com.bralanor.coregame.common.deeplink.util.OEMUtils
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.attributions.AttributionListener
import com.bralanor.coregame.common.utility.log.Logger
import org.json.JSONObject

@SuppressLint("StaticFieldLeak","HardwareIds")
object AppsFlyerUtilityController : AttributionController {

    const val TAG = "AppsFlyerUtility"

    /**
     * 0 means unset; sendEvent then reads the id from PreferenceManager.
     */
    private var mUserId: Long = 0L

    /**
     * An empty value means unset; sendEvent then reads the SSID from PreferenceManager.
     */
    private var mSessionId  = ""

    @Volatile
    private lateinit var mInstance: AppsFlyerUtilityController

    @Volatile
    private lateinit var mContext: Context

    /**
     * Assigned only in initializeAttribution. sendEvent, setUserId and setSessionId check
     * isInitialized and do nothing before that.
     */
    private lateinit var mAppsFlyerLib : AppsFlyerLib

    /**
     * Stays empty when Settings.Secure returns null, and is then still sent as an empty device_id.
     */
    private var mDeviceId : String = ""

    /**
     * Both flags keep their true defaults if the config check in parseConfigJson fails.
     */
    private var CURRENT_FLAVOR: Boolean = true

    private var IS_DEBUG_ENABLED: Boolean = true



    @Synchronized
    fun createInstance(context: Context): AppsFlyerUtilityController {
        // Only the first call stores the context. A later call with another Context returns the
        // same object and keeps the first Context.
        if (!this::mInstance.isInitialized) {
            mInstance = this
            mContext = context
        }
        return mInstance
    }

    override fun getAppsFlyerData() {
        Logger.i(TAG, "getAppsFlyerData :: This method should not be called in AppsFlyerUtility")
        throw UnsupportedOperationException()
    }

    override fun getAttributionData() {
        Logger.i(TAG, "getAttributionData :: This method should not be called in AppsFlyerUtility")
        throw UnsupportedOperationException()
    }

    /**
     * Throws UninitializedPropertyAccessException if createInstance has not run yet.
     */
    override fun getInstance(): AttributionController = mInstance

    override fun getParams() {
        Logger.i(TAG, "getParams :: This method should not be called in AppsFlyerUtility")
        throw UnsupportedOperationException()
    }

    override fun initializeAttribution(
        config: JSONObject,
        attributionListener: AttributionListener,
        bundle: Bundle?
    ) {
        // Fetched before parseConfigJson so that setUserId inside it finds the SDK initialized.
        mAppsFlyerLib = AppsFlyerLib.getInstance()

        // A config error is reported to the listener as on_Param_Error but does not stop
        // initialization. The SDK is still set up using the default field values.
        parseConfigJson(config, attributionListener)

        // Every SDK callback below is wrapped the same way. The action string tells the listener
        // which callback fired.
        val deepLinkListener = DeepLinkListener { data: DeepLinkResult ->
            Logger.d(TAG, "DeepLinkListener")
            val responseObject = JSONObject().apply {
                put("action", "on_Deep_Linking")
                put("data", data)
            }
            attributionListener.onAttributionResponse(responseObject)
        }
        val conversionDataListener = object : AppsFlyerConversionListener {
            override fun onAppOpenAttribution(map: MutableMap<String, String>?) {
                Logger.d(TAG, "onAppOpenAttribution")
                val responseObject = JSONObject().apply {
                    put("action", "on_App_Open_Attribution")
                    put("data", map)
                }
                attributionListener.onAttributionResponse(responseObject)
            }

            override fun onAttributionFailure(s: String?) {
                Logger.d(TAG, "onAttributionFailure")
                // When s is null, JSONObject.put removes the "data" key, so the listener receives
                // only the action. The same happens when a map callback gets null.
                val responseObject = JSONObject().apply {
                    put("action", "on_Attribution_Failure")
                    put("data", s)
                }
                attributionListener.onAttributionResponse(responseObject)
            }

            override fun onConversionDataFail(s: String?) {
                Logger.d(TAG, "onConversionDataFail")
                val responseObject = JSONObject().apply {
                    put("action", "on_Conversion_Data_Fail")
                    put("data", s)
                }
                attributionListener.onAttributionResponse(responseObject)
            }

            override fun onConversionDataSuccess(data: MutableMap<String, Any>?) {
                Logger.d(TAG, "onConversionDataSuccess")
                val responseObject = JSONObject().apply {
                    put("action", "on_Conversion_Data_Success")
                    put("data", data)
                }
                attributionListener.onAttributionResponse(responseObject)
            }
        }


        mAppsFlyerLib.setMinTimeBetweenSessions(0)

        Logger.d(TAG, "subscribeForDeepLink")
        // Registered before init and start, so the deep-link result produced once the SDK starts
        // already has a listener.
        mAppsFlyerLib.subscribeForDeepLink(deepLinkListener)

        // mContext comes from createInstance. Without that call, this line throws
        // UninitializedPropertyAccessException.
        mAppsFlyerLib.init("YOUR_APPSFLYER_DEV_KEY", conversionDataListener, mContext)

        val advertisingId =
            Settings.Secure.getString(mContext.contentResolver, "android_id")
        // setAndroidIdData and mDeviceId are updated only when the secure setting returns a value.
        if (advertisingId != null) {
            mAppsFlyerLib.setAndroidIdData(advertisingId)
            mDeviceId = advertisingId
        }

        mAppsFlyerLib.start(mContext)

        // Applied after start, using the config value or the default true.
        mAppsFlyerLib.setDebugLog(IS_DEBUG_ENABLED)
    }

    override fun removeParam(key: String) {
        Logger.i(TAG, "removeParam :: This method should not be called in AppsFlyerUtility")
        throw UnsupportedOperationException()
    }

    override fun sendEvent(key: String, payload: HashMap<String, Any>?) {
        // Events sent before initializeAttribution are dropped without any log, because the whole
        // body is skipped.
        if (this::mAppsFlyerLib.isInitialized) {
            // A null payload becomes an empty map, so events without values still carry the three
            // id fields.
            val finalPayload = payload ?: HashMap<String, Any>()
            val appsFlyerPayload = OEMUtils.createAppFlyerPayload(finalPayload, CURRENT_FLAVOR)

            // This fallback runs on every event while the id stays 0, for example when neither the
            // config nor the preferences hold one.
            if (mUserId == 0L) {
                val userId = PreferenceManager.getInstance().getUserId()
                setUserId(userId)
            }

            if(mSessionId.isEmpty()){
                val ssid = PreferenceManager.getInstance().getSSID()
                setSessionId(ssid)
            }

            // Written after createAppFlyerPayload, so these three keys replace any same-named
            // entries from the caller's payload.
            appsFlyerPayload["user_id"] = mUserId
            appsFlyerPayload["session_id"] = mSessionId
            appsFlyerPayload["device_id"] = mDeviceId

            mAppsFlyerLib.logEvent(mContext, key, appsFlyerPayload)
            Logger.e(TAG, "sendEvent :: Key is :: $key")
            Logger.e(TAG, "sendEvent :: Payload is :: $appsFlyerPayload")
        }
    }

    override fun sendEventWithoutValue(key: String) {
        Logger.i(TAG, "sendEventWithoutValue :: This method should not be called in AppsFlyerUtility")
        throw UnsupportedOperationException()
    }

    override fun sendEventWithBundle(key: String, data: Bundle) {
        Logger.i(TAG, "sendEventWithBundle :: This method should not be called in AppsFlyerUtility")
        throw UnsupportedOperationException()
    }

    override fun setEnabled(enabled: Boolean) {
        Logger.i(TAG, "setEnabled :: This method should not be called in AppsFlyerUtility")
        throw UnsupportedOperationException()
    }

    override fun setHostUrl(url: String, dataBundle: Bundle) {
        Logger.i(TAG, "setHostUrl :: This method should not be called in AppsFlyerUtility")
        throw UnsupportedOperationException()
    }


    override fun setParam(key: String, value: String) {
        Logger.i(TAG, "setParam :: This method should not be called in AppsFlyerUtility")
        throw UnsupportedOperationException()
    }

    override fun setPersistantParam(key: String, value: String) {
        Logger.i(TAG, "setPersistantParam :: This method should not be called in AppsFlyerUtility")
        throw UnsupportedOperationException()
    }

    private fun parseConfigJson(config: JSONObject, listener: AttributionListener) {
        val errorResponse = JSONObject().apply {
            put("action", "on_Param_Error")
        }

        try {

            // All four keys must be present. If any one is missing, every assignment below is
            // skipped, including those for keys that are present.
            if (!config.has("user_id") || !config.has("session_id")||
                !config.has("is_reverie_flavor") || !config.has("is_debug_enabled")
                ) {
                throw Exception("Required Config parameters are not provided for AppsFlyer Utility")
            }
            // optLong returns 0 when the value cannot be converted. For example, "user_id":"abc"
            // yields 0, which sendEvent later treats as unset.
            val userId = config.optLong("user_id")
            val sessionId = config.optString("session_id")
            val isReverieFlavor = config.optBoolean("is_reverie_flavor")
            val isDebugEnabled = config.optBoolean("is_debug_enabled")

             // setUserId stores only once mAppsFlyerLib exists; initializeAttribution fetches it
             // before this parse, so the configured id is kept from the first call on.
             setUserId(userId)
             mSessionId = sessionId
             CURRENT_FLAVOR = isReverieFlavor
             IS_DEBUG_ENABLED = isDebugEnabled
        } catch (ex: Exception) {
            // The exception object itself goes in "data", next to the on_Param_Error action.
            errorResponse.put("data", ex)
            listener.onAttributionResponse(errorResponse)
        }
    }

    /**
     * Does nothing before initializeAttribution, so a session id set earlier is lost.
     */
    fun setSessionId(sessionId: String){
        if(this::mAppsFlyerLib.isInitialized){
            mSessionId = sessionId
        }
    }

    /**
     * Like setSessionId, this does nothing until initializeAttribution has fetched the SDK. After
     * that, it passes the id to AppsFlyer as the customer user id in decimal text.
     */
    fun setUserId(userId: Long) {
        if (this::mAppsFlyerLib.isInitialized) {
            mAppsFlyerLib.setCustomerUserId(userId.toString())
            mUserId = userId
        }
    }
}
