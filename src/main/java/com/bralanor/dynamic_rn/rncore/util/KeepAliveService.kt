package com.bralanor.dynamic_rn.rncore.util

import android.app.Service
import android.content.Intent
import android.os.IBinder

/** Started by RNActivity so that the process stays alive while Unity runs; it does no work itself. */
class KeepAliveService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
