/*
 * Sends a delete for the path and parameters, then lets the controller emit the response into the
 * collector.
 */
package com.bralanor.pgnetwork.controller.retrofit

import com.bralanor.pgnetwork.model.ApiResponse
import com.bralanor.pgnetwork.model.ApiResult
import java.util.HashMap
import kotlinx.coroutines.flow.FlowCollector

class RetrofitDeleteRequestFlow(
    private val service: RetrofitController, private val path: String,
    private val params: HashMap<String, Any?>
) {

    suspend fun collect(collector: FlowCollector<ApiResult<ApiResponse>>) {
        // Nothing here catches a thrown exception, so it leaves collect.
        val response = service.apiService().deleteResource(path, params)
        service.emitResponse(collector, response)
    }
}
