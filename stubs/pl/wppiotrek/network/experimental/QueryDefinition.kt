// Stand-in for the private wppiotrek network library (not served): how to create a query (an action) that answers a callback.
package pl.wppiotrek.network.experimental

import com.wppiotrek.operators.actions.ParametrizedAction
import com.wppiotrek.operators.callbacks.ActionCallback
import com.wppiotrek.operators.creators.ParametrizedCreator
import pl.wppiotrek.network.NetworkFailure

/** P is the query parameter, S the Retrofit service, R the result. */
class QueryDefinition<P, S, R>(
    val creator: ParametrizedCreator<ActionCallback<R, NetworkFailure>, out ParametrizedAction<*>>
)
