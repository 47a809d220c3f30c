/*
 * Declares payment operations as an interface: SDK and wallet setup, UPI app lookup, payment
 * initiation and cancellation, each returning an RxJava Single, plus handleUpiResponse, which
 * returns nothing.
 */
package com.bralanor.pgpayment.sdk

import com.bralanor.pgpayment.model.InitiatePaymentDataModel
import com.bralanor.pgpayment.model.UpiAppEntity
import com.google.gson.JsonObject
import io.reactivex.Single
import org.json.JSONException
import org.json.JSONObject

interface PaymentController {
    fun initSdk(): Single<Boolean>
    fun initWalletSdk(walletId: String?): Single<Boolean>
    fun handleUpiResponse(response: JSONObject?)
    fun getSupportedUpiApps(): Single<List<UpiAppEntity>>
    fun fetchSupportedUpiApps(): Single<Boolean>
    /**
     * Marked as throwing JSONException, so Java callers must catch or declare it.
     */
    @Throws(JSONException::class)
    fun initiatePayment(paymentData: InitiatePaymentDataModel): Single<JsonObject>
    @Throws(JSONException::class)
    fun cancelPayment() : Single<Boolean>
}
