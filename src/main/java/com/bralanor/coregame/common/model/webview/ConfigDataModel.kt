/*
 * Collects device size, source, user agent, location, capabilities, reward, royal entry and
 * add-cash values in one mutable holder. Every property starts as null, so readers must treat each
 * one as optional.
 */
package com.bralanor.coregame.common.model.webview

import com.bralanor.coregame.common.model.webview.addcash.AddCashZkData

class ConfigDataModel {
    var capabilities: CapabilitiesModel? = null
    var testPath: Int? = null
    var paj2AbPath: Int? = null
    var deviceWidth: Int? = null
    var deviceHeight: Int? = null
    var source: String? = null
    var useragent: String? = null
    var diagonalscreensize: String? = null
    var ssid: String? = null
    var geo: LocationDataModel? = null
    var gatewayCapabilities: List<String?>? = null
    var edsZoneMap: HashMap<String?, String?>? = null
    var reward: RewardStoreModel? = null
    var royalEntry: RoyalEntryDataModel? = null
    var userParams: AddCashUserParams? = null
    var zkData: AddCashZkData? = null
}
