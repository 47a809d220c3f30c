/*
 * Gives script code numbered one-shot timeouts that all run on one lazily created Timer thread,
 * keeping each pending task in a synchronized map keyed by its id. clearPGTimeout removes and
 * cancels a task. onTimerEvent reports expiry to script code on the GL thread, but only while the
 * id is still in the map.
 */
package bralanor.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class JsPGTimerInterface {

    static Timer tmrPGTimer = null;
    static Map<Integer, PGTimerTask> objMap = Collections.synchronizedMap(new HashMap<Integer, PGTimerTask>());
    static int iCount = 0;

    /**
     * @param iInterval milliseconds timer interval
     * @return timer id
     */
    public static int setPGTimeout(int iInterval){

        if(tmrPGTimer == null){
            tmrPGTimer = new Timer("PGTimerThread");
        }
        // Ids run from 1 to Integer.MAX_VALUE. After MAX_VALUE has been handed out, the counter
        // resets to 0 and the next id is 1 again.
        if(iCount == Integer.MAX_VALUE){
            iCount = 0;
        }
        iCount++;
        PGTimerTask task = new PGTimerTask(iCount);
        // The task goes into the map before it is scheduled, so its id can be found if the timer
        // fires; iInterval is the delay in milliseconds.
        objMap.put(iCount,task);
        tmrPGTimer.schedule(task,iInterval);

        return iCount;
    }

    /**
     * @param iTimerId Cancels the timer task based on the ID.
     */
    public static void clearPGTimeout(int iTimerId){
        PGTimerTask task = objMap.get(iTimerId);
        // Unknown ids, and ids that have already fired or been cleared, are ignored.
        if(task != null){
            objMap.remove(iTimerId);
            task.cancel();
        }
    }

    /**
     *
     * @param iTimerId Called after the timer interval is reached; notifies JS on the GL thread.
     */
    public static void onTimerEvent(final int iTimerId){
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                PGTimerTask task = objMap.get(iTimerId);
                // A cleared or already-reported id is absent here, so the script callback runs at
                // most once per id, even if a post was already queued when the timeout was
                // cleared.
                if(task != null){
                    objMap.remove(iTimerId);
                    try{
                        Cocos2dxJavascriptJavaBridge.evalStringWrapper("NativePGTimerInterface.onTimerEvent("+iTimerId+");");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
