/*
 * A TimerTask that reports its fixed timer id to JsPGTimerInterface.onTimerEvent each time it
 * fires.
 */
package bralanor.utils;

import java.util.TimerTask;

public class PGTimerTask extends TimerTask
{
	private int m_iTimerId  = -1;
	
	public PGTimerTask(int iTimerId)
	{
		m_iTimerId =iTimerId;
	}

	public void run() {
		JsPGTimerInterface.onTimerEvent(m_iTimerId);
	}
}
