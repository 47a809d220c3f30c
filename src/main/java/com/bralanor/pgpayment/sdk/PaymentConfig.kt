/*
 * Bundles user id, source suffix, request headers, base URL and an optional Juspay configuration.
 */
package com.bralanor.pgpayment.sdk

import com.bralanor.pgpayment.sdk.juspay.JuspayConfig

data class PaymentConfig(
    val userId: String,
    val sourceSuffix: String,
    val headerMap: HashMap<String, String>,
    val baseUrl: String,
    val juspayConfig : JuspayConfig?
)
