/*
 * Carries an order id, a message, raw response text and a success flag.
 */
package com.bralanor.pgpayment.model

class PaymentResultDataModel(var orderId: String,var message:String,var paymentResponse:String, var isSuccess:Boolean)
