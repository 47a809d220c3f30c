/*
 * Turns a failed delete request's exception into an error result and emits it to the collector.
 */
package com.bralanor.pgnetwork.controller.retrofit

import com.bralanor.pgnetwork.model.ApiResponse
import com.bralanor.pgnetwork.model.ApiResult
import kotlinx.coroutines.flow.FlowCollector

class RetrofitDeleteRequestErrorHandler {

    suspend fun create(collector: FlowCollector<ApiResult<ApiResponse>>, exception: Throwable) {
        // A null message becomes the text "null".
        collector.emit(ApiResult.Error(exception.message.toString()))
    }
}
