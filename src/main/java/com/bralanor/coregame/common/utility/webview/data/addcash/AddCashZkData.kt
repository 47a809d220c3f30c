/*
 * Bundles the add-cash API URLs, add-cash config, a UserAB record and abParams into one mutable
 * holder; every field defaults to null, so callers must check each.
 */
package com.bralanor.coregame.common.utility.webview.data.addcash

import com.bralanor.coregame.common.model.webview.addcash.AddCashConfigModel
import com.bralanor.coregame.common.model.webview.addcash.AddCashZkApiUrls
import com.bralanor.coregame.common.model.webview.addcash.UserAB
import com.google.gson.JsonObject

data class AddCashZkData(
    var apiurls: AddCashZkApiUrls? = null,
    var addCashConfig: AddCashConfigModel? = null,
    var userAB: UserAB? = null,
    var abParams: JsonObject? = null
)
