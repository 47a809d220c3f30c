/*
 * Holds promo cash details; every field has a default, so omitted values become zero or empty
 * strings.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.pc.pokerWebView

import androidx.annotation.Keep

@Keep
data class PromoCashDetails(
        val expiry: Long = 0,
        val promoCashApplicable: String = "",
        val promoCashText: String = "",
        val statusMessage: String = ""

)
