/*
 * Connects a page's JavaScript to native Android code for one webview, through the bridge methods
 * it exposes and the BaseWebviewUtility it holds. Most calls take one of three routes. They send a
 * JSON reply of the form {isSuccess, result} back through sendMessageToClient, raise a PGEvent
 * through eventCommInterface.onRouterResponse (often UNITY_CREATE_WEBVIEW, which opens another
 * webview), or pass a named action to the manager that WebviewHandlerFactory returns for this
 * webview's id. Other calls read or write runtime vars and preferences, start Android intents, or
 * send clickstream analytics. Bridge calls arrive on a background thread, so any work that touches
 * views is posted to the webview activity's UI thread. Fields on webviewUtility such as
 * mExtraDirection, mExtraCallbackData and isFirstPage are shared between calls: one call writes
 * them and the private closeWebview reads them later.
 */
package com.bralanor.dynamicrc.unitymodule.webview.handler

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.widget.Toast

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.communication.nativecomm.unity.webview.WebViewHelper
import com.bralanor.coregame.common.deeplink.DeepLinkActivity
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.webview.AddCashBranchEventData
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.analytics.firebase.FirebaseAnalyticsUtility
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.dynamicrc.unitymodule.webview.base.BaseWebviewUtility
import com.bralanor.dynamicrc.unitymodule.webview.handler.factory.WebviewHandlerFactory
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.custom.PGWebView
import com.bralanor.pgwebview.custom.WebJsCommInterface
import com.bralanor.pgwebview.ui.FullscreenWebviewActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics

import com.google.gson.Gson

import com.google.gson.reflect.TypeToken

import org.json.JSONObject

/**
 * Bound to one BaseWebviewUtility for its whole life. Every WebviewHandlerFactory lookup and every
 * client message uses that object's webview id and its channels.
 */
class JsInterfaceHandler(private val webviewUtility: BaseWebviewUtility) : WebJsCommInterface {

    /**
     * Log tag for every message this handler writes.
     */
    private val TAG = "JsInterfaceHandler"

    /**
     * Relays a content-zone button press to the client. The result field is a JSON string rather
     * than a nested object, so the receiver has to parse twice. For example, zoneId 3, actionType
     * "open" and url "u" give the result "{\"actionType\":\"open\",\"zoneId\":3,\"url\":\"u\"}".
     */
    @JavascriptInterface
    fun EdsCTABtnClick(zoneId: Int, actionType: String, url: String) {
        Logger.i(TAG, "EdsCTABtnClick :: JavascriptInterface Method called :: ZoneId is $zoneId :: Action Type is $actionType :: Url is $url")
        webviewUtility.sendMessageToClient("EdsCTABtnClick", JSONObject().apply {
            put("isSuccess", true)
            put("result", JSONObject().apply {
                put("actionType", actionType)
                put("zoneId", zoneId)
                put("url", url)
            }.toString())
        }.toString())
    }

    /**
     * Carries no data; the result is an empty string, not an empty JSON object.
     */
    @JavascriptInterface
    fun EdsSidezoneBtnClick() {
        Logger.i(TAG, "EdsSidezoneBtnClick :: JavascriptInterface Method called")
        webviewUtility.sendMessageToClient("EdsSidezoneBtnClick", JSONObject().apply {
            put("isSuccess", true)
            put("result", "")
        }.toString())
    }

    /**
     * The flag travels under the lowercase key "autoclose", wrapped in a stringified result like
     * the other client messages.
     */
    @JavascriptInterface
    fun EdsTopzoneBtnClick(isAutoClose: Boolean) {
        Logger.i(TAG, "EdsTopzoneBtnClick :: JavascriptInterface Method called :: AutoClose is $isAutoClose")
        webviewUtility.sendMessageToClient("EdsTopzoneBtnClick", JSONObject().apply {
            put("isSuccess", true)
            put("result", JSONObject().apply {
                put("autoclose", isAutoClose)
            }.toString())
        }.toString())
    }

    /**
     * Does no work of its own. The meaning of type and data is decided entirely by
     * handleMidProcessing on the manager registered for this webview's id.
     */
    @JavascriptInterface
    fun NativeActionHandler(type: Int, data: String) {
        Logger.i(TAG, "NativeActionHandler :: JavascriptInterface Method called :: type is $type :: Data is $data")
        WebviewHandlerFactory.getManager(webviewUtility.webviewId).handleMidProcessing(type, data)
    }

    /**
     * The client event name starts with a lowercase letter, unlike the bridge method name, so the
     * receiver must listen for "notificationDialogClick".
     */
    @JavascriptInterface
    fun NotificationDialogClick(id: String) {
        Logger.i(TAG, "NotificationDialogClick :: JavascriptInterface Method called :: Id is $id")
        webviewUtility.sendMessageToClient("notificationDialogClick", JSONObject().apply {
            put("isSuccess", true)
            put("result", JSONObject().apply {
                put("id", id)
            }.toString())
        }.toString())
    }

    /**
     * Sends the list click as "notificationListClick", with the same shape as the dialog click: a
     * stringified {"id": id} result.
     */
    @JavascriptInterface
    fun NotificationListCLick(id: String) {
        Logger.i(TAG, "NotificationListCLick :: JavascriptInterface Method called :: Id is $id")
        webviewUtility.sendMessageToClient("notificationListClick", JSONObject().apply {
            put("isSuccess", true)
            put("result", JSONObject().apply {
                put("id", id)
            }.toString())
        }.toString())
    }

    /**
     * Takes one of two close paths. In the add-cash overlay case it closes through
     * closeMinMaxOverlay and reports onOverlayClosed. In every other case it takes the general
     * closeWebview path, which resets webviewFlag and may send journey callbacks.
     */
    @JavascriptInterface
    fun RCLogoClick() {
        Logger.i(TAG, "RCLogoClick :: JavascriptInterface Method called")
        if(webviewUtility.isAddCashGT){
            closeMinMaxOverlay()
            // The notification is raised after the close has been requested, and uses the same
            // event and flags as closeOverlay.
            webviewUtility.eventCommInterface?.onRouterResponse(
                PGEvent(
                    EventInfo("onOverlayClosed","unity_native_callback"),
                    JSONObject().apply {
                    put("isSuccess", true)
                    put("result", "")
                }.toString(),
                EventInfo("unity_native_callback","unity_native_callback")),true, true)
        }else{
            closeWebview()
        }
    }

