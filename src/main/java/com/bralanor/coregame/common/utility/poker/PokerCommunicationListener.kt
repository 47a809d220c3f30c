/*
 * Declares the single callback through which poker responses reach the host as strings.
 */
package com.bralanor.coregame.common.utility.poker

/** POKER COMMUNICATION INTERFACE*/
interface PokerCommunicationListener {
    fun onPokerResponse(responseData: String)
}
