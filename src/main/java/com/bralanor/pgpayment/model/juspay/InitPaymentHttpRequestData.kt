package com.bralanor.pgpayment.model.juspay

import tk.c_2

/**
 * headers has no default, so callers must pass null explicitly when absent.
 */
data class InitPaymentHttpRequestData(
    @field:c_2("headers") val headers : Headers?
)
