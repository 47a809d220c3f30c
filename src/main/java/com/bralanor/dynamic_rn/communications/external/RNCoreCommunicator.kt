/*
 * Runs as a single module on the PG event bus under the type "DYNAMIC_RN". It turns generic events
 * into DynamicRNEvent and subscribes itself once. For each DynamicRNEvent it unpacks the nested
 * event in the payload, then either shows a snackbar or forwards a message to the React Native
 * layer.
 */
package com.bralanor.dynamic_rn.communications.external

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamic_rn.rncore.reverie.rnbridge.RNCommunicationModule
import com.bralanor.dynamic_rn.utility.SnackBarUtility
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import org.json.JSONObject
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.google.gson.reflect.TypeToken

object RNCoreCommunicator : PGModuleInterface {

  private const val TAG = "RNCoreCommunicator"

  /** Type of the module. */
  val TYPE = "DYNAMIC_RN"

  override fun getType(): String = TYPE

  override fun processSyncRequest(pgEvent: PGEvent): PGEvent? = null

  /**
   * Copies the incoming event into a new DynamicRNEvent; any exception during the copy yields null
   * instead of propagating.
   */
  override fun convert(pgEvent: PGEvent): PGEvent? =
    try {
      val dynamicRNEvent = DynamicRNEvent()
      dynamicRNEvent.clone(pgEvent)
      dynamicRNEvent
    } catch (exception: Exception) {
      null
    }

  fun initMainAppCommunicator() {
    val eventBus = EventBus.getDefault()
    // Checks whether this subscriber is already registered.
    val isRegistered = synchronized(eventBus) {
      eventBus.isRegistered(this)
    }
    // Repeated calls to initMainAppCommunicator only log when the check reports an existing
    // registration, instead of registering again.
    if (!isRegistered) {
      KrakenApplication.getEventBus().register(this)
      Logger.d(TAG, "Registering")
    } else Logger.d(TAG, "Already registered")
  }

  @Subscribe
  fun onCallbackFromCoreModule(drnEvent: DynamicRNEvent) {
    Logger.e(TAG, "Dynamic RN Event is :: ${Gson().toJson(drnEvent)}")

    // payloadInfo carries a whole serialized PGEvent; Gson rebuilds it so the inner event's name
    // and payload can drive the dispatch.
    val pgEvent: PGEvent = Gson().fromJson<PGEvent>(drnEvent.payloadInfo, object : TypeToken<PGEvent>() {}.type)

    // The inner name is used only when it is DRN_SHOW_SNACKBAR; otherwise the outer name decides.
    // For example, inner "X" with outer DRN_SEND_MSG_TO_RN_EVENT takes the second branch, and any
    // other name does nothing.
    when (pgEvent.eventData.name.takeIf { it == "DRN_SHOW_SNACKBAR" } ?: drnEvent.eventData.name) {
      "DRN_SHOW_SNACKBAR" -> {
        SnackBarUtility.showDenySnackBar(pgEvent.payloadInfo)
      }

      "DRN_SEND_MSG_TO_RN_EVENT" -> {
        // Both fields come from the inner payload JSON; optString gives an empty string for a
        // missing key, so the emit still runs with that empty value.
        val message = JSONObject(pgEvent.payloadInfo).optString("message")
        val methodName = JSONObject(pgEvent.payloadInfo).optString("methodName")

        RNCommunicationModule.sendInfoToRNLayer(methodName, message)
      }
    }
  }
}
