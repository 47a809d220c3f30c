/*
 * Runs posted tasks one at a time on a dedicated background thread and holds that thread after
 * each task until notifyTaskCompleted or destroy is called. For each message it picks a random
 * task id, runs the posted Runnable, reports the id through the optional callback, and then waits
 * on a private lock. The taskCompleted and destroyed flags, both guarded by that lock, end the
 * wait.
 */
package bralanor.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.Random;

public class OperationHandler extends Handler
{
	public static final int INVALID_TASK_ID = 1;
	private Object lock = new Object();
	private boolean taskCompleted = false;
	private boolean destroyed = false;
	private OperationHandlerCallback callback;
	private static final int count = 0;
	private static final String HANDLER_THREAD_PREFIX = "handler_thread";
	private int currentTaskID  = INVALID_TASK_ID;
	private Random randomNumberGenerator = new Random();

	public OperationHandler(Looper looper)
	{
		super(looper);
	}
	
	/**
	 * count is a constant 0, so every thread made here is named handler_thread0. The thread is
	 * started first so that getLooper() can return its looper.
	 */
	public static OperationHandler createHander()
	{
		HandlerThread handlerThread = new HandlerThread(HANDLER_THREAD_PREFIX + count, Process.THREAD_PRIORITY_FOREGROUND);
		handlerThread.start();
		return new OperationHandler(handlerThread.getLooper());
	}
	@Override
	public void handleMessage(Message msg)
	{
		currentTaskID = randomNumberGenerator.nextInt();
		// Reset before the task runs, so a notifyTaskCompleted made by the task or by the callback
		// is remembered and ends the wait at once.
		synchronized (lock)
		{
			taskCompleted = false;
		}
		// Only messages posted as a Runnable carry a callback; for any other message getCallback()
		// returns null and this call throws.
		msg.getCallback().run();
		if(callback != null)
		{
			callback.onTaskInitiatedWithId(currentTaskID);
		}
		// Block this thread until notifyTaskCompleted() is called
		try
		{
			synchronized (lock)
			{
				// The flag remembers a notify that arrives before this wait.
				while (!taskCompleted && !destroyed)
				{
					lock.wait();
				}
			}
		}
		catch (InterruptedException e)
		{
			// On interrupt the wait ends without a completion signal, and the thread goes on to
			// the next message.
			e.printStackTrace();
		}
	}

	
	public void setCallback(OperationHandlerCallback callback)
	{
		this.callback = callback;
	}
	
	public interface OperationHandlerCallback
	{
		public void onTaskInitiatedWithId(int taskId);
	}

	/**
	 * Releases the thread waiting in handleMessage. A call made before handleMessage resets the
	 * flag for the next message is overwritten by that reset.
	 */
	public  void notifyTaskCompleted()
	{
		synchronized (lock)
		{
			taskCompleted = true;
			lock.notify();
		}
		
	}
	
	/**
	 * Quitting drops pending messages and wakes a thread blocked in wait().
	 */
	public void destroy()
	{
		getLooper().quit();
		synchronized (lock)
		{
			destroyed = true;
			lock.notify();
		}
	}

}
