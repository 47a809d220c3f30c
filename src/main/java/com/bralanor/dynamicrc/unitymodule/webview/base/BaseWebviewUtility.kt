/*
 * Provides the shared behaviour for Unity-driven webview handlers. Subclasses implement the
 * lifecycle and navigation callbacks, and this class supplies URL routing on page start and
 * finish, close handling, deep-link analytics and client messaging. onPageStarted checks each
 * starting URL against a fixed sequence. It can hand the URL off to an external app (share,
 * messenger, whatsapp, mailto, tel), close the webview for portal CTA keys, or build and inject a
 * hiding script into portal pages. Client-bound results go through eventCommInterface and webview
 * commands go through webViewOperationHandler. Every call on either is null-safe, so nothing is
 * sent or done until both are assigned.
 */
package com.bralanor.dynamicrc.unitymodule.webview.base

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.CookieManager
import android.widget.Toast
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.communication.nativecomm.unity.webview.WebviewOperation
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.webview.PurchaseInfoModel
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.rnmodule.util.ConnectionStatusReceiver
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.dynamicrc.unitymodule.ui.UnityActivity
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.models.CustomWebviewResponse
import com.bralanor.pgwebview.models.WebViewConfiguration
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Keeps per-webview state as open vars that subclasses may override. The shared methods read that
 * state when they are called, so any flags set before navigation or close decide what those
 * methods do.
 */
abstract class BaseWebviewUtility {

