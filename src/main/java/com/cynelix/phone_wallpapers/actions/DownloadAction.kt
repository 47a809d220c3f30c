/*
 * Fetches a wallpaper image for a chosen option and hands the action values on, with the file
 * filled in, to the callback. execute picks the server address and local file by option and stores
 * the values in actionHolder. It then either answers at once when the file exists or starts an
 * OkDownload task. The task's end, onError and the existing-file path all meet in onResponse,
 * which reads actionHolder and propagates. The progress view is shown at start and hidden in
 * onResponse, and propagate maps numeric progress to the same start, progress and finish steps.
 */
package com.cynelix.phone_wallpapers.actions

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.view.View
import com.cynelix.core.dagger.appComponent
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener2
import com.microsoft.appcenter.crashes.Crashes
import com.wppiotrek.android.hide
import com.wppiotrek.android.show
import com.wppiotrek.operators.actions.ParametrizedAction
import com.wppiotrek.operators.callbacks.ResponseCallback
import com.wppiotrek.operators.modernEventBus.EventPropagator
import com.wppiotrek.operators.values.ValueHolder
import com.wppiotrek.wallpaper_support.actions.ActionValues
import com.wppiotrek.wallpaper_support.helpers.AdAvailableOption
import com.wppiotrek.wallpaper_support.helpers.WallpaperOption
import java.io.File

