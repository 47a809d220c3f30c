// Stand-in for the private wppiotrek Android library (not served): an observer registration that a lifecycle bus attaches and detaches.
package com.wppiotrek.android.logic.eventbus

import com.wppiotrek.operators.modernEventBus.EventBus
import com.wppiotrek.operators.modernEventBus.EventObserver

class AutoSimpleEventBus<T>(private val bus: EventBus<T>, private val observer: EventObserver<T>) {
    fun attach() = bus.register(observer)

    fun detach() = bus.unregister(observer)
}
