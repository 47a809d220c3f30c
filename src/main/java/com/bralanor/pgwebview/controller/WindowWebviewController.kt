/*
 * Hosts any number of Android WebViews directly on the activity's content FrameLayout, keyed by
 * string id, and turns incoming request events into UI-thread operations on them. create builds
 * and registers a WindowWebView, attaches the JS interfaces registered for that id, places it,
 * loads its URL and leaves it hidden. Most other handlers look the view up by id and do nothing
 * when it is absent. Placement and animation convert canvas coordinates to screen pixels through
 * calculateScale, which fills the shared scale and offset fields from the canvas size read at
 * create and the display size read by updateDimensions, so positions only make sense after a
 * create. Status goes outward through sendWebviewEvent to managerCallbacks, and WebView-side
 * events come back in through onEventReceived.
 */
package com.bralanor.pgwebview.controller

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import com.bralanor.pgwebview.BuildConfig
import com.bralanor.pgwebview.WebviewManagerCallbacks
import com.bralanor.pgwebview.communication.WebviewRequestEventHandler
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
import com.bralanor.pgwebview.communication.external.eventbus.events.PositionWebivewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.ReloadWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.ScaleToFitWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.SetBackgroundColorWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.SetBackgroundResourceWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.SetJavaScriptInterfaceSchemaWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.StopLoadingWebviewPGEvent
import com.bralanor.pgwebview.communication.external.eventbus.events.VisibilityWebviewPGEvent
import com.bralanor.pgwebview.communication.internal.eventbus.event.WindowWebviewEvent
import com.bralanor.pgwebview.custom.WindowWebView
import com.bralanor.pgwebview.custom.WindowWebviewCommInterface
import com.bralanor.pgwebview.enums.WebviewEventType
import com.bralanor.pgwebview.util.WebviewUtil
import org.json.JSONException
import org.json.JSONObject
import com.google.gson.Gson

/**
 * Requires context to be an Activity, since the hostActivity cast runs at construction. The
 * controller also passes itself as the WindowWebviewCommInterface to each WindowWebView it
 * creates.
 */
