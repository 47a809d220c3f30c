// Stand-in for the private wppiotrek "operators" library (not served): value-holder operators.
package com.wppiotrek.operators.values

import com.wppiotrek.operators.actions.ParametrizedAction

/** An action that stores its parameter in the holder. */
fun <T> set(holder: ValueHolder<T>): ParametrizedAction<T> = ParametrizedAction { holder.value = it }
