package com.bralanor.pgwebview.ui

import android.app.DialogFragment
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bralanor.pgwebview.R
import com.bralanor.pgwebview.communication.WebviewRequestEventHandler
import com.bralanor.pgwebview.communication.internal.eventbus.event.MinMaxWebviewEvent
import com.bralanor.pgwebview.communication.internal.eventbus.event.MinMaxWindowReqEvent
import com.bralanor.pgwebview.custom.PGWebView
import com.bralanor.pgwebview.enums.WebReqEventType
import com.bralanor.pgwebview.enums.WebviewEventType
import com.bralanor.pgwebview.models.WebViewConfiguration
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * The MIN_MAX_POPUP webview: a dialog holding a PGWebView with minimize and close buttons.
 * Arguments (set by MinMaxWindowWebviewController): webviewid, currentURL, show_close,
 * show_minimize, custom_web_view_config, metadata. It acts on the MinMaxWindowReqEvents posted
 * for its id on the default EventBus and answers with MinMaxWebviewEvents.
 */
class OverlayMinMaxFragment : DialogFragment() {

    var webviewId: String = ""
    lateinit var webview: PGWebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.OverlayDialogTheme)
        webviewId = arguments?.getString("webviewid") ?: ""
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_overlay, container, false)
        val args = arguments ?: Bundle()
        webview = root.findViewById<PGWebView>(R.id.webview)!!
        args.getString("custom_web_view_config")?.let {
            Gson().fromJson(it, WebViewConfiguration::class.java)?.let { config -> webview.setupWebviewConfiguration(config) }
        }
        WebviewRequestEventHandler.getJsInterfaceList(webviewId)?.forEach {
            webview.addJavascriptInterface(it.jsClass, it.jsName)
        }
        webview.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                sendEvent(WebviewEventType.STARTED_LOADING, urlJson(url))
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                sendEvent(WebviewEventType.LOADED, urlJson(url))
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                sendEvent(WebviewEventType.LOADERROR, JSONObject().put("errorCode", errorCode)
                    .put("description", description).put("failingUrl", failingUrl))
            }
        }
        val close = root.findViewById<View>(R.id.close)!!
        close.visibility = if (args.getBoolean("show_close", true)) View.VISIBLE else View.GONE
        close.setOnClickListener { hideOverlay() }
        val minimize = root.findViewById<View>(R.id.minimize)!!
        minimize.visibility = if (args.getBoolean("show_minimize", true)) View.VISIBLE else View.GONE
        minimize.setOnClickListener { collapse() }
        EventBus.getDefault().post(MinMaxWebviewEvent(webviewId, WebviewEventType.CREATED, null, webview))
        webview.loadUrl(args.getString("currentURL") ?: "about:blank")
        return root
    }

    private fun urlJson(url: String?) = JSONObject().put("webviewId", webviewId).put("url", url)

    fun sendEvent(eventType: WebviewEventType, extraJson: JSONObject? = null) {
        EventBus.getDefault().post(MinMaxWebviewEvent(webviewId, eventType, extraJson))
    }

    /** Minimize: the dialog window is hidden, the webview and its page stay alive. */
    fun collapse() {
        dialog?.hide()
        sendEvent(WebviewEventType.MINIMIZED, urlJson(webview.url))
    }

    fun expand() {
        dialog?.show()
        sendEvent(WebviewEventType.MAXIMIZED, urlJson(webview.url))
    }

    /** Close: the dialog is dismissed and the webview destroyed. */
    fun hideOverlay() {
        val url = webview.url
        dismissAllowingStateLoss()
        sendEvent(WebviewEventType.CLOSED, urlJson(url))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRequest(event: MinMaxWindowReqEvent) {
        if (event.id != webviewId) return
        val payload = event.payload ?: JSONObject()
        when (event.webReqEventType) {
            WebReqEventType.CLOSE -> hideOverlay()
            WebReqEventType.MINIMIZE -> collapse()
            WebReqEventType.MAXIMIZE -> expand()
            WebReqEventType.LOADURL -> webview.loadUrl(payload.optString("url"))
            WebReqEventType.LOADHTML -> webview.loadDataWithBaseURL(payload.optString("baseUrl"),
                payload.optString("html"), "text/html", "UTF-8", null)
            WebReqEventType.LOADDATA -> webview.loadDataWithBaseURL(payload.optString("baseUrl"),
                payload.optString("data"), payload.optString("mimeType"), payload.optString("encoding"), null)
            WebReqEventType.LOADFILE -> webview.loadUrl(payload.optString("filePath"))
            WebReqEventType.EXECUTESCRIPT -> webview.evaluateJavascript(payload.optString("script"), null)
            WebReqEventType.RELOAD -> webview.reload()
            WebReqEventType.STOPLOADING -> webview.stopLoading()
            WebReqEventType.GOBACK -> webview.goBack()
            WebReqEventType.GOFORWARD -> webview.goForward()
            WebReqEventType.CANGOBACK -> sendEvent(WebviewEventType.CANGOBACK, JSONObject().put("value", webview.canGoBack()))
            WebReqEventType.CANGOFORWARD -> sendEvent(WebviewEventType.CANGOFORWARD, JSONObject().put("value", webview.canGoForward()))
            WebReqEventType.SETBACKGROUNDRESOURCE -> webview.setBackgroundResource(payload.optInt("resId"))
            else -> {}
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        if (this::webview.isInitialized) webview.destroy()
        sendEvent(WebviewEventType.FINISH)
        super.onDestroy()
    }
}
