/*
 * Turns a permission request from a webview into a check-permission event, and later turns the
 * native reply back into a message for that webview. A request arrives either as mid 101, where
 * the data is wrapped with source "kyc_flow", or as the START_REQUEST_PERMISSION_FLOW action,
 * where the payload is used as is. Both paths build request metadata that travels on the call
 * event. When the reply comes back, handleResponseFromNative reads that metadata to choose between
 * a mid-102 event for kyc_flow and a JavaScript callback named by the source.
 */
package com.bralanor.dynamicrc.unitymodule.webview.handler

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.communication.nativecomm.unity.webview.WebviewOperation
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamicrc.unitymodule.webview.base.BaseWebviewHandler
import com.bralanor.dynamicrc.unitymodule.webview.base.BaseWebviewUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Handles permission check and request flows started from a webview.
 */
class WebviewPermissionHandler(private val webviewId: String) : BaseWebviewHandler {

    private val TAG = "WebviewPermissionHandle"
    /**
     * Both fields are captured once in init. If there is no map entry for webviewId at that point,
     * they stay null for this instance, no request is sent, and JavaScript replies are skipped.
     */
    private val eventCommInterface: ComplexLayerCommInterface?
    private val webViewOperationHandler : WebviewOperation ?

    init {
        eventCommInterface = BaseWebviewUtility.utilityWebviewIdMap.get(webviewId)?.eventCommInterface
        webViewOperationHandler = BaseWebviewUtility.utilityWebviewIdMap.get(webviewId)?.webViewOperationHandler

    }

    override fun canHandleAction(action: String): Boolean {
        return action.equals("START_REQUEST_PERMISSION_FLOW")
    }

    override fun canHandleMid(mid: Int): Boolean {
        return mid == 101
    }


    /**
     *  Handle MidProcessing for the permission check request
     */
    override fun handleMidProcessing(mid: Int, data: String) {
        if(mid == 101){
            // Wraps the raw mid data as {"data": data, "source": "kyc_flow"} so it has the same
            // shape as an action payload.
            val metaData = JSONObject()
            metaData.put("data" , data)
            metaData.put("source", "kyc_flow")
            startPermissionRequestFlow(metaData.toString())
        }
    }

    /**
     *  This function is used to process action for different key for permissions
     */
    override fun processAction(action: String, payload: String) {
        if(action.equals("START_REQUEST_PERMISSION_FLOW")){
            startPermissionRequestFlow(payload)
        }
    }

    /**
     * This will start the permission flow , like checking permission and requesting permission via pgevent
     */
    private fun startPermissionRequestFlow(metaData : String){
        val jsonMetaData = JSONObject(metaData)
        // "data" holds a JSON object encoded as a string inside the outer object, so it needs a
        // second parse. If "data" is missing, optString gives "", and the JSONObject constructor
        // throws JSONException.
        val webviewCallData = JSONObject(jsonMetaData.optString("data"))
        val source = jsonMetaData.optString("source")
        // optInt returns 0 when "permission" or "originId" is missing, so absent fields map to
        // ordinal 0.
        val permissionName =
            NativeUtil.assignPermissionTypeFromItsOrdinal(webviewCallData.optInt("permission")).toString()
        val originId =
            NativeUtil.assignRCOriginIdFromItsOrdinal(webviewCallData.optInt("originId")).show()
        Logger.e(
            TAG, "createCheckPermissionEvent :: Permission Name is :: $permissionName And Origin Id is :: $originId"
        )
        // Copying the field into a local lets the null check smart-cast it.
        val eventCommInterface = this.eventCommInterface
        if (eventCommInterface != null) {
            val returnEventInfo = EventInfo(
                "checkPermission",
                "unity_native_callback"
            )

            val data: JSONObject = JSONObject()
            data.put("permissionName", permissionName)
            data.put("originId", originId)
            val payload: String = data.toString()
            // This metadata rides on the call event and is read back in
            // handleWebviewPermissionResult. The key names "source", "permissionType" and
            // "originId" must match those reads.
            val requestMetaData: JSONObject= JSONObject()
            requestMetaData.put("webViewId", webviewId)
            requestMetaData.put("source" , source)
            requestMetaData.put("permissionType", webviewCallData.optInt("permission"))
            requestMetaData.put("originId", originId)

            val callEventInfo = EventInfo(
                "UNITY_FULLSCREEN_CHECK_PERMISSION",
                "unity_native_callback",
                requestMetaData.toString()
            )
            // returnEventInfo names the callback target, and callEventInfo carries the request
            // metadata.
            eventCommInterface.onRouterResponse(PGEvent(returnEventInfo, payload, callEventInfo))
        }
    }

