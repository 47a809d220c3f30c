// Stand-in for the private wppiotrek "operators" library (not served): operators joining and adapting actions.
package com.wppiotrek.operators.actions

import com.wppiotrek.operators.modernEventBus.EventObserver
import com.wppiotrek.operators.modernEventBus.EventPropagator
import com.wppiotrek.operators.values.ValueHolder

/** Runs this action and then the other one with the same parameter. */
infix fun <T> ParametrizedAction<T>.and(other: ParametrizedAction<in T>): MultiParametrizedAction<T> =
    MultiParametrizedAction(this, other)

/** Runs the actions in order with the same parameter. */
fun <T> and(vararg actions: ParametrizedAction<in T>): MultiParametrizedAction<T> = MultiParametrizedAction(*actions)

fun <T> ParametrizedAction<T>.asObserver(): EventObserver<T> = EventObserver { execute(it) }

/** Runs the action with a null parameter. */
@Suppress("UNCHECKED_CAST")
fun <T> ParametrizedAction<T>.asAction(): Action = Action { execute(null as T) }

/** Ignores the parameter. */
fun <T> Action.asParametrized(): ParametrizedAction<T> = ParametrizedAction { execute() }

@JvmName("observerAsAction")
fun <T> EventObserver<T>.asAction(): ParametrizedAction<T> = ParametrizedAction { onEvent(it) }

@JvmName("propagatorAsAction")
fun <T> EventPropagator<T>.asAction(): ParametrizedAction<T> = ParametrizedAction { propagate(it) }

@JvmName("propagatorAsMappedAction")
fun <T, R> EventPropagator<R>.asAction(mapper: (T) -> R): ParametrizedAction<T> = ParametrizedAction { propagate(mapper(it)) }

/** Runs the action with a fixed value. */
fun <T> withStatic(action: ParametrizedAction<T>, value: T): Action = Action { action.execute(value) }

@JvmName("withStaticValue")
fun <T> ParametrizedAction<T>.withStatic(value: T): Action = withStatic(this, value)

/** Converts the parameter before passing it to the action. */
fun <T, R> map(action: ParametrizedAction<R>, mapper: (T) -> R): ParametrizedAction<T> =
    ParametrizedAction { action.execute(mapper(it)) }

@JvmName("mapWith")
fun <T, R> ParametrizedAction<R>.map(mapper: (T) -> R): ParametrizedAction<T> = map(this, mapper)

/** Runs the action only for a non-null parameter. */
fun <T> ParametrizedAction<T>.ifNotNull(): ParametrizedAction<T?> = ParametrizedAction { if (it != null) execute(it) }

/** Stores a non-null parameter in the holder; null leaves the held value. */
fun <T> ValueHolder<T>.setIfNotNull(): ParametrizedAction<T> = ParametrizedAction { if (it != null) value = it }
