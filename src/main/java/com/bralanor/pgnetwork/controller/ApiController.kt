package com.bralanor.pgnetwork.controller

import com.bralanor.pgnetwork.model.ApiResponse
import com.bralanor.pgnetwork.model.ApiResult
import com.bralanor.pgnetwork.utils.ApiType
import kotlinx.coroutines.flow.Flow

/** A way of making the HTTP calls (Retrofit or HttpsURLConnection). */
interface ApiController {
    fun call(
        apiType: ApiType,
        contentType: String,
        url: String,
        headers: HashMap<String, String>?,
        payLoad: String?
    ): Flow<ApiResult<ApiResponse>>
}
