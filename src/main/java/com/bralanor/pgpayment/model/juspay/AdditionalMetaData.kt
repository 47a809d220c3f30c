/*
 * Holds an optional order id, which stays null when none is given.
 */
package com.bralanor.pgpayment.model.juspay

data class AdditionalMetaData(
    val orderId : String? = null
)
