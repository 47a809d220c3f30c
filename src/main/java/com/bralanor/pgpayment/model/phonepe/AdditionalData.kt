/*
 * Wraps one optional order id, which stays null when omitted.
 */
package com.bralanor.pgpayment.model.phonepe

data class AdditionalData(
    val orderId: String? = null
)
