/*
 * Runs the app ad query on each getAppAd call and sends the ad list to resultAction, or runs
 * failureAction on any failure.
 */
package com.cynelix.core.queries.appad

import com.cynelix.core.models.AppAdResponse
import com.wppiotrek.operators.actions.Action
import com.wppiotrek.operators.actions.ParametrizedAction
import pl.wppiotrek.network.experimental.builder.OperationBuilderImpl

class AppAdManager(
    private val resultAction: ParametrizedAction<List<AppAdResponse>>,
    private val failureAction: Action
) {

    /**
     * Passes null because the query parameter is Void, and drops the failure details because
     * failureAction takes no argument.
     */
    fun getAppAd() {
        OperationBuilderImpl()
            .forQuery(AppAdDefinition.definition)
            .onResult { result -> resultAction.execute(result) }
            .onFailure { _ -> failureAction.execute() }
            .skipProgress()
            .build()
            .execute(null)
    }

}
