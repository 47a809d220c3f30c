/*
 * Action that fetches the category list through CategoriesRequestLoader and passes the returned
 * list straight to the shared categories provider.
 */
package com.cynelix.phone_wallpapers.loaders

import com.cynelix.core.CategoriesRequestLoader
import com.cynelix.core.dagger.CategoriesProvider
import com.cynelix.core.dagger.getAppComponent
import com.wppiotrek.operators.actions.Action

class CategoriesLoader : Action {

    private val categoriesProvider: CategoriesProvider = getAppComponent().categoriesProvider

    override fun execute() {
        categoriesProvider.setCategories(CategoriesRequestLoader().getCategories())
    }
}
