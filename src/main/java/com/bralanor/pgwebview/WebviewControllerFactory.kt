/*
 * Chooses and constructs the controller class for a requested webview type, passing the context
 * and callbacks through unchanged. FULLSCREEN and POPUP accept any Context. WINDOW and
 * MIN_MAX_POPUP need an Activity and throw otherwise. createWebview catches these exceptions and
 * reports them as LOADERROR replies.
 */
package com.bralanor.pgwebview

import android.app.Activity
import android.content.Context

import com.bralanor.pgwebview.controller.BaseWebviewController
import com.bralanor.pgwebview.controller.FullscreenWebviewController
import com.bralanor.pgwebview.controller.MinMaxWindowWebviewController
import com.bralanor.pgwebview.controller.PopupWebviewController
import com.bralanor.pgwebview.controller.WindowWebviewController
import com.bralanor.pgwebview.enums.WebviewType

interface WebviewControllerFactory {
    companion object {
        fun create(webviewType: WebviewType, context: Context, metadata: String, webviewManagerCallbacks: WebviewManagerCallbacks): BaseWebviewController {
            return when (webviewType) {
                WebviewType.FULLSCREEN -> {
                    FullscreenWebviewController(context, webviewManagerCallbacks)
                }
                WebviewType.WINDOW -> {
                    if(context is Activity) {
                        WindowWebviewController(context, webviewManagerCallbacks)
                    } else {
                        throw Exception("PGWebview Exception - Activity context required.")
                    }
                }
                WebviewType.POPUP -> {
                    PopupWebviewController(context, webviewManagerCallbacks)
                }
                WebviewType.MIN_MAX_POPUP -> {
                    if (context is Activity) {
                        MinMaxWindowWebviewController(context, webviewManagerCallbacks)
                    } else {
                        throw Exception("PGWebview Exception - Activity context required.")
                    }
                }
                else -> {
                    // Any other WebviewType value lands here and fails by throwing, like a wrong
                    // context.
                    throw Exception("PGWebview Exception - Incorrect webviewType option provided.")
                }
            }
        }
    }
}
