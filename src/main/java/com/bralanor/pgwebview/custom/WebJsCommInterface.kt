package com.bralanor.pgwebview.custom

import android.webkit.JavascriptInterface

interface WebJsCommInterface {
    /**
     * interface between JS content and native code
     */

    @JavascriptInterface
    fun sendBackButtonEvent(it: PGWebView)

}