class WindowWebviewController(val context: Context, val managerCallbacks: WebviewManagerCallbacks) :
    BaseWebviewController(managerCallbacks), WindowWebviewCommInterface {

    private val TAG = "WindowWebviewController"

    private var hostActivity: Activity = context as Activity
    /**
     * These defaults hold only until updateDimensions replaces them with the display size during
     * create.
     */
    private var deviceWidth = 720
    private var deviceHeight = 1080
    /**
     * When false (the last create asked for portrait), frames and moves use the given coordinates
     * as pixels unchanged, and calculateScale sets the offset to zero in its unequal-ratio
     * branches.
     */
    private var useScale = true
    /**
     * scale, offsetLeft and offsetTop are written only by calculateScale and read by the getScaled
     * helpers, so every placing method runs calculateScale first.
     */
    private var scale = 1.0
    private var offsetLeft = 0
    private var offsetTop = 0
    /**
     * Canvas size from the last create's metaData; optInt yields 0 when a key is missing.
     */
    private var unityCanvasWidth = 0
    private var unityCanvasHeight = 0
    /**
     * Registry of live webviews by id; entries are added and removed on the UI thread in create,
     * close and crash handling.
     */
    private val windowWebViewMap = HashMap<String, WindowWebView>()
    /**
     * The activity's content FrameLayout; each webview is added as a direct child and positioned
     * by setWebViewFrame.
     */
    private val sLayout = hostActivity.window.decorView.
                            findViewById<View>(android.R.id.content) as FrameLayout

    /**
     * Both getters expose the current device dimensions, so after a landscape create they report
     * the swapped, wider-than-tall size.
     */
    val viewportHeight: Int
        get() = deviceHeight

    val viewportWidth: Int
        get() = deviceWidth

    /**
     * Reassigns the fields to their own values; the real dimensions arrive only when create calls
     * updateDimensions.
     */
    init {
        scale = 1.0
        deviceWidth = viewportWidth
        deviceHeight = viewportHeight
    }

    /**
     * Throws JSONException when metaData is not valid JSON. Both UI blocks go through
     * runOnUiThread in order (queued, or run at once when already on the UI thread), so an older
     * webview with the same id is detached and destroyed before the new one is stored.
     */
    @Throws(JSONException::class)
    override fun create(webviewCreateRequest: CreateWebviewPGEvent) {
        Log.i(TAG, "create :: Creating Webview for Webview Id as :: ${webviewCreateRequest.parsedPayload.id}")
        Log.i(TAG, "create ::Payload is :: ${Gson().toJson(webviewCreateRequest)}")
        // Destroy a webview already registered under the same id
        hostActivity.runOnUiThread {
            if (windowWebViewMap.containsKey(webviewCreateRequest.parsedPayload.id)) {
                Log.i(TAG, "create :: Webview Already exist and we need to destroy it.")
                val webView = getCurrentWebview(webviewCreateRequest.parsedPayload.id)
                windowWebViewMap.remove(webviewCreateRequest.parsedPayload.id)
                sLayout.removeView(webView)
                webView?.stopLoading()
                webView?.destroy()
            }
        }
        // Parsed on the calling thread before the second UI block runs, so calculateScale inside
        // setWebViewFrame sees this create's canvas size. Example: metaData
        // {"unityCanvasWidth":1920,"unityCanvasHeight":1080} gives 1920 and 1080.
        unityCanvasHeight = JSONObject(webviewCreateRequest.parsedPayload.metaData).optInt("unityCanvasHeight")
        unityCanvasWidth = JSONObject(webviewCreateRequest.parsedPayload.metaData).optInt("unityCanvasWidth")
        // ON_CREATE goes out before the view exists and carries only the id and requested URL;
        // CREATED follows once the view is registered.
        sendWebviewEvent(
            WindowWebviewEvent(
                id = webviewCreateRequest.parsedPayload.id,
                eventType = WebviewEventType.ON_CREATE,
                extraJson = JSONObject().apply {
                    put("webviewId", webviewCreateRequest.parsedPayload.id)
                    put("url", webviewCreateRequest.parsedPayload.url)
                })
        )
        hostActivity.runOnUiThread {
            // useScale follows the orientation of the latest create, for the whole controller:
            // portrait places webviews with raw, unscaled coordinates.
            useScale = webviewCreateRequest.parsedPayload.orientation != "portrait"
            // Must come before setWebViewFrame, because calculateScale and getScaledYTop read the
            // deviceWidth and deviceHeight set here.
            updateDimensions(webviewCreateRequest.parsedPayload.orientation)
            // webViewConfiguration must be non-null here.
            val webView = WindowWebView(
                hostActivity, webviewCreateRequest.parsedPayload.id,
                webviewCreateRequest.parsedPayload.webViewConfiguration!!,
                this, webviewCreateRequest.parsedPayload.customWebviewResponse
            )
            // Interfaces registered for this id are attached before any page loads, so the first
            // page already sees them.
            val eachListOfJsInterface = WebviewRequestEventHandler.getJsInterfaceList(webviewCreateRequest.parsedPayload.id)
            eachListOfJsInterface?.let { listOfInterface ->
                for (jsHolders: JsInterfaceHolder in listOfInterface) {
                    webView.addJavascriptInterface(jsHolders.jsClass, jsHolders.jsName)
                }
            }
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            if (BuildConfig.DEBUG) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
            // Added with WRAP_CONTENT; the actual rectangle comes from setWebViewFrame below.
            sLayout.addView(webView, params)
            windowWebViewMap[webviewCreateRequest.parsedPayload.id] = webView
            Log.e(TAG, "createWebview :: Added Webview into WindowWebview :: WebviewId is :: ${webviewCreateRequest.parsedPayload.id}")
            sendWebviewEvent(
                windowWebviewEvent = WindowWebviewEvent(
                    id = webviewCreateRequest.parsedPayload.id,
                    eventType = WebviewEventType.CREATED,
                    pgWebView = webView
                )
            )
            // Already on the UI thread, so setWebViewFrame's inner runOnUiThread runs at once.
            // Missing posX, posY, width or height default to 0.
            setWebViewFrame(
                id = webviewCreateRequest.parsedPayload.id,
                x = webviewCreateRequest.parsedPayload.posX?.toFloat() ?: 0f,
                y = webviewCreateRequest.parsedPayload.posY?.toFloat() ?: 0f,
                width = webviewCreateRequest.parsedPayload.width ?: 0,
                height = webviewCreateRequest.parsedPayload.height ?: 0,
                windowWidth = deviceWidth,
                windowHeight = deviceHeight
            )
            // An empty URL loads about:blank instead.
            if (webviewCreateRequest.parsedPayload.url.isEmpty()) {
                loadUrlWebview(
                    webviewId = webviewCreateRequest.parsedPayload.id,
                    url = "about:blank"
                )
            } else {
                loadUrlWebview(
                    webviewId = webviewCreateRequest.parsedPayload.id,
                    url = webviewCreateRequest.parsedPayload.url
                )
            }
            // New webviews start INVISIBLE; a setVisibility request is needed to show them.
            setVisibleWebview(webviewCreateRequest.parsedPayload.id, false)
        }
    }

    /**
     * Sends CLOSED with the view before destroying it. For an unregistered id the event still goes
     * out with a null view and the remaining steps do nothing.
     */
    override fun close(closeRequest: CloseWebviewPGEvent) {
        Log.i(TAG, "close :: Closing Webview with id as ${closeRequest.parsedPayload.id}")
        hostActivity.runOnUiThread {
            val webView = getCurrentWebview(closeRequest.parsedPayload.id)
            sendWebviewEvent(WindowWebviewEvent(id = closeRequest.parsedPayload.id, eventType = WebviewEventType.CLOSED, pgWebView = webView))
            webView?.stopLoading()
            webView?.destroy()
            // The lookup returns the same instance, because the map entry is removed only on the
            // next line.
            sLayout.removeView(getCurrentWebview(closeRequest.parsedPayload.id))
            windowWebViewMap.remove(closeRequest.parsedPayload.id)
        }
    }

    /**
     * Posts to the UI thread through setScalesPageToFit; unknown ids are ignored.
     */
    override fun setScaleToFit(scaleToFitRequest: ScaleToFitWebviewPGEvent) {
        setScalesPageToFit(
            id = scaleToFitRequest.parsedPayload.id,
                    scaleToFitRequest.parsedPayload.scaleToFit
        )
    }

    /**
     * windowWidth and windowHeight reach setWebViewFrame only for its log; placement reads
     * deviceWidth and deviceHeight directly.
     */
    override fun setPosition(positionRequest: PositionWebivewPGEvent) {
       setWebViewFrame(
           id = positionRequest.parsedPayload.id,
           x = positionRequest.parsedPayload.posX.toFloat(),
           y = positionRequest.parsedPayload.posY.toFloat(),
           width = positionRequest.parsedPayload.width,
           height = positionRequest.parsedPayload.height,
           windowWidth = viewportWidth,
           windowHeight = viewportHeight
       )
    }

    override fun animatedMove(animatedMoveRequest: AnimatedMoveWebviewPGEvent) {
        animateMove(
            id = animatedMoveRequest.parsedPayload.id,
            duration = animatedMoveRequest.parsedPayload.duration,
            x = animatedMoveRequest.parsedPayload.posX,
            y = animatedMoveRequest.parsedPayload.posY,
            height = animatedMoveRequest.parsedPayload.height,
            windowWidth = viewportWidth,
            windowHeight = viewportHeight,
        )
    }

    /**
     * With useScale, x goes through getScaledX and y through getScaledYTop, so y is the distance
     * from the bottom of the window to the bottom of the webview, and height is needed only for
     * that conversion. Duration is multiplied by 1500 and truncated: 0.4 becomes 600. windowWidth
     * and windowHeight are only logged.
     */
    fun animateMove(
        id: String,
        duration: Float,
        x: Int,
        y: Int,
        height: Int,
        windowWidth: Int,
        windowHeight: Int,
    ) {
        Log.i(TAG, "animateMove :: $id $duration $x $y $windowWidth $windowHeight")
        hostActivity.runOnUiThread {
            calculateScale()
            if (useScale) {
                getCurrentWebview(id)?.animateMove(
                    duration = (duration * 1500).toInt(),
                    dx = getScaledX(x.toFloat()),
                    dy = getScaledYTop(y.toFloat(), height)
                )
            } else {
                getCurrentWebview(id)?.animateMove(
                    duration = (duration * 1500).toInt(),
                    dx = x,
                    dy = y,
                )
            }
        }
    }

    override fun animatedScale(animatedScaleRequest: AnimatedScaleWebviewPGEvent) {
        scaleToAnimate(
            id = animatedScaleRequest.parsedPayload.id,
            duration = animatedScaleRequest.parsedPayload.duration,
            fromScale = animatedScaleRequest.parsedPayload.fromScale,
            toScale = animatedScaleRequest.parsedPayload.toScale
        )
    }

    override fun animatedScaleAndMove(animatedScaleAndMoveRequest: AnimatedScaleAndMoveWebviewPGEvent) {
        scaleToAnimateAndMove(
            id = animatedScaleAndMoveRequest.parsedPayload.id,
            duration = animatedScaleAndMoveRequest.parsedPayload.duration,
            fromScale = animatedScaleAndMoveRequest.parsedPayload.fromScale,
            toScale = animatedScaleAndMoveRequest.parsedPayload.toScale,
            x = animatedScaleAndMoveRequest.parsedPayload.posX,
            y = animatedScaleAndMoveRequest.parsedPayload.posY,
            height = animatedScaleAndMoveRequest.parsedPayload.height,
            windowWidth = viewportWidth,
            windowHeight = viewportHeight,
            )
    }

    /**
     * Reads the map and calls canGoBack on the caller's thread, not through runOnUiThread. An
     * unknown id makes !! throw, and the empty catch turns that into false. The CANGOBACK event
     * then carries {"value": false}, and the same value is returned.
     */
    @Throws(JSONException::class)
    override fun canGoBack(canGoBackRequest: CanGoBackWebviewPGEvent): Boolean {
        var canGoBackValue = false
        try {
            canGoBackValue = getCurrentWebview(canGoBackRequest.parsedPayload.id)!!.canGoBack()
        } catch (e: Exception) {
        }
        sendWebviewEvent(
            WindowWebviewEvent(
                id = canGoBackRequest.parsedPayload.id,
                eventType = WebviewEventType.CANGOBACK,
                extraJson = JSONObject().put("value", canGoBackValue),
            )
        )
        return canGoBackValue
    }

    /**
     * Same pattern as canGoBack, reporting CANGOFORWARD with the same false fallback.
     */
    @Throws(JSONException::class)
    override fun canGoForward(canGoForwardRequest: CanGoForwardWebviewPGEvent): Boolean {
        var canGoForwardValue = false
        try {
            canGoForwardValue = getCurrentWebview(canGoForwardRequest.parsedPayload.id)!!.canGoForward()
        } catch (e: Exception) {
        }
        sendWebviewEvent(
            WindowWebviewEvent(
                id = canGoForwardRequest.parsedPayload.id,
                eventType = WebviewEventType.CANGOFORWARD,
                extraJson = JSONObject().put("value", canGoForwardValue),
            )
        )
        return canGoForwardValue
    }

    /**
     * The script runs through evaluateJS as a javascript: URL, so no result comes back to the
     * caller.
     */
    override fun executeScript(executeScriptRequest: ExecuteScriptWebviewPGEvent) {
        evaluateJS(
            executeScriptRequest.parsedPayload.id,
            executeScriptRequest.parsedPayload.script
        )
    }

    /**
     * Navigation requests are posted to the UI thread and skipped for unknown ids.
     */
    override fun goBack(goBackRequest: GoBackWebviewPGEvent) {
        hostActivity.runOnUiThread {
            getCurrentWebview(goBackRequest.parsedPayload.id)?.goBack()
        }
    }

    override fun goForward(goForwardRequest: GoForwardWebviewPGEvent) {
        hostActivity.runOnUiThread {
            getCurrentWebview(goForwardRequest.parsedPayload.id)?.goForward()
        }
    }

    /**
     * url serves as the base URL for resolving relative links in data; the history URL is null.
     */
    override fun loadData(loadDataRequest: LoadDataWebviewPGEvent) {
        hostActivity.runOnUiThread {
            getCurrentWebview(loadDataRequest.parsedPayload.id)?.loadDataWithBaseURL(
                loadDataRequest.parsedPayload.url, loadDataRequest.parsedPayload.data,
                loadDataRequest.parsedPayload.mimetype, loadDataRequest.parsedPayload.encoding, null)
        }
    }

    /**
     * filePath is passed unchanged to loadUrl.
     */
    override fun loadFile(loadFileRequest: LoadFileWebviewPGEvent) {
        hostActivity.runOnUiThread {
            getCurrentWebview(loadFileRequest.parsedPayload.id)?.loadUrl(
                loadFileRequest.parsedPayload.filePath
            )
        }
    }

    /**
     * Null mimeType and encoding let WebView fall back to its defaults; url is the base URL.
     */
    override fun loadHtml(loadHtml: LoadHtmlWebviewPGEvent) {
        hostActivity.runOnUiThread {
            getCurrentWebview(loadHtml.parsedPayload.id)?.loadDataWithBaseURL(
                loadHtml.parsedPayload.url,
                loadHtml.parsedPayload.html, null, null, null)
        }
    }

    override fun loadUrl(loadUrlRequest: LoadUrlWebviewPGEvent) {
        loadUrlWebview(loadUrlRequest.parsedPayload.id, loadUrlRequest.parsedPayload.url)
    }

    /**
     * maximize, minimize and setBackgroundColor only log on this controller.
     */
    override fun maximize(id: String, requestId: String) {
        Log.i(TAG, "maximize called on wrong controller")
    }

    override fun minimize(id: String, requestId: String) {
        Log.i(TAG, "minimize called on wrong controller")
    }

    /**
     * On WEBVIEW_CRASH the crashed view is detached and its map entry removed, keyed by webviewId
     * inside extraJson rather than event.id; the view is not destroyed here. Every event, crash or
     * not, is then forwarded by updateToClientEvent right away, without waiting for the UI block.
     */
    override fun onEventReceived(event: WindowWebviewEvent) {
        Log.d(TAG, "Window WebviewEvent received at Controller ::  $event")
        if(event.eventType == WebviewEventType.WEBVIEW_CRASH)
        {
            hostActivity.runOnUiThread {
                // Rebuilds a JSONObject from extraJson's text to read webviewId.
                val extraJson = JSONObject(event.extraJson.toString())
                val webviewId = extraJson.optString("webviewId")
                sLayout.removeView(event.pgWebView)
                windowWebViewMap.remove(webviewId)
            }
        }
        updateToClientEvent(event.id, event.eventType, event.extraJson)
    }

    override fun reload(reloadRequest: ReloadWebviewPGEvent) {
        hostActivity.runOnUiThread {
            getCurrentWebview(reloadRequest.parsedPayload.id)?.reload()
        }
    }

    override fun setBackgroundColor(setBackgroundColorRequest: SetBackgroundColorWebviewPGEvent) {
        Log.e(TAG, "setBackgroundColor :: Called on wrong Controller...")
    }

    override fun setBackgroundResource(setBackgroundRequest: SetBackgroundResourceWebviewPGEvent) {
        hostActivity.runOnUiThread {
            getCurrentWebview(setBackgroundRequest.parsedPayload.id)?.setBackgroundResource(
                setBackgroundRequest.parsedPayload.resId)
        }
    }

    /**
     * Schema passes through to the WindowWebView; unknown ids are ignored.
     */
    override fun setJavaScriptInterfaceSchema(setJsSchemaRequest: SetJavaScriptInterfaceSchemaWebviewPGEvent) {
        hostActivity.runOnUiThread {
            getCurrentWebview(setJsSchemaRequest.parsedPayload.id)?.setJavascriptInterfaceScheme(
                setJsSchemaRequest.parsedPayload.schema)
        }
    }

    override fun setVisibility(visibilityRequest: VisibilityWebviewPGEvent) {
        setVisibleWebview(visibilityRequest.parsedPayload.id, visibilityRequest.parsedPayload.visibility)
    }

    override fun stopLoading(stopLoadingRequest: StopLoadingWebviewPGEvent) {
        hostActivity.runOnUiThread {
            getCurrentWebview(stopLoadingRequest.parsedPayload.id)?.stopLoading()
        }
    }

    /**
     * Animates scale without moving, so neither calculateScale nor useScale is involved. fromScale
     * and toScale pass through as sc and ec, and duration uses the same ×1500 conversion as
     * animateMove.
     */
    fun scaleToAnimate(id: String, duration: Float, fromScale: Float, toScale: Float) {
        Log.i(TAG, "scaleToAnimate :: $id $duration $fromScale $toScale")
        hostActivity.runOnUiThread {
            getCurrentWebview(id)?.animateScale(
                duration = (duration * 1500).toInt(),
                sc = fromScale,
                ec = toScale
            )
        }
    }

    /**
     * Combines the scale animation with the same position conversion as animateMove, chosen for
     * both axes by useScale. calculateScale runs first so the offsets are current.
     */
    fun scaleToAnimateAndMove(
        id: String,
        duration: Float,
        fromScale: Float,
        toScale: Float,
        x: Int,
        y: Int,
        height: Int,
        windowWidth: Int,
        windowHeight: Int
    ) {
        Log.i(TAG, "scaleToAnimate :: $id $duration $fromScale $toScale")
        hostActivity.runOnUiThread {
            calculateScale()
            getCurrentWebview(id)?.animateScaleAndMove(
                duration = (duration * 1500).toInt(),
                sc = fromScale,
                ec = toScale,
                dx = if (useScale) getScaledX(x.toFloat()) else x,
                dy = if (useScale) getScaledYTop(y.toFloat(), height) else y
            )
        }
    }

    /**
     * Only id, eventType and extraJson reach managerCallbacks; pgWebView appears in the log only.
     */
    fun sendWebviewEvent(windowWebviewEvent: WindowWebviewEvent) {
        Log.d(TAG,
            "Window WebviewEvent: id-${windowWebviewEvent.id} \neventType-${windowWebviewEvent.eventType} " +
                    "\npgWebview-${windowWebviewEvent.pgWebView} \nextraJson-${windowWebviewEvent.extraJson}")
        managerCallbacks.onWebviewEvent(
            webviewId = windowWebviewEvent.id,
            eventType = windowWebviewEvent.eventType,
            extraJson = windowWebviewEvent.extraJson
        )
    }

    /**
     * Unknown ids are ignored; create also uses this to load its first page.
     */
    internal fun loadUrlWebview(webviewId: String, url: String) {
        hostActivity.runOnUiThread {
            Log.i(TAG, "loadUrlWebview :: Loading url into webviewId as $webviewId :: Url is $url")
            getCurrentWebview(webviewId)?.loadUrl(url)
        }
    }

    /**
     * Fits the canvas into the device by the smaller of the two axis ratios, so the aspect ratio
     * is kept, and centres it on the other axis with an offset. Example: device 2400×1080 and
     * canvas 1920×1080 give scaleX 1.25 and scaleY 1.0, so scale is 1.0, offsetLeft = (1.25 − 1.0)
     * / 2 × 1920 = 240 and offsetTop = 0.
     */
    internal fun calculateScale() {
        val scaleX: Double = (deviceWidth / unityCanvasWidth.toDouble())
        val scaleY: Double = (deviceHeight / unityCanvasHeight.toDouble())

        Log.e(TAG, "calculateScale :: deviceWidth = $deviceWidth :: unityCanvasWidth = $unityCanvasWidth")
        Log.e(TAG, "calculateScale :: deviceHeight = $deviceHeight :: unityCanvasHeight = $unityCanvasHeight")
        Log.e(TAG, "calculateScale :: ScaleX = $scaleX :: ScaleY = $scaleY")
        if (scaleX > scaleY) {
            if (useScale) {
                offsetLeft = ((scaleX - scaleY) / 2 * unityCanvasWidth).toInt()
            } else {
                offsetLeft = 0
            }
            offsetTop = 0
            scale = scaleY
        } else if (scaleY > scaleX) {
            offsetLeft = 0
            if (useScale) {
                offsetTop = ((scaleY - scaleX) / 2 * unityCanvasHeight).toInt()
            } else {
                offsetTop = 0
            }
            scale = scaleX
            Log.e(TAG, "calculateScale :: offsetTop =  $offsetTop")
        } else {
            scale = scaleX
            Log.d(TAG, "useScale=$useScale, offsetLeft=$offsetLeft, offsetTop=$offsetTop, scaleX=$scaleX")
        }
    }

    /**
     * Width and height use the same scale, so a size keeps its aspect ratio: 300 at scale 1.5
     * becomes 450.
     */
    internal fun getScaledXSize(size: Int): Int {
        return (size * scale).toInt()
    }

    internal fun getScaledYSize(size: Int): Int {
        return (size * scale).toInt()
    }

    /**
     * Converts a canvas coordinate to pixels and adds the centring offset: with scale 1.0 and
     * offsetLeft 240, x = 100 becomes 340.
     */
    internal fun getScaledX(x: Float): Int {
        return (x * scale).toInt() + offsetLeft
    }

    internal fun getScaledY(y: Float): Int {
        return (y * scale).toInt() + offsetTop
    }

    /**
     * Turns a bottom-origin y into the top-origin pixel coordinate of the webview's top edge.
     * Example: deviceHeight 1080, scale 1.0, offsetTop 0, y 100 and height 200 give 1080 − (100 +
     * 200) = 780.
     */
    internal fun getScaledYTop(y: Float, height: Int): Int {
        return deviceHeight - (getScaledY(y) + getScaledYSize(height))
    }

    /**
     * Runs the script by loading a javascript: URL into the current page; nothing is returned.
     */
    internal fun evaluateJS(webviewId: String, js: String) {
        hostActivity.runOnUiThread {
            Log.e(TAG, "evaluateJS :: WebviewId is :: $webviewId :: JS is :: $js")
            getCurrentWebview(webviewId)?.loadUrl("javascript:" + js)
        }
    }

    /**
     * Returns null for unknown ids, which the ?. calls elsewhere turn into no-ops.
     */
    fun getCurrentWebview(webviewId: String) = windowWebViewMap[webviewId]

    fun setScalesPageToFit(id: String, scaleToFit: Boolean) {
        hostActivity.runOnUiThread {
            getCurrentWebview(id)?.setScalesPageToFit(scaleToFit)
        }
    }

    /**
     * Reads the display size, then orders the two values to match the requested orientation:
     * "portrait" forces width ≤ height, and any other string forces width ≥ height. Example: a
     * 1080×2400 display with "landscape" becomes deviceWidth 2400 and deviceHeight 1080.
     */
    internal fun updateDimensions(orientation: String) {
        Log.d(TAG, "updateDimensions :: Started Fetching device heigth and width")
        deviceHeight = WebviewUtil.getDisplayHeight(hostActivity)
        deviceWidth = WebviewUtil.getDisplayWidth(hostActivity)
        Log.d(TAG, "updateDimensions :: Original deviceWidth=$deviceWidth :: Original deviceHeight=$deviceHeight")
        Log.e(TAG, "updateDimension :: Orientation is :: $orientation")
        // Swap the dimensions so that they match the requested orientation
        if (orientation == "portrait") {
            if (deviceWidth > deviceHeight) {
                val temp = deviceWidth
                deviceWidth = deviceHeight
                deviceHeight = temp
            }
        } else {
            if (deviceHeight > deviceWidth) {
                val temp = deviceWidth
                deviceWidth = deviceHeight
                deviceHeight = temp
            }
        }
        Log.d(TAG, "deviceWidth=$deviceWidth, deviceHeight=$deviceHeight")
    }

    /**
     * Set A Webview Rect in Android
     *
     * @param id     Webview ID
     * @param x      x position of the webview
     * @param y      y position of the webview
     * @param width  width of the webview
     * @param height height of the webview
     */
    internal fun setWebViewFrame(
        id: String,
        x: Float,
        y: Float,
        width: Int,
        height: Int,
        windowWidth: Int,
        windowHeight: Int
    ) {
        Log.i(
            TAG,
            "setWebViewFrame :: x=" + x + "  y=" + y + "  width=" + width + "  height=" + height + "  windowHeight=" + windowHeight + "  windowWidth=" + windowWidth)
        // Recomputes the scale first, so the frame uses the current canvas and device size. With
        // useScale, the inputs are canvas units converted by the getScaled helpers, with y flipped
        // through getScaledYTop. Otherwise they are raw pixels, with x and y truncated and y not
        // flipped. The scaled values are computed and logged in both cases.
        hostActivity.runOnUiThread {
            calculateScale()
            val webview = getCurrentWebview(id)
            val scaledX = getScaledX(x)
            val scaledY = getScaledYTop(y, height)
            val scaledXSize = getScaledXSize(width)
            val scaledYSize = getScaledYSize(height)
            Log.i(
                TAG, "setWebViewFrame :: scaledX=$scaledX  scaledY=$scaledY  scaledXSize=$scaledXSize  scaledYSize=$scaledYSize")
            Log.d(TAG, "useScale=$useScale")
            if (useScale) {
                webview?.setWebViewRect(
                    x = scaledX,
                    y = scaledY,
                    width = scaledXSize,
                    height = scaledYSize
                )
            } else {
                webview?.setWebViewRect(x.toInt(), y.toInt(), width, height)
            }
        }
    }

    /**
     * INVISIBLE keeps the view in the layout, so it still occupies its frame. The catch covers
     * only exceptions raised during this call. When called off the UI thread, the Runnable runs
     * later, outside this try.
     */
    internal fun setVisibleWebview(webviewId: String, visible: Boolean) {
        try {
            hostActivity.runOnUiThread(Runnable {
                Log.e(TAG, "setVisibleWebview :: WebviewId is $webviewId :: Webview Visibility is Changing in Host Activity :: $visible")
                getCurrentWebview(webviewId)?.visibility =
                    if (visible) View.VISIBLE else View.INVISIBLE
            })
        } catch (e: Exception) {
            Log.e(TAG, "setVisibleWebview :: Got Exception in webviewId as $webviewId :: Exception is :: ${e.printStackTrace()}")
        }
    }
}
