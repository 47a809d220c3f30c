/*
 * Adds an integer arity to BaseFunction for its implementations to expose.
 */
package app.support

import functions.BaseFunction

internal interface ArityFunction<R> : BaseFunction<R> {

    val arity: Int
}
