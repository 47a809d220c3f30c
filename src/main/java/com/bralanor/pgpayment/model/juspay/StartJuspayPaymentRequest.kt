package com.bralanor.pgpayment.model.juspay

import tk.c_2

/**
 * paymentData is the only non-null property, so it must always be given; merchantId, clientId and
 * env are mutable and lack the c_2 annotation, so they can be set after construction.
 */
data class StartJuspayPaymentRequest(
    @field:c_2("paymentMethod") val paymentMethod: String?,
    @field:c_2("action") val action: String?,
    @field:c_2("orderId") val orderId: String?,
    @field:c_2("clientAuthToken") val clientAuthToken: String?,
    @field:c_2("returnUrl") val returnUrl: String?,
    @field:c_2("endUrl") val endUrl: String?,
    @field:c_2("currency") val currency: String?,

    @field:c_2("cardNumber") val cardNumber: String?,
    @field:c_2("cardExpMonth") val cardExpMonth: Int?,
    @field:c_2("cardExpYear") val cardExpYear: Int?,
    @field:c_2("cardSecurityCode") val cardSecurityCode: String?,
    @field:c_2("transactionId") val transactionId: Int?,
    @field:c_2("paymentLink") val paymentLink: String?,
    @field:c_2("paymentData") val paymentData: PaymentData,
    var merchantId: String?,
    var clientId: String?,
    var env: String?
) {

}
