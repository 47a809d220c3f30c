/*
 * Holds the reply to a payment-initialisation call as a BaseInitPayResponse subtype, with most
 * fields optional and defaulting to null.
 */
package com.bralanor.pgpayment.model.juspay

import com.bralanor.pgpayment.model.BaseInitPayResponse

/**
 * Only transactionId, requestParameter, checkSum, actionUrl and attempts have no defaults, so
 * every construction must supply them. All other fields can be omitted and then read as null, and
 * data-class equality compares every field.
 */
data class JuspayInitPayResponse (
    val amount : Int? = null,
    val amount_paid : Int? = null,
    val notes: User? = null,
    val dummyEmail : String? = null,
    val orderId : String? = null,
    val created_at : Long? = null,
    val offer_id : String? = null,
    val merchantKey : String? = null,
    val transactionId : Long,
    val paymentType : String? = null,
    val callback : String? = null,
    val amount_due : Int? = null,
    val currency : String? = null,
    val receipt : String? = null,
    val typeId : String? = null,
    val additionalData : AdditionalMetaData? = null,
    val entity : String? = null,
    val requestParameter: String,
    val checkSum: String,
    val actionUrl: String,
    val status: String? = null,
    val attempts : Int,
    val packageName : String? = null,
    val returnUrl : String? = null,
    val customData: CustomData? = null
): BaseInitPayResponse()
