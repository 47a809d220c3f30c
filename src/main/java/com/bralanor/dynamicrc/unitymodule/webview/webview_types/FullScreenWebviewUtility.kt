/*
 * Drives one full-screen webview journey from the native side. launchJourney turns the requested
 * path and a metadata JSON into a final load URL, an orientation and optional tutorial
 * configuration, then asks a WebviewOperation to create the view. That URL and the journey flags
 * parsed from the metadata live in inherited fields. The lifecycle and navigation callbacks read
 * them later to decide how to react, for example handing add-cash pages to the manager from
 * WebviewHandlerFactory or turning a back press into a page event. setupCommInterface must have
 * stored eventCommInterface before launchJourney, which passes it to the new WebviewOperation.
 * onDestroy and onFinish undo the runtime flags and the manager registration made during the
 * journey.
 */
package com.bralanor.dynamicrc.unitymodule.webview.webview_types

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.widget.Toast

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.communication.commUtil.PaymentEventEmitUtil
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.communication.nativecomm.unity.webview.WebViewHelper
import com.bralanor.coregame.common.communication.nativecomm.unity.webview.WebviewOperation
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.webview.PurchaseInfoModel
import com.bralanor.coregame.common.model.webview.URLType
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.eds.EdsMessageHandler
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.json.MrcHandling
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.dynamicrc.unitymodule.webview.base.BaseWebviewUtility
import com.bralanor.dynamicrc.unitymodule.webview.handler.JsInterfaceHandler
import com.bralanor.dynamicrc.unitymodule.webview.handler.factory.WebviewHandlerFactory
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.communication.WebviewRequestEventHandler
import com.bralanor.pgwebview.communication.external.eventbus.events.JsInterfaceHolder
import com.bralanor.pgwebview.models.CustomWebviewResponse
import com.bralanor.pgwebview.models.WebViewConfiguration

import com.google.gson.Gson

import com.google.gson.reflect.TypeToken

import java.util.regex.Pattern

import org.json.JSONObject

/**
 * [FullScreenWebviewUtility] Implements [BaseWebviewUtility] for Fullscreen webview
 */
internal class FullScreenWebviewUtility : BaseWebviewUtility() {

    private val TAG = "FullScreenJourney"

    /**
     * It builds the HidingScript
     */
    private fun buildHidingScript(loadUrl: String) {
        // Splits the runtime MRChandling list. Entries with an empty cta contribute a generated
        // hiding script keyed by their url, and the rest record their cta under that url. Only the
        // "*" entry ends up in hideHtmlScript, which is appended to rather than reset. Any
        // failure, such as a list element that is not MrcHandling, is logged and reported, and the
        // maps keep whatever was added before it.
        try {
            // A missing runtime value means there is nothing to build, so the method returns
            // without touching the maps.
            val mrcList = KrakenApplication.runtimeVars["MRChandling"] ?: return

            for (mrcHandling in mrcList as List<*>) {
                val mrcHandling = mrcHandling as MrcHandling
                if (mrcHandling.cta.equals("")) {
                    hidingScriptMap[mrcHandling.url] = WebViewHelper.createJScript(mrcHandling)
                } else {
                    ctaMap[mrcHandling.url] = mrcHandling.cta
                }
            }

            if (hidingScriptMap.containsKey("*")) {
                // For load URLs containing rcspa the wildcard script is used as it is. For other
                // pages it is wrapped in a DOMContentLoaded listener, so the result is the
                // listener opening, then the script, then the closing "});".
                if (!loadUrl.contains("rcspa")) {
                    hideHtmlScript += "document.addEventListener(\"DOMContentLoaded\", function(event) {"
                }
                hideHtmlScript += hidingScriptMap["*"]
                if (!loadUrl.contains("rcspa")) {
                    hideHtmlScript += "});"
                }
            }
            Logger.i(TAG, "buildHidingScript :: The hidding Script is :: $hideHtmlScript")
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
            e.printStackTrace()
            Logger.e(TAG, "buildHidingScript :: Error in building HTMLHiding Script :: $e")
        }
    }

