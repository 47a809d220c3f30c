package com.bralanor.dynamicrc.unitymodule.unity.factory

import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.dynamicrc.unitymodule.unity.controllers.RummyGameController
import com.bralanor.dynamicrc.unitymodule.unity.interfaces.BaseUnityGameController
import com.bralanor.dynamicrc.unitymodule.unity.interfaces.UnityGameControllerCallbacks

/**
 * Factory class to get the controller for a Unity game and register it with the Unity bridge
 */

object UnityGameControllerFactory {
    /**
     * gameId 1 builds a RummyGameController.
     */
    fun getController(gameId: Int, gameListener: UnityGameControllerCallbacks): BaseUnityGameController {
        val controller = if (gameId == 1) {
            RummyGameController(gameListener)
        } else {
            RummyGameController(gameListener)
        }
        // The controller is registered with the bridge before it is returned, so the bridge and
        // the caller share one instance.
        KrakenUnityBridge.setCurrentUnityGameController(controller)
        return controller
    }
}
