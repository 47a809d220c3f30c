/*
 * Connects the game's attribution interface to the NativeAppAttribution library.
 * initializeAttribution stores the listener and starts the library with this object as its
 * callback; the library later reports through onAttributionCompleted or onAttributionFailed, and
 * only the first of these reaches the listener. Listener-based reads add an "action" key to the
 * library's JSON so the receiver can tell replies apart, while the Sync variants return the raw
 * value. Write calls are wrapped in Runnables and handed to SendDataToNae's queue, and each one
 * catches and prints its own exceptions. initializeAttribution must run before any listener-based
 * read or callback, because mAttributionListener is lateinit.
 */
package com.bralanor.coregame.common.utility.attributions.controller

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.utility.attributions.AttributionListener
import com.bralanor.coregame.common.utility.attributions.SendDataToNae
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.json.JsonUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttributionCallback
import org.json.JSONObject

@SuppressLint("StaticFieldLeak", "HardwareIds")
object NAEUtilityController : AttributionController, NativeAppAttributionCallback {

    /**
     * Once createInstance has run, this always holds the object itself. getInstance throws
     * UninitializedPropertyAccessException if it is called before createInstance.
     */
    @Volatile
    private lateinit var mInstance: NAEUtilityController
    // Defaults to the application context until createInstance supplies one
    @Volatile
    private var mContext: Context = KrakenApplication.getApplicationContext()

    // Ensures the attribution result is reported to the listener only once
    private var IS_NAE_ATTRIBUTION_RESPONSE_GIVEN = false

    /**
     * Set only by initializeAttribution. Reading it earlier, through a listener-based read or a
     * library callback, throws UninitializedPropertyAccessException.
     */
    private lateinit var mAttributionListener: AttributionListener
    /**
     * Written only when the config passes validation, and read only right after, to start the
     * library.
     */
    private lateinit var mHostUrl: String

    private const val TAG = "NAEUtilityController"

    @Synchronized fun createInstance(context: Context) : NAEUtilityController {
        if (!::mInstance.isInitialized) {
            mInstance = this
            mContext = context
        }
        return mInstance
    }

    override fun getAppsFlyerData() {
        val appsflyerData = NativeAppAttribution.getInstance(mContext).fetchAppsflyerData()
        // The listener receives the library's AppsFlyer JSON with the added key, for example {…,
        // "action":"getAppsFlyerAttribution"}.
        appsflyerData.put("action", "getAppsFlyerAttribution")
        mAttributionListener.onAttributionResponse(appsflyerData)
    }

    fun getAppsFlyerDataSync() : JSONObject {
        // A null result from the library becomes an empty JSONObject, so callers never receive
        // null.
        return NativeAppAttribution.getInstance(mContext).fetchAppsflyerData() ?: JSONObject()
    }

    override fun getAttributionData() {
        try {
            // A null result becomes an empty object, so the listener still gets
            // {"action":"getNaeAttribution"}. Any exception is printed and sent to Crashlytics
            // instead of propagating to the caller.
            val naeData: JSONObject  = NativeAppAttribution.getInstance(mContext).naeData ?: JSONObject()
            naeData.put("action", "getNaeAttribution")
            mAttributionListener.onAttributionResponse(naeData)
        } catch (exception: Exception) {
            exception.printStackTrace()
            CrashlyticsUtility.logException(exception)
        }
    }

    fun getAttributionDataSync() : JSONObject? {
        // Unlike getAppsFlyerDataSync, this returns a null result from the library as is.
        return NativeAppAttribution.getInstance(mContext).naeData
    }

    override fun getInstance() : AttributionController {
        return mInstance
    }

    override fun getParams() {
        val paramsBundle= NativeAppAttribution.getInstance(mContext).params
        // The bundle is converted before the action key is put. If the bundle already has a key
        // named "action", JSONObject.put replaces its value with "getParam".
        val paramsJson= JsonUtility.convertBundleToJson(paramsBundle)
        paramsJson.put("action", "getParam")
        mAttributionListener.onAttributionResponse(paramsJson)
    }

    fun getParamsSync() : Bundle? {
        return NativeAppAttribution.getInstance(mContext).params
    }

    override fun initializeAttribution(
        config: JSONObject,
        attributionListener: AttributionListener,
        bundle: Bundle?
    ) {

        mAttributionListener = attributionListener

        // All three are required. For example, a config with host_url and is_oem_store=true but a
        // null bundle takes the error path, even though the OEM branch would not use the bundle.
        if (config.has("host_url") && config.has("is_oem_store") && bundle != null) {
            mHostUrl = config.optString("host_url")
            val isOemStore = config.optBoolean("is_oem_store")

            // The OEM branch passes the flag to the library, and the other branch passes the
            // bundle, so the bundle only reaches the library when is_oem_store is false.
            if (isOemStore) {
                NativeAppAttribution.getInstance(mContext).initialize(mHostUrl, this, isOemStore)
            } else {
                NativeAppAttribution.getInstance(mContext).initialize(mHostUrl, this, bundle)
            }
            // Returning here skips the error reply below, which is sent only when validation
            // fails.
            return
        }

        val errorJson = JSONObject().apply {
            put("action", "on_Param_Error")
            put("data", "Required Config parameters are not provided for NAE Utility")
        }

        mAttributionListener.onAttributionResponse(errorJson)
    }

