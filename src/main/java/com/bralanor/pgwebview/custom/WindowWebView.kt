/*
 * Hosts a WebView inside a host activity and reports what happens in it as WindowWebviewEvent
 * objects, each tagged with webviewId and handed to the current commInterface. The constructor
 * applies the WebViewConfiguration and then installs an inner WebViewClient. That client reports
 * page loads, load errors and renderer crashes, serves request paths from bundled assets when
 * customWebviewResponse asks for it, and hands mailto and tel links to other apps. Position and
 * size are set through setWebViewRect as FrameLayout margins. The three animate methods call it on
 * each frame with sendEvent false and send a single ANIMATIONFINISHED event at the end.
 */
package com.bralanor.pgwebview.custom

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.bralanor.pgwebview.BuildConfig
import com.bralanor.pgwebview.communication.internal.eventbus.event.WindowWebviewEvent
import com.bralanor.pgwebview.enums.WebviewEventType
import com.bralanor.pgwebview.models.CustomWebviewResponse
import com.bralanor.pgwebview.models.WebViewConfiguration
import com.bralanor.pgwebview.util.WebviewUtil
import java.io.IOException
import java.net.URI
import org.json.JSONObject

/**
 * The activity supplies the assets used for intercepted requests, and its isFinishing state
 * switches interception off.
 */
