/*
 * Holds device, gateway, user, location and reward settings for the web view, with every property
 * starting as null. Callers fill it one field at a time and must null-check each value before
 * reading it.
 */
package com.bralanor.coregame.common.utility.webview.data

import com.bralanor.coregame.common.model.webview.addcash.AddCashZkData

class ConfigDataModel {
    var deviceWidth: Int? = null
    var deviceHeight: Int? = null
    var testPath: Int? = null
    var paj2AbPath: Int? = null
    var gatewayCapabilities: List<String>? = null
    var edsZoneMap: HashMap<String, String>? = null
    /**
     * Uses the AddCashUserParams from model.webview, not the one in this package; royalEntry, geo
     * and reward also use model.webview types.
     */
    var userParams: com.bralanor.coregame.common.model.webview.AddCashUserParams? = null
    var zkData: AddCashZkData? = null
    var diagonalscreensize: String? = null
    var source: String? = null
    var useragent: String? = null
    var ssid: String? = null
    var royalEntry: com.bralanor.coregame.common.model.webview.RoyalEntryDataModel? = null
    var geo: com.bralanor.coregame.common.model.webview.LocationDataModel? = null
    var reward: com.bralanor.coregame.common.model.webview.RewardStoreModel? = null
}
