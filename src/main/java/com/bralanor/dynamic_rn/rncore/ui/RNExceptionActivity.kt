/*
 * Shows the stack trace that RNExceptionHandlerImpl passes in the "stack_trace_string" extra. It
 * logs the trace, records it with Crashlytics as a new Throwable and puts it in the message view.
 * A button then asks NativeUtil to relaunch the app, giving a reason that includes the same text.
 */
package com.bralanor.dynamic_rn.rncore.ui

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.dynamicRN.R
import com.google.firebase.crashlytics.FirebaseCrashlytics

class RNExceptionActivity : AppCompatActivity() {

    private val TAG = "RNExceptionActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rnexception)
        Logger.d(TAG, "oncreate")
        // Starts empty so that a missing extra, or a failure while reading the extras, leaves a
        // blank message instead of stopping onCreate.
        var errorString =""
        try {
            errorString = intent.extras?.getString("stack_trace_string") ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
        errorString?.let {
            Logger.e(TAG, "onCreate: ${"RNExceptionActivity"}: Exception: \n $errorString")
            FirebaseCrashlytics.getInstance().recordException(Throwable(errorString))
        }
        findViewById<TextView>(R.id.exceptionMessageTv).text = errorString

        findViewById<Button>(R.id.relaunchBtn).setOnClickListener {
            Logger.d(TAG, "relaunchButton clicker")
            // The reason captures errorString from onCreate, so it matches the text shown on
            // screen.
            NativeUtil.relaunchApp("${TAG} Force Relaunch because of ${errorString}")
        }
    }
}
