// Stand-in for the private wppiotrek Android library (not served): starts activities/permission requests and routes their results by request code.
package com.wppiotrek.android.actions

import android.content.Intent
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity

class ActivityResultManager(private val activityProvider: () -> FragmentActivity?) {
    private val results = mutableMapOf<Int, (Int, Intent?) -> Unit>()
    private val permissions = mutableMapOf<Int, (Boolean) -> Unit>()

    val activity: FragmentActivity?
        get() = activityProvider()

    fun startForResult(intent: Intent, requestCode: Int, onResult: (Int, Intent?) -> Unit) {
        results[requestCode] = onResult
        @Suppress("DEPRECATION")
        activity!!.startActivityForResult(intent, requestCode)
    }

    fun requestPermissions(list: List<String>, requestCode: Int, onResult: (Boolean) -> Unit) {
        permissions[requestCode] = onResult
        ActivityCompat.requestPermissions(activity!!, list.toTypedArray(), requestCode)
    }

    /** true when the result was for a registered request. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
        results.remove(requestCode)?.invoke(resultCode, data) != null

    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray): Boolean =
        permissions.remove(requestCode)?.invoke(grantResults.isNotEmpty() && grantResults.all { it == 0 }) != null
}
