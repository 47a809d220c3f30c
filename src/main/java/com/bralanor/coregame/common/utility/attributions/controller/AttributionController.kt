/*
 * Contract for an attribution backend. It covers sending events in three forms (map, name only,
 * Bundle), handling parameters, and initializeAttribution, which takes a JSON config and a
 * listener for results. getInstance returns the controller to use.
 */
package com.bralanor.coregame.common.utility.attributions.controller

import android.os.Bundle
import com.bralanor.coregame.common.utility.attributions.AttributionListener
import org.json.JSONObject

interface AttributionController {
    fun setEnabled(flag:Boolean)

    fun sendEvent(eventName: String, eventValues : HashMap<String, Any>?)

    fun sendEventWithoutValue(eventName : String)

    fun sendEventWithBundle(eventName: String, eventValues : Bundle)

    fun setParam(keyName : String, keyValue: String)

    fun setHostUrl(keyName : String, keyValue: Bundle)

    fun getParams()

    fun removeParam(key : String)

    fun getAppsFlyerData()

    fun getInstance(): AttributionController

    fun setPersistantParam(keyName : String, keyValue: String)

    fun getAttributionData()

    fun initializeAttribution(config: JSONObject, attributionListener : AttributionListener, data: Bundle?)
}
