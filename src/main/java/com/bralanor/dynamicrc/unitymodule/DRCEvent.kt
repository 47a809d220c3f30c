/*
 * Empty PGEvent subclass that gives this module's bus events a type of their own.
 */
package com.bralanor.dynamicrc.unitymodule

import com.bralanor.pgeventbus.event.PGEvent

class DRCEvent : PGEvent()
