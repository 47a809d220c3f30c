/*
 * Holds the fields of a payment request for the Juspay SDK as a BaseProcessPaymentRequest. The
 * constructor is private, so instances come only from the nested Builder. Its chained setters fill
 * nullable properties, and build() copies them across.
 */
package com.bralanor.pgpayment.model.juspay

import com.bralanor.pgpayment.model.BaseProcessPaymentRequest

/**
 * The defaults for type_id, amount, source and isIntentSupported matter only to a direct
 * constructor call in this file, because build() passes every argument explicitly.
 */
class JuspaySdkProcessPaymentRequest private constructor(
    val orderId: String?,
    val type_id: String? = null,
    val userId: String?,
    val transactionId: Long?,
    val amount: Int? = null,
    val source: String? = null,
    val currency: String?,
    val isIntentSupported: Boolean = true
) : BaseProcessPaymentRequest() {

    data class Builder(
        var orderId: String? = null,
        var typeId: String? = null,
        var userId: String? = null,
        var referenceId: String? = null,
        var amount: Int? = null,
        var transactionId: Long? = null,
        var source: String? = null,
        var currency: String? = null,
    ) {

        /**
         * Each setter uses apply, so it returns this Builder and calls chain, e.g.
         * Builder().orderId("o1").amount(100).currency("INR").build().
         */
        fun orderId(orderId: String) = apply { this.orderId = orderId }
        fun typeId(typeId: String) = apply { this.typeId = typeId }
        fun userId(userId: String) = apply { this.userId = userId }
        fun amount(amount: Int) = apply { this.amount = amount }
        fun transactionId(transactionId: Long) = apply { this.transactionId = transactionId }
        fun source(source: String) = apply { this.source = source }
        fun currency(currency: String) = apply { this.currency = currency }

        /**
         * Nothing is validated here: a property whose setter was never called stays null, and
         * isIntentSupported is always true whatever the builder holds.
         */
        fun build() = JuspaySdkProcessPaymentRequest(
            orderId = orderId,
            type_id = typeId,
            userId = userId,
            amount = amount,
            transactionId = transactionId,
            source = source,
            currency = currency,
            isIntentSupported = true,
        )
    }
}
