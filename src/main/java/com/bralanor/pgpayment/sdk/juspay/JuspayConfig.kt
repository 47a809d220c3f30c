package com.bralanor.pgpayment.sdk.juspay

/**
 * JuspayConfig
 *
 * Immutable Juspay configuration.
 *
 * @param merchantId  Your Juspay merchant ID.
 * @param clientId    Your Juspay client ID.
 * @param environment The Juspay environment name.
 */
data class JuspayConfig(
    val merchantId: String,
    val clientId: String,
    val environment: String,
)
