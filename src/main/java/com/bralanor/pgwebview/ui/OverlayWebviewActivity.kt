/*
 * Shows a web page inside a sized, optionally animated overlay and links it to a controller
 * through EventBus. In onCreate, getConfig reads the intent extras, configure builds the layout
 * and the PGWebView, initialize installs the page clients and JavaScript interfaces, and then the
 * starting URL is loaded. The overlay stays hidden until the first onPageFinished calls
 * configureWebviewUI, which shows it directly or through a scale animation. While the activity is
 * between onStart and onStop, OverlayReqEvent commands arrive on the main thread through
 * onRequest. Lifecycle, page and result changes go out as OverlayWebviewEvent posts tagged with
 * webviewId. closeOverlay runs the exit animation, posts CLOSED and calls finish, which destroys
 * the webview and posts FINISH.
 */
package com.bralanor.pgwebview.ui

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.RenderProcessGoneDetail
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import androidx.core.content.FileProvider
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

import com.bralanor.pgwebview.R
import com.bralanor.pgwebview.communication.WebviewRequestEventHandler
import com.bralanor.pgwebview.communication.internal.eventbus.event.OverlayReqEvent
import com.bralanor.pgwebview.communication.internal.eventbus.event.OverlayWebviewEvent
import com.bralanor.pgwebview.custom.PGWebView
import com.bralanor.pgwebview.enums.WebReqEventType
import com.bralanor.pgwebview.enums.WebviewEventType
import com.bralanor.pgwebview.models.CustomWebviewResponse
import com.bralanor.pgwebview.models.WebViewConfiguration
import com.bralanor.pgwebview.util.AndroidBug5497Workaround
import com.bralanor.pgwebview.util.WebviewUtil

import com.google.gson.Gson

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import com.google.gson.reflect.TypeToken

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutionException

import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * The WebView calls shouldInterceptRequest off the UI thread, so work on the view from there goes
 * through runOnUiThread. The other callbacks and the EventBus handler run on the main thread.
 */
class OverlayWebviewActivity : FragmentActivity() {

    /**
     * Starts as the page given to getConfig and is replaced by each finished page in
     * onPageFinished. onCreate, onResume and onRestart report this value, while other events read
     * webview.url.
     */
    private var url: String? = null

    val TAG = "OverlayWebviewActivity"

    /*
        Dynamic Width and height
    */
    private var overlayHeight: Int = 85
    /**
     * Both sizes are percentages of the display. getConfig overwrites them with the intent extras,
     * which default to 0, and configure applies them only when both fall in the accepted range.
     */
    private var overlayWidth:Int=85
    /**
     * Chooses between a white and a transparent page background in onPageFinished, and lets a
     * full-size layout go transparent in configure.
     */
    var isBackGroundTransparent: Boolean=false
    /**
     * When true, configure removes the session cookies before the webview is created.
     */
    private var clearPreviousSession: Boolean=false
    /**
     * Parsed from the "metaData" extra. It supplies the close-button, PLO and animation flags.
     */
    private var webviewMetadata: JSONObject? = JSONObject()
    /**
     * setOrientation reads this. Exactly "portrait" selects portrait, and any other value,
     * including null, selects landscape.
     */
    private var orientation:String?=null
    private val maxOverlayWidth=100
    private val maxOverlayHeight=100
    /**
     * The minimums are exclusive: configure accepts a size from min+1 to max, which is 40 to 100
     * for both axes. For example, 39 is rejected and 40 is accepted.
     */
    private val minOverlayWidth=39
    private val minOverlayHeight=39
    /*
        Flag for Overlay Animation
     */
    private var isOverlayAnimationRequired : Boolean = true

    private  var interceptReq = false
    /**
     * Set once the overlay is revealed and cleared by dismissAlertOverlay when it closes.
     */
    private var isOpenShowOverlay:Boolean = false
    /**
     * While true, dispatchTouchEvent swallows every touch, so the page and the close button ignore
     * input.
     */
    var inProgress = false
    private val shouldHandleBack: Boolean = true

    /*
        Flag to show or not show close button
     */
    private var showCloseButton  :Boolean = true

    /*
        Flag to indicate whether error occured or not

     */
    var webviewLoadError: Boolean = false
    /*
         Flag to indicate first load of the webView
*/

    var isFirstLoad : Boolean = true

    /*
    Flag for PLO webviews, which use longer overlay animations
    */
    private var isPLOWebview:Boolean = false

    /**
     * Read from the "id" extra and empty when that extra is absent. It tags every outgoing event
     * and selects which JavaScript interfaces are registered.
     */
    var webviewId: String = ""

    /*
        WebView Configuration Object from the Controller
     */
    private lateinit var webViewConfiguration : WebViewConfiguration

    /*
    WebView Object
    */
    lateinit var webview: PGWebView

    /*
    Overlay ImageButton Close
    */
    private lateinit var btncancel : ImageButton
    /**
     * The outer popup container. It is invisible from configure until configureWebviewUI runs, so
     * no half-loaded page is shown.
     */
    lateinit var overlay: RelativeLayout
    /**
     * When non-empty, shouldInterceptRequest loads this value into the page on every intercepted
     * request. With the empty default, that step is skipped.
     */
    open val removeMandateMobileHeader: String = ""

