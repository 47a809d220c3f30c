/*
 * Bridges webview commands to a webview shown in its own OverlayWebviewActivity, using the default
 * greenrobot EventBus in both directions. create launches the activity with its settings packed
 * into intent extras and remembers the id. Most other commands become an OverlayReqEvent carrying
 * the request's id, a WebReqEventType and, where needed, a JSONObject of arguments, which is then
 * posted on the bus. Replies arrive as OverlayWebviewEvent in onWebviewEvent, which keeps only
 * those for the remembered id and passes them to updateToClientEvent. Layout, animation,
 * visibility and a few other commands only write a log line.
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
import com.bralanor.pgwebview.communication.internal.eventbus.event.OverlayReqEvent
import com.bralanor.pgwebview.communication.internal.eventbus.event.OverlayWebviewEvent
import com.bralanor.pgwebview.enums.WebReqEventType
import com.bralanor.pgwebview.enums.WebviewEventType
import com.bralanor.pgwebview.ui.OverlayWebviewActivity

import com.google.gson.Gson

import org.json.JSONException
import org.json.JSONObject

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

 /**
  * Registers itself on the bus at construction and stays registered until a FINISH event for its
  * id arrives, so until then the bus keeps a strong reference to the instance.
  */
 class PopupWebviewController(
    val mContext: Context,
    managerCallbacks: WebviewManagerCallbacks
) : BaseWebviewController(managerCallbacks) {

    /**
     * Id of the webview launched by the latest create call, and the only id whose replies
     * onWebviewEvent forwards. A second create replaces it, after which replies for the first
     * webview are dropped.
     */
    var webviewId: String = ""
    val TAG = "PopupWebviewController"

    /**
     * Registration happens in the constructor, before create runs, so replies posted early are
     * delivered and filtered against whatever webviewId holds at that moment.
     */
    init {
        EventBus.getDefault().register(this)
    }
    /**
     * post runs on the caller's thread; the thread each subscriber handles the event on depends on
     * the thread mode that subscriber declares.
     */
    fun emitEvent(event: OverlayReqEvent) {
        EventBus.getDefault().post(event)
    }

    /**
     * Bundle extras take only simple values, so the two configuration objects are serialised to
     * JSON strings with Gson and stored under webviewResponse and webviewConfig.
     */
    override fun create(webviewCreateRequest: CreateWebviewPGEvent) {
        webviewId = webviewCreateRequest.parsedPayload.id
        val i = Intent(mContext, OverlayWebviewActivity::class.java).apply {
            putExtras(
                bundleOf(
                    "id" to webviewCreateRequest.parsedPayload.id,
                    "url" to webviewCreateRequest.parsedPayload.url,
                    "isBackGroundTransparent" to webviewCreateRequest.parsedPayload.isBackGroundTransparent,
                    "orientation" to webviewCreateRequest.parsedPayload.orientation,
                    "width" to webviewCreateRequest.parsedPayload.width,
                    "height" to webviewCreateRequest.parsedPayload.height,
                    "webviewResponse" to Gson().toJson(webviewCreateRequest.parsedPayload.customWebviewResponse),
                    "webviewConfig" to Gson().toJson(webviewCreateRequest.parsedPayload.webViewConfiguration),
                    "metaData" to webviewCreateRequest.parsedPayload.metaData
                )
            )
            // Android requires NEW_TASK when startActivity is called from a Context that is not an
            // Activity, such as the application context; NO_ANIMATION suppresses the window
            // transition.
            this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)

        }
        mContext.startActivity(i)
    }

    /**
     * The answer is not computed here: a CANGOBACK request for the payload id is posted and true
     * is returned as soon as post returns.
     */
    override fun canGoBack(canGoBackRequest : CanGoBackWebviewPGEvent):Boolean {
        emitEvent(OverlayReqEvent(canGoBackRequest.parsedPayload.id, WebReqEventType.CANGOBACK))
        return true
    }

    override fun canGoForward(canGoForwardRequest: CanGoForwardWebviewPGEvent):Boolean {
        emitEvent(OverlayReqEvent(canGoForwardRequest.parsedPayload.id, WebReqEventType.CANGOFORWARD))
        return true
    }

    /**
     * Like every posting method here, this addresses the id from the request payload rather than
     * webviewId, so the request goes to that id even if it differs from the one replies are
     * filtered on.
     */
    override fun close(closeRequest: CloseWebviewPGEvent) {
        emitEvent(OverlayReqEvent(closeRequest.parsedPayload.id, WebReqEventType.CLOSE))
    }

    @Throws(JSONException::class)
    override fun executeScript(executeScriptRequest: ExecuteScriptWebviewPGEvent) {
        val json = JSONObject().apply {
            put("script", executeScriptRequest.parsedPayload.script)
        }
        emitEvent(
            OverlayReqEvent(
                executeScriptRequest.parsedPayload.id,
                WebReqEventType.EXECUTESCRIPT,
                json
            )
        )
    }

    override fun goBack(goBackRequest: GoBackWebviewPGEvent) {
        emitEvent(OverlayReqEvent(goBackRequest.parsedPayload.id, WebReqEventType.GOBACK))
    }

    override fun goForward(goForwardRequest: GoForwardWebviewPGEvent) {
        emitEvent(OverlayReqEvent(goForwardRequest.parsedPayload.id, WebReqEventType.GOFORWARD))
    }
    @Throws(JSONException::class)
    override fun loadData(loadDataRequest: LoadDataWebviewPGEvent) {
        // The payload's url field is sent under the key baseUrl and mimetype under mimeType. A
        // LOADDATA handler must read exactly these key names, so renaming one here needs the same
        // change there.
        val json = JSONObject().apply {
            put("data", loadDataRequest.parsedPayload.data)
            put("mimeType", loadDataRequest.parsedPayload.mimetype)
            put("encoding", loadDataRequest.parsedPayload.encoding)
            put("baseUrl", loadDataRequest.parsedPayload.url)
        }
        emitEvent(OverlayReqEvent(loadDataRequest.parsedPayload.id, WebReqEventType.LOADDATA, json))
    }

    @Throws(JSONException::class)
    override fun loadFile(loadFileRequest: LoadFileWebviewPGEvent) {
        val json = JSONObject().apply {
            put("filePath", loadFileRequest.parsedPayload.filePath)
        }
        emitEvent(OverlayReqEvent(loadFileRequest.parsedPayload.id, WebReqEventType.LOADFILE, json))
    }

    @Throws(JSONException::class)
    override fun loadHtml(loadHtml: LoadHtmlWebviewPGEvent) {
        // As in loadData, the payload url travels as baseUrl.
        val json = JSONObject().apply {
            put("html", loadHtml.parsedPayload.html)
            put("baseUrl", loadHtml.parsedPayload.url)
        }
        emitEvent(OverlayReqEvent(loadHtml.parsedPayload.id, WebReqEventType.LOADHTML, json))
    }

    @Throws(JSONException::class)
    override fun loadUrl(loadUrlRequest: LoadUrlWebviewPGEvent) {
        val json = JSONObject().apply {
            put("url", loadUrlRequest.parsedPayload.url)
        }
        emitEvent(OverlayReqEvent(loadUrlRequest.parsedPayload.id, WebReqEventType.LOADURL, json))
    }

    override fun reload(reloadRequest: ReloadWebviewPGEvent) {
        emitEvent(OverlayReqEvent(reloadRequest.parsedPayload.id, WebReqEventType.RELOAD))
    }

    /**
     * Logged at error level and nothing is posted, so a background colour change never reaches the
     * overlay through this controller.
     */
    override fun setBackgroundColor(setBackgroundColorRequest: SetBackgroundColorWebviewPGEvent) {
        Log.e(
            TAG, "setBackgroundColor :: Called on wrong controller..."
        )
    }

    @Throws(JSONException::class)
    override fun setBackgroundResource(setBackgroundRequest: SetBackgroundResourceWebviewPGEvent) {

        // The JSON object goes straight into let, which wraps it in a SETBACKGROUNDRESOURCE
        // request and posts it.
        val json = JSONObject().apply {
            put("resId", setBackgroundRequest.parsedPayload.resId)
        }.let {
            emitEvent(
                OverlayReqEvent(
                    setBackgroundRequest.parsedPayload.id,
                    WebReqEventType.SETBACKGROUNDRESOURCE, it
                )
            )
        }
    }


    override fun setJavaScriptInterfaceSchema(setJsSchemaRequest: SetJavaScriptInterfaceSchemaWebviewPGEvent) {
        Log.e(
            TAG, "setJavaScriptInterfaceSchema :: Called in Wrong Controller"
        )
    }

    /**
     * These layout, visibility and animation commands have no overlay request: each writes one
     * info log and posts nothing.
     */
    override fun setScaleToFit(scaleToFitRequest: ScaleToFitWebviewPGEvent) {
        Log.i(TAG, "setScaleToFit called on wrong controller")
    }

    override fun setVisibility(visibilityRequest: VisibilityWebviewPGEvent) {
        Log.i(TAG, "setVisibility called on wrong controller")
    }

    override fun stopLoading(stopLoadingRequest : StopLoadingWebviewPGEvent) {
        emitEvent(OverlayReqEvent(stopLoadingRequest.parsedPayload.id, WebReqEventType.STOPLOADING))
    }

    override fun animatedMove(animatedMoveRequest : AnimatedMoveWebviewPGEvent) {
        Log.i(TAG, "animatedMove called on wrong controller")
    }

    override fun animatedScale(animatedScaleRequest: AnimatedScaleWebviewPGEvent) {
        Log.i(TAG, "animatedScale called on wrong controller")
    }

    override fun animatedScaleAndMove(animatedScaleAndMoveRequest : AnimatedScaleAndMoveWebviewPGEvent) {
        Log.i(TAG, "animatedScaleAndMove called on wrong controller")
    }

    /**
     * Both arguments are ignored; when a caller omits requestId, the default declared in
     * WebviewController applies.
     */
    override fun maximize(id:String, requestId:String) {
        Log.i(TAG, "maximize called on wrong controller")
    }

    override fun minimize(id:String, requestId:String) {
        Log.i(TAG, "minimize called on wrong controller")
    }

    override fun setPosition(positionRequest : PositionWebivewPGEvent) {
        Log.i(TAG, "setPosition called on wrong controller")
    }

    /**
     * EventBus calls this for every OverlayWebviewEvent posted while the instance is registered,
     * whichever overlay sent it.
     */
    @Subscribe
    fun onWebviewEvent(event: OverlayWebviewEvent) {
        // Example: with webviewId "a", an event for "b" returns here and is neither logged nor
        // forwarded.
        if (event.id != webviewId) {
            return
        }
        // Unregistering comes before forwarding, so the FINISH event itself still reaches the
        // client but later events do not. Because init runs only once, a later create on the same
        // instance receives no replies.
        if (event.eventType == WebviewEventType.FINISH) {
            EventBus.getDefault().unregister(this)
        }

        Log.d(TAG, "Overlay WebviewEvent Received in Controller :: $event")
        updateToClientEvent(
            event.id,
            event.eventType,
            event.extraJson,
            event.isSuccess
        )
    }
}
