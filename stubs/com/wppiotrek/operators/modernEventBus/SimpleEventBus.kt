// Stand-in for the private wppiotrek "operators" library (not served): synchronous event bus with optional filters.
package com.wppiotrek.operators.modernEventBus

class SimpleEventBus<T> : EventBus<T> {
    private val observers = mutableListOf<Pair<(T) -> Boolean, EventObserver<T>>>()

    override fun register(observer: EventObserver<T>) = register({ true }, observer)

    fun register(filter: (T) -> Boolean, observer: EventObserver<T>) {
        observers.add(filter to observer)
    }

    override fun unregister(observer: EventObserver<T>) {
        observers.removeAll { it.second === observer }
    }

    override fun propagate(data: T) {
        observers.toList().forEach { if (it.first(data)) it.second.onEvent(data) }
    }
}
