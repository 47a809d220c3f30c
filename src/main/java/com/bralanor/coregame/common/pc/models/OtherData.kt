/*
 * Holds device, OS, app and location fields for a user, all as mutable strings that default to
 * empty, so a partly filled instance never contains null.
 */
package com.bralanor.coregame.common.pc.models

data class OtherData(
    var appversion: String = "",
    var city: String = "",
    var deviceModel: String = "",
    var deviceVendor: String = "",
    var displayppi: String = "",
    var geoState: String = "",
    var hardwareid: String = "",
    var ismobilephone: String = "",
    var istablet: String = "",
    var latitude: String = "",
    var longitude: String = "",
    var osVersion: String = "",
    var osname: String = "",
    var useragent: String = ""
)
