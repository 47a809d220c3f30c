/*
 * Groups two Long intervals and an Int priority for one location request.
 */
package com.bralanor.pglocation.communication.events

data class LocationRequestPayload(val interval: Long, val fastestInterval: Long, val priority: Int)
