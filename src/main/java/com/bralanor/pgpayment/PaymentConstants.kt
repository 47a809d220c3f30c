/*
 * Shared constant keys, gateway identifiers, UPI flow codes and checkout timeout values.
 */
package com.bralanor.pgpayment

object PaymentConstants {
    const val KEY_CHECKOUT_DATA: String = "KEY_CHECKOUT_DATA"
    const val KEY_MERCHANT_KEY: String = "KEY_MERCHANT_KEY"
    const val KEY_RP_PAYMENT_RESULT: String = "KEY_RP_PAYMENT_RESULT"
    const val PHONEPE_PAYMENT_REQUEST_CODE = 101
    const val ERR_CODE_TIMOUT_PAYMENT: String = "ERR_CHECKOUT_TIMEOUT"

    /**
     * These gateway strings are the controllerMap keys in PGPaymentManager and must match what
     * callers send exactly.
     */
    const val CASHFREE: String = "Gocashfree"
    const val PHONEPE: String = "Phonepe"
    const val JUSPAY: String = "Juspay"
    const val JUSPAY_AGG: String = "juspay_agg"
    const val RAZORPAY: String = "Razorpay"
    const val WALLET_PAYTM: String = "PAYTMWALLETAD"

    const val UPI_TAG: String = "UPI_PAYMENT_MODULE"
    const val COLLECT_FLOW = 0
    const val INTENT_FLOW = 1
    /**
     * 300 * 1000 = 300 000. Divided by the 10 000 tick, that gives 30 ticks per full timeout.
     */
    const val CHECKOUT_TIMEOUT_DURATION = 300L * 1000L
    const val CHECKOUT_TIMEOUT_TICK = 10L * 1000L

    const val PHONEPE_MERCHANT_ID: String = "PHONEPE_MERCHANT_ID_PLACEHOLDER"
    const val PHONEPE_APP_ID: String = "PHONEPE_APP_ID_PLACEHOLDER"

}
