/*
 * Routes numbered messages from one webview, identified by webviewId, to native actions and sends
 * replies back into that webview or on to the game engine through the router interface. The caller
 * checks canHandleMid first, then handleMidProcessing switches on the mid and either runs a side
 * effect, such as storing preferences, launching a share or chat intent, or firing analytics, or
 * answers with a sendLegoEventToWebview call. Those answers use the next mid up, for example 301
 * to 302. The router interface and the webview operation handler both come from the
 * BaseWebviewUtility registered for webviewId when this handler is built. If none is registered
 * then, every call made through either of them is skipped.
 */
package com.bralanor.dynamicrc.unitymodule.webview.handler

import android.app.Activity
import android.util.Log

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.communication.nativecomm.unity.webview.WebViewHelper
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.webview.PurchaseInfoModel
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.eds.EdsMessageHandler
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.unitymodule.AddCashPermissionActivity
import com.bralanor.dynamicrc.unitymodule.webview.base.BaseWebviewHandler
import com.bralanor.dynamicrc.unitymodule.webview.base.BaseWebviewUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgwebview.ui.FullscreenWebviewActivity

import io.reactivex.Observable

import org.json.JSONException
import org.json.JSONObject

import io.reactivex.disposables.Disposable

import com.google.gson.Gson
import com.google.gson.JsonObject

class WebviewActionHandler(private val webviewId: String) : BaseWebviewHandler {

    private val TAG: String = "WebviewActionHandler"

    /**
     * Holds the subscription made by mid 3. Its value is public, so the owner can dispose it when
     * the webview goes away.
     */
    var edsMessageNotifierDisposable: Disposable? = null

    /**
     * Both lookups run once, at construction. A utility registered under webviewId later is not
     * seen here, and both fields then stay null.
     */
    private val eventCommInterface = (BaseWebviewUtility.utilityWebviewIdMap[webviewId] as? BaseWebviewUtility)?.eventCommInterface
    private val webViewOperationHandler = (BaseWebviewUtility.utilityWebviewIdMap[webviewId] as? BaseWebviewUtility)?.webViewOperationHandler

    /**
     * Cold stream: each EDS message has its JSON string parsed into a Gson JsonObject only once
     * something subscribes in mid 3.
     */
    private var edsMessageNotifier: Observable<JsonObject> = EdsMessageHandler.getEDSMessageObservable().map {
        Gson().fromJson(it.ntfrMsgsInJsonFmt, JsonObject::class.java)
    }

    /**
     * Accepts exactly the mids that have a branch in handleMidProcessing. Any other mid returns
     * false.
     */
    override fun canHandleMid(mid: Int): Boolean {
        return when (mid) {
            1,
            3,
            5,
            7,
            21,
            23,
            25,
            27,
            209,
            211,
            215,
            301,
            303,
            311,
            313,
            315,
            317,
            319,
            329,
            403,
            405 -> true

            else -> false
        }
    }

    /**
     * Always false, so processAction below only logs.
     */
    override fun canHandleAction(action: String): Boolean {
        return false
    }

