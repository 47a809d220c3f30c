/*
 * Shows a webview as a window over the game and relays its events back to the client.
 * launchJourney builds the load URL from baseUrl and asks a new WebviewOperation to create the
 * view. setupCommInterface stores the comm interface and webview id and registers a JS bridge for
 * that id. launchJourney hands the new WebviewOperation whatever eventCommInterface holds, so that
 * interface is only wired in if setupCommInterface ran first. Page success and failure go out
 * through sendMessageToClient, crashes go to Crashlytics, onFinish drops the handler entry for the
 * id, and most other callbacks only log.
 */
package com.bralanor.dynamicrc.unitymodule.webview.webview_types

import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.communication.nativecomm.unity.webview.WebviewOperation
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.webview.interfaces.BaseJSCallBackInterface
import com.bralanor.dynamicrc.unitymodule.webview.base.BaseWebviewUtility
import com.bralanor.dynamicrc.unitymodule.webview.handler.JsInterfaceHandler
import com.bralanor.dynamicrc.unitymodule.webview.handler.factory.WebviewHandlerFactory
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.communication.WebviewRequestEventHandler
import com.bralanor.pgwebview.communication.external.eventbus.events.JsInterfaceHolder
import com.bralanor.pgwebview.custom.PGWebView

import java.util.ArrayList

import org.json.JSONObject

class WindowWebviewUtility : BaseWebviewUtility(),BaseJSCallBackInterface {
    private val TAG = "WindowJourney"
    override fun launchJourney(
        webviewId: String,
        xPos: Int,
        yPos: Int,
        webviewWidth: Int,
        webviewHeight: Int,
        url: String,
        webviewType: String,
        canGoBack: Boolean,
        orientationInfo: String,
        metaDataJson: JSONObject
    ) {
        // Each launch replaces any earlier operation handler, capturing eventCommInterface as it
        // is at this moment.
        webViewOperationHandler = WebviewOperation(webviewId, eventCommInterface)
        // An empty url leaves webLoadUrl at its previous value, and createWebView below still runs
        // with it.
        setupWebViewUrl(url)
        // Only the two canvas sizes are forwarded from metaDataJson, as a JSON string; optInt
        // yields 0 for a missing key, so absent sizes arrive as 0. The layout type is fixed to
        // "WINDOW".
        webViewOperationHandler?.createWebView(webLoadUrl, xPos, yPos, webviewWidth, webviewHeight, "WINDOW", JSONObject().put("unityCanvasHeight",metaDataJson.optInt("unityCanvasHeight")).put("unityCanvasWidth",metaDataJson.optInt("unityCanvasWidth")).toString(), canGoBack, orientationInfo, configuration = mWebViewConfiguration)
        Logger.i(TAG,"launchJourney :: Loading Url is :: $webLoadUrl")
    }

    override fun onWebviewCreated(webviewId: String) {
        super.onWebviewCreated(webviewId)
    }

    override fun onPageFinished(webviewId: String, url: String) {
        Logger.i(TAG,"onPageFinished :: Webview Id is $webviewId :: Url is $url")
        // For id "w1" this yields {"isSuccess":true,"result":{"webviewId":"w1"}}, sent under
        // "onWebviewLoaded".
        val javaScriptObject = JSONObject().apply { put("isSuccess", true) }.apply { put("result",JSONObject().apply { put("webviewId",webviewId) }) }.toString()
        sendMessageToClient("onWebviewLoaded", javaScriptObject)
    }

    override fun onPageStarted(webviewId: String, url: String) {
        Logger.i(TAG,"onPageStarted :: Webview Id is $webviewId :: Url is $url")
    }

    override fun onActivityResult(
        webviewId: String,
        url: String,
        requestCode: Int,
        resultCode: Int,
        intentDataInJSON: String
    ) {
        Logger.i(TAG,"onActivityResult :: Webview Id is $webviewId")
    }

    override fun onCreate(webviewId: String) {
        Logger.e(TAG,"onCreate :: Webview Id is :: $webviewId")
    }

    override fun onResume(webviewId: String) {
        Logger.e(TAG,"onResume :: Webview Id is $webviewId")
    }

    override fun onRestart(webviewId: String) {
        Logger.e(TAG,"onRestart :: WebviewId is :: $webviewId")
    }

    override fun onPause(webviewId: String) {
        Logger.e(TAG,"onPause :: Webview Id is $webviewId")
    }

