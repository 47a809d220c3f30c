/*
 * Runs a minimizable webview overlay on top of Unity and reports its state back to Unity as
 * PGEvents. setupCommInterface stores the comm interface and webview id and registers a
 * JsInterfaceHandler for the page; launchJourney then builds a WebviewOperation, resolves the URL
 * and creates the webview. Lifecycle callbacks send isOverlayOpen or onOverlayClosed events
 * through eventCommInterface, and skip them silently while it is null, so setupCommInterface must
 * run before launchJourney. Minimizing shows a floating action head whose click maximizes the
 * webview; maximize, destroy and crash hide it again. Closing and crashing both reset the
 * isAddCashInProgress runtime var.
 */
package com.bralanor.dynamicrc.unitymodule.webview.webview_types

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.communication.nativecomm.unity.webview.WebviewOperation
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.model.webview.MinMaxActionHead
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.webview.interfaces.BaseJSCallBackInterface
import com.bralanor.dynamicrc.unitymodule.webview.base.BaseWebviewUtility
import com.bralanor.dynamicrc.unitymodule.webview.handler.JsInterfaceHandler
import com.bralanor.dynamicrc.unitymodule.webview.handler.factory.WebviewHandlerFactory
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.communication.WebviewRequestEventHandler
import com.bralanor.pgwebview.communication.external.eventbus.events.JsInterfaceHolder
import com.bralanor.pgwebview.custom.PGWebView

import org.json.JSONObject

class MinMaxWebviewUtility : BaseWebviewUtility(),BaseJSCallBackInterface{

    /**
     * Non-null only while the floating head is on screen; showActionHead and hideActionHead use
     * this to avoid stacking or double-dismissing heads.
     */
    private var actionHead : MinMaxActionHead? = null
    private val TAG = "MinMaxJourney"

    /**
     * Runs when the page asks to close: it resets the runtime flag, closes the webview if
     * launchJourney created an operation handler, and logs the close click.
     */
    private fun closeMinMaxOverlay(){
        KrakenApplication.updateRuntimeVar("isAddCashInProgress", false)
        webViewOperationHandler?.closeWebview()

        AnalyticsUtil.sendAnalyticsEvent("clickStreamData",
            AnalyticsUtil.createAnalyticsPayload(NativeUtil.getStringifyJson("gtm.click", null,null,
                null, null,"acgtw-close", null,null,null,"/player/gametable")))
    }

    /**
     * Reached only from the action head click; the head itself is hidden later, in onMaximized.
     */
    private fun maximizeWebView(){
        webViewOperationHandler?.maximizeWebview()
    }

    /**
     * Makes webLoadUrl absolute. One leading slash is dropped, and a URL naming one of the known
     * hosts is kept as is; any other URL gets baseUrl prepended, e.g. "/wallet/add" becomes
     * "wallet/add", which becomes baseUrl + "wallet/add".
     */
    private fun setupWebViewUrl(webUrl : String){
        var url = webUrl
        // The isNotEmpty check keeps substring from throwing on "". Only one slash is removed, so
        // "//x" becomes "/x".
        if(url.isNotEmpty() && url.substring(0,1) == "/")
            url = url.substring(1)

        // The false argument is ignoreCase, so the host match is case-sensitive.
        webLoadUrl = if(url.contains("fantasyapp",false) ||
            url.contains("games.example",false) ||
            url.contains("cardgames.example",false)){
            //Absolute Url
            url
        }else{
            //Relative Url
            baseUrl + url
        }
        isAddCashGT = true
    }

    /**
     * currentActivity is force-unwrapped, so this throws if no activity is current when the
     * webview is minimized.
     */
    private fun showActionHead() {
        if (actionHead != null) return
        actionHead = MinMaxActionHead(
                KrakenApplication.currentActivity!!, R.drawable.minimize_icon)
        // The listener is an inner class so its click can reach maximizeWebView on this instance.
        actionHead!!.show(ActionHeadClickedListener())
    }

    /** Methods called from the JS Interface Handler */

    //Informing Unity for completion of operation
    fun closeOverlay(){
        // Called from the page through JsInterfaceHandler. It closes the webview first, then sends
        // onOverlayClosed with an empty result, the same payload onDestroy sends.
        Logger.i(TAG,"closeOverlay :: JavascriptInterface Method called")
        closeMinMaxOverlay()
        //Informing Unity for closing overlay using onOverlayClosed Event
        eventCommInterface?.let {
            val fromEvent = EventInfo("onOverlayClosed", "unity_native_callback")
            val toEvent = EventInfo("unity_native_callback", "unity_native_callback")
            val onCloseObj = JSONObject()
            onCloseObj.put("isSuccess",true)
            onCloseObj.put("result","")
            val pgEvent = PGEvent(fromEvent, onCloseObj.toString(), toEvent)
            it.onRouterResponse(pgEvent, true, true)
        }
    }

    /** Methods from BaseJSCallBackInterface Implementation */

