/*
 * Runs a wallet payment through the Paytm SDK behind the generic PaymentController interface.
 * initiatePayment stores the Rx emitter and calls initPay, which parses the JSON payment data and
 * builds a PaytmOrder and TransactionManager. It then either launches the installed Paytm app by
 * explicit Intent or falls back to the SDK's own transaction flow. SDK callbacks arrive through
 * PaytmTransactionHandler, setup exceptions go straight to onResponseReceived, and
 * handleUpiResponse merges the stored paymentData with renamed response keys before emitting one
 * JsonObject. paymentData and the emitter are shared mutable state that each new initiatePayment
 * overwrites, while the other interface methods succeed at once with fixed values.
 */
package com.bralanor.pgpayment.sdk.wallet

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.bralanor.pgpayment.model.InitiatePaymentDataModel
import com.bralanor.pgpayment.model.UpiAppEntity
import com.bralanor.pgpayment.model.paytm.PaytmPaymentData
import com.bralanor.pgpayment.sdk.PaymentConfig
import com.bralanor.pgpayment.sdk.PaymentController
import com.bralanor.pgpayment.util.PaymentUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.paytm.pgsdk.PaytmAnalytics
import com.paytm.pgsdk.PaytmOrder
import app.paytm.web.PaymentCallback
import com.paytm.pgsdk.PaytmUtility
import com.paytm.pgsdk.TransactionManager
import io.reactivex.Single
import io.reactivex.SingleEmitter
import org.json.JSONObject
import java.io.Serializable
import java.lang.ref.WeakReference
import java.lang.reflect.Type
import java.util.Locale

/**
 * The activity is held only weakly, so initPay can get null from it; the handler created in init
 * routes every SDK callback back into this instance.
 */
internal class PaytmWalletController(activityWeakReference: WeakReference<Activity>, paymentConfig: PaymentConfig) : PaymentController {
    companion object {
        const val TAG = "PaytmWalletController"
        const val PAYTM_REQUEST_CODE: Int = 102
    }

    val activityWeakReference: WeakReference<Activity>
    private val paymentConfig: PaymentConfig
    /**
     * Set by initiatePayment and read by handleUpiResponse; while it is null, a built result is
     * simply not emitted.
     */
    private var walletPaymentResultSingleEmitter: SingleEmitter<JsonObject>?= null
    /**
     * Parsed input of the latest payment; its fields are copied into every result that
     * handleUpiResponse builds.
     */
    private var paymentData: PaytmPaymentData? = null

    private var paymentTransactionCallback: PaymentCallback
    private lateinit var paytmOrder: PaytmOrder
    private lateinit var paytmTransactionManager: TransactionManager

    init {
        this.activityWeakReference = activityWeakReference
        this.paymentConfig = paymentConfig

        // The lambda ties SDK callbacks to this controller, so each result bundle goes through
        // onResponseReceived.
        paymentTransactionCallback = PaytmTransactionHandler({ bundle: Bundle ->
            this.onResponseReceived(bundle)
        })
    }

