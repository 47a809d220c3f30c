/*
 * Builds the network query that fetches a list of app ads, handing the shared query base a
 * Retrofit call so the result or failure reaches the given callback.
 */
package com.cynelix.core.queries.appad

import com.cynelix.core.dagger.appComponent
import com.cynelix.core.models.AppAdResponse
import com.cynelix.core.queries.WallpapersBaseQuery
import com.wppiotrek.operators.callbacks.ActionCallback
import com.wppiotrek.operators.creators.ParametrizedCreator
import pl.wppiotrek.network.NetworkFailure
import pl.wppiotrek.network.experimental.QueryDefinition
import retrofit2.Call

class AppAdDefinition(callback: ActionCallback<List<AppAdResponse>, NetworkFailure>) :
    WallpapersBaseQuery<Void, List<AppAdResponse>, AppAdRepository>(AppAdRepository::class.java, callback) {

    override fun getServiceCall(service: AppAdRepository, param: Void?): Call<List<AppAdResponse>> {
        // The parameter is ignored, and exitAddress is read each time the call is built, so the
        // URL follows the current server config.
        return service.getAdApp(appComponent.serverConfig.exitAddress)
    }

    companion object {

        /**
         * This is a getter, so every access returns a new QueryDefinition.
         */
        val definition: QueryDefinition<Void?, AppAdRepository, List<AppAdResponse>>
            get() = QueryDefinition(ParametrizedCreator {
                callback -> AppAdDefinition(callback)
            })

    }

}
