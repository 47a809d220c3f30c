/*
 * Carries one Long, locationValidity, which defaults to
 * LocationCommunicationManager.locationFetchInterval when omitted.
 */
package com.bralanor.pglocation.communication.events

import com.bralanor.pglocation.communication.LocationCommunicationManager

internal data class LastLocationPayload(val locationValidity: Long = LocationCommunicationManager.locationFetchInterval)
