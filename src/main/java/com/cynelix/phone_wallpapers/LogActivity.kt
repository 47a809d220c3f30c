package com.cynelix.phone_wallpapers

import android.app.Activity
import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import com.cynelix.core.dagger.getAppComponent

/**
 * The hidden log screen: the app logger's events, newest last.
 */
class LogActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val events = getAppComponent().logger.events
        val text = TextView(this).apply { text = synchronized(events) { events.joinToString("\n") } }
        setContentView(ScrollView(this).apply { addView(text) })
    }
}