    override fun launchJourney(
        webviewId: String,
        offsetX: Int,
        offsetY: Int,
        width: Int,
        height: Int,
        url: String,
        webviewType: String,
        shouldOverlay: Boolean,
        orientationInfo: String,
        metaDataJson: JSONObject
    ) {
        // Each launch replaces any earlier operation handler. The URL must be resolved before
        // createWebView, which reads webLoadUrl, and the type passed on is always "MIN_MAX_POPUP".
        webViewOperationHandler = WebviewOperation(webviewId,eventCommInterface)
        setupWebViewUrl(url)
        webViewOperationHandler?.createWebView(webLoadUrl, offsetX, offsetY, width, height,"MIN_MAX_POPUP",null, shouldOverlay, orientationInfo, null,mWebViewConfiguration)
        Logger.i(TAG, "launchJourney :: Loading Url is :: $webLoadUrl")
    }

    override fun onActivityResult(
        webviewId: String,
        url: String,
        requestCode: Int,
        resultCode: Int,
        intentDataInJSON: String
    ) {
        Logger.i(TAG, "onActivityResult :: Webview Id is $webviewId")
    }

    override fun onBackPress(webviewId: String) {
        Logger.e(TAG, "onBackPress :: Webview Id is :: $webviewId")
    }

    override fun onCanGoBack(webviewId: String, canGoBack: Boolean) {
        Logger.e(TAG, "onCanGoBack :: Webview Id is :: $webviewId")
    }

    override fun onCanGoForward(webviewId: String, canGoForward: Boolean) {
        Logger.e(TAG, "onCanGoForward :: Webview Id is $webviewId")
    }

    override fun onCreate(webviewId: String) {
        // The result is nested as a string, so Unity receives
        // {"isSuccess":true,"result":"{\"isOverlayOpen\":true}"} and has to parse the inner JSON
        // again.
        Logger.e(TAG, "onCreate :: Webview Id is :: $webviewId")
        //Informing u3d of overlay creation using isOverlayOpen Event{isOverlayOpen:true}
        eventCommInterface?.let {
            val fromEvent = EventInfo("isOverlayOpen", "unity_native_callback")
            val toEvent = EventInfo("unity_native_callback", "unity_native_callback")
            val onCreateJson = JSONObject()
            onCreateJson.put("isSuccess",true)
            val resultJson = JSONObject()
            resultJson.put("isOverlayOpen",true)
            onCreateJson.put("result",resultJson.toString())
            val pgEvent = PGEvent(fromEvent, onCreateJson.toString(), toEvent)
            it.onRouterResponse(pgEvent, true, true)
        }
    }

    override fun onDestroy(webviewId: String) {
        // Hiding the head here keeps the floating button from outliving the webview it would
        // maximize.
        Logger.i(TAG, "onDestroy :: Webview Id is $webviewId")
        //Informing Unity for completion of operation using onOverlayClosed Event
        eventCommInterface?.let {
            val fromEvent = EventInfo("onOverlayClosed", "unity_native_callback")
            val toEvent = EventInfo("unity_native_callback", "unity_native_callback")
            val onDestroyObj = JSONObject()
            onDestroyObj.put("isSuccess",true)
            onDestroyObj.put("result","")
            val pgEvent = PGEvent(fromEvent, onDestroyObj.toString(), toEvent)
            it.onRouterResponse(pgEvent, true, true)
        }
        hideActionHead()
    }

    override fun onFinish(webviewId: String) {
        Logger.i(TAG, "onFinish :: Webview Id is $webviewId")
        // Dropping the factory entry means a later getManager for the same id builds a fresh
        // manager.
        WebviewHandlerFactory.removeManager(webviewId)
    }

    override fun onMaximized(webviewId: String) {
        // Sends the same isOverlayOpen true payload as onCreate, because the overlay is visible
        // again.
        Logger.e(TAG, "onMaximized :: Webview Id is $webviewId")
        //Informing u3d of overlay open after maximize using isOverlayOpen Event{isOverlayOpen:true}
        eventCommInterface?.let {
            val fromEvent = EventInfo("isOverlayOpen", "unity_native_callback")
            val toEvent = EventInfo("unity_native_callback", "unity_native_callback")
            val onMaximizedJson = JSONObject()
            onMaximizedJson.put("isSuccess",true)
            val resultJson = JSONObject()
            resultJson.put("isOverlayOpen",true)
            onMaximizedJson.put("result",resultJson.toString())
            val pgEvent = PGEvent(fromEvent, onMaximizedJson.toString(), toEvent)
            it.onRouterResponse(pgEvent, true, true)
        }
        // Once the webview is full size, the floating head is no longer needed.
        hideActionHead()
    }

