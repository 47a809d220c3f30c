/*
 * Callbacks through which a Unity game controller reaches its host: the loading dialog, game
 * switching, screen orientation, logout, the activity intent and toasts.
 */
package com.bralanor.dynamicrc.unitymodule.unity.interfaces

import android.content.Intent

interface UnityGameControllerCallbacks {

    fun showLoadingDialog()

    fun hideLoadingDialog()

    fun switchGame(requestedGameRule: String, lastRunnable: Runnable)

    fun requestScreenOrientation(orientation: Int)

    fun logoutFromUnity()

    fun getActivityIntent() : Intent

    fun showToastMessage(message: String)

}