    abstract fun setupCommInterface(webviewId: String, eventCommInterface: ComplexLayerCommInterface)
    abstract fun onResponseFromNative(response: PGEvent)
    /**
     * Default is a no-op, unlike most lifecycle hooks here, which subclasses must implement.
     */
    open fun onCreate(webviewId: String) { }
    abstract fun onDestroy(webviewId: String)
    abstract fun onPause(webviewId: String)
    abstract fun onResume(webviewId: String)
    abstract fun onMinimized(webviewId: String)
    abstract fun onMaximized(webviewId: String)
    abstract fun onFinish(webviewId: String)
    abstract fun onRestart(webviewId: String)
    open fun onPageStarted(webviewId: String, url: String) {
        try {
            // When offline, handling is delegated to NativeUtil.handleDisconnection and no other
            // check runs for this URL.
            if (!ConnectionStatusReceiver.isConnected()) {
                NativeUtil.handleDisconnection(url, webViewOperationHandler)
                return
            }

            // Acts only when a launch intent exists for package com.facebook.katana. It stops
            // loading and steps back so the webview stays on the previous page, then opens a share
            // chooser. If that package is absent, the page loads normally.
            if (url.contains("baf_facebook")) {
                val context = KrakenApplication.getApplicationContext()
                val packageManager = context.packageManager
                val intent = packageManager.getLaunchIntentForPackage("com.facebook.katana")
                if (intent != null) {
                    webViewOperationHandler?.stopLoadingWebview()
                    webViewOperationHandler?.goBackInWebview()
                    startIntent("com.facebook.katana", "baf_facebook")
                }
            }
            // Loading is stopped whether or not the messenger package is installed. If it is
            // installed, the URL is rewritten and sent to that package; otherwise a toast is
            // shown.
            if (url.contains("intent://") && url.contains("com.facebook.orca")) {
                val context = KrakenApplication.getApplicationContext()
                val packageManager = context.packageManager
                val intent = packageManager.getLaunchIntentForPackage("com.facebook.orca")

                webViewOperationHandler?.stopLoadingWebview()
                if (intent != null) {
                    val messengerUri = url.replace("intent://", "fb-messenger://")
                    val messengerIntent =
                        Intent(Intent.ACTION_VIEW, Uri.parse(messengerUri))
                    messengerIntent.setPackage("com.facebook.orca")
                    KrakenApplication.getWebviewActivity()?.startActivity(messengerIntent)
                } else {
                    Toast.makeText(
                        KrakenApplication.getApplicationContext(),
                        KrakenApplication.getWebviewActivity()?.resources?.getString(R.string.messenger_is_not_installed),
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
            }
            // loadUrl may be replaced by a store URI below, and all later checks test loadUrl
            // rather than url.
            var loadUrl = url
            if (loadUrl.contains("whatsapp://")) {
                if (loadUrl.contains("whatsapp")) {
                    val context = KrakenApplication.getApplicationContext()
                    val packageManager = context.packageManager
                    val intent = packageManager.getLaunchIntentForPackage("com.whatsapp")
                    // If the app is not installed and the flavor is not RC Lite, the store details
                    // URI is opened instead. In the lite flavor, the original url is opened even
                    // when no launch intent exists.
                    loadUrl =
                        if (!FlavorManager.isRCLiteFlavor() && intent == null) "market://details?id=com.whatsapp" else url
                }
                webViewOperationHandler?.stopLoadingWebview()
                // Records the launch in the shared runtime vars, where other code can read
                // isWhatsAppLaunched.
                KrakenApplication.getRuntimeVars()["isWhatsAppLaunched"] = true
                // This launch has no local catch. An ActivityNotFoundException goes to the outer
                // catch, which skips every later check.
                KrakenApplication.getWebviewActivity()
                    ?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(loadUrl)))
                webViewOperationHandler?.goBackInWebview()
            }
            // Opens a chooser for ACTION_SENDTO and returns, so the portal and tel checks never
            // run for mail URLs.
            if (loadUrl.contains("mailto:")) {
                val uri = Uri.parse(loadUrl)
                val emailIntent = Intent(Intent.ACTION_SENDTO)
                emailIntent.data = uri
                webViewOperationHandler?.stopLoadingWebview()
                KrakenApplication.getWebviewActivity()
                    ?.startActivity(Intent.createChooser(emailIntent, "Send email"))
                webViewOperationHandler?.goBackInWebview()
                return
            }

            Logger.e(
                TAG,
                "onPageStarted :: Before portal check :: Journey Url is :: $loadUrl"
            )
            // The first ctaMap key found in the URL wins. Because ctaMap is a HashMap, iteration
            // order is unspecified when several keys match.
            if (loadUrl.contains("portal.example")) {
                for (key in ctaMap.keys) {
                    if (loadUrl.contains(key)) {
                        webViewOperationHandler?.stopLoadingWebview()

                        // The scale and close are posted to the UI thread and run only when the
                        // current webview activity is a UnityActivity. Failures are reported to
                        // Crashlytics, not rethrown.
                        KrakenApplication.getWebviewActivity()?.runOnUiThread {
                            try {
                                if (KrakenApplication.getWebviewActivity() is UnityActivity) {
                                    webViewOperationHandler?.animatedScaleToWebview(
                                        0.0f,
                                        1.0f,
                                        1000.0f
                                    )
                                    webViewOperationHandler?.closeWebview()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                CrashlyticsUtility.logException(e)
                            }
                        }
                        // Returns before the close has run, since that work was only posted. This
                        // skips script injection and the tel check.
                        return
                    }
                }
                // toString on a missing key yields the text null, so the overlay branch is taken
                // only if the URL itself contains that text.
                val postLoginOverlayPage = KrakenApplication.getRuntimeVars()["postLoginOverlayPage"].toString()
                Logger.e(TAG, "onPageStarted ::$postLoginOverlayPage")
                // Overlay pages get only postLoginOverlayContent. Other pages get hideHtmlScript
                // plus the value of each hidingScriptMap key found in the URL. For example, if
                // keys a and b both match, the script is hideHtmlScript + value(a) + value(b),
                // appended in map order.
                if (loadUrl.contains(postLoginOverlayPage)) {
                    jScript = postLoginOverlayContent
                } else {
                    jScript = hideHtmlScript
                    for (key in hidingScriptMap.keys) {
                        if (loadUrl.contains(key)) {
                            jScript += hidingScriptMap.get(key)
                        }
                    }
                }
                Logger.e(
                    TAG,
                    "onPageStarted :: Before Laoding Hiding Script :: Script is $jScript"
                )
                // jScript is kept on the instance so loadHidingScript can inject the same script
                // again later.
                KrakenApplication.getWebviewActivity()?.runOnUiThread {
                    try {
                        webViewOperationHandler?.loadUrlIntoWebview("javascript:$jScript")
                        Logger.e(
                            TAG,
                            "onPageStarted :: Loading Hiding Script :: Script is $jScript"
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Logger.e(
                            TAG,
                            "BaseWebUtilityOnPageStarted :: ${Unit}"
                        )
                        CrashlyticsUtility.logException(e)
                    }
                }
            }
            // A failure to launch the dialer is caught here, so only the call is logged and the
            // outer handler is not involved.
            if (loadUrl.contains("tel:")) {
                try {
                    val phoneNumber = Intent(Intent.ACTION_DIAL)
                    phoneNumber.data = Uri.parse(url)
                    webViewOperationHandler?.stopLoadingWebview()
                    KrakenApplication.getWebviewActivity()?.startActivity(phoneNumber)
                    webViewOperationHandler?.goBackInWebview()
                } catch (activityException: ActivityNotFoundException) {
                    Logger.i(
                        "Phone Call::",
                        "Error in your phone call" + activityException.message
                    )
                    CrashlyticsUtility.logException(activityException)
                }
            }
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
            e.printStackTrace()
            Logger
                .e(
                    TAG,
                    "BaseWebUtilityOnPageStarted :: Error in onPageStarted :: ${Unit}"
                )
        }
    }

    /**
     * The first call on an instance tracks the deep-link landing event for any URL, portal or not.
     * Clearing the flag keeps it to one event, shared with onReceivedError, which clears the same
     * flag.
     */
    open fun onPageFinished(webviewId: String, url: String) {
        if (isFirstDeepLinkPage == true) {
            trackDeepLinkLandingEvent("deepLinking/landedOnIntendedScreen", "view_displayed", null, null)
            isFirstDeepLinkPage = false
        }
        try {
            // Everything below runs only for portal pages.
            if (url.contains("portal.example")) {
                // Attaches a click handler to the first element with class rc_logo. The handler
                // calls Android.RCLogoClick, which requires a JavaScript interface named Android
                // on the webview.
                var script =
                    "javascript: var rcLogoDiv = document.getElementsByClassName('rc_logo');" +
                            "if(rcLogoDiv.length > 0){" +
                            "rcLogoDiv[0].onclick = function(){Android.RCLogoClick();};" +
                            "}"
                webViewOperationHandler?.loadUrlIntoWebview(script)
                if (KrakenApplication.getWebviewActivity() != null) {
                    val curatedData =
                        PreferenceManager.getInstance().curatedSharedPref.getString("data", "")
                    // The stored data is inserted verbatim and unquoted as the setItem value
                    // expression. It must therefore be valid JavaScript, or the injected statement
                    // fails in the page.
                    if (curatedData != null && curatedData.length > 0) {
                        script =
                            "javascript:localStorage.setItem('curatedJourneyData'," + curatedData + ");"
                        webViewOperationHandler?.loadUrlIntoWebview(script)
                    }
                }
                // indexOf > 0 requires the marker to appear after the first character, which holds
                // for any full URL.
                if (url.indexOf("/csp.jsp?") > 0) {
                    val cookieManager = CookieManager.getInstance()
                    val cookies = cookieManager.getCookie(baseUrl)
                    Logger.i(
                        TAG,
                        "BaseWebUtilityOnPageFinished :: Cookies are :: $cookies"
                    )
                    // Checks the cookies for baseUrl. With no cookies, or no BAF_STATUS=1, the
                    // page is reloaded. Otherwise baseUrl + bafUrl is loaded and gotoBaf is set;
                    // for example, the cookies a=1; BAF_STATUS=1 lead to the second path.
                    if (cookies == null || cookies.indexOf("BAF_STATUS=1") == -1)
                        webViewOperationHandler?.reloadWebview()
                    else {
                        webViewOperationHandler?.loadUrlIntoWebview(
                            (baseUrl + KrakenApplication.getRuntimeVars()["bafUrl"])
                        )
                        gotoBaf = true
                    }
                }
                if (url.contains("help.html")) {
                    webViewOperationHandler?.loadUrlIntoWebview("javascript:try{var elem = document.getElementsByClassName('footer')[0];" +
                            "elem.parentElement.removeChild(elem);}catch(e){console.log(e);}")
                }
                // A logout page closes the webview and starts unloading Unity for logout.
                if (url.contains("logout")) {
                    webViewOperationHandler?.stopLoadingWebview()
                    webViewOperationHandler?.closeWebview()
                    KrakenUnityBridge.getUnityGameController().startUnloadingUnityForLogout()
                }
            }
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
            e.printStackTrace()
            Logger.e(
                TAG,
                "BaseWebUtilityOnPageFinished :: Got crash is the onFinish Journey :: ${Unit}"
            )
        }
    }
    /**
     * Acts only while no deep-link event has been tracked yet. It records a discard with the
     * description and WEB_DL_LOAD_FAILURE, and clearing the flag stops onPageFinished from later
     * reporting a landing.
     */
    open fun onReceivedError(webviewId: String, errorCode: Int, description: String, failingUrl: String) {
        if (isFirstDeepLinkPage) {
            Logger.e(
                TAG,
                "onReceivedError :: Webview Id is $webviewId :: Error Code is $errorCode ::  Description is :: $description and Failing url is $failingUrl"
            )
            trackDeepLinkLandingEvent("deepLinking/deepLinkDiscarded", "action_failed", description, "WEB_DL_LOAD_FAILURE")
            isFirstDeepLinkPage = false
        }
    }
    abstract fun shouldOverrideUrlLoading(webviewId: String, url: String)
    abstract fun shouldInterceptRequest(webviewId: String, url: String)
    /**
     * Sends onWebviewLoaded with the payload {"isSuccess":true,"result":{"webviewId":id}}.
     */
    open fun onWebviewCreated(webviewId: String) {
        val response = JSONObject()
        response.put("isSuccess", true)
        val result = JSONObject()
        result.put("webviewId", webviewId)
        response.put("result", result)
        sendMessageToClient("onWebviewLoaded", response.toString())
    }

    /**
     * Kotlin overrides inherit these default values and cannot declare their own, so callers
     * always get these defaults.
     */
    abstract fun launchJourney(
            url: String,
            x: Int = 0,
            y: Int = 0,
            width: Int = 100,
            height: Int = 100,
            animation: String,
            presentationMode: String = "FULLSCREEN",
            isTransparent: Boolean = false,
            orientation: String = "portrait",
            extraData: JSONObject = JSONObject()
    )

    abstract fun onCanGoBack(webviewId: String, result: Boolean)
    abstract fun onCanGoForward(webviewId: String, result: Boolean)
    abstract fun onBackPress(webviewId: String)

    abstract fun onWebviewCrashed(webviewId: String, url: String)
    abstract fun onActivityResult(webviewId: String, param: String, requestCode: Int, resultCode: Int, data: String)

    companion object {
        private const val TAG = "BaseWebviewUtility"

        // A single map shared by every instance in the process. Nothing in this class reads or
        // writes it.
        val utilityWebviewIdMap = HashMap<String, BaseWebviewUtility>()

        // Wraps obj as {"type":what,"data":obj} using Gson and posts it to the page with target
        // origin '*'. For example, what 3 and obj "x" load
        // javascript:window.postMessage({"type":3,"data":"x"}, '*');.
        fun sendLegoEventToWebview(
            what: Int,
            obj: Any?,
            webViewOperation: WebviewOperation?
        ) {
            val mainResponse = mutableMapOf<String, Any?>()
            mainResponse["type"] = what
            mainResponse["data"] = obj

            val gson = Gson()
            val jsonString = gson.toJson(mainResponse)

            Logger.d(TAG, "sendLegoEventToWebview :: Sending response :: $jsonString")
            webViewOperation?.loadUrlIntoWebview("javascript:window.postMessage($jsonString, '*');")
        }
    }

    /**
     * While this is null, sendMessageToClient drops every message.
     */
    open var eventCommInterface: ComplexLayerCommInterface? = null
    /**
     * While this is null, every webview command in this class is skipped.
     */
    open var webViewOperationHandler: WebviewOperation? = null

    /**
     * closeWebview checks these flags in this order, and only the first true one sends a callback.
     */
    open var isRumbleOnBoardingJourney = false
    open var isMMOnBoardingJourney = false
    open var isSideWinsJourney = false
    open var isSpinRummyJourney = false
    open var addCashFromRoyalEntry = false

    /**
     * closeWebview uses mExtraCallbackFunction as the event name. mExtraDirection picks the exit
     * animation: 0 or 1 for the rumble journey, 2 for the MM and side-wins journeys. The default
     * of -1 gives no animation.
     */
    open var mExtraCallbackObject: String = ""
    open var mExtraCallbackFunction: String = ""
    open var mExtraCallbackData: String = ""
    open var mExtraDirection: Int = -1
    open var isTutorialShown = false
    open var mPurchaseInfoModel: PurchaseInfoModel? = null

    open var webviewId = ""
    open var dlSource = ""
    open var dlScreenType = ""
    open var dlInferredUrl = ""

    open var webLoadUrl = ""
    /**
     * Holds the script most recently built in onPageStarted.
     */
    open var jScript = ""
    open var postLoginOverlayContent = ""
    open var hideHtmlScript = ""
    open var hidingScriptMap = HashMap<String, String>()
    open var ctaMap = HashMap<String, String>()
    open var isFirstPage = true
    open var count = 0
    open var isFirstDeepLinkPage = true
    /**
     * The URL is read once, when the instance is constructed.
     */
    open var baseUrl = UrlUtility.getMrcUrl()
    open var isTutorialWebview = false
    open var mCustomWebviewResponse = CustomWebviewResponse(false, "")
    open var mWebViewConfiguration = WebViewConfiguration(
        customUserAgent = NativeUtil.getCustomUserAgent()
    )
    open var downtime = false
    open var gotoBaf = false
    open var isAddCashGT = false

    /**
     * Injects the last built jScript again on the UI thread. If there is no webview activity, it
     * does nothing.
     */
    fun loadHidingScript() {
        val activity = KrakenApplication.getWebviewActivity()
        if (activity != null) {
            activity.runOnUiThread {
                try {
                    webViewOperationHandler?.loadUrlIntoWebview("javascript:$jScript")
                    Logger.e(
                            TAG,
                            "loadHidingScript :: Loading Hiding Script :: Script is $jScript"
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.e(
                            TAG,
                            "loadHidingScript :: ${Unit}"
                    )
                    CrashlyticsUtility.logException(e)
                }
            }
        }
    }


    /**
     * Builds a PGEvent with the given event name on the unity_native_callback channel and passes
     * it to the router.
     */
    fun sendMessageToClient(eventName: String, payload: String) {
        eventCommInterface?.let {
            val eventInfo = EventInfo(eventName, "unity_native_callback")
            val callbackInfo = EventInfo("unity_native_callback", "unity_native_callback")
            val event = PGEvent(eventInfo, payload, callbackInfo)
            it.onRouterResponse(event, true, true)
        }
    }

    /**
     * Sends any journey callback first, then the add-cash notice, and closes the webview last,
     * passing the exit animation chosen along the way.
     */
    fun closeWebview() {
        Log.e(TAG, "closeWebview :: Is RumbleOnBoard :: $isRumbleOnBoardingJourney")
        var exitAnimation = 0
        if (isRumbleOnBoardingJourney) {
            Log.e(TAG, "closeWebview :: Is Function :: $mExtraCallbackFunction ::  CallbackObj :: $mExtraCallbackObject")
            // The rumble journey sends a callback only when both the function and the object are
            // set. Its result is nested as a string, giving
            // {"isSuccess":true,"result":"{\"data\":\"\"}"}.
            if (mExtraCallbackFunction.isNotEmpty() && mExtraCallbackObject.isNotEmpty()) {
                Log.e(TAG, "closeWebview :: Sedning webview")
                sendMessageToClient(
                    mExtraCallbackFunction,
                    JSONObject().apply {
                        put("isSuccess", true)
                        put("result", JSONObject().apply {
                            put("data", "")
                        }.toString())
                    }.toString()
                )
                exitAnimation =
                    if (mExtraDirection == 0) {
                        R.anim.scale_down_closing
                    } else if (mExtraDirection == 1) {
                        R.anim.scale_down_closing_bottom_top
                    } else {
                        // Any other direction keeps 0, which means no exit animation.
                        exitAnimation
                    }
            }
        } else if (isMMOnBoardingJourney) {
            // Unlike the rumble journey, this sends the callback even when mExtraCallbackFunction
            // is empty.
            sendMessageToClient(
                mExtraCallbackFunction,
                JSONObject().apply {
                    put("isSuccess", true)
                    put("result", JSONObject().apply {
                        put("data", mExtraCallbackData)
                    }.toString())
                }.toString()
            )
            if (mExtraDirection == 2) {
                exitAnimation = R.anim.scale_down_closing_left_right_center
            }
        } else if (isSideWinsJourney) {
            sendMessageToClient(
                mExtraCallbackFunction,
                JSONObject().apply {
                    put("isSuccess", true)
                    put("result", JSONObject().apply {
                        put("data", mExtraCallbackData)
                    }.toString())
                }.toString()
            )
            if (mExtraDirection == 2) {
                exitAnimation = R.anim.scale_down_closing_left_right_center
            }
        } else if (isSpinRummyJourney) {
            sendMessageToClient(
                mExtraCallbackFunction,
                JSONObject().apply {
                    put("isSuccess", true)
                    put("result", JSONObject().apply {
                        put("data", mExtraCallbackData)
                    }.toString())
                }.toString()
            )
        }
        // Sent in addition to any journey callback, for an add-cash URL or any URL containing kyc.
        if (NativeUtil.isAddCashURL(webLoadUrl) || webLoadUrl.contains("kyc")) {
            sendMessageToClient(
                "onAddCashClosed",
                JSONObject().apply {
                    put("isSuccess", true)
                    put("result", "")
                }.toString()
            )
        }
        // An exitAnimation of 0 means no animation. For example, rumble with direction 1 yields
        // isExitAnimationRequired true and the bottom-to-top resource id.
        webViewOperationHandler?.closeWebview(JSONObject().apply {
            put("isExitAnimationRequired", exitAnimation != 0)
            put("exitAnimationResource", exitAnimation)
        }.toString())
    }

    /**
     * Builds the share text from baf_message, baf_url, then refId, utm_medium and cid query parts,
     * and limits the chooser to the given package. Launch failures go only to Crashlytics.
     */
    private fun startIntent(packageName: String, utmMedium: String) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            KrakenApplication.getWebviewActivity()?.resources?.getString(R.string.baf_message) + KrakenApplication.getWebviewActivity()?.resources?.getString(
                            R.string.baf_url
                    ) + "refId=" + PreferenceManager.getInstance()
                            .userId + "&utm_medium=" + utmMedium + "&cid=3"
        )
        shareIntent.type = "text/plain"
        shareIntent.setPackage(packageName)
        try {
            KrakenApplication.getWebviewActivity()
                    ?.startActivity(Intent.createChooser(shareIntent, "Share"))
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * Sends nothing unless a webview activity with an intent exists. Otherwise it sends a
     * clickstream event whose eventData holds the event name, id, userId and the deep-link
     * metadata.
     */
    fun trackDeepLinkLandingEvent(eventId: String, eventName: String, deepLinkError:String?, errorCode: String?) {
        if (KrakenApplication.getWebviewActivity() != null &&
                KrakenApplication.getWebviewActivity()?.intent != null &&
                dlInferredUrl != null
        ) {
            // campaignInfo is null when dlInferredUrl has no campaign_info query parameter.
            val campaignInfo = Uri.parse(dlInferredUrl).getQueryParameter("campaign_info")
            val analyticsJson = JSONObject()
            analyticsJson.put("eventUrl", "")
            analyticsJson.put("eventType", "event_type_clickstream")
            val jsonObject = JSONObject()
            jsonObject.put("event", eventName)
            jsonObject.put("id", eventId)
            jsonObject.put("url", "")
            jsonObject.put(
                    "userId",
                    PreferenceManager.getInstance().userId
            )
            // Combines the error details with the source, campaign, inferred URL and screen type
            // recorded on this instance.
            val dlMetadata: Any? = NativeUtil.getDLMetadata(
                    deepLinkError,
                    errorCode,
                    null,
                    dlSource,
                    campaignInfo ,
                    null,
                    null,
                    dlInferredUrl,
                    dlScreenType,
                    null
            )
            jsonObject.put("metadata", dlMetadata).toString()

            analyticsJson.put("eventData", jsonObject)
            val eventJsonString = analyticsJson.toString()
            AnalyticsUtil.sendAnalyticsEvent(
                    "clickStreamData",
                    AnalyticsUtil.createAnalyticsPayload(
                            eventJsonString
                    )
            )
        }
    }
}