    /**
     * Records the click with trackingIdentifier as the clickstream id, then asks the router for a
     * full-screen portrait webview at the kycUrl runtime var. Unlike uploadNowClicked, it leaves
     * the current webview open and does not touch webviewFlag.
     */
    @JavascriptInterface
    fun UploadNowClick(trackingIdentifier: String) {
        Logger.i(TAG, "UploadNowClick :: JavascriptInterface Method called :: Tracking Identifier is $trackingIdentifier")

        AnalyticsUtil.sendAnalyticsEvent(
                "clickStreamData",
                AnalyticsUtil.createAnalyticsPayload(NativeUtil.getStringifyJson(
                        "gtm.click", null, null, null, null,
                        "$trackingIdentifier", null, null, null, "/player/nativelobby.html")))

        webviewUtility.eventCommInterface?.onRouterResponse(
                PGEvent(
                        EventInfo("UNITY_CREATE_WEBVIEW", "unity_native_callback"),
                        JSONObject().apply {
                            // A new random id on each request means every call asks for a separate
                            // webview rather than reusing an existing one.
                            put("webviewId", NativeUtil.generateRandomUUID())
                            put("url", RunTimeVarsUtility.getStringRunTimeVar("kycUrl"))
                            put("webviewType", "FULLSCREEN")
                            put("orientation","portrait")
                        }.toString(),
                        EventInfo("unity_native_callback", "unity_native_callback")))
    }

    /**
     * jsonData is passed on as an opaque string under "jsondata"; it is not parsed here, so its
     * content reaches the client exactly as the page sent it.
     */
    @JavascriptInterface
    fun WidgetActionHandler(widget: String, actionType: Int, jsonData: String) {
        Logger.i(TAG, "WidgetActionHandler :: JavascriptInterface Method called :: Widget is $widget :: Action Type is $actionType :: Json data is $jsonData")
        webviewUtility.sendMessageToClient("WidgetActionHandler", JSONObject().apply {
            put("isSuccess", true)
            put("result", JSONObject().apply {
                put("actionType", actionType)
                put("widget", widget)
                put("jsondata", jsonData)
            }.toString())
        }.toString())
    }

    /**
     * Builds a START_REQUEST_PERMISSION_FLOW payload in which data is itself a JSON string. For
     * example, permissionType 1, originId 2 and callbackId "cb" give
     * {"data":"{\"permission\":1,\"originId\":2}","source":"cb"}.
     */
    @JavascriptInterface
    fun checkRuntimePermission(permissionType: Int, originId: Int, callbackId: String) {
        Logger.i(TAG, "checkRuntimePermission :: JavascriptInterface Method called :: PermissionType is $permissionType :: OriginId is $originId :: CallbackId is $callbackId")
        WebviewHandlerFactory.getManager(webviewUtility.webviewId).performAction("START_REQUEST_PERMISSION_FLOW", JSONObject().apply {
            put("data", JSONObject().apply {
                put("permission", permissionType)
                put("originId", originId)
            }.toString())
            put("source", callbackId)
        }.toString())
    }

    /**
     * When a kycInitiationPoint runtime var is set, replaces this webview with a transparent
     * portrait KYC page that carries that point. When the var is empty it falls back to the
     * general close. For example, the point "home" gives the relative url
     * "rcspa/kyc?isBgTransparent=true&orientation=portrait&initiationPoint=home".
     */
    @JavascriptInterface
    fun closeChatbotWebview() {
        val initiationPoint = RunTimeVarsUtility.getStringRunTimeVar("kycInitiationPoint", "")
        if (initiationPoint.isNotEmpty()) {
            val kycUrl = "rcspa/kyc?isBgTransparent=true&orientation=portrait&initiationPoint=$initiationPoint"
            // Closes directly through the operation handler, so closeWebview's journey callbacks
            // and exit animation are skipped on this path.
            webviewUtility.webViewOperationHandler?.closeWebview()
            webviewUtility.eventCommInterface?.onRouterResponse(
                    PGEvent(
                            EventInfo("UNITY_CREATE_WEBVIEW", "unity_native_callback"),
                            JSONObject().apply {
                                put("webviewType", "FULLSCREEN")
                                put("webviewId", NativeUtil.generateRandomUUID())
                                put("isBackGroundTransparent", true)
                                put("orientation","portrait")
                                put("url",kycUrl)
                            }.toString(),
                            EventInfo("unity_native_callback", "unity_native_callback")), true)
            // resumeCuratedJourney returns early while webviewFlag is true; the next closeWebview
            // call sets it back to false.
            KrakenApplication.updateRuntimeVar("webviewFlag", true)
        } else {
            closeWebview()
        }
    }

    /**
     * Does nothing, not even analytics, when there is no current activity. Otherwise it records a
     * close_demo click with the current time and user id. The close itself is posted to the
     * webview activity and is skipped if there is none, even though the event was already sent.
     */
    @JavascriptInterface
    fun closeDemo() {
        Logger.i(TAG, "closeDemo :: JavascriptInterface Method called ::")
        KrakenApplication.getCurrentActivity() ?: return

        AnalyticsUtil.sendAnalyticsEvent(
                "clickStreamData",
                AnalyticsUtil.createAnalyticsPayload(JSONObject().apply {
                    put("eventUrl", "")
                    put("eventType", "event_type_clickstream")
                    put("eventData", JSONObject().apply {
                        put("event", "gtm.click")
                        put("id", "close_demo")
                        put("url", "/interactivedemo")
                        put("time", System.currentTimeMillis().toString())
                        put("userId", PreferenceManager.getInstance().userId)
                    })
                }.toString()))

        KrakenApplication.getWebviewActivity()?.runOnUiThread {
            closeWebview()
        }
    }

    /**
     * Acts only when the response JSON has a "reload" key: true reloads the page and any other
     * value closes it. A missing key does nothing, and text that is not JSON throws in the first
     * parse, which is caught and logged.
     */
    @JavascriptInterface
    fun closeKYCJourneyOnNative(response: String) {
        Logger.i(TAG, "closeKYCJourneyOnNative :: JavascriptInterface Method called :: Response is :: $response")
        try {
            if (JSONObject(response).has("reload")) {
                KrakenApplication.getWebviewActivity()?.runOnUiThread {
                    // The response is parsed again inside the UI-thread runnable. This second
                    // parse runs outside the try, but the same string has already parsed once
                    // above.
                    if (JSONObject(response).optBoolean("reload")) {
                        webviewUtility.webViewOperationHandler?.reloadWebview()
                    } else {
                        closeWebview()
                    }
                }
            }
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
            Logger.e(TAG, "closeKYCJourneyOnNative :: Got Exception in closeKYCJourneyOnNative :: ${e.stackTraceToString()}")
        }
    }

