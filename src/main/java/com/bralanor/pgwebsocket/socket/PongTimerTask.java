/*
 * Runs when a ping has gone unanswered for the socket's pongTimeout, and tears the connection
 * down. A negative pongTimerId means the pong arrived or the timer was stopped, so the task does
 * nothing. Otherwise it resets the id to -1 and disconnects the socket, which stops both timers
 * and sets its WebSocket to null. It then reports onClose to the socket's listener.
 */
package com.bralanor.pgwebsocket.socket;

import android.util.Log;

import com.bralanor.pgwebsocket.timertask.PGTimerTask;

import org.jacoco.agent.rt.internal_4742761.Offline;

public final class PongTimerTask extends PGTimerTask {
  public final PGNeoSocket socket;

  public PongTimerTask(PGNeoSocket socket) {
    boolean[] $jacocoInit = $jacocoInit();
    this.socket = socket;
    $jacocoInit[0] = true;
    $jacocoInit[1] = true;
  }

  @Override
  public void run() {
    boolean[] $jacocoInit = $jacocoInit();
    super.run();
    try {
      synchronized (this) {
        $jacocoInit[2] = true;
        $jacocoInit[3] = true;
        if (PGNeoSocket.getPongTimerId(this.socket) < 0) {
          $jacocoInit[4] = true;
        } else {
          $jacocoInit[5] = true;
          PGNeoSocket.setPongTimerId(this.socket, -1);
          $jacocoInit[6] = true;
          Log.d("PGSOCKET", "Pong not received " + PGNeoSocket.getSocketId(this.socket));
          $jacocoInit[7] = true;
          // If the socket was already not connected, disconnect has reported onClose itself, so
          // the listener receives onClose twice for this timeout.
          this.socket.disconnect();
          $jacocoInit[8] = true;
          PGNeoSocket.getListener(this.socket).onClose(PGNeoSocket.getUniqueUUID(this.socket), PGNeoSocket.getSocketId(this.socket));
          $jacocoInit[9] = true;
        }
      }
    } catch (Throwable th) {
      $jacocoInit[10] = true;
      throw th;
    }
    $jacocoInit[11] = true;
  }

  public static boolean[] $jacocoInit() {
    boolean[] $jacocoData = PongTimerTask.$jacocoData;
    if ($jacocoData == null) {
      $jacocoData = Offline.getProbes(4712883917708438822L, "com/bralanor/pgwebsocket/socket/PGNeoSocket$startPongTimer$$inlined$synchronized$lambda$1", 12);
      PongTimerTask.$jacocoData = $jacocoData;
    }
    return $jacocoData;
  }

  public static transient boolean[] $jacocoData;
}
