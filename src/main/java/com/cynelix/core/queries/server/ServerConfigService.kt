/*
 * A Retrofit interface with one GET call that fetches the server configuration from the given url.
 */
package com.cynelix.core.queries.server

import com.cynelix.core.models.ServerConfig
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface ServerConfigService {

    @GET
    fun getServers(@Url url: String): Call<ServerConfig>

}
