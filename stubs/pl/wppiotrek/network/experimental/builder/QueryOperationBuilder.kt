// Stand-in for the private wppiotrek network library (not served): an operation that runs a query and hands its result or failure on.
package pl.wppiotrek.network.experimental.builder

import android.os.Handler
import android.os.Looper
import com.wppiotrek.operators.actions.ParametrizedAction
import com.wppiotrek.operators.callbacks.ActionCallback
import pl.wppiotrek.network.NetworkFailure
import pl.wppiotrek.network.experimental.QueryDefinition

class QueryOperationBuilder<P, R>(private val definition: QueryDefinition<P, *, R>) {
    private var onResult: (R) -> Unit = {}
    private var onFailure: (NetworkFailure) -> Unit = {}

    fun onResult(action: (R) -> Unit) = apply { onResult = action }

    fun onFailure(action: (NetworkFailure) -> Unit) = apply { onFailure = action }

    /** No progress dialog: this stand-in never shows one. */
    fun skipProgress() = this

    /** Results reach the handlers on the main thread, as Retrofit delivers them on Android. */
    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }

    @Suppress("UNCHECKED_CAST")
    fun build(): ParametrizedAction<P> = ParametrizedAction { param ->
        val query = definition.creator.create(object : ActionCallback<R, NetworkFailure> {
            override fun onResult(result: R) = onMain { onResult.invoke(result) }
            override fun onFailure(failure: NetworkFailure) = onMain { onFailure.invoke(failure) }
        }) as ParametrizedAction<P>
        query.execute(param)
    }
}
