/*
 * Hosts one full-screen WebView for a caller that talks to it only through EventBus. Settings
 * arrive as Intent extras: getConfig reads them, and configure builds the layout, PGWebView and
 * progress dialog. configure may finish the activity at once if the WebView cannot be created,
 * which onCreate checks before it sets orientation, content and clients and loads the start URL.
 * While the activity is started, onRequest receives FullscreenReqEvent commands such as load,
 * script, navigation and close. Lifecycle steps, navigation answers and activity results go back
 * out as FullscreenWebviewEvent, and FullscreenWebViewClient reads and writes several public
 * fields here.
 */
package com.bralanor.pgwebview.ui

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

import com.bralanor.pgwebview.communication.WebviewRequestEventHandler
import com.bralanor.pgwebview.communication.external.eventbus.events.JsInterfaceHolder
import com.bralanor.pgwebview.communication.internal.eventbus.event.FullscreenReqEvent
import com.bralanor.pgwebview.communication.internal.eventbus.event.FullscreenWebviewEvent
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

import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class FullscreenWebviewActivity : AppCompatActivity() {
    val TAG = "FullscreenWebviewActivity"
    /**
     * Parsed from the "webviewResponse" extra. When its webViewResponseOverrideRequired is set,
     * the client serves requests from assets under customAssetFileName.
     */
    var customWebviewResponse: CustomWebviewResponse? = null
    /**
     * Start URL from the extras. FullscreenWebViewClient overwrites it with each finished page, so
     * ON_RESUME, ON_RESTART and intercept events report the last finished URL.
     */
    var url: String? = null
    var isBackGroundTransparent = false
    private var orientation: String? = null
    /**
     * One request code serves both choosers; onActivityResult uses it to tell that a result
     * belongs to mFilePathCallback.
     */
    private val FILECHOOSER_RESULTCODE = 2888
    private val shouldHandleBack: Boolean = true
    /**
     * While false, the client's request-overload shouldInterceptRequest skips the injection
     * handshake and the SHOULD_INTERCEPT_REQUEST events.
     */
    var interceptReq: Boolean = false
    /**
     * Built in configure. It can be dismissed by onPageFinished when online, by onProgressChanged
     * at 100, or by finish.
     */
    lateinit var progressDialog: ProgressDialog
    /**
     * Stays empty unless the "id" extra is set. It tags every outgoing event and selects the
     * JavaScript interfaces in initialize.
     */
    var webviewId: String = ""
    lateinit var webview: PGWebView
    private var mUploadMessage: ValueCallback<Uri>? = null
    lateinit var webViewLayout: RelativeLayout
    /**
     * Entry values come from the metadata extra and exit values from the CLOSE request payload; a
     * resource of 0 means no animation on that side.
     */
    private var isEntryAnimationRequired = false
    private var isExitAnimationRequired = false
    private var entryAnimationResource: Int = 0
    private var exitAnimationResource: Int = 0
    /**
     * JSON text of the "metadata" extra, or "{}" when the extra is absent.
     */
    private var webviewMetaData: String = ""
    var inProgress = false
    var webviewLoadError = false
    private lateinit var webViewConfiguration: WebViewConfiguration
    private var clearPreviousSession = false
    /**
     * Pending answer for onShowFileChooser. WebView waits for exactly one onReceiveValue, after
     * which this is set back to null.
     */
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    private var mCameraPhotoPath: String? = null
    private var mCapturedImageURI: Uri? = null

    /**
     * Reads all settings from the launching Intent and must run before configure, which needs
     * webViewConfiguration and the animation values. The URL comes from the "url" extra, then the
     * Intent's data URI, then an empty string.
     */
    @Throws(JSONException::class)
    private fun getConfig() {
        url = intent.getStringExtra("url") ?: intent.data?.toString() ?: ""
        isBackGroundTransparent = intent.getBooleanExtra("isBackGroundTransparent", false)
        orientation = intent.getStringExtra("orientation")
        webviewId = intent.getStringExtra("id") ?: ""

        // Gson returns null for a missing "webviewResponse" extra, which leaves the asset override
        // off.
        customWebviewResponse =
            Gson().fromJson(
                intent.getStringExtra(
                    "webviewResponse"
                ),
                object : TypeToken<CustomWebviewResponse>() {
                }.type
            )
        webViewConfiguration =
            Gson().fromJson(
                intent.getStringExtra(
                    "webviewConfig"
                ),
                object : TypeToken<WebViewConfiguration>() {
                }.type
            )
        // Bad metadata JSON is logged and leaves isEntryAnimationRequired false.
        try {

            webviewMetaData = intent.getStringExtra("metadata") ?: JSONObject().toString()
            isEntryAnimationRequired =
                JSONObject(webviewMetaData).optBoolean("isEntryAnimationRequired")
        } catch (e: Exception) {
            Log.e(
                TAG,
                "getConfig :: Exception while getting the MetaData using the JSON Object"
            )
        }
        // Reached only after the same text parsed with the flag true, so this second parse sees
        // valid JSON. Example: {"isEntryAnimationRequired":true} without "entryAnimationResource"
        // yields 0.
        if (isEntryAnimationRequired) {
            entryAnimationResource =
                JSONObject(webviewMetaData).optInt("entryAnimationResource")
        }
    }

    /**
     * Sets up the views in the order onCreate relies on. If PGWebView cannot be built or
     * configured, the activity finishes and returns before CREATED is sent and before
     * progressDialog is assigned. onCreate then stops on isFinishing, and later code checks
     * isInitialized.
     */
    @SuppressLint("ClickableViewAccessibility", "NewApi")
    private fun configure() {
        if (clearPreviousSession) {
            CookieManager.getInstance().removeSessionCookies(null)
        }
        webViewLayout = RelativeLayout(this)
        webViewLayout.setBackgroundColor(Color.TRANSPARENT)
        try {
            webview = PGWebView(this, webViewLayout)
            webview.setupWebviewConfiguration(webViewConfiguration)
            Log.d(TAG, "$webview")
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
            return
        }
        sendWebviewCreatedEvent()

        // Makes the WebView take focus on a touch if it lacks it. Returning false still leaves the
        // touch to the WebView.
        webview.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP -> if (!v.hasFocus()) {
                    v.requestFocus()
                }
            }
            false
        }

        val params =
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

        // Both start transparent; after a page finishes, unHideParentLayout sets white or
        // transparent.
        webview.setBackgroundColor(0)
        webViewLayout.setBackgroundColor(0x00000000)
        webViewLayout.addView(webview, params)

        progressDialog = ProgressDialog(this, ProgressDialog.THEME_TRADITIONAL)

        progressDialog.setMessage("Loading ...")
        progressDialog.isIndeterminate = true
        progressDialog.setCancelable(false)
        if (!isFinishing) {
            try {
                progressDialog.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // overridePendingTransition with an exit value of 0 plays only the entry animation.
        if (isEntryAnimationRequired) {
            overridePendingTransition(entryAnimationResource, 0)
        }
    }

    /**
     * The bars come back whenever another window, such as the progress or permission dialog, takes
     * focus; they are hidden again when focus returns.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemUI()
        }
    }

    // This snippet hides the system bars.
    private fun hideSystemUI() {
        // API 30 and later use the insets controller and draw content behind the bars, which
        // reappear briefly on a swipe; older versions use the legacy immersive flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            val currentWindow = window
            val decorView = window.decorView
            val sdkInt = Build.VERSION.SDK_INT
            val controller = WindowInsetsControllerCompat(currentWindow, decorView)
            // 7 = status bars, navigation bars and caption bar
            controller.hide(7)
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        } else {
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }
    }

    /**
     * Swallows all touch events while a request is in progress.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return if (inProgress) {
            true
        } else super.dispatchTouchEvent(ev)
    }

    /**
     * Names the file JPEG_<yyyyMMdd_HHmmss>_. createTempFile adds random characters before ".jpg",
     * so two calls in the same second still get different files in the public Pictures folder.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String =
            SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir: File? =
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
            )
        val imageFile = File.createTempFile(
            imageFileName,  /* prefix */
            ".jpg",  /* suffix */
            storageDir /* directory */
        )

        Log.d("imagefile", "image: $imageFile")
        return imageFile
    }

    /**
     * Attaches both clients and the JavaScript interfaces; onCreate calls it after configure and
     * before the first load.
     */
    @SuppressLint("JavascriptInterface")
    private fun initialize() {
        val webViewClient: FullscreenWebViewClient = FullscreenWebViewClient(this)

        val webChromeClient: WebChromeClient =
            object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    // Dismisses the dialog at full progress whether or not the network is up,
                    // which covers the case onPageFinished leaves open.
                    if (newProgress >= 100) {
                        if (progressDialog.isShowing) {
                            try {
                                progressDialog.dismiss()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                @SuppressLint("NewApi")
                override fun onPermissionRequest(request: PermissionRequest) {
                    Log.d("", "onPermissionRequest")
                    if (isFinishing) {
                        request.deny()
                        return
                    }
                    AlertDialog.Builder(this@FullscreenWebviewActivity)
                        .setMessage(
                            "${request.origin} wants to use: ${request.resources.joinToString()}"
                        )
                        .setPositiveButton("Allow") { _, _ -> request.grant(request.resources) }
                        .setNegativeButton("Deny") { _, _ -> request.deny() }
                        .setOnCancelListener { request.deny() }
                        .show()
                }

                override fun onConsoleMessage(cm: ConsoleMessage): Boolean {
                    val message = String.format(
                        "%s @ line %d: %s",
                        cm.message(),
                        cm.lineNumber(),
                        cm.sourceId()
                    )
                    Log.i("webViewConsole", message)
                    return super.onConsoleMessage(cm)
                }

                // Returning true promises WebView a later answer, which onActivityResult gives. If
                // the platform intent cannot be started, null is sent now and false is returned,
                // so the page can try again.
                override fun onShowFileChooser(
                    webView: WebView,
                    filePathCallback: ValueCallback<Array<Uri>>,
                    fileChooserParams: FileChooserParams
                ): Boolean {
                    Log.e(
                        TAG,
                        "onShowFileChooser :: File chooser has been called fro chrome client..."
                    )
                    mFilePathCallback = filePathCallback
                    try {
                        val intent: Intent =
                            fileChooserParams.createIntent()
                        startActivityForResult(intent, FILECHOOSER_RESULTCODE)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        mFilePathCallback!!.onReceiveValue(null)
                        mFilePathCallback = null
                        return false
                    }
                    return true
                }

                // Older single-file chooser entry point. It offers a gallery pick of images next
                // to a camera capture saved as Pictures/AndroidExampleFolder/IMG_<millis>.jpg,
                // both reported under FILECHOOSER_RESULTCODE. Errors only show a toast.
                fun openFileChooser(
                    uploadMsg: ValueCallback<Uri>?,
                    acceptType: String? = ""
                ) {
                    mUploadMessage = uploadMsg
                    try {
                        val imageStorageDir: File =
                            File(
                                Environment
                                    .getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_PICTURES
                                    ),
                                "AndroidExampleFolder"
                            )
                        if (!imageStorageDir.exists()) {
                            imageStorageDir.mkdirs()
                        }

// Create camera captured image file path and name
                        val file: File =
                            File(
                                imageStorageDir.toString() + File.separator
                                        + "IMG_"
                                        + System.currentTimeMillis().toString() + ".jpg"
                            )
                        mCapturedImageURI = Uri.fromFile(file)

// Camera capture image intent
                        val captureIntent: Intent =
                            Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        captureIntent.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            mCapturedImageURI
                        )
                        val i: Intent = Intent(Intent.ACTION_GET_CONTENT)
                        i.addCategory(Intent.CATEGORY_OPENABLE)
                        i.type = "image/*"

// Create file chooser intent
                        val chooserIntent: Intent =
                            Intent.createChooser(i, "Image Chooser")

// Set camera intent to file chooser
                        chooserIntent.putExtra(
                            Intent.EXTRA_INITIAL_INTENTS,
                            arrayOf<Parcelable>(captureIntent)
                        )

// On select image call onActivityResult method of activity
                        startActivityForResult(
                            chooserIntent,
                            FILECHOOSER_RESULTCODE
                        )
                    } catch (e: Exception) {
                        Toast.makeText(baseContext, "Exception:$e", Toast.LENGTH_LONG)
                            .show()
                    }
                }

                override fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
                    openFileChooser(uploadMsg, acceptType)
                }
            }
        CookieSyncManager.getInstance().sync()
        // Interfaces are looked up by webviewId and added before onCreate's first loadUrl; an
        // interface added later would only appear in pages loaded after it.
        val jsInterfaceList: List<JsInterfaceHolder>? =
            WebviewRequestEventHandler.getJsInterfaceList(webviewId)
        if (jsInterfaceList != null) {
            for (jsInterfaceHolder: JsInterfaceHolder in jsInterfaceList) {
                webview.addJavascriptInterface(
                    jsInterfaceHolder.jsClass,
                    jsInterfaceHolder.jsName
                )
            }
        }
        // The clients are attached last, after the interfaces.
        webview.webViewClient = webViewClient
        webview.webChromeClient = webChromeClient
    }

    /**
     * Every result, not only the chooser's, is first posted as ON_ACTIVITY_RESULT with the
     * Intent's extras as JSON; without extras the "intentDataInJSON" key is left out.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        sendWebviewEvent(
            FullscreenWebviewEvent(
                webviewId,
                WebviewEventType.ON_ACTIVITY_RESULT,
                JSONObject()
                    .put("webviewId", webviewId)
                    .put("url", webview.url ?: "")
                    .put("requestCode", requestCode)
                    .put("resultCode", resultCode)
                    .put(
                        "intentDataInJSON",
                        intent?.extras?.let { WebviewUtil.convertBundleToJson(it) }
                    ),
                true
            )
        )

        // The callback must always be answered, also with null when the chooser was cancelled
        if (requestCode == FILECHOOSER_RESULTCODE && mFilePathCallback != null) {
            // Example: RESULT_CANCELED gives null, while RESULT_OK with a picked image's data URI
            // gives a one-element array.
            val uris: Array<Uri>? =
                WebChromeClient.FileChooserParams.parseResult(resultCode, intent)
            mFilePathCallback!!.onReceiveValue(uris)
            mFilePathCallback = null
        }
    }

    /**
     * The window background, title feature and fullscreen flag are set before super.onCreate and
     * well before setContentView, since window features cannot be requested once content is set.
     * After that the steps run in order: config, ON_CREATE, views, orientation, content, clients,
     * load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        window.setBackgroundDrawable(ColorDrawable(0))
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)

        getConfig()

        sendWebviewEvent(
            FullscreenWebviewEvent(
                webviewId,
                WebviewEventType.ON_CREATE,
                JSONObject()
                    .put("webviewId", webviewId)
                    .put("url", url),
                true
            )
        )

        configure()
        // configure may have finished the activity without assigning webview; stopping here keeps
        // later steps from touching it.
        if (isFinishing) return
        setOrientation()
        setContentView(webViewLayout)
        AndroidBug5497Workaround.assistActivity(this@FullscreenWebviewActivity)
        initialize()

        url?.let {
            webview.loadUrl(it)
        }
    }

    /**
     * A relaunch that carries a data URI loads it in the existing WebView, and one without data is
     * ignored. The url field changes only when that page finishes.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val uri: Uri = intent.data ?: return
        webview.loadUrl(uri.toString())
    }

    /**
     * To load the Url in the webview
     */
    private fun loadUrl(
        id: String,
        url: String
    ) {
        // onRequest already runs on the main thread, where runOnUiThread runs the block at once
        // instead of queuing it.
        runOnUiThread {
            loadUrlInWebView(this, url)
        }
    }

    /**
     * To load the Url in the webview that is generated locally
     */
    private fun loadFile(
        id: String,
        filePath: String
    ) {
        runOnUiThread {
            webview.loadUrl(filePath)
        }
    }

    /**
     * To load the Data in the webview
     */
    private fun loadData(
        id: String,
        data: String,
        mimeType: String,
        encoding: String,
        baseUrl: String
    ) {
        runOnUiThread {
            webview.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, null)
        }
    }

    /**
     * To load the Html in the webview
     */
    private fun loadHtml(
        id: String,
        html: String,
        baseUrl: String
    ) {
        runOnUiThread {
            webview.loadDataWithBaseURL(baseUrl, html, null, null, null)
        }
    }

    /**
     * To Stop the Loading of the Url
     */
    private fun stopLoading(id: String) {
        runOnUiThread {
            webview.stopLoading()
        }
    }

    /**
     * To reload the Url
     */
    private fun reload(id: String) {
        runOnUiThread {
            reloadWebView(this)
        }
    }

    /**
     * Reports whether the webview can go back
     */
    private fun canGoBack(id: String): Boolean {
        // Can Go back request can be checked without runnable.
        var canGoBack = false
        try {
            canGoBack = webview.canGoBack()
        } catch (e: java.util.concurrent.ExecutionException) {
        } catch (e: InterruptedException) {
        }
        // The answer goes out as CANGOBACK under the request's id, not webviewId; onRequest
        // ignores the return value.
        sendWebviewEvent(
            FullscreenWebviewEvent(
                id,
                WebviewEventType.CANGOBACK,
                JSONObject()
                    .put("value", canGoBack)
            )
        )
        return canGoBack
    }

    /**
     * Reports whether the webview can go forward
     */
    private fun canGoForward(id: String): Boolean {
        // Can Go forward request can be checked without runnable.
        var canGoFwrd = false
        try {
            canGoFwrd = webview.canGoForward()
        } catch (e: java.util.concurrent.ExecutionException) {
        } catch (e: InterruptedException) {
        }
        sendWebviewEvent(
            FullscreenWebviewEvent(
                id,
                WebviewEventType.CANGOFORWARD,
                JSONObject()
                    .put("value", canGoFwrd)
            )
        )
        return canGoFwrd
    }

    private fun showDialog(msg: String) {
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(this)
        builder.setMessage(msg)
            .setPositiveButton("Ok", null)
            .show()
    }

    private fun hideProgressDialog() {
        if (progressDialog.isShowing) {
            progressDialog.hide()
        }
    }

    /**
     * Any value other than exactly "portrait", including null, locks landscape.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private fun setOrientation() {
        try {
            if ("portrait" == orientation) {
                requestedOrientation = (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            } else {
                requestedOrientation = (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called by the client after every finished page. With a transparent setting, the layout
     * behind the WebView is also kept clear.
     */
    fun unHideParentLayout(view: WebView) {
        Log.e(
            TAG,
            "unHideParentLayout :: Setting Background Color :: $isBackGroundTransparent"
        )
        if (!isBackGroundTransparent) {
            view.setBackgroundColor(Color.WHITE)
        } else {
            view.setBackgroundColor(Color.TRANSPARENT)
            webViewLayout.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * super is not called, so Back never closes the activity or moves through history on its own.
     * The receiver of ON_BACK_PRESSED decides, for example by sending GOBACK or CLOSE.
     */
    override fun onBackPressed() {
        Log.i(TAG, "BACK CLICKED")

        sendWebviewEvent(
            FullscreenWebviewEvent(
                webviewId,
                WebviewEventType.ON_BACK_PRESSED,
                JSONObject()
                    .put("webviewId", webviewId)
                    .put("url", webview.url ?: ""),
                true
            )
        )
    }

    private fun sendWebviewCreatedEvent() {
        sendWebviewEvent(
            FullscreenWebviewEvent(
                webviewId,
                WebviewEventType.CREATED
            )
        )
    }

    private fun goForward(webviewId: String) {
        runOnUiThread {
            goForwardWebView(this)
        }
    }

    /**
     * Reads "resId" from the payload, giving 0 when the key is missing; a null payload throws
     * inside the try and is only logged.
     */
    private fun setBackgroundResource(webviewId: String, payload: JSONObject?) {
        try {
            val resId: Int = payload!!.optInt("resId")
            webview.setBackgroundResource(resId)
        } catch (e: Exception) {
            Log.e(
                TAG,
                "setBackgroundResource :: Exception while parsing the Resource Id"
            )
            e.printStackTrace()
        }
    }

    /**
     * The color int is read from the same "resId" key; for example, {"resId":0} makes the WebView
     * transparent.
     */
    private fun setBackgroundColor(webviewId: String, payload: JSONObject?) {
        try {
            val resId: Int = payload!!.optInt("resId")
            webview.setBackgroundColor(resId)
        } catch (e: Exception) {
            Log.e(TAG, "setBackgroundColor :: Exception while parsing the Resource Id")
            e.printStackTrace()
        }
    }

    private fun goBack(webviewId: String) {
        goBackWebView()
    }

    /**
     * On the first history entry it posts CLOSED and finishes. finish then posts FINISH, so the
     * receiver sees CLOSED followed by FINISH.
     */
    private fun goBackWebView() {
        if (webview.canGoBack()) {
            Log.i(TAG, "BACK BUTTON : can go back")
            webview.goBack()
        } else {
            Log.i(TAG, "BACK BUTTON : can not go back, Finish")
            sendWebviewEvent(
                FullscreenWebviewEvent(
                    webviewId,
                    WebviewEventType.CLOSED
                )
            )
            finish()
        }
    }

    private fun evaluateJS(
        webviewId: String,
        script: String
    ) {
        runOnUiThread {
            evaluateScriptInWebView(this, script)
        }
    }

    /**
     * The WebView is destroyed before super, guarded because configure can finish the activity
     * before webview is assigned. ON_DESTROY is posted afterwards.
     */
    override fun onDestroy() {
        if (::webview.isInitialized) webview.destroy()
        super.onDestroy()
        sendWebviewEvent(
            FullscreenWebviewEvent(
                webviewId,
                WebviewEventType.ON_DESTROY,
                JSONObject()
                    .put("webviewId", webviewId)
                    .put("url", if (::webview.isInitialized) webview.url ?: "" else ""),
                true
            )
        )
    }

    override fun onStart() {
        super.onStart()
        // The activity is registered only while started, so requests posted while it is stopped
        // are not delivered to it. Pairing with onStop keeps registrations balanced, since
        // registering twice throws.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onRestart() {
        super.onRestart()
        sendWebviewEvent(
            FullscreenWebviewEvent(
                webviewId,
                WebviewEventType.ON_RESTART,
                JSONObject()
                    .put("webviewId", webviewId)
                    .put("url", url),
                true
            )
        )
    }

    override fun onResume() {
        super.onResume()
        sendWebviewEvent(
            FullscreenWebviewEvent(
                webviewId,
                WebviewEventType.ON_RESUME,
                JSONObject()
                    .put("webviewId", webviewId)
                    .put("url", url),
                true
            )
        )
    }

    override fun onPause() {
        super.onPause()
        // webview is assigned by now, because an activity finished inside onCreate goes straight
        // to onDestroy without pausing.
        sendWebviewEvent(
            FullscreenWebviewEvent(
                webviewId,
                WebviewEventType.ON_PAUSE,
                JSONObject()
                    .put("webviewId", webviewId)
                    .put("url", webview.url ?: ""),
                true
            )
        )
    }

    /**
     * Dismisses the dialog while its window is still valid and posts FINISH before super.finish.
     * The exit transition must follow super.finish and uses the values set by a CLOSE request.
     */
    override fun finish() {
        if (!isFinishing) {
            if (::progressDialog.isInitialized && progressDialog.isShowing) progressDialog.dismiss()
        }

        sendWebviewEvent(
            FullscreenWebviewEvent(
                webviewId, WebviewEventType.FINISH,
                JSONObject()
                    .put("webviewId", webviewId)
                    .put("url", if (::webview.isInitialized) webview.url ?: "" else ""), true
            )
        )
        super.finish()
        if (isExitAnimationRequired) {
            overridePendingTransition(0, exitAnimationResource)
        }
    }

    /**
     * All events go to the default EventBus; each subscriber sets its own delivery thread.
     */
    fun sendWebviewEvent(webviewEvent: FullscreenWebviewEvent) {
        EventBus.getDefault().post(webviewEvent)
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread, so the poster never waits. There is no
     * check against webviewId, so every started instance handles each request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Throws(JSONException::class)
    fun onRequest(webviewReqEvent: FullscreenReqEvent) {
        Log.e(TAG, "onRequested " + webviewReqEvent)
        when (webviewReqEvent.webReqEventType) {
            WebReqEventType.CLOSE -> try {
                // A null payload throws at !!, which is caught and logged, and the activity stays
                // open; missing keys give false and 0.
                isExitAnimationRequired =
                    webviewReqEvent.payload?.optBoolean("isExitAnimationRequired")!!
                exitAnimationResource =
                    webviewReqEvent.payload!!.optInt("exitAnimationResource")
                finish()
            } catch (e: Exception) {
                Log.e(TAG, "onRequest :: Close Request Exception ...")
            }
            // getString throws JSONException when the key is missing, and that exception escapes
            // onRequest; the empty-string fallback applies only to a null payload.
            WebReqEventType.LOADURL -> loadUrl(
                webviewReqEvent.id,
                webviewReqEvent.payload?.getString("url") ?: ""
            )
            WebReqEventType.EXECUTESCRIPT -> evaluateJS(
                webviewReqEvent.id,
                webviewReqEvent.payload?.getString("script") ?: ""
            )
            WebReqEventType.LOADDATA -> loadData(
                webviewReqEvent.id,
                webviewReqEvent.payload?.getString("data") ?: "",
                webviewReqEvent.payload?.getString("mimeType") ?: "",
                webviewReqEvent.payload?.getString("encoding") ?: "",
                webviewReqEvent.payload?.getString("baseUrl") ?: ""
            )
            WebReqEventType.LOADHTML -> loadHtml(
                webviewReqEvent.id,
                webviewReqEvent.payload?.getString("html") ?: "",
                webviewReqEvent.payload?.getString("baseUrl") ?: ""
            )
            WebReqEventType.LOADFILE -> loadFile(
                webviewReqEvent.id,
                webviewReqEvent.payload?.getString("filePath") ?: ""
            )
            WebReqEventType.STOPLOADING -> stopLoading(webviewReqEvent.id)
            WebReqEventType.RELOAD -> reload(webviewReqEvent.id)
            // Both can-go results are sent as events, and the returned Boolean is dropped.
            WebReqEventType.CANGOBACK -> canGoBack(webviewReqEvent.id)
            WebReqEventType.CANGOFORWARD -> canGoForward(webviewReqEvent.id)
            WebReqEventType.GOFORWARD -> goForward(webviewReqEvent.id)
            WebReqEventType.GOBACK -> goBack(webviewReqEvent.id)
            WebReqEventType.SETBACKGROUNDRESOURCE -> setBackgroundResource(
                webviewReqEvent.id,
                webviewReqEvent.payload
            )
            WebReqEventType.SETBACKGROUNDCOLOR -> setBackgroundColor(
                webviewReqEvent.id,
                webviewReqEvent.payload
            )
            else -> {
            }
        }
    }

    /**
     * Each helper takes the activity and acts on its webview property, so callers must be on the
     * UI thread.
     */
    companion object {
        @JvmStatic
        fun reloadWebView(webview: FullscreenWebviewActivity) {
            webview.webview.reload()
        }

        @JvmStatic
        fun loadUrlInWebView(webview: FullscreenWebviewActivity, url: String) {
            webview.webview.loadUrl(url)
        }


        @JvmStatic
        fun evaluateScriptInWebView(webview: FullscreenWebviewActivity, script: String) {
            // Runs the script as a javascript: URL, so no result comes back to the caller.
            webview.webview.loadUrl("javascript:$script")

        }

        @JvmStatic
        fun goForwardWebView(webview: FullscreenWebviewActivity) {
            webview.webview.goForward()
        }
    }
}
