package com.bralanor.coregame.common.utility.webview.data.addcash

import com.bralanor.coregame.common.model.webview.addcash.AddCashConfigModel
import com.bralanor.coregame.common.model.webview.addcash.AddCashZkApiUrls
import com.bralanor.coregame.common.model.webview.addcash.UserAB
import sk.q_2

/**
 * Every part defaults to null, so an empty instance is valid and readers must null-check each
 * field. UserAB here is the model-package type, not this package's.
 */
data class AddCashZkData(
    var apiurls: AddCashZkApiUrls? = null,
    var addCashConfig: AddCashConfigModel? = null,
    var userAB: UserAB? = null,
    var abParams: q_2? = null
)