    @JavascriptInterface
    fun closeNotifierPopUp() {
        Logger.i(TAG, "closeNotifierPopUp :: JavascriptInterface Method called")
    }

    /**
     * Runs closeMinMaxOverlay and then reports onOverlayClosed to the router. This matches
     * RCLogoClick's add-cash branch, but here it runs with no condition.
     */
    @JavascriptInterface
    fun closeOverlay() {
        Logger.i(TAG, "closeOverlay :: JavascriptInterface Method called")
        closeMinMaxOverlay()
        webviewUtility.eventCommInterface?.onRouterResponse(
                PGEvent(
                    EventInfo("onOverlayClosed","unity_native_callback"),
                    JSONObject().apply {
                        put("isSuccess", true)
                        put("result", "")
                    }.toString(),
                    EventInfo("unity_native_callback","unity_native_callback")),true, true)
    }

    /**
     * The url is used only in the log; the close itself goes through the shared closeWebview path.
     */
    @JavascriptInterface
    fun closeOverlayAndRedirectUser(url: String) {
        Logger.i(TAG, "closeOverlayAndRedirectUser :: JavascriptInterface Method called :: url is $url")
        closeWebview()
    }

    /**
     * Maps direction to mExtraDirection: RightCenter (in any letter case) gives 2, MiddleCenter
     * gives 1, LeftCenter gives 0 and close gives -1. Any other value leaves mExtraDirection
     * unchanged. Only RightCenter sets an exit animation. Every other value closes with
     * isExitAnimationRequired false and exitAnimationResource -1.
     */
    @JavascriptInterface
    fun closeOverlayWithAnimation(direction: String, jsonData: String) {
        Logger.i(TAG, "closeOverlayWithAnimation :: JavascriptInterface Method called :: Direction is $direction :: Json Data is $jsonData")
        // Here -1 means no animation, while closeWebview uses 0 for the same meaning. Each is
        // checked only against its own value.
        var exitAnimationResource = -1
        KrakenApplication.getWebviewActivity()?.runOnUiThread {
            // Stored before the branch, so the "close" case below already sends this call's
            // jsonData. Later closeWebview calls in an MM onboarding journey send it as well.
            webviewUtility.mExtraCallbackData = jsonData
            if (direction.equals("RightCenter", true)) {
                exitAnimationResource = R.anim.scale_down_closing_left_right_center
                webviewUtility.mExtraDirection = 2
            } else if (direction == "MiddleCenter") {
                webviewUtility.mExtraDirection = 1
            } else if (direction == "LeftCenter") {
                webviewUtility.mExtraDirection = 0
            } else if (direction == "close") {
                webviewUtility.mExtraDirection = -1
                Logger.e(TAG, "closeOverlayWithAnimation :: Sending Required Callback to the Unity....")
                // The callback name comes from mExtraCallbackFunction, which this class reads but
                // never sets.
                webviewUtility.sendMessageToClient(webviewUtility.mExtraCallbackFunction, JSONObject().apply {
                    put("isSuccess", true)
                    put("result", JSONObject().apply {
                        put("data", webviewUtility.mExtraCallbackData)
                    }.toString())
                }.toString())
            }
            // Closes through the operation handler directly, so webviewFlag is not reset and
            // closeWebview's journey callbacks are not sent.
            webviewUtility.webViewOperationHandler?.closeWebview(JSONObject().apply {
                put("isExitAnimationRequired", exitAnimationResource != -1)
                put("exitAnimationResource", exitAnimationResource)
            }.toString())
        }
    }

    /**
     * Goes through closeWebview, whose isRumbleOnBoardingJourney branch picks the exit animation
     * from mExtraDirection: 0 or 1 each map to an animation, and any other value to none.
     */
    @JavascriptInterface
    fun closeRumbleOnboardingWithAnimation() {
        Logger.i(TAG, "closeRumbleOnboardingWithAnimation :: JavascriptInterface Method called")
        closeWebview()
    }

    /**
     * Always requests the left-right-center exit animation, whatever direction is passed.
     * Direction only decides whether mExtraDirection becomes 2; other values leave it as it was.
     * No callback is sent to the client.
     */
    @JavascriptInterface
    fun closeSWOverlayWithAnimation(direction: String, jsonData: String) {
        Logger.e(TAG, "closeSWOverlayWithAnimation :: JavaScript Method called :: direction :: $direction :: JsonData :: $jsonData")
        val exitAnimationResource = R.anim.scale_down_closing_left_right_center
        KrakenApplication.getWebviewActivity()?.runOnUiThread {
            if (direction.equals("RightCenter", true)) {
                webviewUtility.mExtraDirection = 2
            }
            webviewUtility.mExtraCallbackData = jsonData
            webviewUtility.webViewOperationHandler?.closeWebview(JSONObject().apply {
                put("isExitAnimationRequired", true)
                put("exitAnimationResource", exitAnimationResource)
            }.toString())
        }
    }

