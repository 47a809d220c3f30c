/*
 * Holds an optional coordinate pair and prints it as a JSON object.
 */
package com.bralanor.pglocation

import com.google.gson.Gson

data class LatLongData(
    val latitude: Double?,
    val longitude: Double?
) {
    override fun toString(): String = Gson().toJson(this)
}
