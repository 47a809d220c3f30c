/*
 * Builds the query that loads one category's content by inserting a category id into the current
 * server's lista URL template and fetching it through CategoriesService, with the result going to
 * the callback.
 */
package com.cynelix.core.queries.category_content

import com.cynelix.core.dagger.appComponent
import com.cynelix.core.models.CategoryContent
import com.cynelix.core.queries.WallpapersBaseQuery
import com.cynelix.core.queries.server.CategoriesService
import com.wppiotrek.operators.callbacks.ActionCallback
import com.wppiotrek.operators.creators.ParametrizedCreator
import pl.wppiotrek.network.NetworkFailure
import pl.wppiotrek.network.experimental.QueryDefinition
import retrofit2.Call

class CategoryContentDefinition(callback: ActionCallback<CategoryContent, NetworkFailure>) : WallpapersBaseQuery<String, CategoryContent, CategoriesService>(CategoriesService::class.java, callback) {

    override fun getServiceCall(service: CategoriesService, categoryId: String): Call<CategoryContent> {
        // Every "[ID_KAT]" in the template is replaced, so a template "a/[ID_KAT]/b" with id "12"
        // gives "a/12/b". A template without the token is used unchanged.
        return service.getCategoryContent(appComponent.serverConfig.currentServer.lista.replace("[ID_KAT]", categoryId))
    }

    companion object {

        val definition: QueryDefinition<String?, CategoriesService, CategoryContent>
            get() = QueryDefinition(ParametrizedCreator {
                callback -> CategoryContentDefinition(callback)
            })

    }

}