    /**
     * Uses the application context for both the clipboard and the toast. Any exception is logged
     * and reported to Crashlytics, and then no toast is shown.
     */
    @JavascriptInterface
    fun copyToClipBoard(txt: String) {
        Logger.d(TAG, "copyToClipBoard :: JavascriptInterface Method called :: Text is $txt")
        try {
            val clipboard = KrakenApplication.getApplicationContext().getSystemService(Activity.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Text Copied", txt)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(KrakenApplication.getApplicationContext(), "Copied To Clipboard", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Logger.e(TAG, "copyToClipBoard :: Got Exception while Copying Data to Clipboard :: Exception is :: ${e.stackTraceToString()}")
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * Runs its body once per webviewUtility, on the first page only. Unless the loaded URL
     * contains "spin-and-go", it sets the background drawable and then a white background color.
     * Each step is wrapped in its own NullPointerException catch.
     */
    @JavascriptInterface
    @SuppressLint("ResourceType")
    fun documentLoaded() {
        KrakenApplication.getWebviewActivity()?.runOnUiThread {
            if (webviewUtility.isFirstPage) {
                Logger.i(TAG, "documentLoaded :: document is loaded  ${webviewUtility.webLoadUrl}")
                try {
                    if (!webviewUtility.webLoadUrl.contains("spin-and-go")) {
                        webviewUtility.webViewOperationHandler?.setBackgroundResource(R.drawable.in_app_dialog_bg)
                    }
                } catch (exception: NullPointerException) {
                    exception.printStackTrace()
                }
                try {
                    if (!webviewUtility.webLoadUrl.contains("spin-and-go")) {
                        webviewUtility.webViewOperationHandler?.setBackgroundResource(R.drawable.in_app_dialog_bg)
                        webviewUtility.webViewOperationHandler?.setBackgroundColor(Color.WHITE)
                    }
                } catch (exception: NullPointerException) {
                    exception.printStackTrace()
                }
                // Cleared even if both attempts above threw, so later document loads never retry
                // the background setup.
                webviewUtility.isFirstPage = false
            }
        }
    }

    /**
     * The only payload for FETCH_CONTACTS is the callback id as a string. getContacts reads the
     * "contacts" runtime var.
     */
    @JavascriptInterface
    fun fetchContacts(callBackId: Int) {
        Logger.d(TAG, "fetchContacts :: JavascriptInterface Method called :: CallbackId is $callBackId")
        WebviewHandlerFactory.getManager(webviewUtility.webviewId).performAction("FETCH_CONTACTS", callBackId.toString())
    }

    /**
     * Reads the preference that setAddressBookConsentStatus writes.
     */
    @JavascriptInterface
    fun getAddressBookConsentStatus(): Boolean {
        Logger.i(TAG, "getAddressBookConsentStatus :: JavascriptInterface Method called")
        return PreferenceManager.getInstance().consentStatus
    }

    @JavascriptInterface
    fun getAnalyticsMetadata(): String {
        return NativeUtil.getAnalyticsMetadata(KrakenApplication.getApplicationContext(), "")
    }

    /**
     * Returns "-1" while no "contacts" runtime var has been stored.
     */
    @JavascriptInterface
    fun getContacts(): String {
        Logger.i(TAG, "getContacts :: JavascriptInterface Method called")
        return RunTimeVarsUtility.getStringRunTimeVar("contacts", "-1")
    }

    @JavascriptInterface
    fun getCricketWidgetUrl(): String {
        Logger.i(TAG, "getCricketWidgetUrl :: JavascriptInterface Method called")
        var redirectUrl: String = RunTimeVarsUtility.getStringRunTimeVar("cricketWidgetUrl")
        redirectUrl = redirectUrl.replace("http://", "")
        redirectUrl = redirectUrl.replace("https://", "")
        val endIndex: Int = redirectUrl.indexOf('/')
        // Without a path the remaining string is the host already
        return if (endIndex >= 0) redirectUrl.substring(0, endIndex) else redirectUrl
    }

    /**
     * Returns "" when no webview activity exists, and otherwise the curated "data" entry, which is
     * also "" when unset. resumeCuratedJourney rewrites this same entry.
     */
    @JavascriptInterface
    fun getCuratedJourneyInfo(): String {
        Logger.i(TAG, "getCuratedJourneyInfo :: ")
        if (KrakenApplication.getWebviewActivity() == null) {
            return ""
        }
        return PreferenceManager.getInstance().curatedSharedPref.getString("data", "").toString()
    }

    /**
     * Reads a separate preference store from getCuratedJourneyInfo; setCuratedJourneyState writes
     * it. It uses the same empty-string guard when no webview activity exists.
     */
    @JavascriptInterface
    fun getCuratedJourneyState(): String {
        Logger.i(TAG, "getCuratedJourneyState :: JavascriptInterface Method called")
        if (KrakenApplication.getWebviewActivity() == null) {
            return ""
        }
        return PreferenceManager.getInstance().curatedStateDataSharedPref.getString("data", "").toString()
    }

    @JavascriptInterface
    fun getPajPath(): Int {
        Logger.d(TAG, "getPajPath :: JavascriptInterface Method called ")
        return NativeUtil.getPaj2AbPath()
    }

    /**
     * Sends purchase-result analytics only when a purchase model is stored, but always answers the
     * client. purchase_info is the Gson form of mPurchaseInfoModel, and Gson writes the text
     * "null" when none is stored.
     */
    @JavascriptInterface
    fun getTournamentResponse(success: Boolean, data: String) {
        Logger.i(TAG, "getTournamentResponse :: JavascriptInterface Method called :: Success is $success :: Data is $data")
        val webviewUtil = this.webviewUtility
        webviewUtil.mPurchaseInfoModel?.let {
            WebViewHelper.sendPurchaseResulAnalyticsEvent(success, it, data)
        }
        webviewUtility.sendMessageToClient("UNITY_WEBVIEW_ROYAL_ENTRY_RESPONSE", JSONObject().apply {
            put("isSuccess", success)
            put("result", JSONObject().apply {
                put("tournamentSuccessData", data)
                put("purchase_info", Gson().toJson(webviewUtility.mPurchaseInfoModel).toString())
            }.toString())
        }.toString())
    }

    /**
     * Starts DeepLinkActivity explicitly with the url as intent data and ACTION_VIEW. It sets
     * dl_ignore_game_state to true on every call and passes the caller's source as an extra.
     */
    @JavascriptInterface
    fun handleDeepLink(url: String, sourceOfInvocation: String) {
        Logger.i(TAG, "handleDeepLink :: JavascriptInterface Method called :: Url is $url :: Source is $sourceOfInvocation")
        val intent = Intent(KrakenApplication.getWebviewActivity(), DeepLinkActivity::class.java)
        intent.data = Uri.parse(url)
        intent.action = Intent.ACTION_VIEW
        intent.putExtra("dl_source_of_invocation", sourceOfInvocation)
        intent.putExtra("dl_ignore_game_state", true)
        KrakenApplication.getWebviewActivity()?.startActivity(intent)
    }

    @JavascriptInterface
    fun isKYCFromNativeBanner(): Boolean {
        return RunTimeVarsUtility.getBooleanRunTimeVar("isKycForNativeInitiated")
    }

    /**
     * Closes the current webview first, then saves the item and promo code to preferences. It
     * builds the add-cash URL by appending a query that starts with '?', so acrMicroAppUrl must
     * not already carry a query. For example, base "B", item "7" and promo "P" give
     * "B?rewardStoreItemId=7&promoCode=P&acwTrackingSource=rewardStore".
     */
    @JavascriptInterface
    fun launchAddCashFromRewardStore(itemId: String, promoCode: String) {
        Logger.d(TAG, "launchAddCashFromRewardStore :: JavascriptInterface Method called :: Item Id is $itemId :: Promo Code is $promoCode")
        closeWebview()

        PreferenceManager.getInstance().addCashItemId = itemId
        PreferenceManager.getInstance().addCashPromoCode = promoCode
        val url: String = RunTimeVarsUtility.getStringRunTimeVar("acrMicroAppUrl") +
                "?rewardStoreItemId=" + itemId + "&promoCode=" + promoCode + "&acwTrackingSource=rewardStore"
        // Set before the journey starts; closeMinMaxOverlay clears it again.
        KrakenApplication.updateRuntimeVar("isAddCashInProgress", true)
        WebviewHandlerFactory.getManager(webviewUtility.webviewId).performAction("START_ADD_CASH_JOURNEY", url)
    }

    /**
     * Returns early without a current activity. It closes the webview and sets
     * isDemoLaunchedFromTutorial only while the webview activity exists and is not finishing; no
     * demo is started by this method itself.
     */
    @JavascriptInterface
    fun launchGameDemo(sourceOfInvocation: String) {
        Logger.d(TAG, "launchGameDemo :: JavascriptInterface Method called :: Source of Invocation $sourceOfInvocation")
        KrakenApplication.getCurrentActivity() ?: return
        closeWebview()
        KrakenApplication.getWebviewActivity()?.let {
            if (!it.isFinishing) {
                KrakenApplication.updateRuntimeVar("isDemoLaunchedFromTutorial", true)
            }
        }
    }

    /**
     * First targets the Maps app package. If starting that fails, for example with
     * ActivityNotFoundException when the app is missing, it reports the error and opens the same
     * URI with no package, so the system picks a handler.
     */
    @JavascriptInterface
    fun launchMaps(location: String) {
        Logger.i(TAG, "launchMaps :: JavascriptInterface Method called :: Location is $location")
        try {
            val gmmIntentUri = Uri.parse(location)
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            mapIntent.setPackage("com.google.android.apps.maps")
            KrakenApplication.getWebviewActivity()?.startActivity(mapIntent)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(location))
            KrakenApplication.getWebviewActivity()?.startActivity(browserIntent)
        }
    }

    /**
     * Requires a current activity. It closes this webview and requests a landscape full-screen
     * tutorial webview with no url, described only by its start step, end step and source keys.
     */
    @JavascriptInterface
    fun launchNewGeoTutorial() {
        Logger.d(TAG, "launchNewGeoTutorial :: JavascriptInterface Method called ")
        KrakenApplication.getCurrentActivity() ?: return
        closeWebview()
        webviewUtility.eventCommInterface?.onRouterResponse(
                PGEvent(
                        EventInfo("UNITY_CREATE_WEBVIEW", "unity_native_callback"),
                        JSONObject().apply {
                            put("webviewId", NativeUtil.generateRandomUUID())
                            put("webviewType", "FULLSCREEN")
                            put("tutorialStart", "START")
                            put("tutorialEnd", "ADDCASH")
                            put("tutorial_source", "eds-overlay")
                            put("isTutorialWebview", true)
                            put("orientation","landscape")
                        }.toString(),
                        EventInfo("unity_native_callback", "unity_native_callback")))
    }

    @JavascriptInterface
    fun launchRoyalEntry(sourceOfInvocation: String) {
        Logger.d(TAG, "launchRoyalEntry :: JavascriptInterface Method called :: Source Of Invocation is $sourceOfInvocation ")
        webviewUtility.sendMessageToClient("UNITY_WEBVIEW_ROYAL_ENTRY_LAUNCH_RESPONSE", JSONObject().apply {
            put("isSuccess", true)
            put("result", JSONObject().apply {
                put("sourceOfInvocation", sourceOfInvocation)
            }.toString())
        }.toString())
    }

    /**
     * Packs both values into one comma-joined string, so tournament "T42" with the button shown
     * becomes data "T42,true".
     */
    @JavascriptInterface
    fun launchTournamentDetails(tournamentId: String, showRoyalEntryWindowDismissButton: Boolean) {
        Logger.d(TAG, "launchTournamentDetails :: JavascriptInterface Method called ::Tournament Id is $tournamentId :: Show Royal Entry Window Dismiss is :: $showRoyalEntryWindowDismissButton")
        webviewUtility.sendMessageToClient("createTournamentInfoPanel", JSONObject().apply {
            put("isSuccess", true)
            put("result", JSONObject().apply {
                put("data", "$tournamentId,${showRoyalEntryWindowDismissButton}")
            }.toString())
        }.toString())
    }

    /**
     * Closes directly through the operation handler, leaving webviewFlag and journey callbacks
     * untouched, then requests a landscape full-screen webview for the url.
     */
    @JavascriptInterface
    fun loadFullscreenPage(url: String) {
        Logger.d(TAG, "loadFullscreenPage :: JavascriptInterface Method called :: Url is $url")
        webviewUtility.webViewOperationHandler?.closeWebview()
        webviewUtility.eventCommInterface?.onRouterResponse(
                PGEvent(
                        EventInfo("UNITY_CREATE_WEBVIEW", "unity_native_callback"),
                        JSONObject().apply {
                            put("webviewId", NativeUtil.generateRandomUUID())
                            put("url", url)
                            put("orientation","landscape")
                            put("webviewType", "FULLSCREEN")
                        }.toString(),
                        EventInfo("unity_native_callback", "unity_native_callback")))
    }

    /**
     * Closes through closeWebview, then waits 300 ms on the main looper before opening anything.
     * Add-cash URLs, as NativeUtil judges them, start the add-cash journey and set
     * isAddCashInProgress. All other URLs open as a landscape overlay.
     */
    @JavascriptInterface
    fun loadOverlayPage(url: String) {
        Logger.i(TAG, "loadOverlayPage :: JavascriptInterface Method called :: Url is $url")
        closeWebview()
        Handler(Looper.getMainLooper()).postDelayed({
            if (NativeUtil.isAddCashURL(url)) {
                KrakenApplication.updateRuntimeVar("isAddCashInProgress", true)
                WebviewHandlerFactory.getManager(webviewUtility.webviewId).performAction("START_ADD_CASH_JOURNEY", url)
            } else {
                webviewUtility.eventCommInterface?.onRouterResponse(
                        PGEvent(
                                EventInfo("UNITY_CREATE_WEBVIEW", "unity_native_callback"),
                                JSONObject().apply {
                                    put("url", url)
                                    put("webviewId", NativeUtil.generateRandomUUID())
                                    put("webviewType", "OVERLAY")
                                    put("orientation","landscape")
                                    // metaData is a JSON string whose values are themselves the
                                    // string "{}", not nested objects.
                                    put("metaData",JSONObject().apply {
                                        put("data","{}")
                                        put("overlaySizeData","{}")
                                    }.toString())
                                }.toString(),
                                EventInfo("unity_native_callback", "unity_native_callback")))
            }
        }, 300)
    }

    /**
     * Reports onAddCashSuccess to the router with an empty result. It leaves isAddCashInProgress
     * and the webview as they are.
     */
    @JavascriptInterface
    fun onCashBalanceUpdated() {
        Logger.i(TAG, "onCashBalanceUpdated :: JavascriptInterface Method called")
        webviewUtility.eventCommInterface?.onRouterResponse(
                PGEvent(
                    EventInfo("onAddCashSuccess","unity_native_callback"),
                    JSONObject().apply {
                        put("isSuccess", true)
                        put("result", "")
                    }.toString(),
                    EventInfo("unity_native_callback","unity_native_callback")),true, true)
    }

    /**
     * Raises AddCashHooksShowFMG with the same envelope and flags as onCashBalanceUpdated.
     */
    @JavascriptInterface
    fun onUserDetailsSaved() {
        Logger.i(TAG, "onUserDetailsSaved :: JavascriptInterface Method called")
        webviewUtility.eventCommInterface?.onRouterResponse(
                PGEvent(
                    EventInfo("AddCashHooksShowFMG","unity_native_callback"),
                    JSONObject().apply {
                        put("isSuccess", true)
                        put("result", "")
                    }.toString(),
                    EventInfo("unity_native_callback","unity_native_callback")),true, true)
    }

    /**
     * Sets no package, so the system chooses the handler. If nothing can open the URL, the
     * exception is reported and no fallback is tried.
     */
    @JavascriptInterface
    fun openBrowser(url: String) {
        Logger.i(TAG, "openBrowser :: JavascriptInterface Method called :: Url is $url")
        val webURL: Uri = Uri.parse(url)
        try {
            val browserIntent = Intent(Intent.ACTION_VIEW, webURL)
            KrakenApplication.getWebviewActivity()?.startActivity(browserIntent)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * When the named app package is installed at or above a fixed version code, the URL is wrapped
     * in that app's scheme. If the package is missing, getPackageInfo throws
     * NameNotFoundException. The fallback then opens urlToOpen, which at that point still holds
     * the plain url. If the wrapped URL fails to start, the fallback retries the wrapped form.
     */
    @JavascriptInterface
    fun openFacebookGroup(url: String) {
        Logger.i(TAG, "openFacebookGroup :: JavascriptInterface Method called :: Url is $url")
        var urlToOpen = url
        try {
            val packageInfo = KrakenApplication.getApplicationContext().packageManager.getPackageInfo("com.facebook.katana", 0)
            if (packageInfo.versionCode >= 3002850) {
                urlToOpen = "fb://facewebmodal/f?href=$url"
            }
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen))
            KrakenApplication.getWebviewActivity()?.startActivity(browserIntent)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen))
            KrakenApplication.getWebviewActivity()?.startActivity(browserIntent)
        }
    }

