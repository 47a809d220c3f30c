/*
 * Label and exit code of the action attached to a balance message.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.pc.pokerWebView

import androidx.annotation.Keep

@Keep
data class InfoAction(val exitCode: String, val label: String)
