/*
 * Fires when a socket's heartbeat delay runs out and sends one ping, unless the heartbeat was
 * stopped after this task was scheduled. The socket's heartbeatTimerId acts as the shared flag. A
 * negative value means no heartbeat is pending, so the task does nothing. Otherwise it resets the
 * id to -1 and calls sendPing, which in turn arms the pong timer.
 */
package com.bralanor.pgwebsocket.socket;

import com.bralanor.pgwebsocket.timertask.PGTimerTask;

import org.jacoco.agent.rt.internal_4742761.Offline;

public final class HeartbeatTimerTask extends PGTimerTask {
  public final PGNeoSocket socket;

  public HeartbeatTimerTask(PGNeoSocket socket) {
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
      // This lock is the task's own monitor, separate from the socket monitor that PGNeoSocket's
      // timer methods take.
      synchronized (this) {
        $jacocoInit[2] = true;
        $jacocoInit[3] = true;
        if (PGNeoSocket.getHeartbeatTimerId(this.socket) < 0) {
          $jacocoInit[4] = true;
        } else {
          $jacocoInit[5] = true;
          PGNeoSocket.setHeartbeatTimerId(this.socket, -1);
          $jacocoInit[6] = true;
          this.socket.sendPing();
          $jacocoInit[7] = true;
        }
      }
    } catch (Throwable th) {
      $jacocoInit[8] = true;
      throw th;
    }
    $jacocoInit[9] = true;
  }

  public static boolean[] $jacocoInit() {
    boolean[] $jacocoData = HeartbeatTimerTask.$jacocoData;
    if ($jacocoData == null) {
      $jacocoData = Offline.getProbes(-2662027633147594421L, "com/bralanor/pgwebsocket/socket/PGNeoSocket$startHeartbeatTimer$$inlined$synchronized$lambda$1", 10);
      HeartbeatTimerTask.$jacocoData = $jacocoData;
    }
    return $jacocoData;
  }

  public static transient boolean[] $jacocoData;
}
