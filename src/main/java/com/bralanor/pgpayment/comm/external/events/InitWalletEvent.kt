/*
 * Declares another PGEvent subtype whose body is empty.
 */
package com.bralanor.pgpayment.comm.external.events

import com.bralanor.pgeventbus.event.PGEvent

class InitWalletEvent: PGEvent()