    fun onAppsflyerAttributionDataAvailable(appsFlyerJSon: JSONObject) {
        // Forwards the data straight to the library without using the queue or the listener.
        NativeAppAttribution.getInstance(mContext).onAppsflyerAttributionDataAvailable(appsFlyerJSon)
    }

    override fun onAttributionCompleted() {
        // The flag is shared with onAttributionFailed and is never reset. After the first
        // completion or failure, every later callback from either method is dropped.
        if (!IS_NAE_ATTRIBUTION_RESPONSE_GIVEN) {
            IS_NAE_ATTRIBUTION_RESPONSE_GIVEN = true
            val successJson = JSONObject().apply {
                put("action", "on_Nae_Attribution_Completed")
            }

            mAttributionListener.onAttributionResponse(successJson)
        }
    }

    override fun onAttributionFailed() {
        if (!IS_NAE_ATTRIBUTION_RESPONSE_GIVEN) {
            IS_NAE_ATTRIBUTION_RESPONSE_GIVEN = true
            val successJson = JSONObject().apply {
                put("action", "on_Nae_Attribution_Failure")
            }

            mAttributionListener.onAttributionResponse(successJson)
        }
    }

    override fun removeParam(key: String) {
        Logger.e(TAG, "removeParam :: Key is $key")
        // Only the log line runs at once. The removal happens when SendDataToNae runs the queued
        // task.
        SendDataToNae.addToQueue(Runnable { runRemoveParam(key) })
    }

    override fun sendEvent(key: String, map: HashMap<String, Any>?) {
        Logger.e(TAG, "sendEvent :: Key is :: $key :: Params are :: ${map?.keys}")
        // Exceptions inside the task are only printed. Unlike getAttributionData, they are not
        // sent to Crashlytics.
        SendDataToNae.addToQueue(Runnable {
            try {
                Logger.e(TAG, "sendEvent :: Inside Runnable, Sending data Now...")
                // The params map is only logged; the event is sent by key alone
                NativeAppAttribution.getInstance(mContext).sendEvent(key)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun sendEventWithBundle(key: String, data: Bundle) {
        Logger.e(TAG, "sendEventWithBundle :: Sending Events to NAE :: Key is $key :: Bundle is ${data.keySet()}")
        // The library receives the key and the whole bundle, while the log line shows only the
        // bundle's key set.
        SendDataToNae.addToQueue(Runnable {
            try {
                Logger.e(TAG, "sendEventWithBundle :: Inside Runnable, Sending data Now...")
                NativeAppAttribution.getInstance(mContext).sendEvent(key, data)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun sendEventWithoutValue(key: String) {
        Logger.e(TAG, "sendEventWithoutValue :: Key is $key")
        SendDataToNae.addToQueue(Runnable { runSendEventWithoutValue(key) })
    }

    override fun setEnabled(isEnabled: Boolean) {
        Logger.e(TAG, "setEnabled :: isEnabled $isEnabled")
        // The enable state is applied when the queued task runs, not when this method returns.
        SendDataToNae.addToQueue(Runnable {
            try {
                Logger.e(TAG, "setEnabled :: Inside Runnable, Sending data Now...")
                NativeAppAttribution.getInstance(mContext).setEnabled(isEnabled)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun setHostUrl(url: String, dataBundle: Bundle) {
        Logger.e(TAG, "setHostUrl :: Url is $url")
        // runSetHostUrl takes the bundle first and the URL second, the reverse of this method's
        // parameters.
        SendDataToNae.addToQueue(Runnable { runSetHostUrl(dataBundle, url) })
    }

    override fun setParam(key: String, value: String) {
        Logger.e(TAG, "setParam :: Key is $key :: Value is $value")
        SendDataToNae.addToQueue(Runnable {
            try {
                Logger.e(TAG, "setParam :: Inside Runnable, Sending data Now...")
                // Non-persistent counterpart of runSetPersistantParam. Both are queued the same
                // way, and the only difference is the library method they call.
                NativeAppAttribution.getInstance(mContext).setParam(key, value)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun setPersistantParam(key: String, value: String) {
        Logger.e(TAG, "setPersistantParam :: Key is $key :: Value is $value")
        SendDataToNae.addToQueue(Runnable { runSetPersistantParam(key, value) })
    }

    // Bodies of the queued tasks, run by SendDataToNae
    @JvmStatic
    fun runSendEventWithoutValue(key: String) {
        try {
            Logger.e(TAG, "sendEventWithoutValue :: Inside Runnable, Sending data Now...")
            NativeAppAttribution.getInstance(mContext).sendEvent(key)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun runRemoveParam(key: String?) {
        try {
            Logger.e(TAG, "removeParam :: Inside Runnable, Sending data Now...")
            NativeAppAttribution.getInstance(mContext).removeParam(key)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun runSetPersistantParam(key: String, value: String) {
        try {
            Logger.e(TAG, "setPersistantParam :: Inside Runnable, Sending data Now...")
            NativeAppAttribution.getInstance(mContext).setPersistantParam(key, value)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun runSetHostUrl(dataBundle: Bundle?, url: String?) {
        try {
            Logger.e(TAG, "setHostUrl :: Inside Runnable, Sending data Now...")
            NativeAppAttribution.getInstance(mContext).setUrlStr(url, dataBundle)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
