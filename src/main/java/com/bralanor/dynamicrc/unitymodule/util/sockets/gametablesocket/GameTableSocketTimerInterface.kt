/*
 * Schedules GamerTableSocketTimerTask instances on one lazily created Timer thread and tracks each
 * pending task in a synchronized map under a generated id. setPGTimeout registers and schedules a
 * task, the task's run calls onTimerEvent to drop its own entry, and clearPGTimeout cancels a task
 * that is still registered; all three lock the map.
 */
package com.bralanor.dynamicrc.unitymodule.util.sockets.gametablesocket

import java.util.Collections
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

object GameTableSocketTimerInterface {

    var iCount = 0
    var tmrPGTimer: Timer? = null
    private val objMap: MutableMap<Int, GamerTableSocketTimerTask>

    init {
        objMap =
            Collections.synchronizedMap(HashMap())
    }

    fun clearPGTimeout(id: Int) {
        synchronized(objMap) {
            val socketTimerTask: TimerTask? =
                objMap[id]
            if (socketTimerTask != null) {
                objMap.remove(id)
                socketTimerTask.cancel()
            }
        }
    }

    fun onTimerEvent(id: Int) {
        synchronized(objMap) {
            if (objMap[id] != null) {
                objMap.remove(id)
            }
        }
    }

    fun setPGTimeout(interval: Int, timerTask: GamerTableSocketTimerTask): Int {
        synchronized(objMap) {
            if (tmrPGTimer == null) {
                tmrPGTimer = Timer("GameTableSocketTimerThread")
            }
            // Restart the id counter before it overflows
            if (iCount == 2147483647) iCount = 0
            // The id is written onto the task so that its run can remove its own map entry.
            timerTask.m_iTimerId = ++iCount
            objMap[iCount] = timerTask
            tmrPGTimer?.schedule(timerTask, interval.toLong())
            return iCount
        }
    }

}
