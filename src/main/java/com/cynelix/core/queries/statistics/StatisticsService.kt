/*
 * Retrofit service that sends a GET to a full URL given by the caller and expects no response
 * body.
 */
package com.cynelix.core.queries.statistics

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

internal interface StatisticsService {

    @GET
    fun onSendStatistics(@Url url: String): Call<Void>

}
