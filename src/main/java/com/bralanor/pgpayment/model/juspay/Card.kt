package com.bralanor.pgpayment.model.juspay

import tk.c_2

/**
 * Every field is nullable, so a Card can be built with any part absent.
 */
data class Card(
    @field:c_2("C1") val c1: String?,
    @field:c_2("C2") val c2: String?,
    @field:c_2("C3") val c3: String?,
    @field:c_2("C4") val c4: String?,
    @field:c_2("month") val month : Int?,
    @field:c_2("year") val year : Int?,
    @field:c_2("cvv") val cvv : String?,
    @field:c_2("name") val name : String?
)