    private var webViewLayout: RelativeLayout? = null

    /**
     * Parsed by Gson from the "webviewResponse" extra, and null when that extra is missing.
     */
    private var customWebviewResponse: CustomWebviewResponse? = null

    /**
     * Set by the single-value openFileChooser path.
     */
    private var mUploadMessage: ValueCallback<Uri>? = null
    /**
     * Target file of the camera capture started by openFileChooser.
     */
    private var mCapturedImageURI: Uri? = null
    /**
     * The pending result from onShowFileChooser. Exactly one value must be delivered to it, and
     * onActivityResult then resets it to null.
     */
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * "file:" path of the photo the camera intent writes. onActivityResult falls back to it when
     * the picker returns no data URI.
     */
    private var mCameraPhotoPath: String? = null
    /**
     * Request code that lets onActivityResult tell the chooser's result apart from other results.
     */
    private val FILECHOOSER_RESULTCODE = 2888

    /**
     * Needs setContentView and getConfig to have run first: it looks up views from the layout and
     * passes webViewConfiguration, which getConfig fills.
     */
    private fun configure() {

        if (clearPreviousSession) {
            // Clearing Previous cookie
            CookieManager.getInstance().removeSessionCookies(null)
        }

        overlay = findViewById(R.id.linearpopup)

        Log.e(TAG, "configure :: Overlay Width is :: $overlayWidth")
        Log.e(TAG, "configure :: Overlay Height is :: $overlayHeight")
        Log.e(TAG, "configure :: minOverlayWidth Width is :: $minOverlayWidth")
        Log.e(TAG, "configure :: minOverlayHeight Height is :: $minOverlayHeight")
        // A missing width or height extra leaves the value at 0, so this check fails and the
        // overlay keeps the size set by the layout file.
        if((minOverlayWidth+1)<=overlayWidth && overlayWidth <=maxOverlayWidth && (minOverlayHeight+1)<=overlayHeight && overlayHeight <=maxOverlayHeight)
        {
            // Integer arithmetic: for example, a 2340-pixel-high display at 85 percent gives
            // 2340*85/100 = 1989 pixels.
            overlay.layoutParams.height = windowManager.defaultDisplay.height*overlayHeight/100
            overlay.layoutParams.width = windowManager.defaultDisplay.width*overlayWidth/100
            Log.e(TAG, "configure :: Overlay Height Width is :: Height = ${overlay.layoutParams.height} And Width is ${overlay.layoutParams.width}")
            Log.e(TAG, "configure :: Window's Dimensions are :: Height = ${windowManager.defaultDisplay.height} And Width is ${windowManager.defaultDisplay.width}")
        }

        // Kept invisible until the first page finishes, when configureWebviewUI reveals it.
        overlay.run { visibility = View.INVISIBLE }
        btncancel = findViewById<View>(R.id.close_btn) as ImageButton
        btncancel.run { visibility = View.GONE }
        btncancel.setOnClickListener {
            closeOverlay()
        }
        val webViewLayout = findViewById<View>(R.id.overlayLinearPopup) as LinearLayout
        // Only an exact 100 by 100 overlay makes the inner layout fill its parent with no margins
        // or padding. A 99 percent overlay keeps the layout's own spacing.
        if(overlayWidth == 100 && overlayHeight ==100) {
            val linearParams: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            linearParams.setMargins(0, 0, 0, 0)
            webViewLayout.layoutParams = linearParams
            webViewLayout.setPadding(0, 0, 0, 0)
            if(isBackGroundTransparent) {
                webViewLayout.setBackgroundColor(Color.TRANSPARENT)
            }
        }

        // The webview is created with its container layout and configured before it is added to
        // that layout.
        webview = PGWebView(this, webViewLayout)
        webview.setupWebviewConfiguration(webViewConfiguration)

        val webViewParams: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        webViewLayout.addView(webview, webViewParams)
        webview.run { setBackgroundColor(Color.TRANSPARENT) }
        // The CREATED event carries the PGWebView instance itself, so the listener receives a
        // direct reference to the view.
        sendWebviewCreatedEvent(webview)


    }

