/*
 * Operations a game screen calls on its security component: sending device state, starting and
 * stopping sensor and touch monitoring, forwarding touches, and pause/resume.
 */
package com.bralanor.coregame.common.pc.security

import android.view.MotionEvent

import com.bralanor.coregame.common.pc.models.DicePointsModel

interface GameSecurityContract
{
    fun sendDeviceInfo(isTourneyGame: Boolean)
    fun onTouchEvent(event: MotionEvent)
    fun startSensorEvent()
    fun stopSensorEvent()
    fun startTouchEvent(roomId: Long, matchNumber: Int,dicePointsModel: DicePointsModel)
    fun stopTouchEvent()
    fun onResume()
    fun onPause()
}
