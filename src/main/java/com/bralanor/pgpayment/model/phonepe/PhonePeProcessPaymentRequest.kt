/*
 * Holds the fields of a PhonePe process-payment request. Callers can only create one through the
 * nested Builder, because the constructor is private. Each Builder setter stores one value and
 * returns the same Builder, so calls chain in any order before build copies the values into a new
 * request.
 */
package com.bralanor.pgpayment.model.phonepe

import com.bralanor.pgpayment.model.BaseProcessPaymentRequest

class PhonePeProcessPaymentRequest private constructor(
    val orderId : String?,
    val type_id : String? = null,
    val userId : String?,
    val transactionId: Long?,
    val amount: Int? = null,
    val source : String? = null,
    val currency: String?,
    val isIntentSupported: Boolean = true
    ) : BaseProcessPaymentRequest() {


    /**
     * Builder class of add cash  process payment request
     */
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
         * Setters take non-null values, but any field left unset stays null in the built request.
         */
        fun orderId(orderId: String) = apply { this.orderId = orderId }
        fun typeId(typeId: String) = apply { this.typeId = typeId }
        fun userId(userId: String) = apply { this.userId = userId}

        fun amount(amount: Int) = apply { this.amount = amount }
        fun transactionId(transactionId: Long) = apply { this.transactionId = transactionId }
        fun source(source: String) = apply { this.source = source }
        fun currency(currency: String) = apply { this.currency = currency }


        /**
         * Always passes true for isIntentSupported, so a built request never carries false.
         */
        fun build(): PhonePeProcessPaymentRequest =
            PhonePeProcessPaymentRequest(orderId,  typeId,userId, transactionId,amount,source = source,currency = currency, true)
    }
}
