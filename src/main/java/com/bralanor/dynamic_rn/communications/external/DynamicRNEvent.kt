package com.bralanor.dynamic_rn.communications.external

import com.bralanor.pgeventbus.event.PGEvent

/**
 * Dynamic RN event.
 */
class DynamicRNEvent : PGEvent()
