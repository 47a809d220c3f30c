/*
 * Builds a view intent for an APK file and starts it so the system package installer opens the
 * file. One overload builds the intent from a path each time. The other fires an intent stored
 * earlier in installIntent and clears it after a successful start. Both catch and log only
 * ActivityNotFoundException.
 */
package com.bralanor.coregame.common.utility

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.core.content.FileProvider

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.utility.log.Logger

import java.io.File

object ApkInstaller {
    /**
     * Used only by the single-argument overload; it is cleared only after startActivity returns
     * without throwing, so a failed launch keeps it for a later retry.
     */
    var installIntent: Intent? = null
    var INSTALL_APP_PERSMISSION_CODE = 1001111


    /**
     * On API 24 and above a FileProvider content URI under the fixed authority is used, because
     * plain file URIs cannot be shared there; older versions get a file URI.
     */
    private fun uriFromFile(context: Context, file: File): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(
                    context, "com.my11circle.android.provider", file
            )
        } else {
            Uri.fromFile(file)
        }
    }

    fun launchInstallerIntent(app: Context, filePath: String?) {
        try {
            app.startActivity(getInstallIntent(filePath))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            Logger.i("RUMMYDOWNLOAD", "installApplication: " + e.message)
            Logger.e("TAG", "Error in opening the file!")
        }
    }

    private fun getInstallIntent(filePath: String?): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        // A null path becomes the string "null" through toString, and a null currentActivity
        // throws here, outside the catch in the caller.
        val uri = uriFromFile(
                KrakenApplication.currentActivity!!.application, File(filePath.toString())
        )
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Without this read grant the installer could not open the content URI built above.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return intent
    }

    fun launchInstallerIntent(app: Context) {
        if (installIntent != null) {
            try {
                Logger.d("UpgradeApp", "ApkInstaller - launchInstallerIntent")
                app.startActivity(installIntent)
                installIntent = null
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                Logger.i("RUMMYDOWNLOAD", "installApplication: " + e.message)
                Logger.e("TAG", "Error in opening the file!")
            }
        }
    }
}
