/*
 * Handles an uncaught native exception. It always records the exception in Crashlytics first. If
 * the foreground activity is an RNActivity that is not finishing, it opens RNExceptionActivity
 * with the stack trace and ends the process. Otherwise it passes the exception to the previous
 * handler, when there is one.
 */
package com.bralanor.dynamic_rn.rncore.util

import android.content.Intent
import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamic_rn.rncore.ui.RNActivity
import com.bralanor.dynamic_rn.rncore.ui.RNExceptionActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.masteratul.exceptionhandler.NativeExceptionHandlerIfc

class RNExceptionHandlerImpl : NativeExceptionHandlerIfc {
    private val TAG = "RNExceptionHandlerImpl"
    override fun handleNativeException(
        thread: Thread,
        throwable: Throwable,
        handler: Thread.UncaughtExceptionHandler?
    ) {
        Logger.d(TAG, "handleNativeException", true)
        FirebaseCrashlytics.getInstance().recordException(throwable)

        // The current activity picks the branch below: a null activity or a non-RN activity goes
        // to the previous handler.
        val activity = KrakenApplication.getCurrentActivity()
        FirebaseCrashlytics.getInstance().log("$TAG throwable = ${throwable.message} and thread = $thread and activity = $activity")

        if (activity is RNActivity && !activity.isFinishing) {
            FirebaseCrashlytics.getInstance().log("$TAG :: Open RNExceptionActivity")

            val errorString = Log.getStackTraceString(throwable)
            val intent = Intent()
            intent.setClass(activity, RNExceptionActivity::class.java)
            intent.putExtra("stack_trace_string", errorString)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // The start request is made before finish() and System.exit(0). The exit ends this
            // process without calling the previous handler.
            activity.startActivity(intent)
            activity.finish()
            System.exit(0)
        } else {
            FirebaseCrashlytics.getInstance().log("$TAG :: Passing to original handler")
            // If handler is null, the exception goes no further once it has been recorded.
            handler?.uncaughtException(thread, throwable)
        }
    }
}
