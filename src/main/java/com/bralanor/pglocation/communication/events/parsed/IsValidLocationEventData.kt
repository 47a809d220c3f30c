/*
 * Carries a location switch value with an optional fastest interval and priority; validity
 * defaults to the communication manager's fetch interval.
 */
package com.bralanor.pglocation.communication.events.parsed

import com.bralanor.pglocation.communication.LocationCommunicationManager

data class IsValidLocationEventData(
    val locationSwitch: Int,
    val locationValidity: Long = LocationCommunicationManager.locationFetchInterval,
    val fastestInterval: Long? = null,
    val priority: Int? = null
)
