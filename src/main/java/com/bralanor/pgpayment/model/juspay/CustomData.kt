/*
 * Wraps an optional client auth token, null by default. With no SerializedName annotation, Gson
 * uses the field name as the key.
 */
package com.bralanor.pgpayment.model.juspay

data class CustomData(
    val client_auth_token: String? = null
)
