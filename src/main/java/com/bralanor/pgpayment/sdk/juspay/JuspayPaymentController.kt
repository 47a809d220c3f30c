/*
 * Runs one payment through a Hyper SDK container activity and reports the outcome to the caller as
 * a single JSON result. Construction builds a network client and a base "initiate" payload.
 * initiatePayment stores the caller's emitter and runs initPay, which fills transactionData from
 * the request. startJuspaySdk then builds an action-specific payload and launches
 * JuspayContainerActivity. Results return over RxBusJuspay: a process or user-cancel event
 * triggers the process-payment API call, whose response or failure reaches emitPaymentResult. That
 * method emits once, disposes subscriptions, clears the emitter, resets transactionData and fully
 * resets the bus, so state is held for one payment at a time.
 */
package com.bralanor.pgpayment.sdk.juspay

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import com.bralanor.pgpayment.comm.internal.RxBusData
import com.bralanor.pgpayment.comm.internal.RxBusJuspay
import com.bralanor.pgpayment.manager.JuspayManager
import com.bralanor.pgpayment.model.InitiatePaymentDataModel
import com.bralanor.pgpayment.model.PaymentResultDataModel
import com.bralanor.pgpayment.model.ProcessPaymentResponse
import com.bralanor.pgpayment.model.UpiAppEntity
import com.bralanor.pgpayment.model.juspay.JuspaySdkProcessPaymentRequest
import com.bralanor.pgpayment.model.juspay.StartJuspayPaymentRequest
import com.bralanor.pgpayment.model.juspay.TransactionData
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
import org.json.JSONObject

/**
 * The init block throws if the weak reference no longer holds an activity, so this controller must
 * be built while the activity is alive.
 */
