/*
 * Bridges a web view's add-cash flow to native services. Named actions come in through
 * canHandleAction and processAction, and numbered messages through canHandleMid and
 * handleMidProcessing. Each becomes a PGEvent sent through the communication interface looked up
 * for this handler's webviewId. Most events carry a second EventInfo naming a reply event tagged
 * with that id. Replies are decoded in handleResponseFromNative with Gson into the nested data
 * classes and posted to the page through the stored webview operation handler. A success flag kept
 * in the user session links message 29 to the later ADD_CASH_SEND_SUCCESS action.
 */
package com.bralanor.dynamicrc.unitymodule.webview.handler

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.communication.nativecomm.unity.webview.WebviewOperation
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.analytics.firebase.FirebaseAnalyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.dynamicrc.unitymodule.webview.base.BaseWebviewHandler
import com.bralanor.dynamicrc.unitymodule.webview.base.BaseWebviewUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class WebviewAddCashHandler(private val webviewId: String) : BaseWebviewHandler {

    private val TAG = "WebviewPaymentHandler"
    /**
     * Both collaborators are read once, at construction, from the registry entry for webviewId. If
     * no entry exists yet they stay null and every send below does nothing, so the entry must be
     * registered before this handler is built.
     */
    private val eventCommInterface: ComplexLayerCommInterface? = BaseWebviewUtility.utilityWebviewIdMap[webviewId]?.eventCommInterface
    private val webViewOperationHandler: WebviewOperation? = BaseWebviewUtility.utilityWebviewIdMap[webviewId]?.webViewOperationHandler

    /**
     * Asks for a separate full-screen portrait web view on url. It receives a freshly generated id
     * rather than this handler's webviewId.
     */
    private fun startAddCashJourney(url: String) {
        eventCommInterface?.onRouterResponse(
            PGEvent(
                EventInfo("UNITY_CREATE_WEBVIEW", "unity_native_callback"),
                JSONObject().apply {
                    put("webviewId", NativeUtil.generateRandomUUID())
                    put("url", url)
                    put("orientation", "portrait")
                    put("isBackgroundTransparent", false)
                    put("webviewType", "FULLSCREEN")
                }.toString(),
                EventInfo("unity_native_callback", "unity_native_callback")
            )
        )
    }

    /**
     * Both page hooks feed the same location check and differ only in the source label, which is
     * echoed back in the reply payload along with the url.
     */
    private fun onAddCashPageStarted(pageUrl: String) {
        checkIfValidLocation(webviewId, "onPageStarted", pageUrl)
    }

    private fun onAddCashShouldOverrideUrl(url: String) {
        checkIfValidLocation(webviewId, "shouldOverrideUrlLoading", url)
    }

    /**
     * The request carries the allowed age of a location fix, read from a run-time variable with
     * 7200000 as the fallback. The reply EventInfo carries the webview id, the source and the url.
     */
    private fun checkIfValidLocation(webViewId: String, source: String, url: String) {
        eventCommInterface?.onRouterResponse(
            PGEvent(
                EventInfo("IS_VALID_LOCATION", "location"),
                JSONObject().apply {
                    put(
                        "locationValidity",
                        RunTimeVarsUtility.getLongRunTimeVar("INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS", 7200000L)
                    )
                    put("locationSwitch", 1)
                }.toString(),
                EventInfo(
                    "UNITY_WEBVIEW_LOCATION_RESPONSE", "unity_native_callback",
                    JSONObject().apply {
                        put("webViewId", webViewId)
                        put("source", source)
                        put("url", url)
                    }.toString()
                )
            ), true
        )
    }

    /**
     * Loads lazy payment modules for the current user id and the shared webview activity; no reply
     * event is requested here.
     */
    private fun initializePgPaymentModule() {
        eventCommInterface?.loadLazyModules(
            PreferenceManager.getInstance().userId.toString(),
            KrakenApplication.webviewActivity
        )
    }

    /**
     * Sends an empty request whose reply is tagged with this handler's id. Mids 13 and 41 both
     * call this before asking for the app list.
     */
    private fun startFetchingUpiApps() {
        eventCommInterface?.onRouterResponse(
            PGEvent(
                EventInfo("START_FETCHING_UPI_APPS", "payment"),
                JSONObject().toString(),
                EventInfo(
                    "ACR_START_FETCH_UPI_APP_RESPONSE", "unity_native_callback",
                    JSONObject().apply {
                        put("webViewId", webviewId)
                    }.toString()
                )
            ), true
        )
    }

    /**
     * Missing fields fall back to JSON defaults: optString gives an empty string and optInt gives
     * 0, so paymentType becomes 0 when absent. The full request also travels as requestData, and
     * the reply is handled in the ACR_INITIATE_PAYMENT_RESPONSE branch.
     */
    private fun initiatePayment(json: JSONObject) {
        eventCommInterface?.onRouterResponse(
            PGEvent(
                EventInfo("INITIATE_PAYMENT", "payment"),
                JSONObject().apply {
                    put("paymentData", json.optString("paymentData"))
                    put("gateway", json.optString("gateway"))
                    put("paymentType", json.optInt("paymentType"))
                    put("requestData", json)
                }.toString(),
                EventInfo(
                    "ACR_INITIATE_PAYMENT_RESPONSE", "unity_native_callback",
                    JSONObject().apply {
                        put("webViewId", webviewId)
                    }.toString()
                )
            )
        )
    }

    /**
     * Sends the same INITIATE_PAYMENT request as initiatePayment, but stringifies the whole input
     * as paymentData and fixes the gateway. The different reply name routes the result to the
     * ACR_INITIATE_JUSPAY_PAYMENT branch, which sends it out as message 44 instead of 16.
     */
    private fun initiateJuspayPayment(json: JSONObject) {
        eventCommInterface?.onRouterResponse(
            PGEvent(
                EventInfo("INITIATE_PAYMENT", "payment"),
                JSONObject().apply {
                    put("paymentData", json.toString())
                    put("gateway", "juspay_agg")
                    put("paymentType", json.optInt("paymentType"))
                }.toString(),
                EventInfo(
                    "ACR_INITIATE_JUSPAY_PAYMENT", "unity_native_callback",
                    JSONObject().apply {
                        put("webViewId", webviewId)
                    }.toString()
                )
            )
        )
    }

    /**
     * The reply, ACR_RETURN_UPI_APPS_RESPONSE, is decoded in handleResponseFromNative and
     * forwarded to the page as message 14.
     */
    private fun returnUpiApps(gateway:String) {
        eventCommInterface?.onRouterResponse(
            PGEvent(
                EventInfo("RETURN_UPI_APPS", "payment"),
                JSONObject().apply {
                    put("gateway", gateway)
                }.toString(),
                EventInfo(
                    "ACR_RETURN_UPI_APPS_RESPONSE", "unity_native_callback",
                    JSONObject().apply {
                        put("webViewId", webviewId)
                    }.toString()
                )
            ), true
        )
    }

    /**
     * Initializes the payment SDK for the same fixed gateway string that initiateJuspayPayment
     * uses.
     */
    private fun initPaymentSdk() {
        eventCommInterface?.onRouterResponse(
            PGEvent(
                EventInfo("INIT_SDK", "payment"),
                JSONObject().apply {
                    put("gateway", "juspay_agg")
                }.toString(),
                EventInfo(
                    "ACR_INIT_SDK_RESPONSE", "unity_native_callback",
                    JSONObject().apply {
                        put("webViewId", webviewId)
                    }.toString()
                )
            )
        )
    }

    /**
     * Sends the success event only after message 29 has set the session flag, so
     * ADD_CASH_SEND_SUCCESS before that does nothing. The flag is not cleared here, so a repeat
     * call sends the event again.
     */
    private fun checkAndSendSuccessResponse() {
        if (NativeUtil.getUserSessionVarBoolean("isAddCashSuccess")) {
            Logger.d(TAG, "checkAndSendSuccessResponse :: Sending onAddCashSuccess Event to Unity...")
            eventCommInterface?.onRouterResponse(
                PGEvent(
                    EventInfo("onAddCashSuccess", "unity_native_callback"),
                    JSONObject().apply {
                        put("isSuccess", true)
                        put("result", "")
                    }.toString(),
                    EventInfo("unity_native_callback", "unity_native_callback")
                ), true, true
            )
        }
    }

    /**
     * Sends an empty cancel request tagged with this webview id. A reply named
     * ACR_CANCEL_PAYMENT_RESPONSE matches no branch in handleResponseFromNative and falls through
     * without effect.
     */
    private fun cancelPayment() {
        eventCommInterface?.onRouterResponse(
            PGEvent(
                EventInfo("CANCEL_PAYMENT", "payment"),
                JSONObject().toString(),
                EventInfo(
                    "ACR_CANCEL_PAYMENT_RESPONSE", "unity_native_callback",
                    JSONObject().apply {
                        put("webViewId", webviewId)
                    }.toString()
                )
            ), true
        )
    }

    /**
     * This list must match the branches of processAction. An action accepted here but missing
     * there is silently dropped.
     */
    override fun canHandleAction(action: String): Boolean {
        return when (action) {
            "ON_ADD_CASH_PAGE_STARTED",
            "ON_ADD_CASH_SHOULD_OVERRIDE_URL",
            "INIT_PG_PAYMENT_MODULE",
            "START_ADD_CASH_JOURNEY",
            "ADD_CASH_SEND_SUCCESS" -> true
            else -> false
        }
    }

    /**
     * payload is the url for the two page hooks and for START_ADD_CASH_JOURNEY; the other two
     * actions ignore it.
     */
    override fun processAction(action: String, payload: String) {
        when (action) {
            "ON_ADD_CASH_PAGE_STARTED" -> onAddCashPageStarted(payload)
            "ON_ADD_CASH_SHOULD_OVERRIDE_URL" -> onAddCashShouldOverrideUrl(payload)
            "INIT_PG_PAYMENT_MODULE" -> initializePgPaymentModule()
            "START_ADD_CASH_JOURNEY" -> startAddCashJourney(payload)
            "ADD_CASH_SEND_SUCCESS" -> checkAndSendSuccessResponse()
        }
    }

    /**
     * Must list exactly the mids that have a branch in handleMidProcessing.
     */
    override fun canHandleMid(mid: Int): Boolean {
        return when (mid) {
            13 -> true
            15 -> true
            17 -> true
            29 -> true
            41 -> true
            43 -> true
            else -> false
        }
    }

    override fun handleMidProcessing(mid: Int, data: String) {
        when (mid) {

            // Fetching is started before the app list is requested for the gateway taken from
            // data. A missing gateway key sends an empty string.
            13 -> {
                startFetchingUpiApps()
                val gateway = JSONObject(data).optString("gateway")
                returnUpiApps(gateway)
            }

            // data must be valid JSON for mids 13, 15, 29, 41 and 43 alike; otherwise the
            // JSONObject constructor throws JSONException.
            15 -> initiatePayment(JSONObject(data))
            17 -> cancelPayment()
            29 -> {
                // The flag is set before the analytics parsing, so a malformed payload that throws
                // below still leaves the success flag set.
                NativeUtil.setUserSessionVar("isAddCashSuccess", true)
                val json = JSONObject(data)
                // firstDepositor and amount are required, because getBoolean and getString throw
                // when a key is absent. amount must also parse as a number, e.g. "100" gives
                // 100.0.
                FirebaseAnalyticsUtility.logEventAddCash(
                    isFirstDeposit = json.getBoolean("firstDepositor"),
                    currency = "INR", value = json.getString("amount").toDouble(),
                    intendedCowAmount = try{
                        json.optString("intendedCowAmount").toDouble()
                    }catch (e: Exception){
                        e.printStackTrace()
                        null
                    },
                    actualCowAmount = try{
                        json.optString("actualCowAmount").toDouble()
                    }catch (e: Exception){
                        e.printStackTrace()
                        null
                    },
                    wtdAmount = try{
                        json.optString("wtdAmount").toDouble()
                    }catch (e: Exception){
                        e.printStackTrace()
                        null
                    })
            }
            41 -> {
                startFetchingUpiApps()
                initPaymentSdk()
                // Only the exact string Juspay triggers the app-list request. Any other value, or
                // none, still starts fetching and SDK setup but requests no apps.
                if(JSONObject(data).optString("upiGateway")=="Juspay"){
                    val gateway = JSONObject(data).optString("upiGateway")
                    returnUpiApps(gateway)
                }
            }
            43 -> initiateJuspayPayment(JSONObject(data))
        }

    }

    /**
     * Every branch expects payloadInfo to hold a result field containing a JSON string; if result
     * is missing, optString gives an empty string and JSONObject throws. Event names not listed
     * here fall through with no effect.
     */
    fun handleResponseFromNative(pgEvent: PGEvent) {
        Logger.e(TAG, "handleResponseFromNative :: Got Response from Native :: PgEvent is $pgEvent")
        val responseAction = pgEvent.eventData.name
        when (responseAction) {

            "ACR_RETURN_UPI_APPS_RESPONSE" -> {
                val jsonPayload = JSONObject(pgEvent.payloadInfo)
                val result = JSONObject(jsonPayload.optString("result"))
                val upiAppsList = result.optJSONArray("userInstalledAppsList")
                val shouldShowNewUpi = result.optBoolean("shouldShowNewUpi")

                val gson = Gson()
                // Rebuilds the data under the field names of UpiAppsResponse so Gson can map each
                // installed-app entry onto UpiApp by name and packageName.
                val jsonString = JSONObject().apply {
                    put("shouldShowNewUpi", shouldShowNewUpi)
                    put("upiApps", upiAppsList)
                }
                val list: UpiAppsResponse =
                    gson.fromJson(jsonString.toString(), object : TypeToken<UpiAppsResponse>() {}.type)
                BaseWebviewUtility.sendLegoEventToWebview(
                    14,
                    list,
                    webViewOperationHandler
                )
            }

            "ACR_INITIATE_PAYMENT_RESPONSE" -> {
                val jsonPayload = JSONObject(pgEvent.payloadInfo)
                val result = JSONObject(jsonPayload.optString("result"))
                val list: InitPaymentResponse2 = Gson().fromJson(
                    result.toString(),
                    object : TypeToken<InitPaymentResponse2>() {}.type
                )
                // The boolean becomes 1 or 0 because InitPaymentResponse sends success as an Int.
                val isSuccess =
                    if (list.isSuccess) 1 else 0
                // paymentResponse is itself a JSON string, so it is parsed again into a JsonObject
                // and the page receives nested JSON. When it is null, Gson returns null and
                // response stays null.
                val jsonObject: JsonObject? = Gson().fromJson(
                    list.paymentResponse,
                    object : TypeToken<JsonObject>() {}.type
                )
                val response =
                    InitPaymentResponse(isSuccess, list.orderId, list.message, jsonObject)
                BaseWebviewUtility.sendLegoEventToWebview(
                    16,
                    response,
                    webViewOperationHandler
                )
            }

            "ACR_INITIATE_JUSPAY_PAYMENT" -> {
                // Decoded exactly like the INITIATE_PAYMENT reply; only the outgoing message
                // number differs, 44 here against 16.
                val jsonPayload = JSONObject(pgEvent.payloadInfo)
                val result = JSONObject(jsonPayload.optString("result"))
                val list: InitPaymentResponse2 = Gson().fromJson(
                    result.toString(),
                    object : TypeToken<InitPaymentResponse2>() {}.type
                )
                val isSuccess =
                    if (list.isSuccess) 1 else 0
                val jsonObject: JsonObject? = Gson().fromJson(
                    list.paymentResponse,
                    object : TypeToken<JsonObject>() {}.type
                )
                val response =
                    InitPaymentResponse(isSuccess, list.orderId, list.message, jsonObject)
                BaseWebviewUtility.sendLegoEventToWebview(
                    44,
                    response,
                    webViewOperationHandler
                )
            }
        }
    }

    /**
     * Shape sent to the page for both payment replies; every field except success may be null.
     */
    data class InitPaymentResponse(
        val success: Int,
        val orderId: String? = null,
        val message: String? = null,
        val response: JsonObject? = null
    )

    /**
     * Shape of the native result, in which paymentResponse holds a JSON string rather than an
     * object.
     */
    data class InitPaymentResponse2(
        val isSuccess: Boolean,
        val orderId: String? = null,
        val message: String? = null,
        val paymentResponse: String? = null
    )

    data class UpiApp(
        var name: String,
        var packageName: String
    )

    /**
     * Built only from the rebuilt object in the ACR_RETURN_UPI_APPS_RESPONSE branch and sent to
     * the page as message 14.
     */
    data class UpiAppsResponse(
        val shouldShowNewUpi: Boolean,
        val upiApps: List<UpiApp>
    )

}
