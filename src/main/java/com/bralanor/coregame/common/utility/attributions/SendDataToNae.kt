/*
 * Runs queued tasks one at a time, in submission order, on one shared background thread.
 */
package com.bralanor.coregame.common.utility.attributions

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object SendDataToNae {
    private var workerPool: ExecutorService?
    fun addToQueue(task: Runnable) {
        workerPool?.submit(task)
    }

    init {
        workerPool = Executors.newSingleThreadExecutor()
    }
}
