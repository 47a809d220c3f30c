/*
 * Runs one popup-style overlay webview and reacts to its lifecycle callbacks. launchJourney picks
 * one of three modes from the URL and metadata: a spin-and-go page, a post-login overlay (metadata
 * without a "data" key), or a regular overlay. It then builds the load URL and the injected
 * scripts, and asks a WebviewOperation to create the popup. Later callbacks share webLoadUrl,
 * count and the mode flags. They inject scripts, send analytics, run a 30-second load timeout and
 * route back presses. A back press goes through canGoBack and comes back in onCanGoBack. The
 * broadcast receiver is registered in onResume and unregistered in onPause and onFinish.
 */
package com.bralanor.dynamicrc.unitymodule.webview.webview_types

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.communication.nativecomm.unity.webview.WebViewHelper
import com.bralanor.coregame.common.communication.nativecomm.unity.webview.WebviewOperation
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.model.webview.URLType
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.eds.EDSUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.common.utility.webview.interfaces.BaseJSCallBackInterface
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.dynamicrc.unitymodule.webview.base.BaseWebviewUtility
import com.bralanor.dynamicrc.unitymodule.webview.handler.JsInterfaceHandler
import com.bralanor.dynamicrc.unitymodule.webview.handler.factory.WebviewHandlerFactory
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.communication.WebviewRequestEventHandler
import com.bralanor.pgwebview.communication.external.eventbus.events.JsInterfaceHolder
import com.bralanor.pgwebview.custom.PGWebView
import org.json.JSONObject

/**
 * Implements BaseJSCallBackInterface so that setupCommInterface can hand this instance to each
 * JsInterfaceHandler it registers.
 */
class OverlayWebviewUtility : BaseWebviewUtility(), BaseJSCallBackInterface {
    private val TAG = "OverlayWebviewUtility"
    /**
     * Set only when the launch metadata has no "data" key. Once set, page start, finish and error
     * callbacks go to the base class, and onDestroy stops after notifying the client.
     */
    private var IS_EDO_PLO_OVERLAY = false
    private var mToastObject: Toast? = null
    /**
     * Set in onBackPress from the current URL, then read by sendClickAnalyticsEvents as part of
     * the add-cash metadata.
     */
    private var deviceBackFrom = ""
    /**
     * Stays null unless the parsed "data" object has this key. When it is non-null, launchJourney
     * loads it as HTML right after creating the webview.
     */
    private var appDrivenOverlayData: String? = null
    /**
     * Evaluated as a javascript: URL after every finished page; an empty value skips it.
     */
    private var appDrivenJS = ""
    private var isSpinRummyWebpage = false
    /**
     * Read once at construction. launchJourney re-reads these three runtime vars and replaces a
     * value only when the new one is non-empty.
     */
    private var overlayHeader = RunTimeVarsUtility.getStringRunTimeVar("overlayFrameWorkHeader")
    private var overlayFooter = RunTimeVarsUtility.getStringRunTimeVar("overlayFrameWorkFooter")
    private var overlayBafHeader =
        RunTimeVarsUtility.getStringRunTimeVar("overlayFrameWorkBAFTitle")

    /**
     * Empty until buildHidingScript runs in launchJourney; onPageStarted and
     * shouldInterceptRequest load it into the page.
     */
    private var hideAccessoriesScript = ""
    /**
     * These three analytics page names are filled only on the regular path. An empty value means
     * no game analytics event is sent at close, page finish or page start.
     */
    private var closeOverlayUrl = ""
    private var postLoadUrl = ""
    private var preloadUrl = ""
    private var ploHtmlContent = ""
    private var sourceOfInvocation = ""

    /**
     * Sizes start at 85. The regular path sets each to 0 when its key is missing, spin-and-go sets
     * both to 100, and the post-login path reads them from metadata.
     */
    private var showCloseButton =  true
    private var overlayHeight = 85
    private var overlayWidth = 85

