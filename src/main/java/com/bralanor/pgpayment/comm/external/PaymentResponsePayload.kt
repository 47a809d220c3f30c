/*
 * Holds one payment outcome: a success flag, an untyped result and optional error details.
 */
package com.bralanor.pgpayment.comm.external

data class PaymentResponsePayload(val isSuccess: Boolean, val result: Any?, val errorCode: Int?,val errorMsg: String?)
