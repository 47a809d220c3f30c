/*
 * Runs UPI payments through the Juspay hyper SDK and reports each outcome as one JSON result on a
 * Single. initiatePayment stores the result emitter and calls the backend's initPay API. Its
 * response fills upiTransactionData and launches JuspayContainerActivity with a "upiTxn" request.
 * Events from RxBusJuspay then trigger the process-payment API, whose answer ends the flow in
 * emitPaymentResult. That method emits once, disposes every subscription, clears the emitter and
 * transaction state, and fully resets the bus, so each payment must begin again with
 * initiatePayment.
 */
package com.bralanor.pgpayment.sdk.juspay

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.bralanor.pgpayment.comm.internal.RxBusData
import com.bralanor.pgpayment.comm.internal.RxBusJuspay
import com.bralanor.pgpayment.manager.JuspayManager
import com.bralanor.pgpayment.mapper.common.UpiAppEntityMapper
import com.bralanor.pgpayment.model.InitiatePaymentDataModel
import com.bralanor.pgpayment.model.PaymentData
import com.bralanor.pgpayment.model.PaymentResultDataModel
import com.bralanor.pgpayment.model.ProcessPaymentResponse
import com.bralanor.pgpayment.model.SdkUpiApp
import com.bralanor.pgpayment.model.UpiAppEntity
import com.bralanor.pgpayment.model.UpiTransactionData
import com.bralanor.pgpayment.model.juspay.JuspayInitPayResponse
import com.bralanor.pgpayment.model.juspay.JuspayProcessPaymentRequest
import com.bralanor.pgpayment.network.ApiConfig
import com.bralanor.pgpayment.network.PaymentApiImpl
import com.bralanor.pgpayment.network.PaymentNetworkInterface
import com.bralanor.pgpayment.sdk.PaymentConfig
import com.bralanor.pgpayment.sdk.PaymentController
import com.bralanor.pgpayment.ui.JuspayContainerActivity
import com.bralanor.pgpayment.util.PaymentUtils
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.UUID
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The construction order matters: initiateHyperSdk reads the activity first, then the network
 * client is built. If the weak reference is already cleared, the constructor throws instead of
 * building a controller with no network client.
 */
class UpiJuspayController(private val activityWeakReference: WeakReference<Activity>, private val paymentConfig: PaymentConfig): PaymentController {

    /**
     * Set from the process-payment response when its errorCode is "PAYMENT_PENDING". Reset at the
     * start of each initPay.
     */
    private var isPendingState = false
    /**
     * Filled only by fetchSupportedUpiApps. getSupportedUpiApps maps whatever is cached, so it
     * returns an empty list until a fetch has run.
     */
    private var supportedApps: ArrayList<SdkUpiApp> = ArrayList()
    /**
     * Built once, in the constructor. setJuspayConfigData adds merchant fields to its inner
     * "payload" object, and startJuspayUpiJourney subscribes to the bus only when it is non-null.
     */
    private var initiateJuspayPayload: JSONObject? = null
    private val upiAppEntityMapper = UpiAppEntityMapper()
    /**
     * Holds every network and bus subscription of the current payment. Because disposal happens
     * after each result, initPay has to install a fresh instance.
     */
    private var paymentCompositeDisposable = CompositeDisposable()
    private var upiTransactionData = UpiTransactionData()
    /**
     * Compared with RxBusData.eventId in the bus observer: PROCESS carries the SDK's process
     * event, and USER_CANCELLED marks a user cancellation.
     */
    private val PROCESS = 2
    private val USER_CANCELLED = 4
    private val TAG = UpiJuspayController::class.java.simpleName

    /**
     * The only way a result reaches the caller. It is null before initiatePayment and again after
     * emitPaymentResult; while it is null, checkout responses short-circuit to a failure.
     */
    private var resultDataModelSingleEmitter: SingleEmitter<JsonObject>? = null
    private var upiAppsEmitter: SingleEmitter<List<UpiAppEntity>>? = null

    private var paymentNetworkInterface : PaymentNetworkInterface? = null
    private var initiationPt: String? = null
    private var journeyID: String? = null

