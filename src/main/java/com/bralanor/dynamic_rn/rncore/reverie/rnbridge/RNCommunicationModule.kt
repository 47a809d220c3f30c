/*
 * Bridges React Native JavaScript and native code in both directions. JavaScript calls
 * requestNative, which checks that the event info parses as JSON and passes the three strings to a
 * controller created when the module is built. Native results come back through
 * onCallbackFromNative, which serializes the PGEvent with Gson and emits it as "BridgeBroadCast".
 * The companion keeps the latest module's context, so other code can emit named events without
 * holding a module.
 */
package com.bralanor.dynamic_rn.rncore.reverie.rnbridge

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.CommonConfig
import com.bralanor.coregame.common.communication.nativecomm.NativeCommunicationInterface
import com.bralanor.coregame.common.model.enums.Screen
import com.bralanor.coregame.common.model.enums.ScreenType
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamic_rn.communications.NativeRNCommController
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONObject
import com.google.gson.Gson

/**
 * Native module for react native.
 */
class RNCommunicationModule(val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext), Screen, NativeCommunicationInterface.Bridge {

  companion object {
    val TAG = RNCommunicationModule::class.java.simpleName
    /**
     * Each new module overwrites this in init; until one exists it is null, and sendInfoToRNLayer
     * does nothing.
     */
    private var mReactContext: ReactApplicationContext? = null

    var communicationController: NativeCommunicationInterface.Controller? = null

    fun sendInfoToRNLayer(methodName: String, message: String) {
      Logger.d(TAG, "methodName:: $methodName , message:: $message")
      try {
        // methodName becomes the JS event name and message its payload; emit failures are logged
        // and swallowed.
        mReactContext?.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)?.emit(methodName, message)
      } catch (e: Exception) {
        Logger.e(TAG, "Exception Message: " + e.message + ", Message Param: " + message)
      }
    }
  }

  init {
    Logger.d(TAG, "init")
    mReactContext = reactContext
    // The controller gets this module as its bridge, so building another module replaces both the
    // shared controller and the context used for static sends.
    communicationController = NativeRNCommController(this, KrakenApplication.getApplicationContext(), CommonConfig("https://www.google.com"))
  }

  private val gson: Gson = Gson()

  /**
   * Unlike sendInfoToRNLayer, this emits through this instance's own context; failures are only
   * logged.
   */
  private fun sendInformationToReactLayer(data: String, eventName: String) {
    try {
      reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(eventName, data)
    } catch (e: Exception) {
      Logger.e(TAG, "Exception Message: " + e.message + ", Message Param: " + data)
    }
  }

  /**
   * Screen type of the RN. {@see Screen#getScreenType()}
   */
  override fun getScreenType(): ScreenType {
    return ScreenType.MEC_LOBBY
  }

  /**
   * Callback from Native.
   */
  override fun onCallbackFromNative(pgEvent: PGEvent) {
    Logger.e(TAG, "---------------------- Sending Data to RN ------------------------")
    val jsonString = gson.toJson(pgEvent)
    Logger.e(TAG, jsonString)

    // Emit a broadcast event.
    sendInformationToReactLayer(jsonString, "BridgeBroadCast")
  }


  /**
   * Get data from react layer.
   */
  @ReactMethod
  fun requestNative(eventInfo: String, payload: String, callbackInfo: String) {
    Logger.e(TAG, "----------Integration RN START------------")

    // Try to parse JSON.
    JSONObject(eventInfo)

    Logger.e(TAG, "$eventInfo $payload $callbackInfo")

    communicationController?.requestNative(eventInfo, payload, callbackInfo)
  }

  /**
   * React Native exposes the module to JavaScript under this name, so it must match what the
   * script looks up.
   */
  override fun getName(): String {
    return "RNCommunicationModule"
  }
}