class DownloadAction(private val activity: Activity,
                     private val callback: EventPropagator<ActionValues>,
                     private val progressView: View)
    : ParametrizedAction<ActionValues>, ResponseCallback<File>, EventPropagator<Int> {

    private var mDialog: ProgressDialog? = null

    /**
     * Holds the values of the call in progress, which onResponse reads. execute stores them before
     * any response, and a new execute replaces them even for a download still running.
     */
    private val actionHolder = ValueHolder<ActionValues>()

    /**
     * SHARE gets the share address, and the three set options all use the set address. Every other
     * option, DOWNLOAD included, gets the download address.
     */
    val wallpaperDownloadAddressProvider: (ActionValues) -> String = {
        val server = appComponent.serverConfig.currentServer
        when (it.option) {
            WallpaperOption.SHARE -> {
                server.getWallpaperShare(it.wallpaperId)
            }
            WallpaperOption.SET_WALLPAPER -> {
                server.getWallpaperSet(it.wallpaperId)
            }
            WallpaperOption.SET_ON_LOCKSCREEN -> {
                server.getWallpaperSet(it.wallpaperId)
            }
            WallpaperOption.SET_BY_SYSTEM_INTENT -> {
                server.getWallpaperSet(it.wallpaperId)
            }
            else -> {
                server.getWallpaperDownload(it.wallpaperId)
            }
        }
    }

    /**
     * SET_WALLPAPER and SET_ON_LOCKSCREEN share the download cache file, and SET_BY_SYSTEM_INTENT
     * gets its own set-as file. onResponse also calls this to rebuild the path when no file is
     * given.
     */
    private var fileProvider: (ActionValues) -> File = {
        val fileManager = appComponent.fileManager
        when (it.option) {
            WallpaperOption.SHARE -> {
                fileManager.getShareFile(it.wallpaperId.toString())
            }
            WallpaperOption.SET_WALLPAPER -> {
                fileManager.getDownloadCacheFile(it.wallpaperId.toString())
            }
            WallpaperOption.SET_ON_LOCKSCREEN -> {
                fileManager.getDownloadCacheFile(it.wallpaperId.toString())
            }
            WallpaperOption.SET_BY_SYSTEM_INTENT -> {
                fileManager.getSetAsFile(it.wallpaperId.toString())
            }
            else -> {
                fileManager.getDownloadedWallpaperFile(it.wallpaperId.toString())
            }
        }
    }

    override fun execute(actionValues: ActionValues) {
        // An id of 0 skips download and storage: the values go to the callback unchanged and are
        // not stored in actionHolder.
        if (actionValues.wallpaperId == 0) {
            callback.propagate(actionValues)
            return
        }
        actionHolder.value = actionValues

        val url = wallpaperDownloadAddressProvider(actionValues)
        val file = fileProvider(actionValues)
        // An existing file counts as already downloaded and is answered at once, without checking
        // its content.
        if (file.exists().not()) {

            val uri: Uri? = try {
                Uri.fromFile(file)
            } catch (e: Exception) {
                null
            }

            if (uri == null){
                onError(RuntimeException("Unable to create uri"), url, file)
                return
            }

            val task = DownloadTask.Builder(url,
                    uri)
                    .setPassIfAlreadyCompleted(true)
                    .build()
            // Listener callbacks drive the progress view: start shows it, and end clears the
            // dialog before the outcome is handled.
            task.enqueue(object : DownloadListener2() {
                override fun taskStart(task: DownloadTask) {
                    this@DownloadAction.onDownloadImageStart()
                }

                override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?) {
                    this@DownloadAction.onDownloadImageFinish()
                    // COMPLETED yields the task's file, and the four failure causes go through
                    // onError. Any other cause, such as a cancel, responds with null, so
                    // onResponse falls back to fileProvider's path.
                    when (cause) {
                        EndCause.COMPLETED -> onResponse(task.file)
                        EndCause.ERROR,
                        EndCause.PRE_ALLOCATE_FAILED,
                        EndCause.FILE_BUSY,
                        EndCause.SAME_TASK_BUSY -> {
                            onError(realCause, task.url, task.file)
                        }
                        else -> onResponse(null)
                    }
                }
            })
        } else {
            this.onResponse(file)
        }
    }

    /**
     * Reports the throwable to App Center Crashes with the URL and destination path as properties;
     * the path is empty when the file is null. A null throwable is not reported, but a null
     * response still goes out.
     */
    private fun onError(throwable: Throwable?, url: String, file: File?) {
        val properties = hashMapOf<String, String>()
        properties.put("Url", url)
        properties.put("FileDst", file?.absolutePath ?: "")
        throwable?.let {
            Crashes.trackError(it, properties, null)
        }
        this@DownloadAction.onDownloadImageFinish()
        onResponse(null)
    }

    /**
     * 0 starts, 1 to 99 update, and anything else, including null or 100, finishes. For example 42
     * sets the dialog to 42, while -1 counts as finished.
     */
    override fun propagate(progress: Int?) {
        when {
            progress == 0 -> {
                this@DownloadAction.onDownloadImageStart()
            }
            progress in 1..99 -> {
                this@DownloadAction.onDownloadImageProgress(progress ?: 0)
            }
            else -> {
                this@DownloadAction.onDownloadImageFinish()
            }

        }
    }

    private fun onDownloadImageStart() {
        progressView.show()
    }

    private fun onDownloadImageProgress(progress: Int) {
        mDialog?.setProgress(progress)
    }

    private fun onDownloadImageFinish() {
        mDialog?.dismiss()
        mDialog = null
    }

    /**
     * A null file is replaced by the path fileProvider gives for the stored option, even if
     * nothing was written there. For DOWNLOAD, adState becomes AFTER; other options keep their
     * adState.
     */
    override fun onResponse(file: File?) {
        progressView.hide()
        val currentValue = actionHolder.value
        val resultFile = file ?: fileProvider(currentValue)
        callback.propagate(currentValue.copy(
                file = resultFile,
                adState = if (currentValue.option == WallpaperOption.DOWNLOAD) AdAvailableOption.AFTER else currentValue.adState
        ))
    }

    /**
     * Connects to the media scanner on construction, scans the one file once connected, and
     * disconnects when the scan completes.
     */
    class SingleMediaScanner(paramContext: Context, private val mFile: File) : MediaScannerConnection.MediaScannerConnectionClient {

        private val mMs: MediaScannerConnection = MediaScannerConnection(paramContext, this)

        init {
            mMs.connect()
        }

        override fun onMediaScannerConnected() {
            mMs.scanFile(mFile.absolutePath, null)
        }

        override fun onScanCompleted(paramString: String, paramUri: Uri?) {
            mMs.disconnect()
        }
    }

}
