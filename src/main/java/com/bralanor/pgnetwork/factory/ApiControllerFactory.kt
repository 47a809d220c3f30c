package com.bralanor.pgnetwork.factory

import android.content.Context
import com.bralanor.pgnetwork.controller.ApiController
import com.bralanor.pgnetwork.controller.httpUrlConnection.LegacyController
import com.bralanor.pgnetwork.controller.retrofit.RetrofitController
import com.bralanor.pgnetwork.utils.NetworkCommonData

/** Picks the controller by name: "legacy" or "retrofit" (the default). */
object ApiControllerFactory {
    fun create(name: String, url: String, ctx: Context, commonHeader: HashMap<String, String>): ApiController =
        when (name) {
            NetworkCommonData.LEGACY_CONTROLLER_TYPE -> LegacyController(url, ctx, commonHeader)
            else -> RetrofitController(url, ctx, commonHeader)
        }
}
