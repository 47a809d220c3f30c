/*
 * Process-wide singleton that holds ad counters and server-call timing, and formats the timing
 * values as short Polish toast text.
 */
package com.cynelix.phone_wallpapers

import java.util.concurrent.atomic.AtomicInteger

object AdsCounter {

    val counter = AtomicInteger(0)
    private val code3Counter = AtomicInteger(0)
    var firstCallDurationInMs = 0L
    var wasSecondServerCalled = false

    /**
     * The code is not used; every call increments the private counter.
     */
    fun adFailure(code: Int) {
        code3Counter.incrementAndGet()
    }

    fun getToastContent(): String {
        val builder = StringBuilder()
        // Reads the two public vars as they are at call time, so set them before building the
        // toast.
        builder.append("Czas wywołania serwer1: $firstCallDurationInMs ms\n")
        val toastWasSecondServerCalled = if (wasSecondServerCalled) "tak" else "nie"
        builder.append("Czy wywołano drugi: $toastWasSecondServerCalled\n")
        return builder.toString()
    }

}
