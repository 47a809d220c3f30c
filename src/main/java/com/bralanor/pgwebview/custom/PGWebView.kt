/*
 * A WebView subclass that applies settings from a WebViewConfiguration in each constructor. It
 * applies them again whenever setupWebviewConfiguration swaps in a new configuration. Each
 * configuration pass also rebuilds the header map, and loadUrl sends that map with every URL that
 * is not javascript:. On attaching to a window it records its parent, then in a posted task
 * creates a keyboard state handler. That handler becomes its touch listener and is registered with
 * a SoftKeyboardStateWatcher.
 */
package com.bralanor.pgwebview.custom

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import com.bralanor.pgwebview.BuildConfig
import com.bralanor.pgwebview.models.WebViewConfiguration

open class PGWebView : WebView {

    // The webviews parent
    var webViewLayout : ViewGroup? = null
    /**
     * Replaced by setWebViewHeaders on every configureWebView call.
     */
    private var headers: MutableMap<String, String> = hashMapOf()
    /**
     * Property initializers run before the secondary constructor bodies, so the first
     * configureWebView call applies these defaults.
     */
    var webviewConfiguration = WebViewConfiguration()

    constructor(context: Context?) : super(context!!) {
        configureWebView()
    }

    private fun setHeaders(headers: MutableMap<String, String>) {
        this.headers = headers
    }

    fun addSoftKeyBoardWatcher() {
        try {
            // webViewLayout!! throws if no parent was recorded, and the catch below then only
            // prints the stack trace.
            PGSoftKeyboardStateHandler(this, webViewLayout!!).apply {
                setOnTouchListener(this)
                // The same handler instance serves as both touch listener and keyboard listener,
                // so both see the same state.
                SoftKeyboardStateWatcher(this@PGWebView).addSoftKeyboardStateListener(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun configureWebView() {
        this.apply {
            settings.userAgentString = webviewConfiguration.customUserAgent
            this.requestFocus(FOCUS_DOWN)
            settings.domStorageEnabled = webviewConfiguration.domStorageEnabled
            settings.javaScriptEnabled = webviewConfiguration.javaScriptEnabled
            settings.cacheMode = WebSettings.LOAD_DEFAULT
            settings.allowFileAccess = webviewConfiguration.allowFileAccess
            settings.builtInZoomControls = webviewConfiguration.builtInZoomControls
            settings.displayZoomControls = webviewConfiguration.displayZoomControls
            settings.mediaPlaybackRequiresUserGesture =
                webviewConfiguration.mediaPlaybackRequiresUserGesture
            isVerticalScrollBarEnabled = webviewConfiguration.isVerticalScrollBarEnabled
            isHorizontalScrollBarEnabled = webviewConfiguration.isHorizontalScrollBarEnabled
            isFocusable = webviewConfiguration.isFocusable
            isFocusableInTouchMode = webviewConfiguration.isFocusableInTouchMode
            settings.loadsImagesAutomatically = true
            settings.setSupportZoom(webviewConfiguration.setSupportZoom)
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            // Remote debugging of web contents is enabled only in debug builds.
            if (BuildConfig.DEBUG) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            handleSecurityVulnerability()
            // Headers are reset on each configuration pass, leaving only the cs_avail entry.
            setWebViewHeaders()
        }
    }

    fun handleSecurityVulnerability() {}

    override fun loadUrl(url: String) {
        // javascript: URLs are loaded without headers, while every other URL carries the header
        // map.
        if (url.startsWith("javascript:")) {
            super.loadUrl(url)
        } else {
            super.loadUrl(url, headers)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Requires the parent to be a ViewGroup, otherwise the cast throws here.
        webViewLayout = parent as ViewGroup
        // Posting defers handler creation until after the attach pass; every attach creates a new
        // handler and watcher.
        post {
            try {
                addSoftKeyBoardWatcher()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Returning false reports that this view is not a text editor.
     */
    override fun onCheckIsTextEditor(): Boolean {
        return false
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    fun setWebViewHeaders() {
        // A fresh map replaces the old one, so any headers added earlier are dropped.
        setHeaders(hashMapOf())
        headers.put("cs_avail", "0")
    }

    fun setupWebviewConfiguration(configuration: WebViewConfiguration) {
        // The new configuration takes effect at once because configureWebView runs again.
        webviewConfiguration = configuration
        configureWebView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(
        context!!, attrs
    ) {
        configureWebView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!,
        attrs, defStyleAttr
    ) {
        configureWebView()
    }

    /**
     * The View argument is not used; this constructor only logs and configures.
     */
    constructor(context: Context, v: View?) : super(context) {
        Log.i("RCWebView", "constructor of RCWebView")
        configureWebView()
    }

}