    /**
     * Replaced on each fetchOverlayData; an empty "overlaySizeData" becomes an empty object, so
     * the has() checks simply fail.
     */
    private var mOverlayResizeDataJson: JSONObject = JSONObject()
    private var mOverlayDataJson: JSONObject =JSONObject()

    /**
     * Bound to the main looper and used only for the page-load timeout. Every clear removes all of
     * its callbacks.
     */
    private val mTimeoutHandler = Handler(Looper.getMainLooper())


    /**
     * Builds two scripts. It appends to the inherited postLoginOverlayContent a snippet that swaps
     * the body for ploHtmlContent, either at once or on DOMContentLoaded if the document is still
     * loading. JSONObject.quote turns the content into a JS string literal, so a"b becomes "a\"b"
     * with quotes and escapes.
     */
    private fun buildHidingScript() {
        val quotedPloContent = JSONObject.quote(ploHtmlContent)
        postLoginOverlayContent += "console.log(document.readyState); if(document.readyState == 'loading'){ document.addEventListener(\"DOMContentLoaded\", function(event) { console.log('DOMContentLoaded called >> htmlContent = ' + $quotedPloContent); "
        postLoginOverlayContent += "document.body.innerHTML=$quotedPloContent;"
        postLoginOverlayContent += "}); } else {"
        postLoginOverlayContent += "document.body.innerHTML=$quotedPloContent;"
        postLoginOverlayContent += "}"

        // A javascript: URL that registers a DOMContentLoaded listener. It hides the first element
        // with the header class and the first with the footer class, then empties the first BAF
        // title element. The class names go in unescaped inside single quotes.
        hideAccessoriesScript = "javascript:document.addEventListener(\"DOMContentLoaded\", function(event) {" +
                "document.getElementsByClassName('$overlayHeader')[0].style.display = 'none';" +
                "document.getElementsByClassName('$overlayFooter')[0].style.display = 'none';" +
                "var temp = document.getElementsByClassName('$overlayBafHeader');" +
                "temp[0].innerHTML='';});"

    }

    /**
     * Reached from the page timeout, from onCanGoBack when there is no history to go back to, and
     * from a failing onBackPress. For spin-and-go it reports success to the stored callback
     * function before closing.
     */
    private fun closeOverlayWebview() {
        Logger.e(TAG, "closeOverlayWebview :: Method called :: isSpinRummyUrl :: $isSpinRummyWebpage")
        if (isSpinRummyWebpage) {
            // "result" is a string, not a nested object, for example
            // {"isSuccess":true,"result":"{\"data\":\"x\"}"}.
            sendMessageToClient(mExtraCallbackFunction, JSONObject().apply {
                put("isSuccess", true)
                put("result", JSONObject().apply {
                    put("data", mExtraCallbackData)
                }.toString())
            }.toString())
        }
        webViewOperationHandler?.closeWebview()
    }

    /**
     * Returns false only when the key is present and its value is not "true". Kotlin's toBoolean
     * accepts only "true", ignoring case, so "no" or an empty value hides the button. A missing
     * key returns true.
     */
    private fun extractShowCloseButton(metaDataJson: JSONObject): Boolean {
        if (metaDataJson.has("showCloseButton")){
            val showCloseButton = metaDataJson.optString("showCloseButton")?.lowercase()
            if(showCloseButton?.toBoolean()==false)  return false
        }
        return true
    }

