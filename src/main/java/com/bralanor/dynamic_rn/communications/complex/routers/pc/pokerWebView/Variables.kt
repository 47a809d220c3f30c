/*
 * Holds request variables; four fields have fixed defaults, and the three nullable ids stay null
 * unless set.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.pc.pokerWebView

import androidx.annotation.Keep

@Keep
data class Variables(
        val channelId : Int = 2004003,
        val clientInitiation : String = "GAMETABLE",
        val firstTime : Boolean = false,
        val initiationPoint : Int = 99,
        val joinFee : Int? = null,
        val templateId : Int? = null,
        val tournamentId : Int? = null
)
