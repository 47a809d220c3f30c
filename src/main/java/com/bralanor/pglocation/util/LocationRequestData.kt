/*
 * Pairs a request id with an action name, both empty by default.
 */
package com.bralanor.pglocation.util

data class LocationRequestData(
        val requestId : String = "",
        val actionName : String = ""
)
