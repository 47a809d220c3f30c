/*
 * Routes messages for one webview id to four handlers that are built lazily. Mid and action calls
 * go to the first handler in list order whose check accepts the value, and only that handler runs.
 * Replies from native are instead picked out by a type string. Building handlerList creates all
 * four handlers at once.
 */
package com.bralanor.dynamicrc.unitymodule.webview.handler

import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.webview.handler.WebviewContactHandler
import com.bralanor.dynamicrc.unitymodule.webview.base.BaseWebviewHandler
import com.bralanor.pgeventbus.event.PGEvent

class WebviewHandlerManager(private val webviewId: String) {

    private val TAG = "WebviewHandlerManager"

    /**
     * Lazy, so the handler is only built with this webviewId the first time it is used, either by
     * the list or by a direct native reply.
     */
    private val addCashHandler: WebviewAddCashHandler by lazy {
        WebviewAddCashHandler(webviewId) }

    private val contactHandler: WebviewContactHandler by lazy {
        WebviewContactHandler(webviewId)
    }

    private val permissionHandler: WebviewPermissionHandler by lazy {
        WebviewPermissionHandler(webviewId)
    }

    private val actionHandler: WebviewActionHandler by lazy {
        WebviewActionHandler(webviewId)
    }

    /**
     * The order in this list sets priority. If two handlers accept the same mid or action, the
     * earlier one wins and the later one never sees it.
     */
    private val handlerList: List<BaseWebviewHandler> by lazy {
        listOf(
            addCashHandler,
            contactHandler,
            permissionHandler,
            actionHandler
        )
    }


    /**
     * The loop stops at the first match. A mid that no handler accepts is dropped without any log.
     */
    fun handleMidProcessing(mid: Int, data: String) {
        for (handler in handlerList) {
            if (handler.canHandleMid(mid)) {
                handler.handleMidProcessing(mid, data)
                break
            }
        }
    }

    fun handleResponseFromNative(pgEvent: PGEvent, handlerType: String) {
        // Type strings other than these three have no effect. None of them reach actionHandler.
        when (handlerType) {
            "TYPE_CONTACT" -> {
                contactHandler.handleResponseFromNative(pgEvent)
            }
            "TYPE_PERMISSION" -> {
                permissionHandler.handleResponseFromNative(pgEvent)
            }
            "TYPE_ADD_CASH" -> {
                addCashHandler.handleResponseFromNative(pgEvent)
            }
        }
    }

    fun performAction(action: String, payload: String = "") {
        // The default empty payload is passed on unchanged to whichever handler accepts the
        // action.
        Logger.e(TAG, "performAction :: WebviewId is :: $webviewId :: Action is $action")
        for (handler in handlerList) {
            if (handler.canHandleAction(action)) {
                handler.processAction(action, payload)
                break
            }
        }
    }


}
