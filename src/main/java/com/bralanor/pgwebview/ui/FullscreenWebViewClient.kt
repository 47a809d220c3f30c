/*
 * Connects the WebView callbacks of one FullscreenWebviewActivity to the app's event bus. Each
 * page start, page finish, load error, navigation and intercepted request is posted as a
 * FullscreenWebviewEvent through activity.sendWebviewEvent and tagged with activity.webviewId. The
 * client keeps little state of its own: it reads and writes the activity's url, webviewLoadError,
 * progressDialog and customWebviewResponse, so the activity must have run configure before any
 * callback fires. mailto: and tel: links are handed to other apps. When customWebviewResponse asks
 * for it, requests are answered from app assets instead of the network, and a renderer crash
 * detaches the WebView and finishes the activity.
 */
package com.bralanor.pgwebview.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.bralanor.pgwebview.communication.internal.eventbus.event.FullscreenWebviewEvent
import com.bralanor.pgwebview.enums.WebviewEventType
import com.bralanor.pgwebview.util.WebviewUtil

import org.json.JSONObject

import java.io.IOException
import java.io.InputStream
import java.util.Locale

class FullscreenWebViewClient(val activity: FullscreenWebviewActivity) :
    WebViewClient() {

    /**
     * Deferred-injection flag shared across calls to shouldInterceptRequest. It is set when an
     * intercepted request's URL equals activity.url, and the next request that reaches the
     * handshake clears it and posts runDocumentLoadedScript to the UI thread. For example, a
     * request for the page itself followed by a request for its stylesheet injects the script
     * once, while the stylesheet request is being handled.
     */
    private var loadHtml = false

    /**
     * Runs after each page finishes. The URL is stored on the activity before the finishing check,
     * so activity.url tracks the last finished page even while the activity is closing.
     */
    override fun onPageFinished(
        view: WebView,
        interceptURL: String
    ) {
        // the page that was loaded before this one; comparing with activity.url after setting it cleared history on every load
        val previousUrl = activity.url
        activity.url = interceptURL
        if (activity.isFinishing) {
            return
        }
        super.onPageFinished(view, interceptURL)

        activity.unHideParentLayout(view)
        try {
            // Adds a DOMContentLoaded listener that calls documentLoaded() on the page's Android
            // object. The call only works if a JavaScript interface by that name was registered
            // from the activity's interface list.
            activity.webview.loadUrl("javascript:document.addEventListener(\"DOMContentLoaded\", function(event) { Android.documentLoaded();});")
            if (interceptURL.lowercase(Locale.getDefault()).startsWith(previousUrl.toString())) {
                view.clearHistory()
            }
            // Without a network the dialog stays up here; onProgressChanged reaching 100, or
            // finish, can still dismiss it.
            if (WebviewUtil.isNetworkAvailable(activity)) {
                if (activity.progressDialog.isShowing) {
                    activity.progressDialog.dismiss()
                }
            }

            activity.sendWebviewEvent(
                FullscreenWebviewEvent(
                    activity.webviewId,
                    WebviewEventType.LOADED,
                    JSONObject()
                        .put("webviewId", activity.webviewId)
                        .put("url", interceptURL)
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Marks the load as failed, and onPageStarted clears that mark for the next load. It then
     * posts LOADERROR with the code, description and failing URL from WebView.
     */
    override fun onReceivedError(
        view: WebView,
        errorCode: Int,
        description: String,
        failingUrl: String
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        activity.webviewLoadError = true
        view.setBackgroundColor(-1)
        activity.sendWebviewEvent(
            FullscreenWebviewEvent(
                activity.webviewId,
                WebviewEventType.LOADERROR,
                JSONObject()
                    .put("errorCode", errorCode)
                    .put("description", description)
                    .put("failingUrl", failingUrl),
                false
            )
        )
    }

    /**
     * Decides each navigation. mailto: and tel: URLs go to other apps and return true, so WebView
     * does not load them. Any other URL, including a null request, posts SHOULD_OVERRIDE_URL and
     * returns super's answer, which lets WebView load it.
     */
    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest?
    ): Boolean {
        try {
            val requestUrl: String? = request?.url?.toString()
            if (null != requestUrl) {
                // Opens a "Send email" chooser over ACTION_SENDTO with the mailto: URI, after
                // stopLoading halts the current load.
                if (requestUrl.startsWith("mailto:")) {
                    val uri: Uri =
                        Uri.parse(requestUrl)
                    val intent: Intent = Intent(Intent.ACTION_SENDTO)
                    intent.data = uri
                    view.stopLoading()
                    activity.startActivity(
                        Intent.createChooser(
                            intent,
                            "Send email"
                        )
                    )
                    return true
                } else if (requestUrl.startsWith("tel:")) {
                    Intent(Intent.ACTION_DIAL).data =
                        Uri.parse(requestUrl)
                    view.stopLoading()
                    // The tel: URI is opened with ACTION_VIEW by whichever app handles it.
                    activity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(requestUrl)
                        )
                    )
                    return true
                }
            }
        } catch (e: Exception) {
            Log.e(activity.TAG, "shouldOverrideUrlLoading :: Got crash :: Crash")
            e.printStackTrace()
        }
        activity.sendWebviewEvent(
            FullscreenWebviewEvent(
                activity.webviewId,
                WebviewEventType.SHOULD_OVERRIDE_URL,
                JSONObject()
                    .put("webviewId", activity.webviewId)
                    .put("url", request?.url),
                true
            )
        )

        return super.shouldOverrideUrlLoading(view, request)
    }

    /**
     * Each new load starts with the error flag cleared, so webviewLoadError reflects only the
     * current page.
     */
    override fun onPageStarted(
        view: WebView,
        url: String,
        bitmap: Bitmap?
    ) {
        super.onPageStarted(view, url, bitmap)
        activity.webviewLoadError = false // clearing the error flag
        activity.sendWebviewEvent(
            FullscreenWebviewEvent(
                activity.webviewId,
                WebviewEventType.STARTED_LOADING,
                JSONObject()
                    .put("webviewId", activity.webviewId)
                    .put("url", url),
                true
            )
        )
    }

    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        if (null != activity.customWebviewResponse) {
            return if (activity.customWebviewResponse!!.webViewResponseOverrideRequired) {
                if (!activity.isFinishing) {
                    val mngr: AssetManager = activity.assets
                    try {
                        val localPath: String? = Uri.parse(url).path
                        Log.d(
                            activity.TAG,
                            "shouldInterceptRequest() :: localPath is $localPath"
                        )
                        // AssetManager.open throws IOException when no such asset exists, which
                        // hands the request back to WebView.
                        val `is`: InputStream? = mngr.open(
                            activity.customWebviewResponse!!
                                .customAssetFileName + localPath
                        )
                        if (`is` != null) {
                            val resourcePath: String = localPath!!.substring(localPath.lastIndexOf("/") + 1)
                            val mimeType: String? = WebviewUtil.getMimeType(resourcePath)
                            return WebResourceResponse(mimeType, "UTF-8", `is`)
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                        return super.shouldInterceptRequest(view, url)
                    }
                    super.shouldInterceptRequest(view, url)
                } else {
                    null
                }
            } else {
                super.shouldInterceptRequest(view, url)
            }
        } else {
            return super.shouldInterceptRequest(view, url)
        }
    }


    /**
     * Request overload, called off the UI thread. The asset branch works like the string overload
     * but also returns null for null paths and ".ico" files. Without the override, and only when
     * activity.interceptReq is true, it runs the loadHtml handshake and posts
     * SHOULD_INTERCEPT_REQUEST. Every path returns null or super's result, so WebView still loads
     * the resource itself.
     */
    @SuppressLint("NewApi")
    override fun shouldInterceptRequest(
        view: WebView,
        webResourceRequest: WebResourceRequest
    ): WebResourceResponse? {
        if (null != activity.customWebviewResponse &&
            activity.customWebviewResponse!!.webViewResponseOverrideRequired
        ) {
            if (!activity.isFinishing) {
                val mngr: AssetManager = activity.assets
                try {
                    val localPath: String? = webResourceRequest.url.path
                    Log.d(
                        activity.TAG,
                        "shouldInterceptRequest() :: localPath is $localPath"
                    )
                    if (localPath == null || localPath.endsWith(".ico")) {
                        return null
                    }
                    val `is`: InputStream? = mngr.open(
                        activity.customWebviewResponse!!
                            .customAssetFileName + localPath
                    )
                    if (`is` != null) {

                        val resourcePath: String = localPath.substring(localPath.lastIndexOf("/") + 1)
                        val mimeType: String? = WebviewUtil.getMimeType(resourcePath)
                        return WebResourceResponse(mimeType, "UTF-8", `is`)
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    e.printStackTrace()
                    // The fallback passes activity.url instead of the request URL; super returns
                    // null either way, so WebView loads the request.
                    return super.shouldInterceptRequest(view, activity.url)
                }
                return super.shouldInterceptRequest(view, activity.url)
            }
            return null
        }
        if (!activity.interceptReq) {
            return super.shouldInterceptRequest(view, webResourceRequest)
        }
        Log.i("interceptURL", webResourceRequest.url.toString())
        if (loadHtml == true) {
            loadHtml = false
            // WebView may only be touched on the UI thread, so the injection is posted there
            // rather than run on this thread.
            activity.runOnUiThread {
                runDocumentLoadedScript(activity)
            }
        }
        if (webResourceRequest.url.toString().equals(activity.url)) {
            loadHtml = true
        }

        // Reports activity.url, the last finished page, not the URL of the request being
        // intercepted.
        activity.sendWebviewEvent(
            FullscreenWebviewEvent(
                activity.webviewId,
                WebviewEventType.SHOULD_INTERCEPT_REQUEST,
                JSONObject()
                    .put("webviewId", activity.webviewId)
                    .put("url", activity.url),
                true
            )
        )
        return super.shouldInterceptRequest(view, webResourceRequest)
    }

    /**
     * Called when the renderer process dies. Returning true tells WebView the app handled it, so
     * the app process is not killed. The WebView cannot be used again, so it is detached and the
     * activity finishes; onDestroy then destroys it.
     */
    override fun onRenderProcessGone(
        view: WebView?,
        detail: RenderProcessGoneDetail
    ): Boolean {
        // Handle the crash in this method.
        // rendererPriorityAtExit() tells the renderer's priority when it was killed
        Log.e(
            activity.TAG,
            "onRenderProcessGone ::  Stopping WebView crash :: Webview Id is :: ${activity.webviewId} :: Crash Details are :: ${detail.rendererPriorityAtExit()}"
        )

        if (view != null) {
            // Check if the webview is actually attached to the Layout or no
            if (activity.webViewLayout.indexOfChild(view) == -1) {
                return true
            }
        }

        activity.sendWebviewEvent(
            FullscreenWebviewEvent(
                activity.webviewId, WebviewEventType.WEBVIEW_CRASH,
                JSONObject().put(
                    "webviewId", activity.webviewId
                ).put(
                    "url", view?.url
                ),
                false
            )
        )
        if (view != null) {
            val parent = view.getParent()
            if (parent != null && parent is ViewGroup) {
                val vg: ViewGroup = parent as ViewGroup
                vg.removeView(view)
            }
        }
        activity.finish()
        return true
    }

    companion object {
        @JvmStatic
        fun runDocumentLoadedScript(activity: FullscreenWebviewActivity) {
            try {
                activity.webview.loadUrl("javascript:document.addEventListener(\"DOMContentLoaded\", function(event) { Android.documentLoaded();});")
            } catch (e: Exception) {
                e.printStackTrace()
                activity.sendWebviewEvent(
                    FullscreenWebviewEvent(
                        activity.webviewId,
                        WebviewEventType.EXCEPTION,
                        JSONObject().put(
                            "errorCode",
                            "WEBVIEW_URL_ERROR_CODE"
                        ).put(
                            "errorMsg",
                            "PGWebview Exception - Error while loading the Url."
                        ),
                        false
                    )
                )
            }
        }
    }
}
