/*
 * Runs one UPI payment through a Cashfree flow and reports a single JSON result through an RxJava
 * Single. initiatePayment stores the emitter, and initPay parses the payment data and calls the
 * initPay API. InitPayResultObserver turns the returned gateways into checkout parameters. It then
 * starts either an app payment through CFPaymentService (paymentType 1) or a hidden WebView
 * collect checkout (paymentType 0). SDK callbacks, handleUpiResponse and cancelPayment all go
 * through onCFCheckoutResponse, which posts a process-payment request whose observer emits the
 * result. Per-payment state lives in upiTransactionData, isPendingState, initiationPt and
 * journeyID, and emitPaymentResult resets it after each emit.
 */
package com.bralanor.pgpayment.sdk.cashfree

import android.app.Activity
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cashfree.pg.CFPaymentService
import com.cashfree.pg_sdk.CFPaymentResult
import com.cashfree.pg_sdk.CFUPISDK
import com.bralanor.pgpayment.R
import com.bralanor.pgpayment.mapper.common.UpiAppEntityMapper
import com.bralanor.pgpayment.model.InitiatePaymentDataModel
import com.bralanor.pgpayment.model.PaymentData
import com.bralanor.pgpayment.model.PaymentResultDataModel
import com.bralanor.pgpayment.model.ProcessPaymentResponse
import com.bralanor.pgpayment.model.SdkUpiApp
import com.bralanor.pgpayment.model.UpiAppEntity
import com.bralanor.pgpayment.model.UpiTransactionData
import com.bralanor.pgpayment.model.cashfree.CFInitpayResponse
import com.bralanor.pgpayment.model.cashfree.CFProcessPaymentRequest
import com.bralanor.pgpayment.network.ApiConfig
import com.bralanor.pgpayment.network.PaymentApiImpl
import com.bralanor.pgpayment.network.PaymentNetworkInterface
import com.bralanor.pgpayment.sdk.PaymentConfig
import com.bralanor.pgpayment.sdk.PaymentController
import com.bralanor.pgpayment.util.PaymentUtils
import com.google.gson.JsonParseException
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.SingleEmitter
import org.json.JSONException
import org.json.JSONObject
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.lang.ref.WeakReference

/**
 * The Activity is held weakly, so each use reads it again and either skips its work or reports a
 * failure once the Activity has been collected.
 */
internal class UpiCashfreeController(private val activityWeakReference: WeakReference<Activity>, private val paymentConfig: PaymentConfig) : PaymentController {
    val TAG: String = "UpiCashfreeController"

    /**
     * Emitter of the initiatePayment call in progress. It is set on subscribe and cleared by
     * disposePaymentDisposable, and onCFCheckoutResponse ignores every response while it is null.
     */
    private var resultDataModelSingleEmitter: SingleEmitter<JsonObject>? = null
    /**
     * Read from the request headers in initPay and passed unchanged to both the initPay and the
     * process-payment API calls.
     */
    private var initiationPt: String? = null
    private var journeyID: String? = null
    private val cashfree: CFPaymentService = CFPaymentService.getCFPaymentServiceInstance()
    private var webView: WebView? = null
    private val upiAppEntityMapper: UpiAppEntityMapper = UpiAppEntityMapper()
    /**
     * Cache filled only by fetchSupportedUpiApps and read by getSupportedUpiApps; it stays empty
     * until a fetch runs with a live Activity.
     */
    private val supportedApps: MutableList<SdkUpiApp> = ArrayList<SdkUpiApp>()
    /**
     * Replaced at the start of each initPay, because emitPaymentResult disposes it and a disposed
     * CompositeDisposable immediately disposes anything added later.
     */
    private var paymentCompositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Replaced with a fresh instance both when a payment starts and after its result is emitted,
     * so no order data leaks into the next payment.
     */
    internal var upiTransactionData: UpiTransactionData = UpiTransactionData()
    private var paymentNetworkInterface: PaymentNetworkInterface? = null
    /**
     * True only when the last process-payment response had errorCode PAYMENT_PENDING;
     * emitPaymentResult then reports ERR_CHECKOUT_TIMEOUT.
     */
    private var isPendingState: Boolean = false


