/*
 * Amount and info text shown with a balance, plus its action.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.pc.pokerWebView

import androidx.annotation.Keep

@Keep
data class Message(val amount: String, val infoAction: InfoAction, val infoMessage: String)
