/*
 * Holds a city, a state and coordinates, with latitude and longitude kept as text.
 */
package com.bralanor.coregame.common.utility.webview.data

data class LocationDataModel(
    var city: String,
    var state: String,
    var latitude: String,
    var longitude: String
)
