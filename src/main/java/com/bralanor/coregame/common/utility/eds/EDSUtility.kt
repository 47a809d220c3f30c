/*
 * Manages one notifier connection for the stored user and relays messages between it,
 * EdsMessageHandler and a comm interface. initiateEDSSocket must run first: it reloads the user
 * id, does nothing when that id is 0, and otherwise creates the handler and connects on a
 * GlobalScope coroutine. sendMessage and sendEDSRequestForZone skip quietly while no handler
 * exists. closeNotifierRequestHandler ends the session and clears the handler so that a later
 * initiate can reconnect. setupCommInterface must be called before sendMessageToUnity can deliver
 * anything.
 */
package com.bralanor.coregame.common.utility.eds

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.nativenotifierClient.config.ConfigProps
import com.bralanor.nativenotifierClient.handlers.NotifierRequestHandler
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

object EDSUtility{
    private const val TAG = "EDSUtility"
    /**
     * Null until initiateEDSSocket runs, and null again after a close or a failed connect. A
     * non-null value stops initiate from creating a second connection.
     */
    private var notifierRequestHandler: NotifierRequestHandler? = null
    private const val RC_CHANNEL_ID = 3
    private var eventCommInterface: ComplexLayerCommInterface? = null
    /**
     * Read once when the object loads and re-read only by initiateEDSSocket, so sendMessage and
     * zone requests use the value from that point.
     */
    private var userId = PreferenceManager.getInstance().userId

    fun onEdsMessageHandled() {
        Logger.d(TAG, "onEdsMessageHandled() :: Method called")
        EdsMessageHandler.handleNotify()
    }

    fun clearEDSBeforeLobbyClosure(){
        Logger.i(TAG, "clearEDSBeforeLobbyClosure ::")
        // Processing stays off after this; setProcessMessageFlag(true) turns it back on.
        EdsMessageHandler.setIsProcessMessage(false);
        EdsMessageHandler.clearMessageQueue();
    }

    fun closeNotifierRequestHandler(){
        Logger.i(TAG, "closeNotifierRequestHandler ::")
        try {
            if (notifierRequestHandler != null) {
                // The reference is cleared only if closeSession returns normally. If it throws,
                // the handler stays set, so initiateEDSSocket will not create a new one.
                notifierRequestHandler?.closeSession()
                notifierRequestHandler = null
                Logger.i(TAG, "closeNotifierRequestHandler :: Closed")
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    fun setupCommInterface(commInterface: ComplexLayerCommInterface) {
        Logger.e(TAG, "setupCommInterface :: Event Comm setted up")
        eventCommInterface = commInterface
    }

    fun sendMessage(msgType: String, data: String) {
        try {
            if (notifierRequestHandler == null) {
                Logger.d(TAG, "sendMessage :: notifierRequestHandler is not initialized")
                return
            }
            // data must be a JSON object string. For example, {"a":1} becomes
            // {"a":1,"userId":…,"channelId":…}, and the two keys overwrite any existing values.
            // Any failure here is caught below, and the message is then not sent.
            val dataJsonObj = JSONObject(data)
            // userId is a Long and is sent as an Int.
            dataJsonObj.put("userId", userId.toInt())
            // The runtime channel id is converted through its string form, so that string must
            // parse as an integer or the catch below drops the message.
            dataJsonObj.put("channelId", KrakenApplication.runtimeVars.get("channelId").toString().toInt())
            notifierRequestHandler?.sendMessage(msgType, dataJsonObj.toString())
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    fun sendEDSRequestForZone(zoneId: String) {
        Logger.i(TAG, "sendEDSRequestForZone :: zoneId is $zoneId")
        // With no handler the call is skipped and zoneId is not parsed. Otherwise a non-numeric
        // zoneId such as "abc" throws NumberFormatException to the caller, because nothing here
        // catches it.
        notifierRequestHandler?.sendRequestForZone(userId, zoneId.toInt())
    }

    fun sendMessageToUnity(message: String) {
        if(eventCommInterface != null) {
            // Sends {"isSuccess":true,"result":message} as event OnEdsMessage, with EventInfo("",
            // "unity_native_callback") as the third argument.
            eventCommInterface?.onRouterResponse(PGEvent(EventInfo("OnEdsMessage"), JSONObject().apply {
                put("isSuccess", true)
                put("result", message)
            }.toString(), EventInfo("", "unity_native_callback")), true,true)
        } else {
            FirebaseCrashlytics.getInstance().recordException(Throwable("EDS - send message to unity failed - comm null"))
            Logger.d(TAG, "sendMessagetounity :: comm interface is null")
        }
    }

    fun initiateEDSSocket() {
        Logger.i(TAG, "initiateEDSSocket(): userId: $userId")
        userId = PreferenceManager.getInstance().userId
        // A user id of 0 counts as no stored user, and the handler stays null.
        if(userId == 0L) {
            Logger.i(TAG, "initiateEDSSocket(): eds connection stopped as userId is empty")
            return
        }
        if(notifierRequestHandler == null) {
            val handler = NotifierRequestHandler()
            // Assigned before the coroutine starts, so a second call made while the connection is
            // still being set up does not start another one.
            notifierRequestHandler = handler
            GlobalScope.launch {
                try {
                    // The arguments are the notifier URL, the user id, the fixed channel id 3,
                    // EdsMessageHandler, 3 reconnect attempts, a fixed version, 1 for RC flavors
                    // and 2 otherwise, and the stored ssid.
                    handler.initNotifierConn(
                        UrlUtility.edsNotifierUrl,
                        userId,
                        RC_CHANNEL_ID,
                        EdsMessageHandler,
                        ConfigProps().also {
                            it.numberOfReconnectAttempts = 3
                        },
                        "102.43",
                        if(FlavorManager.isAnyRCFlavor()) 1 else 2,
                        PreferenceManager.getInstance().ssid)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    Logger.i(TAG, "initiateEDSSocket(): Got Exception in initializing the NotifierRequestHandler: ${ex.printStackTrace()}")
                    CrashlyticsUtility.logException(ex)
                    // Cleared only if the field still holds this handler, so a handler that a
                    // close and re-initiate put in its place is kept.
                    if (notifierRequestHandler === handler) {
                        notifierRequestHandler = null
                    }
                }
            }
        }
    }

    fun setProcessMessageFlag(isProcessMessage: Boolean) {
        Logger.e(TAG, "Process Message Flag is set to :: $isProcessMessage")
        EdsMessageHandler.setIsProcessMessage(isProcessMessage);
    }
}
