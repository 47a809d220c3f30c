/*
 * Carries a mock flag, address parts and coordinates, each optional and null by default.
 */
package com.bralanor.pglocation

import com.google.gson.Gson

data class LocationData(
    val isFromMock: Boolean? = null,
    val city: String? = null,
    val state: String? = null,
    val country: String? = null,
    val postalCode: String? = null,
    val knownName: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null
) {
    /**
     * Default Gson skips null fields, so unset values are absent from this JSON.
     */
    override fun toString(): String =
        Gson().toJson(this)
}
