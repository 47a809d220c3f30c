package com.bralanor.dynamicrc.unitymodule.webview.base

import org.json.JSONException

/**
 * Base webview handler template interface to be implemented by webview handlers
 * Can implement either {@BaseWebviewHandler#processAction} or {@BaseWebviewHandler#handleMidProcessing} or both
 * */
interface BaseWebviewHandler {
    // returns true if this handler processes the given mid
    fun canHandleMid(mid: Int): Boolean
    // returns true if this handler processes the given action
    fun canHandleAction(action: String): Boolean
    // data can be ignored if the client doesn't pass data as the second param
    @Throws(JSONException::class)
    fun processAction(action: String, data: String = "")
    // Used to perform custom processing for mids
    @Throws(JSONException::class)
    fun handleMidProcessing(mid: Int, data: String)
}
