/*
 * Runs a Razorpay UPI payment from start to finish and hands back one JSON result through an Rx
 * Single. initiatePayment stores the Single's emitter and calls initPay. initPay parses the
 * payment data and calls the init-pay API. InitPayResultObserver then opens checkout in one of two
 * ways: a hidden WebView for collect (paymentType 0), or RPPaymentActivity for other types. Every
 * checkout outcome is turned into a Bundle and sent to onRPCheckoutResponse, which calls the
 * process-payment API. ProcessPaymentResultObserver then calls emitPaymentResult, which completes
 * the emitter and resets the shared state: upiTransactionData, the emitter, the disposables, the
 * header values and isPendingState.
 */
package com.bralanor.pgpayment.sdk.razorpay

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView

import androidx.core.os.bundleOf

import com.bralanor.pgpayment.R
import com.bralanor.pgpayment.mapper.common.UpiAppEntityMapper
import com.bralanor.pgpayment.model.InitiatePaymentDataModel
import com.bralanor.pgpayment.model.PaymentData
import com.bralanor.pgpayment.model.PaymentResultDataModel
import com.bralanor.pgpayment.model.ProcessPaymentResponse
import com.bralanor.pgpayment.model.SdkUpiApp
import com.bralanor.pgpayment.model.UpiAppEntity
import com.bralanor.pgpayment.model.UpiTransactionData
import com.bralanor.pgpayment.model.razorpay.RPInitpayResponse
import com.bralanor.pgpayment.model.razorpay.RPPaymentActivityResult
import com.bralanor.pgpayment.model.razorpay.RPProcessPaymentRequest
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
import com.razorpay.PaymentResultWithDataListener
import com.razorpay.Razorpay
import com.razorpay.RazorpayWebViewClient

import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import org.json.JSONException
import org.json.JSONObject

import java.lang.ref.WeakReference

/**
 * Holds the state of one payment at a time; each initiatePayment call replaces the emitter and the
 * disposables used by the previous call.
 */