    /**
     * Replaces webLoadUrl outright, so the multipleWebViewEnable and dynamic-link parameters added
     * by setupWebViewUrl are not kept. With subUrl "addcash", ticket id 7 and amount 100 it builds
     * baseUrl +
     * "addcash?ticketId=7&amount=100&isInstallment=…&widgetsource=royal_entry&isOffline=…&payableAmount=100",
     * with the amount filling both amount slots. It also raises isAddCashInProgress, which
     * onDestroy resets.
     */
    private fun createUrlForRoyalEntryAddCash(subUrl: String?) {
        try {
            KrakenApplication.updateRuntimeVar(
                "isAddCashInProgress", true
            )
            val sb = StringBuilder()
            sb.append(baseUrl).append(subUrl).append("?ticketId=").append(mPurchaseInfoModel?.mTicketId)
                .append("&amount=").append(mPurchaseInfoModel?.mAmount).append("&isInstallment=")
                .append(mPurchaseInfoModel?.mIsInstalment)
                .append("&widgetsource=royal_entry&isOffline=").append(mPurchaseInfoModel?.mIsOffline)
                .append("&payableAmount=").append(mPurchaseInfoModel?.mAmount)
            webLoadUrl = sb.toString()
            Log.e(TAG, "createUrlForRoyalEntryAddCash :: Created Url is for Royal Entry :: $webLoadUrl")
        } catch (e: Exception) {
            Log.e(
                TAG,
                "createUrlForRoyalEntryAddCash :: Got Exception while creating url for Add Cash for Royal Entry. Exception is ${e.message}"
            )
        }
    }

    /**
     * Decides whether a path is already an absolute URL on one of the listed domains. Relative
     * paths have no host and give false. Besides exact and subdomain matches of the first two
     * names, any host whose second-to-last label equals the third name passes, whatever its last
     * label is: for host a.b.c only b is compared.
     */
    private fun isOwnDomainUrl(urlString: String): Boolean {
        val host = Uri.parse(urlString).host?.lowercase() ?: return false
        if (host == "bralanor.com" || host.endsWith(".bralanor.com")
            || host == "rummycircle.com" || host.endsWith(".rummycircle.com")
        ) {
            return true
        }
        val labels = host.split(".")
        return labels.size >= 2 && labels[labels.size - 2] == "my11circle"
    }

    /**
     * When the orientation parameter is absent, the null is turned into the text "null", which
     * never equals "portrait" in the caller's check.
     */
    private fun getOrientationFromQueryParams(urlString: String): String {
        return Uri.parse(urlString).getQueryParameter("orientation").toString()
    }

    /**
     * Starts the splash screen unless the runtime var isLaunchedFromSplashScreen says the app
     * already came through it.
     */
    private fun relaunchIfApplicable() {
        val _isSplashScreenLaunched =
            RunTimeVarsUtility.getBooleanRunTimeVar("isLaunchedFromSplashScreen")
        if (!_isSplashScreenLaunched) {
            WebViewHelper.launchSplashScreen()
        }
    }

    /**
     * Rewrites the load URL for the KYC flow and relies on webLoadUrl having a query part to split
     * off. A non-blank initiationPoint replaces the value of every existing initiationPoint
     * parameter, but adds none if it is absent. src=kycRejectedAlert is always appended. Example:
     * ".../kyc?initiationPoint=home&x=1" with "alert" becomes
     * ".../kyc?initiationPoint=alert&x=1&src=kycRejectedAlert".
     */
    private fun setKycInitiationPoint(initiationPoint: String) {
        Logger.d(TAG, "setKycInitiationPoint:: $initiationPoint")
        if (initiationPoint.isNotBlank()) {
            val par = webLoadUrl.split("\\?".toRegex()).toTypedArray()
            val urlPart = par[0] + "?"
            val query = par[1]
            // [^&]+ stops at the next parameter, so only the value is swapped and the following
            // parameters stay.
            val regex = "initiationPoint=[^&]+"
            val pattern = Pattern.compile(regex)
            val replacement = "initiationPoint=$initiationPoint"
            val matcher = pattern.matcher(query)
            val result = matcher.replaceAll(replacement)
            webLoadUrl = urlPart + result
            Logger.d(TAG, "initiationPoint changed to $webLoadUrl")
        }
        webLoadUrl = if (webLoadUrl.contains("?")) "$webLoadUrl&src=kycRejectedAlert"
        else {
            "$webLoadUrl?src=kycRejectedAlert"
        }
        Logger.d(TAG, "final kyc url:: $webLoadUrl")
    }

