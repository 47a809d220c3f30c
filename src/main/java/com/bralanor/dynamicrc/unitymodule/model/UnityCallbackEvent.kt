/*
 * PGEvent subclass with no members of its own, adding only a distinct type.
 */
package com.bralanor.dynamicrc.unitymodule.model

import com.bralanor.pgeventbus.event.PGEvent

class UnityCallbackEvent : PGEvent() {
}
