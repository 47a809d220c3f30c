/*
 * Routes payment requests to one controller per gateway and reports each result back through
 * CommunicationInterface. Controllers live in controllerMap, keyed by gateway name. Every public
 * method looks up or replaces a controller and builds a Single with the result. It passes that
 * Single, mapped to Any, to sendResponseEvent under the caller's requestId, and usually also
 * returns it. When a gateway name has no entry, lookups yield null and the event receives a
 * fallback value instead.
 */
package com.bralanor.pgpayment

import android.app.Activity
import android.util.Log
import com.bralanor.pgpayment.comm.external.CommunicationInterface
import com.bralanor.pgpayment.factory.PaymentControllerFactory
import com.bralanor.pgpayment.model.InitiatePaymentDataModel
import com.bralanor.pgpayment.model.UpiAppEntity
import com.bralanor.pgpayment.model.UpiAppResponse
import com.bralanor.pgpayment.model.UpiResponseDataModel
import com.bralanor.pgpayment.sdk.PaymentConfig
import com.bralanor.pgpayment.sdk.PaymentController
import io.reactivex.Single
import org.json.JSONException
import org.json.JSONObject
import com.google.gson.JsonObject

class PGPaymentManager(
    val activity: Activity,
    controllerName: String = "",
    val paymentConfig: PaymentConfig,
    private val communicationInterface: CommunicationInterface
) {
    /**
     * Keys are exact, case-sensitive gateway strings such as "Razorpay". A gateway string that
     * differs in case or spelling finds no controller.
     */
    private val controllerMap = HashMap<String, PaymentController>()

    /**
     * All five gateway controllers are built at construction, before any request arrives, so
     * gateway lookups for these five names succeed from the first call.
     */
    init {
        controllerMap[PaymentConstants.JUSPAY] =
            PaymentControllerFactory.create(PaymentConstants.JUSPAY, paymentConfig, activity)
        controllerMap[PaymentConstants.PHONEPE] =
            PaymentControllerFactory.create(PaymentConstants.PHONEPE, paymentConfig, activity)
        controllerMap[PaymentConstants.CASHFREE] =
            PaymentControllerFactory.create(PaymentConstants.CASHFREE, paymentConfig, activity)
        controllerMap[PaymentConstants.RAZORPAY] =
            PaymentControllerFactory.create(PaymentConstants.RAZORPAY, paymentConfig, activity)
        controllerMap[PaymentConstants.WALLET_PAYTM] =
            PaymentControllerFactory.create(PaymentConstants.WALLET_PAYTM, paymentConfig, activity)
    }

    //region public API Section

    @Throws(JSONException::class)
    fun cancelPayment(requestId: String): Single<Boolean> {
        // Cancels on every controller, not only the one handling a payment. The Single emits true
        // regardless of what the controllers do.
        controllerMap.forEach {
            it.value.cancelPayment()
        }
        val observable = Single.just(true)
        communicationInterface
            .sendResponseEvent(requestId, observable.map<Any> { it })
        return observable
    }

    fun fetchSupportedUpiApps(requestId: String): Single<Boolean> {
        val observable = Single.just(true)
        // Fans out to all controllers. The actual app lists are read later, per gateway, through
        // getSupportedUpiApps.
        controllerMap.forEach {
            it.value.fetchSupportedUpiApps()
        }
        communicationInterface
            .sendResponseEvent(requestId, observable.map<Any> { it })
        return observable
    }

    fun getGatewayCapability(requestId: String): Single<String> {
        // A fixed JSON list whose names equal the five gateway constants in PaymentConstants, so
        // any name in it is a valid controllerMap key.
        val observable =
            Single.just("{\"val\":[\"Razorpay\", \"Gocashfree\", \"Juspay\" , \"Phonepe\", \"PAYTMWALLETAD\"]}")
        communicationInterface
            .sendResponseEvent(
                requestId,
                observable.map<Any> { it }
            )
        return observable
    }

    fun getSupportedUpiApps(requestId: String, gateway: String): Single<UpiAppResponse> {
        // Null when the gateway is not in controllerMap. Both the event and the return value then
        // fall back to an UpiAppResponse with an empty list.
        val observable = controllerMap.get(gateway)?.getSupportedUpiApps()
        communicationInterface
            .sendResponseEvent(
                requestId,
                observable?.map<Any> { UpiAppResponse(it) } ?: Single.just(UpiAppResponse(listOf<UpiAppEntity>())),
            )
        // A separate map chain from the one sent to the event, built on the same source Single.
        return observable?.map { UpiAppResponse(it) } ?: Single.just(UpiAppResponse(listOf<UpiAppEntity>()))
    }

    @Throws(JSONException::class)
    fun handleUpiResult(uuid: String, upiResponseDataModel: UpiResponseDataModel) {

        // The JSONObject constructor throws JSONException if the response string is not valid
        // JSON, which is why the method declares @Throws.
        val response = JSONObject(upiResponseDataModel.response)
        Log.d(TAG, "Send to controller: $response")

        // No sendResponseEvent call is made here, so no response event goes out for uuid. An
        // unknown gateway is ignored.
        controllerMap[upiResponseDataModel.gateway]?.handleUpiResponse(response)
    }

    fun initSdk(requestId: String, gateway: String): Single<Boolean> {
        // Replaces any existing controller for this gateway with a fresh one before initSdk runs
        // on it, so state held by the old controller is dropped.
        controllerMap[gateway] =
            PaymentControllerFactory.create(gateway, paymentConfig, activity)
        val observable = Single.just(true)
        controllerMap[gateway]?.initSdk()
        communicationInterface.sendResponseEvent(requestId, observable.map<Any> { it })
        return observable
    }

    fun initWallet(requestId: String): Single<Boolean> {
        controllerMap[PaymentConstants.WALLET_PAYTM] =
            PaymentControllerFactory.create(
                PaymentConstants.WALLET_PAYTM,
                paymentConfig,
                activity
            )
        val observable = Single.just(true)
        // Like initSdk, this rebuilds the wallet controller first, then initialises it with a null
        // argument.
        controllerMap[PaymentConstants.WALLET_PAYTM]?.initWalletSdk(null)
        communicationInterface.sendResponseEvent(requestId, observable.map<Any> { it })
        return observable
    }

    @Throws(JSONException::class)
    fun initiatePayment(
        requestId: String,
        initiatePaymentDataModel: InitiatePaymentDataModel
    ): Single<JsonObject>? {
        // Null when the gateway has no controller. In that case the caller gets null back.
        val response =
            controllerMap[initiatePaymentDataModel.gateway]?.initiatePayment(
                initiatePaymentDataModel
            )

        communicationInterface
            .sendResponseEvent(
                requestId,
                response?.map<Any> { it } ?: Single.just(JSONObject())
            )
        return response
    }
    //endregion

    companion object {
        private val TAG = PGPaymentManager::class.java.name
    }
}
