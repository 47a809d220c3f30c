/*
 * A Retrofit interface with two GET calls, each taking a full URL. They return the category list
 * and a single category's content.
 */
package com.cynelix.core.queries.server

import com.cynelix.core.models.Categories
import com.cynelix.core.models.CategoryContent
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface CategoriesService {

    @GET
    fun getCategories(@Url url: String): Call<Categories>

    @GET
    fun getCategoryContent(@Url url: String): Call<CategoryContent>
    
}
