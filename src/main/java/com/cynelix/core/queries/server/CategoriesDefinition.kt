/*
 * Builds the query that loads the category list by filling the current server's listaKat URL
 * template with appComponent.language and fetching it through CategoriesService.
 */
package com.cynelix.core.queries.server

import com.cynelix.core.dagger.appComponent
import com.cynelix.core.models.Categories
import com.cynelix.core.queries.WallpapersBaseQuery
import com.wppiotrek.operators.callbacks.ActionCallback
import com.wppiotrek.operators.creators.ParametrizedCreator
import pl.wppiotrek.network.NetworkFailure
import pl.wppiotrek.network.experimental.QueryDefinition
import retrofit2.Call

class CategoriesDefinition(callback: ActionCallback<Categories, NetworkFailure>) : WallpapersBaseQuery<Void, Categories, CategoriesService>(CategoriesService::class.java, callback) {

    override fun getServiceCall(service: CategoriesService, param: Void?): Call<Categories> {
        // Both the language and the current server are read when the call is built, so they follow
        // later changes. Each "[JEZYK]" is replaced, so "cats?l=[JEZYK]" with language "en" gives
        // "cats?l=en".
        val language = appComponent.language
        return service.getCategories(appComponent.serverConfig.currentServer.listaKat.replace("[JEZYK]", language))
    }

    companion object {

        val definition: QueryDefinition<Void?, CategoriesService, Categories>
            get() = QueryDefinition(ParametrizedCreator {
                callback -> CategoriesDefinition(callback)
            })

    }

}
