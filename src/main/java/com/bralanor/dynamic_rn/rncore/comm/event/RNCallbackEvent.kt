package com.bralanor.dynamic_rn.rncore.comm.event

import com.bralanor.pgeventbus.event.PGEvent

/**
 * RN callback event.
 */
class RNCallbackEvent : PGEvent()
