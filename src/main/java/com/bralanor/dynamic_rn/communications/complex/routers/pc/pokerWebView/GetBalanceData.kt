/*
 * Top-level body that Retrofit's Gson converter builds from the response; data may be null.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.pc.pokerWebView

import androidx.annotation.Keep

@Keep
data class GetBalanceData(val data: Data?)
