/*
 * Wraps a nullable Headers object, which Gson serializes under the JSON key headers.
 */
package com.bralanor.pgpayment.model.juspay

import com.google.gson.annotations.SerializedName

data class InitPaymentHttpRequestData(
    @field:SerializedName("headers") val headers : Headers?
)
