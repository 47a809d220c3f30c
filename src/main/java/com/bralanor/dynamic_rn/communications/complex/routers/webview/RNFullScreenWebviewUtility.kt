/*
 * Runs one full-screen webview journey and hides page elements inside it. launchJourney builds the
 * load URL, clears session cookies on forgot/register pages, turns the MRChandling runtime var
 * into element-removal JavaScript, picks portrait or landscape, and asks WebviewOperation to
 * create the webview. onPageStarted puts together the script for the current URL into jScript and
 * injects it on the UI thread, and onRestart injects that same script again. Call
 * setupCommInterface before launchJourney, because the handler is built with whatever
 * eventCommInterface holds at that moment. Navigation callbacks close the webview when getUrlType
 * reports IGNORE, and most other lifecycle callbacks only log.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.webview

import android.net.Uri
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.commUtil.PaymentEventEmitUtil
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.communication.nativecomm.unity.webview.WebviewOperation
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.model.enums.Screen
import com.bralanor.coregame.common.model.enums.ScreenType
import com.bralanor.coregame.common.model.webview.URLType
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.json.MrcHandling
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.CustomWebviewResponse
import com.bralanor.pgwebview.models.WebViewConfiguration
import org.json.JSONObject

class RNFullScreenWebviewUtility : Screen {
    override fun getScreenType(): ScreenType {
        return ScreenType.NEW_GEO_TUTORIAL
    }


    private val TAG = "FullScreenJourney"
    var webviewId: String = ""
    var mCustomWebviewResponse = CustomWebviewResponse(false, "")
    /**
     * Twelve boolean options, all false, plus the custom user agent; this object is passed
     * unchanged to createWebView.
     */
    var mWebViewConfiguration: WebViewConfiguration = WebViewConfiguration(false, false, false, false, false, false, false, false, false, false, false,false, NativeUtil.customUserAgent)

    /**
     * Entries with an empty cta become removal scripts keyed by their URL fragment, and entries
     * with a cta go into ctaMap instead. The "*" entry is also appended to hideHtmlScript, which
     * onPageStarted uses as the base for every page.
     */
    private fun buildHidingScript(url: String) {
        try {


            // Without the runtime var the maps and hideHtmlScript stay as they are, so
            // onPageStarted injects only what they already hold.
            if(KrakenApplication.runtimeVars["MRChandling"]==null) return

            // A runtime var of the wrong type throws here, and the catch below logs it to
            // Crashlytics instead of failing the launch.
            for (mrcHandling in KrakenApplication.runtimeVars["MRChandling"] as List<MrcHandling>) {
                if (mrcHandling.cta.equals("")) {
                    hidingScriptMap[mrcHandling.url] = createJScript(mrcHandling)
                }else{
                    ctaMap.put(mrcHandling.url, mrcHandling.cta)
                }
            }
            // The "*" entry applies to every page
            if (hidingScriptMap.containsKey("*")) {
                if (!url.contains("rcspa")) hideHtmlScript += "document.addEventListener(\"DOMContentLoaded\", function(event) {"
                hideHtmlScript += hidingScriptMap.get("*")
                if (!url.contains("rcspa")) hideHtmlScript += "});"
            }
            Logger.i(TAG, "buildHidingScript :: The hidding Script is :: " + hideHtmlScript)
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
            Logger.e(TAG, "buildHidingScript :: Error in building HTMLHiding Script :: " + e.printStackTrace())
        }
    }


    private fun closeOverlay() {
        closeWebview()
    }

    private fun closeWebview() {
        // Closes with no exit animation:
        // {"isExitAnimationRequired":false,"exitAnimationResource":0}.
        webViewOperationHandler?.closeWebview(JSONObject().apply {
            put("isExitAnimationRequired", false)
            put("exitAnimationResource", 0)
        }.toString())
    }

    /**
     * Each id removes that element, and each class removes only the first element with that class.
     * Every removal has its own try/catch, so a missing element is logged and the rest still run;
     * ids ["a"] and classes ["b"] give two try blocks.
     */
    private fun createJScript(mrcHandling: MrcHandling): String {
        var jScript = ""
        for (id in mrcHandling.ids) {
            jScript += "try{var elem = document.getElementById('$id');elem.parentElement.removeChild(elem);}catch(e){console.log(e);} "
        }
        for (clazz in mrcHandling.classes) {
            jScript += "try{var elem = document.getElementsByClassName('$clazz')[0];elem.parentElement.removeChild(elem);}catch(e){console.log(e);}"
        }
        return jScript
    }

    private val backgroundURLPatternList = arrayOf("earnings.html", "baf.html?redirect=false")

    private val ignoredURLPatternList = arrayOf("player/lobby.html")

    private val rcURLPatternList = arrayOf("cardgames.example")

    var ctaMap = HashMap<String, String>();
    var hideHtmlScript = ""
    var hidingScriptMap: HashMap<String, String> = HashMap()
    private fun getOrientationFromQueryParams(url: String): String {
        val uri = Uri.parse(url)
        // A missing parameter becomes the text "null", which never equals "portrait", so it leaves
        // the choice to the other orientation conditions.
        return "${uri.getQueryParameter("orientation")}"
    }
    fun getUrlType(url: String): URLType {
        if (url.length == 0) return URLType.INVALID
        for (pattern in ignoredURLPatternList)
            if (pattern.isNotEmpty() && url.indexOf(pattern) > 0) return URLType.IGNORE
        for (pattern in backgroundURLPatternList)
            if (pattern.isNotEmpty() && url.indexOf(pattern) > 0) return URLType.BACKGROUND
        for (pattern in rcURLPatternList)
            if (pattern.isNotEmpty() && url.indexOf(pattern) > 0) return URLType.RC
        return URLType.NORMAL
    }
    private var count = 0
    var baseUrl = UrlUtility.getMrcUrl()
    /**
     * Holds the script built by the latest onPageStarted; loadHidingScript injects it again, and
     * it is empty before the first page start.
     */
    var jScript: String = ""
    var webLoadUrl: String = ""
    /**
     * Set from the metadata's "down_time" in launchJourney and cleared in onFinish.
     */
    private var downtime: Boolean = false
    /**
     * The local webLoadUrl shadows the field until it is stored. For example "/lobby?x=1" becomes
     * baseUrl + "lobby?x=1&multipleWebViewEnable=true", while URLs with the listed hosts keep
     * their own address.
     */
    private fun setupWebViewUrl(url: String) {
        var webLoadUrl: String = url
        if (webLoadUrl.length > 0) {
            val firstLetter: String = webLoadUrl.substring(0, 1)
            if (firstLetter == "/") {
                webLoadUrl = webLoadUrl.substring(1)
            }
        }
        if (!webLoadUrl.contains("fantasyleague") && !webLoadUrl.contains("gamesvendor.example") && !webLoadUrl.contains(
                "cardgames.example"
            )
        ) {
            webLoadUrl = baseUrl + webLoadUrl
        }
        this.webLoadUrl = webLoadUrl
        this.webLoadUrl = if (this.webLoadUrl.contains("?")) this.webLoadUrl + "&multipleWebViewEnable=true" else this.webLoadUrl + "?multipleWebViewEnable=true"
    }

    //-------------------------WEBVIEW LIFE CYCLE METHODS-----------------------------------------




    var webViewOperationHandler: WebviewOperation? = null

    var eventCommInterface: ComplexLayerCommInterface? = null

    fun onCreate(webviewId: String) {

        Logger.e(TAG, "onCreate :: Webview Id is :: $webviewId")

    }

    fun onResume(webviewId: String) {

        Logger.e(TAG, "onResume :: Webview Id is $webviewId")
    }

    fun onFinish(webviewId: String) {

        Logger.i(TAG, "onFinish :: Webview Id is $webviewId")
        downtime = false

    }

    fun onPause(webviewId: String) {

        Logger.e(TAG, "onPause :: Webview Id is $webviewId")

    }

    fun onDestroy(webviewId: String) {

        Logger.i(TAG, "onDestroy :: Webview Id is $webviewId")
        closeWebview()


    }

    fun onRestart(webviewId: String) {

        Logger.e(
            TAG,
            "onRestart :: WebviewId is :: $webviewId"
        )

        // Injects the jScript from the last page start again, without rebuilding it.
        loadHidingScript()

        // The flag is cleared right after going back, so the webview steps back only once per
        // WhatsApp launch.
        if (RunTimeVarsUtility.getBooleanRunTimeVar("isWhatsAppLaunched")) {
            webViewOperationHandler?.goBackInWebview()
            KrakenApplication.updateRuntimeVar("isWhatsAppLaunched", false)
        }

    }

    fun onActivityResult(webviewId: String, url: String, requestCode: Int, resultCode: Int, intentDataInJSON: String) {

        Logger.i(TAG, "onActivityResult :: Webview Id is $webviewId")
        val upiPackage: String
        // Only these three request codes are treated as UPI results; any other code returns before
        // the intent JSON is parsed.
        when (requestCode) {

            101 -> upiPackage = "Phonepe"
            112 -> upiPackage = "Razorpay"
            9919 -> upiPackage = "Gocashfree"
            else -> return
        }
        // Malformed JSON throws JSONException here, because this method has no catch.
        val intentData: JSONObject = JSONObject(intentDataInJSON)
        PaymentEventEmitUtil.broadcastPaymentResponse(intentData, upiPackage)
        Logger.i(TAG, "onActivityResult :: UPI response :: $intentData")
    }

    fun onCanGoForward(webviewId: String, canGoForward: Boolean) {

        Logger.e(TAG, "onCanGoForward :: Webview Id is $webviewId")


    }

    fun onMinimized(webviewId: String) {

        Logger.e(TAG, "onMinimized :: Webview Id is $webviewId")


    }

    fun onMaximized(webviewId: String) {

        Logger.e(TAG, "onMaximized :: Webview Id is $webviewId")

    }

    fun onPageStarted(webviewId: String, url: String) {

        Logger.i(TAG, "onPageStarted :: Webview Id is $webviewId :: Url is $url")

        // When offline, NativeUtil.handleDisconnection takes over and no hiding script is injected
        // for this page.
        if (!ConnectionStatusReceiver.isNetworkConnected) {
            NativeUtil.handleDisconnection(url, webViewOperationHandler)
            return
        }

        // Starts from the global "*" script and appends each map entry whose key is a substring of
        // the URL. For example, key "wallet" matches ".../wallet.html"; the "*" key itself matches
        // only a URL that literally contains "*".
        jScript = hideHtmlScript
        for (key in hidingScriptMap.keys) {
            if (url.contains(key)) {
                jScript += hidingScriptMap[key]
            }
        }

        // Injection is posted to the webview activity's UI thread; when that activity is null,
        // nothing is injected.
        KrakenApplication.getWebviewActivity()?.runOnUiThread(Runnable {
            try {
                webViewOperationHandler?.loadUrlIntoWebview("javascript:$jScript")

                Logger.e(TAG, "onPageStarted :: Loading Hiding Script :: Script is $jScript")

            } catch (e: Exception) {
                Logger.e(TAG, "BaseWebUtilityOnPageStarted :: ${e.printStackTrace()}")
                CrashlyticsUtility.logException(e)
            }
        })

    }

    fun onPageFinished(webviewId: String, url: String) {

        Logger.i(TAG, "onPageFinished :: Webview Id is $webviewId :: Url is $url")

    }


    fun onCanGoBack(webviewId: String, canGoBack: Boolean) {

        Logger.e(TAG, "onCanGoBack :: Webview Id is :: $webviewId")

    }

    fun shouldInterceptRequest(webviewId: String, url: String) {
        Logger.i(TAG, "shouldInterceptRequest :: Webview Id is $webviewId :: Url is :: $url")

        // Requests for an ignored URL, such as one containing "player/lobby.html", close the whole
        // webview.
        if (getUrlType(url) == URLType.IGNORE) {
            webViewOperationHandler?.closeWebview()
        }

    }

    fun onBackPress(webviewId: String) {
        Logger.e(TAG, "onBackPress :: Webview Id is :: $webviewId")

    }

    fun onReceivedError(webviewId: String, errorCode: Int, description: String, failingUrl: String) {
        Logger.e(TAG, "onReceivedError :: Webview ID is $webviewId :: Error Code is $errorCode")

    }

    fun shouldOverrideUrlLoading(webviewId: String, url: String) {
        Logger.i(TAG, "shouldOverrideUrlLoading :: Webview Id is $webviewId")

        count++

        if (getUrlType(url) == URLType.IGNORE) {
            webViewOperationHandler?.closeWebview()
        }
    }

    companion object {
        val utilityWebviewIdMap: HashMap<String, RNFullScreenWebviewUtility> = HashMap()

    }


    /**
     * The handler is created first because every later step, including createWebView, goes through
     * it. setupWebViewUrl must run before createWebView, since createWebView reads the webLoadUrl
     * field it sets. buildHidingScript fills the maps before any page can start.
     */
    fun launchJourney(webviewId: String, x: Int = 0, y: Int = 0, width: Int = 100, height: Int = 100, url: String, webviewType: String = "FULLSCREEN", enableAlpha: Boolean, orientationInfo: String, metaDataJson: JSONObject) {


        webViewOperationHandler = WebviewOperation(webviewId, eventCommInterface)
        downtime = metaDataJson.optBoolean("down_time")
        Logger.e(TAG, "launchJourney :: Downtime is :: $downtime")

        setupWebViewUrl(url)
        // indexOf > 0 means "forgot" or "register" at the very start of the URL does not clear the
        // session cookie.
        if (url.indexOf("forgot") > 0 || url.indexOf("register") > 0)
            CookieManager.getInstance().removeSessionCookie()

        CookieSyncManager.getInstance().sync()
        buildHidingScript(url)


        // Reset-password URLs are portrait only for MEC flavors and landscape otherwise. Other
        // URLs are portrait for add-cash URLs, orientationInfo "portrait", URLs containing "kyc",
        // or a query such as "?orientation=Portrait" (case-insensitive); all the rest are
        // landscape.
        val orientation = if (NativeUtil.isResetPasswordUrl(url)) {
            if (FlavorManager.isAnyMECFlavor()) "portrait"
            else "landscape"
        } else {
            if (NativeUtil.isAddCashURL(url) || orientationInfo == "portrait" || url.contains("kyc") || getOrientationFromQueryParams(url).equals("portrait", ignoreCase = true)) "portrait" else "landscape"
        }
        webViewOperationHandler?.createWebView(webLoadUrl, x, y, width, height, "FULLSCREEN", "", enableAlpha, orientation, mCustomWebviewResponse, mWebViewConfiguration)

        Logger.i(TAG, "launchJourney :: Loading Url is :: $webLoadUrl")


    }

    /**
     * Before the first onPageStarted, jScript is empty, so only "javascript:" is loaded.
     */
    fun loadHidingScript() {


        KrakenApplication.getWebviewActivity()?.runOnUiThread(Runnable {

            try {
                webViewOperationHandler?.loadUrlIntoWebview("javascript:$jScript")

                Logger.e(TAG, "loadHidingScript :: Loading Hiding Script :: Script is $jScript")

            } catch (e: Exception) {
                Logger.e(TAG, "loadHidingScript :: ${ e.printStackTrace()}")
                CrashlyticsUtility.logException(e)
            }
        })
    }

    /**
     * Must run before launchJourney, which passes eventCommInterface into the new
     * WebviewOperation.
     */
    fun setupCommInterface(webviewId: String, commInterface: ComplexLayerCommInterface) {

        eventCommInterface = commInterface
        this.webviewId = webviewId
    }

    fun onResponseFromNative(pgEvent: PGEvent) {
        Logger.e(TAG, "onResponseFromNative :: Got Response from Native :: PgEvent is $pgEvent")
        pgEvent.eventData.name
    }



}
