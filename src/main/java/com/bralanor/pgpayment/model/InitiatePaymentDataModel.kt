/*
 * Carries a payment data string, a gateway name and an integer payment type.
 */
package com.bralanor.pgpayment.model

class InitiatePaymentDataModel(var paymentData: String, var gateway: String, var paymentType: Int)
