/*
 * Keeps one WebviewHandlerManager per webview id: getManager creates it on first request and
 * returns that same instance on later calls, until removeManager drops it.
 */
package com.bralanor.dynamicrc.unitymodule.webview.handler.factory

import com.bralanor.dynamicrc.unitymodule.webview.handler.WebviewHandlerManager

object WebviewHandlerFactory {
    private val handlerManagerMap = HashMap<String,WebviewHandlerManager>()

    fun getManager(webviewId : String) : WebviewHandlerManager{
        if(!handlerManagerMap.containsKey(webviewId)){
            handlerManagerMap[webviewId] = WebviewHandlerManager(webviewId)
        }
        return handlerManagerMap[webviewId]!!
    }

    /**
     * Returns the removed manager, or null when none was stored for this id.
     */
    fun removeManager(webviewId : String) : WebviewHandlerManager? {
        return  handlerManagerMap.remove(webviewId)
    }
}
