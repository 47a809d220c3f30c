/*
 * Singleton link between the Unity player and the native communication controller. Unity calls
 * requestNative and requestNativeSync, which hand work to the controller, and
 * requestNativeConfigSync, which returns configuration. The controller answers through
 * onCallbackFromNative. That method serializes the event to JSON and delivers it through the
 * registered IUnityCallback, either on the main thread or through the SendDataToUnity queue, as
 * threadMode chooses. The callback, the alive flag and the controller are shared mutable state,
 * changed by setUnityCallback, removeUnityCallback and reInitializeNativeModule.
 * setCurrentUnityGameController must run before the game controller is read.
 */
package com.bralanor.dynamicrc.unitymodule.comm.bridge

import android.annotation.SuppressLint
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.CommonConfig
import com.bralanor.coregame.common.communication.nativecomm.NativeCommunicationInterface
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.common.utility.zk.ZKUtil
import com.bralanor.dynamicrc.unitymodule.comm.interfaces.IUnityCallback
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.NativeUnityCommController
import com.bralanor.dynamicrc.unitymodule.comm.unitycomm.SendDataToUnity
import com.bralanor.dynamicrc.unitymodule.unity.interfaces.BaseUnityGameController
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import com.unity3d.player.UnityPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@SuppressLint("StaticFieldLeak", "HardwareIds")
object KrakenUnityBridge : NativeCommunicationInterface.Bridge {

    private const val TAG = "KrakenUnityBridge"
    /**
     * Set by setUnityCallback and cleared by removeUnityCallback; while it is null,
     * onCallbackFromNative only logs and delivers nothing.
     */
    private var iUnityCallback: IUnityCallback? = null
    private val useIUnityCallback = true

    /**
     * When false and the runtime var iUnity_alive_check_required is true, onCallbackFromNative
     * discards responses; reInitializeNativeModule sets it back to true. Volatile, so a write from
     * one thread is seen by the others.
     */
    @Volatile
    var isIUnityCallBackAlive = true
    /**
     * The IO dispatcher is overridden by Dispatchers.Main at the launch site, so callbacks still
     * run on the main thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Starts true, so reInitializeNativeModule rebuilds the controller only after other code has
     * set this to false.
     */
    var isModulesReInitialized = true

    private lateinit var mBaseUnityGameController: BaseUnityGameController

    /**
     * Volatile because reInitializeNativeModule can replace the controller while other threads
     * call through it.
     */
    @Volatile private lateinit var communicationController: NativeCommunicationInterface.Controller

    /**
     * Only "main" and "threadpool" lead to delivery in onCallbackFromNative; with any other value
     * it sends nothing.
     */
    var threadMode: String

    /**
     * Properties and init blocks run in declaration order. threadMode gets a value before
     * setupNativeController hands this object to a new controller, and the runtime var replaces
     * that value afterwards. gson, declared further down, is not yet set while this block runs.
     */
    init {
        threadMode = "main"
        setupNativeController()
        threadMode = RunTimeVarsUtility.getStringRunTimeVar(
                "threadMode",
                "main"
        )
        Logger.d(TAG, "THREAD MODE :: $threadMode")
    }

    @JvmStatic
    fun removeUnityCallback() {
        Logger.d(TAG, ">>>>>>>>> removeUnityCallback >>>>>>")
        this.iUnityCallback = null
    }

