// Stand-in for the private wppiotrek Android library (not served): something started for a result (screen, permission request).
package com.wppiotrek.android.actions

interface ActionCaller<R> {
    fun call(manager: ActivityResultManager, requestCode: Int, onResult: (R) -> Unit)
}
