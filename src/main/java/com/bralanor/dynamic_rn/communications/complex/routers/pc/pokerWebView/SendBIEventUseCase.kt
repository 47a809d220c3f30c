/*
 * Contract for sending an analytics event from a key and a payload string.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.pc.pokerWebView

interface SendBIEventUseCase {
    fun sendEvent(key : String,payload : String)
}