    /**
     * On the regular path, "data" is itself a JSON string that is parsed a second time. Any
     * exception is logged and swallowed, and fields assigned before the failure keep their new
     * values.
     */
    private fun fetchOverlayData(dataJson: JSONObject) {
        try {
            if (dataJson.has("data")) {
                mOverlayDataJson = JSONObject(dataJson.optString("data"))
                mOverlayResizeDataJson = JSONObject(dataJson.optString("overlaySizeData").ifEmpty { "{}" })

                if (mOverlayDataJson.has("appDrivenOverlayData")) {
                    appDrivenOverlayData =
                        mOverlayDataJson.optString("appDrivenOverlayData")
                }
                if (mOverlayDataJson.has("appDrivenJS")) {
                    appDrivenJS =
                        mOverlayDataJson.optString("appDrivenJS")
                }
                // A missing key gives 0 here, not the field's default of 85.
                overlayWidth = if (mOverlayResizeDataJson.has("OverlayWidth"))
                        mOverlayResizeDataJson.optInt("OverlayWidth") else 0
                overlayHeight = if (mOverlayResizeDataJson.has("OverlayHeight"))
                    mOverlayResizeDataJson.optInt("OverlayHeight") else 0
                showCloseButton = extractShowCloseButton(mOverlayResizeDataJson)
                // When NativeUtil.optString yields null, the bundled overlay page path is used
                // instead.
                preloadUrl = NativeUtil.optString(mOverlayDataJson, "startLoadUrl")
                    ?: "overlay/pageloadstart.html"
                postLoadUrl = NativeUtil.optString(mOverlayDataJson, "finishLoadUrl")
                    ?: "overlay/pageloadfinish.html"
                closeOverlayUrl = NativeUtil.optString(mOverlayDataJson, "CloseUrl")
                    ?: "overlay/overlayclose.html"
            } else {
                // Set before parsing so the post-login mode holds even if fetchPLOOverlayData
                // throws.
                IS_EDO_PLO_OVERLAY = true
                fetchPLOOverlayData(dataJson)
            }
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
            Logger.e(
                TAG,
                "fetchOverlayData :: Got Exception while parsing Json data :: Exception is ${e.message}"
            )
        }
    }

    /**
     * Sizes arrive as strings and go through toInt. A missing or non-numeric value throws
     * NumberFormatException, which fetchOverlayData catches. By then showCloseButton has been set,
     * but ploHtmlContent keeps its old value.
     */
    private fun fetchPLOOverlayData(metaDataJson: JSONObject) {
        showCloseButton = extractShowCloseButton(metaDataJson)
        overlayHeight = metaDataJson.optString("overlayHeight").toInt()
        overlayWidth = metaDataJson.optString("overlayWidth").toInt()
        ploHtmlContent = metaDataJson.optString("ploHtmlContent")
        Logger.e(TAG, "fetchPLOOverlayData ::  ploHtmlContent is $ploHtmlContent")
        Logger.e(TAG, "showCloseButton ::  showCloseButton is $showCloseButton")
    }