    private fun initPay(paymentData: String) {
        try {
            //generating order
            this.paymentData = getPaymentDataFromJsonString(paymentData)
            // Order and manager are rebuilt on each call, so these lateinit fields always describe
            // the most recent payment only.
            this.paytmOrder = generatePaytmOrder(this.paymentData)
            //flush the transaction manager with latest instance
            this.paytmTransactionManager = createTransactionManager(this.paytmOrder)
            val activity = activityWeakReference.get()

            // create params for paytm SDK
            PaytmAnalytics.getInstance().sendEvent("SDK_initialized", "", PaytmAnalytics.getInstance().getOrderParams(paytmTransactionManager.paytmOrder), "")
            val paytmAppVersion = TransactionManager.getPaytmVersion(activity)
            val PAYTM_APP_MIN_SUPPORT_VERSION = "0.0.0"
            // App launch is chosen only when Paytm is installed and its version compares at or
            // above PAYTM_APP_MIN_SUPPORT_VERSION; otherwise the SDK transaction flow starts
            // directly.
            if (PaytmUtility.isPaytmAppInstalled(activity) && TransactionManager.versionCompare(paytmAppVersion, PAYTM_APP_MIN_SUPPORT_VERSION) >= 0) {
                val paytmInvoker = Intent()
                val bundle = Bundle()
                val orderParams = paytmTransactionManager.paytmOrder.requestParamMap
                val txnAmount = orderParams.get("TXN_AMOUNT")
                var txn_amount: Double = 0.0
                // A non-numeric TXN_AMOUNT is logged and leaves txn_amount at 0.0; for example
                // "12.50" gives 12.5, but "abc" gives 0.0.
                try{
                    txn_amount = txnAmount!!.toDouble()
                } catch(e: NumberFormatException) {
                    PaytmAnalytics.getInstance().log("AppInvoke", e.message)
                }
                bundle.putBoolean("nativeSdkEnabled", true)
                bundle.putString("orderid", orderParams.get("ORDER_ID"))
                bundle.putString("txnToken", orderParams.get("TXN_TOKEN"))
                bundle.putString("mid", orderParams.get("MID"))
                bundle.putDouble("nativeSdkForMerchantAmount", txn_amount)
                val appInvokeVersion = TransactionManager.getPaytmVersion(activity)
                PaytmAnalytics.getInstance().sendEvent("app-invoke-bridge", "AppInvoke", PaytmAnalytics.getInstance().getOrderParams(paytmTransactionManager.paytmOrder), appInvokeVersion)

                try {
                    val PAYTM_RECHARGE_ACTIVITY_MIN_SUPPORT_VERSION = "8.6.0"
                    // Apps below 8.6.0 are opened at the splash component with only the shared
                    // extras; newer ones go to the recharge payment activity and also get order
                    // id, token, mid and price as top-level extras.
                    if (TransactionManager.versionCompare(appInvokeVersion, PAYTM_RECHARGE_ACTIVITY_MIN_SUPPORT_VERSION) < 0) {
                        paytmInvoker.setComponent(ComponentName("net.one97.paytm", "net.one97.paytm.AJRJarvisSplash"))
                    } else {
                        paytmInvoker.setComponent(ComponentName("net.one97.paytm", "net.one97.paytm.AJRRechargePaymentActivity"))
                        paytmInvoker.putExtra("enable_paytm_invoke", true)
                        paytmInvoker.putExtra("paytm_invoke", true)
                        paytmInvoker.putExtra("price", txnAmount)
                        paytmInvoker.putExtra("nativeSdkEnabled", true)

                        paytmInvoker.putExtra("orderid", orderParams.get("ORDER_ID"))
                        paytmInvoker.putExtra("txnToken", orderParams.get("TXN_TOKEN"))
                        paytmInvoker.putExtra("mid", orderParams.get("MID"))
                        paytmInvoker.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                    }
                    paytmInvoker.putExtra("isFromAIO", true)
                    paytmInvoker.putExtra("paymentmode", 2)
                    paytmInvoker.putExtra("bill", bundle)
                    paytmInvoker.putExtra("isFromAIO", true)

                    var extraParams: HashMap<String, String>? = HashMap<String, String>()
                    if (extraParams!!.isEmpty()) {
                        extraParams = null
                    }
                    if (extraParams != null) {
                        paytmInvoker.putExtra("extraParams", extraParams as Serializable)
                    }

                    PaytmAnalytics.getInstance().sendEvent("Paytm_App_invoke", "AppInvoke", "status=success", appInvokeVersion)
                    // The activity must still exist here; if it was collected, the resulting
                    // exception is caught below and the SDK flow is tried instead.
                    activity!!.startActivityForResult(paytmInvoker, PAYTM_REQUEST_CODE)
                } catch (e: Exception) {
                    PaytmAnalytics.getInstance().sendEvent("Paytm_App_invoke", "AppInvoke", "status=fail", appInvokeVersion)
                    // Any launch failure falls back to the SDK transaction flow, whose callbacks
                    // come through PaytmTransactionHandler.
                    paytmTransactionManager.startTransaction(activity)
                }
            } else {
                PaytmAnalytics.getInstance().logEvent("Paytm_App_invoke", "AppInvoke", "status", "fail")
                //Goto Webview Bridge
                PaytmAnalytics.getInstance().sendEvent("webview-bridge", "Redirection", PaytmAnalytics.getInstance().getOrderParams(paytmTransactionManager.paytmOrder), "")

                //Paytm SDK when APP is not installed
                paytmTransactionManager.startTransaction(activity)
            }
        } catch (e: Exception) {
            // Setup failures, such as bad JSON or a throwing SDK call, are reported as a result
            // with errorType paytmStartPayment, so the Single completes with a value rather than
            // an error.
            var errorResponse : Bundle = Bundle()
            errorResponse.putString("errorType", "paytmStartPayment")
            errorResponse.putString("errorMsg", e.message)
            this.onResponseReceived(errorResponse)
        }
    }

