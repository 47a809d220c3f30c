/*
 * Posts JSON bodies through a NetworkManager fixed to one base URL, adding the shared headers from
 * PGAnalyticsEventHandler to every request, and returns the call's result as a Flow.
 */
package com.bralanor.pganalytics.network

import android.content.Context

import com.bralanor.pganalytics.communication.PGAnalyticsEventHandler
import com.bralanor.pgnetwork.NetworkManager
import com.bralanor.pgnetwork.model.ApiResponse
import com.bralanor.pgnetwork.model.ApiResult
import com.bralanor.pgnetwork.utils.ApiType

import java.util.HashMap

import kotlinx.coroutines.flow.Flow

import org.json.JSONObject

class AnalyticsApiClient(private val context: Context) {

     private val networkManager = NetworkManager(
        context,
        "https://m.play.example",
        hashMapOf(),
        "retrofit"
    )

    fun postJson(json: JSONObject?, url: String): Flow<ApiResult<ApiResponse>> {
        return networkManager.apiCall(
            ApiType.POST, url,
            "application/json", addCommonHeaders(hashMapOf()),
            json.toString()
        )
    }

    /**
     * Changes and returns the given map: shared headers overwrite entries with the same key, and a
     * null or empty shared map leaves it as is.
     */
    fun addCommonHeaders(headers: HashMap<String, String>): HashMap<String, String> {

        val commonHeaders = PGAnalyticsEventHandler.commonHeaderMap

        if (!commonHeaders.isNullOrEmpty()) {
            headers.putAll(commonHeaders)
        }

        return headers
    }


}
