// Stand-in for the private wppiotrek Android library (not served): asks for permissions; answers true when all are granted.
package com.wppiotrek.android.helpers.permission

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.wppiotrek.android.actions.ActionCaller
import com.wppiotrek.android.actions.ActivityResultManager

class PermissionActionCaller(private val permissions: List<String>) : ActionCaller<Boolean> {
    override fun call(manager: ActivityResultManager, requestCode: Int, onResult: (Boolean) -> Unit) {
        val activity = manager.activity ?: return
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            onResult(true)
        } else {
            manager.requestPermissions(permissions, requestCode, onResult)
        }
    }
}
