/*
 * Models the reply to a PhonePe payment start as a subtype of BaseInitPayResponse, mixing
 * snake_case and camelCase field names.
 */
package com.bralanor.pgpayment.model.phonepe

import com.bralanor.pgpayment.model.BaseInitPayResponse

/**
 * transactionId, requestParameter, checkSum, actionUrl and attempts have no defaults, so every
 * construction must pass them; each other field defaults to null.
 */
data class PhonePeInitPayResponse(
    val amount: Int? = null,
    val amount_paid: Int? = null,
    val notes: UserInfo? = null,
    val dummyEmail: String? = null,
    val orderId: String? = null,
    val created_at: Long? = null,
    val offer_id: String? = null,
    val merchantKey: String? = null,
    val transactionId: Long,
    val paymentType: String? = null,
    val callback: String? = null,
    val amount_due: Int? = null,
    val currency: String? = null,
    val receipt: String? = null,
    val typeId: String? = null,
    val additionalData: AdditionalData? = null,
    val entity: String? = null,
    val requestParameter: String,
    val checkSum: String,
    val actionUrl: String,
    val status: String? = null,
    val attempts: Int,
    val packageName: String? = null
) : BaseInitPayResponse()
