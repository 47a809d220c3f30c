/*
 * Tears down the UnityPlayer it is given: destroyUnityView removes the player's child views and
 * then quits it, while unloadUnity only unloads it. Both methods do nothing when the player is
 * null.
 */
package com.bralanor.dynamicrc.unitymodule.unity.framework

import com.bralanor.coregame.common.utility.log.Logger
import com.unity3d.player.UnityPlayer

class UnityFrameworkManager(
    private val mPlayer: UnityPlayer?
) {

    private val TAG = "UnityFrameWorkManager"

    fun destroyUnityView() {
        Logger.e(TAG, "destroyUnityView ::  Method called...")
        mPlayer?.apply {
            removeAllViews()
            quit()
        }
    }

    fun unloadUnity() {
        Logger.e(TAG, "unloadUnity :: Method called...")
        mPlayer?.unload()
    }

}
