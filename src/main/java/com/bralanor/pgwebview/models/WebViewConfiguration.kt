package com.bralanor.pgwebview.models

/**
 * data class for config
 */
data class WebViewConfiguration(
    val domStorageEnabled: Boolean = true,
    val javaScriptEnabled: Boolean = true,
    val setAppCacheEnabled: Boolean = true,
    val allowFileAccess: Boolean = true,
    val setSupportZoom: Boolean = true,
    val builtInZoomControls: Boolean = true,
    val displayZoomControls: Boolean = false,

    val mediaPlaybackRequiresUserGesture: Boolean = false,
    val isVerticalScrollBarEnabled: Boolean = true,
    val isHorizontalScrollBarEnabled: Boolean = true,
    val isFocusable: Boolean = true,
    val isFocusableInTouchMode: Boolean = true,
    val customUserAgent: String = "Mozilla/5.0 (Linux; Android 13; Pixel 6a Build/TQ1A.221205.011; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/108.0.5359.128 Mobile Safari/537.36 (/ftprimary:10/) [FTAndroid/100.14] [MECPlayStoreAndroid/100.14]"
)
