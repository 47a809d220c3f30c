/*
 * Drives one webview hosted in an overlay dialog fragment by turning client requests into
 * MinMaxWindowReqEvent posts on the default EventBus, and passes that window's results back to the
 * client. create stores the window id and shows the fragment with its settings packed into
 * arguments. Most other requests post an event carrying that id, a WebReqEventType and, where
 * needed, a JSON payload. The two subscribers drop events for other ids and forward the rest
 * through updateToClientEvent. Position, scale, animation, visibility, background-colour and
 * JS-schema requests only log and post nothing.
 */
package com.bralanor.pgwebview.controller

import android.app.Activity
import android.os.Bundle
import android.util.Log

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
import com.bralanor.pgwebview.communication.internal.eventbus.event.JsInterfaceInternalEvent
import com.bralanor.pgwebview.communication.internal.eventbus.event.MinMaxWebviewEvent
import com.bralanor.pgwebview.communication.internal.eventbus.event.MinMaxWindowReqEvent
import com.bralanor.pgwebview.enums.WebReqEventType
import com.bralanor.pgwebview.enums.WebviewEventType
import com.bralanor.pgwebview.ui.OverlayMinMaxFragment

import org.json.JSONObject

import com.google.gson.Gson

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The activity supplies the UI thread and the fragment manager for create; managerCallbacks goes
 * to the base class, which handles updateToClientEvent.
 */
