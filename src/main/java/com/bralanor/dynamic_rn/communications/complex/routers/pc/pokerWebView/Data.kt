/*
 * Wraps the getBalance result inside the response's data object.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.pc.pokerWebView

import androidx.annotation.Keep

@Keep
data class Data(val getBalance: GetBalance)
