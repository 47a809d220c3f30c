/*
 * Watches server heartbeat replies through a fixed-length window of booleans and turns that window
 * into a signal-strength state on a timer. initialize sizes the window and fills it with true.
 * startInternetChecker then runs a tick every interval: it shifts the window left, appends whether
 * gotResponse was called since the previous tick, clears that flag and asks SignalStrengthLogic to
 * classify the window. A DISCONNECTED result stops the timer and reports connectionLost; any other
 * result asks the callback for another heartbeat. initialize must run before the first tick, since
 * the window is created there.
 */
package bralanor.android.socketconnectionlibrary.disconnectionHandler;

import bralanor.utils.SignalStrengthLogic;

import java.util.Timer;
import java.util.TimerTask;

public class DisconnectionHandler {
    /**
     * After initialize this holds milliseconds, as Timer.schedule expects: an interval of 3
     * becomes 3000.
     */
    private int intervalInSeconds = 2;
    private short responseCount = 5;
    private boolean[] pingList;
    private boolean gotResponseFromServer = false;
    private Timer checkTimer = null;
    private boolean runningDisconnectionCheker;
    protected DisconnectionHandlerCallback callbackHandler;


    public DisconnectionHandler (DisconnectionHandlerCallback cbHandler) {
        this.callbackHandler = cbHandler;
    }

    public void initialize (short interval, short count, long playerId) {
        intervalInSeconds = interval * 1000;
        responseCount = count;
        // count must be at least 1, since setPingList writes to index count - 1.
        pingList = new boolean[responseCount];
        resetHeartbeat();
    }

    public void startInternetChecker() {
        if( !runningDisconnectionCheker ){
            runningDisconnectionCheker = true;
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The shift and the clear share the lock with gotResponse, so a reply lands in
                    // this tick's slot, or in the next tick's slot if it arrives after the clear.
                    synchronized (DisconnectionHandler.this) {
                        setPingList();
                        gotResponseFromServer = false;
                    }
                    // Runs outside the lock on the timer thread, so every callback is invoked from
                    // that thread.
                    checkConnectionType();
                }
            };
            checkTimer = new Timer("heartbeatTimer", false);
            checkTimer.schedule(timerTask, intervalInSeconds, intervalInSeconds);
        }
    }

    public void stopInternetChecker() {
        resetHeartbeat();
        runningDisconnectionCheker = false;
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }
    }

    public void gotResponse(){
        synchronized (this) {
            gotResponseFromServer = true;
        }
    }

    /**
     * The oldest entry drops off the front and the newest goes at the end. With count 5,
     * [T,T,T,T,T] and no reply gives [T,T,T,T,F].
     */
    private void setPingList() {
        final int endPos = responseCount - 1;
        for (int i = 0; i < endPos; i++) {
            pingList[i] = pingList[i+1];
        }
        pingList[endPos] = gotResponseFromServer;
    }

    private void checkConnectionType(){
        final SignalStrengthLogic.SignalStrengthStates currentState = SignalStrengthLogic.getSignalStrength(pingList);
        callbackHandler.setSignalStrength(currentState);
        if(currentState == SignalStrengthLogic.SignalStrengthStates.DISCONNECTED){
            // Cancelling from inside the running task lets this tick finish but schedules no
            // further ticks.
            stopInternetChecker();
            callbackHandler.connectionLost();
        } else {
            callbackHandler.sendHeartBeat();
        }
    }

    private void resetHeartbeat() {
        gotResponseFromServer = false;
        if (pingList != null) {
            for (int i = 0; i < pingList.length; i++) {
                // Filling with true starts the window as if every recent heartbeat had been
                // answered.
                pingList[i] = true;
            }
        }
    }

    public interface DisconnectionHandlerCallback{
        void setSignalStrength(final SignalStrengthLogic.SignalStrengthStates state);
        void sendHeartBeat();
        void connectionLost();
    }
}
