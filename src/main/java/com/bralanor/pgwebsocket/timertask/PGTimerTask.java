/*
 * A one-shot TimerTask that holds the id assigned by setPGTimeout and passes it to the shared
 * handler when it fires.
 */
package com.bralanor.pgwebsocket.timertask;

import android.util.Log;

import java.util.TimerTask;

public class PGTimerTask extends TimerTask {
    public int m_iTimerId = -1;

    public final int getM_iTimerId() {
        return m_iTimerId;
    }

    public final void setM_iTimerId(int m_iTimerId) {
        this.m_iTimerId = m_iTimerId;
    }

    @Override
    public void run() {
        Log.d("TimerTask", "running");
        PGTimerHandler.INSTANCE.onTimerEvent(m_iTimerId);
    }
}
