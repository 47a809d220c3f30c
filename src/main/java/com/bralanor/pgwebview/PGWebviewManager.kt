/*
 * Routes webview requests arriving as PG events to per-id controllers, and routes controller
 * events back out as responses. createWebview builds a controller through
 * WebviewControllerFactory, passing this manager as its WebviewManagerCallbacks. It then records
 * the controller and the parsed response callback under the request's id. Every other request
 * finds its controller by id through getWebViewController and delegates to it. Controllers report
 * back through onWebviewEvent, which turns each event into a PGEvent for mCommunicationInterface.
 * A CLOSED or FINISH event drops both map entries, so later requests for that id are skipped with
 * no reply.
 */
package com.bralanor.pgwebview

import android.content.Context
import android.util.Log

import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.communication.CommunicationInterface
import com.bralanor.pgwebview.communication.external.eventbus.events.AnimatedMoveWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.AnimatedScaleAndMoveWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.AnimatedScaleWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.CanGoBackWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.CanGoForwardWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.CloseWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.CreateWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.ExecuteScriptWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.GoBackWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.GoForwardWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.LoadDataWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.LoadFileWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.LoadHtmlWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.LoadUrlWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.MaximizeWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.MinimizeWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.PositionWebivewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.ReloadWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.ScaleToFitWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.SetBackgroundColorWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.SetBackgroundResourceWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.SetJavaScriptInterfaceSchemaWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.StopLoadingWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.VisibilityWebviewPGEvent
import com.bralanor.pgwebview.controller.WebviewController
import com.bralanor.pgwebview.enums.WebviewEventType
import com.bralanor.pgwebview.util.WebviewUtil

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONObject

class PGWebviewManager(val ctx: Context, val mCommunicationInterface: CommunicationInterface) : WebviewManagerCallbacks {

    val TAG = "PGWebviewManager"

    /**
     * An entry is added only after the factory and the controller's create() both succeed. The
     * entry is removed on CLOSED or FINISH.
     */
    val webviewControllerMap = hashMapOf<String, WebviewController>()

    /**
     * Maps a webview id to the callback parsed from responseCallBack. The entry is dropped on
     * CLOSED or FINISH, together with the controller entry.
     */
    val webviewCallbacksMap = hashMapOf<String, EventInfo>()

    /**
     * Builds the reply for one webview event and hands it to mCommunicationInterface.
     * originalCallbackInfo serves both as the event being answered and as the source of the name
     * and type for the new EventInfo.
     */
    internal fun sendResponseToEventHandler(eventType: WebviewEventType, webViewId: String, extraJson: JSONObject?, originalCallbackInfo: EventInfo) {

        Log.e(TAG, "sendResponseToEventHandler :: Event Received at PgWebviewManager :: \nEventType :: $eventType \nOriginalPayload :: ${Gson().toJson(originalCallbackInfo)}")

        // Only an explicit isSuccess of false counts as failure. A null extraJson, or one without the
        // key, takes the success path.
        if (extraJson != null && extraJson.has("isSuccess") && !extraJson.optBoolean("isSuccess")) {
            // optString gives an empty string when errorMsg is absent, so {"isSuccess":false}
            // yields an error reply with an empty message.
            val errorMessage = extraJson.optString("errorMsg")
            // The error event is sent as built, without the convertToResponse() call that the
            // success path applies.
            mCommunicationInterface.onReceive(PGEvent(originalCallbackInfo, WebviewUtil.generateErrorResponseBody(errorMessage), EventInfo(originalCallbackInfo.name, originalCallbackInfo.type)))
        }
        else {
            // Example: a null extraJson and {"isSuccess":true} both land here, and
            // generateSuccessResponseBody receives the event type, the raw extraJson and the id.
            val callbackEvent = WebviewUtil.generateSuccessResponseBody(eventType, extraJson, webViewId)
            mCommunicationInterface.onReceive(PGEvent(originalCallbackInfo, callbackEvent, EventInfo(originalCallbackInfo.name, originalCallbackInfo.type)).convertToResponse())
        }
    }