    override fun onMinimized(webviewId: String) {
        // Mirrors onMaximized with isOverlayOpen false, then shows the head that lets the user
        // restore the webview.
        Logger.e(TAG, "onMinimized :: Webview Id is $webviewId")
        //Informing u3d of overlay close after minimize using isOverlayOpen Event {isOverlayOpen : false}
        eventCommInterface?.let {
            val fromEvent = EventInfo("isOverlayOpen", "unity_native_callback")
            val toEvent = EventInfo("unity_native_callback", "unity_native_callback")
            val onMinimizedJson = JSONObject()
            onMinimizedJson.put("isSuccess",true)
            val resultJson = JSONObject()
            resultJson.put("isOverlayOpen",false)
            onMinimizedJson.put("result",resultJson.toString())
            val pgEvent = PGEvent(fromEvent, onMinimizedJson.toString(), toEvent)
            it.onRouterResponse(pgEvent, true, true)
        }
        showActionHead()
        AnalyticsUtil.sendAnalyticsEvent("clickStreamData",
            AnalyticsUtil.createAnalyticsPayload(NativeUtil.getStringifyJson("gtm.click", null,null,
            null, null,"acgtw-minimize-button", null,null,null,"/player/gametable")))
    }

    override fun onPageFinished(webviewId: String, url: String) {
        Logger.i(TAG, "onPageFinished :: Webview Id is $webviewId :: Url is $url")
    }

    override fun onPageStarted(webviewId: String, url: String) {
        Logger.i(TAG, "onPageStarted :: Webview Id is $webviewId :: Url is $url")
    }

    override fun onPause(webviewId: String) {
        Logger.e(TAG, "onPause :: Webview Id is $webviewId")
    }

    override fun onReceivedError(webviewId: String, errorCode: Int, description: String, failingUrl: String) {
        Logger.e(TAG, "onReceivedError :: Webview ID is $webviewId :: Error Code is $errorCode")
    }

    override fun onResponseFromNative(pgEvent: PGEvent) {
        Logger.e(TAG, "onResponseFromNative :: Got Response from Native :: PgEvent is $pgEvent")
    }

    override fun onRestart(webviewId: String) {
        Logger.e(TAG, "onRestart :: WebviewId is :: $webviewId")
    }

    override fun onResume(webviewId: String) {
        Logger.e(TAG, "onResume :: Webview Id is $webviewId")
    }

    override fun onWebviewCrashed(webviewId: String, url: String) {
        // Records the crash, resets the runtime flag and hides the head directly, without calling
        // closeWebview through the operation handler, then logs the same close click as
        // closeMinMaxOverlay.
        Logger.e(TAG, "onWebviewCrashed :: WebviewId is :: $webviewId :: Crashing url is :: $url")
        CrashlyticsUtility.logError("MinMax Webview Crashed for url :: $url")
        CrashlyticsUtility.logException(Exception("MinMax Webview :: onRenderProcessGone :: Stopping WebView for Url :: $url"))
        KrakenApplication.updateRuntimeVar("isAddCashInProgress", false)
        hideActionHead()

        AnalyticsUtil.sendAnalyticsEvent("clickStreamData",
            AnalyticsUtil.createAnalyticsPayload(NativeUtil.getStringifyJson("gtm.click", null,null,
                null, null,"acgtw-close", null,null,null,"/player/gametable")))
    }

    override fun sendBackButtonEvent(webview: PGWebView) {
        Logger.i(TAG, "sendBackButtonEvent :: Webview Id is :: $webview")
    }

    override fun setupCommInterface(webviewId: String, commInterface: ComplexLayerCommInterface) {
        // Both fields are shared with the base class. eventCommInterface is read by launchJourney
        // and by every event-sending callback here.
        this.eventCommInterface = commInterface
        this.webviewId = webviewId

        // set up JS Interface
        val list: MutableList<JsInterfaceHolder> = ArrayList()
        // The handler is registered under the name "Android" for this webview id; its calls, such
        // as closeOverlay, come back into this instance.
        list.add(JsInterfaceHolder("Android", JsInterfaceHandler(this)))
        WebviewRequestEventHandler.addJsInterfaceEntry(webviewId, list)
    }

    override fun shouldInterceptRequest(webviewId: String, url: String) {
        Logger.i(TAG, "shouldInterceptRequest :: Webview Id is $webviewId :: Url is :: $url")
    }

    override fun shouldOverrideUrlLoading(webviewId: String, url: String) {
        Logger.i(TAG, "shouldOverrideUrlLoading :: Webview Id is $webviewId")
    }

    /** Listener Class for Action Head  */

    inner class ActionHeadClickedListener : MinMaxActionHead.EventListener {
        /**
         * Only maximizes and logs the click; the head is dismissed when the webview reports
         * onMaximized.
         */
        override fun onChatHeadClicked(actionHead: MinMaxActionHead) {
            maximizeWebView()
            AnalyticsUtil.sendAnalyticsEvent("clickStreamData",
                AnalyticsUtil.createAnalyticsPayload(NativeUtil.getStringifyJson("gtm.click", null,null,
                    null, null,"acgtw-maximize-button", null,null,null,"/player/gametable")))
        }
    }

    /**
     * dismiss is posted to the UI thread, and the null check runs inside that runnable, so it sees
     * actionHead as it is when the runnable runs. With no current activity nothing is posted, and
     * actionHead stays set.
     */
    fun hideActionHead() {
        val activity = KrakenApplication.currentActivity
        activity?.runOnUiThread {
            if (actionHead != null) {
                actionHead!!.dismiss()
                actionHead = null
            }
        }
    }
}
