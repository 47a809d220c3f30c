/*
 * Action that makes sure a category's content is loaded. If the provider already holds content for
 * the given id, onLoaded runs at once. Otherwise the id is stored and a query runs without a
 * progress indicator. Its result is saved under that id before onLoaded runs, and a failure runs
 * onFailure.
 */
package com.cynelix.phone_wallpapers

import com.cynelix.core.dagger.appComponent
import com.cynelix.core.queries.category_content.CategoryContentDefinition
import com.wppiotrek.operators.actions.Action
import com.wppiotrek.operators.actions.MultiParametrizedAction
import com.wppiotrek.operators.actions.ParametrizedAction
import com.wppiotrek.operators.actions.and
import com.wppiotrek.operators.values.ValueHolder
import com.wppiotrek.operators.values.set

import pl.wppiotrek.network.experimental.builder.OperationBuilderImpl

class LoadCategoryContent(
    private val onLoaded: Action,
    private val onFailure: Action
) : ParametrizedAction<String> {

    private val categoriesProvider = appComponent.categoriesProvider
    /**
     * Carries the parameter into the result callback, which receives only the query result; it
     * holds the latest id passed in.
     */
    private val categoryHolder = ValueHolder<String>()

    /**
     * and() runs set first and then the operation with the same parameter, so the holder is filled
     * before the query starts.
     */
    private val action: MultiParametrizedAction<String> = and(
        set(categoryHolder),
        OperationBuilderImpl()
            .forQuery(CategoryContentDefinition.definition)
            .onResult {
                categoriesProvider.setCategoryResult(categoryHolder.value, it)
                onLoaded.execute()
            }
            .onFailure {
                onFailure.execute()
            }
            .skipProgress()
            .build()
    )

    override fun execute(param: String) {
        // Only a null result triggers a fetch; any cached value, even an empty one, counts as
        // loaded.
        if (categoriesProvider.getCategoryContent(param) == null) {
            action.execute(param)
        } else {
            onLoaded.execute()
        }
    }

}