    /**
     * Called once, from the first onPageFinished. It stretches the window to the full display
     * metrics, centres it and then makes the overlay visible.
     */
    fun configureWebviewUI(){
        val params = window.attributes
        // The dim flag is set with a zero amount, so the content behind the window is not visibly
        // darkened.
        params.dimAmount = 0.0f;
        window.attributes = params
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val displayMetrics =  DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        val width = displayMetrics.widthPixels
        params.width = width
        params.height = height
        window.setLayout(width,height)
        window.setGravity(Gravity.CENTER)

        isOpenShowOverlay = true
        // Without animation, the overlay and the close button appear at once. With animation, the
        // close button is shown only when the scale-in ends.
        if(!isOverlayAnimationRequired) {
            overlay.run { visibility = View.VISIBLE }
            if(!showCloseButton) {
                btncancel.run { visibility = View.INVISIBLE }
            }else{
                btncancel.run { visibility = View.VISIBLE }
            }
        }
        else {
            // Grows from 0 to full size on both axes, around the overlay's centre (0.5 relative to
            // itself).
            val scale: Animation = ScaleAnimation(
                0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            scale.interpolator = LinearInterpolator()
            // PLO overlays scale in over 1000 ms and all others over 200 ms.
            if(isPLOWebview)
            {
                scale.duration = 1000
            }
            else{
                scale.duration = 200
            }

            scale.setAnimationListener(object: Animation.AnimationListener {
                override fun onAnimationRepeat(p0: Animation?) {
                    Log.e(TAG, "onAnimationRepeat: ")
                }

                // Shows the close button only after the scale-in completes. showCloseButton picks
                // INVISIBLE, which keeps its space, or VISIBLE.
                override fun onAnimationEnd(p0: Animation?) {
                    overlay.run { visibility = View.VISIBLE }
                    if (!showCloseButton) {
                        btncancel.run { visibility = View.INVISIBLE }
                    }
                    else {
                        btncancel.run { visibility = View.VISIBLE }
                    }
                }

                override fun onAnimationStart(p0: Animation?) {
                    Log.e(TAG, "onAnimationStart :: ")
                }

            })
            // Assigning the set as the view's animation and then making the view visible makes it
            // play when the overlay is next drawn.
            val animSet = AnimationSet(false)
            animSet.addAnimation(scale)
            overlay.animation = animSet
            overlay.run { visibility = View.VISIBLE }
        }

    }

    /**
     * Reads the history state, posts it as a CANGOBACK event with a {"value": bool} payload, and
     * also returns it. If either caught exception occurs, the reported value stays false.
     */
    private fun canGoBack(id: String): Boolean {
        var canGoBack = false
        try {
            canGoBack = webview.canGoBack()
        } catch (e: ExecutionException) {
        } catch (e: InterruptedException) {
        }
        sendWebviewEvent(OverlayWebviewEvent(
            id,
            WebviewEventType.CANGOBACK,
            JSONObject().put("value", canGoBack)
        ))
        return canGoBack
    }

    /**
     * Same pattern as canGoBack, posting CANGOFORWARD with the forward-history state.
     */
    private fun canGoForward(id: String): Boolean {
        var canGoForward = false
        try {
            canGoForward = webview.canGoForward()
        } catch (e: ExecutionException) {
        } catch (e: InterruptedException) {
        }
        sendWebviewEvent(OverlayWebviewEvent(
            id,
            WebviewEventType.CANGOFORWARD,
            JSONObject().put("value", canGoForward)
        ))
        return canGoForward
    }

    /**
     * Goes back one page when history exists. Otherwise it calls finish, which destroys the
     * webview and posts FINISH.
     */
    private fun goBackWebView() {
        if (webview.canGoBack()) {
            Log.i(TAG, "BACK BUTTON : can go back");
            webview.goBack()
        } else {
            Log.i(TAG, "BACK BUTTON : can not go back, Finish");
            finish()
        }
    }
    /**
     * This and the loaders below post their WebView call to the UI thread through runOnUiThread.
     */
    private fun stopLoading(id:String) {
        runOnUiThread { webview.stopLoading() }

    }
    private fun reload(id: String) {
        runOnUiThread { webview.reload() }
    }

    private fun loadUrl(id: String, url: String) {
        Log.e(TAG, "loadUrl :: Load Url is :: ${url}")
        runOnUiThread { webview.loadUrl(url) }
    }
    /**
     * Runs the script by loading a javascript: URL. No result from the script is sent back.
     */
    private fun evaluateJS(id: String, js: String) {
        runOnUiThread { webview.loadUrl("javascript:" + js) }
    }

    private fun loadFile(id: String, filePath : String){
        runOnUiThread { webview.loadUrl(filePath) }
    }

    /**
     * Passing a null MIME type and encoding leaves WebView to use its defaults for HTML content.
     */
    private fun loadHtml(id: String, html : String, baseUrl : String){
        runOnUiThread { webview.loadDataWithBaseURL(baseUrl, html, null, null, null) }
    }

    private fun goBack(id: String) {
        goBackWebView()
    }

    private fun goForward(id: String) {
        runOnUiThread { webview.goForward() }
    }

    /**
     * Empty strings from onRequest are passed through unchanged as MIME type, encoding and base
     * URL.
     */
    private fun loadData(id: String,data :String, mimeType : String, encoding : String, baseUrl : String){
        runOnUiThread { webview.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, null) }
    }

    private fun setBackgroundResource(id: String, data : JSONObject?){
        Log.e(TAG, "setBackgroundResource :: Setting Background Resource")
        try {
            // optInt returns 0 when "resId" is missing. A null payload throws at the !! and is
            // caught below, so no background is set.
            val resId : Int = data!!.optInt("resId")
            webview.setBackgroundResource(resId)
        }catch (e : Exception){
            Log.e(TAG,"setBackgroundResource :: Exception while parsing the Resource Id")
            e.printStackTrace()
        }
    }