    /**
     * Call order matters. The WebviewOperation is built from eventCommInterface, which
     * setupCommInterface sets. Mode parsing must come before setupWebViewUrl, which branches on
     * the mode flags. buildHidingScript needs ploHtmlContent and the class names, so it runs after
     * them. The popup size comes from overlayHeight and overlayWidth, not from the pixel
     * parameters.
     */
    override fun launchJourney(
        webviewId: String,
        overlayPositionBottomLeftX: Int,
        overlayPositionBottomLeftY: Int,
        webviewHeightInPixel: Int,
        webviewWidthInPixel: Int,
        url: String,
        webviewType: String,
        enableLandscapeScreen: Boolean,
        orientationInfo: String,
        metaDataJson: JSONObject
    ) {
        webViewOperationHandler = WebviewOperation(webviewId, eventCommInterface)
        // A plain substring test. This path skips fetchOverlayData, so the analytics URLs stay
        // empty and the callback fields are kept for closeOverlayWebview.
        if (url.contains("spin-and-go")) {
            isSpinRummyWebpage = true
            mExtraCallbackObject = metaDataJson.optString("EXTRA_CALLBACK_OBJECT")
            mExtraCallbackFunction = metaDataJson.optString("EXTRA_CALLBACK_FUNCTION")
            mExtraDirection = metaDataJson.optInt("EXTRA_DIRECTION")
            mExtraCallbackData = metaDataJson.optString("EXTRA_CALLBACK_DATA")
            overlayHeight = 100
            overlayWidth = 100
        } else {
            fetchOverlayData(metaDataJson)
            isTutorialWebview = metaDataJson.optBoolean("isTutorialWebview")
            dlSource = metaDataJson.optString("dl_source_of_invocation")
            sourceOfInvocation = metaDataJson.optString("tutorial_source")
            dlScreenType = metaDataJson.optString("screen_type")
            dlInferredUrl = metaDataJson.optString("inferred_url")
            // Refreshing here picks up runtime vars that changed after construction; an empty
            // value keeps the older name.
            if (RunTimeVarsUtility.getStringRunTimeVar("overlayFrameWorkHeader").isNotEmpty()) {
                overlayHeader = RunTimeVarsUtility.getStringRunTimeVar("overlayFrameWorkHeader")
            }
            if (RunTimeVarsUtility.getStringRunTimeVar("overlayFrameWorkFooter").isNotEmpty()) {
                overlayFooter = RunTimeVarsUtility.getStringRunTimeVar("overlayFrameWorkFooter")
            }
            if (RunTimeVarsUtility.getStringRunTimeVar("overlayFrameWorkBAFTitle").isNotEmpty()) {
                overlayBafHeader =
                    RunTimeVarsUtility.getStringRunTimeVar("overlayFrameWorkBAFTitle")
            }
        }
        // Must follow the mode parsing above, because the URL depends on IS_EDO_PLO_OVERLAY and
        // isTutorialWebview.
        setupWebViewUrl(url)

        // Runs on every launch, including spin-and-go, where ploHtmlContent is still empty.
        buildHidingScript()
        webViewOperationHandler?.createWebView(
            webLoadUrl,
            overlayPositionBottomLeftX,
            overlayPositionBottomLeftY,
            overlayHeight,
            overlayWidth,
            "POPUP",
            JSONObject().apply {
                // Spin-and-go pages get no close button and no animation; the post-login overlay
                // also adds the isPLOWebview flag.
                put("showCloseButton",showCloseButton && !isSpinRummyWebpage)
                put("isOverlayAnimationRequired",!isSpinRummyWebpage)
                if(IS_EDO_PLO_OVERLAY) put("isPLOWebview",true)
            }.toString(),
            enableLandscapeScreen, orientationInfo, null, mWebViewConfiguration
        )
        // The HTML is loaded against webLoadUrl, so relative references in it resolve from that
        // URL.
        if (appDrivenOverlayData != null) {
            webViewOperationHandler?.loadDataIntoWebview(
                webLoadUrl,
                appDrivenOverlayData ?: "", "text/html", "UTF-8"
            )
        }
    }