    /**
     * Controllers call this because the factory hands them this manager. Forwarding happens before
     * cleanup, so a final CLOSED or FINISH event still reaches its callback before the entries go.
     */
    override fun onWebviewEvent(id: String, eventType: WebviewEventType, extraJson: JSONObject?) {
        Log.e(TAG, "onWebviewEvent :: Original Callback Event for RequestId Exists :: ${webviewCallbacksMap.containsKey(id)}")

        // Events for an id with no stored callback are dropped. That includes any event raised
        // while createWebview is still inside create(), before the callback is stored.
        webviewCallbacksMap[id]?.let { originalCallbackInfo->
            sendResponseToEventHandler(eventType, id, extraJson, originalCallbackInfo)
        }

        if(eventType == WebviewEventType.CLOSED || eventType == WebviewEventType.FINISH) {
            webviewCallbacksMap.remove(id)
            webviewControllerMap.remove(id)
        }
    }

    /**
     * Either registers a new webview under parsedPayload.id or, on any exception, reports a
     * LOADERROR to request.callbackData. When callbackData is null, the failure is only logged.
     */
    fun createWebview(request: CreateWebviewPGEvent) {
        try {

            // Throws for an unhandled type, or for a non-Activity context with WINDOW or
            // MIN_MAX_POPUP. The catch below turns that into a reply.
            val webviewController = WebviewControllerFactory.create(request.parsedPayload.webviewType, ctx, request.parsedPayload.metaData.toString(), this)

            webviewController.create(request)

            // Parsing runs after create() has returned, so a malformed responseCallBack still ends
            // in the catch block, and neither map gets an entry for this id.
            webviewCallbacksMap[request.parsedPayload.id] = Gson().fromJson(request.parsedPayload.responseCallBack, object : TypeToken<EventInfo>() {}.type)
            // A repeated id overwrites both entries in place.
            webviewControllerMap[request.parsedPayload.id] = webviewController

        } catch (e: Exception) {
            Log.e(TAG, "createWebview :: Exception is :: ${e.message}")
            request.callbackData?.let {
                // This JSONObject has no isSuccess key, so sendResponseToEventHandler takes its
                // success branch. The failure shows only in the LOADERROR type and the errorMsg
                // carried inside extraJson.
                sendResponseToEventHandler(WebviewEventType.LOADERROR, request.parsedPayload.id, JSONObject().apply {
                    put("errorMsg", e.message.toString())
                }, it)
            }
        }
    }

    /**
     * Each delegating method below looks up its controller by id. When none exists,
     * getWebViewController has already reported the miss, and ?. skips the call.
     */
    fun loadUrl(loadUrlReq: LoadUrlWebviewPGEvent) {

        getWebViewController(loadUrlReq.parsedPayload.id)?.loadUrl(loadUrlReq)
    }

    fun loadHtml(loadHtmlReq: LoadHtmlWebviewPGEvent) {

        getWebViewController(loadHtmlReq.parsedPayload.id)?.loadHtml(loadHtmlReq)
    }

    fun loadFile(loadFileReq: LoadFileWebviewPGEvent) {

        getWebViewController(loadFileReq.parsedPayload.id)?.loadFile(loadFileReq)
    }

    fun loadData(loadDataNativeReq: LoadDataWebviewPGEvent) {

        getWebViewController(loadDataNativeReq.parsedPayload.id)?.loadData(loadDataNativeReq)
    }

    fun goBack(goBackNativeReq: GoBackWebviewPGEvent) {

        getWebViewController(goBackNativeReq.parsedPayload.id)?.goBack(goBackNativeReq)
    }

    fun goForward(goForwardNativeReq: GoForwardWebviewPGEvent) {

        getWebViewController(goForwardNativeReq.parsedPayload.id)?.goForward(goForwardNativeReq)
    }