    /**
     * playerId is used only in the log; the call runs the shared closeWebview path.
     */
    @JavascriptInterface
    fun openGameLayer(playerId: Int) {
        Logger.i(TAG, "closeDemo :: JavascriptInterface Method called :: PlayerId is :: $playerId")
        closeWebview()
    }

    /**
     * Targets the video app package in a new task. On failure it records the exception directly
     * with FirebaseCrashlytics and reopens the same URL with no package or flags.
     */
    @JavascriptInterface
    fun openYoutube(url: String) {
        Logger.i(TAG, "openYoutube :: JavascriptInterface Method called :: Url is $url")
        val webIntent: Uri = Uri.parse(url)
        try {
            val appIntent = Intent(Intent.ACTION_VIEW, webIntent).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                `package` = "com.google.android.youtube"
            }
            KrakenApplication.getWebviewActivity()?.startActivity(appIntent)
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            KrakenApplication.getWebviewActivity()?.startActivity(browserIntent)
        }
    }

    /**
     * Closes through the operation handler, not closeWebview, so webviewFlag keeps its value. It
     * then tells the client with an empty result.
     */
    @JavascriptInterface
    fun overlayClick() {
        Logger.d(TAG, "overlayClick :: JavascriptInterface Method called")
        webviewUtility.webViewOperationHandler?.closeWebview()
        webviewUtility.sendMessageToClient("overlayClick", JSONObject().apply {
            put("isSuccess", true)
            put("result", "")
        }.toString())
    }

    /**
     * Posts a close to the UI thread only when the webview activity is a
     * FullscreenWebviewActivity. The checks below run straight away on the bridge thread.
     */
    @JavascriptInterface
    fun resumeCuratedJourney() {
        Logger.i(TAG, "resumeCuratedJourney :: JavascriptInterface Method called")
        KrakenApplication.getWebviewActivity()?.runOnUiThread {
            if (KrakenApplication.getWebviewActivity() is FullscreenWebviewActivity) closeWebview()
        }
        KrakenApplication.getWebviewActivity() ?: return
        // Nothing is reopened while webviewFlag is true.
        if (RunTimeVarsUtility.getBooleanRunTimeVar("webviewFlag", false))
            return

        val dataJsonString = PreferenceManager.getInstance().curatedSharedPref.getString("data", "").toString()

        // Marks the stored journey data with showCongratsOverlay before reopening the page, so
        // {"step":2} is saved as {"step":2,"showCongratsOverlay":true}. Stored text that is not
        // JSON throws before any write, leaving the preference unchanged and opening nothing.
        if (dataJsonString.isNotEmpty()) {
            try {
                val editor = PreferenceManager.getInstance().curatedSharedPrefEditor
                val dataJson = JSONObject(dataJsonString)
                dataJson.put("showCongratsOverlay", true)
                editor.putString("data", dataJson.toString())
                editor.apply()
                webviewUtility.eventCommInterface?.onRouterResponse(
                        PGEvent(
                                EventInfo("UNITY_CREATE_WEBVIEW","unity_native_callback"),
                                JSONObject().apply {
                                    put("webviewId",NativeUtil.generateRandomUUID())
                                    put("url",RunTimeVarsUtility.getStringRunTimeVar("curatedJourneyPage"))
                                    put("orientation","landscape")
                                    put("isBackgroundTransparent",true)
                                    put("webviewType","FULLSCREEN")
                                }.toString(),
                                 EventInfo("unity_native_callback","unity_native_callback"))
                )
            } catch (e: Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
            }
        }
    }

    /**
     * Trims characters at or below ' ' from both ends, only to decide whether anything is stored;
     * the preference receives the password exactly as passed. So "  ab " gives startIndex 2 and
     * endIndex 3, which is not empty, and "  ab " is saved. "   " and "" trim to empty, and
     * nothing is saved.
     */
    @JavascriptInterface
    fun savePasswordFromAddressform(password: String) {
        Logger.i(TAG, "savePasswordFromAddressform :: JavascriptInterface Method called")
        var trimmedPassword: String = password
        var startIndex = 0
        var endIndex = trimmedPassword.length - 1
        var startFound = false
        // The first phase moves startIndex past leading whitespace. Once a non-whitespace
        // character is found, the second phase moves endIndex back past trailing whitespace and
        // stops at the first non-whitespace character.
        while (startIndex <= endIndex) {
            val index = if (!startFound) startIndex else endIndex
            val match = trimmedPassword[index].compareTo(' ') <= 0
            if (!startFound) {
                if (!match) startFound = true else startIndex++
            } else {
                if (!match) break
                endIndex--
            }
        }
        trimmedPassword = trimmedPassword.subSequence(startIndex, endIndex + 1).toString()
        if (trimmedPassword.isNotEmpty()) {
            PreferenceManager.getInstance().password = password
        }

    }

    /**
     * Parses the payload into AddCashBranchEventData with Gson. It then logs an add-cash event
     * with currency "INR" and the deposit amount converted to Double, leaving the last three
     * arguments null.
     */
    @JavascriptInterface
    fun sendAddCashEventToBranch(addCachBranchEvent: String) {
        Logger.d(TAG, "sendAddCashEventToBranch :: JavascriptInterface Method called :: Add Cash Branch event is is $addCachBranchEvent")
        val addCashBranchEventData: AddCashBranchEventData = Gson().fromJson(addCachBranchEvent, object : TypeToken<AddCashBranchEventData?>() {}.type)
        FirebaseAnalyticsUtility.logEventAddCash(
                addCashBranchEventData.isFirstDeposit,
                "INR",
                addCashBranchEventData.depositAmount.toDouble(),
                null,
                null,
                null)
    }

    /**
     * Forwards the string unchanged, unlike sendEvent, which adds the user id first.
     */
    @JavascriptInterface
    fun sendAnalytics(data: String) {
        Logger.i(TAG, "sendAnalytics :: JavascriptInterface Method called :: Data is $data")
        AnalyticsUtil.sendAnalyticsEvent(
                "clickStreamData",
                AnalyticsUtil.createAnalyticsPayload(data))
    }

    /**
     * Implements WebJsCommInterface; the back-button report is only logged.
     */
    @JavascriptInterface
    override fun sendBackButtonEvent(webview: PGWebView) {
        Logger.e(TAG, "sendBackButtonEvent :: JavaScript Method called")
    }

    /**
     * Adds the stored userId at the top level, and also inside metadata_extra when present. For
     * example, {"e":"x"} becomes {"e":"x","userId":...}. Text that is not JSON, or a
     * metadata_extra that is not an object, throws and is caught, and an empty object is then sent
     * instead.
     */
    @JavascriptInterface
    fun sendEvent(analyticsJson: String) {
        Logger.d(TAG, "sendEvent :: JavascriptInterface Method called :: Analytics Json is $analyticsJson")
        val jsonObject = try {
            JSONObject(analyticsJson).apply {
                put("userId", PreferenceManager.getInstance().userId)
                if (has("metadata_extra"))
                    getJSONObject("metadata_extra").put("userId", PreferenceManager.getInstance().userId)
            }
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
            Logger.e(TAG, "sendEvent :: Exception while parsing Analytics Data :: Error is ${e.stackTraceToString()}")
            JSONObject()
        }

        AnalyticsUtil.sendAnalyticsEvent(
                "clickStreamData",
                AnalyticsUtil.createAnalyticsPayload(jsonObject.toString()))
    }

    @JavascriptInterface
    fun setAddCashJourneyID(journeyID: String) {
        Logger.d(TAG, "setAddCashJourneyID :: JavascriptInterface Method called :: JourneyId is $journeyID ")
        KrakenApplication.updateRuntimeVar("addCashJourneyId", journeyID)
    }

    /**
     * Stores the flag that getAddressBookConsentStatus returns.
     */
    @JavascriptInterface
    fun setAddressBookConsentStatus(acceptedConsent: Boolean) {
        Logger.d(TAG, "setAddressBookConsentStatus :: JavascriptInterface Method called :: Flag is $acceptedConsent")
        PreferenceManager.getInstance().consentStatus = acceptedConsent
    }

    /**
     * Ignored when there is no webview activity, the same guard getCuratedJourneyState uses.
     * apply() writes the preference asynchronously.
     */
    @JavascriptInterface
    fun setCuratedJourneyState(data: String) {
        Logger.i(TAG, "setCuratedJourneyState :: JavascriptInterface Method called :: Data is :: $data")
        if (KrakenApplication.getWebviewActivity() == null) {
            return
        }
        val editor = PreferenceManager.getInstance().curatedStateDataSharedPrefEditor
        editor.putString("data", data)
        editor.apply()
    }

    /**
     * Wraps a text/plain share in a system chooser titled "Share to...". Failures are reported and
     * nothing else happens.
     */
    @JavascriptInterface
    fun shareToAll(link: String) {
        Logger.i(TAG, "shareToAll :: JavascriptInterface Method called :: link is $link")
        try {
            val sendIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, link)
                type = "text/plain"
            }
            val shareIntent = Intent.createChooser(sendIntent, "Share to...")
            KrakenApplication.getWebviewActivity()?.startActivity(shareIntent)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * Refuses to target this app's own package. Otherwise it sends text/plain data to the exact
     * component named by appPackage and UnityActivity, in a new or reset task. A missing component
     * throws, and the error is caught and reported.
     */
    @JavascriptInterface
    fun shareToApp(appPackage: String, UnityActivity: String, data: String) {
        Logger.i(TAG, "shareToApp :: JavascriptInterface Method called :: AppPackage is $appPackage :: UnityActivty is $UnityActivity and data is $data")
        try {
            if (appPackage == KrakenApplication.getApplicationContext().packageName) return
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.putExtra(Intent.EXTRA_TEXT, data)
            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            shareIntent.type = "text/plain"
            shareIntent.flags = (Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    or Intent.FLAG_ACTIVITY_NEW_TASK)
            shareIntent.component = ComponentName(appPackage, UnityActivity)
            KrakenApplication.getWebviewActivity()?.startActivity(shareIntent)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * Uses the webview activity, not the application context, as the toast context.
     */
    @JavascriptInterface
    fun showToast(toast: String) {
        Logger.i(TAG, "showToast :: JavascriptInterface Method called :: Toast is :: $toast")
        Toast.makeText(KrakenApplication.getWebviewActivity(), toast, Toast.LENGTH_SHORT).show()
    }

    /**
     * Sends the source under "initiationPoint" with no isSuccess envelope, unlike most router
     * events here.
     */
    @JavascriptInterface
    fun switchToReverieApp(initiationSource: String) {
        Logger.d(TAG, "switchToReverieApp :: JavascriptInterface Method called :: Initiation Source is $initiationSource")
        webviewUtility.eventCommInterface?.onRouterResponse(
                PGEvent(
                        EventInfo("switchToReverieApp","unity_native_callback"),
                        JSONObject().apply {
                            put("initiationPoint", initiationSource)
                        }.toString(),
                        EventInfo("unity_native_callback","unity_native_callback")))
    }

    /**
     * The result is the string "{}", so the message carries only the success flag.
     */
    @JavascriptInterface
    fun updateRoyalEntryAvailability() {
        Logger.d(TAG, "updateRoyalEntryAvailability :: JavascriptInterface Method called ")
        webviewUtility.sendMessageToClient("UNITY_WEBVIEW_UPDATE_RE_AVAILABILITY_RESPONSE",JSONObject().apply {
            put("isSuccess",true)
            put("result",JSONObject().toString())
        }.toString())
    }

    /**
     * Closes the current webview, requests a transparent portrait KYC page with
     * src=EventDrivenOverlay appended after '?', then sets webviewFlag true. Any exception along
     * the way is logged and reported, and later steps do not run.
     */
    @JavascriptInterface
    fun uploadNowClicked() {
        Logger.d(TAG, "uploadNowClicked :: JavascriptInterface Method called")
        try {
            webviewUtility.webViewOperationHandler?.closeWebview()
            webviewUtility.eventCommInterface?.onRouterResponse(
                PGEvent(
                        EventInfo("UNITY_CREATE_WEBVIEW", "unity_native_callback"),
                        JSONObject().apply {
                            put("webviewType","FULLSCREEN")
                            put("webviewId",NativeUtil.generateRandomUUID())
                            put("isBackGroundTransparent",true)
                            put("orientation","portrait")
                            put("url",RunTimeVarsUtility.getStringRunTimeVar("kycUrl") + "?src=EventDrivenOverlay")
                        }.toString(),
                        EventInfo("unity_native_callback","unity_native_callback")), true)
            KrakenApplication.updateRuntimeVar("webviewFlag", true)
        } catch (e: Exception) {
            Logger.e(TAG, "uploadNowClicked :: Exception in uploadNowClicked :: Message is ${e.stackTraceToString()}")
            CrashlyticsUtility.logException(e)
        }
    }

    /**
     * Always reports true to the page.
     */
    @JavascriptInterface
    fun isMultiWebViewSupported(): Boolean {
        return true
    }

    /**
     * Used by RCLogoClick and closeOverlay. It clears isAddCashInProgress, closes through the
     * operation handler, then records the acgtw-close click. It leaves webviewFlag alone and sends
     * no journey callback.
     */
    private fun closeMinMaxOverlay(){
        KrakenApplication.updateRuntimeVar("isAddCashInProgress", false)
        webviewUtility.webViewOperationHandler?.closeWebview()
        val clickDataJson = NativeUtil.getStringifyJson(event = "gtm.click",
                id = "acgtw-close", url = "/player/gametable")
        AnalyticsUtil.sendAnalyticsEvent("clickStreamData",
                AnalyticsUtil.createAnalyticsPayload(clickDataJson))
    }

    /**
     * Resets webviewFlag and then picks the exit animation and callback from the journey type,
     * where 0 means no animation. When both journey flags are true, the Rumble journey wins. A
     * Rumble callback is sent only when both mExtraCallbackFunction and mExtraCallbackObject are
     * non-empty; it carries data "", with an animation for direction 0 or 1. The MM journey always
     * calls back with mExtraCallbackData and animates only for direction 2. With neither journey
     * flag set, it sends no callback and uses no animation.
     */
    private fun closeWebview() {
        KrakenApplication.updateRuntimeVar("webviewFlag", false)
        var exitAnimationResource = 0
        if (webviewUtility.isRumbleOnBoardingJourney) {
            if (webviewUtility.mExtraCallbackFunction.isNotEmpty() && webviewUtility.mExtraCallbackObject.isNotEmpty()) {
                webviewUtility.sendMessageToClient(webviewUtility.mExtraCallbackFunction, JSONObject().apply {
                    put("isSuccess", true)
                    put("result", JSONObject().apply {
                        put("data", "")
                    }.toString())
                }.toString())
                if (webviewUtility.mExtraDirection == 0) {
                    exitAnimationResource = R.anim.scale_down_closing /* -> Left Center: 0 */
                } else if (webviewUtility.mExtraDirection == 1) {
                    exitAnimationResource = R.anim.scale_down_closing_bottom_top /* -> Middle Center: 1 */
                }
            }
        } else if (webviewUtility.isMMOnBoardingJourney) {
            webviewUtility.sendMessageToClient(webviewUtility.mExtraCallbackFunction, JSONObject().apply {
                put("isSuccess", true)
                put("result", JSONObject().apply {
                    put("data", webviewUtility.mExtraCallbackData)
                }.toString())
            }.toString())
            if (webviewUtility.mExtraDirection == 2) {
                exitAnimationResource = R.anim.scale_down_closing_left_right_center
            }
        }
        // For example, an MM journey with mExtraDirection 2 sends
        // {"isExitAnimationRequired":true,"exitAnimationResource":<left-right-center id>}, while
        // any case that leaves the resource at 0 sends false.
        webviewUtility.webViewOperationHandler?.closeWebview(JSONObject().apply {
            put("isExitAnimationRequired", exitAnimationResource != 0)
            put("exitAnimationResource", exitAnimationResource)
        }.toString())

    }
}