    /**
     * This function will be called after permission response from native
     */

    fun handleResponseFromNative(pgEvent: PGEvent) {
        Logger.e(TAG, "handleResponseFromNative :: Got Response from Native :: PgEvent is $pgEvent")
        // Only UNITY_FULLSCREEN_CHECK_PERMISSION replies are acted on. Any reply that fails the
        // check counts as HARD_DENIED; there is no third outcome.
        if(pgEvent.eventData.name == "UNITY_FULLSCREEN_CHECK_PERMISSION"){
            if(RouterUtility.checkPgEventResponse(pgEvent.payloadInfo)){
                Logger.e(TAG, "onResponseFromNative :: UNITY_FULLSCREEN_CHECK_PERMISSION :: Permission Event is Granted...")
                handleWebviewPermissionResult(pgEvent, "GRANTED")
            }
            else{
                Logger.e(TAG, "onResponseFromNative :: UNITY_FULLSCREEN_CHECK_PERMISSION :: Permission Event is Hard Denied...")
                handleWebviewPermissionResult(pgEvent, "HARD_DENIED")
            }
        }
    }

    /**
     * The Below Function is used to respond to the webview about the permission status
     */

    private fun handleWebviewPermissionResult(pgEvent: PGEvent, permissionResult: String?) {
        // The same metaData string is parsed three times to read the keys that
        // startPermissionRequestFlow wrote.
        val source = JSONObject(pgEvent.eventData.metaData)
            .optString("source")
        val originId = JSONObject(pgEvent.eventData.metaData)
            .optInt("originId")
        val permissionType = JSONObject(pgEvent.eventData.metaData)
            .optInt("permissionType")

        if (permissionResult == "GRANTED") {
            // Requests that came through mid 101 carry source "kyc_flow" and get a structured
            // mid-102 event. All other sources get a JavaScript callback.
            if (source == "kyc_flow") {
                BaseWebviewUtility.sendLegoEventToWebview(
                    102,
                    ACRReactJsPermissionResponse(true, permissionType, originId),
                    webViewOperationHandler
                )
            } else {
                // The JavaScript call is posted to the UI thread. If webviewActivity is null, no
                // reply is sent.
                val activity = KrakenApplication.webviewActivity
                activity?.runOnUiThread {
                    val responseJson = JSONObject()
                    responseJson.put("success", true)
                    // The source becomes the callback's first argument. For example, source abc
                    // produces androidCallback("abc", null, JSON.stringify({"success":true})).
                    webViewOperationHandler?.loadUrlIntoWebview(
                        "javascript:WebviewNativeUtils.androidCallback("
                                + toJsLiteral(source) + ", null, JSON.stringify(" + responseJson + "));"
                    )
                }
            }
        } else if (permissionResult == "HARD_DENIED") {
            if (source == "kyc_flow") {
                BaseWebviewUtility.sendLegoEventToWebview(
                    102,
                    ACRReactJsPermissionResponse(false, permissionType, originId),
                    webViewOperationHandler
                )
            } else {
                val activity = KrakenApplication.webviewActivity
                activity?.runOnUiThread {
                    val responseJson = JSONObject()
                    responseJson.put("success", false)
                    webViewOperationHandler?.loadUrlIntoWebview(
                        "javascript:WebviewNativeUtils.androidCallback("
                                + toJsLiteral(source) + ", null, JSON.stringify(" + responseJson + "));"
                    )
                }
            }
        }
    }

    private fun toJsLiteral(value: String): String {
        // Empty or malformed input makes nextValue throw, and that falls back to quoting the raw
        // text.
        val parsed = try {
            JSONTokener(value).nextValue()
        } catch (e: JSONException) {
            null
        }
        // A JSON number or boolean is emitted bare, so "42" becomes 42. Everything else becomes a
        // quoted string: abc becomes "abc", and empty input becomes "".
        return when (parsed) {
            is Number, is Boolean -> parsed.toString()
            is String -> JSONObject.quote(parsed)
            else -> JSONObject.quote(value)
        }
    }

    /**
     * The mid-102 payload. permission is the raw ordinal and originId is the value read back with
     * optInt.
     */
    data class ACRReactJsPermissionResponse(
        var success: Boolean,
        val permission: Int,
        val originId: Int
    )
}
