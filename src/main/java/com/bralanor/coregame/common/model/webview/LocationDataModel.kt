/*
 * Holds a city, a state and coordinates, with latitude and longitude kept as strings.
 */
package com.bralanor.coregame.common.model.webview

data class LocationDataModel(
    var city: String,
    var state: String,
    var latitude: String,
    var longitude: String
)