    init {
        initiateHyperSdk()
        val activity = activityWeakReference.get()
        if (activity != null) {
            paymentNetworkInterface = PaymentApiImpl(activity, ApiConfig(paymentConfig.headerMap, paymentConfig.baseUrl))
        } else {
            throw RuntimeException("Activity context is required for Payment controller")
        }
    }

    /**
     * Only an order that initPay has already created can be cancelled. For it, the flow still goes
     * through the process-payment call, and the cancelled flag turns the emitted error into
     * "ERR_CHECKOUT_TIMEOUT". Without an orderId, the flag is set and false is returned with no
     * network call.
     */
    override fun cancelPayment(): Single<Boolean> {
        upiTransactionData.isCancelled = true
        return if (upiTransactionData.orderId != null){
            cancelCheckout("CANCELLED")
            Single.just(true)
        } else
            Single.just(false)
    }

    private fun cancelCheckout(msg: String?) {
        val bundle = Bundle()
        bundle.putString("txMsg", msg)
        bundle.putString("txStatus", msg)
        onJuspayCheckoutResponse(bundle)
    }

    /**
     * The scan runs synchronously before the Single is returned, so the cache is ready once this
     * returns. If the activity is gone, nothing is scanned but true is still returned.
     */
    override fun fetchSupportedUpiApps(): Single<Boolean> {
        activityWeakReference.get()?.let {
            getAvailableUpiApps(it)
        }
        return Single.just(true)
    }

    override fun getSupportedUpiApps(): Single<List<UpiAppEntity>> {
        return Single.just(upiAppEntityMapper.mapListFromSdkApps(supportedApps))
    }

    /**
     * The application context is passed rather than the activity, so the manager holds no activity
     * reference.
     */
    override fun initSdk(): Single<Boolean> {
        activityWeakReference.get()?.let {
            it.applicationContext?.let {
                JuspayManager.initJuspay(it,paymentConfig)
            }
        }
        return Single.just(true)
    }

    override fun initWalletSdk(payload: String?): Single<Boolean> {
        return Single.just(true)
    }

    /**
     * The emitter is stored before initPay runs, so every later callback can reach it. initPay
     * starts only when the Single is subscribed.
     */
    override fun initiatePayment(initiatePaymentDataModel: InitiatePaymentDataModel): Single<JsonObject> {
        setJuspayConfigData()
        return Single.create { resultEmitter ->
            resultDataModelSingleEmitter = resultEmitter
            initPay(initiatePaymentDataModel)
        }
    }

    override fun handleUpiResponse(data: JSONObject?) {
    }

    /**
     * A cancelled or pending payment always overrides any other error text with
     * "ERR_CHECKOUT_TIMEOUT". A null converted result still emits an empty JsonObject, so the
     * Single always completes. The reset at the end runs even when no emitter was present.
     */
    private fun emitPaymentResult(isSuccess: Boolean) {
        if (upiTransactionData.isCancelled || isPendingState) {
            upiTransactionData.errorMessage = "ERR_CHECKOUT_TIMEOUT"
        }
        val paymentResultData = PaymentResultDataModel(upiTransactionData.orderId, upiTransactionData.errorMessage, upiTransactionData.response, isSuccess)
        val resultJson = PaymentUtils.covertPaymentResultToJsonObj(paymentResultData)
        resultDataModelSingleEmitter?.run {
            if (!this.isDisposed) {
                if (resultJson != null)
                    this.onSuccess(resultJson)
                else
                    this.onSuccess(JsonObject())
            }
        }
        disposePaymentDisposable()
        Log.d("Acr", "Juspay UPI full reset")
        RxBusJuspay.getInstance().fullReset();
    }

    /**
     * Replacing upiTransactionData here is what clears orderId, so a cancel after a finished
     * payment returns false.
     */
    private fun disposePaymentDisposable() {
        try {
            paymentCompositeDisposable.dispose()
            resultDataModelSingleEmitter = null
            upiTransactionData = UpiTransactionData()
            Log.e("Acr", "Juspay UPI disposed")
        } catch (e: Exception) {
        }
    }

