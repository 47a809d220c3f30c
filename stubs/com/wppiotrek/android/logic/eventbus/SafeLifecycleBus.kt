// Stand-in for the private wppiotrek Android library (not served): keeps observer registrations until its owner is destroyed.
package com.wppiotrek.android.logic.eventbus

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

class SafeLifecycleBus(lifecycle: Lifecycle) {
    private val registrations = mutableListOf<AutoSimpleEventBus<*>>()

    init {
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                registrations.forEach { it.detach() }
                registrations.clear()
            }
        })
    }

    fun register(registration: AutoSimpleEventBus<*>) {
        registrations.add(registration)
        registration.attach()
    }
}