    /**
     * Reports a failed royal-entry purchase to the client on back press, but only when count shows
     * that at least one navigation was overridden in this webview. The result field is a JSON
     * string whose tournamentSuccessData is itself a JSON string, so the receiver has to decode
     * twice.
     */
    private fun setResultForRoyalEntryAddCash() {
        if (addCashFromRoyalEntry && count > 0) {
            with(JSONObject()){
                put("isSuccess", false)
                put("result", JSONObject().apply {
                    put("tournamentSuccessData", "{\"errorMessage\": \"Failure! Your transaction could not go through.\"}")
                }.toString())
                val args = toString()
                sendMessageToClient(
                    "UNITY_WEBVIEW_ROYAL_ENTRY_RESPONSE",
                    args
                )
            }
        }
    }

    /**
     * Builds webLoadUrl from the requested path. Example: "/addcash" loses its leading slash and
     * becomes baseUrl + "addcash?multipleWebViewEnable=true". An absolute URL on an own domain is
     * used as it is, gaining "&multipleWebViewEnable=true" if it already has a query.
     */
    private fun setupWebViewUrl(subUrl: String) {
        var subUrl = subUrl
        if (subUrl.isNotEmpty()) {
            // Only one leading slash is removed before the path is joined to baseUrl.
            val first = subUrl.take(1)
            if (first == "/") {
                subUrl = subUrl.substring(1)
            }
        }
        webLoadUrl = if (isOwnDomainUrl(subUrl)) {
            subUrl
        } else {
            baseUrl + subUrl
        }
        webLoadUrl = if (webLoadUrl.contains("?")) {
            "$webLoadUrl&multipleWebViewEnable=true"
        } else {
            "$webLoadUrl?multipleWebViewEnable=true"
        }
        // Add-cash pages also get the stored dynamic-link query string appended. After that,
        // queryParams in PreferenceManager is cleared whether or not anything was appended.
        if (NativeUtil.isAddCashURL(webLoadUrl)) {
            val queryStrForDynamicLinkUrl: String = PreferenceManager.getInstance().queryParamsDL
            if (queryStrForDynamicLinkUrl.isNotEmpty()) {
                webLoadUrl = if (webLoadUrl.contains("?")) {
                    "$webLoadUrl&$queryStrForDynamicLinkUrl"
                } else {
                    "$webLoadUrl?$queryStrForDynamicLinkUrl"
                }
                Log.e(TAG, "setupWebViewUrl :: Loading Url is :: $webLoadUrl")
            }
            PreferenceManager.getInstance().queryParams = ""
        }
        // Royal-entry add cash discards the URL built above and creates its own from the stripped
        // path.
        if (addCashFromRoyalEntry) {
            createUrlForRoyalEntryAddCash(subUrl)
        }
    }

