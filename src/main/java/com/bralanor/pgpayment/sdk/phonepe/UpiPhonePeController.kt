/*
 * Runs one PhonePe UPI payment at a time. initiatePayment stores the emitter of the returned
 * Single, initPay calls the init-pay API, and InitPayResultObserver starts the PhonePe intent.
 * When the checkout returns, onPhonePeCheckoutResponse or handleUpiResponse sends a
 * process-payment request built from the order data saved earlier, and
 * ProcessPaymentResultObserver settles the Single through emitPaymentResult. The steps share the
 * emitter, upiTransactionData, the disposable set and the two header values. initiatePayment must
 * be subscribed before the checkout response arrives, or the failure is reported to no one.
 */
package com.bralanor.pgpayment.sdk.phonepe

import android.app.Activity
import android.os.Bundle
import android.util.Log

import com.bralanor.pgpayment.PaymentConstants
import com.bralanor.pgpayment.mapper.common.UpiAppEntityMapper
import com.bralanor.pgpayment.model.InitiatePaymentDataModel
import com.bralanor.pgpayment.model.PaymentData
import com.bralanor.pgpayment.model.PaymentResultDataModel
import com.bralanor.pgpayment.model.ProcessPaymentResponse
import com.bralanor.pgpayment.model.SdkUpiApp
import com.bralanor.pgpayment.model.UpiAppEntity
import com.bralanor.pgpayment.model.UpiTransactionData
import com.bralanor.pgpayment.model.phonepe.PhonePeInitPayResponse
import com.bralanor.pgpayment.model.phonepe.PhonePeProcessPaymentRequest
import com.bralanor.pgpayment.network.ApiConfig
import com.bralanor.pgpayment.network.PaymentApiImpl
import com.bralanor.pgpayment.network.PaymentNetworkInterface
import com.bralanor.pgpayment.sdk.PaymentConfig
import com.bralanor.pgpayment.sdk.PaymentController
import com.bralanor.pgpayment.util.PaymentUtils
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.phonepe.intent.sdk.api.PhonePe
import com.phonepe.intent.sdk.api.PhonePeInitException
import com.phonepe.intent.sdk.api.TransactionRequest
import com.phonepe.intent.sdk.api.TransactionRequestBuilder
import com.phonepe.intent.sdk.api.models.PhonePeEnvironment

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.lang.ref.WeakReference

import org.json.JSONObject

/**
 * The weak reference is read on each use: to init PhonePe, to build the API client and to launch
 * the checkout.
 */
