/*
 * Builds the query that downloads the server configuration from a path the caller supplies. The
 * path goes to ServerConfigService unchanged. Unlike the other queries shown, it reads nothing
 * from appComponent itself.
 */
package com.cynelix.core.queries.server

import com.cynelix.core.models.ServerConfig
import com.cynelix.core.queries.WallpapersBaseQuery
import com.wppiotrek.operators.callbacks.ActionCallback
import com.wppiotrek.operators.creators.ParametrizedCreator
import pl.wppiotrek.network.NetworkFailure
import pl.wppiotrek.network.experimental.QueryDefinition
import retrofit2.Call

class ServerConfigDefinition(callback: ActionCallback<ServerConfig, NetworkFailure>) :
        WallpapersBaseQuery<String, ServerConfig, ServerConfigService>(ServerConfigService::class.java, callback) {

    override fun getServiceCall(service: ServerConfigService,
                                alternativePath: String): Call<ServerConfig> {
        return service.getServers(alternativePath)
    }

    companion object {

        /**
         * The type arguments are set on the constructor, which makes the parameter a non-null
         * String here.
         */
        val definition
            get() = QueryDefinition<String, ServerConfigService, ServerConfig>(ParametrizedCreator {callback -> ServerConfigDefinition(callback)})

    }

}
