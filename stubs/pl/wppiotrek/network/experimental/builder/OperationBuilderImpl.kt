// Stand-in for the private wppiotrek network library (not served): starts building an operation for a query.
package pl.wppiotrek.network.experimental.builder

import pl.wppiotrek.network.experimental.QueryDefinition

class OperationBuilderImpl {
    fun <P, S, R> forQuery(definition: QueryDefinition<P, S, R>): QueryOperationBuilder<P, R> = QueryOperationBuilder(definition)
}
