/*
 * Keeps a registry of pending one-shot timeouts keyed by integer ids, all run on one lazily
 * created background Timer thread. setPGTimeout assigns an id and schedules the task. When the
 * task fires it calls onTimerEvent to drop its entry, and clearPGTimeout cancels and drops it
 * early. Registry updates lock the map object itself.
 */
package com.bralanor.pgwebsocket.timertask;

import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public final class PGTimerHandler {
    public static Timer tmrPGTimer;
    public static int iCount;
    /**
     * The map also guards the id counter and timer creation, so replacing it through setObjMap
     * changes that lock.
     */
    public static Map<Integer, PGTimerTask> objMap = Collections.synchronizedMap(new HashMap<>());

    public static final PGTimerHandler INSTANCE = new PGTimerHandler();

    public final int getICount() {
        return iCount;
    }

    public final void setICount(int iCount) {
        PGTimerHandler.iCount = iCount;
    }

    public final Timer getTmrPGTimer() {
        return tmrPGTimer;
    }

    public final void setTmrPGTimer(Timer tmrPGTimer) {
        PGTimerHandler.tmrPGTimer = tmrPGTimer;
    }

    public final Map<Integer, PGTimerTask> getObjMap() {
        return objMap;
    }

    public final void setObjMap(Map<Integer, PGTimerTask> objMap) {
        PGTimerHandler.objMap = objMap;
    }

    public final void onTimerEvent(int iTimerId) {
        Log.d("TimerHandler", "running");
        synchronized (objMap) {
            PGTimerTask timerTask = objMap.get(iTimerId);
            if (timerTask != null) {
                objMap.remove(iTimerId);
            }
        }
    }

    public final int setPGTimeout(long delay, PGTimerTask timerTask) {
        synchronized (objMap) {
            if (tmrPGTimer == null) {
                tmrPGTimer = new java.util.Timer("PGTimerThread");
            }

            // Wrap the id counter before it overflows
            if (iCount == Integer.MAX_VALUE) {
                // Resetting to 0 makes the next increment yield 1, so ids run from 1 to
                // Integer.MAX_VALUE and never equal the task's -1 default.
                iCount = 0;
            }
            iCount++;

            timerTask.setM_iTimerId(iCount);
            objMap.put(iCount, timerTask);
            Timer timer = tmrPGTimer;
            if (timer != null) {
                // Timer.schedule rejects a task that was already scheduled or cancelled, so each
                // call needs a fresh task.
                timer.schedule(timerTask, delay);
            }
            return iCount;
        }
    }

    public final void clearPGTimeout(int iTimerId) {
        synchronized (objMap) {
            PGTimerTask timerTask = objMap.get(iTimerId);
            if (timerTask != null) {
                objMap.remove(iTimerId);
                // Ids that are unknown or already fired are ignored.
                timerTask.cancel();
            }
        }
    }
}
