/*
 * Callback contract with one method that hands a PGEvent to its implementer.
 */
package com.bralanor.pgwebview.communication

import com.bralanor.pgeventbus.event.PGEvent

interface CommunicationInterface {
    fun onReceive(pgEvent: PGEvent)
}