    /**
     * Returns the controller's answer directly. With no controller, ?. yields null, !! throws, and
     * the catch returns false. The lookup also sends a LOADERROR to any stored callback.
     */
    fun syncCanGoBack(canGoBackNativeReq: CanGoBackWebviewPGEvent): Boolean {

        return try {
            getWebViewController(canGoBackNativeReq.parsedPayload.id)?.canGoBack(canGoBackNativeReq)!!
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Unlike syncCanGoBack, this discards the value returned by canGoBack.
     */
    fun canGoBack(canGoBackNativeReq: CanGoBackWebviewPGEvent) {

        getWebViewController(canGoBackNativeReq.parsedPayload.id)?.canGoBack(canGoBackNativeReq)
    }

    fun canGoForward(canGoForwardNativeReq: CanGoForwardWebviewPGEvent) {

        getWebViewController(canGoForwardNativeReq.parsedPayload.id)?.canGoForward(canGoForwardNativeReq)
    }

    fun maximize(maximizeNativeReq: MaximizeWebviewPGEvent) {

        // maximize and minimize receive only the id, not the whole request.
        getWebViewController(maximizeNativeReq.parsedPayload.id)?.maximize(maximizeNativeReq.parsedPayload.id)
    }

    fun minimize(minimizeNativeReq: MinimizeWebviewPGEvent) {

        getWebViewController(minimizeNativeReq.parsedPayload.id)?.minimize(minimizeNativeReq.parsedPayload.id)
    }

    fun reload(reloadNativeReq: ReloadWebviewPGEvent) {

        getWebViewController(reloadNativeReq.parsedPayload.id)?.reload(reloadNativeReq)
    }

    fun executeScript(executeScriptNativeReq: ExecuteScriptWebviewPGEvent) {

        getWebViewController(executeScriptNativeReq.parsedPayload.id)?.executeScript(executeScriptNativeReq)
    }

    fun stopLoading(stopLoadingNativeReq: StopLoadingWebviewPGEvent) {

        getWebViewController(stopLoadingNativeReq.parsedPayload.id)?.stopLoading(stopLoadingNativeReq)
    }

    fun closeWebview(closeWebviewReq: CloseWebviewPGEvent) {

        // Nothing is removed here. Map entries are dropped only when the controller reports CLOSED
        // or FINISH to onWebviewEvent.
        getWebViewController(closeWebviewReq.parsedPayload.id)?.close(closeWebviewReq)
    }

    fun setVisibility(visibilityNativeReq: VisibilityWebviewPGEvent) {

        getWebViewController(visibilityNativeReq.parsedPayload.id)?.setVisibility(visibilityNativeReq)
    }

    fun setBackgroundColor(backgroundColorNativeReq: SetBackgroundColorWebviewPGEvent) {

        getWebViewController(backgroundColorNativeReq.parsedPayload.id)?.setBackgroundColor(backgroundColorNativeReq)
    }

    fun setBackgroundResource(backgroundResourceNativeReq: SetBackgroundResourceWebviewPGEvent) {

        getWebViewController(backgroundResourceNativeReq.parsedPayload.id)?.setBackgroundResource(backgroundResourceNativeReq)
    }

    fun setScaleToFit(scaleToFitReq: ScaleToFitWebviewPGEvent) {
        getWebViewController(scaleToFitReq.parsedPayload.id)?.setScaleToFit(scaleToFitReq)
    }

    fun setPosition(positionNativeReq: PositionWebivewPGEvent) {

        getWebViewController(positionNativeReq.parsedPayload.id)?.setPosition(positionNativeReq)
    }

    fun animatedScale(animatedScaleNativeReq: AnimatedScaleWebviewPGEvent) {

        getWebViewController(animatedScaleNativeReq.parsedPayload.id)?.animatedScale(animatedScaleNativeReq)
    }

    fun animatedMove(animatedMoveNativeReq: AnimatedMoveWebviewPGEvent) {

        getWebViewController(animatedMoveNativeReq.parsedPayload.id)?.animatedMove(animatedMoveNativeReq)
    }

    fun animatedScaleAndMove(animatedScaleAndMoveNativeReq: AnimatedScaleAndMoveWebviewPGEvent) {

        getWebViewController(animatedScaleAndMoveNativeReq.parsedPayload.id)?.animatedScaleAndMove(animatedScaleAndMoveNativeReq)
    }

    fun setJavaScriptInterfaceSchema(javaScriptInterfaceSchema: SetJavaScriptInterfaceSchemaWebviewPGEvent) {

        getWebViewController(javaScriptInterfaceSchema.parsedPayload.id)?.setJavaScriptInterfaceSchema(javaScriptInterfaceSchema)
    }

    // Reports a load error to the stored callback when no controller exists for the id
    fun getWebViewController(webViewId: String): WebviewController? {
        // After CLOSED or FINISH both maps were cleared together, so a request for that id finds
        // no callback either and gets no reply.
        return if (webviewControllerMap[webViewId] == null) {
            webviewCallbacksMap[webViewId]?.let {
                // As in createWebview, the missing isSuccess key sends this through the success
                // branch with type LOADERROR.
                sendResponseToEventHandler(WebviewEventType.LOADERROR, webViewId, JSONObject().apply {
                    put("errorMsg", "PGWebview Exception - Not able to find the webview corresponding to the webViewId.")
                }, it)
            }
            null
        } else {
            webviewControllerMap[webViewId]
        }
    }
}