class UpiPhonePeController(val activityWeakReference: WeakReference<Activity>,
                           private val paymentConfig: PaymentConfig) : PaymentController {

    /**
     * initPay replaces this set for each payment, because a disposed CompositeDisposable
     * immediately disposes anything added to it later.
     */
    private var paymentCompositeDisposable = CompositeDisposable()
    /**
     * Non-null only between initiatePaymentLambda and the next disposePaymentDisposable, so at
     * most one result reaches each subscriber.
     */
    private var resultDataModelSingleEmitter: SingleEmitter<JsonObject>? = null
    private var paymentNetworkInterface: PaymentNetworkInterface? = null
    /**
     * Filled from the parsed payment data and the init-pay response, then read back when the
     * process-payment request is built.
     */
    private var upiTransactionData: UpiTransactionData = UpiTransactionData()
    /**
     * Stays empty until fetchSupportedUpiApps succeeds; getSupportedUpiApps maps whatever it holds
     * at that moment.
     */
    private var supportedApps = ArrayList<SdkUpiApp>()
    private val upiAppEntityMapper = UpiAppEntityMapper()
    private var isPendingState = false
    /**
     * Header values read from the payment data in initPay and sent on both API calls; they are
     * cleared at the start of each payment.
     */
    private var initiationPt: String? = null
    private var journeyID: String? = null

    companion object {
        val TAG = "UpiPhonePeController"
    }

    /**
     * If the activity has already been collected, construction fails with a RuntimeException
     * before the network client is built.
     */
    init {
        val activity = activityWeakReference.get()
        if (activity != null) {
            PhonePe.init(activity, PhonePeEnvironment.RELEASE, "YOUR_PHONEPE_MERCHANT_ID", "YOUR_PHONEPE_APP_ID")
        } else {
            throw RuntimeException("Activity context is required for Payment controller")
        }
        paymentNetworkInterface = PaymentApiImpl(activity, ApiConfig(paymentConfig.headerMap, paymentConfig.baseUrl))
    }

    /**
     * onPhonePeCheckoutResponse does not read the bundle, so this call sends the process-payment
     * request for the current order, just as a real checkout return does.
     */
    private fun cancelCheckout(msg: String) {
        val data = Bundle()
        data.putString("txMsg", msg)
        data.putString("txStatus", msg)
        onPhonePeCheckoutResponse(data)
    }

    /**
     * Ends all subscriptions and drops the emitter, so any later emitPaymentResult call only
     * resets state. isPendingState is not reset here.
     */
    private fun disposePaymentDisposable() {
        try {
            paymentCompositeDisposable.dispose()
            resultDataModelSingleEmitter = null
            upiTransactionData = UpiTransactionData()
        } catch (ignored: Exception) { }
    }

    /**
     * Builds the result from the current transaction data. For example, a cancelled or pending
     * payment is reported with errorMessage ERR_CHECKOUT_TIMEOUT, whatever message was set before.
     */
    private fun emitPaymentResult(isSuccess: Boolean) {
        if (upiTransactionData.isCancelled || isPendingState) {
            upiTransactionData.errorMessage = "ERR_CHECKOUT_TIMEOUT"
        }

        val paymentResultDataModel = PaymentResultDataModel(upiTransactionData.orderId,
                upiTransactionData.errorMessage, upiTransactionData.response, isSuccess)

        val paymentResultDataModelJson = PaymentUtils.covertPaymentResultToJsonObj(paymentResultDataModel)
        if (resultDataModelSingleEmitter != null && !resultDataModelSingleEmitter!!.isDisposed) {
            // If the result cannot be converted, the subscriber still gets a success signal, with
            // an empty object.
            if (paymentResultDataModelJson != null) {
                resultDataModelSingleEmitter!!.onSuccess(paymentResultDataModelJson)
            } else {
                resultDataModelSingleEmitter!!.onSuccess(JsonObject())
            }
        }

        // Runs even when no emitter is present, so every outcome ends the payment's subscriptions
        // and clears its data.
        disposePaymentDisposable()
    }

    /**
     * Handles the init-pay API reply by saving the order fields and launching the PhonePe
     * checkout.
     */
    inner class InitPayResultObserver : Observer<PhonePeInitPayResponse> {

        override fun onSubscribe(disposable: Disposable) {
            paymentCompositeDisposable.add(disposable)
        }

        override fun onNext(phonePeInitPayResponse: PhonePeInitPayResponse) {

            // The subscriber has gone or was never set, so the payment stops here instead of
            // opening the checkout.
            if (resultDataModelSingleEmitter == null || resultDataModelSingleEmitter!!.isDisposed) {
                upiTransactionData.errorMessage = "Failed post initpay Response "
                emitPaymentResult(false)
                return
            }

            upiTransactionData.orderId = phonePeInitPayResponse.orderId
            // Saved as text and parsed back with toInt in onPhonePeCheckoutResponse, so the amount
            // must print as a whole number, for example 100 becomes "100" and then 100.
            upiTransactionData.orderAmount = phonePeInitPayResponse.amount.toString()
            upiTransactionData.transactionId = phonePeInitPayResponse.transactionId
            upiTransactionData.currency = phonePeInitPayResponse.currency
            upiTransactionData.typeId = phonePeInitPayResponse.typeId

            // The data, checksum and URL are passed through unchanged from the init-pay response.
            val request: TransactionRequest? = TransactionRequestBuilder()
                    .setData(phonePeInitPayResponse.requestParameter)
                    .setChecksum(phonePeInitPayResponse.checkSum)
                    .setUrl(phonePeInitPayResponse.actionUrl)
                    .build()
            try {
                // The Single stays pending after the launch; the result comes back through the
                // activity's result for PHONEPE_PAYMENT_REQUEST_CODE and must be passed to
                // onPhonePeCheckoutResponse.
                activityWeakReference.get()?.startActivityForResult(
                        request?.let { PhonePe.getImplicitIntent(activityWeakReference.get(), it, phonePeInitPayResponse.packageName) }, PaymentConstants.PHONEPE_PAYMENT_REQUEST_CODE)
            } catch (e: PhonePeInitException) {
                e.printStackTrace()
                emitPaymentResult(false)
            }
        }

        /**
         * Transport or server failures of init-pay end the payment with the throwable's message.
         */
        override fun onError(throwable: Throwable) {
            upiTransactionData.errorMessage = "InitPay API failure - ${throwable.message}"
            emitPaymentResult(false)
        }

        override fun onComplete() {
            //unused
        }
    }

    /**
     * Handles the process-payment reply, which is the last step of a payment.
     */
    inner class ProcessPaymentResultObserver : Observer<JsonElement> {

        override fun onSubscribe(disposable: Disposable) {
            paymentCompositeDisposable.add(disposable)
        }

        override fun onNext(jsonElement: JsonElement) {
            // Gson returns null for a JSON null element; in that case nothing is emitted and the
            // Single stays pending.
            val processPaymentResponse: ProcessPaymentResponse? = Gson().fromJson(jsonElement, object : TypeToken<ProcessPaymentResponse>() {}.type)
            if (processPaymentResponse != null) {

                // The pending flag lasts until the next response or payment and makes emitPaymentResult
                // replace the error with ERR_CHECKOUT_TIMEOUT.
                isPendingState = processPaymentResponse.errorCode == "PAYMENT_PENDING"

                if (isPendingState) {
                    try {
                        val resultObj = jsonElement.asJsonObject
                        resultObj.addProperty("errorMessage", null as String?)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // The raw reply, as changed above, becomes the response field of the emitted
                // result.
                upiTransactionData.response = Gson().toJson(jsonElement)

                // The server's isSuccess flag alone decides the result flag; a pending reply still
                // gets the timeout message from emitPaymentResult.
                if (processPaymentResponse.isSuccess) {
                    emitPaymentResult(true)
                } else {
                    emitPaymentResult(false)
                }
            }
        }

        override fun onError(throwable: Throwable) {
            upiTransactionData.errorMessage = "Process Payment API failure - ${throwable.message}"
            emitPaymentResult(false)
        }

        override fun onComplete() {
            //unused
        }
    }

    /**
     * The emitter is stored before initPay, because the init-pay observer checks it.
     */
    private fun initiatePaymentLambda(initiatePaymentDataModel: InitiatePaymentDataModel,
                                      resultDataModelSingleEmitter: SingleEmitter<JsonObject>) {
        this.resultDataModelSingleEmitter = resultDataModelSingleEmitter
        initPay(initiatePaymentDataModel)
    }

    /**
     * Resets all per-payment state, so data left from an earlier payment cannot leak into this
     * one.
     */
    private fun initPay(initiatePaymentDataModel: InitiatePaymentDataModel?) {
        paymentCompositeDisposable = CompositeDisposable()
        upiTransactionData = UpiTransactionData()
        isPendingState = false
        var phonePeInitPayResponseObservable: Observable<PhonePeInitPayResponse>? = null
        val paymentData = initiatePaymentDataModel?.paymentData
        initiationPt = null
        journeyID = null

        // If the headers cannot be read, the failure is only logged, and any header not read
        // stays null.
        try {
            // Expects paymentData to be a JSON object with initPaymentHttpRequestData.headers;
            // getString throws at the first missing key, so a missing Initiation-Point also leaves
            // journeyID null.
            val initPayHeaders = JSONObject(paymentData).getJSONObject("initPaymentHttpRequestData").getJSONObject("headers")
            initiationPt = initPayHeaders.getString("X-FT-Initiation-Point")
            journeyID = initPayHeaders.getString("X-FT-Initiation-UUID")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (initiatePaymentDataModel != null) {
            upiTransactionData.paymentType = initiatePaymentDataModel.paymentType
        }
        if (!paymentData.isNullOrEmpty()) {
            try {
                upiTransactionData.paymentData = Gson().fromJson(paymentData, PaymentData::class.java)

                phonePeInitPayResponseObservable = paymentNetworkInterface?.let { networkInterface ->
                    networkInterface.initPayPhonePe(
                            initiationPt, journeyID, paymentData, upiTransactionData.paymentData.userAgent)
                }

                phonePeInitPayResponseObservable?.subscribe(InitPayResultObserver())
            } catch (e: JsonParseException) {
                upiTransactionData.errorMessage = "Could not parse Payment Data"
            }
        } else {
            upiTransactionData.errorMessage = "Payment Data String was empty"
        }

        // Only errors set in this method can be present, because upiTransactionData was replaced
        // at its start.
        if (!upiTransactionData.errorMessage.isNullOrEmpty()) {
            emitPaymentResult(false)
        }
    }

    /**
     * addCashSource comes from the payment data parsed in initPay.
     */
    private fun processPayment(phonePeProcessPaymentRequest: PhonePeProcessPaymentRequest) {
        val processPaymentResultResponse = paymentNetworkInterface?.processPaymentPhonePe(
                initiationPt, journeyID, upiTransactionData.paymentData?.addCashSource, phonePeProcessPaymentRequest)

        processPaymentResultResponse?.subscribe(ProcessPaymentResultObserver())
    }

    /**
     * Always succeeds; PhonePe itself is initialised in the constructor.
     */
    override fun initSdk(): Single<Boolean> {
        return Single.just(true)
    }

    override fun initiatePayment(initiatePaymentDataModel: InitiatePaymentDataModel): Single<JsonObject> {
        // The lambda runs on each subscription, so each subscriber starts its own init-pay and
        // replaces the stored emitter.
        return Single.create { emitter -> initiatePaymentLambda(initiatePaymentDataModel, emitter) }
    }

    /**
     * Without a live emitter or activity, the payment ends with "Exception post checkout".
     */
    fun onPhonePeCheckoutResponse(bundle: Bundle?) {
        if (resultDataModelSingleEmitter == null || activityWeakReference.get() == null) {
            upiTransactionData.errorMessage = "Exception post checkout"
            emitPaymentResult(false)
            return
        }

        // Every field comes from the earlier init-pay response. For example, gatewayName "G" with
        // sourceSuffix "_a" gives source "G_a".
        val phonePeProcessPaymentRequest = PhonePeProcessPaymentRequest.Builder()
                .orderId(upiTransactionData.orderId)
                .typeId(upiTransactionData.typeId)
                .transactionId(upiTransactionData.transactionId)
                .userId(paymentConfig.userId)
                .amount(upiTransactionData.orderAmount.toInt())
                .source(upiTransactionData.paymentData.gatewayName + paymentConfig.sourceSuffix)
                .currency(upiTransactionData.currency)

        processPayment(phonePeProcessPaymentRequest.build())
    }

    override fun getSupportedUpiApps(): Single<List<UpiAppEntity>> {
        return Single.just(upiAppEntityMapper.mapListFromSdkApps(supportedApps))
    }

    /**
     * The UPI response is only logged; the outcome is always taken from the process-payment call.
     */
    override fun handleUpiResponse(upiAppResponseObject: JSONObject?) {
        Log.e(TAG, "UPI_RESPONSE $upiAppResponseObject")
        onPhonePeCheckoutResponse(null)
    }

    override fun initWalletSdk(key: String?): Single<Boolean> {
        return Single.just(true)
    }

    /**
     * clear runs only after getUpiApps returns, so if PhonePeInitException is thrown the previous
     * list is kept. The Single emits true in both cases.
     */
    override fun fetchSupportedUpiApps(): Single<Boolean> {
        try {
            val upiApps = PhonePe.getUpiApps()
            supportedApps.clear()
            upiApps.forEach {
                supportedApps.add(SdkUpiApp(it.applicationName, it.packageName))
            }
        } catch (e: PhonePeInitException) {
            e.printStackTrace()
        }
        return Single.just(true)
    }

    /**
     * Returns true only when an order id exists; that cancellation sends the process-payment
     * request, and its result is then reported with ERR_CHECKOUT_TIMEOUT.
     */
    override fun cancelPayment(): Single<Boolean> {
        // The flag is set even without an order, so a result before the next initPay reports
        // ERR_CHECKOUT_TIMEOUT.
        upiTransactionData.isCancelled = true
        return if (upiTransactionData.orderId!= null) {
            cancelCheckout("CANCELLED")
            Single.just(true)
        } else {
            Single.just(false)
        }
    }
}
