/*
 * Carries Paytm checkout values; every field is nullable and defaults to null, so any subset can
 * be built.
 */
package com.bralanor.pgpayment.model.paytm

data class PaytmPaymentData(
    val orderId: String? = null,
    val mid: String? = null,
    val txnToken: String? = null,
    val amount: Double? = null,
    val callbackUrl: String? = null,
    val userId: Long? = null,
    val channelId: Int? = null,
    val type_id: String? = null
)