    /**
     * Malformed JSON is logged and the exception is rethrown, so initPay reports it as an
     * error.
     */
    private fun getPaymentDataFromJsonString(paymentData: String) : PaytmPaymentData? {
        val gson = Gson()
        val type: Type = object : TypeToken<PaytmPaymentData>() {
        }.type

        var data = try {
            gson.fromJson<PaytmPaymentData>(paymentData, type)
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }

        return data
    }

    private fun createTransactionManager(paytmOrder: PaytmOrder) : TransactionManager {
        return TransactionManager(paytmOrder, paymentTransactionCallback)
    }

    /**
     * Flattens a result Bundle to JSON so that SDK callbacks and setup errors share the same
     * handleUpiResponse path.
     */
    private fun onResponseReceived(response: Bundle) {
        handleUpiResponse(PaymentUtils.convertBundleToJson(response))
    }

    private fun generatePaytmOrder(paymentData: PaytmPaymentData?): PaytmOrder {
        Log.d(TAG, "-------- Amount: ${String.format("%.2f", paymentData?.amount)} --------")
        // The amount is formatted to two decimals with Locale.US for the order, e.g. 12.5 becomes
        // "12.50", so a locale's decimal comma never reaches the SDK.
        val order = PaytmOrder(paymentData?.orderId, paymentData?.mid, paymentData?.txnToken, String.format(Locale.US, "%.2f", paymentData?.amount), paymentData?.callbackUrl)
        return order
    }

    /**
     * Nothing needs setting up for this wallet, so these interface steps succeed immediately.
     */
    override fun initSdk(): Single<Boolean> {
        return Single.just(true)
    }

    override fun initWalletSdk(sdkConfig: String?): Single<Boolean> {
        return Single.just(true)
    }

    override fun fetchSupportedUpiApps(): Single<Boolean> {
        return Single.just(true)
    }

    /**
     * No UPI app list applies to this wallet, so an empty list is returned.
     */
    override fun getSupportedUpiApps(): Single<List<UpiAppEntity>> {
        val emptyList: List<UpiAppEntity> = listOf()
        return Single.just(emptyList)
    }

    override fun initiatePayment(initiatePaymentDataModel: InitiatePaymentDataModel): Single<JsonObject> {
        // Work starts only on subscription; the emitter is stored before initPay so that any
        // result, including a synchronous setup error, can be delivered.
        return Single.create<JsonObject> {
            walletPaymentResultSingleEmitter = it
            initPay(initiatePaymentDataModel.paymentData)
        }
    }

    /**
     * Cancellation is not supported here and always reports false.
     */
    override fun cancelPayment(): Single<Boolean> {
        return Single.just(false)
    }

    override fun handleUpiResponse(response: JSONObject?) {
        val paymentResponse = JsonObject()

        // The request's own fields are written first, so response keys that map to the same names,
        // such as orderId or mid, overwrite them.
        paymentResponse.addProperty("amount", paymentData?.amount)
        paymentResponse.addProperty("mid", paymentData?.mid)
        paymentResponse.addProperty("userId", paymentData?.userId)
        paymentResponse.addProperty("orderId", paymentData?.orderId)
        paymentResponse.addProperty("channelId", paymentData?.channelId)
        paymentResponse.addProperty("type_id", paymentData?.type_id)


        // Renames the SDK's upper-case response keys to the names callers read; e.g. TXNID becomes
        // paytmTxnId, while an unmapped key is copied under its own name.
        val responseMapping: Map<String, String> = mapOf(
                "STATUS" to "status",
                "TXNID" to "paytmTxnId",
                "RESPCODE" to "responseCode",
                "RESPMSG" to "message",
                "CHECKSUMHASH" to "checkSumHash",
                "ORDERID" to "orderId",
                "MID" to "mid"
        )

        // Add received key-value pairs from the response dynamically to ensure if some unexpected responses are sent by Paytm they are sent
        response?.keys()?.forEach { key->
            val value = response.get(key)
            // Every value is stored in its string form, so numbers and booleans arrive as text.
            responseMapping[key]?.let { mappedKey ->
                paymentResponse.addProperty(mappedKey, value.toString())
            } ?: paymentResponse.addProperty(key, value.toString())
        }

        // A disposed subscriber is skipped, and under the Single contract only the first result on
        // an emitter is delivered, so later callbacks are ignored.
        walletPaymentResultSingleEmitter?.let { if(!it.isDisposed) it.onSuccess(paymentResponse)}
    }
}
