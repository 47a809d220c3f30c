package com.bralanor.pgpayment.sdk

import com.bralanor.pgpayment.model.InitiatePaymentDataModel
import com.bralanor.pgpayment.model.UpiAppEntity
import no.q_2
import org.json.JSONException
import org.json.JSONObject

interface PaymentController {
    fun initSdk(): q_2<Boolean>
    fun initWalletSdk(walletId: String): q_2<Boolean>
    fun handleUpiResponse(response: JSONObject)
    fun getSupportedUpiApps(): q_2<List<UpiAppEntity>>
    fun fetchSupportedUpiApps(): q_2<Boolean>
    @Throws(JSONException::class)
    fun initiatePayment(paymentData: InitiatePaymentDataModel): q_2<sk.q_2>
    @Throws(JSONException::class)
    fun cancelPayment() : q_2<Boolean>
}
