/*
 * A Retrofit interface with one GET request whose full target comes from the url argument.
 */
package com.cynelix.core.queries.appad

import com.cynelix.core.models.AppAdResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface AppAdRepository {

    @GET
    fun getAdApp(@Url url: String): Call<List<AppAdResponse>>

}
