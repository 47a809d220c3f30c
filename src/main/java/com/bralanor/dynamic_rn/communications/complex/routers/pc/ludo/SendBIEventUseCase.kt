/*
 * Declares the contract for sending analytics events from the game's key and payload.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.pc.ludo

interface SendBIEventUseCase {
    fun sendEvent(key : String , payload : String)
}