    @SuppressLint("QueryPermissionsNeeded")
    private fun getAvailableUpiApps(context: Context) {
        val uri = Uri.parse("upi://pay")
        val intent = Intent().setAction(Intent.ACTION_VIEW).setData(uri)
        val packageManager = context.packageManager
        val list: List<ResolveInfo> = packageManager.queryIntentActivities(intent, 0)
        supportedApps.clear()
        for (info in list) {
            try {
                val applicationInfo: ApplicationInfo = packageManager.getApplicationInfo(info.activityInfo.packageName, 0)
                supportedApps.add(SdkUpiApp(packageManager.getApplicationLabel(applicationInfo).toString(), applicationInfo.packageName))
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        Log.d("Acr", "UPI APPS ".plus(supportedApps))
    }

    /**
     * Resets the per-payment state first, because the previous payment disposed the old container
     * and cleared the flags.
     */
    private fun initPay(model: InitiatePaymentDataModel?) {
        paymentCompositeDisposable = CompositeDisposable()
        isPendingState = false
        val paymentData = model?.paymentData.orEmpty()
        initiationPt = null
        journeyID = null
        try {
            // If the headers are missing, the flow goes on, and any header not read stays null.
            val jsonObject = JSONObject(paymentData).getJSONObject("initPaymentHttpRequestData").getJSONObject("headers")
            initiationPt = jsonObject.getString("X-FT-Initiation-Point")
            journeyID = jsonObject.getString("X-FT-Initiation-UUID")
        } catch (e: Exception) {
            e.printStackTrace()
            sendEventForOrderCreationFail()
        }
        // paymentType later picks the journey: 0 means a VPA collect, and any other value means
        // paying through a named app.
        model?.let {
            val paymentType = model.paymentType
            upiTransactionData.paymentType = paymentType
        }
        // A payment-data string that cannot be parsed, or an empty one, skips the API call. The
        // recorded error message then sends the flow straight to the failure emission below.
        if (!TextUtils.isEmpty(paymentData)) {
            try {
                upiTransactionData.paymentData = Gson().fromJson(paymentData, PaymentData::class.java)
                paymentNetworkInterface?.initPayJuspayUPI(initiationPt,journeyID, paymentData, upiTransactionData.paymentData.userAgent)
                        ?.subscribe(InitPayResultObserver())
            } catch (ex: JsonParseException) {
                upiTransactionData.errorMessage = "Could not parse Payment Data"
            }
        } else {
            upiTransactionData.errorMessage = "Payment Data String was empty"
        }

        // Any error text set during this method ends the payment right away, before any network
        // result can arrive.
        if (!TextUtils.isEmpty(upiTransactionData.errorMessage)) {
            sendEventForOrderCreationFail()
            emitPaymentResult(false)
        }
    }

    /**
     * Drops everything from the first "?" onwards. For example, "path/done?a=1" becomes
     * "path/done". A null URL, or any failure, gives an empty string.
     */
    private fun getReturnUrlWithoutQuery(returnUrl: String?): String {
        var res = ""
        res = try {
            if (returnUrl == null)
                res
            else
                returnUrl.split("?")[0]
        } catch (e: Exception) {
            ""
        }
        return res
    }

    /**
     * Builds the hyper SDK request. The outer object carries a random requestId and the service
     * name. The inner payload carries the order, the UPI mode, the client auth token from the
     * initPay response, and the return URL without its query as the single end URL.
     */
    private fun startJuspayUpiJourney(response: JuspayInitPayResponse?) {
        try {
            val innerPayload = JSONObject()
            val request = JSONObject()
            val array = JSONArray()
            array.put(getReturnUrlWithoutQuery(response?.returnUrl))
            request.put("requestId", UUID.randomUUID().toString())
            request.put("service", "in.juspay.hyperapi")
            innerPayload.put("action", "upiTxn")
            innerPayload.put("orderId", upiTransactionData.orderId)
            if (upiTransactionData.paymentType == 0) {
                innerPayload.put("custVpa", upiTransactionData.paymentData.vpaId)
                innerPayload.put("upiSdkPresent", false)
            } else {
                innerPayload.put("payWithApp", upiTransactionData.paymentData.upiApp)
                innerPayload.put("upiSdkPresent", true)
            }
            innerPayload.put("paymentMethod", "UPI")
            innerPayload.put("paymentMethodType", "UPI")
            innerPayload.put("clientAuthToken", response?.customData?.client_auth_token)
            innerPayload.put("showLoader", false)
            innerPayload.put("endUrls", array)
            request.put("payload", innerPayload)
            // When the activity is gone, no SDK screen is launched, yet the bus listener is still
            // set up below.
            activityWeakReference.get()?.let {
                launchJuspayActivity(it, request)
            }
            if (initiateJuspayPayload != null) {
                setupRxListeners()
            }
        } catch (ex: JsonSyntaxException) {
            ex.printStackTrace()
            upiTransactionData.errorMessage = "Exception in payload generation"
            emitPaymentResult(false)
        }
    }

    /**
     * The subscription is added to the payment container through onSubscribe, so
     * emitPaymentResult's disposal also stops listening.
     */
    private fun setupRxListeners() {
        RxBusJuspay.getInstance()
                .listenResult()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getResultObserver())
    }

    private fun processPayment(requestData: JuspayProcessPaymentRequest) {
        // Uses the initiation headers captured in initPay and the order data stored from the
        // initPay response.
        paymentNetworkInterface?.processPaymentJuspayUPI(initiationPt,journeyID, upiTransactionData.paymentData?.addCashSource,requestData)
                ?.subscribe(ProcessPaymentResultObserver())
    }

    private fun getResultObserver(): Observer<RxBusData> {
        return object : Observer<RxBusData> {
            override fun onSubscribe(d: Disposable) {
                paymentCompositeDisposable.add(d)
            }

            /**
             * Only a PROCESS event whose action is "upiTxn", or any USER_CANCELLED event, moves
             * the flow on. A back press reported in the realtime flags marks the payment cancelled
             * but still asks the server for its status.
             */
            override fun onNext(data: RxBusData) {
                if (data.eventId == PROCESS) {
                    val action = data.jsonObject.optString("action", "")
                    Log.d("Acr", "Bus received UPI impl $data")
                    if (action == "upiTxn") {
                        val realTimeFlags = data.jsonObject.optJSONObject("realtime")
                        realTimeFlags?.let {
                            if (realTimeFlags.optBoolean("backPressed")) upiTransactionData.isCancelled = true
                        }
                        onJuspayCheckoutResponse(null)
                    }
                } else if (data.eventId == USER_CANCELLED) {
                    upiTransactionData.isCancelled = true
                    onJuspayCheckoutResponse(null)
                }
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }
        }
    }

    /**
     * Called both by cancelPayment and by the bus observer. The bundle is not read. If the emitter
     * is null, a failure is emitted. Because the inner let yields null when the activity is gone,
     * that same failure branch also runs when the emitter exists but the activity does not.
     */
    fun onJuspayCheckoutResponse(bundle: Bundle?) {
        resultDataModelSingleEmitter?.let {

            activityWeakReference.get()?.let {
                // orderAmount is the initPay amount stored as a string and parsed back to an int
                // here. The source is the gateway name followed by the configured suffix.
                val requestData = JuspayProcessPaymentRequest.Builder()
                        .orderId(upiTransactionData.orderId).typeId(upiTransactionData.typeId)
                        .transactionId(upiTransactionData.transactionId).userId(paymentConfig.userId).amount(Integer.parseInt(upiTransactionData.orderAmount)).source(upiTransactionData.paymentData.gatewayName+paymentConfig.sourceSuffix).currency(upiTransactionData.currency).build()
                processPayment(requestData)
            }
        } ?: run {
            upiTransactionData.errorMessage = "Exception post checkout"
            emitPaymentResult(false)
        }
    }

    private fun sendEventForOrderCreationFail() {

    }

    private fun launchJuspayActivity(context: Context, payload:JSONObject) {
        val i = Intent(context, JuspayContainerActivity::class.java)
        i.putExtra("payload", payload.toString())
        context.startActivity(i)
    }

    private fun setJuspayConfigData() {
        // Does nothing if the constructor's payload was never built. Otherwise it adds
        // merchant_id, client_id and environment to the same shared object on every call.
        val payload = initiateJuspayPayload?.getJSONObject("payload")
        payload?.put("merchant_id", paymentConfig.juspayConfig?.merchantId)
        payload?.put("client_id", paymentConfig.juspayConfig?.clientId)
        payload?.put("environment", paymentConfig.juspayConfig?.environment)
    }

    private fun initiateHyperSdk() {
        val context = activityWeakReference.get()
        context?.let {

            // requestId is a new random UUID per controller. The inner payload asks the SDK to
            // "initiate" for the configured user and this app's package.
            val initPayload = JSONObject()
            try {
                initPayload.put("requestId", UUID.randomUUID().toString())
                initPayload.put("service", "in.juspay.hyperapi")
                val payload = JSONObject()
                payload.put("action", "initiate")
                payload.put("customerId", paymentConfig.userId)
                payload.put("package_name", context.packageName)
                initPayload.put("payload", payload)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Assigned even if a put failed, so it may hold only part of the fields.
            initiateJuspayPayload = initPayload
        }
    }

    /**
     * Receives the backend's initPay answer. It copies the order fields into upiTransactionData
     * and starts the SDK journey, but only if the caller's Single is still subscribed.
     */
    inner class InitPayResultObserver: Observer<JuspayInitPayResponse> {
        override fun onSubscribe(d: Disposable) {
            paymentCompositeDisposable.add(d)
        }

        /**
         * If the caller disposed the Single before the response arrived, no SDK screen opens and
         * the failure path runs instead. Any exception while building or launching the journey
         * also becomes a failure result.
         */
        override fun onNext(juspayInitPayResponse: JuspayInitPayResponse) {
            if (resultDataModelSingleEmitter != null && !resultDataModelSingleEmitter!!.isDisposed) {
                upiTransactionData.orderId = juspayInitPayResponse.orderId
                upiTransactionData.orderAmount = juspayInitPayResponse.amount.toString()
                upiTransactionData.transactionId = juspayInitPayResponse.transactionId
                upiTransactionData.currency = juspayInitPayResponse.currency
                upiTransactionData.typeId = juspayInitPayResponse.typeId
                try {
                    startJuspayUpiJourney(juspayInitPayResponse)
                } catch (e: Exception) {
                    e.printStackTrace()
                    upiTransactionData.errorMessage = "Failed post initpay Response "
                    emitPaymentResult(false)
                }
            } else {
                upiTransactionData.errorMessage = "Failed post initpay Response "
                emitPaymentResult(false)
            }
        }

        /**
         * The throwable's message is added to the error text, so the caller sees why initPay
         * failed.
         */
        override fun onError(e: Throwable) {
            upiTransactionData.errorMessage = "InitPay API failure - ".plus(e.message)
            sendEventForOrderCreationFail()
            emitPaymentResult(false)
        }

        override fun onComplete() {
            //no-op
        }
    }

    /**
     * Turns the process-payment answer into the final result. isSuccess decides success or
     * failure, and the raw JSON travels on as the response string.
     */
    inner class ProcessPaymentResultObserver: Observer<JsonElement> {
        override fun onSubscribe(d: Disposable) {
            paymentCompositeDisposable.add(d)
        }

        override fun onNext(value: JsonElement) {
            // A pending answer sets isPendingState. Its errorMessage member is then overwritten
            // with JSON null before serializing, and emitPaymentResult replaces the error text
            // with "ERR_CHECKOUT_TIMEOUT".
            val paymentResponse = Gson().fromJson<ProcessPaymentResponse>(value,object: TypeToken<ProcessPaymentResponse>() {}.type)
            isPendingState = paymentResponse?.errorCode == "PAYMENT_PENDING"
            try {
                if (isPendingState) value.asJsonObject.add("errorMessage", null)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            upiTransactionData.response = Gson().toJson(value)
            if (paymentResponse?.isSuccess == true) emitPaymentResult(true)
            else emitPaymentResult(false)
        }

        /**
         * A transport failure also ends the payment, with the throwable's message added to the
         * error text.
         */
        override fun onError(e: Throwable) {
            upiTransactionData.errorMessage = "Process Payment API failure - ".plus(e.message)
            emitPaymentResult(false)
        }

        override fun onComplete() {
            //no-op
        }
    }
}
