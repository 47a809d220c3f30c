/*
 * Drives a webview that runs in its own fullscreen activity, talking to it only through the
 * default EventBus. create remembers the webview id and starts the activity with the request's
 * payload as intent extras. Most later requests become a FullscreenReqEvent that carries the id, a
 * request type and optional JSON. Replies come back as FullscreenWebviewEvent, are filtered by the
 * remembered id and are forwarded to the client callback. Layout and animation requests only log.
 * The controller registers on the bus when it is built and unregisters when a FINISH event arrives
 * for its webview.
 */
package com.bralanor.pgwebview.controller

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.os.bundleOf
import com.bralanor.pgwebview.WebviewManagerCallbacks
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
import com.bralanor.pgwebview.communication.external.eventbus.events.PositionWebivewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.ReloadWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.ScaleToFitWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.SetBackgroundColorWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.SetBackgroundResourceWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.SetJavaScriptInterfaceSchemaWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.StopLoadingWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.VisibilityWebviewPGEvent
import com.bralanor.pgwebview.communication.internal.eventbus.event.FullscreenReqEvent
import com.bralanor.pgwebview.communication.internal.eventbus.event.FullscreenWebviewEvent
import com.bralanor.pgwebview.enums.WebReqEventType
import com.bralanor.pgwebview.enums.WebviewEventType
import com.bralanor.pgwebview.ui.FullscreenWebviewActivity
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class FullscreenWebviewController(val mContext: Context, callbacks: WebviewManagerCallbacks?) :
    BaseWebviewController(callbacks) {
    val TAG = FullscreenWebviewController::class.java.name
    /**
     * Set by create. onWebviewEvent compares incoming event ids with this value, so replies from
     * other webviews are dropped.
     */
    var webviewId: String = ""

    /**
     * Registering in the constructor means onWebviewEvent can receive replies before create is
     * called; the registration lasts until a FINISH event arrives.
     */
    init {
        EventBus.getDefault().register(this)
    }

    /**
     * Move, scale, maximize, minimize, position, scale-to-fit and visibility requests have no
     * effect in this controller: they only write a log line.
     */
    override fun animatedMove(animatedMoveRequest: AnimatedMoveWebviewPGEvent) {
        Log.i(TAG, "animatedMove called on wrong controller")
    }

    override fun animatedScale(animatedScaleRequest: AnimatedScaleWebviewPGEvent) {
        Log.i(TAG, "animatedScale called on wrong controller")
    }

    override fun animatedScaleAndMove(animatedScaleAndMoveRequest: AnimatedScaleAndMoveWebviewPGEvent) {
        Log.i(TAG, "animatedScaleAndMove called on wrong controller")
    }

    /**
     * Posts the query and returns true at once, whatever the webview's history is. Any real answer
     * can reach the client only as a later event through onWebviewEvent.
     */
    override fun canGoBack(canGoBackRequest: CanGoBackWebviewPGEvent): Boolean {
        emitEvent(
            FullscreenReqEvent(
                canGoBackRequest.parsedPayload.id,
                WebReqEventType.CANGOBACK
            )
        )
        return true
    }

    override fun canGoForward(canGoForwardRequest: CanGoForwardWebviewPGEvent): Boolean {
        emitEvent(
            FullscreenReqEvent(
                canGoForwardRequest.parsedPayload.id,
                WebReqEventType.CANGOFORWARD
            )
        )
        return true
    }

    /**
     * metaData is wrapped in a JSONObject while the request is being built, so if that
     * construction throws, no close request is posted.
     */
    override fun close(closeRequest: CloseWebviewPGEvent) {
        emitEvent(
            FullscreenReqEvent(
                closeRequest.parsedPayload.id,
                WebReqEventType.CLOSE, JSONObject(closeRequest.parsedPayload.metaData)
            )
        )
    }

    /**
     * The id is stored before the activity starts, so replies carrying this id are accepted. The
     * activity reads these bundle keys by name. The response and config objects are turned into
     * JSON strings with Gson, so they travel as plain String extras.
     */
    override fun create(webviewCreateRequest: CreateWebviewPGEvent) {
        webviewId = webviewCreateRequest.parsedPayload.id
        var intent = Intent(mContext, FullscreenWebviewActivity::class.java).apply {
            putExtras(
                bundleOf(
                    "id" to webviewCreateRequest.parsedPayload.id,
                    "url" to webviewCreateRequest.parsedPayload.url,
                    "isBackGroundTransparent" to webviewCreateRequest.parsedPayload.isBackGroundTransparent,
                    "orientation" to webviewCreateRequest.parsedPayload.orientation,
                    "webviewResponse" to Gson().toJson(webviewCreateRequest.parsedPayload.customWebviewResponse),
                    "webviewConfig" to Gson().toJson(webviewCreateRequest.parsedPayload.webViewConfiguration),
                    "metadata" to webviewCreateRequest.parsedPayload.metaData
                )
            )
        }
        // Without this flag, startActivity from a Context that is not an Activity, such as the
        // application context, fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mContext.startActivity(intent)
    }

    /**
     * Posts on the default bus, where the fullscreen activity's side is expected to listen. With
     * EventBus's default thread mode, subscribers run on the caller's thread. An event posted
     * while no subscriber is registered is not delivered to anyone.
     */
    fun emitEvent(event: Any) {
        EventBus.getDefault().post(event)
    }

    /**
     * The JSON keys used in these requests ("script", "data", "url" and the others) form the
     * contract with whatever handles FullscreenReqEvent, so a key must be renamed on both sides
     * together.
     */
    override fun executeScript(executeScriptRequest: ExecuteScriptWebviewPGEvent) {
        emitEvent(
            FullscreenReqEvent(
                executeScriptRequest.parsedPayload.id,
                WebReqEventType.EXECUTESCRIPT, JSONObject().apply {
                    put("script", executeScriptRequest.parsedPayload.script)
                })
        )
    }

    override fun goBack(goBackRequest: GoBackWebviewPGEvent) {
        emitEvent(
            FullscreenReqEvent(goBackRequest.parsedPayload.id, WebReqEventType.GOBACK)
        )
    }

    override fun goForward(goForwardRequest: GoForwardWebviewPGEvent) {
        emitEvent(
            FullscreenReqEvent(goForwardRequest.parsedPayload.id, WebReqEventType.GOFORWARD)
        )
    }

    /**
     * In Android's org.json, put with a null value removes the key. A null field in the payload is
     * therefore absent from the JSON, not stored as null.
     */
    override fun loadData(loadDataRequest: LoadDataWebviewPGEvent) {
        emitEvent(
            FullscreenReqEvent(
                loadDataRequest.parsedPayload.id,
                WebReqEventType.LOADDATA, JSONObject().apply {
                    put("data", loadDataRequest.parsedPayload.data)
                    put("mimeType", loadDataRequest.parsedPayload.mimetype)
                    put("encoding", loadDataRequest.parsedPayload.encoding)
                    // The payload's url field is sent as the base URL for the data. It is not a
                    // page to load.
                    put("baseUrl", loadDataRequest.parsedPayload.url)
                }
            )
        )
    }

    override fun loadFile(loadFileRequest: LoadFileWebviewPGEvent) {
        emitEvent(
            FullscreenReqEvent(
                loadFileRequest.parsedPayload.id,
                WebReqEventType.LOADFILE, JSONObject().apply {
                    put("filePath", loadFileRequest.parsedPayload.filePath)
                }
            )
        )
    }

    override fun loadHtml(loadHtml: LoadHtmlWebviewPGEvent) {
        emitEvent(
            FullscreenReqEvent(
                loadHtml.parsedPayload.id, WebReqEventType.LOADHTML, JSONObject().apply {
                    put("html", loadHtml.parsedPayload.html)
                    put("baseUrl", loadHtml.parsedPayload.url)
                }
            )
        )
    }

    /**
     * Only the URL is sent. Loading happens wherever the request is received, and the outcome
     * arrives, if at all, as a later FullscreenWebviewEvent.
     */
    override fun loadUrl(loadUrlRequest: LoadUrlWebviewPGEvent) {
        emitEvent(
            FullscreenReqEvent(
                loadUrlRequest.parsedPayload.id,
                WebReqEventType.LOADURL, JSONObject().apply {
                    put("url", loadUrlRequest.parsedPayload.url)
                }
            )
        )
    }

    override fun maximize(id: String, requestId: String) {
        Log.i(TAG, "maximize called on wrong controller")
    }

    override fun minimize(id: String, requestId: String) {
        Log.i(TAG, "minimize called on wrong controller")
    }

    @Subscribe
    fun onWebviewEvent(event: FullscreenWebviewEvent) {
        if (event.id != webviewId) return
        if (event.eventType == WebviewEventType.FINISH) {
            // Unregistering comes before forwarding, so the FINISH event itself still reaches the
            // client. After this, requests can still be posted, but no further replies are
            // forwarded by this controller.
            EventBus.getDefault().unregister(this)
        }
        Log.d(TAG, "onWebviewEvent :: Fullscreen WebviewEvent received at Controller is :: $event")
        // Forwards the reply to the manager callback through the base class.
        updateToClientEvent(event.id, event.eventType, event.extraJson, event.isSuccess)
    }

    override fun reload(reloadRequest: ReloadWebviewPGEvent) {
        emitEvent(
            FullscreenReqEvent(reloadRequest.parsedPayload.id, WebReqEventType.RELOAD)
        )
    }

    /**
     * The colour is sent under the key "resId", the same key used by setBackgroundResource. The
     * receiver tells the two apart only by the request type.
     */
    override fun setBackgroundColor(setBackgroundColorRequest: SetBackgroundColorWebviewPGEvent) {
        emitEvent(
            FullscreenReqEvent(
                setBackgroundColorRequest.parsedPayload.id,
                WebReqEventType.SETBACKGROUNDCOLOR, JSONObject().apply {
                    put("resId", setBackgroundColorRequest.parsedPayload.resId)
                }
            )
        )
    }

    override fun setBackgroundResource(setBackgroundRequest: SetBackgroundResourceWebviewPGEvent) {
        emitEvent(
            FullscreenReqEvent(
                setBackgroundRequest.parsedPayload.id,
                WebReqEventType.SETBACKGROUNDRESOURCE, JSONObject().apply {
                    put("resId", setBackgroundRequest.parsedPayload.resId)
                }
            )
        )
    }

    /**
     * Not supported here. The request is logged at error level and nothing is posted.
     */
    override fun setJavaScriptInterfaceSchema(setJsSchemaRequest: SetJavaScriptInterfaceSchemaWebviewPGEvent) {
        Log.e(TAG, "setJavaScriptInterfaceSchema :: Called in Wrong Controller")
    }

    override fun setPosition(positionRequest: PositionWebivewPGEvent) {
        Log.i(TAG, "setPosition called on wrong controller")
    }

    override fun setScaleToFit(scaleToFitRequest: ScaleToFitWebviewPGEvent) {
        Log.i(TAG, "setScaleToFit called on wrong controller")
    }

    override fun setVisibility(visibilityRequest: VisibilityWebviewPGEvent) {
        Log.i(TAG, "setVisibility called on wrong controller")
    }

    /**
     * Like goBack, goForward and reload, this sends only the id and the request type, with no
     * JSON.
     */
    override fun stopLoading(stopLoadingRequest: StopLoadingWebviewPGEvent) {
        emitEvent(
            FullscreenReqEvent(stopLoadingRequest.parsedPayload.id, WebReqEventType.STOPLOADING)
        )
    }
}