    /**
     * The network interface is only built if the Activity is alive at construction; otherwise it
     * stays null and every network call below is skipped by the safe calls.
     */
    init {
        activityWeakReference.get()?.let {
            paymentNetworkInterface = PaymentApiImpl(
                it,
                ApiConfig(paymentConfig.headerMap, paymentConfig.baseUrl)
            )
        }
    }

    /**
     * No Cashfree setup is needed here, so the Single completes with true at once; initWalletSdk
     * behaves the same and ignores walletData.
     */
    override fun initSdk(): Single<Boolean> {
        return Single.just(true)
    }

    override fun initWalletSdk(walletData: String?): Single<Boolean> {
        return Single.just(true)
    }


    @Throws(JSONException::class)
    override fun cancelPayment(): Single<Boolean> {
        upiTransactionData.isCancelled = true
        if (upiTransactionData.orderId != null) {
            // Cancelling goes through the normal checkout path, so processPaymentCF still reports
            // the order with txStatus CANCELLED. Without an orderId nothing is sent, but
            // isCancelled stays set until the next initPay.
            cancelCheckout("CANCELLED")
            return Single.just(true)
        } else {
            return Single.just(false)
        }
    }

    /**
     * Builds a minimal checkout response that uses status as both txMsg and txStatus and feeds it
     * through the same path as real SDK results. With "CANCELLED", onCFCheckoutResponse matches
     * "Cancelled" case-insensitively and sets isCancelled.
     */
    @Throws(JSONException::class)
    private fun cancelCheckout(status: String) {
        val jsonObject = JSONObject()
        jsonObject.put("txMsg", status)
        jsonObject.put("txStatus", status)
        onCFCheckoutResponse(jsonObject)
    }

