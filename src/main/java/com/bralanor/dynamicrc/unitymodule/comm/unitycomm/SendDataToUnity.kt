/*
 * Passes payloads to the registered IUnityCallback on one background thread, so deliveries run one
 * at a time in the order they were submitted.
 */
package com.bralanor.dynamicrc.unitymodule.comm.unitycomm

import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamicrc.unitymodule.comm.interfaces.IUnityCallback

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

//For Managing Unity Thread and sending data
object SendDataToUnity {

    private var iUnityCallback: IUnityCallback? = null

    fun addToQueue(payload: String) {
        workerPool?.submit {
            Logger.e("SendDataToUnity", "onSubmit ::Communication in thread :: ${Thread.currentThread().name}")
            // If no callback is set when the task runs, the payload is dropped.
            iUnityCallback?.onExecute(1, 1, payload)
        }
    }

    fun setCallback(unityCallback: IUnityCallback) {
        iUnityCallback = unityCallback
    }

    private var workerPool: ExecutorService? = Executors.newSingleThreadExecutor()
}