    override fun sendBackButtonEvent(webview: PGWebView) {
        Logger.i(TAG,"sendBackButtonEvent :: Webview Id is :: $webview")
    }

    override fun onResponseFromNative(pgEvent: PGEvent) {
        Logger.e(TAG,"onResponseFromNative :: Got Response from Native :: PgEvent is $pgEvent")
    }

    override fun shouldInterceptRequest(webviewId: String, url: String) {
        Logger.i(TAG,"shouldInterceptRequest :: Webview Id is $webviewId :: Url is :: $url")
    }

    override fun shouldOverrideUrlLoading(webviewId: String, url: String) {
        Logger.i(TAG,"shouldOverrideUrlLoading :: Webview Id is $webviewId")
    }

    override fun onCanGoForward(webviewId: String, canGoForward: Boolean) {
        Logger.e(TAG,"onCanGoForward :: Webview Id is $webviewId")
    }

    override fun onCanGoBack(webviewId: String, canGoBack: Boolean) {
        Logger.e(TAG,"onCanGoBack :: Webview Id is :: $webviewId")
    }

    override fun onFinish(webviewId: String) {
        Logger.i(TAG,"onFinish :: Webview Id is $webviewId")
        // Removes the entry kept for this id in WebviewHandlerFactory, so later events for the id
        // no longer find it there.
        WebviewHandlerFactory.removeManager(webviewId)
    }

    override fun onMinimized(webviewId: String) {
        Logger.e(TAG,"onMinimized :: Webview Id is $webviewId")
    }

    override fun onMaximized(webviewId: String) {
        Logger.e(TAG,"onMaximized :: Webview Id is $webviewId")
    }

    override fun onBackPress(webviewId: String) {
        Logger.e(TAG,"onBackPress :: Webview Id is :: $webviewId")
    }

    override fun onReceivedError(
        webviewId: String,
        errorCode: Int,
        description: String,
        failingUrl: String
    ) {
        Logger.e(TAG,"onReceivedError :: Webview ID is $webviewId :: Error Code is $errorCode")
        // Same payload shape as onPageFinished, but with "isSuccess" set to false and sent under
        // the "_didFailLoading" message name.
        val javaScriptObject = JSONObject().apply { put("isSuccess", false) }.apply { put("result",JSONObject().apply { put("webviewId",webviewId) }) }.toString()
        sendMessageToClient("_didFailLoading", javaScriptObject)
    }

    override fun onWebviewCrashed(webviewId: String, url: String) {
        Logger.e(TAG,"onWebviewCrashed :: WebviewId is :: $webviewId :: Crashing url is :: $url")
        // The crash is reported twice: as a logged error line and as a recorded exception, both
        // naming the failing url.
        CrashlyticsUtility.logError("Window Webview Crashed for url :: $url")
        CrashlyticsUtility.logException(Exception("Window Webview :: onRenderProcessGone :: Stopping WebView for Url :: $url"))
    }

    override fun onDestroy(webviewId: String) {
        Logger.i(TAG,"onDestroy :: Webview Id is $webviewId")
    }

    override fun setupCommInterface(webviewId: String, commInterface: ComplexLayerCommInterface) {
        eventCommInterface = commInterface
        // Sets the base class's webviewId, which this class never reads directly but which is
        // shared state for the base utility.
        super.webviewId = webviewId
        // Registers a single JsInterfaceHandler wrapping this instance under the name "Android"
        // for this webview id, so page-side calls route back into this object.
        val jsInterfaceList = ArrayList<JsInterfaceHolder>().apply { add(JsInterfaceHolder("Android",JsInterfaceHandler(this@WindowWebviewUtility))) }
        WebviewRequestEventHandler.addJsInterfaceEntry(webviewId,jsInterfaceList)
    }

    private fun setupWebViewUrl(initialUrl: String) {
        var initUrl = initialUrl
        // Returning here skips the slash trim and leaves webLoadUrl untouched.
        if (initUrl.isEmpty()) {
            return
        }
        // Drop a leading slash so the path joins cleanly onto the base URL
        initUrl = if (initialUrl.isNotEmpty() && initialUrl.substring(0, 1) == "/") {
            initialUrl.substring(1)
        } else {
            initialUrl
        }
        // With initialUrl "/games/a", the leading slash is dropped and webLoadUrl becomes baseUrl
        // + "games/a"; a url without a leading slash is appended unchanged.
        webLoadUrl = baseUrl + initUrl
    }
}