    /**
     * Order matters: subscriptions are disposed first, then the emitter is dropped so late
     * callbacks are ignored, then the WebView is removed on the main thread, and finally the
     * transaction data is reset. The posted Runnable reads the webView field when it runs, not
     * when it is posted.
     */
    private fun disposePaymentDisposable() {
        try {
            paymentCompositeDisposable.dispose()
            resultDataModelSingleEmitter = null
            activityWeakReference.get()?.let { activity ->
                if (webView != null) {
                    Handler(activity.getMainLooper()).post(Runnable {
                        try {
                            PaymentUtils.removeWebViewFromParent(webView)
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                        }
                    })
                }
            }
            upiTransactionData = UpiTransactionData()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Cancelled or pending payments always carry ERR_CHECKOUT_TIMEOUT, even when isSuccess is
     * true. An empty JsonObject is emitted if conversion returns null, and the emitter is cleared
     * afterwards, so each payment emits at most once.
     */
    private fun emitPaymentResult(isSuccess: Boolean) {
        if (upiTransactionData.isCancelled || isPendingState)upiTransactionData.errorMessage = "ERR_CHECKOUT_TIMEOUT"
        val resultDataModel = PaymentResultDataModel(upiTransactionData.orderId, upiTransactionData.errorMessage, upiTransactionData.response, isSuccess)
        val jsonObject: JsonObject? = PaymentUtils.covertPaymentResultToJsonObj(resultDataModel)
        if ((resultDataModelSingleEmitter != null) && (!resultDataModelSingleEmitter!!.isDisposed())) {
            if (jsonObject != null) {
                resultDataModelSingleEmitter!!.onSuccess(jsonObject)
            } else {
                resultDataModelSingleEmitter!!.onSuccess(JsonObject())
            }
        }
        disposePaymentDisposable()
    }

    /**
     * The emitter is stored before initPay runs, so failures that initPay detects synchronously
     * can already emit through it. Each subscription starts a new payment.
     */
    override fun initiatePayment(initiatePaymentDataModel: InitiatePaymentDataModel): Single<JsonObject> {
        return Single.create<JsonObject> { resultEmitter ->
            resultDataModelSingleEmitter = resultEmitter
            initPay(initiatePaymentDataModel)
        }
    }

    /**
     * Each failure path below sets errorMessage, and the check at the end emits false for it. The
     * success path leaves errorMessage empty and waits for InitPayResultObserver instead.
     */
    private fun initPay(initiatePaymentDataModel: InitiatePaymentDataModel?) {
        paymentCompositeDisposable = CompositeDisposable()
        upiTransactionData = UpiTransactionData()
        isPendingState = false
        if (initiatePaymentDataModel != null) {
            val json = initiatePaymentDataModel.paymentData
            initiationPt = null
            journeyID = null
            try {
                // Expects paymentData shaped like
                // {"initPaymentHttpRequestData":{"headers":{"X-FT-Initiation-Point":...,"X-FT-Initiation-UUID":...}}}.
                val initRequest = JSONObject(json)
                    .getJSONObject("initPaymentHttpRequestData")
                    .getJSONObject("headers")
                // getString throws when a header is missing. The exception is only logged, and
                // any header not read stays null.
                initiationPt = initRequest.getString("X-FT-Initiation-Point")
                journeyID = initRequest.getString("X-FT-Initiation-UUID")
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            upiTransactionData.paymentType = initiatePaymentDataModel.paymentType
            if (!TextUtils.isEmpty(json)) {
                try {
                    // Only JsonParseException is caught here; the same JSON string is both parsed
                    // into PaymentData and sent raw to initPayCF.
                    upiTransactionData.paymentData = Gson().fromJson(json, PaymentData::class.java)
                    if (upiTransactionData.paymentData != null) {
                        val initPayObservable = paymentNetworkInterface?.initPayCF(
                            initiationPt,
                            journeyID,
                            json,
                            upiTransactionData.paymentData!!.userAgent
                        )
                        initPayObservable?.subscribe(InitPayResultObserver())
                    } else {
                        upiTransactionData.errorMessage = "Empty Payment data"
                    }
                } catch (exception:JsonParseException) {
                    upiTransactionData.errorMessage = "Could not parse Payment Data"
                }
            } else {
                upiTransactionData.errorMessage = "Payment Data String was empty"
            }
        } else {
            upiTransactionData.errorMessage = "Initiate Payment Data null"
        }
        if (!TextUtils.isEmpty(upiTransactionData.errorMessage)) {
            emitPaymentResult(false)
        }
    }

    /**
     * Relies on paymentData having been set by initPay; the response arrives in
     * ProcessPaymentResultObserver.
     */
    private fun processPayment(request: CFProcessPaymentRequest) {
        paymentNetworkInterface?.processPaymentCF(initiationPt, journeyID, upiTransactionData.paymentData!!.addCashSource, request)?.subscribe(ProcessPaymentResultObserver())
    }


    /**
     * Receives the initPay API response. Its subscription joins paymentCompositeDisposable, so
     * emitPaymentResult cancels it.
     */
    inner class InitPayResultObserver : Observer<CFInitpayResponse> {
        override fun onSubscribe(disposable: Disposable) {
            paymentCompositeDisposable.add(disposable)
        }

        override fun onNext(cfInitpayResponse: CFInitpayResponse) {
            Log.i(TAG, "InitPay Response came - activity -" + activityWeakReference.get()?.javaClass?.simpleName)
            // Gateways are required because they become the checkout parameters. A response
            // arriving after the emitter was cleared or the activity is gone is treated as a failure.
            if ((resultDataModelSingleEmitter != null) && (!resultDataModelSingleEmitter!!.isDisposed()) && (cfInitpayResponse.gateways != null) && (activityWeakReference.get() != null)) {
                // saveOrderData may then replace this orderId with a gateway entry named orderId,
                // matched case-insensitively.
                upiTransactionData.orderId = cfInitpayResponse.orderId
                saveOrderData(cfInitpayResponse)
                // Gateway entries become checkout parameters; a later entry with the same name
                // overwrites an earlier one. For example, paymentOption="null" becomes "upi", and
                // a missing orderCurrency becomes "INR".
                val gatewayStringMap: MutableMap<String, String> = HashMap<String, String>()
                for (item in cfInitpayResponse.gateways) {
                    gatewayStringMap[item.name] = item.value
                }
                if (!gatewayStringMap.containsKey("paymentOption") || gatewayStringMap["paymentOption"].equals("null", true)) {
                    gatewayStringMap["paymentOption"] = "upi"
                }
                if (!gatewayStringMap.containsKey("orderCurrency")) {
                    gatewayStringMap["orderCurrency"] = "INR"
                }
                if (upiTransactionData.paymentData != null) {
                    // payment through the selected UPI app
                    if (upiTransactionData.paymentType == 1) {
                        // Only paymentType 1 and 0 start a checkout; any other value starts
                        // nothing and emits no result from here.
                        cashfree.selectUpiClient(upiTransactionData.paymentData!!.upiApp)
                        cashfree.upiPayment(
                            activityWeakReference.get(),
                            gatewayStringMap,
                            cfInitpayResponse.cfToken,
                            "PROD"
                        )
                    // collect request to the user's VPA
                    } else if (upiTransactionData.paymentType == 0) {
                        val vpa = upiTransactionData.paymentData!!.vpaId
                        // Collect parameters are added on top of the gateway map and override any
                        // gateway values with the same keys, paymentOption included.
                        gatewayStringMap["upi_vpa"] = vpa
                        gatewayStringMap["upiExpiry"] = "6"
                        gatewayStringMap["paymentOption"] = "upi"
                        gatewayStringMap["stage"] = "PROD"
                        gatewayStringMap["source"] = "app-sdk"
                        gatewayStringMap["tokenData"] = cfInitpayResponse.cfToken
                        startCheckout(activityWeakReference.get()!!, gatewayStringMap)
                    }
                } else {
                    upiTransactionData.errorMessage = "PaymentData null post initipay response "
                    emitPaymentResult(false)
                }
            } else {
                upiTransactionData.errorMessage = "Failed post initpay Response "
                emitPaymentResult(false)
            }
        }

        override fun onError(e: Throwable) {
            upiTransactionData.errorMessage = "InitPay API failure - " + e.message
            emitPaymentResult(false)
        }

        override fun onComplete() {
            // no implementation
        }
    }

    /**
     * Receives the process-payment API response, which decides the final result.
     */
    inner class ProcessPaymentResultObserver : Observer<JsonElement> {
        override fun onSubscribe(disposable: Disposable) {
            paymentCompositeDisposable.add(disposable)
        }

        override fun onNext(response: JsonElement) {
            // Decoded with a TypeToken; it yields null if the JSON is null, which leads to a false
            // result below.
            val processPaymentResponse: ProcessPaymentResponse? = Gson().fromJson(response, object : TypeToken<ProcessPaymentResponse?>() {}.type)
            isPendingState = processPaymentResponse?.errorCode == "PAYMENT_PENDING"
            if(isPendingState){
                // a pending payment is reported without an error message
                try {
                    // Gson's JsonObject.add stores a JSON null here. This runs before toJson, so
                    // the stored response carries errorMessage as null. asJsonObject throws if the
                    // response is not an object, which is caught.
                    response.asJsonObject.add("errorMessage", null)
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
            upiTransactionData.response = Gson().toJson(response)
            // Success depends only on isSuccess(). A pending payment still reaches
            // emitPaymentResult, which sets ERR_CHECKOUT_TIMEOUT.
            if ((processPaymentResponse != null) && processPaymentResponse.isSuccess()) {
                emitPaymentResult(true)
            } else {
                emitPaymentResult(false)
            }
        }

        override fun onError(e: Throwable) {
            upiTransactionData.errorMessage = "Process Payment API failure - " + e.message
            emitPaymentResult(false)
        }

        override fun onComplete() {
            // no implementation
        }
    }

    /**
     * Names are matched case-insensitively; the last matching entry wins, and other names are
     * ignored.
     */
    private fun saveOrderData(cfInitpayResponse: CFInitpayResponse) {
        for (item in cfInitpayResponse.gateways) {
            val name = item.name
            val value = item.value
            if (name.equals("orderId", true)) {
                upiTransactionData.orderId = value
            } else if (name.equals("paymentModes", true)) {
                upiTransactionData.paymentMode = value
            } else if (name.equals("orderAmount", true)) {
                upiTransactionData.orderAmount = value
            }
        }
    }

    /**
     * Posted to the main looper because the WebView has to be created and attached on the UI
     * thread. It is added invisibly at index 0 of the content view's first child. A cast failure
     * there is caught and emits false.
     */
    private fun startCheckout(currentActivity: Activity, map: MutableMap<String, String>) {
        Handler(activityWeakReference.get()!!.getMainLooper()).post(Runnable {
            try {
                webView = WebView(currentActivity)
                webView!!.setWebViewClient(WebViewClient())
                val parent = (activityWeakReference.get()?.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0) as ViewGroup
                parent.addView(webView, 0)
                webView?.setVisibility(View.INVISIBLE)
                val upiSDK = CFUPISDK(currentActivity)
                // Every SDK callback converts its result map to JSON and passes it to
                // onCFCheckoutResponse, so the outcome is decided by the process-payment API, not
                // by which callback fired.
                upiSDK.startPayment(
                    webView,
                    map,
                    object : CFPaymentResult {
                        override fun onSuccess(result: MutableMap<String?, String?>) {
                            Log.d(this@UpiCashfreeController.TAG, "onSuccess")
                            val jsonObject = PaymentUtils.getJsonFromMap(result)
                            onCFCheckoutResponse(jsonObject)
                        }

                        override fun onFailure(result: MutableMap<String?, String?>) {
                            Log.d(this@UpiCashfreeController.TAG, "onFailure")
                            val jsonObject = PaymentUtils.getJsonFromMap(result)
                            onCFCheckoutResponse(jsonObject)
                        }

                        override fun onCancelled(result: MutableMap<String?, String?>) {
                            Log.d(this@UpiCashfreeController.TAG, "onCancelled")
                            val jsonObject = PaymentUtils.getJsonFromMap(result)
                            onCFCheckoutResponse(jsonObject)
                        }

                        override fun onPendingPayment(result: MutableMap<String?, String?>) {
                            Log.d(this@UpiCashfreeController.TAG, "onPendingPayment")
                            // A pending collect is marked cancelled, so the emitted result carries
                            // ERR_CHECKOUT_TIMEOUT whatever the API returns.
                            upiTransactionData.isCancelled=true
                            val jsonObject = PaymentUtils.getJsonFromMap(result)
                            onCFCheckoutResponse(jsonObject)
                        }
                    }
                )
            } catch (exception: Exception) {
                exception.printStackTrace()
                upiTransactionData.errorMessage = "Exception on performing RP checkout - " + exception.message
                emitPaymentResult(false)
            }
        })
    }

    /**
     * Runs only with a live Activity; the cache is then fully replaced. Each package name is
     * paired with the display name from PaymentUtils.getAppName. It returns true even if the
     * Activity is gone and the cache was left unchanged.
     */
    override fun fetchSupportedUpiApps(): Single<Boolean> {
        activityWeakReference.get()?.let {
            val upiClients = cashfree.getUpiClients(activityWeakReference.get())
            val appsBuilder = StringBuffer()
            val apps = ArrayList<SdkUpiApp>()
            for (appName in upiClients) {
                Log.d(TAG, "fetchSupportedUpiApps:: appName::  $appName")
                val displayName = PaymentUtils.getAppName(appName, activityWeakReference.get())
                apps.add(SdkUpiApp(displayName, appName))
                appsBuilder.append("$appName, ")
            }

            Log.i(TAG, "SupportedApps - $appsBuilder")
            supportedApps.clear()
            supportedApps.addAll(apps)
        }
        return Single.just(true)
    }

    /**
     * Maps the current cache and returns an empty list if no fetch has filled it.
     */
    override fun getSupportedUpiApps(): Single<List<UpiAppEntity>> {
        return Single.just(upiAppEntityMapper.mapListFromSdkApps(supportedApps))
    }

    /**
     * External UPI app results go through the same handling as SDK callbacks.
     */
    override fun handleUpiResponse(bundle: JSONObject?) {
        Log.e(TAG, "UPI_RESPONSE $bundle")
        onCFCheckoutResponse(bundle)
    }

    /**
     * Does nothing when there is no pending payment or the Activity is gone. Otherwise it rebuilds
     * the checkout JSON as a CFProcessPaymentRequest, fills in missing fields from the saved order
     * data, and sends it to processPayment.
     */
    fun onCFCheckoutResponse(bundle: JSONObject?) {
        if ((resultDataModelSingleEmitter != null) && (activityWeakReference.get() != null)) {
            if (bundle != null) {
                try {
                    Log.i(TAG, "CashFreeResponse - $bundle")

                    val response: CFProcessPaymentRequest? = Gson().fromJson(bundle.toString(), CFProcessPaymentRequest::class.java)

                    if(response!=null) {
                        // txStatus is held as errorMessage and txMsg as errorCode. For example,
                        // txStatus "FAILED" with txMsg "U69::Collect Expired" marks the payment
                        // cancelled, and so does txStatus "cancelled".
                        val errorMessage: String? = response.txStatus
                        val errorCode: String? = response.txMsg
                        if (!TextUtils.isEmpty(errorMessage)) {

                            if (errorMessage.equals("Cancelled", true)
                                || (errorMessage.equals("FAILED", true)
                                        && !TextUtils.isEmpty(errorCode)
                                        && errorCode.equals("U69::Collect Expired", true))
                            ) {
                                upiTransactionData.isCancelled = true
                            }
                        }
                        // Fixed fields come from the config and the payment data; paymentData!!
                        // requires that initPay parsed it.
                        response.type_id = "7"
                        response.source = upiTransactionData.paymentData!!.gatewayName + paymentConfig.sourceSuffix
                        response.widgetsource = upiTransactionData.paymentData!!.addCashSourceId
                        response.userId = paymentConfig.userId
                        // Fields the checkout left empty fall back to values saved from the
                        // initPay response. An empty txMsg becomes "Authorisation Declined!".
                        if (TextUtils.isEmpty(response.orderId)) {
                            response.orderId = upiTransactionData.orderId
                        }
                        if (TextUtils.isEmpty(response.orderAmount)) {
                            response.orderAmount = upiTransactionData.orderAmount
                        }
                        if (TextUtils.isEmpty(response.txMsg)) {
                            response.txMsg = "Authorisation Declined!"
                        }
                        if (TextUtils.isEmpty(response.paymentMode)) {
                            response.paymentMode = upiTransactionData.paymentMode
                        }
                        processPayment(response)
                    }else {
                        upiTransactionData.errorMessage = "Gson error - null process payment request"
                        emitPaymentResult(false)
                    }
                } catch (exception: JSONException) {
                    upiTransactionData.errorMessage = "Json Exception during CF checkout parsing -" + exception.message
                    emitPaymentResult(false)
                }
            } else {
                upiTransactionData.errorMessage = "Empty Bundle from CashFree"
                emitPaymentResult(false)
            }
        }
    }
}
