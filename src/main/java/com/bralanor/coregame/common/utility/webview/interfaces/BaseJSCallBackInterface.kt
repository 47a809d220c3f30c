/*
 * Redeclares WebJsCommInterface's back-button callback with @JavascriptInterface, taking the
 * PGWebView the event came from.
 */
package com.bralanor.coregame.common.utility.webview.interfaces

import android.webkit.JavascriptInterface

import com.bralanor.pgwebview.custom.PGWebView
import com.bralanor.pgwebview.custom.WebJsCommInterface

interface BaseJSCallBackInterface : WebJsCommInterface{
    @JavascriptInterface
    override fun sendBackButtonEvent(webView: PGWebView)
}