    /**
     * Must run after configure, because it installs the page and browser clients and the
     * JavaScript interfaces on the webview created there. onCreate loads the first URL only after
     * this method.
     */
    private fun initialize() {
        webview.setWebViewClient(object : WebViewClient() {

            // Armed when a request for the current url is intercepted. The next intercepted
            // request then injects the DOMContentLoaded hook, posts SHOULD_INTERCEPT_REQUEST and
            // disarms the flag.
            private var loadHtml = false
            // Saves the old url before replacing it, for the history check below, and stops early
            // when the activity is finishing.
            override fun onPageFinished(view: WebView, intercepturl: String) {
                val previousUrl = url
                url = intercepturl
                if (this@OverlayWebviewActivity.isFinishing) {
                    return
                }
                super.onPageFinished(view, intercepturl)
                //first load control
                if (isFirstLoad) {
                    this@OverlayWebviewActivity.configureWebviewUI()
                    isFirstLoad = false
                }
                // Reapplied on every finish, because onReceivedError may have turned the page
                // white.
                if (!isBackGroundTransparent) {
                    view.setBackgroundColor(Color.WHITE)
                }
                else{
                    overlay.setBackgroundColor(Color.TRANSPARENT)
                    view.setBackgroundColor(Color.TRANSPARENT)
                }

                try {
                    // Adds a DOMContentLoaded listener that calls a JavaScript object named
                    // Android. The call works in the page only if an interface with that name was
                    // registered in initialize.
                    webview.loadUrl(
                        "javascript:document.addEventListener(\"DOMContentLoaded\", function(event) { Android.documentLoaded();});")

                    if (intercepturl.lowercase(Locale.getDefault()).contains(previousUrl ?: "", false))
                    {
                        view.clearHistory()
                    }
                    sendWebviewEvent(OverlayWebviewEvent(
                        webviewId,WebviewEventType.LOADED,
                        JSONObject().put("webviewId", webviewId).put("url", url)))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Reports every navigation start and resets the error flag, so an error is tracked per
            // load.
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                sendWebviewEvent(
                OverlayWebviewEvent(
                    webviewId,WebviewEventType.STARTED_LOADING,
                    JSONObject().put("webviewId", webviewId).put("url", url), null, true))
                webviewLoadError = false
            }

            // Marks the load as failed, forces a white background and reports the code,
            // description and failing URL as a LOADERROR event.
            override fun onReceivedError(
                view: WebView,
                errorCode: Int, description: String, failingUrl: String
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                webviewLoadError = true
                view.setBackgroundColor(Color.WHITE)
                sendWebviewEvent(
                    OverlayWebviewEvent(
                        webviewId,
                        WebviewEventType.LOADERROR,
                        JSONObject()
                            .put("errorCode", errorCode)
                            .put("description", description)
                            .put("failingUrl",failingUrl)
                    ))

            }

            // Reports WEBVIEW_CRASH, detaches the dead view from its parent and closes the
            // overlay. Returning true tells WebView the app handled the renderer loss, so the app
            // process is not ended.
            override fun onRenderProcessGone(
                view: WebView?,
                detail: RenderProcessGoneDetail
            ): Boolean {
                Log.e(TAG, "onRenderProcessGone ::  Stopping WebView crash :: Webview Id is :: $webviewId :: Crash Details are :: ${detail.rendererPriorityAtExit()}")

                sendWebviewEvent(
                    OverlayWebviewEvent(webviewId, WebviewEventType.WEBVIEW_CRASH,
                    JSONObject().put("webviewId", webviewId ).put("url", url), null, false)
                )

                if (view != null) {
                    (view.getParent() as? ViewGroup)?.removeView(view)
                }
                closeOverlay()
                return true
            }

            // WebView calls this on a background thread, so every view change here goes through
            // runOnUiThread. Returning the default result leaves every request to load normally.
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                val interceptURL = request.url.toString()
                Log.i("interceptURL", interceptURL)
                if (removeMandateMobileHeader.isNotEmpty()) {
                    runOnUiThread { view.loadUrl(removeMandateMobileHeader) }
                }
                if (loadHtml) {
                    loadHtml = false
                    runOnUiThread {
                        try {
                            webview.loadUrl(
                                "javascript:document.addEventListener(\"DOMContentLoaded\", function(event) {Android.documentLoaded();});")
                            sendWebviewEvent(OverlayWebviewEvent(
                                webviewId,
                                WebviewEventType.SHOULD_INTERCEPT_REQUEST,
                                JSONObject().put("webviewId", webviewId ).put("url", view.url), null, true))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            sendWebviewEvent(OverlayWebviewEvent(
                                webviewId,
                                WebviewEventType.EXCEPTION,
                                JSONObject()
                                    .put("errorCode", "WEBVIEW_URL_ERROR_CODE")
                                    .put("errorMsg", "PGWebview Exception - Error while loading the Url."),
                                null, false
                            ))
                        }
                    }
                }
                // Compared as exact strings, so the flag arms only when the requested URL equals
                // the last finished page.
                if (request.url.toString() == url) {
                    loadHtml = true
                }
                return super.shouldInterceptRequest(view, request)
            }

            // A URL containing "mailto:" anywhere opens an email chooser, and one containing
            // "tel:" starts an ACTION_VIEW on that URI. Both return true, so WebView does not load
            // them itself.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
                try {
                    request?.url?.toString()?.let {
                        if (it.contains("mailto:", false)) {
                            val uri = Uri.parse(it)
                            val intent = Intent(Intent.ACTION_SENDTO)
                            intent.data = uri
                            view.stopLoading()
                            startActivity(Intent.createChooser(intent, "Send email"))
                            return true
                        }
                        if (it.contains("tel:", false)) {
                            val intent = Intent(Intent.ACTION_DIAL).setData(Uri.parse(it))
                            view.stopLoading()
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
                            return true
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "shouldOverrideUrlLoading :: Got crash :: Crash")
                    e.printStackTrace()
                }
                // Reached for every URL not handled above, and also after a caught exception. The
                // Uri object is placed in the JSON payload.
                sendWebviewEvent(
                    OverlayWebviewEvent(
                        webviewId, WebviewEventType.SHOULD_OVERRIDE_URL,
                        JSONObject()
                            .put("webviewId", webviewId)
                            .put("url", request?.url),
                        null, true
                    ))
                // The default result lets WebView load the URL itself.
                return super.shouldOverrideUrlLoading(view, request)
            }


        })

        webview.setWebChromeClient(
            object : WebChromeClient() {

                // The formatted text is message, then line number, then source id, despite the "@
                // line" wording.
                override fun onConsoleMessage(cm: ConsoleMessage): Boolean {
                    val msg =  String.format(
                        "%s @ line %d: %s",
                        cm.message(), cm.lineNumber(), cm.sourceId()
                    )
                    Log.i("webViewConsole", msg)
                    return super.onConsoleMessage(cm)
                }

                // Asks the user with a dialog that cannot be cancelled, so every request ends in
                // exactly one grant or deny. Allow grants every resource the page asked for.
                override fun onPermissionRequest(request: PermissionRequest) {
                    Log.d("", "onPermissionRequest")
                    AlertDialog.Builder(this@OverlayWebviewActivity)
                        .setMessage("${request.origin} wants to use: ${request.resources.joinToString()}")
                        .setPositiveButton("Allow") { _, _ -> request.grant(request.resources) }
                        .setNegativeButton("Deny") { _, _ -> request.deny() }
                        .setCancelable(false)
                        .show()
                }
                override fun onProgressChanged(view: WebView, newProgress: Int) {

                }

                // Opens a chooser with the gallery picker as the main option and, when possible, a
                // camera capture as an extra choice. The answer reaches filePathCallback through
                // onActivityResult.
                override fun onShowFileChooser(
                    webView: WebView, filePathCallback: ValueCallback<Array<Uri>>,
                    fileChooserParams: FileChooserParams
                ): Boolean {


                    // Double check that we don't have any existing callbacks
                    if (mFilePathCallback != null) {
                        // Completes the earlier request with null before it is replaced, so
                        // WebView is not left waiting for an answer to it.
                        mFilePathCallback!!.onReceiveValue(null)
                    }
                    mFilePathCallback = filePathCallback

                    var takePictureIntent: Intent? = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // The camera option is offered only when an app can handle
                    // ACTION_IMAGE_CAPTURE.
                    if (takePictureIntent!!.resolveActivity(getApplicationContext()!!.packageManager) != null) {
                        // Create the File where the photo should go
                        var photoFile: File? = null
                        try {
                            photoFile = createImageFile()
                            takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath)
                        } catch (ex: IOException) {
                            // Error occurred while creating the File
                            Log.e("ROBIN", "Unable to create Image File", ex)
                        }
                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            // The "file:" prefix makes Uri.parse produce a file URI when
                            // onActivityResult falls back to this path.
                            mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                            // The camera app writes through a FileProvider URI. Its authority, the
                            // package name plus ".provider", must match a provider declared in the
                            // manifest.
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this@OverlayWebviewActivity, "$packageName.provider", photoFile))
                            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                        } else {
                            // When no file could be made, the camera option is dropped and only
                            // the gallery picker is offered.
                            takePictureIntent = null
                        }
                    }

