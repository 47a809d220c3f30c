/*
 * Holds the init and process payment API paths, both without a leading slash, plus the JSON
 * content type.
 */
package com.bralanor.pgpayment.network

interface PaymentApiConstants {

    companion object {

        const val PROCESS_PAYMENT_URL = "api/fl/addCashApi/v1/processPayment"

        const val CONTENT_TYPE = "application/json"

        const val INIT_PAYMENT_URL = "api/fl/addCashApi/v1/initPayment"

    }


}