    @JvmStatic
    fun requestNative(eventInfo: String, payload: String, callbackInfo: String) {
        Logger.e(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> requestNative >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> :: \n EventInfo is :: $eventInfo \n Callback is :: $callbackInfo \n :: payload is :: $payload")
        communicationController.requestNative(eventInfo, payload, callbackInfo)
    }

    @JvmStatic
    fun requestNativeConfigSync(): String {
        Logger.e(TAG, "requestNativeConfigSync :: >>>>>>>>>>>>>>>>>>>>>>>>>>>> Sync Request from Unity >>>>>>>>>>>>>>>>>>>>>>>> \n")
        val response = ZKUtil.zkConfig
        Logger.e(TAG, "requestNativeConfigSync :: <<<<<<<<<<<<<<<<<<<<<<<<<<<< Sync Request Response To Unity <<<<<<<<<<<<<<<<<<<<<<<<<<<<  \n")
        return response
    }

    @JvmStatic
    fun requestNativeSync(
            eventInfo: String,
            payload: String,
            callbackInfo: String
    ): String {
        Logger.e(TAG, "requestNativeSync :: >>>>>>>>>>>>>>>>>>>>>>>>>>>> Sync Request from Unity >>>>>>>>>>>>>>>>>>>>>>>> \n EventInfo :: $eventInfo \n CallbackInfo :: $callbackInfo \n Payload :: $payload")
        val eventOutput = communicationController.requestNativeSync(eventInfo, payload, callbackInfo)
        // Gson renders a null result as the text null instead of returning null.
        val response = gson.toJson(eventOutput)?.toString()!!
        Logger.e(TAG, "requestNativeSync :: <<<<<<<<<<<<<<<<<<<<<<<<<<<< Sync Request Response To Unity <<<<<<<<<<<<<<<<<<<<<<<<<<<<  \n Response is :: $response")
        return response
    }

    private val gson = Gson()

    @JvmName("sendMessageToUnity")
    private fun sendMessageToUnity(interfaceName: String?, methodName: String?, message: String?) {
        try {
            UnityPlayer.UnitySendMessage(
                    interfaceName,
                    methodName,
                    message
            )
        } catch (e: Exception) {
            Logger.d(TAG, "Exception handling : \nInterfaceName =  ${interfaceName}  : \nMethodName =  $methodName \n : Exception is : ${e.message}")
        }
    }

    @JvmStatic
    fun setUnityCallback(iUnityCallback: IUnityCallback?) {
        Logger.d(TAG, ">>>>>>>>> setUnityCallback >>>>>>> :: $iUnityCallback")
        this.iUnityCallback = iUnityCallback
        if (iUnityCallback != null) {
            SendDataToUnity.setCallback(iUnityCallback)
        }
    }

    private fun setupNativeController() {
        communicationController = NativeUnityCommController(
                this,
                KrakenApplication.getApplicationContext(), CommonConfig("https://www.google.com")
        )
    }

    fun getUnityGameController(): BaseUnityGameController {
        return this.mBaseUnityGameController
    }

    /**
     * The JvmName keeps this getter from clashing with the getUnityGameController function on the
     * JVM. Both throw until setCurrentUnityGameController has run, because the backing field is
     * lateinit.
     */
    val unityGameController: BaseUnityGameController
        @JvmName("unityGameController") get() = getUnityGameController()

    override fun onCallbackFromNative(pgEvent: PGEvent) {
        Logger.e(TAG, "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< Sending Response To Unity :: \n <<<<<<<< Result PgEvent is :: ${gson.toJson(pgEvent)}")
        // The response is dropped only when both conditions hold: the callback is marked not alive
        // and the runtime check is enabled. The exception is recorded through CrashlyticsUtility.
        if (!isIUnityCallBackAlive && (RunTimeVarsUtility.getBooleanRunTimeVar(
                        "iUnity_alive_check_required",
                        false
                )) == true
        ) {
            Logger.e(TAG, "IUnity Callback is null and iUnity Alive check is also marked true on Zk. Retuning from Here")
            CrashlyticsUtility.logException(Exception("IUnity Callback is null and iUnity Alive check is also marked true on Zk. So Not sending the message now on..."))
            return
        }
        // In threadpool mode the JSON goes to the SendDataToUnity queue; iUnityCallback is only
        // checked for null here and is not passed along.
        if (threadMode.equals("threadpool")) {
            if (iUnityCallback != null) {
                SendDataToUnity.addToQueue(gson.toJson(pgEvent))
            } else {
                Logger.e(TAG, "No iUnity callback registered")
            }
        } else if (threadMode.equals("main")) {
            // Because of the local copy, the coroutine keeps the callback even if
            // removeUnityCallback clears the field before it runs. The event is serialized inside
            // the coroutine, on the main thread.
            val callback = iUnityCallback
            if (callback != null) {
                coroutineScope.launch(Dispatchers.Main) {
                    Logger.d(TAG, "Communication in thread :: ${Thread.currentThread().name}")
                    callback.onExecute(1, 1, gson.toJson(pgEvent))
                }
            } else {
                Logger.e(TAG, "No unity callback registered")
            }
        }
    }

    fun printLog() {
        Logger.e(TAG, "printLog :: ")
    }

    fun reInitializeNativeModule() {
        // The flag is set first, so later calls skip the rebuild until other code clears it again;
        // the old controller is unregistered from the event bus before the new one is built.
        if (!isModulesReInitialized) {
            Logger.e(TAG, "reInitializeNativeModule :: Re-Initialize Modules for Unity")
            isModulesReInitialized = true
            communicationController.unregisterEventBus()
            setupNativeController()
        }
        if (!isIUnityCallBackAlive) {
            Logger.e(TAG, "reInitializeNativeModule :: IUnity Callback is Alive Now...")
            isIUnityCallBackAlive = true
        }
    }

    fun setCurrentUnityGameController(baseUnityGameController: BaseUnityGameController) {
        this.mBaseUnityGameController = baseUnityGameController
    }

    fun unregisterEventBus() {
        communicationController.unregisterEventBus()
    }
}
