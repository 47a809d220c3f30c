package com.bralanor.pgwebview.models

import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgwebview.enums.WebviewType

import com.google.gson.Gson

/**
 * Request to create a WebView.
 * @property id Unique String representing WebView's Instance
 * @property url this is the url to be loaded in the WebView
 * @property posX X cord of the WebView
 * @property posY Y cord of the WebView
 * @property isBackGroundTransparent boolean value to check if the webView needs to be transparent or not.
 */

data class CreateWebViewRequest(
    val id: String,
    val action: String,
    val url: String,
    val posX: Int?,
    val posY: Int?,
    val width: Int?,
    val height: Int?,
    val orientation: String = "portrait",
    var isBackGroundTransparent: Boolean = false,
    val webviewType: WebviewType,
    val metaData: String? = "{}",
    val customWebviewResponse: CustomWebviewResponse?,
    val webViewConfiguration: WebViewConfiguration? = WebViewConfiguration(),
    val responseCallBack: String = Gson().toJson(
        EventInfo("DEFAULT_WEBVIEW_RESPONSE", "unity_native_callback")
    )
)
