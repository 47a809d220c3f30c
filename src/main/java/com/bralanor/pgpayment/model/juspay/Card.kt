/*
 * Holds card fields that Gson maps to the JSON keys in their SerializedName annotations, for
 * example c1 to C1. Every field is nullable, so a missing key leaves its field null.
 */
package com.bralanor.pgpayment.model.juspay

import com.google.gson.annotations.SerializedName

data class Card(
    @field:SerializedName("C1") val c1: String?,
    @field:SerializedName("C2") val c2: String?,
    @field:SerializedName("C3") val c3: String?,
    @field:SerializedName("C4") val c4: String?,
    @field:SerializedName("month") val month : Int?,
    @field:SerializedName("year") val year : Int?,
    @field:SerializedName("cvv") val cvv : String?,
    @field:SerializedName("name") val name : String?
)