    /**
     * Shows the offline toast on the UI thread. A null or finishing activity gets nothing.
     */
    private fun showInternetDisconnectMessage(activity: Activity?) {
        if(activity?.isFinishing == false){
            activity.runOnUiThread {
                Toast.makeText(
                    activity,
                    "Oops! You seem to be disconnected. Kindly retry after sometime",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * [launchJourney] implements [launchJourney] method in [BaseWebviewUtility]
     */
    override fun launchJourney(
        webviewId: String,
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        url: String,
        webviewType: String,
        preLoad: Boolean,
        orientationInfo: String,
        metaDataJson: JSONObject
    ) {
        // Without connectivity only a toast is shown, preferring the webview activity over the
        // current one, and no webview, flag or URL is set up.
        if (!ConnectionStatusReceiver.isConnected()) {
            if (KrakenApplication.getWebviewActivity() != null) {
                showInternetDisconnectMessage(KrakenApplication.getWebviewActivity())
            } else if (KrakenApplication.getCurrentActivity() != null) {
                showInternetDisconnectMessage(KrakenApplication.getCurrentActivity())
            }
        } else {
            // Each launch makes a new WebviewOperation bound to this id and to eventCommInterface
            // from setupCommInterface. All later webview actions in this class go through it.
            webViewOperationHandler = WebviewOperation(webviewId, eventCommInterface)
            // purchase_info is a JSON string nested inside the metadata. Without it,
            // mPurchaseInfoModel keeps its previous value.
            if (metaDataJson.has("purchase_info"))
                mPurchaseInfoModel = Gson().fromJson(
                    metaDataJson.optString("purchase_info"),
                    object : TypeToken<PurchaseInfoModel>() {

                    }.type
                )
            // The opt getters give defaults for missing keys: an empty string, 0 or false. A
            // missing EXTRA_DIRECTION therefore counts as 0, which allows the entry animation
            // below.
            mExtraCallbackObject = metaDataJson.optString("EXTRA_CALLBACK_OBJECT")
            mExtraCallbackFunction = metaDataJson.optString("EXTRA_CALLBACK_FUNCTION")
            mExtraDirection = metaDataJson.optInt("EXTRA_DIRECTION")
            mExtraCallbackData = metaDataJson.optString("EXTRA_CALLBACK_DATA")
            isRumbleOnBoardingJourney = metaDataJson.optBoolean("IS_RUMBLE_ONBOARDING_JOURNEY")
            isMMOnBoardingJourney = metaDataJson.optBoolean("IS_MM_ONBOARDING_JOURNEY")
            isSideWinsJourney = metaDataJson.optBoolean("IS_SW_ONBOARDING_JOURNEY")
            isSpinRummyJourney = metaDataJson.optBoolean("IS_SPIN_AND_GO_JOURNEY")
            downtime = metaDataJson.optBoolean("down_time")
            addCashFromRoyalEntry = metaDataJson.optBoolean("addCashFromRoyalEntry")
            isAddCashGT = metaDataJson.optBoolean("isAddCashGT")
            isTutorialWebview = metaDataJson.optBoolean("isTutorialWebview")
            dlSource = metaDataJson.optString("dl_source_of_invocation")
            dlScreenType = metaDataJson.optString("screen_type")
            dlInferredUrl = metaDataJson.optString("inferred_url")

            // These onboarding journeys override any callback data from the metadata. If both
            // flags are set, the SW value wins because it is assigned last.
            if (isMMOnBoardingJourney) {
                mExtraCallbackData = "{\"type\":\"MM\",\"action\":\"close\"}"
            }
            if (isSideWinsJourney) {
                mExtraCallbackData = "{\"type\":\"SW\",\"action\":\"close\"}"
            }

            // The URL is built here, but the tutorial and KYC branches below can rewrite
            // webLoadUrl again. The cookie, hiding-script and orientation checks look at the raw
            // url instead.
            setupWebViewUrl(url)
            // indexOf > 0 excludes a match at position 0, so a url that starts with forgot or
            // register keeps its session cookie.
            if (url.indexOf("forgot") > 0 || url.indexOf("register") > 0) {
                CookieManager.getInstance().removeSessionCookie()
            }
            KrakenUnityBridge.getUnityGameController().stopLoading()

            // webviewFlag marks a webview as open, and onDestroy clears it.
            val _isWebviewLoaded =
                RunTimeVarsUtility.getBooleanRunTimeVar("webviewFlag", false)
            if (!_isWebviewLoaded) {
                KrakenApplication.updateRuntimeVar("webviewFlag", true)
            }
            relaunchIfApplicable()
            CookieSyncManager.getInstance().sync()
            buildHidingScript(url)

            // Tutorial journeys replace the URL built above with a tutorial page. They also set a
            // CustomWebviewResponse tagged tutorial and a WebViewConfiguration whose boolean flags
            // are all false, plus the custom user agent.
            if (isTutorialWebview) {
                val sourceOfInvocation = metaDataJson.optString("sourceOfInvocation")
                val tutorialUrl = metaDataJson.optString("tutorial_url")
                val tutorialStartPoint = metaDataJson.optString("tutorialStart")
                val tutorialEndPoint = metaDataJson.optString("tutorialEnd")

                // A non-blank tutorial_url only selects this branch; its value is not put into the
                // URL, whose path comes from the tutorialBaseUrl runtime var. Otherwise the
                // gameDemoPage runtime var supplies the path, followed by the soi parameter.
                webLoadUrl = if (!tutorialUrl.isNullOrBlank()) {
                    UrlUtility.getWebUrl() + RunTimeVarsUtility.getStringRunTimeVar(
                        "tutorialBaseUrl"
                    ) + "?start_screen=" + tutorialStartPoint + "&end_screen=" + tutorialEndPoint + "&loginSource=" +
                            sourceOfInvocation
                } else {
                    UrlUtility.getWebUrl() + "/" + RunTimeVarsUtility.getStringRunTimeVar(
                        "gameDemoPage"
                    ) + "&soi=" +
                            sourceOfInvocation
                }

                mCustomWebviewResponse = CustomWebviewResponse(true, "tutorial")
                mWebViewConfiguration = WebViewConfiguration(
                    false, false, false, false, false, false, false, false, false, false, false, false, NativeUtil.getCustomUserAgent()
                )
            }

            // The first matching branch wins, so order matters. A URL accepted by
            // NativeUtil.isResetPasswordUrl is landscape unless FlavorManager.isAnyMECFlavor is
            // true. Any url containing pan is landscape, even if orientationInfo says portrait.
            // Add cash, kyc or a portrait orientationInfo give portrait, and so does an
            // orientation=portrait query parameter in any case. Everything else is landscape.
            // Example: a kyc URL that also contains pan is landscape.
            val isLandscape = when {
                NativeUtil.isResetPasswordUrl(url) -> {
                    !FlavorManager.isAnyMECFlavor()
                }
                url.contains("pan") -> {
                    true
                }
                NativeUtil.isAddCashURL(url) || orientationInfo == "portrait" || url.contains("kyc") -> {
                    false
                }
                getOrientationFromQueryParams(url).equals("portrait", ignoreCase = true) -> {
                    false
                }
                else -> {
                    true
                }
            }

            val orientationType = if (isLandscape) "landscape" else "portrait"

            // Only an MM onboarding journey with direction 0 slides in from the right. Every other
            // journey passes an empty config string.
            val entryAnimationConfig = if (isMMOnBoardingJourney && mExtraDirection == 0) {
                JSONObject().apply {
                    put("isEntryAnimationRequired", true)
                    put("entryAnimationResource", R.anim.slide_in_right)
                }.toString()
            } else {
                ""
            }


            // Intercepts Webview flow after kyc rejection alert.
            if (url.contains("kyc")) {
                Logger.d(TAG, "kyc url:: $url | $webLoadUrl")
                // Runs after the tutorial branch, so it edits whichever URL ended up in
                // webLoadUrl.
                val initiationPoint: String = metaDataJson.optString("initiationPoint")
                setKycInitiationPoint(initiationPoint)
            }

            // The URL passed here stays in webLoadUrl, and later callbacks such as onCreate and
            // onBackPress test it.
            webViewOperationHandler?.createWebView(
                webLoadUrl,
                x,
                y,
                width,
                height,
                "FULLSCREEN",
                entryAnimationConfig,
                preLoad,
                orientationType,
                mCustomWebviewResponse,
                mWebViewConfiguration
            )
            Logger.i(TAG, "launchJourney :: Loading Url is :: $webLoadUrl")
        }
    }

    /**
     * [onActivityResult] implements [onActivityResult] method in [BaseWebviewUtility]
     */
    override fun onActivityResult(
        webviewId: String,
        url: String,
        requestCode: Int,
        resultCode: Int,
        intentDataInJSON: String
    ) {
        Logger.i(TAG, "onActivityResult :: Webview Id is $webviewId")
        // Payment gateway request codes
        when (requestCode) {
            // Only these three request codes are forwarded, each with its own gateway name, and
            // every other code is ignored. For these codes intentDataInJSON must be valid JSON,
            // because JSONObject throws on anything else.
            101, 112, 9919 -> {
                val data = JSONObject(intentDataInJSON)
                val gateway = when(requestCode) {
                    101 -> "Phonepe"
                    112 -> "Razorpay"
                    9919 -> "Gocashfree"
                    else -> return
                }
                PaymentEventEmitUtil.broadcastPaymentResponse(data, gateway)
                Logger.i(TAG, "onActivityResult :: UPI response :: $data")
            }
        }
    }

    /**
     * [onBackPress] implements [onBackPress] method in [BaseWebviewUtility]
     */
    override fun onBackPress(webviewId: String) {
        Logger.e(TAG, "onBackPress :: Webview Id is :: $webviewId")
        // During downtime, back presses are swallowed entirely. Otherwise a pending royal-entry
        // failure is reported before navigation is handled.
        if (downtime)
            return
        setResultForRoyalEntryAddCash()
        // Any URL containing rcspa takes the first branch, which sends page event 6 instead of
        // navigating. Other pages step back in the webview history.
        if (webLoadUrl.contains("rcspa") && (NativeUtil.isAddCashURL(webLoadUrl) ||
                    webLoadUrl.contains("kyc") || webLoadUrl.contains("pan") || webLoadUrl.contains("account") || webLoadUrl.contains("withdraw")
                    || webLoadUrl.contains("rcspa"))
        ) {
            BaseWebviewUtility.sendLegoEventToWebview(
                6,
                null,
                webViewOperationHandler
            )
        } else {
            webViewOperationHandler?.goBackInWebview()
        }
    }

    /**
     * [onCanGoBack] implements [onCanGoBack] method in [BaseWebviewUtility]
     */
    override fun onCanGoBack(webviewId: String, canGoBack: Boolean) {
        Logger.e(TAG, "onCanGoBack :: Webview Id is :: $webviewId")
    }

    /**
     * [onCanGoForward] implements [onCanGoForward] method in [BaseWebviewUtility]
     */
    override fun onCanGoForward(webviewId: String, canGoForward: Boolean) {
        Logger.e(TAG, "onCanGoForward :: Webview Id is $webviewId")
    }

    /**
     * [onCreate] implements [onCreate] method in [BaseWebviewUtility]
     */
    override fun onCreate(webviewId: String) {
        Logger.e(TAG, "onCreate :: Webview Id is :: $webviewId")

        // For add-cash pages, the manager for this id initialises the payment module as soon as
        // the view is created. onFinish later removes that manager.
        if(NativeUtil.isAddCashURL(webLoadUrl)) {
            val module = WebviewHandlerFactory.getManager(webviewId)
            module.performAction("INIT_PG_PAYMENT_MODULE")
        }
    }

    /**
     * [onDestroy] implements [onDestroy] method in [BaseWebviewUtility]
     */
    override fun onDestroy(webviewId: String) {
        Logger.i(TAG, "onDestroy :: Webview Id is $webviewId")
        if (RunTimeVarsUtility.getBooleanRunTimeVar("isPokerMainApplication")) {
            KrakenApplication.updateRuntimeVar("FROM_POKER_TO_RC_WEBVIEWS", true)
        }

        // Closes the webview, forgets the id in utilityWebviewIdMap and sets the EdsMessageHandler
        // process flag. It then clears the flags raised in launchJourney and
        // createUrlForRoyalEntryAddCash, so the next journey starts from false.
        closeWebview()
        utilityWebviewIdMap.remove(webviewId)
        EdsMessageHandler.setIsProcessMessage(true)
        KrakenApplication.updateRuntimeVar("webviewFlag", false)
        KrakenApplication.updateRuntimeVar("isAddCashInProgress", false)
        KrakenApplication.updateRuntimeVar("isKycForNativeInitiated", false)
    }

    /**
     * [onFinish] implements [onFinish] method in [BaseWebviewUtility]
     */
    override fun onFinish(webviewId: String) {
        Logger.i(TAG, "onFinish :: Webview Id is $webviewId")
        // Clears downtime so that back presses work again, and drops the manager registered for
        // this id in WebviewHandlerFactory.
        downtime = false
        WebviewHandlerFactory.removeManager(webviewId)
    }

    /**
     * [onMaximized] implements [onMaximized] method in [BaseWebviewUtility]
     */
    override fun onMaximized(webviewId: String) {
        Logger.e(TAG, "onMaximized :: Webview Id is $webviewId")
    }

    /**
     * [onMinimized] implements [onMinimized] method in [BaseWebviewUtility]
     */
    override fun onMinimized(webviewId: String) {
        Logger.e(TAG, "onMinimized :: Webview Id is $webviewId")
    }

    /**
     * [onPageFinished] implements [onPageFinished] method in [BaseWebviewUtility]
     */
    override fun onPageFinished(webviewId: String, url: String) {
        Logger.i(TAG, "onPageFinished :: Webview Id is $webviewId :: Url is $url")
        // The timestamp is stored before the early return, so it is recorded on every call.
        NativeUtil.getPLOProfileAnalyticsData().setOnPageFinishedTS(System.currentTimeMillis())

        // isTutorialShown is shared with onReceivedError, so for a tutorial webview only the first
        // finish or error callback reaches the base class. For other webviews the flag is set but
        // never blocks anything.
        if (isTutorialWebview && isTutorialShown) {
            return
        }
        isTutorialShown = true

        super.onPageFinished(webviewId, url)
    }

    /**
     * [onPageStarted] implements [onPageStarted] method in [BaseWebviewUtility]
     */
    override fun onPageStarted(webviewId: String, url: String) {
        Logger.i(TAG, "onPageStarted :: Webview Id is $webviewId :: Url is $url")
        NativeUtil.getPLOProfileAnalyticsData().setOnPageStartedTS(System.currentTimeMillis())

        // Add-cash pages are handed to the manager and skip the base onPageStarted, unless the
        // isAddCashGT metadata flag was set. onValidLocationResponse is the other path in this
        // class that calls the base onPageStarted.
        if (NativeUtil.isAddCashURL(url) && !isAddCashGT) {
            WebviewHandlerFactory.getManager(webviewId).performAction("ON_ADD_CASH_PAGE_STARTED", url)
            return
        }

        super.onPageStarted(webviewId, url)
    }

    /**
     * [onPause] implements [onPause] method in [BaseWebviewUtility]
     */
    override fun onPause(webviewId: String) {
        Logger.e(TAG, "onPause :: Webview Id is $webviewId")
        // Mutes tutorial sound while paused; onResume sends the matching call with true.
        if (isTutorialWebview) {
            webViewOperationHandler?.loadUrlIntoWebview("javascript:tutorial.soundControl(false);")
        }
    }

    /**
     * [onReceivedError] implements [onReceivedError] method in [BaseWebviewUtility]
     */
    override fun onReceivedError(
        webviewId: String,
        errorCode: Int,
        description: String,
        failingUrl: String
    ) {
        Logger.e(TAG, "onReceivedError :: Webview ID is $webviewId :: Error Code is $errorCode")

        // Same one-shot gate as in onPageFinished, sharing the isTutorialShown flag.
        if (isTutorialWebview && isTutorialShown)
            return
        isTutorialShown = true

        super.onReceivedError(webviewId, errorCode, description, failingUrl)
    }

    /**
     * [onResponseFromNative] implements [onResponseFromNative] method in [BaseWebviewUtility]
     */
    override fun onResponseFromNative(pgEvent: PGEvent) {
        Logger.e(TAG, "onResponseFromNative :: Got Response from Native :: PgEvent is $pgEvent")
    }

    /**
     * [onRestart] implements [onRestart] method in [BaseWebviewUtility]
     */
    override fun onRestart(webviewId: String) {
        Logger.e(TAG, "onRestart :: WebviewId is :: $webviewId")


        loadHidingScript()

        // When isWhatsAppLaunched is set, the webview goes back one page and the flag is cleared,
        // so this happens once each time the flag is raised.
        val isWhatsAppLaunched = RunTimeVarsUtility.getBooleanRunTimeVar("isWhatsAppLaunched")
        if (isWhatsAppLaunched) {
            webViewOperationHandler?.goBackInWebview()
            KrakenApplication.updateRuntimeVar("isWhatsAppLaunched", false)
        }
    }

    /**
     * [onResume] implements [onResume] method in [BaseWebviewUtility]
     */
    override fun onResume(webviewId: String) {
        Logger.e(TAG, "onResume :: Webview Id is $webviewId")

        if (isTutorialWebview) {
            webViewOperationHandler?.loadUrlIntoWebview("javascript:tutorial.soundControl(true);")
        }
        // Pending KYC update data is pushed to the page as event 312 and then cleared, so it is
        // delivered on one resume only.
        val kycUpdateMessage = PreferenceManager.getInstance().kycUpdateData
        if(!kycUpdateMessage.isNullOrBlank()){
            Log.e(TAG, "onResume :: Sending KYC data to Lego Server...")
            sendLegoEventToWebview(312, PreferenceManager.getInstance().kycUpdateData, webViewOperationHandler)
            PreferenceManager.getInstance().kycUpdateData = ""
        }
    }

    /**
     * Closes the webview on a location error, else continues the page start when [source] is onPageStarted
     */
    fun onValidLocationResponse(payloadInfo: String, source: String, url: String, webviewId: String) {
        // A payload counts as an error whenever its text contains "error", and it must then be
        // valid JSON. Loading stops in that case. The four location codes close the webview and
        // end the call here. Other error payloads, and any non-error payload, go on to the source
        // handling. Example: LOCATION_GPS_ERROR closes the webview, while an unlisted code stops
        // loading but still reaches onPageStarted below.
        if (payloadInfo.contains("error")) {
            webViewOperationHandler?.stopLoadingWebview()
            val errorCode = JSONObject(payloadInfo).optString("errorCode")
            if (errorCode.isNotEmpty() && (errorCode == "LOCATION_TECH_ERROR" || errorCode == "LOCATION_GPS_ERROR" || errorCode == "LOCATION_PERMISSION_ERROR" || errorCode == "LOCATION_MOCK_ERROR")) {
                closeWebview()
                return
            }
        }
        // Only the onPageStarted source continues. It calls the base onPageStarted that this
        // class's onPageStarted skips for add-cash pages, and other sources do nothing more.
        when(source) {
            "onPageStarted" -> super.onPageStarted(webviewId, url)
        }
    }

    /**
     * [onWebviewCrashed] implements [onWebviewCrashed] method in [BaseWebviewUtility]
     */
    override fun onWebviewCrashed(webviewId: String, url: String) {
        // A crash is only logged and reported. Nothing here recreates or closes the webview.
        Log.e(TAG, "onWebviewCrashed :: WebviewId is :: $webviewId :: Crashing url is :: $url")
        CrashlyticsUtility.logError("FullScreen Webview Crashed for url :: $url")
        CrashlyticsUtility.logException(Exception("FullScreen Webview :: onRenderProcessGone :: Stopping WebView for Url :: $url"))
    }

    /**
     * [setupCommInterface] implements [setupCommInterface] method in [BaseWebviewUtility]
     */
    override fun setupCommInterface(
        webviewId: String,
        commInterface: ComplexLayerCommInterface
    ) {
        // Stores the channel and id in the base class; launchJourney later passes
        // eventCommInterface into WebviewOperation.
        super.eventCommInterface = commInterface
        super.webviewId = webviewId
        val jsInterfaceList: MutableList<JsInterfaceHolder> = ArrayList()
        // Registers a single JS interface named Android under this webview id, handled by a
        // JsInterfaceHandler bound to this utility.
        jsInterfaceList.add(JsInterfaceHolder("Android", JsInterfaceHandler(this)))
        WebviewRequestEventHandler.addJsInterfaceEntry(webviewId, jsInterfaceList)
    }

    /**
     * [shouldInterceptRequest] implements [shouldInterceptRequest] method in [BaseWebviewUtility]
     */
    override fun shouldInterceptRequest(webviewId: String, url: String) {
        Logger.i(TAG, "shouldInterceptRequest :: Webview Id is $webviewId :: Url is :: $url")
        // Any request whose URL type is IGNORE closes the whole webview, not just that request.
        if(WebViewHelper.getUrlType(url) == URLType.IGNORE) {
            webViewOperationHandler?.closeWebview()
        }
    }

    /**
     * [shouldOverrideUrlLoading] implements [shouldOverrideUrlLoading] method in [BaseWebviewUtility]
     */
    override fun shouldOverrideUrlLoading(webviewId: String, url: String) {
        Logger.i(TAG, "shouldOverrideUrlLoading :: Webview Id is $webviewId :: Url is :: $url")
        // count feeds setResultForRoyalEntryAddCash, which reports a failure only after at least
        // one navigation has passed through here.
        count++
        if ((!url.contains("http")) && (url.contains("tel") || url.contains("mailto"))) {
            // A non-http link containing tel or mailto closes the webview and, if a webview
            // activity exists, opens an ACTION_VIEW intent for it. The checks below still run for
            // the same URL.
            webViewOperationHandler?.closeWebview()
            KrakenApplication.getWebviewActivity()?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }

        if(WebViewHelper.getUrlType(url) == URLType.IGNORE) {
            webViewOperationHandler?.closeWebview()
        }

          // Add-cash navigations are also passed to the manager, whatever the checks above
          // decided.
          if(NativeUtil.isAddCashURL(url)) {
              val module = WebviewHandlerFactory.getManager(webviewId)
              module.performAction("ON_ADD_CASH_SHOULD_OVERRIDE_URL", url)
          }
    }
}
