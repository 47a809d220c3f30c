/*
 * Serves the webview's FETCH_CONTACTS action. The request goes out as a PGEvent through the
 * webview's event interface, and the native reply comes back through handleResponseFromNative. The
 * reply's metadata carries the callback id and source set on the way out. The contact list is
 * stored in the runtime var "contacts", then read back and handed to the page's JavaScript
 * callback.
 */
package com.bralanor.coregame.common.utility.webview.handler

import android.util.Log

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.communication.nativecomm.unity.webview.WebviewOperation
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.dynamicrc.unitymodule.webview.base.BaseWebviewHandler
import com.bralanor.dynamicrc.unitymodule.webview.base.BaseWebviewUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent

import org.json.JSONObject

class WebviewContactHandler(private val webviewId: String) : BaseWebviewHandler {
    private val TAG = "WebviewContactHandler"
    /**
     * Both lookups run once, when the handler is built. If webviewId is not yet in the map, the
     * field stays null and the ?. calls below do nothing.
     */
    private val eventCommInterface: ComplexLayerCommInterface? = BaseWebviewUtility.utilityWebviewIdMap[webviewId]?.eventCommInterface
    private val webViewOperationHandler: WebviewOperation? = BaseWebviewUtility.utilityWebviewIdMap[webviewId]?.webViewOperationHandler

    override fun canHandleAction(action: String): Boolean {
        return action == "FETCH_CONTACTS"
    }

    override fun processAction(action: String, payload: String) {
        if(action == "FETCH_CONTACTS"){
            // The payload must be a plain integer string, or toInt throws NumberFormatException.
            // That number is echoed back so the page can match its callback.
            fetchContacts(payload.toInt())
        }
    }

    private fun fetchContacts(callbackId: Int) {
        eventCommInterface?.onRouterResponse(
            PGEvent(
                EventInfo(
                    "fetchcontact",
                    "contact"
                ), "", EventInfo(
                    "UNITY_WEBVIEW_FULLSCREEN_CONTACT_RESPONSE",
                    "unity_native_callback",
                    JSONObject().apply {
                        // These three fields come back in the reply's metadata, and
                        // handleResponseFromNative reads them to recognise and route the reply.
                        put("webViewId", webviewId)
                        put("callbackId", callbackId)
                        put("source", "js_fetchContacts")
                    }.toString()
                )
            )
        )
    }

    /**
     * No message ids are claimed here, so handleMidProcessing only logs.
     */
    override fun canHandleMid(mid: Int): Boolean {
        return false
    }

    override fun handleMidProcessing(mid: Int, data: String) {
        Log.e(TAG, "handleMidProcessing :: Mid is :: $mid")
    }

    fun handleResponseFromNative(pgEvent: PGEvent) {
        Logger.e(TAG, "handleResponseFromNative :: Got Response from Native :: PgEvent is $pgEvent")
        if (pgEvent.eventData.name == "UNITY_WEBVIEW_FULLSCREEN_CONTACT_RESPONSE") {
            val source = pgEvent.eventData.metaData?.run {
                JSONObject(this).optString("source")
            }
            // Replies with the same event name but another source are ignored.
            if (source == "js_fetchContacts") {
                val callbackId = pgEvent.eventData.metaData?.run {
                    JSONObject(this).optInt("callbackId")
                }
                if (RouterUtility.checkPgEventResponse(pgEvent.payloadInfo)) {
                    val contacts = JSONObject(pgEvent.payloadInfo).optString("result")
                    KrakenApplication.updateRuntimeVar("contacts", contacts)
                } else {
                    // On a failed response the page still gets its callback, with an empty array
                    // instead of stale contacts.
                    KrakenApplication.updateRuntimeVar("contacts", "[]")
                }

                // The stored string is embedded as a JS string literal, parsed and re-stringified
                // in the page, so the callback receives JSON text, with null as the error
                // argument.
                webViewOperationHandler?.loadUrlIntoWebview("javascript:WebviewNativeUtils.androidCallback(" +
                        "$callbackId, null, JSON.stringify(JSON.parse(${toJsStringLiteral(RunTimeVarsUtility.getStringRunTimeVar(
                            "contacts",
                            "[]"
                         ))})));")
            }
        }
    }

    /**
     * JSON-quotes the value and also escapes %, U+2028 and U+2029 so the text survives inside a
     * javascript: URL. For example, a"b becomes "a\"b", and null becomes "[]".
     */
    private fun toJsStringLiteral(value: String?): String {
        return JSONObject.quote(value ?: "[]")
            .replace("%", "\\u0025")
            .replace("\u2028", "\\u2028")
            .replace("\u2029", "\\u2029")
    }
}