class JuspayPaymentController(
  val activityWeakReference: WeakReference<Activity>,
  private val paymentConfig: PaymentConfig
) : PaymentController {

  /**
   * Bus event ids: PROCESS (2) triggers processing unless the action is upiTxn, and USER_CANCELLED
   * (4) marks the transaction cancelled before processing.
   */
  private val PROCESS = 2
  private val USER_CANCELLED = 4

  private var paymentNetworkInterface: PaymentNetworkInterface? = null
  private var paymentCompositeDisposable: CompositeDisposable = CompositeDisposable()
  private var startJuspayPaymentRequest: StartJuspayPaymentRequest? = null
  /**
   * Set by initiatePayment and cleared after a result is emitted; startJuspaySdk and
   * onJuspayResponse both check it before continuing.
   */
  private var resultDataModelSingleEmitter: SingleEmitter<JsonObject>? = null
  /**
   * Built once in init and extended with merchant fields by setJuspayConfigData; when it is null,
   * startJuspayTransaction sets up no bus listener.
   */
  private var initiateJuspayPayload: JSONObject? = null
  private var initiationPt: String? = null
  private var journeyID: String? = null

  /**
   * Replaced with a fresh instance after every emitted result, so fields never carry over between
   * payments.
   */
  private var transactionData = TransactionData()

  /**
   * Set from the process response and read in emitPaymentResult, which then forces the timeout
   * message and clears this flag.
   */
  private var isPendingState: Boolean = false

  /**
   * JuspayManager is initialized only while the activity is alive, yet true is returned in either
   * case.
   */
  override fun initSdk(): Single<Boolean> {
    val context = activityWeakReference.get()?.applicationContext

    context?.let {
      JuspayManager.initJuspay(context, paymentConfig)
    }

    return Single.just(true)
  }

  /**
   * Builds the base "initiate" payload for the Hyper SDK.
   */
  private fun initiateHyperSdk() {
    // If the activity is gone, initiateJuspayPayload stays null, so setJuspayConfigData later does
    // nothing.
    activityWeakReference.get()?.let { context ->

      initiateJuspayPayload = JSONObject()
      try {
        initiateJuspayPayload!!.put("requestId", UUID.randomUUID().toString())
        initiateJuspayPayload!!.put("service", "in.juspay.hyperapi")

        val payload = JSONObject()
        payload.put("action", "initiate")
        payload.put("customerId", paymentConfig.userId)
        payload.put("package_name", context.packageName)

        initiateJuspayPayload!!.put("payload", payload)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }

  }

  override fun initWalletSdk(walletName: String?): Single<Boolean> {
    return Single.just(true)
  }


  /**
   * Property initializers above run before this block, so the payload assigned in initiateHyperSdk
   * is not overwritten afterwards.
   */
  init {
    activityWeakReference.get()?.let {
      paymentNetworkInterface =
        PaymentApiImpl(
          it,
          ApiConfig(paymentConfig.headerMap, paymentConfig.baseUrl)
        )
    } ?: run {
      throw RuntimeException("Activity context is required for Payment controller")
    }

    initiateHyperSdk()
  }


  override fun initiatePayment(initiatePaymentDataModel: InitiatePaymentDataModel): Single<JsonObject> {
    // The lambda runs on each subscription, and each subscriber replaces the stored emitter that
    // the result is later delivered to.
    return Single.create { resultEmitter: SingleEmitter<JsonObject> ->
      resultDataModelSingleEmitter = resultEmitter

      initPay(initiatePaymentDataModel)
    }
  }

  override fun handleUpiResponse(payload: JSONObject?) {
  }

  override fun fetchSupportedUpiApps(): Single<Boolean> {
    return Single.create {
      it.onError(RuntimeException("method called on wrong controller"))
    }
  }

  override fun getSupportedUpiApps(): Single<List<UpiAppEntity>> {
    return Single.create {
      it.onError(RuntimeException("method called on wrong controller"))
    }
  }

  override fun cancelPayment(): Single<Boolean> {
    return Single.create {
      it.onError(RuntimeException("method called on wrong controller"))
    }
  }

  private fun cancelCheckout(s: String) {
    val extras = Bundle()
    extras.putString("txMsg", s)
    extras.putString("txStatus", s)
  }

  private fun processPayment(juspaySdkJuspaySdkProcessPaymentRequest: JuspaySdkProcessPaymentRequest) {

    // No subscribeOn or observeOn is applied here, so the observer runs on whatever scheduler the
    // returned observable uses.
    val singleObservable =
      paymentNetworkInterface?.processPaymentJuspaySdk(
        initiationPt,
        journeyID,
        transactionData.paymentData?.addCashSource,
        juspaySdkJuspaySdkProcessPaymentRequest
      )
    singleObservable?.subscribe(ProcessPaymentResultObserver())
  }

  inner class ProcessPaymentResultObserver : Observer<JsonElement> {

    override fun onSubscribe(d: Disposable) {
      paymentCompositeDisposable.add(d)
    }

    override fun onNext(value: JsonElement) {
      val paymentResponse: ProcessPaymentResponse? = Gson().fromJson(
        value,
        object : TypeToken<ProcessPaymentResponse>() {}.type
      )

      // Example: errorCode "PAYMENT_PENDING" sets the flag, the JSON gets "errorMessage": null,
      // and emitPaymentResult later replaces the message with ERR_CHECKOUT_TIMEOUT.
      isPendingState = paymentResponse?.errorCode == "PAYMENT_PENDING"
      if (isPendingState) {
        try {
          // A pending payment is reported without an error message
          value.asJsonObject.addProperty("errorMessage", null as String?)
        } catch (e: Exception) {
          e.printStackTrace()
        }
      }

      // The raw response, including any errorMessage added above, is stored as a JSON string for
      // the result model.
      transactionData.response = Gson().toJson(value)
      emitPaymentResult(paymentResponse?.isSuccess == true)
    }

    override fun onError(e: Throwable) {
      transactionData.errorMessage = "Process Payment API failure - ${e.message}"
      emitPaymentResult(false)
    }

    override fun onComplete() {}
  }

  private fun emitPaymentResult(isSuccess: Boolean) {
    // Example: a back-press event sets isCancelled, so even a successful process response is
    // reported with errorMessage ERR_CHECKOUT_TIMEOUT.
    if (transactionData.isCancelled || isPendingState) {
      transactionData.errorMessage = "ERR_CHECKOUT_TIMEOUT"
    }
    isPendingState = false

    val paymentResultDataModel = PaymentResultDataModel(
      transactionData.orderId,
      transactionData.errorMessage,
      transactionData.response,
      isSuccess
    )
    val jsonObject = PaymentUtils.covertPaymentResultToJsonObj(paymentResultDataModel)

    // A null emitter makes isDisposed null, which is not false, so nothing is emitted but the
    // cleanup below still runs.
    if (resultDataModelSingleEmitter?.isDisposed == false) {
      if (jsonObject != null)
        resultDataModelSingleEmitter?.onSuccess(jsonObject)
      else
        resultDataModelSingleEmitter?.onSuccess(JsonObject())
    }

    // Disposing the composite ends the bus and network subscriptions. A disposed
    // CompositeDisposable also disposes anything added later, so initPay creates a new one.
    disposePaymentDisposable()
    Log.d("Acr", "Juspay full reset")
    RxBusJuspay.getInstance().fullReset()
  }

  private fun disposePaymentDisposable() {
    try {
      paymentCompositeDisposable.dispose()
      resultDataModelSingleEmitter = null
      transactionData = TransactionData()
      Log.d("Acr", "Juspay Disposed")
    } catch (ex: Exception) {
    }
  }

  /**
   * Common fields are always set. An action other than the three handled ones yields a payload
   * with no action, amount or auth fields.
   */
  private fun createJuspayPayload(): JSONObject {
    val requestPayload = JSONObject()
    val payload = JSONObject()

    val endUrlArray = JSONArray()
    endUrlArray.put(getReturnUrlWithoutQuery(startJuspayPaymentRequest?.endUrl))

    requestPayload.put("requestId", UUID.randomUUID().toString())
    requestPayload.put("service", "in.juspay.hyperapi")

    payload.put("endUrls", endUrlArray)
    payload.put("orderId", startJuspayPaymentRequest?.orderId)
    payload.put("showLoader", true)

    when (startJuspayPaymentRequest?.action) {
      "startJuspaySafe" -> {
        payload.put("action", startJuspayPaymentRequest?.action)
        payload.put("amount", startJuspayPaymentRequest?.paymentData?.amount)
        payload.put("url", startJuspayPaymentRequest?.paymentLink)
      }
      "cardTxn" -> {
        payload.put("action", startJuspayPaymentRequest?.action)
        payload.put("clientAuthToken", startJuspayPaymentRequest?.clientAuthToken)
        payload.put("cardNumber", startJuspayPaymentRequest?.cardNumber)
        // Expiry month and year are sent as strings, or as null when absent.
        payload.put("cardExpMonth", startJuspayPaymentRequest?.cardExpMonth?.toString())
        payload.put("cardExpYear", startJuspayPaymentRequest?.cardExpYear?.toString())
        payload.put("cardSecurityCode", startJuspayPaymentRequest?.cardSecurityCode)
        payload.put("saveToLocker", false)
      }
      "nbTxn" -> {
        payload.put("action", startJuspayPaymentRequest?.action)
        payload.put("clientAuthToken", startJuspayPaymentRequest?.clientAuthToken)
        payload.put("paymentMethod", startJuspayPaymentRequest?.paymentMethod)
      }
    }
    requestPayload.put("payload", payload)

    return requestPayload
  }

  private fun getReturnUrlWithoutQuery(returnUrl: String?): String {
    if (returnUrl == null) {
      return ""
    }
    try {
      val base = returnUrl.split("?")
      return base[0]
    } catch (e: Exception) {
    }

    return ""
  }

  private fun setupRxListeners() {
    // Work is subscribed on the io scheduler and observed on the main thread, and the disposable
    // joins paymentCompositeDisposable through onSubscribe.
    RxBusJuspay.getInstance().listenResult()
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(getResultObserver())
  }

  private fun getResultObserver(): Observer<RxBusData> {
    return object : Observer<RxBusData> {
      override fun onSubscribe(d: Disposable) {
        paymentCompositeDisposable.add(d)
      }

      override fun onNext(json: RxBusData) {
        Log.d("Acr", "Bus received Payment impl $json")
        // PROCESS events with action "upiTxn" are ignored here. Others check realtime.backPressed
        // to mark a cancel, then all go through onJuspayResponse.
        if (json.eventId == PROCESS) {
          val action = json.jsonObject.optString("action")
          if (action != "upiTxn") {
            val realTimeObj = json.jsonObject.optJSONObject("realtime")
            if (realTimeObj != null && realTimeObj.optBoolean("backPressed")) {
              transactionData.isCancelled = true
            }
            onJuspayResponse()
          }
        } else if (json.eventId == USER_CANCELLED) {
          transactionData.isCancelled = true
          onJuspayResponse()
        }
      }

      override fun onComplete() {}

      override fun onError(e: Throwable) {}
    }
  }

  private fun initPay(initiatePaymentDataModel: InitiatePaymentDataModel?) {
    // A new composite is needed because the previous payment's emitPaymentResult disposed the old
    // one.
    paymentCompositeDisposable = CompositeDisposable()
    val gson = Gson()
    // A null or empty paymentData string gives a null request, which leads to the "Payment Data
    // String was empty" failure below.
    startJuspayPaymentRequest =
      gson.fromJson(
        initiatePaymentDataModel?.paymentData,
        StartJuspayPaymentRequest::class.java
      )

    // Called on each payment, so merchant_id, client_id and environment are rewritten into the
    // shared base payload every time.
    setJuspayConfigData()

    initiationPt =
      startJuspayPaymentRequest?.paymentData?.initPaymentHttpRequestData?.headers?.initiationPoint
    journeyID =
      startJuspayPaymentRequest?.paymentData?.initPaymentHttpRequestData?.headers?.initiationUUID?.toString()

    if (initiatePaymentDataModel != null) {
      transactionData.paymentType = initiatePaymentDataModel.paymentType
    }

    val initPaymentResponse =
      startJuspayPaymentRequest
    val paymentData = startJuspayPaymentRequest?.paymentData
    if (initPaymentResponse != null && paymentData != null) {
      try {
        transactionData.paymentData = paymentData
        transactionData.orderId = initPaymentResponse.orderId
        transactionData.orderAmount = paymentData.amount.toLong()
        transactionData.transactionId =
          initPaymentResponse.transactionId?.toLong()!!
        transactionData.currency = "INR"
        // Example: a returnUrl ending "?type_id=7" gives "7"; without that parameter typeId is
        // null.
        transactionData.typeId = getParamFromURL(
          initPaymentResponse.returnUrl,
          "type_id"
        )
      } catch (jsonParseEx: JsonParseException) {
        transactionData.errorMessage = "Could not parse Payment Data"
      }
    } else {
      transactionData.errorMessage = "Payment Data String was empty"
    }

    // Any error message set above stops the flow before the SDK activity is launched and reports
    // failure.
    if (!TextUtils.isEmpty(transactionData.errorMessage)) {
      return emitPaymentResult(false)
    }

    startJuspaySdk(initPaymentResponse!!)
  }

  private fun setJuspayConfigData() {
    // getJSONObject throws if "payload" is missing; initiateHyperSdk always adds it when it builds
    // this object.
    val juspayData = initiateJuspayPayload?.getJSONObject("payload")
    juspayData?.put("merchant_id", paymentConfig.juspayConfig?.merchantId)
    juspayData?.put("client_id", paymentConfig.juspayConfig?.clientId)
    juspayData?.put("environment", paymentConfig.juspayConfig?.environment)
  }

  private fun getParamFromURL(returnUrl: String?, param: String): String? {
    val uri = Uri.parse(returnUrl)
    return uri.getQueryParameter(param)
  }

  fun onJuspayResponse() {
    // Processing needs both a live emitter and a live activity; otherwise a failure is emitted
    // straight away.
    if (resultDataModelSingleEmitter != null && activityWeakReference.get() != null) {
      val transactionData = transactionData

      val juspaySdkJuspaySdkProcessPaymentRequest =
        JuspaySdkProcessPaymentRequest.Builder()
          .orderId(transactionData.orderId)
          .typeId(transactionData.typeId)
          .transactionId(transactionData.transactionId)
          .userId(paymentConfig.userId)
          .amount(transactionData.orderAmount.toInt())
          .source(transactionData.paymentData.gatewayName + paymentConfig.sourceSuffix)
          .currency(transactionData.currency)
          .build()
      processPayment(juspaySdkJuspaySdkProcessPaymentRequest)
    } else {
      transactionData.errorMessage = "Exception post checkout"
      emitPaymentResult(false)
    }
  }

  private fun startJuspayTransaction(requestPayload: JSONObject) {
    // Without a parsed request, no activity is launched and no listener is set up.
    startJuspayPaymentRequest ?: return
    try {
      activityWeakReference.get()?.let {
        val startHyperServiceIntent = Intent(it, JuspayContainerActivity::class.java)
        // The whole request is handed to the container activity as a JSON string extra under
        // "payload".
        startHyperServiceIntent.putExtra("payload", requestPayload.toString())
        it.startActivity(startHyperServiceIntent)
      }

      // The payload carries card and auth data, so it is not written to the log
      Log.d("payReq", "Juspay transaction started")

      initiateJuspayPayload?.let {
        setupRxListeners()
      }
    } catch (e: JsonSyntaxException) {
      e.printStackTrace()
    }
  }

  fun startJuspaySdk(startJuspayPaymentRequest: StartJuspayPaymentRequest) {
    // If Emitter is disposed, need to return.
    if (resultDataModelSingleEmitter == null || resultDataModelSingleEmitter?.isDisposed == true) {
      transactionData.errorMessage = "Failed post initpay Response "
      return emitPaymentResult(false)
    }
    startJuspayTransaction(createJuspayPayload())
  }


}
