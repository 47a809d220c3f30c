// Stand-in for the private wppiotrek Android library (not served): keeps the latest log events in memory and in logcat.
package com.wppiotrek.android.dialogs

import android.util.Log

class WPLogger {
    val events = mutableListOf<String>()

    fun logEvent(event: String) {
        Log.d("WPLogger", event)
        synchronized(events) {
            events.add(event)
            if (events.size > 500) events.removeAt(0)
        }
    }
}