    override fun handleMidProcessing(mid: Int, data: String) {
        when (mid) {
            1 -> {
                BaseWebviewUtility.sendLegoEventToWebview(2, WebViewHelper.retrieveConfigurationData(), webViewOperationHandler)
            }
            3 -> {
                // Disposing any earlier subscription first means a repeated mid 3 leaves one
                // subscriber. Without it, each EDS message would be forwarded once per request.
                edsMessageNotifierDisposable?.dispose()
                edsMessageNotifierDisposable = edsMessageNotifier.subscribe {
                    BaseWebviewUtility.sendLegoEventToWebview(4, it, webViewOperationHandler)
                }
            }
            5 -> {
                webViewOperationHandler?.goBackInWebview()
            }
            7 -> {
                // A non-empty payload that isn't a royal entry purchase can still send a failure
                // message to Unity inside the check. The check returns true only after it has sent
                // the purchase response, which closes the webview itself.
                if (!checkForRoyalEntryTournamentPurchase(data)) {
                    webViewOperationHandler?.animatedScaleToWebview(0f, 1f, 1000f)
                    (BaseWebviewUtility.utilityWebviewIdMap[webviewId] as? BaseWebviewUtility)?.let { it.closeWebview() }
                    try {
                        // Finish any fullscreen webview or add cash permission screens still open
                        KrakenApplication.activityStack.filter { it is FullscreenWebviewActivity || it is AddCashPermissionActivity }.forEach {
                            (it as Activity).runOnUiThread {
                                if (!(it).isFinishing) {
                                    it.finish()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        CrashlyticsUtility.logException(e)
                    }
                }
            }
            25 -> {
                closeMinMaxOverlay()
            }
            21 -> {
                onCashBalanceUpdated()
            }
            23 -> {
                onUserDetailsSaved()
            }
            27 -> {
                NativeUtil.setUserSessionVar("isAddressFormFilledSuccess", true)
                // The trim drops spaces and control characters, so a payload such as "  " counts
                // as empty and the stored password is kept.
                if (data.trim { it <= ' ' }.isNotEmpty()) {
                    PreferenceManager.getInstance().setPassword(data)
                }
            }
            209 -> {
                NativeUtil.launchShareIntent(data)
            }
            211 -> {
                try {
                    val jsonReferral = JSONObject(data)
                    // Only a payload whose "via" is "whatsapp" launches the share. A missing
                    // "deepLinkUrl" throws from getString, and the catch below logs it.
                    if (jsonReferral.has("via") && jsonReferral.optString("via") == "whatsapp") {
                        NativeUtil.launchWhatsAppShare(jsonReferral.getString("deepLinkUrl"))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    CrashlyticsUtility.logException(e)
                }
            }
            
            215 -> {
                NativeUtil.launchWhatsAppRemind(data)
            }
            301 -> {
                // The cached address form and the stored geolocation pincode go back together as
                // mid 302. The pincode defaults to "" when none is stored.
                val payload = JsonObject().apply {
                    addProperty("cachedData", PreferenceManager.getInstance().getAddressFormCache())
                    addProperty("pinCode", PreferenceManager.getInstance().getUnitySharedPref().getString("geolocation_pincode", "").toString())
                }
                BaseWebviewUtility.sendLegoEventToWebview(302, payload, webViewOperationHandler)
            }
            303 -> {
                try {
                    val jsonReferral = JSONObject(data)
                    // Throws if "cachedData" is missing, so the mid 304 acknowledgement goes out
                    // only after the cache has been written.
                    PreferenceManager.getInstance().setAddressFormCache(jsonReferral.getString("cachedData"))
                    BaseWebviewUtility.sendLegoEventToWebview(304, JSONObject(), webViewOperationHandler)
                } catch (e: Exception) {
                    e.printStackTrace()
                    CrashlyticsUtility.logException(e)
                }
            }
            311 -> {
                try {
                    val payloadData = JSONObject(data)
                    // Stays "" when the payload has no initiationPoint. The KYC URL then ends in
                    // "initiationPoint=".
                    var kycInitiationPoint: String = ""
                    if (payloadData.has("initiationPoint")) {
                        kycInitiationPoint = payloadData.optString("initiationPoint")
                    }

                    if (payloadData.has("kycUpdateData")) {
                        // Stored before the toggle check, so the else branch reads back the value
                        // that this same payload supplied, when it has one.
                        PreferenceManager.getInstance().setKycUpdateData(payloadData.optString("kycUpdateData"))
                    }

                    // optString turns both a JSON boolean true and the string "true" into "true",
                    // so either form starts the journey. Any other value, or a missing key,
                    // reports the stored result instead.
                    if (payloadData.optString("toggle") == "true") {
                        KrakenApplication.updateRuntimeVar("kycInitiationPoint", kycInitiationPoint)
                        // Example: initiationPoint "lobby" gives
                        // "rcspa/kyc?isBgTransparent=true&orientation=portrait&initiationPoint=lobby",
                        // and the same value is saved as a runtime variable.
                        startKycJourney("rcspa/kyc?isBgTransparent=true&orientation=portrait&initiationPoint=$kycInitiationPoint")
                    } else {
                        val kycUpdateData: String? = PreferenceManager.getInstance().getKycUpdateData()
                        val kycResultJSON = JSONObject(kycUpdateData)
                        if (kycResultJSON.has("kycStatus") && kycResultJSON.get("kycStatus") == 4) {
                            NativeUtil.setUserSessionVar("IS_KYC_SUCCESS", true)
                        }
                        // The raw stored string is sent as mid 312, and then this webview is
                        // closed.
                        BaseWebviewUtility.sendLegoEventToWebview(312, kycUpdateData, webViewOperationHandler)
                        webViewOperationHandler?.closeWebview()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    CrashlyticsUtility.logException(e)
                }
            }
            313 -> {
                // Analytics fire with the raw data before any parsing, so they still run when the
                // JSON below is malformed.
                NativeUtil.fireFirebaseEvents(data)
                try{
                    val jsonData = JSONObject(data)
                    if (jsonData.has("eventName") && jsonData.getString("eventName") == "kyc_status") {
                        if (jsonData.has("eventData")) {
                            // getString returns a nested object as its JSON text, so eventData
                            // works whether it is sent as an object or as an encoded string.
                            val kycStatusJson = JSONObject(jsonData.getString("eventData"))
                            if (kycStatusJson.has("kycStatus")) {
                                PreferenceManager.getInstance().setKycStatus(kycStatusJson.get("kycStatus").toString())
                                NativeUtil.setUserSessionVar("IS_KYC_SUCCESS", true)
                            } else {
                                Log.d(TAG, "kycStatus attribute not present.")
                            }
                        }
                    }
                    // Checked apart from eventName, so any event payload that has a top-level
                    // panStatus records it.
                    if (jsonData.has("panStatus")) {
                        PreferenceManager.getInstance().setPanStatus(jsonData.get("panStatus").toString())
                        NativeUtil.setUserSessionVar("IS_PAN_SUCCESS", true)
                        Log.d(TAG, "panStatus attribute was present. panStatus : ${jsonData.get("panStatus")}")
                    }
                } catch (e: Exception) {
                    CrashlyticsUtility.logException(e)
                }
            }
            315 -> {
                try {
                    val json = JSONObject(data)
                    // Only JSONException is caught. If "invokeMsg" is missing, neither the launch
                    // nor the chat data save happens.
                    NativeUtil.launchHaptikChatBot(json.getString("invokeMsg"), data)
                    PreferenceManager.getInstance().setChatBotData(json.toString())
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            317 -> {
                try {
                    val json = JSONObject(data)
                    NativeUtil.launchWatsAppChatBot(json.getString("invokeMsg"))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            319 -> {
                Logger.e(TAG, "handleMidProcessing :: Whatsapp Mid called...")
                try {
                    val payloadJson = JsonObject().apply {
                        // isFirstKycLaunch is always sent as false. Only the WhatsApp install
                        // status changes between calls.
                        addProperty("isFirstKycLaunch", false)
                        addProperty("isWhatsAppInstalled", NativeUtil.checkWhatsAppInstalledStatus())
                    }
                    BaseWebviewUtility.sendLegoEventToWebview(320, payloadJson, webViewOperationHandler)
                }catch (e: Exception) {
                   e.printStackTrace()
                }
            }
            329 -> {
                NativeUtil.fireAppsflyerEvents(data)
            }
            403 -> {
                NativeUtil.setUserSessionVar("UPDATE_LOBBY_BALANCE", true)
            }
            405 -> {
                // The raw data is wrapped as a string under "payload". For example, data abc
                // becomes {"payload":"abc"} inside a generic_message_to_unity event.
                DynamicFeatureCommunicator.sendMessageToUnity(RouterUtility.getSendMsgToUnityEvent(EventInfo("generic_message_to_unity"), JSONObject().apply { put("payload", data) }.toString()))
            }
            else -> {

            }
        }
    }

    override fun processAction(action: String, payload: String) {
        Log.e(TAG, "processAction :: Action name is :: $action :: Payload is $payload")
    }

    /**
     * Returns true only when the JSON holds a "data" object whose widgetsource is "royal_entry"
     * and which has a ticketId. That case sends the purchase response and closes the webview. Null
     * or empty input returns false and does nothing. Each parse failure is swallowed, so a
     * malformed payload falls through to the add-cash failure check.
     */
    private fun checkForRoyalEntryTournamentPurchase(jsonData: String?): Boolean {
        if (!jsonData.isNullOrEmpty()) {
            var jsonObject: JSONObject? = null
            try {
                jsonObject = JSONObject(jsonData)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            if (jsonObject != null && jsonObject.has("data")) {
                var jsonDataObject: JSONObject? = null
                try {
                    jsonDataObject = jsonObject.getJSONObject("data")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                if (jsonDataObject != null && jsonDataObject.has("widgetsource") && jsonDataObject.has("ticketId")) {
                    var ticketId: String? = null
                    var widgetSource: String? = null
                    var success = false
                    // Assignments happen one at a time. If "success" is missing, getBoolean throws
                    // after ticketId and widgetSource are already set, so the purchase is still
                    // reported, with success false.
                    try {
                        ticketId = jsonDataObject.getString("ticketId")
                        widgetSource = jsonDataObject.getString("widgetsource")
                        success = jsonDataObject.getBoolean("success")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    if (ticketId != null && widgetSource != null) {
                        if (widgetSource == "royal_entry") {
                            sendRoyalEntryPurchaseResponse(jsonDataObject.toString(), success)
                            return true
                        }
                    }
                } else if (jsonDataObject != null && jsonDataObject.has("widgetsource")) {
                    if (jsonDataObject.optString("widgetsource") == "royalentry") {
                        val msg = JSONObject()
                        msg.put("isSuccess", true)
                        msg.put("result", JSONObject().apply { put("widgetsource", "tickets_page") }.toString())
                        sendMessageToUnity("UNITY_ROYAL_ENTRY_FROM_TICKETS", msg.toString())
                    }
                }
            }
            val utility = BaseWebviewUtility.utilityWebviewIdMap[webviewId] as? BaseWebviewUtility
            // Runs for every non-empty payload that did not return true above. When the utility's
            // addCashFromRoyalEntry flag is set, Unity gets a failure result that carries the
            // stored purchase info.
            if (utility != null && utility.addCashFromRoyalEntry) {
                var msg = JSONObject()
                msg.put("isSuccess", false)
                msg.put("result", JSONObject().apply {
                    put("tournamentSuccessData", JSONObject().apply { put("errorMessage", "Failure! Your transaction could not go through.") }.toString())
                    put("purchase_info", Gson().toJson(utility.mPurchaseInfoModel).toString())
                }.toString())
                sendMessageToUnity("UNITY_WEBVIEW_ROYAL_ENTRY_RESPONSE", msg.toString())
            }
        }
        return false
    }

    /**
     * Tells the router the overlay closed, clears the add-cash-in-progress runtime flag, logs a
     * close click for the game table page and then closes the webview.
     */
    private fun closeMinMaxOverlay() {
        eventCommInterface?.onRouterResponse(PGEvent(EventInfo("onOverlayClosed", "unity_native_callback"), JSONObject().apply {
            put("isSuccess", true)
            put("result", "")
        }.toString(), EventInfo("unity_native_callback", "unity_native_callback")), false, true)
        KrakenApplication.updateRuntimeVar("isAddCashInProgress", false)
        AnalyticsUtil.sendAnalyticsEvent("clickStreamData",
                 AnalyticsUtil.createAnalyticsPayload(
                         NativeUtil.getStringifyJson("gtm.click", null, null, null, null,
                                 "acgtw-close", null, null, null, "/player/gametable")))
        webViewOperationHandler?.closeWebview()
    }

    /**
     * Sends onAddCashSuccess with an empty result. Nothing here reads the cash amount.
     */
    private fun onCashBalanceUpdated() {
        Logger.i(TAG, "onCashBalanceUpdated :: JavascriptInterface Method called")
        eventCommInterface?.onRouterResponse(PGEvent(EventInfo("onAddCashSuccess", "unity_native_callback"), JSONObject().apply {
            put("isSuccess", true)
            put("result", "")
        }.toString(), EventInfo("unity_native_callback", "unity_native_callback")), false, true)
    }

    /**
     * Same empty success shape as above, under the AddCashHooksShowFMG event.
     */
    private fun onUserDetailsSaved() {
        Logger.i(TAG, "onUserDetailsSaved :: Method called")
        eventCommInterface?.onRouterResponse(PGEvent(EventInfo("AddCashHooksShowFMG", "unity_native_callback"), JSONObject().apply {
            put("isSuccess", true)
            put("result", "")
        }.toString(), EventInfo("unity_native_callback", "unity_native_callback")), false, true)
    }

    /**
     * Shared wrapper: the named event goes out to the router with the same callback routing and
     * flags that the other senders here use.
     */
    private fun sendMessageToUnity(eventName: String, message: String) {
        eventCommInterface?.onRouterResponse(PGEvent(EventInfo(eventName, "unity_native_callback"), message,
                EventInfo("unity_native_callback", "unity_native_callback")), false, true)

    }

    private fun sendRoyalEntryPurchaseResponse(tournamentSuccessDataValue: String, isSuccess: Boolean) {
        val utility = BaseWebviewUtility.utilityWebviewIdMap[webviewId] as? BaseWebviewUtility
        // Purchase analytics are sent only when a model exists. Gson serialises a null model as
        // "null", so purchase_info is always present in the Unity message.
        val mPurchaseInfoModel: PurchaseInfoModel? = utility?.mPurchaseInfoModel

        if (mPurchaseInfoModel != null) {
            WebViewHelper.sendPurchaseResulAnalyticsEvent(isSuccess, mPurchaseInfoModel, tournamentSuccessDataValue)
        }

        val msg = JSONObject()
        msg.put("isSuccess", isSuccess)
        msg.put("result", JSONObject().apply {
            put("tournamentSuccessData", tournamentSuccessDataValue)
            put("purchase_info", Gson().toJson(mPurchaseInfoModel).toString())
        }.toString())
        sendMessageToUnity("UNITY_WEBVIEW_ROYAL_ENTRY_RESPONSE", msg.toString())
        webViewOperationHandler?.closeWebview()
    }

    /**
     * Asks the router to open a new portrait fullscreen webview at the given URL. A fresh random
     * webviewId per call means that repeated launches never share an id.
     */
    private fun startKycJourney(url: String?) {
        Logger.e(TAG, "startKycJourney :: Starting kyc journey :: Url is :: $url")
        eventCommInterface?.onRouterResponse(PGEvent(EventInfo("UNITY_CREATE_WEBVIEW", "unity_native_callback"), JSONObject().apply {
            put("webviewType", "FULLSCREEN")
            put("webviewId", NativeUtil.generateRandomUUID())
            put("orientation", "portrait")
            put("url", url)
        }.toString(), EventInfo("unity_native_callback", "unity_native_callback")), true)

    }
}
