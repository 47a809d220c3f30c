/*
 * Connects the event bus to the webview manager. convert turns a generic PGEvent into a typed
 * request event, choosing the parser from the event's name. When such typed events are posted on
 * the bus, the @Subscribe method whose parameter matches their class logs the payload and calls
 * the matching PGWebviewManager method. onReceive is the return path handed to the manager: it
 * posts any event onto the same bus. processSyncRequest answers a go-back query directly instead
 * of through the bus. A static map holds JavaScript interface holders per webview id and is shared
 * by every instance.
 */
package com.bralanor.pgwebview.communication

import android.content.Context
import android.util.Log

import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.bralanor.pgwebview.PGWebviewManager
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
import com.bralanor.pgwebview.communication.external.eventbus.events.JsInterfaceHolder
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
import com.bralanor.pgwebview.enums.WebReqEventType
import com.bralanor.pgwebview.models.BaseWebViewRequest

import com.google.gson.Gson

import org.greenrobot.eventbus.Subscribe

import org.json.JSONObject

/**
 * By default each handler gets its own new PGEventBus, so events posted through onReceive reach
 * only subscribers of that bus unless the caller passes a shared one.
 */
class WebviewRequestEventHandler constructor(
    ctx: Context,
    private val pgEventBus: PGEventBus = PGEventBus()
) : PGModuleInterface, CommunicationInterface {

    private val TAG = "WebviewRequestEventHandler"
    /**
     * Assigned once in init and never replaced; every subscriber method delegates to it.
     */
    private val pgWebviewManager: PGWebviewManager

    companion object {
        /**
         * Lives in the companion, so one map is shared by all handler instances, keyed by webview
         * id. It is a plain mutable map with no locking.
         */
        private val mJsInterfaceMap = mutableMapOf<String, List<JsInterfaceHolder>>()

        /**
         * Replaces, not merges: a second call for the same id overwrites the whole list and
         * returns the previous list, or null if the id was new.
         */
        fun addJsInterfaceEntry(webviewId: String, interfaceHolderList: List<JsInterfaceHolder>): List<JsInterfaceHolder>? {
            return mJsInterfaceMap.put(webviewId, interfaceHolderList)
        }
        /**
         * Returns null for an id that was never added.
         */
        fun getJsInterfaceList(webviewId: String): List<JsInterfaceHolder>? {
            return mJsInterfaceMap.get(webviewId)
        }
    }

    /**
     * The manager is built before registering, so no subscriber can be dispatched while
     * pgWebviewManager is still unset. Passing `this` gives the manager the onReceive path back
     * onto this handler's bus.
     */
    init {
        pgWebviewManager = PGWebviewManager(ctx, this)
        pgEventBus.register(this)
    }

    /**
     * Returns null instead of throwing on any failure. For example, a name of "LOADURL" yields
     * LoadUrlWebviewPGEvent.parse(pgEvent), while an unknown or differently cased name such as
     * "loadUrl" makes valueOf throw IllegalArgumentException, which the catch turns into null.
     */
    override fun convert(pgEvent: PGEvent): PGEvent? {
        return try {
            // The when is used as an expression over the enum, so it must stay exhaustive: adding
            // a WebReqEventType constant will not compile until it gets a branch here.
            when (WebReqEventType.valueOf(pgEvent.getEventData().getName())) {
                WebReqEventType.CREATE -> {
                    CreateWebviewPGEvent.parse(pgEvent)
                }
                WebReqEventType.MINIMIZE -> {
                    MinimizeWebviewPGEvent.parse(pgEvent)
                }
                WebReqEventType.MAXIMIZE -> {
                    MaximizeWebviewPGEvent.parse(pgEvent)
                }
                WebReqEventType.CLOSE -> {
                    CloseWebviewPGEvent.parse(pgEvent)
                }
                WebReqEventType.SETVISIBILITY -> {
                    VisibilityWebviewPGEvent.parse(pgEvent)
                }
                WebReqEventType.SETPOSITION -> {
                    PositionWebivewPGEvent.parse(pgEvent)
                }
                WebReqEventType.ANIMATEDMOVE -> {
                    AnimatedMoveWebviewPGEvent.parse(pgEvent)
                }
                WebReqEventType.ANIMATEDSCALE -> {
                    AnimatedScaleWebviewPGEvent.parse(pgEvent)
                }
                WebReqEventType.ANIMATEDSCALEANDMOVE -> {
                    AnimatedScaleAndMoveWebviewPGEvent.parse(pgEvent)
                }
                WebReqEventType.SETSCALETOFIT -> {
                    ScaleToFitWebviewPGEvent.parse(pgEvent)
                }
                WebReqEventType.LOADURL -> {
                    LoadUrlWebviewPGEvent.parse(pgEvent)
                }
                WebReqEventType.EXECUTESCRIPT -> {
                    ExecuteScriptWebviewPGEvent.parse(pgEvent)
                }
                WebReqEventType.LOADDATA -> {
                    LoadDataWebviewPGEvent.parse(pgEvent)
                }
                WebReqEventType.LOADHTML -> {
                    LoadHtmlWebviewPGEvent.parse(pgEvent)
                }
                WebReqEventType.LOADFILE -> {
                    LoadFileWebviewPGEvent.parse(pgEvent)
                }
                WebReqEventType.STOPLOADING -> {
                    StopLoadingWebviewPGEvent.parse(pgEvent)
                }
                WebReqEventType.RELOAD -> {
                    ReloadWebviewPGEvent.parse(pgEvent)
                }
                WebReqEventType.CANGOBACK -> {
                    CanGoBackWebviewPGEvent.parse(pgEvent)
                }
                WebReqEventType.CANGOFORWARD -> {
                    CanGoForwardWebviewPGEvent.parse(pgEvent)
                }
                WebReqEventType.GOFORWARD -> {
                    GoForwardWebviewPGEvent.parse(pgEvent)
                }
                WebReqEventType.GOBACK -> {
                    GoBackWebviewPGEvent.parse(pgEvent)
                }
                WebReqEventType.SETBACKGROUNDRESOURCE -> {
                    SetBackgroundResourceWebviewPGEvent.parse(pgEvent)
                }
                WebReqEventType.SETBACKGROUNDCOLOR -> {
                    SetBackgroundColorWebviewPGEvent.parse(pgEvent)
                }
                WebReqEventType.SETJAVASCRIPTINTERFACESCHEMA -> {
                    SetJavaScriptInterfaceSchemaWebviewPGEvent.parse(pgEvent)
                }
            }
        } catch (e: Exception) {
            // Exceptions thrown inside any parse call end up here too, so the caller only sees
            // null and the stack trace goes to standard error.
            e.printStackTrace()
            null
        }
    }

    /**
     * Because this handler is itself registered on pgEventBus, a typed request posted here is
     * dispatched to its own matching subscriber. Any other subscriber on the same bus receives it
     * as well.
     */
    override fun onReceive(pgEvent: PGEvent) {
        pgEventBus.postEvent(pgEvent)
    }

    /**
     * greenrobot EventBus picks the subscriber by the posted object's class, not by method name,
     * so the type returned from convert decides which method runs. No threadMode is given, so the
     * method runs on the posting thread.
     */
    @Subscribe
    fun onSetBackgroundColorRequest(request: SetBackgroundColorWebviewPGEvent) {
        // The Gson serialization runs on every call, before Log.d decides whether to print.
        Log.d(TAG, "onSetBackgroundColorRequest :: WebView Go Forward Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.setBackgroundColor(request)
    }

    @Subscribe
    fun onSetBackgroundResourceRequest(request: SetBackgroundResourceWebviewPGEvent) {
        Log.d(TAG, "onSetBackgroundResourceRequest :: WebView Go Forward Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.setBackgroundResource(request)
    }

    @Subscribe
    fun onSetJavaScriptInterfaceSchemaRequest(request: SetJavaScriptInterfaceSchemaWebviewPGEvent) {
        Log.d(TAG, "onSetJavaScriptInterfaceSchemaRequest :: WebView Go Forward Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.setJavaScriptInterfaceSchema(request)
    }

    @Subscribe
    fun onWebviewAnimatedMoveRequest(request: AnimatedMoveWebviewPGEvent) {
        Log.d(TAG, "onWebviewAnimatedMoveRequest :: WebView Animated Move Event Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.animatedMove(request)
    }

    @Subscribe
    fun onWebviewAnimatedScaleAndMoveRequest(request: AnimatedScaleAndMoveWebviewPGEvent) {
        Log.d(TAG, "onWebviewAnimatedScaleAndMoveRequest :: WebView Animated Scale And Move Event Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.animatedScaleAndMove(request)
    }

    @Subscribe
    fun onWebviewAnimatedScaleRequest(request: AnimatedScaleWebviewPGEvent) {
        Log.d(TAG, "onWebviewAnimatedScaleRequest :: WebView Animated Scale Event Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.animatedScale(request)
    }

    @Subscribe
    fun onWebviewAnimatedScaleToFitRequest(request: ScaleToFitWebviewPGEvent) {
        Log.d(TAG, "onWebviewAnimatedScaleToFitRequest :: WebView Animated Scale To Fit Event Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.setScaleToFit(request)
    }

    @Subscribe
    fun onWebviewCanGoBackRequest(request: CanGoBackWebviewPGEvent) {
        Log.d(TAG, "onWebviewCanGoBackRequest :: WebView Can Go back Called :: Payload value is :: ${Gson().toJson(request)}")
        // Nothing is returned here; unlike the CANGOBACK path in processSyncRequest, this class
        // builds no reply for the asynchronous request.
        pgWebviewManager.canGoBack(request)
    }

    @Subscribe
    fun onWebviewCanGoForwardRequest(request: CanGoForwardWebviewPGEvent) {
        Log.d(TAG, "onWebviewCanGoForwardRequest :: WebView Can Go Forward Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.canGoForward(request)
    }

    @Subscribe
    fun onWebviewCloseRequest(request: CloseWebviewPGEvent) {
        Log.d(TAG, "onWebviewCloseRequest :: WebView Close Event Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.closeWebview(request)
    }

    @Subscribe
    fun onWebviewCreateRequest(request: CreateWebviewPGEvent) {
        Log.d(TAG, "onWebviewCreateRequest :: WebView Create Event Called :: Payload value is :: ${Gson().toJson(request)}")
        // Same pattern as the other subscribers: log the serialized request, then delegate with
        // the request unchanged.
        pgWebviewManager.createWebview(request)    }

    @Subscribe
    fun onWebviewExecuteScriptRequest(request: ExecuteScriptWebviewPGEvent) {
        Log.d(TAG, "onWebviewExecuteScriptRequest :: WebView Execute Script Event Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.executeScript(request)
    }

    @Subscribe
    fun onWebviewGoBackRequest(request: GoBackWebviewPGEvent) {
        Log.d(TAG, "onWebviewGoBackwardRequest :: WebView Go Backward Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.goBack(request)
    }

    @Subscribe
    fun onWebviewGoForwardRequest(request: GoForwardWebviewPGEvent) {
        Log.d(TAG, "onWebviewGoForwardRequest :: WebView Go Forward Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.goForward(request)
    }

    @Subscribe
    fun onWebviewLoadDataRequest(request: LoadDataWebviewPGEvent) {
        Log.d(TAG, "onWebviewLoadDataRequest :: WebView Load Data Event Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.loadData(request)
    }

    @Subscribe
    fun onWebviewLoadFileRequest(request: LoadFileWebviewPGEvent) {
        Log.d(TAG, "onWebviewLoadFileRequest :: WebView Load File Event Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.loadFile(request)
    }

    @Subscribe
    fun onWebviewLoadHtmlRequest(request: LoadHtmlWebviewPGEvent) {
        Log.d(TAG, "onWebviewLoadHtmlRequest :: WebView Load Html Event Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.loadHtml(request)
    }

    @Subscribe
    fun onWebviewLoadUrlRequest(request: LoadUrlWebviewPGEvent) {
        Log.d(TAG, "onWebviewLoadUrlRequest :: WebView Load Url Event Called :: Payload value is :: ${Gson().toJson(request)}")
        // The URL request is forwarded as parsed by LoadUrlWebviewPGEvent.parse; no checking
        // happens in this class.
        pgWebviewManager.loadUrl(request)
    }

    @Subscribe
    fun onWebviewMaximizeRequest(request: MaximizeWebviewPGEvent) {
        Log.d(TAG, "onWebviewMaximizeRequest :: WebView Maximum Event Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.maximize(request)
    }

    @Subscribe
    fun onWebviewMinimizeRequest(request: MinimizeWebviewPGEvent) {
        Log.d(TAG, "onWebviewMinimizeRequest :: WebView Minimize Event Called Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.minimize(request)
    }

    @Subscribe
    fun onWebviewPositionRequest(request: PositionWebivewPGEvent) {
        Log.d(TAG, "onWebviewPositionRequest :: WebView Position Event Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.setPosition(request)
    }

    @Subscribe
    fun onWebviewReloadRequest(request: ReloadWebviewPGEvent) {
        Log.d(TAG, "onWebviewReloadRequest :: WebView Reload Event Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.reload(request)
    }

    @Subscribe
    fun onWebviewStopLoadingRequest(request: StopLoadingWebviewPGEvent) {
        Log.d(TAG, "onWebviewStopLoadingRequest :: WebView Stop Loading Event Called :: Payload value is :: ${Gson().toJson(request)}")
        pgWebviewManager.stopLoading(request)
    }

    @Subscribe
    fun onWebviewVisibilityRequest(request: VisibilityWebviewPGEvent) {
        Log.d(TAG, "onWebviewCloseRequest :: WebView Close Event Called :: Payload value is :: ${Gson().toJson(request)}")
        // The request is forwarded unchanged to setVisibility.
        pgWebviewManager.setVisibility(request)
    }

    /**
     * Runs on the caller's thread and bypasses the bus. It produces either a success reply for
     * CANGOBACK, a failure reply when anything in the try throws, or null for every other name.
     */
    override fun processSyncRequest(pgEvent: PGEvent): PGEvent? {
        Log.e(TAG,"processSyncRequest ::  Processing Sync event in webview :: PgEvent is ${Gson().toJson(pgEvent)}")

        // Only CANGOBACK is answered synchronously; other events yield null
        var result: PGEvent? = null
        try {
            // optString yields an empty string when "id" is missing. A payload that is not a JSON
            // object throws JSONException, which leads to the failure reply.
            val webviewId = JSONObject(pgEvent.getPayloadInfo()).optString("id")
            // The request is built before the name is checked. As a result, a malformed payload
            // produces the failure reply even for names that would otherwise return null.
            val request = CanGoBackWebviewPGEvent(BaseWebViewRequest(webviewId, "CANGOBACK"))
            result = when (pgEvent.getEventData().getName()) {
                WebReqEventType.CANGOBACK.toString() -> {
                    val res = pgWebviewManager.syncCanGoBack(request)
                    // The result is a JSON string nested in a string, not an object. For example,
                    // res = true gives {"isSuccess":true,"result":"{\"canGoBack\":true}"}, so
                    // receivers must parse "result" a second time.
                    val payload = JSONObject()
                            .put("isSuccess", true)
                            .put("result", JSONObject().put("canGoBack", res).toString())
                            .toString()
                    // The reply reuses the request's callback data and event data. The !! throws
                    // NullPointerException when callback data is null, and that exception is
                    // caught below.
                    PGEvent(pgEvent.getCallbackData()!!, payload, pgEvent.getEventData())
                }
                else -> {
                    null
                }
            }
        } catch (e: Exception) {
            Log.e(TAG,"processSyncRequest :: Exception in processSyncRequest :: ${e.message}")
            // The failure reply has the shape {"isSuccess":false,"result":""} and is built with
            // the same callback and event data as a success.
            val payload = JSONObject()
                    .put("isSuccess", false)
                    .put("result", "")
                    .toString()
            result = PGEvent(pgEvent.getCallbackData()!!, payload, pgEvent.getEventData())
        }
        return result
    }

    override fun getType(): String {
        // A fixed module type string reported through PGModuleInterface.
        return "webview"
    }

    /**
     * After this call, no subscriber method here runs for events on pgEventBus. The manager and
     * the static interface map are not cleared.
     */
    fun unregisterModule() {
        pgEventBus.unregister(this)
    }
}