class UpiRazorpayController(
    private val activityWeakReference: WeakReference<Activity>,
    private val paymentConfig: PaymentConfig
) : PaymentController {
    val TAG = "UpiRazorpayController"
    /**
     * Converts the cached SdkUpiApp list into UpiAppEntity objects for getSupportedUpiApps.
     */
    private val upiAppEntityMapper = UpiAppEntityMapper()
    /**
     * Filled only by getAvailableUpiApps and read by getSupportedUpiApps, so it stays empty until
     * fetchSupportedUpiApps has run while the activity is alive.
     */
    private val supportedApps = mutableListOf<SdkUpiApp>()
    /**
     * Collects order ids, payment data, the error message and the server response for the current
     * payment; disposePaymentDisposable replaces it with a fresh instance after each result.
     */
    private var upiTransactionData = UpiTransactionData()
    /**
     * Owns the subscriptions of both API observers so that disposePaymentDisposable can cancel any
     * call still in flight.
     */
    private var paymentCompositeDisposable = CompositeDisposable()
    /**
     * Set by initiatePayment and cleared after a result is emitted; while it is null,
     * onRPCheckoutResponse takes its failure path and emitPaymentResult sends nothing.
     */
    var resultDataModelSingleEmitter: SingleEmitter<JsonObject>? = null
    private var paymentNetworkInterface: PaymentNetworkInterface? = null
    private var razorpay: Razorpay? = null
    var webView: WebView? = null
    /**
     * Values read from the payment data's init-pay headers in initPay and passed to both the
     * init-pay and the process-payment API calls.
     */
    private var initiationPt: String? = null
    private var journeyID: String? = null
    /**
     * Set when the process-payment reply carries errorCode PAYMENT_PENDING.
     */
    private var isPendingState = false

    init {
        // Builds the network client from the activity while it is still reachable; construction
        // throws when the weak reference is already cleared, so the controller can never exist
        // without a network interface.
        this.activityWeakReference.get()?.let {
            paymentNetworkInterface = PaymentApiImpl(
                context = it,
                apiConfig = ApiConfig(paymentConfig.headerMap, paymentConfig.baseUrl)
            )
        } ?: throw RuntimeException("Activity context is required for Payment controller")
    }

    /**
     * Function used to perform cancelling checkout
     */
    private fun cancelCheckout(errorMessage: String?) {
        // Marks the payment as cancelled, so emitPaymentResult later replaces the message with
        // ERR_CHECKOUT_TIMEOUT. The cancellation then goes through the same process-payment path
        // as a real checkout failure. The given message takes the constructor position that
        // onPaymentError fills with the description.
        upiTransactionData.isCancelled = true
        val data = Bundle()
        data.putString(
            "KEY_RP_PAYMENT_RESULT",
            Gson().toJson(
                RPPaymentActivityResult(false, null, null, null, errorMessage, null, null)
            )
        )
        onRPCheckoutResponse(data)
    }

    /**
     * Function used to dispose the ongoing payment subscriptions and remove the payment WebView
     */
    private fun disposePaymentDisposable() {
        try {
            // A disposed CompositeDisposable also disposes anything added to it later, which is
            // why initPay creates a new one for each payment.
            paymentCompositeDisposable.dispose()
            // Dropping the emitter ensures that a late callback from the previous payment, such as
            // a WebView or activity result, cannot emit a second result.
            resultDataModelSingleEmitter = null
            upiTransactionData = UpiTransactionData()
            if (webView != null) {
                activityWeakReference.get()?.let {
                    // The WebView is detached on the activity's main looper because view hierarchy
                    // changes must run on the UI thread.
                    Handler(it.mainLooper).post {
                        try {
                            PaymentUtils.removeWebViewFromParent(webView)
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Function used to send payment error / success result back
     *
     * @param isSuccess Boolean reference to confirm payment result success/failure
     */
    private fun emitPaymentResult(isSuccess: Boolean) {
        // A cancelled checkout or a PAYMENT_PENDING process-payment reply overrides any earlier
        // error text with ERR_CHECKOUT_TIMEOUT. isPendingState is cleared in initPay and assigned
        // in ProcessPaymentResultObserver.onNext, so it reflects the current payment's
        // process-payment reply.
        if (upiTransactionData.isCancelled || isPendingState) {
            upiTransactionData.errorMessage = "ERR_CHECKOUT_TIMEOUT"
        }
        try {
            // If the conversion returns null, the emitter still receives an empty JsonObject, so
            // the Single always completes once it is reached here.
            val resultJsonObj = PaymentUtils.covertPaymentResultToJsonObj(
                PaymentResultDataModel(
                    orderId = upiTransactionData.orderId ?: "",
                    message = upiTransactionData.errorMessage,
                    paymentResponse = upiTransactionData.response,
                    isSuccess = isSuccess
                )
            )
            if (resultDataModelSingleEmitter != null && !resultDataModelSingleEmitter!!.isDisposed) {
                if (resultJsonObj != null && resultDataModelSingleEmitter != null) {
                    resultDataModelSingleEmitter!!.onSuccess(resultJsonObj)
                } else {
                    resultDataModelSingleEmitter?.onSuccess(JsonObject())
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // Called on every path, including when emitting threw, so the state is reset after each
        // result.
        disposePaymentDisposable()
    }

    /**
     * Function to get all the Packages/Apps available on device those can handle UPI Intentent
     *
     * @param context pass Application context to fetch packages/Apps available
     */
    @SuppressLint("QueryPermissionsNeeded")
    private fun getAvailableUpiApps(context: Context) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse("upi://pay")
        val packageManager = context.packageManager
        val activityList = packageManager.queryIntentActivities(intent, 0)
        // Cleared first so that repeated fetches do not pile up entries. Each matching activity
        // adds one label and package pair, so an app with several matching activities appears
        // several times.
        supportedApps.clear()
        for (info in activityList) {
            try {
                // A package that disappears between the query and this lookup throws
                // NameNotFoundException and is skipped without stopping the loop.
                val ai =
                    packageManager.getApplicationInfo(info.activityInfo.packageName, 0)
                Log.d(TAG, "ai = ${ai.packageName}")
                supportedApps.add(
                    SdkUpiApp(
                        packageManager.getApplicationLabel(ai).toString(),
                        ai.packageName
                    )
                )
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Function used to perform init payment api call through payment network interface
     *
     */
    private fun initPay(initiatePaymentDataModel: InitiatePaymentDataModel?) {
        // A new container is needed because the previous payment's container was disposed in
        // disposePaymentDisposable.
        paymentCompositeDisposable = CompositeDisposable()
        // Cleared here so that a pending flag from an earlier payment cannot turn this payment's
        // error message into ERR_CHECKOUT_TIMEOUT.
        isPendingState = false
        initiatePaymentDataModel?.let {
            val paymentDataStr = it.paymentData
            initiationPt = null
            journeyID = null
            try {
                // If these headers cannot be read, any header not read stays null.
                val jsonObject = JSONObject(paymentDataStr)
                val initPaymentHttpRequestData =
                    jsonObject.getJSONObject("initPaymentHttpRequestData")
                val headers = initPaymentHttpRequestData.getJSONObject("headers")
                initiationPt = headers.getString("X-FT-Initiation-Point")
                journeyID = headers.getString("X-FT-Initiation-UUID")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            upiTransactionData.paymentType = it.paymentType
            if (!TextUtils.isEmpty(paymentDataStr)) {
                try {
                    // Gson returns null for JSON that holds no object, which leads to the Empty
                    // Payment data branch. Malformed JSON throws JsonParseException instead.
                    upiTransactionData.paymentData =
                        Gson().fromJson(
                            paymentDataStr,
                            PaymentData::class.java
                        )
                    if (upiTransactionData.paymentData != null) {
                        // The reply arrives through InitPayResultObserver; if the network
                        // interface is null, nothing is subscribed and no result is emitted from
                        // here.
                        paymentNetworkInterface?.initPayRP(
                            initiationPt,
                            journeyID,
                            paymentDataStr,
                            upiTransactionData.paymentData.userAgent
                        )?.subscribe(InitPayResultObserver())
                    } else {
                        upiTransactionData.errorMessage = "Empty Payment data"
                    }
                } catch (e: JsonParseException) {
                    upiTransactionData.errorMessage = "Could not parse Payment Data"
                }
            } else {
                upiTransactionData.errorMessage = "Payment Data String was empty"
            }
        } ?: run {
            upiTransactionData.errorMessage = "Initiate Payment Data null"
        }
        // Any message set above means the API was never called, so the failure is emitted at once
        // to complete the caller's Single.
        if (!TextUtils.isEmpty(upiTransactionData.errorMessage)) {
            emitPaymentResult(false)
        }
    }

    /**
     * Function used to perform process payment api call through payment network interface
     *
     * @param transactionData Parsed response of checkout data model to call process payment
     */
    private fun processPayment(transactionData: RPProcessPaymentRequest) {
        // Uses the header values saved by initPay and the addCashSource field of the parsed
        // payment data; the reply goes to ProcessPaymentResultObserver.
        paymentNetworkInterface?.processPaymentRP(
            initiationPt, journeyID,
            upiTransactionData.paymentData.addCashSource,
            transactionData
        )?.subscribe(ProcessPaymentResultObserver())
    }

    override fun cancelPayment(): Single<Boolean> {
        // orderId is set only once the init-pay reply arrives, so cancelling before that point
        // returns false and does nothing.
        return if (null != upiTransactionData.orderId) {
            cancelCheckout("CANCELLED")
            Single.just(true)
        } else {
            Single.just(false)
        }
    }

    /**
     * Always reports true, even when the activity is gone and the app list was left unchanged.
     */
    override fun fetchSupportedUpiApps(): Single<Boolean> {
        activityWeakReference.get()?.let {
            getAvailableUpiApps(
                context = it
            )
        }
        return Single.just(true)
    }

    override fun getSupportedUpiApps(): Single<List<UpiAppEntity>> {
        return Single.just(upiAppEntityMapper.mapListFromSdkApps(supportedApps))
    }

    override fun handleUpiResponse(data: JSONObject?) {
        // optString on a missing key gives a value that Gson parses to null. A null data object
        // leaves a null value under the key. Both cases end in the Exception post checkout failure
        // inside onRPCheckoutResponse.
        val bundle = bundleOf(
            "KEY_RP_PAYMENT_RESULT" to data?.optString("KEY_RP_PAYMENT_RESULT")
        )
        onRPCheckoutResponse(bundle)
    }

    override fun initSdk(): Single<Boolean> {
        return Single.just(true)
    }

    override fun initWalletSdk(merchantId: String?): Single<Boolean> {
        return Single.just(true)
    }

    override fun initiatePayment(initiatePaymentDataModel: InitiatePaymentDataModel): Single<JsonObject> {
        // The emitter is stored before initPay runs, so failures found synchronously in initPay
        // can already complete this Single.
        return Single.create<JsonObject> { resultEmitter ->
            resultDataModelSingleEmitter = resultEmitter
            initPay(initiatePaymentDataModel)
        }
    }

    /**
     * Function used to receive checkout result for RP UPI payments
     *
     * @param data Bundle containing Razorpay UPI payment JSON String with key "KEY_RP_PAYMENT_RESULT"
     */
    fun onRPCheckoutResponse(data: Bundle) {
        // Needs a live emitter, a reachable activity and the result key. Otherwise the payment
        // fails at once without calling process payment.
        if (null != resultDataModelSingleEmitter && null != activityWeakReference.get()
            && data.containsKey("KEY_RP_PAYMENT_RESULT")) {
            val transactionData = Gson().fromJson(
                data.getString("KEY_RP_PAYMENT_RESULT"),
                RPPaymentActivityResult::class.java
            ) ?: run {
                upiTransactionData.errorMessage =
                    "Exception post checkout"
                emitPaymentResult(false)
                return
            }
            val rpProcessPaymentRequest = RPProcessPaymentRequest()
            rpProcessPaymentRequest.razorpay_order_id = transactionData.orderId
            rpProcessPaymentRequest.metadata = transactionData.metadata
            rpProcessPaymentRequest.razorpay_signature = transactionData.signature
            rpProcessPaymentRequest.razorpay_payment_id = transactionData.paymentId
            // The error bean is always attached, even on success, where both of its fields are
            // null.
            rpProcessPaymentRequest.error = RPProcessPaymentRequest.ErrorBean(
                transactionData.errorCode,
                transactionData.description
            )
            // The value 6 is sent unchanged for every request built here.
            rpProcessPaymentRequest.type_id = "6"
            upiTransactionData.paymentData?.let {
                // The source is the gateway name joined directly to the configured suffix; for
                // example, gateway GW with suffix -app gives GW-app.
                rpProcessPaymentRequest.source = it.gatewayName + paymentConfig.sourceSuffix
            }
            rpProcessPaymentRequest.userId = paymentConfig.userId
            // Checkout failures such as cancelCheckout carry no order id, so the order id saved
            // from the init-pay reply is used instead, letting the server still match the payment.
            if (TextUtils.isEmpty(rpProcessPaymentRequest.razorpay_order_id)) {
                rpProcessPaymentRequest.razorpay_order_id = upiTransactionData.orderId
            }
            rpProcessPaymentRequest.unique_id = upiTransactionData.uniqueId
            processPayment(rpProcessPaymentRequest)
        } else {
            upiTransactionData.errorMessage =
                "Exception post checkout"
            emitPaymentResult(false)
        }
    }

    /**
     * Observer used to call when init pay api is fired
     */
    inner class InitPayResultObserver : Observer<RPInitpayResponse> {
        override fun onSubscribe(d: Disposable) {
            // Added to the current payment's container so that disposePaymentDisposable can cancel
            // the init-pay call.
            paymentCompositeDisposable.add(d)
        }

        override fun onNext(value: RPInitpayResponse) {
            // The order and unique ids are saved before checkout starts; cancelPayment and
            // onRPCheckoutResponse depend on them.
            activityWeakReference.get()?.let { activity ->
                upiTransactionData.orderId = value.orderId
                upiTransactionData.uniqueId = value.id
                try {
                    val merchantKey = value.merchantKey
                    val checkoutData = getData(value)
                    val handler = Handler(activity.mainLooper)
                    // paymentType 0 runs checkout inside this activity through a WebView. Any
                    // other type hands the merchant key and checkout JSON to RPPaymentActivity.
                    if (upiTransactionData.paymentType == 0) {
                        val myRunnable = Runnable {
                            try {
                                razorpay = Razorpay(activityWeakReference.get(), merchantKey)
                                webView = WebView(activity)
                                val webViewClient: RazorpayWebViewClient =
                                    object : RazorpayWebViewClient(razorpay) {
                                        override fun onRenderProcessGone(
                                            view: WebView,
                                            detail: RenderProcessGoneDetail
                                        ): Boolean {
                                            Log.d(
                                                TAG,
                                                "onRenderProcessGone"
                                            )
                                            // Returning true tells the WebView that the app
                                            // handled the lost renderer, so the app process is not
                                            // ended. The payment fails with its own message.
                                            PaymentUtils.removeWebViewFromParent(
                                                view
                                            )
                                            upiTransactionData.errorMessage =
                                                "Checkout WebView render process gone"
                                            emitPaymentResult(false)
                                            return true
                                        }
                                    }
                                // The WebView is inserted as the first child of the content view's
                                // first child and then made invisible, so checkout runs in the
                                // page without being shown.
                                webView?.webViewClient = webViewClient
                                (activity.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(
                                    0
                                ).let {
                                    (it as ViewGroup).addView(webView, 0)
                                    razorpay?.setWebView(webView)
                                    razorpay?.setWebviewClient(webViewClient)
                                    webView?.visibility = View.INVISIBLE
                                    razorpay?.submit(
                                        checkoutData,
                                        object : PaymentResultWithDataListener {
                                            /**
                                             * Function used to receive payment error result
                                             *
                                             * @param errorCode   The code corresponding to the error.
                                             * @param description Details of the error.
                                             * @param paymentData Razorpay payment data holding the order id and signature.
                                             */
                                            override fun onPaymentError(
                                                errorCode: Int,
                                                description: String,
                                                paymentData: com.razorpay.PaymentData
                                            ) {
                                                // The code and description are joined with no
                                                // separator; for example, error code 2 with
                                                // description Cancelled gives 2Cancelled.
                                                val data = Bundle()
                                                data.putString(
                                                    "KEY_RP_PAYMENT_RESULT",
                                                    Gson().toJson(
                                                        RPPaymentActivityResult(
                                                            false,
                                                            paymentData.orderId,
                                                            null,
                                                            paymentData.signature,
                                                            description,
                                                            errorCode.toString() + description,
                                                            null
                                                        )
                                                    )
                                                )
                                                onRPCheckoutResponse(data)
                                            }

                                            /**
                                             * Function used to receive payment success result
                                             *
                                             * @param razorpayPaymentId The assigned Razorpay payment id.
                                             * @param paymentData       Razorpay payment data holding the order id and signature.
                                             */
                                            override fun onPaymentSuccess(
                                                razorpayPaymentId: String,
                                                paymentData: com.razorpay.PaymentData
                                            ) {
                                                val data = Bundle()
                                                data.putString(
                                                    "KEY_RP_PAYMENT_RESULT",
                                                    Gson().toJson(
                                                        RPPaymentActivityResult(
                                                            true,
                                                            paymentData.orderId,
                                                            razorpayPaymentId,
                                                            paymentData.signature,
                                                            null,
                                                            null,
                                                            null
                                                        )
                                                    )
                                                )
                                                onRPCheckoutResponse(data)
                                            }
                                        }
                                    )
                                }
                            } catch (ex: Exception) {
                                // Failures while building the WebView or submitting checkout end
                                // the payment here, because this code runs later on the main
                                // looper, outside the outer try.
                                ex.printStackTrace()
                                upiTransactionData.errorMessage =
                                    "Exception on performing RP checkout - ${ex.message}"
                                emitPaymentResult(false)
                            }
                        }
                        // Posting to the main looper ensures the Razorpay object and the WebView
                        // are created and attached on the UI thread, whatever thread delivers
                        // onNext.
                        handler.post(myRunnable)
                    } else {
                        val intent = Intent(activity, RPPaymentActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("KEY_MERCHANT_KEY", merchantKey)
                        bundle.putString("KEY_CHECKOUT_DATA", checkoutData.toString())
                        intent.putExtras(bundle)
                        // The result comes back to the activity under
                        // RPPaymentActivity.REQUEST_CODE. This controller continues only when that
                        // result is passed to handleUpiResponse or onRPCheckoutResponse.
                        activity.startActivityForResult(intent, RPPaymentActivity.REQUEST_CODE)
                    }
                } catch (ex: Exception) {
                    upiTransactionData.errorMessage =
                        "Exception on performing checkout - ${ex.message}"
                    emitPaymentResult(false)
                }
            } ?: run {
                // If the activity is already gone when the reply arrives, checkout cannot start,
                // so the payment fails.
                upiTransactionData.errorMessage =
                    "Error post init pay response"
                emitPaymentResult(false)
            }
        }

        override fun onError(e: Throwable) {
            upiTransactionData.errorMessage =
                "InitPay API failure - ${e.message}"
            emitPaymentResult(false)
        }

        override fun onComplete() {
            // no-op
        }

        /**
         * Builds the checkout options. For example, paymentType 0 with vpaId a@b gives method upi,
         * flow collect, vpa a@b and notes.orderId set to the reply's orderId, with order_id taken
         * from the reply's id field. For paymentType 1, the app package replaces vpa. Any other
         * type adds neither key.
         */
        fun getData(value: RPInitpayResponse): JSONObject {
            val data = JSONObject()
            val nodes = JSONObject()
            try {
                data.put("amount", value.amount)
                data.put("order_id", value.id)
                data.put("currency", value.currency)
                data.put("method", "upi")
                // The same fixed email is sent for every checkout.
                data.put("email", "test@checkout.example")
                if (upiTransactionData.paymentType == 0) {
                    data.put("_[flow]", "collect")
                    data.put("vpa", upiTransactionData.paymentData.vpaId)
                } else if (upiTransactionData.paymentType == 1) {
                    data.put("_[flow]", "intent")
                    data.put("upi_app_package_name", upiTransactionData.paymentData.upiApp)
                }
                nodes.put("orderId", value.orderId)
                data.put("notes", nodes)
            } catch (ex: Exception) {
                upiTransactionData.errorMessage =
                    "Json Exception on performing checkout - ${ex.message}"
                ex.printStackTrace()
                // A failure here emits the result and resets the state, yet the partly filled
                // object is still returned and used by onNext.
                emitPaymentResult(false)
            }
            return data
        }
    }

    /**
     * Observer used to call when process pay api is fired
     */
    inner class ProcessPaymentResultObserver : Observer<JsonElement> {
        override fun onSubscribe(d: Disposable) {
            // Added to the same container as the init-pay subscription, so one dispose call
            // cancels both.
            paymentCompositeDisposable.add(d)
        }

        override fun onNext(value: JsonElement) {
            // A body that does not map to ProcessPaymentResponse gives null, which is then treated
            // as a failure.
            val response = Gson().fromJson<ProcessPaymentResponse>(
                value,
                object : TypeToken<ProcessPaymentResponse?>() {}.type
            )
            isPendingState = "PAYMENT_PENDING" == response?.errorCode
            if (isPendingState) {
                try {
                    // For a pending reply, the errorMessage field is replaced with JSON null
                    // before the body is stored. Bodies that are not JSON objects throw here; the
                    // exception is only logged.
                    value.asJsonObject.add("errorMessage", null)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            // The whole reply, after any pending change, is stored as a JSON string and sent to
            // the caller as the paymentResponse field.
            upiTransactionData.response = Gson().toJson(value)
            if (response != null && response.isSuccess) {
                emitPaymentResult(true)
            } else {
                emitPaymentResult(false)
            }
        }

        override fun onError(e: Throwable) {
            upiTransactionData.errorMessage =
                "Process Payment API failure - ${e.message}"
            // A transport or API error ends the payment with the exception message added to a
            // fixed prefix.
            emitPaymentResult(false)
        }

        override fun onComplete() {
            // no-op
        }

    }
}
