/*
 * Declares three operations for an implementer: handling a router response event, loading a named
 * lazy module for an activity, and setting configuration.
 */
package com.bralanor.coregame.common.communication.nativecomm

import android.app.Activity
import com.bralanor.pgeventbus.event.PGEvent

interface ComplexLayerCommInterface {
    fun onRouterResponse(data: PGEvent, considerModuleLoaded: Boolean = true, blockIfAlreadyLoaded: Boolean = false)
    fun loadLazyModules(moduleName: String, activity: Activity?)
    fun setConfig(type: String, name: String, recipient: Any?)
}