class MinMaxWindowWebviewController(val activity: Activity, managerCallbacks: WebviewManagerCallbacks) :
    BaseWebviewController(managerCallbacks) {

    /**
     * The fully qualified class name, used as the tag on every log line in this class.
     */
    val TAG: String = MinMaxWindowWebviewController::class.java.name

    /**
     * Set by create. Only events of this webview are forwarded, as each window has its own
     * controller on the shared bus.
     */
    var webviewId: String = ""

    init {
        // Registering here lets the @Subscribe methods below receive events from construction
        // onward. Without it, no webview result or JS callback reaches the client. The
        // registration ends with the FINISH that the window's fragment posts when it is destroyed.
        EventBus.getDefault().register(this)
    }

    /**
     * webviewId is set before the fragment is shown, so the filters in both subscribers match this
     * window's events as soon as it starts emitting them.
     */
    override fun create(webviewCreateRequest: CreateWebviewPGEvent) {
        webviewId = webviewCreateRequest.parsedPayload.id
        val overlayFragment = OverlayMinMaxFragment()

        // Every setting travels as a fragment argument under a string key, so the new window has
        // no reference back to this controller.
        var bundle: Bundle = Bundle()
        bundle.putString("webviewid", webviewCreateRequest.parsedPayload.id)
        bundle.putString(
            "currentURL",
            webviewCreateRequest.parsedPayload.url
        )
        bundle.putBoolean("show_close", true)
        bundle.putBoolean("show_minimize", true)
        // A Bundle cannot hold the configuration object directly, so Gson turns it into a JSON
        // string for the fragment to read.
        bundle.putString(
            "custom_web_view_config",
            Gson().toJson(webviewCreateRequest.parsedPayload.webViewConfiguration)
        )
        bundle.putString("metadata", webviewCreateRequest.parsedPayload.metaData)
        overlayFragment.setArguments(bundle)
        // A non-cancelable dialog fragment is not dismissed by back press or an outside touch, so
        // closing goes through a close request or the window's own controls.
        overlayFragment.setCancelable(false)
        // Fragment transactions must run on the main thread, and create may be called from another
        // thread, for example a bus delivery thread.
        activity.runOnUiThread {
            overlayFragment.show(activity.fragmentManager.beginTransaction(), "OverlayMinMaxFragment")
        }
    }

    /**
     * Fire-and-forget: the request reaches any subscriber to MinMaxWindowReqEvent on the default
     * bus, and nothing is returned or awaited here.
     */
    fun emitEvent(webviewMinMaxWindowReqEvent: MinMaxWindowReqEvent) {
        EventBus.getDefault().post(webviewMinMaxWindowReqEvent)
    }

    /**
     * With EventBus's default thread mode, this runs on whichever thread posted the event. Events
     * whose id differs, for example "b" when webviewId is "a", are ignored. On FINISH the
     * controller unregisters first but still forwards that same FINISH to the client, so it is the
     * last event delivered.
     */
    @Subscribe
    fun onWebviewEvent(event: MinMaxWebviewEvent) {
        if (event.id != webviewId) return
        if (event.eventType == WebviewEventType.FINISH) {
            EventBus.getDefault().unregister(this)
        }
        Log.d(TAG, "MinMAx WebviewEvent " + event)
        updateToClientEvent(event.id, event.eventType, event.extraJson)
    }

    /**
     * A JavaScript callback is reported as a JSCALLBACK event whose extra JSON holds the callback
     * name and its payload, for example {"callBackName":"onDone","data":...}.
     */
    @Subscribe
    fun onJsInterfaceEventReceived(event: JsInterfaceInternalEvent) {
        if (event.webviewId != webviewId) return
        Log.d(TAG, "JsInterface Internal Event " + event)
        updateToClientEvent(event.webviewId, WebviewEventType.JSCALLBACK, JSONObject().apply {
            put("callBackName", event.jsCallBackName)
            put("data", event.payload)
        })
    }

    /**
     * Closing only posts the request. The bus registration stays until FINISH arrives in
     * onWebviewEvent.
     */
    override fun close(closeRequest: CloseWebviewPGEvent) {
        emitEvent(
            MinMaxWindowReqEvent(
                closeRequest.parsedPayload.id,
                WebReqEventType.CLOSE
            )
        )
    }

    /**
     * The id passed in is sent as it is; requestId is not placed in the posted event.
     */
    override fun minimize(id: String, requestId: String) {
        emitEvent(MinMaxWindowReqEvent(id, WebReqEventType.MINIMIZE))
    }

    override fun maximize(id: String, requestId: String) {
        emitEvent(MinMaxWindowReqEvent(id, WebReqEventType.MAXIMIZE))
    }

    /**
     * The request's url field is sent under the key baseUrl, next to the raw data, its MIME type
     * and its encoding.
     */
    override fun loadData(loadDataRequest: LoadDataWebviewPGEvent) {
        val jsonObj = JSONObject()
        jsonObj.put("data", loadDataRequest.parsedPayload.data)
        jsonObj.put("mimeType", loadDataRequest.parsedPayload.mimetype)
        jsonObj.put("encoding", loadDataRequest.parsedPayload.encoding)
        jsonObj.put("baseUrl", loadDataRequest.parsedPayload.url)

        emitEvent(
            MinMaxWindowReqEvent(
                loadDataRequest.parsedPayload.id,
                WebReqEventType.LOADDATA,
                jsonObj
            )
        )
    }

    override fun goBack(goBackRequest: GoBackWebviewPGEvent) {
        emitEvent(MinMaxWindowReqEvent(goBackRequest.parsedPayload.id, WebReqEventType.GOBACK))
    }

    override fun goForward(goForwardRequest: GoForwardWebviewPGEvent) {
        emitEvent(
            MinMaxWindowReqEvent(
                goForwardRequest.parsedPayload.id,
                WebReqEventType.GOFORWARD
            )
        )
    }

    /**
     * As in loadData, the url field is sent as baseUrl so relative links in the HTML have a base.
     */
    override fun loadHtml(loadHtml: LoadHtmlWebviewPGEvent) {
        val jsonObj = JSONObject()
        jsonObj.put("html", loadHtml.parsedPayload.html)
        jsonObj.put("baseUrl", loadHtml.parsedPayload.url)

        emitEvent(
            MinMaxWindowReqEvent(
                loadHtml.parsedPayload.id,
                WebReqEventType.LOADHTML,
                jsonObj
            )
        )
    }

    /**
     * Only the file path is passed on; nothing here checks that the path exists or can be read.
     */
    override fun loadFile(loadFileRequest: LoadFileWebviewPGEvent) {
        val jsonObj = JSONObject()
        jsonObj.put("filePath", loadFileRequest.parsedPayload.filePath)

        emitEvent(
            MinMaxWindowReqEvent(
                loadFileRequest.parsedPayload.id,
                WebReqEventType.LOADFILE,
                jsonObj
            )
        )
    }

    /**
     * Returns true on every call, whatever the webview's history is. The query itself is only
     * posted as CANGOFORWARD.
     */
    override fun canGoForward(canGoForwardRequest: CanGoForwardWebviewPGEvent): Boolean {
        emitEvent(
            MinMaxWindowReqEvent(
                canGoForwardRequest.parsedPayload.id,
                WebReqEventType.CANGOFORWARD
            )
        )
        return true
    }

    /**
     * Same as canGoForward: the result is always true, and a CANGOBACK request is posted.
     */
    override fun canGoBack(canGoBackRequest: CanGoBackWebviewPGEvent): Boolean {
        emitEvent(MinMaxWindowReqEvent(canGoBackRequest.parsedPayload.id, WebReqEventType.CANGOBACK))
        return true
    }

    /**
     * The URL goes into the event's JSON payload under the key url.
     */
    override fun loadUrl(loadUrlRequest: LoadUrlWebviewPGEvent) {
        var jsonObj = JSONObject()
        jsonObj.put("url", loadUrlRequest.parsedPayload.url)

        emitEvent(
            MinMaxWindowReqEvent(
                loadUrlRequest.parsedPayload.id,
                WebReqEventType.LOADURL,
                jsonObj
            )
        )
    }

    override fun reload(reloadRequest: ReloadWebviewPGEvent) {
        emitEvent(MinMaxWindowReqEvent(reloadRequest.parsedPayload.id, WebReqEventType.RELOAD))
    }

    override fun stopLoading(stopLoadingRequest: StopLoadingWebviewPGEvent) {
        emitEvent(
            MinMaxWindowReqEvent(
                stopLoadingRequest.parsedPayload.id,
                WebReqEventType.STOPLOADING
            )
        )
    }

    /**
     * Ignored in this controller: the call is logged as an error and no event is posted.
     */
    override fun setJavaScriptInterfaceSchema(setJsSchemaRequest: SetJavaScriptInterfaceSchemaWebviewPGEvent) {
        Log.e(TAG, "setJavaScriptInterfaceSchema :: Called in Wrong Controller")
    }

    /**
     * The resource id is passed on in the JSON payload as resId.
     */
    override fun setBackgroundResource(setBackgroundRequest: SetBackgroundResourceWebviewPGEvent) {
        emitEvent(
            MinMaxWindowReqEvent(setBackgroundRequest.parsedPayload.id,
                WebReqEventType.SETBACKGROUNDRESOURCE,
                JSONObject().apply { put("resId", setBackgroundRequest.parsedPayload.resId) }
            )
        )
    }

    /**
     * The script text is posted under the key script. Any result would come back as an event
     * through the subscribers above.
     */
    override fun executeScript(executeScriptRequest: ExecuteScriptWebviewPGEvent) {
        emitEvent(
            MinMaxWindowReqEvent(
                executeScriptRequest.parsedPayload.id,
                WebReqEventType.EXECUTESCRIPT,
                JSONObject().apply { put("script", executeScriptRequest.parsedPayload.script) }
            )
        )
    }

    /**
     * This and the layout and animation calls below only log. The window's placement is not
     * changed through this controller.
     */
    override fun setVisibility(visibilityRequest: VisibilityWebviewPGEvent) {
        Log.i(TAG, "setVisibility called on wrong controller")
    }

    /**
     * Logged as an error, unlike the info-level logs of the neighbouring unsupported calls.
     */
    override fun setBackgroundColor(setBackgroundColorRequest: SetBackgroundColorWebviewPGEvent) {
        Log.e(TAG, "setBackgroundColor :: Called on wrong Controller....")
    }

    override fun setPosition(positionRequest: PositionWebivewPGEvent) {
        Log.i(TAG, "setPosition called on wrong controller")
    }

    override fun setScaleToFit(scaleToFitRequest: ScaleToFitWebviewPGEvent) {
        Log.i(TAG, "setScaleToFit called on wrong controller")
    }

    override fun animatedScale(animatedScaleRequest: AnimatedScaleWebviewPGEvent) {
        Log.i(TAG, "animatedScale called on wrong controller")
    }

    override fun animatedMove(animatedMoveRequest: AnimatedMoveWebviewPGEvent) {
        Log.i(TAG, "animatedMove called on wrong controller")
    }

    override fun animatedScaleAndMove(animatedScaleAndMoveRequest: AnimatedScaleAndMoveWebviewPGEvent) {
        Log.i(TAG, "animatedScaleAndMove called on wrong controller")
    }
}
