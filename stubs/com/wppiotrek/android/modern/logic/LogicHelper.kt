// Stand-in for the private wppiotrek Android library (not served): a screen's access to its activity and result handling.
package com.wppiotrek.android.modern.logic

import androidx.fragment.app.FragmentActivity
import com.wppiotrek.android.actions.ActivityResultManager
import com.wppiotrek.android.actions.NamedProvider

class LogicHelper(private val activityProvider: () -> FragmentActivity?) {
    val activity: FragmentActivity?
        get() = activityProvider()

    val activityResultManager = ActivityResultManager(activityProvider)

    /** Starts action callers; the same manager that receives the results. */
    val actionProvider: ActivityResultManager
        get() = activityResultManager

    val namedProvider = NamedProvider()
}
