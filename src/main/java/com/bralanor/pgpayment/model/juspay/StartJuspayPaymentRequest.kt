package com.bralanor.pgpayment.model.juspay

import com.google.gson.annotations.SerializedName

/**
 * paymentData is the only non-null property, so it must always be given; merchantId, clientId and
 * env are mutable and lack the SerializedName annotation, so they can be set after construction.
 */
data class StartJuspayPaymentRequest(
    @field:SerializedName("paymentMethod") val paymentMethod: String?,
    @field:SerializedName("action") val action: String?,
    @field:SerializedName("orderId") val orderId: String?,
    @field:SerializedName("clientAuthToken") val clientAuthToken: String?,
    @field:SerializedName("returnUrl") val returnUrl: String?,
    @field:SerializedName("endUrl") val endUrl: String?,
    @field:SerializedName("currency") val currency: String?,

    @field:SerializedName("cardNumber") val cardNumber: String?,
    @field:SerializedName("cardExpMonth") val cardExpMonth: Int?,
    @field:SerializedName("cardExpYear") val cardExpYear: Int?,
    @field:SerializedName("cardSecurityCode") val cardSecurityCode: String?,
    @field:SerializedName("transactionId") val transactionId: Int?,
    @field:SerializedName("paymentLink") val paymentLink: String?,
    @field:SerializedName("paymentData") val paymentData: PaymentData,
    var merchantId: String?,
    var clientId: String?,
    var env: String?
) {

}