    /**
     * The post-login mode wins over tutorial. A tutorial URL is a runtime-var page plus "&soi="
     * and the tutorial source. Otherwise the given URL is used, prefixed with baseUrl unless it
     * matches one of the listed hosts.
     */
    private fun setupWebViewUrl(url: String) {
        var tempUrl = url
        when {
            IS_EDO_PLO_OVERLAY -> {
                webLoadUrl =
                    baseUrl + RunTimeVarsUtility.getStringRunTimeVar("postLoginOverlayPage")
            }

            isTutorialWebview -> {
                IS_EDO_PLO_OVERLAY = false
                webLoadUrl =
                    baseUrl + RunTimeVarsUtility.getStringRunTimeVar("gameDemoPage") + "&soi=" + sourceOfInvocation
            }

            else -> {
                // Removes only one leading slash: "/lobby/a.html" becomes "lobby/a.html" before
                // baseUrl is prepended, while "//a" becomes "/a".
                if (tempUrl.isNotEmpty() && tempUrl.substring(0, 1) == "/") {
                    tempUrl = tempUrl.substring(1)
                }
                webLoadUrl =
                    if (tempUrl.contains("sportsleague") || tempUrl.contains("portal-one.example") || tempUrl.contains(
                            "portal-two.example"
                        )
                    ) {
                        tempUrl
                    } else {
                        baseUrl + tempUrl
                    }
            }
        }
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

    /**
     * Only sets deviceBackFrom and sends analytics here. The navigation choice waits for the
     * canGoBack reply in onCanGoBack. Once any page has finished (count > 0), only the
     * address-form and thank-you cases are named; otherwise the URL alone picks the label.
     */
    override fun onBackPress(webviewId: String) {
        Logger.e(TAG, "onBackPress :: Webview Id is :: $webviewId")
        try {
            when {
                count > 0 -> {
                    // For example, "...showAddCashPage...isfirstDepositor@@@true" gives
                    // "address_form_page" once a page has finished loading.
                    deviceBackFrom = if(webLoadUrl.contains("showAddCashPage") && (webLoadUrl.contains("isfirstDepositor@@@true"))) {
                        "address_form_page"
                    } else if(webLoadUrl.contains("showAddCashPage") && (webLoadUrl.contains("AFTERADDCASHPAGE"))) {
                        "thank_you_page"
                    } else {
                        ""
                    }
                }
                webLoadUrl.contains("showAddCashPage") -> {
                    deviceBackFrom = "choose_amount_page"
                }
                webLoadUrl.contains("showSecurePayPage.html") -> {
                    deviceBackFrom = "select_payment_mode_page"
                }
                else -> {
                    deviceBackFrom = ""
                }
            }
            // deviceBackFrom is set above first, because sendClickAnalyticsEvents reads it.
            if (NativeUtil.isAddCashURL(webLoadUrl) || webLoadUrl.contains("showSecurePayPage")) {
                sendClickAnalyticsEvents("lobby/addCash/deviceBackButton")
            }
            webViewOperationHandler?.canGoBack()
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
            Logger.e(TAG, "onBackPress :: Issue in Parsing in Overlay Webview Utility :: ${e.message}")
            closeOverlayWebview()
        }
    }

    /**
     * Goes back in history only when history exists and the current URL does not contain the
     * rgp_url runtime var; every other case closes the overlay.
     */
    override fun onCanGoBack(webviewId: String, canGoBack: Boolean) {
        Logger.e(TAG, "onCanGoBack :: Webview Id is :: $webviewId :: CanGoBack :: $canGoBack")
        if (canGoBack && !webLoadUrl.contains(RunTimeVarsUtility.getStringRunTimeVar("rgp_url"))) {
            webViewOperationHandler?.goBackInWebview()
        } else {
            closeOverlayWebview()
        }
    }

    override fun onCanGoForward(webviewId: String, canGoForward: Boolean) {
        Logger.e(TAG, "onCanGoForward :: Webview Id is $webviewId")
    }

    override fun onCreate(webviewId: String) {
        Logger.e(TAG, "onCreate :: Webview Id is :: $webviewId")
    }

    /**
     * Clears any pending timeout and always sends Native_OverlayClosed to the client. After that,
     * the post-login overlay skips the close analytics, the EDS flag, the add-cash runtime var and
     * the map removal.
     */
    override fun onDestroy(webviewId: String) {
        Logger.i(TAG, "onDestroy :: Webview Id is $webviewId")
        mTimeoutHandler.removeCallbacksAndMessages(null)
        val mObject = JSONObject().apply {
            put("isSuccess", true)
            put("result", "")
        }
        sendMessageToClient("Native_OverlayClosed", mObject.toString())

        if (IS_EDO_PLO_OVERLAY) return
        if (closeOverlayUrl.isNotEmpty()) {
            sendGameAnalytics(closeOverlayUrl)
        }
        EDSUtility.setProcessMessageFlag(true)
        KrakenApplication.updateRuntimeVar("isAddCashInProgress", false)
        utilityWebviewIdMap.remove(webviewId)
    }


    /**
     * Sends the add-cash close click and the close analytics, drops the broadcast receiver, stops
     * Unity loading when an activity is current, and removes this webview's manager from the
     * factory.
     */
    override fun onFinish(webviewId: String) {
        Logger.i(TAG, "onFinish :: Webview Id is $webviewId")
        if (NativeUtil.isAddCashURL(webLoadUrl) || webLoadUrl.contains("showSecurePayPage")) {
            sendClickAnalyticsEvents("lobby/addCash/closeButton")
        }
        if (closeOverlayUrl.isNotEmpty()) {
            sendGameAnalytics(closeOverlayUrl)
        }
        // Paired with the registration in onResume.
        LocalBroadcastManager.getInstance(KrakenApplication.getApplicationContext()).unregisterReceiver(mBroadcastRecevier)
        if (KrakenApplication.getCurrentActivity() != null) {
            KrakenUnityBridge.getUnityGameController().stopLoading()
        }
        WebviewHandlerFactory.removeManager(webviewId)
    }

    override fun onMaximized(webviewId: String) {
        Logger.e(TAG, "onMaximized :: Webview Id is $webviewId")
    }

    override fun onMinimized(webviewId: String) {
        Logger.e(TAG, "onMinimized :: Webview Id is $webviewId")
    }

    /**
     * The post-login overlay defers entirely to the base class. Otherwise it cancels every pending
     * timeout and records the URL that finished. It also increments count, which onBackPress
     * reads.
     */
    override fun onPageFinished(webviewId: String, url: String) {
        Logger.i(TAG, "onPageFinished :: Webview Id is $webviewId :: Url is $url")

        if (IS_EDO_PLO_OVERLAY) {
            super.onPageFinished(webviewId, url)
            return
        }

        // The landing event fires only for the first page of a deep link; the flag blocks repeats.
        if (isFirstDeepLinkPage) {
            trackDeepLinkLandingEvent("deepLinking/landedOnIntendedScreen", "view_displayed", null, null)
            isFirstDeepLinkPage = false
        }

        mTimeoutHandler.removeCallbacksAndMessages(null)
        webLoadUrl = url
        count++
        if (appDrivenJS.isNotEmpty()) {
            webViewOperationHandler?.loadUrlIntoWebview("javascript:$appDrivenJS")
        }
        if (postLoadUrl.isNotEmpty()) {
            sendGameAnalytics(postLoadUrl)
        }
        when (WebViewHelper.getUrlType(url)) {
            // A BACKGROUND page hides the toast shown at page start and makes the webview visible.
            URLType.BACKGROUND -> hideToast()
            else -> {
                // Do Nothing
            }
        }
    }

    /**
     * isTutorialShown is shared with onReceivedError and set even for non-tutorial pages. For a
     * tutorial, only the first start or error gets past the guard. A finishing activity stops
     * handling before the timeout is armed.
     */
    override fun onPageStarted(webviewId: String, url: String) {
        Logger.i(TAG, "onPageStarted :: Webview Id is $webviewId :: Url is $url")
        if (isTutorialWebview && isTutorialShown) return
        isTutorialShown = true
        val currentActivity: Activity? = KrakenApplication.getCurrentActivity()
        if (currentActivity != null && currentActivity.isFinishing) {
            return
        }
        if (IS_EDO_PLO_OVERLAY) {
            super.onPageStarted(webviewId, url)
            return
        }
        // Injected at each page start, so the DOMContentLoaded listener is registered for the new
        // document.
        webViewOperationHandler?.loadUrlIntoWebview(hideAccessoriesScript)
        when (WebViewHelper.getUrlType(url)) {
            URLType.BACKGROUND -> showToast()
            else -> {
                // Do Nothing
            }
        }

        // Close the overlay if the page has not finished loading within 30 seconds
        mTimeoutHandler.postDelayed({ onPageTimedOut() }, 30000)
        // The timeout is posted before the start analytics. Each page start adds another 30000 ms
        // timer, and all of them stay pending until a page finish clears them.
        if (preloadUrl.isNotEmpty()) {
            sendGameAnalytics(preloadUrl)
        }
    }

    /**
     * Runs on the main looper through mTimeoutHandler and closes the overlay the same way a back
     * press with no history does.
     */
    private fun onPageTimedOut() {
        closeOverlayWebview()
    }

    /**
     * Mutes the tutorial through its page script and stops receiving NotifierEvent broadcasts
     * while paused.
     */
    override fun onPause(webviewId: String) {
        Logger.e(TAG, "onPause :: Webview Id is $webviewId")
        if (isTutorialWebview) {
            webViewOperationHandler?.loadUrlIntoWebview("javascript:tutorial.soundControl(false);")
        }
        LocalBroadcastManager.getInstance(KrakenApplication.getApplicationContext()).unregisterReceiver(mBroadcastRecevier)
    }

    /**
     * Only logs and tracks the failure; it does not close the overlay. The tutorial guard and the
     * post-login delegation match onPageStarted.
     */
    override fun onReceivedError(
        webviewId: String,
        errorCode: Int,
        description: String,
        failingUrl: String
    ) {
        Logger.e(TAG, "onReceivedError :: Webview ID is $webviewId :: Error Code is $errorCode")

        if (isTutorialWebview && isTutorialShown) return
        isTutorialShown = true
        if (IS_EDO_PLO_OVERLAY) {
            super.onReceivedError(webviewId, errorCode, description, failingUrl)
            return
        }

        // Marks the deep link as discarded only if the first deep-link page failed before
        // finishing.
        if (isFirstDeepLinkPage) {
            trackDeepLinkLandingEvent(
                "deepLinking/deepLinkDiscarded",
                "action_failed",
                "WEB_DL_LOAD_FAILURE",
                "WEB_DL_LOAD_FAILURE"
            )
            isFirstDeepLinkPage = false
        }
    }

    override fun onResponseFromNative(payload: PGEvent) {
        Logger.e(TAG, "onResponseFromNative :: Got Response from Native :: Payload is $payload")
    }

    override fun onRestart(webviewId: String) {
        Logger.e(TAG, "onRestart :: WebviewId is :: $webviewId")
    }

    /**
     * Unmutes the tutorial and registers for "NotifierEvent" broadcasts; onPause and onFinish undo
     * the registration.
     */
    override fun onResume(webviewId: String) {
        Logger.e(TAG, "onResume :: Webview Id is $webviewId")
        if (isTutorialWebview) {
            webViewOperationHandler?.loadUrlIntoWebview("javascript:tutorial.soundControl(true);")
        }
        LocalBroadcastManager.getInstance(KrakenApplication.getApplicationContext())
            .registerReceiver(mBroadcastRecevier, IntentFilter("NotifierEvent"))
    }

    /**
     * Only reports the crash. It neither closes nor reloads the webview.
     */
    override fun onWebviewCrashed(webviewId: String, url: String) {
        Logger.e(
            TAG,
            "onWebviewCrashed :: WebviewId is :: $webviewId :: Crashing url is :: $url"
        )
        CrashlyticsUtility.logError("Overlay Webview Crashed for url :: $url")
        CrashlyticsUtility.logException(Exception("Overlay Webview :: onRenderProcessGone :: Stopping WebView for Url :: $url"))
    }

    override fun sendBackButtonEvent(webview: PGWebView) {
        Logger.e(TAG, "sendBackButtonEvent :: Clicked")
    }

    /**
     * Stores the comm interface that launchJourney needs. It registers two JS interface names,
     * each with its own JsInterfaceHandler wrapping this instance, under this webviewId.
     */
    override fun setupCommInterface(webviewId: String, commInterface: ComplexLayerCommInterface) {
        this.eventCommInterface = commInterface
        this.webviewId = webviewId

        val JsInterfacesToRegisterToPGEventbus: MutableList<JsInterfaceHolder> = mutableListOf()
        JsInterfacesToRegisterToPGEventbus.add(
            JsInterfaceHolder(
                "Android",
                JsInterfaceHandler(this)
            )
        )
        JsInterfacesToRegisterToPGEventbus.add(
            JsInterfaceHolder(
                "InteractiveDemo",
                JsInterfaceHandler(this)
            )
        )

        WebviewRequestEventHandler.addJsInterfaceEntry(
            webviewId,
            JsInterfacesToRegisterToPGEventbus
        )
    }

    /**
     * A secure-pay request updates webLoadUrl before any page finishes, so back-press and close
     * analytics already see the payment page.
     */
    override fun shouldInterceptRequest(webviewId: String, url: String) {
        Logger.i(TAG, "shouldInterceptRequest :: Webview Id is $webviewId :: Url is :: $url")
        if (url.contains("showSecurePayPage")) {
            webLoadUrl = url
        }

        when {
            // Re-injects the hiding script for URL types that ask to remove the header and footer.
            WebViewHelper.getUrlType(url).shouldRemoveAccessories -> {
                webViewOperationHandler?.loadUrlIntoWebview(hideAccessoriesScript)
            }
        }

        // An IGNORE request closes the whole overlay rather than just skipping that request.
        when (WebViewHelper.getUrlType(url)) {
            URLType.IGNORE -> webViewOperationHandler?.closeWebview()
            else -> {
            }
        }
    }

    /**
     * Only inspects the URL type. IGNORE closes the overlay; every other type is left alone.
     */
    override fun shouldOverrideUrlLoading(webviewId: String, url: String) {
        Logger.i(
            TAG,
            "shouldOverrideUrlLoading :: Webview Id is $webviewId :: Url is $url"
        )
        Logger.e(
            TAG,
            "shouldOverrideUrlLoading :: Url type is :: ${WebViewHelper.getUrlType(url)}"
        )
        when (WebViewHelper.getUrlType(url)) {
            URLType.IGNORE -> webViewOperationHandler?.closeWebview()
            else -> {
                // Do Nothing
            }
        }
    }


    /**
     * Cancels the toast if one exists and makes the webview visible again.
     */
    private fun hideToast() {
        Logger.d(TAG, "hideToast")
        mToastObject?.cancel()
        webViewOperationHandler?.setVisibilityToWebview(true)
    }

    /**
     * Replaces mToastObject each time, so hideToast cancels only the most recent toast.
     */
    private fun showToast() {
        Logger.d(TAG, "showToast")
        mToastObject = Toast.makeText(
            KrakenApplication.getApplicationContext(), "Please wait...", Toast.LENGTH_SHORT
        )
        mToastObject?.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
        mToastObject?.show()
    }

    /**
     * Expects a JSON string in the "data" extra and runs its "appDrivenJS" in the page. Non-JSON
     * data is caught and logged, and data without that key does nothing.
     */
    private val mBroadcastRecevier: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val data = intent.getStringExtra("data")
            Logger.e(TAG, "OnReceive :: Data Key is $data")
            try {
                JSONObject(data).apply {
                    if (has("appDrivenJS")) {
                        val js = getString("appDrivenJS")
                        webViewOperationHandler?.loadUrlIntoWebview("javascript:$js")
                    }
                }
            } catch (e: Exception) {
                CrashlyticsUtility.logException(e)
                Logger.e(
                    TAG,
                    "onReceive :: Got Exception while receiving Broadcast from the Braodcast Receiver"
                )
            }
        }
    }

    /**
     * Sends a "clicked" clickstream event whose metadata comes from the current webLoadUrl, the
     * device id and deviceBackFrom, so callers set deviceBackFrom first.
     */
    private fun sendClickAnalyticsEvents(analyticsString: String?) {
        val jsonBuilder: String = NativeUtil.getStringifyJson(
            "clicked",
            null,
            null,
            null,
            null,
            analyticsString,
            NativeUtil.getAddCashMetadata(
                webLoadUrl,
                NativeUtil.getDeviceId1(KrakenApplication.getApplicationContext()),
                deviceBackFrom
            )
        )
        AnalyticsUtil.sendAnalyticsEvent(
            "clickStreamData", AnalyticsUtil.createAnalyticsPayload(
                jsonBuilder
            )
        )
    }

    /**
     * Wraps the page name through NativeUtil.newAnalyticsJson and sends it as clickstream data.
     */
    private fun sendGameAnalytics(postloadpage: String) {
        val jsonBuilder: String = NativeUtil.newAnalyticsJson(postloadpage)
        AnalyticsUtil.sendAnalyticsEvent(
            "clickStreamData", AnalyticsUtil.createAnalyticsPayload(
                jsonBuilder
            )
        )
    }
}
