/*
 * Holds two header values that Gson maps to the X-FT-Initiation-Point and X-FT-Initiation-UUID
 * keys. The UUID value is read as a nullable Int.
 */
package com.bralanor.pgpayment.model.juspay

import com.google.gson.annotations.SerializedName

data class Headers(
    @field:SerializedName("X-FT-Initiation-Point") val initiationPoint : String?,
    @field:SerializedName("X-FT-Initiation-UUID") val initiationUUID : Int?
)
