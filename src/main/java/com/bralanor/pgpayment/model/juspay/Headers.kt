package com.bralanor.pgpayment.model.juspay

import tk.c_2

/**
 * No defaults here, so both values must be passed, even when null.
 */
data class Headers(
    @field:c_2("X-FT-Initiation-Point") val initiationPoint : String?,
    @field:c_2("X-FT-Initiation-UUID") val initiationUUID : Int?
)