                    val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
                    contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
                    contentSelectionIntent.setType("image/*")

                    var intentArray: Array<Parcelable?>?
                    if (takePictureIntent != null) {
                        intentArray = arrayOf<Parcelable?>(takePictureIntent)
                    } else {
                        intentArray = arrayOfNulls(0)
                    }


                    val chooserIntent = Intent(Intent.ACTION_CHOOSER)
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
                    chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser")
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray)

                    startActivityForResult(chooserIntent,FILECHOOSER_RESULTCODE)

                    // Returning true tells WebView the callback will be answered later.
                    return true
                }
          
                // Builds a chooser whose camera option saves a timestamped JPEG under a subfolder
                // of the public Pictures directory. It keeps the single-value callback in
                // mUploadMessage. A failure is shown as a toast.
                fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String? = "") {
                    mUploadMessage = uploadMsg
                    try {
                        val imageStorageDir = File(
                            Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES
                            )
                            , "AndroidExampleFolder")
                        if (!imageStorageDir.exists()) {
                            imageStorageDir.mkdirs()
                        }
                        val file = File(
                            imageStorageDir.toString() + File.separator + "IMG_"
                                    + System.currentTimeMillis().toString() + ".jpg"
                        )
                        mCapturedImageURI = Uri.fromFile(file) // save to the private variable
                        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI)
                        val i = Intent(Intent.ACTION_GET_CONTENT)
                        i.addCategory(Intent.CATEGORY_OPENABLE)
                        i.setType("image/*")
                        val chooserIntent = Intent.createChooser(i, "Image Chooser")
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Parcelable>(captureIntent))
                        startActivityForResult(chooserIntent,FILECHOOSER_RESULTCODE)
                    } catch (e: Exception) {
                        Toast.makeText(baseContext, "Exception:$e", Toast.LENGTH_LONG).show()
                    }

                }

                // Delegates to the two-argument variant and ignores capture.
                override fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
                    openFileChooser(uploadMsg, acceptType)
                }



                })
        // Looks up the JavaScript interfaces stored for this webviewId. A null or empty list
        // registers nothing.
        val jsInterfaceList = WebviewRequestEventHandler.getJsInterfaceList(webviewId)

            /**
             * Registers the JavaScript interfaces held for this webview id on the WebView.
             */
            if (jsInterfaceList.isNullOrEmpty().not()) {
                for (jsInterface in jsInterfaceList!!) {
                    // Registered before onCreate loads the first URL, so the first page already
                    // sees these objects.
                    webview.addJavascriptInterface(jsInterface.jsClass, jsInterface.jsName)
                }
            }

    }

    private fun sendWebviewCreatedEvent(view: PGWebView) {
        // Passing the view as the fourth argument hands the live PGWebView to the listener.
        sendWebviewEvent(OverlayWebviewEvent(webviewId, WebviewEventType.CREATED, null, view))
    }

    private fun sendWebviewEvent(event: OverlayWebviewEvent) {
        Log.e(TAG, "sendWebviewEvent :: Sending Event to the Controller :: Event is ${event.eventType}")
        // Posts on the default EventBus, which delivers to each subscriber registered for
        // OverlayWebviewEvent according to its thread mode.
        EventBus.getDefault().post(event)
    }

    private val metaData: JSONObject? = JSONObject()

    private fun createImageFile(): File {
        // Create an image file name
        val imageFileName = "JPEG_" + SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + "_"
        val storageDir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)

        // createTempFile inserts extra characters between the prefix and ".jpg", so each call
        // yields a new file. It throws IOException if the file cannot be created.
        val imageFile = File.createTempFile(imageFileName, ".jpg", storageDir)
        Log.d("imagefile","image: "+imageFile)
        return imageFile
    }

    /**
     * Every activity result is first reported as ON_ACTIVITY_RESULT, with the intent extras
     * converted to JSON. After that, only the file chooser's request code is handled here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {

        super.onActivityResult(requestCode, resultCode, intent)

        val requestJSON = JSONObject()
        requestJSON.put("webviewId", webviewId)
        requestJSON.put("url", webview.url ?: "")
        requestJSON.put("requestCode", requestCode)
        requestJSON.put("resultCode", resultCode)
        val intentDataInJSON = intent?.extras?.let { WebviewUtil.convertBundleToJson(it) }
        requestJSON.put("intentDataInJSON", intentDataInJSON )
        sendWebviewEvent(
            OverlayWebviewEvent(
                webviewId,
                WebviewEventType.ON_ACTIVITY_RESULT,
                requestJSON, null, true
            )
        )

        if (requestCode == FILECHOOSER_RESULTCODE) {
            var results: Array<Uri>? = null
            if (resultCode == RESULT_OK) {
                // Prefer the picked content, else fall back to the camera photo
                val dataString = intent?.dataString
                // A picked content URI wins. If the camera was used, the intent usually carries no
                // data, so the stored photo path is returned instead. A cancelled result delivers
                // null.
                if (dataString != null) {
                    results = arrayOf(Uri.parse(dataString))
                } else if (mCameraPhotoPath != null) {
                    Log.d("mCameraPhotoPath","" +mCameraPhotoPath)
                    results = arrayOf(Uri.parse(mCameraPhotoPath!!))
                }
            }
            // The callback is answered once and then cleared, so a later chooser starts fresh.
            mFilePathCallback?.let {
                it.onReceiveValue(results)
                mFilePathCallback = null
            }
        }
    }

    /**
     * Both paths post CLOSED, clear the shown flag and finish. The animated path waits until the
     * overlay has shrunk away.
     */
    fun closeOverlay() {

        if(!isOverlayAnimationRequired) {
            sendWebviewEvent(OverlayWebviewEvent(webviewId, WebviewEventType.CLOSED))
            dismissAlertOverlay()
            finish()
            overlay.run { visibility = View.INVISIBLE }
            btncancel.run { visibility = View.GONE }
        }
        else {
            btncancel.run { visibility = View.GONE }
            // Shrinks from full size to 0 around the centre, the reverse of the entry scale.
            val scale = ScaleAnimation(
                1F,
                0F,
                1F,
                0F,
                Animation.RELATIVE_TO_SELF,
                0.5F,
                Animation.RELATIVE_TO_SELF,
                0.5F
            )
            if(isPLOWebview)
            {
                // PLO overlays shrink over 550 ms and all others over 150 ms.
                scale.duration = 550
            }
            else{
                scale.duration = 150
            }

            scale.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation) {
                    sendWebviewEvent(OverlayWebviewEvent(webviewId, WebviewEventType.CLOSED))
                    dismissAlertOverlay()
                    finish()
                    overlay.run { visibility = View.INVISIBLE }
                    btncancel.run { visibility = View.GONE }
                }

                override fun onAnimationRepeat(animation: Animation) {
                }

                override fun onAnimationStart(animation: Animation) {
                }

            })
            // Unlike the entry, this starts at once with startAnimation, and the close steps run
            // in onAnimationEnd.
            overlay.startAnimation(scale)
        }
    }
    private fun dismissAlertOverlay() {
        isOpenShowOverlay = false
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Returning true consumes the event without dispatching it to any view.
        if (this@OverlayWebviewActivity.inProgress) {
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Destroys the webview, posts FINISH with the id and the page URL, and then finishes the
     * activity. Every path that ends the overlay in this class comes through here.
     */
    override fun finish() {
        webview.destroy()
        val payload = JSONObject()
        payload.put("webviewId", webviewId)
        payload.put("url", webview.url ?: "")
        sendWebviewEvent(
            OverlayWebviewEvent(
                webviewId,
                WebviewEventType.FINISH, payload, null, true
            )
        )
        super.finish()
    }

    /**
     * Does not call super, so the back key never closes the activity by itself. It only posts
     * ON_BACK_PRESSED, and the listener decides whether to send GOBACK or CLOSE.
     */
    override fun onBackPressed() {
        Log.i(TAG, "BACK CLICKED");
        val payload = JSONObject()
        payload.put("webviewId", webviewId)
        payload.put("url", webview.url ?: "")
        sendWebviewEvent(
            OverlayWebviewEvent(
                webviewId,
                WebviewEventType.ON_BACK_PRESSED, payload, null, true
            )
        )
    }

    /**
     * getConfig must come first, because the ON_CREATE payload and configure depend on the extras.
     * ON_CREATE goes out before onStart registers this activity, so it cannot receive requests
     * yet.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getConfig()

        Log.e(TAG, "create :: OnCreate on OverlayActivity is called...")
        val payload = JSONObject()
        payload.put("webviewId", webviewId)
        payload.put("url", url)
        sendWebviewEvent(
            OverlayWebviewEvent(
                webviewId,
                WebviewEventType.ON_CREATE, payload, null, true
            )
        )
        setContentView(R.layout.activity_overlay_close)
        configure()
        AndroidBug5497Workaround.assistActivity(this);
        initialize()
        // getConfig leaves url non-null, empty when neither the extra nor intent data exists, so
        // this load runs on every create.
        url?.let { webview.loadUrl(it) }
     }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only the intent's data URI is used, and an intent without data is ignored. The url field
        // changes only when that page finishes.
        val dataUrl = intent.data ?: return
        val payUrl = dataUrl.toString()
        webview.loadUrl(payUrl)
    }

    override fun onPause() {
        super.onPause()
        val payload = JSONObject()
        payload.put("webviewId", webviewId)
        payload.put("url", webview.url ?: "")
        sendWebviewEvent(
            OverlayWebviewEvent(
                webviewId,
                WebviewEventType.ON_PAUSE, payload, null, true
            )
        )
    }

    /**
     * MAIN_ORDERED delivers requests on the main thread and queues them even when posted from the
     * main thread. Requests are dispatched by type alone. Only the types listed are handled, and
     * any other type does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onRequest(overlayReqEvent: OverlayReqEvent) {
        Log.e(TAG, "onRequested $overlayReqEvent")
        when (overlayReqEvent.webReqEventType) {
            WebReqEventType.CLOSE -> {
                closeOverlay()
            }
            WebReqEventType.LOADURL -> {
                // The elvis fallback covers only a null payload. getString throws JSONException
                // when the key is missing.
                val url = overlayReqEvent.payload?.getString("url") ?: ""
                loadUrl(overlayReqEvent.id, url)
            }
            WebReqEventType.EXECUTESCRIPT -> {
                val script = overlayReqEvent.payload?.getString("script") ?: ""
                evaluateJS(overlayReqEvent.id, script)
            }
            WebReqEventType.LOADDATA -> {
                val data = overlayReqEvent.payload?.getString("data") ?: ""
                val mimeType = overlayReqEvent.payload?.getString("mimeType") ?: ""
                val encoding = overlayReqEvent.payload?.getString("encoding") ?: ""
                val baseUrl = overlayReqEvent.payload?.getString("baseUrl") ?: ""
                loadData(overlayReqEvent.id, data,mimeType, encoding,baseUrl )
            }
            WebReqEventType.LOADHTML -> {
                val html = overlayReqEvent.payload?.getString("html") ?: ""
                val baseUrl = overlayReqEvent.payload?.getString("baseUrl") ?: ""
                loadHtml(overlayReqEvent.id, html,baseUrl )
            }
            WebReqEventType.LOADFILE -> {
                val filePath = overlayReqEvent.payload?.getString("filePath") ?: ""
                loadFile(overlayReqEvent.id, filePath )
            }
            WebReqEventType.STOPLOADING -> {
                stopLoading(overlayReqEvent.id)
            }
            WebReqEventType.RELOAD -> {
                reload(overlayReqEvent.id)
            }
            WebReqEventType.CANGOBACK -> {
                // The value reaches the controller through the CANGOBACK event posted inside
                // canGoBack. The local here is not used again.
                val canGoBack: Boolean = canGoBack(overlayReqEvent.id)
            }
            WebReqEventType.CANGOFORWARD -> {
                // As with CANGOBACK, the answer travels in the CANGOFORWARD event.
                val canGoForward: Boolean = canGoForward(overlayReqEvent.id)
            }
            WebReqEventType.GOFORWARD -> {
                goForward(overlayReqEvent.id)
            }
            WebReqEventType.GOBACK -> {
                goBack(overlayReqEvent.id)
            }
            WebReqEventType.SETBACKGROUNDRESOURCE -> {
                setBackgroundResource(overlayReqEvent.id, overlayReqEvent.payload)
            }
            else -> {
            }
        }
    }

    /**
     * Like onResume, reports the url field, the last finished page, instead of webview.url.
     */
    override fun onRestart() {
        super.onRestart()
        val payload = JSONObject()
        payload.put("webviewId", webviewId)
        payload.put("url", url)
        sendWebviewEvent(
            OverlayWebviewEvent(
                webviewId,
                WebviewEventType.ON_RESTART, payload, null, true
            )
        )
    }

    override fun onResume() {
        super.onResume()
        val payload = JSONObject()
        payload.put("webviewId", webviewId)
        payload.put("url", url)
        sendWebviewEvent(
            OverlayWebviewEvent(
                webviewId,
                WebviewEventType.ON_RESUME, payload, null, true
            )
        )
    }

    override fun onStart() {
        super.onStart()
        // Requests are received only between onStart and onStop. Anything posted while the
        // activity is stopped is not delivered here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reapplies the hidden system bars each time the window regains focus, because dialogs or
        // swipes can bring them back.
        if (hasFocus) {
            hideSystemUI()
        }
    }

    private fun hideSystemUI() {
        // On API 30 and above the insets controller is used. Older versions fall back to the
        // deprecated systemUiVisibility flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            val controller = WindowInsetsControllerCompat(window, window.decorView)
            // Hide status, navigation and caption bars
            controller.hide(7)
            // Bars shown by a swipe appear briefly and then hide again.
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }else {
            // The layout flags let content extend under the bars, and IMMERSIVE keeps them hidden
            // while the user interacts.
            @Suppress("DEPRECATION") window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }
    }

    /**
     * Fixes the orientation from the orientation extra. Any value other than "portrait" locks the
     * screen to landscape.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private fun setOrientation() {
        try {
                requestedOrientation =
                    if ("portrait" == orientation) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }
    private fun showDialog(msg: String) {
        AlertDialog.Builder(this)
            .setMessage(msg)
            .setPositiveButton("Ok", null).show()
    }

    /**
     * Reads every setting from the launching intent. It must run before configure and initialize.
     */
    private fun getConfig() {
        val intent = intent
        url = intent.getStringExtra("url")

        // Fall back to the intent's data URI when no url extra is given
        if (url == null) {
            url = if (intent.data != null) intent.data!!.toString() else ""
        }
        overlayHeight = intent.getIntExtra("height",0)
        overlayWidth = intent.getIntExtra("width",0)
        isBackGroundTransparent = intent.getBooleanExtra("isBackGroundTransparent",false)
        orientation = intent.getStringExtra("orientation")
        webviewId = intent.getStringExtra("id").orEmpty()

        try {
             webviewMetadata = JSONObject(intent.getStringExtra("metaData") ?: "{}")
             // optBoolean gives false when the key is missing or not a boolean, so the close
             // button and the PLO timings are off unless metaData turns them on.
             showCloseButton = webviewMetadata?.optBoolean("showCloseButton") == true
             isPLOWebview = webviewMetadata?.optBoolean("isPLOWebview") == true

            try{
                // getBoolean throws when the key is missing. The exception is caught, so the
                // default of true stays. For example, metaData "{}" gives no close button, normal
                // timings and the animation on. A value that is not JSON skips all three and keeps
                // the defaults.
                isOverlayAnimationRequired = webviewMetadata?.getBoolean("isOverlayAnimationRequired") == true
            }catch (e:Exception)
            {
                Log.e(TAG, "getConfig :: Exception while getting the isEntryAnimationRequired JSON Object")
            }

            Log.e(TAG, "getConfig :: Value of MetaData is :: $webviewMetadata")
            Log.e(TAG, "getConfig :: Value of ShowButton Close is :: $showCloseButton")
            Log.e(TAG, "getConfig :: Value of isPLOWebview is :: $isPLOWebview")
            Log.e(TAG, "getConfig :: Value of isOverlayAnimationRequired is :: $isOverlayAnimationRequired")
         } catch (e: Exception) {
            Log.e(TAG, "getConfig :: Got Exception while getting the data :: Metadata value is ${intent.getStringExtra("metaData")}")
        }

        // Gson returns null for a missing extra, leaving customWebviewResponse null.
        customWebviewResponse = Gson().fromJson(
            intent.getStringExtra("webviewResponse"),
            object: TypeToken<CustomWebviewResponse>() {}.type
        )
        val _webViewConfig = intent.getStringExtra("webviewConfig")
        // configure hands this object to the webview, so this assignment has to happen before
        // configure runs.
        webViewConfiguration =
            Gson().fromJson(_webViewConfig, object: TypeToken<WebViewConfiguration>() {}.type)

    }

}