@SuppressLint("SetJavaScriptEnabled")
class WindowWebView(
    var hostActivity: Activity,
    val webviewId: String,
    config: WebViewConfiguration,
    commInterface: WindowWebviewCommInterface,
    var customWebviewResponse: CustomWebviewResponse?,
    ): PGWebView(hostActivity) {

    /**
     * Receives every event this view sends; sendWebviewEvent reads it at call time, so after a
     * swap, later events go to the new receiver.
     */
    var commInterface: WindowWebviewCommInterface = commInterface
    /**
     * Compared with the current page's scheme in shouldOverrideUrlLoading; init and the setter
     * keep it non-null, with an empty string as the default.
     */
    private var mJSScheme: String? = null

    init {
        // Runs before the clients are set; the zoom call that follows overrides the
        // configuration's setSupportZoom value, so zoom starts off until setScalesPageToFit is
        // called.
        configureWebView(config)
        settings.setSupportZoom(false)
        this.webViewClient = WindowWebViewClient()
        this.webChromeClient = WebChromeClient()
        mJSScheme = ""
    }

    inner class WindowWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            
            Log.e(TAG, "Loaded webview id "+webviewId)
            // Carries both the id and the finished URL so the receiver can match the page to this
            // view.
            sendWebviewEvent(
                WindowWebviewEvent(
                    id = webviewId,
                    eventType = WebviewEventType.LOADED,
                    extraJson = JSONObject().apply {
                        put("webviewId", webviewId)
                        put("url", url)
                    }
                )
            )
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // Passes the error code, description and failing URL unchanged in a LOADERROR event.
            sendWebviewEvent(
                WindowWebviewEvent(
                    id = webviewId,
                    eventType = WebviewEventType.LOADERROR,
                    extraJson = JSONObject().apply {
                        put("errorCode", errorCode)
                        put("description", description)
                        put("failingUrl", failingUrl)
                    }
                )
            )
        }

        override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail): Boolean {
            Log.e(TAG, "onRenderProcessGone ::  Stopping WebView crash :: Webview Id is :: $webviewId :: Crash Details are :: ${detail.rendererPriorityAtExit()}")
            sendWebviewEvent(
                WindowWebviewEvent(
                    id = webviewId,
                    eventType = WebviewEventType.WEBVIEW_CRASH,
                    extraJson = JSONObject().apply {
                        put("webviewId", webviewId)
                        // url here is this WindowWebView's current URL, read from the outer class,
                        // not a parameter of the callback.
                        put("url", url)
                    },
                    pgWebView = view
                )
            )
            // The event carries the dead view in pgWebView, and the view is detached from its
            // parent only after onEventReceived returns.
            view?.let {
                (it.parent as? ViewGroup)?.removeView(it)
            }
            // Returning true tells WebView the crash was handled, so the app process keeps
            // running; this view must not be used again afterwards.
            return true
        }

        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            // Serves from assets only while customWebviewResponse is set, its override flag is
            // true and the host activity is not finishing; otherwise null lets WebView fetch the
            // request normally.
            customWebviewResponse?.let {
                if (it.webViewResponseOverrideRequired && !hostActivity.isFinishing) {
                    val assetsManager = hostActivity.assets
                    try {
                        // Only the URL's path is used; host and query play no part in choosing the
                        // asset.
                        val localPath = request!!.url.path
                        if (BuildConfig.DEBUG) {
                            Log.d(TAG, "shouldInterceptRequest(): localPath: $localPath")
                        }
                        // Icon requests are not served from local assets
                        if (localPath == null || localPath.endsWith(".ico")) {
                            return null
                        }
                        // The path is appended to the tutorial folder, e.g. /css/app.css opens
                        // tutorial/css/app.css; a missing asset throws IOException and ends in the
                        // catch below.
                        val localAssetPath = assetsManager.open("tutorial$localPath")
                        if (localAssetPath != null) {
                            // The last path segment sets the MIME type, e.g. /css/app.css gives
                            // app.css, and the body is declared as UTF-8.
                            val fileName = localPath.substring(localPath.lastIndexOf("/") + 1)
                            return WebResourceResponse(WebviewUtil.getMimeType(fileName), "UTF-8", localAssetPath)
                        } else {
                            return super.shouldInterceptRequest(view, request)
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                        // Falls back to default handling, which returns null and lets WebView load
                        // the request itself.
                        return super.shouldInterceptRequest(view, request)
                    }
                }
            }
            return null
        }

        /**
         * Every path through this method returns true, so WebView never follows a navigation on
         * its own; a link is handed to another app, reported as an event, or dropped.
         */
        override fun shouldOverrideUrlLoading(view: WebView, webResourceRequest: WebResourceRequest): Boolean {
            super.shouldOverrideUrlLoading(view, webResourceRequest)
            try {
                val currentUrl = webResourceRequest.url.toString()
                if (currentUrl != null) {
                    // Matched as a substring anywhere in the URL; the user picks the mail app from
                    // a chooser.
                    if (currentUrl.contains("mailto:")) {
                        val mailTo = Uri.parse(currentUrl)
                        val emailIntent = Intent(Intent.ACTION_SENDTO)
                        emailIntent.data = mailTo
                        view.stopLoading()
                        view.context.startActivity(Intent.createChooser(emailIntent, "Send email"))
                        return true
                    } else if (currentUrl.contains("tel:")) {
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse(currentUrl)
                        view.stopLoading()
                        // Hands the tel URL to whichever app handles ACTION_VIEW for it.
                        view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(currentUrl)))
                        return true
                    }
                }
            } catch (e: Exception) {
                // Failures here, such as no app to handle the intent, are logged and control falls
                // through to the scheme check.
                Log.e(TAG, "shouldOverrideUrlLoading :: Got crash :: Crash")
                e.printStackTrace()
            }
            try {
                // Parses the page currently shown, not the requested URL; a null or malformed
                // current URL throws and is swallowed below.
                val URI = URI.create(view.url)
                // When the current page's scheme equals mJSScheme, the requested URL is sent as
                // the message of a RESPONSE_FOR_UNITY event; otherwise the navigation is blocked
                // without any event.
                return if (URI != null && URI.scheme == mJSScheme) {
                    sendWebviewEvent(
                        WindowWebviewEvent(
                            id = webviewId,
                            eventType = WebviewEventType.RESPONSE_FOR_UNITY,
                            extraJson = JSONObject().apply {
                                put("webviewId", webviewId)
                                put("url", view.url)
                                put("message", webResourceRequest.url.toString())
                            }
                        )
                    )
                    true
                } else {
                    true
                }
            } catch (e: Exception) { }
            Log.d(TAG, "Failed to create URI from url")
            return true
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView(configuration: WebViewConfiguration) {
        settings.userAgentString = configuration.customUserAgent
        requestFocus(View.FOCUS_DOWN)
        settings.domStorageEnabled = configuration.domStorageEnabled
        settings.javaScriptEnabled = configuration.javaScriptEnabled
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.allowFileAccess = configuration.allowFileAccess
        settings.builtInZoomControls = configuration.builtInZoomControls
        settings.displayZoomControls = configuration.displayZoomControls
        settings.mediaPlaybackRequiresUserGesture = configuration.mediaPlaybackRequiresUserGesture
        isVerticalScrollBarEnabled = configuration.isVerticalScrollBarEnabled
        isHorizontalScrollBarEnabled = configuration.isHorizontalScrollBarEnabled
        isFocusable = configuration.isFocusable
        isFocusableInTouchMode = configuration.isFocusableInTouchMode
        settings.loadsImagesAutomatically = true
        settings.setSupportZoom(configuration.setSupportZoom);
        // In compatibility mode WebView decides for each resource type whether insecure content
        // may load on a secure page.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        // Transparent, so the host activity shows through wherever the page paints nothing.
        setBackgroundColor(Color.TRANSPARENT);

        if (BuildConfig.DEBUG) {
            // Remote debugging is a process-wide static switch, turned on here only in debug
            // builds.
            setWebContentsDebuggingEnabled(true)
        }

        setWebViewHeaders()
    }

    /**
     * Only toggles zoom support; no viewport or overview-mode setting changes.
     */
    fun setScalesPageToFit(enable: Boolean) {
        settings.setSupportZoom(enable)
    }

    /**
     * Builds FrameLayout params with x and y as top-left margins and an exact width and height in
     * pixels.
     */
    fun setWebViewRect(x: Int, y: Int, width: Int, height: Int, sendEvent: Boolean = true) {

        var params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )

        params.leftMargin = x
        params.topMargin = y
        params.width = width
        params.height = height
        // Top-left gravity makes the margins count from the parent's top-left corner.
        params.gravity = Gravity.TOP or Gravity.LEFT
        layoutParams = params

        val contentSize = JSONObject().apply {
            put("maxWidth", width)
            put("maxHeight", height)
        }
        // Animations pass false so their per-frame updates don't flood the receiver; direct calls
        // report the new size as SETCONTENTSIZEFINISH.
        if(sendEvent) {
            sendWebviewEvent(
                WindowWebviewEvent(
                    id = webviewId,
                    eventType = WebviewEventType.SETCONTENTSIZEFINISH,
                    extraJson = contentSize
                )
            )
        }
    }

    /**
     * Scales around the current centre from sc times to ec times the starting size. E.g. 200x100
     * at (0,0) with sc 1 and ec 2 keeps the centre at (100,50); at fraction 0.5 the factor is 1.5,
     * giving 300x150 at (-50,-25), and the end is 400x200 at (-100,-50).
     */
    fun animateScale(duration: Int, sc: Float, ec: Float) {
        val startX = x.toInt()
        val startY = y.toInt()
        // Size and centre are captured once, so every frame scales from the starting size instead
        // of compounding.
        val w: Int = width
        val h: Int = height
        val dx = (startX + w / 2.0).toInt()
        val dy = (startY + h / 2.0).toInt()
        val animator: ValueAnimator =
            ValueAnimator.ofFloat(0f, 1f)
        animator.duration = duration.toLong()
        animator.addUpdateListener { animation ->
            val newWidth: Int = (w * (sc + (ec - sc) * (animation.animatedValue as Float))).toInt()
            val newHeight: Int =
                (h * (sc + (ec - sc) * (animation.animatedValue as Float))).toInt()
            val x: Int = (dx - newWidth / 2).toInt()
            val y: Int = (dy - newHeight / 2).toInt()
            Log.i(TAG + ":" + "UNITY_BRIDGE", " $x $y $newHeight $newWidth ${animation.animatedValue as Float}")
            setWebViewRect( 
                x,
                y,
                newWidth,
                newHeight,
                false
            )
            // The finish event fires on the frame whose animated value is exactly 1f, the end
            // value.
            if ((animation.animatedValue as Float) == 1f) {
                Log.i(
                    TAG + ":" + "UNITY_BRIDGE",
                    " Animation Completed " + animation.animatedValue as Float
                )
                sendWebviewEvent(
                    WindowWebviewEvent(
                        id = webviewId,
                        eventType = WebviewEventType.ANIMATIONFINISHED
                    )
                )
            }
        }
        animator.start()
    }

    /**
     * dx and dy arrive as the target top-left and are then shadowed by the distance to travel;
     * e.g. moving from x 100 to target 300 gives 200, so at fraction 0.25 x is 150.
     */
    fun animateMove(duration: Int, dx: Int, dy: Int) {
        val startX = x.toInt()
        val startY = y.toInt()
        val dx = dx - startX
        val dy = dy - startY

        val animator: ValueAnimator =
            ValueAnimator.ofFloat(0f, 1f)

        animator.duration = duration.toLong()
        animator.addUpdateListener { animation ->
            val x: Int = (startX + dx * (animation.animatedValue) as Float).toInt()
            val y: Int =
                (startY + dy * (animation.animatedValue as Float)).toInt()
                Log.i(TAG + ":" + "UNITY_BRIDGE", " $x $y ${animation.animatedValue as Float}")
            setWebViewRect(
                x = x,
                y = y,
                width = width,
                height = height,
                sendEvent = false
            )
            if ((animation.animatedValue as Float) == 1f) {
                Log.i(TAG + ":" + "UNITY_BRIDGE", " Animation Completed " + animation.animatedValue as Float)
                sendWebviewEvent(
                    WindowWebviewEvent(
                        id = webviewId,
                        eventType = WebviewEventType.ANIMATIONFINISHED
                    )
                )
            }
        }
        animator.start()
    }

    /**
     * Moves the centre to where a box of the starting size would be centred at (dx, dy), while the
     * size scales from sc to ec. E.g. 200x100 at (0,0), target (100,100), sc 1 and ec 0.5: the
     * centre goes from (100,50) to (200,150) and ends 100x50 at (150,125), so the final top-left
     * equals (dx, dy) only when ec is 1.
     */
    fun animateScaleAndMove(duration: Int, sc: Float, ec: Float, dx: Int, dy: Int) {
        val startX = x.toInt()
        val startY = y.toInt()
        val w: Int = width
        val h: Int = height
        var sx: Int = (startX + w / 2.0).toInt()
        var sy: Int = (startY + h / 2.0).toInt()
        var dx1: Int = (dx + w / 2.0).toInt()
        var dy1: Int = (dy + h / 2.0).toInt()
        // dx1 and dy1 become the centre's travel distance, e.g. (200,150) minus (100,50) gives
        // (100,100).
        dx1 -= sx
        dy1 -= sy
        val animator: ValueAnimator =
            ValueAnimator.ofFloat(0f, 1f)
        animator.duration = duration.toLong()
        animator.addUpdateListener { animation ->
            val newWidth: Int =
                (w * (sc + (ec - sc) * (animation.animatedValue) as Float)).toInt()
            val newHeight: Int =
                (h * (sc + (ec - sc) * (animation.animatedValue) as Float)).toInt()
            val newSx: Int = (sx + dx1 * (animation.animatedValue) as Float).toInt()
            val newSy: Int =
                (sy + dy1 * (animation.animatedValue) as Float).toInt()
            val x: Int = (newSx - newWidth / 2).toInt()
            val y: Int =
                (newSy - newHeight / 2).toInt()
            Log.i(TAG, " $x $y $newHeight $newWidth ${animation.animatedValue as Float}")
            setWebViewRect(
                x = x,
                y = y,
                width = newWidth,
                height = newHeight,
                sendEvent = false
            )
            if ((animation.animatedValue as Float) == 1f) {
                Log.i(TAG, " Animation Completed " + animation.animatedValue as Float)
                sendWebviewEvent(
                    WindowWebviewEvent(
                        id = webviewId,
                        eventType = WebviewEventType.ANIMATIONFINISHED
                    )
                )
            }
        }
        animator.start()
    }

    fun sendWebviewEvent(event: WindowWebviewEvent) {
        // Called on the caller's thread, so receivers run inside WebView callbacks and animation
        // frames.
        commInterface.onEventReceived(event)
    }
    
    fun setJavascriptInterfaceScheme(scheme: String?) {
        // Null is stored as an empty string so that mJSScheme stays non-null for the comparison in
        // shouldOverrideUrlLoading.
        mJSScheme = scheme ?: ""
    }

    companion object {
        private val TAG = "WindowWebView"
    }
}
