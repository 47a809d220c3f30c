/*
 * Wraps one WebSocket client connection and reports its lifecycle and messages to a
 * SocketListener, keyed by uniqueUUID and socketId. Construction starts an asynchronous connect,
 * and the library then calls onConnected, onConnectError, onDisconnected and onTextMessage on this
 * object. The keep-alive starts only after handleSocketData stores a JSON ping template. A
 * HeartbeatTimerTask then sends that template through sendPing, which arms a PongTimerTask. A
 * matching heartbeat reply that arrives while a pong is awaited cancels that timer and schedules
 * the next heartbeat. Both timer ids are shared with the tasks, with -1 meaning nothing is
 * pending, and a missing pong makes PongTimerTask disconnect.
 */
package com.bralanor.pgwebsocket.socket;

import android.util.Log;

import com.bralanor.pgwebsocket.listener.SocketListener;
import com.bralanor.pgwebsocket.timertask.PGTimerHandler;
import com.neovisionaries.ws.client.WebSocketException;

import kotlin.jvm.internal.Intrinsics;

import org.jacoco.agent.rt.internal_4742761.Offline;

import java.util.List;
import java.util.Map;

import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketExtension;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketState;

/**
 * WebSocket connection that keeps itself alive with heartbeat pings and watches for the pong replies.
 */
public final class PGNeoSocket extends WebSocketAdapter {

  /**
   * uniqueUUID and socketId are passed unchanged to each listener callback, so the listener can
   * tell which socket is reporting.
   */
  public final String uniqueUUID;
  public final String hostUrl;
  /**
   * Passed to WebSocketFactory.setConnectionTimeout; the constructor rejects negative values.
   */
  public final int timeout;
  /**
   * A heartbeat reply counts as a pong only when its value.classID equals this value.
   */
  public final int classId;
  /**
   * Delay handed to PGTimerHandler.setPGTimeout after each ping, before the PongTimerTask runs.
   */
  public final long pongTimeout;
  /**
   * Delay handed to PGTimerHandler.setPGTimeout between starting the heartbeat timer and sending
   * the next ping.
   */
  public final long heartbeatTimeout;
  public WebSocketFactory factory;
  public final int socketId;
  /**
   * Null before the first connect, after socket creation fails, and after disconnect; reads of it
   * check for null.
   */
  public WebSocket webSocket;
  /**
   * Holds the id returned by setPGTimeout for each pending timer, or -1 when none is pending. The
   * timer tasks read and reset these ids through the static accessors below.
   */
  public int pongTimerId;
  public int heartbeatTimerId;
  /**
   * Ping template set by handleSocketData; sendPing overwrites its id, st and systime keys in
   * place before each send.
   */
  public JSONObject data;
  /**
   * Next value for the ping's id key; it is incremented after each use and reset to 0 by
   * stopHeartbeat.
   */
  public int pingCount;
  public final SocketListener listener;

  public PGNeoSocket(
      String uniqueUUID,
      String hostUrl,
      int socketId,
      long pongTimeout,
      long heartbeatTimeout,
      int classId,
      int timeout,
      SocketListener listenerInterface) {
    boolean[] $jacocoInit = $jacocoInit();
    Intrinsics.checkNotNullParameter(uniqueUUID, "uniqueUUID");
    Intrinsics.checkNotNullParameter(hostUrl, "hostUrl");
    Intrinsics.checkNotNullParameter(listenerInterface, "listenerInterface");
    $jacocoInit[124] = true;
    this.uniqueUUID = uniqueUUID;
    this.hostUrl = hostUrl;
    this.socketId = socketId;
    this.pongTimeout = pongTimeout;
    this.heartbeatTimeout = heartbeatTimeout;
    this.classId = classId;
    this.timeout = timeout;
    this.listener = listenerInterface;
    $jacocoInit[125] = true;
    WebSocketFactory factory = new WebSocketFactory();
    // This check runs after all fields are assigned, so a negative timeout throws before any
    // connect is attempted.
    if (timeout < 0) {
      throw new IllegalArgumentException("timeout value cannot be negative.");
    }
    factory.setConnectionTimeout(timeout);
    this.factory = factory;
    // -1 marks both timers as not pending, which startHeartbeatTimer and the timer tasks test for.
    this.pongTimerId = -1;
    this.heartbeatTimerId = -1;
    $jacocoInit[126] = true;
    // connect returns before the handshake finishes, so onConnected or onConnectError can run on
    // another thread before the constructor's caller has used the object.
    connect(this.hostUrl);
    $jacocoInit[127] = true;
  }

  /**
   * These static accessors let the timer tasks read and reset the socket's timer ids and reach its
   * listener and identity.
   */
  public static final SocketListener getListener(PGNeoSocket socket) {
    boolean[] $jacocoInit = $jacocoInit();
    SocketListener listener = socket.listener;
    $jacocoInit[134] = true;
    return listener;
  }

  public static final int getHeartbeatTimerId(PGNeoSocket socket) {
    boolean[] $jacocoInit = $jacocoInit();
    int heartbeatTimerId = socket.heartbeatTimerId;
    $jacocoInit[129] = true;
    return heartbeatTimerId;
  }

  public static final int getPongTimerId(PGNeoSocket socket) {
    boolean[] $jacocoInit = $jacocoInit();
    int pongTimerId = socket.pongTimerId;
    $jacocoInit[131] = true;
    return pongTimerId;
  }

  public static final int getSocketId(PGNeoSocket socket) {
    boolean[] $jacocoInit = $jacocoInit();
    int socketId = socket.socketId;
    $jacocoInit[133] = true;
    return socketId;
  }

  public static final String getUniqueUUID(PGNeoSocket socket) {
    boolean[] $jacocoInit = $jacocoInit();
    String uniqueUUID = socket.uniqueUUID;
    $jacocoInit[135] = true;
    return uniqueUUID;
  }

  public static final void setHeartbeatTimerId(PGNeoSocket socket, int heartbeatTimerId) {
    boolean[] $jacocoInit = $jacocoInit();
    socket.heartbeatTimerId = heartbeatTimerId;
    $jacocoInit[130] = true;
  }

  public static final void setPongTimerId(PGNeoSocket socket, int pongTimerId) {
    boolean[] $jacocoInit = $jacocoInit();
    socket.pongTimerId = pongTimerId;
    $jacocoInit[132] = true;
  }

  /**
   * Does nothing while isConnected reports any non-CLOSED state, so a call during a pending
   * handshake does not open a second socket. Otherwise it builds a fresh socket with the factory's
   * timeout and starts connectAsynchronously, which returns at once. The outcome arrives later
   * through onConnected or onConnectError.
   */
  public void connect(String strHost) {
    boolean[] $jacocoInit = $jacocoInit();
    Intrinsics.checkNotNullParameter(strHost, "strHost");
    $jacocoInit[2] = true;
    Log.d("PGSOCKET", strHost);
    $jacocoInit[3] = true;
    if (isConnected()) {
      $jacocoInit[4] = true;
    } else {
      this.webSocket = null;
      try {
        $jacocoInit[5] = true;
        $jacocoInit[6] = true;
        WebSocketFactory factory = this.factory;
        WebSocket webSocketClient = factory.createSocket(strHost, factory.getConnectionTimeout());
        // Registering this object routes the library's connection and message callbacks to the
        // overrides below.
        webSocketClient.addListener(this);
        $jacocoInit[7] = true;
        webSocketClient.addExtension(WebSocketExtension.PERMESSAGE_DEFLATE);
        // Assigned only after addExtension returns, so if addExtension throws, webSocket stays null.
        this.webSocket = webSocketClient;
        $jacocoInit[8] = true;
        webSocketClient.connectAsynchronously();
        $jacocoInit[9] = true;
      } catch (Exception e) {
        $jacocoInit[11] = true;
        // Failures while creating or setting up the socket reach the listener through onMessage
        // with the exception text, not through onError or onClose, and the caller gets no
        // exception.
        Log.w("PGSOCKET", e);
        $jacocoInit[12] = true;
        this.listener.onMessage(this.uniqueUUID, this.socketId, e.toString());
        $jacocoInit[13] = true;
      }
    }
    $jacocoInit[14] = true;
  }

  /**
   * Any state other than CLOSED counts as connected, including states before the handshake
   * finishes. The state is read under the socket's lock.
   */
  public final boolean isConnected() {
    boolean connected;
    boolean[] $jacocoInit = $jacocoInit();
    WebSocket socket = this.webSocket;
    if (socket == null) {
      $jacocoInit[51] = true;
      connected = false;
      $jacocoInit[56] = true;
    } else {
      WebSocketState state;
      synchronized (socket) {
        state = socket.getState();
      }
      $jacocoInit[52] = true;
      if (state != WebSocketState.CLOSED) {
        $jacocoInit[55] = true;
        connected = true;
      } else {
        $jacocoInit[54] = true;
        connected = false;
        $jacocoInit[56] = true;
      }
    }
    $jacocoInit[57] = true;
    return connected;
  }

  /**
   * Sends only when isConnected is true, and because that includes states before the handshake
   * completes, a send can be attempted on a socket that is still opening. When not connected it
   * reports listener.onClose instead. Any exception from sending goes to listener.onMessage, so
   * callers never see a failure.
   */
  public void sendMessage(String message) {
    boolean[] $jacocoInit = $jacocoInit();
    Intrinsics.checkNotNullParameter(message, "message");
    try {
      $jacocoInit[37] = true;
      $jacocoInit[38] = true;
      if (isConnected()) {
        $jacocoInit[39] = true;
        WebSocket socket = this.webSocket;
        // webSocket is read a second time here, so it is checked for null even though isConnected
        // just found it non-null.
        if (socket != null) {
          socket.sendText(message);
          $jacocoInit[40] = true;
        } else {
          $jacocoInit[41] = true;
        }
        // Messages for which StringsKt.contains matches "heartbeat" are not logged, which keeps pings out of
        // the log.
        if (StringsKt.contains(message, "heartbeat", false)) {
          $jacocoInit[42] = true;
        } else {
          $jacocoInit[43] = true;
          Log.d("PGSOCKET", "sent: " + message);
          $jacocoInit[44] = true;
        }
      } else {
        Log.d("PGSOCKET", "sendMessage -> not Connected " + this.socketId);
        $jacocoInit[45] = true;
        this.listener.onClose(this.uniqueUUID, this.socketId);
        $jacocoInit[46] = true;
      }
    } catch (Exception e) {
      $jacocoInit[47] = true;
      e.printStackTrace();
      $jacocoInit[48] = true;
      this.listener.onMessage(this.uniqueUUID, this.socketId, e.toString());
      $jacocoInit[49] = true;
    }
    $jacocoInit[50] = true;
  }

  /**
   * The checks and the id update run under this object's monitor, which startPongTimer, the stop
   * methods and onTextMessage also take.
   */
  public final void startHeartbeatTimer() {
    boolean[] $jacocoInit = $jacocoInit();
    Log.d("PGSOCKET", "Starting heartBeat timer for socket " + this.socketId);
    try {
      synchronized (this) {
        $jacocoInit[87] = true;
        // Scheduling goes ahead when no heartbeat is pending, or when one is pending but no pong
        // is awaited; in that second case the new id replaces the stored one. Example:
        // heartbeatTimerId 3 with pongTimerId 5 returns without scheduling, while heartbeatTimerId
        // 3 with pongTimerId -1 schedules a new task.
        if (this.heartbeatTimerId < 0) {
          $jacocoInit[88] = true;
        } else if (this.pongTimerId >= 0) {
          // A heartbeat is already scheduled while a pong is still awaited.
          $jacocoInit[90] = true;
          return;
        } else {
          $jacocoInit[89] = true;
        }
        PGTimerHandler timerHandler = PGTimerHandler.INSTANCE;
        long delay = this.heartbeatTimeout;
        $jacocoInit[91] = true;
        HeartbeatTimerTask task = new HeartbeatTimerTask(this);
        $jacocoInit[92] = true;
        // HeartbeatTimerTask later checks this id to decide whether it should still ping.
        this.heartbeatTimerId = timerHandler.setPGTimeout(delay, task);
      }
    } catch (Throwable th) {
      $jacocoInit[93] = true;
      throw th;
    }
    $jacocoInit[94] = true;
  }

  /**
   * Stores the new PongTimerTask id without checking for an earlier one; sendPing calls this after
   * each ping.
   */
  public final void startPongTimer() {
    boolean[] $jacocoInit = $jacocoInit();
    Log.d("PGSOCKET", "Starting pong timer for socket " + this.socketId);
    try {
      synchronized (this) {
        $jacocoInit[95] = true;
        PGTimerHandler timerHandler = PGTimerHandler.INSTANCE;
        long delay = this.pongTimeout;
        $jacocoInit[96] = true;
        PongTimerTask task = new PongTimerTask(this);
        $jacocoInit[97] = true;
        this.pongTimerId = timerHandler.setPGTimeout(delay, task);
      }
    } catch (Throwable th) {
      $jacocoInit[98] = true;
      throw th;
    }
    $jacocoInit[99] = true;
  }

  public final void sendPing() {
    boolean[] $jacocoInit = $jacocoInit();
    try {
      $jacocoInit[100] = true;
      // On the heartbeat path data is non-null, because startHeartbeatTimer runs in
      // handleSocketData only after the template is assigned. Example: with pingCount 0 the ping
      // carries id 0 and pingCount becomes 1.
      JSONObject pingData = this.data;
      if (pingData != null) {
        pingData.put("id", this.pingCount++);
        $jacocoInit[101] = true;
      } else {
        $jacocoInit[102] = true;
      }
      pingData = this.data;
      if (pingData != null) {
        // st and systime come from two separate currentTimeMillis calls, so the two values can
        // differ by a millisecond.
        pingData.put("st", System.currentTimeMillis());
        $jacocoInit[103] = true;
      } else {
        $jacocoInit[104] = true;
      }
      pingData = this.data;
      if (pingData != null) {
        pingData.put("systime", System.currentTimeMillis());
        $jacocoInit[105] = true;
      } else {
        $jacocoInit[106] = true;
      }
      Log.d("PGSOCKET", "Pinging " + this.data + " socketID = " + this.socketId);
      $jacocoInit[107] = true;
      sendMessage(this.data + "\r");
      $jacocoInit[108] = true;
      // sendMessage reports failures to the listener instead of throwing, so this pong timer is
      // armed even when the ping was not sent. A ping that is never answered then ends in
      // PongTimerTask's disconnect.
      startPongTimer();
      $jacocoInit[109] = true;
    } catch (JSONException e) {
      $jacocoInit[110] = true;
      // A JSONException from put skips both the send and the pong timer. Since HeartbeatTimerTask
      // already reset the heartbeat id, no timer stays armed until the heartbeat is started again.
      e.printStackTrace();
      $jacocoInit[111] = true;
    }
    $jacocoInit[112] = true;
  }

  /**
   * Resetting pingCount makes the first ping after a restart carry id 0. The pong timer is cleared
   * before the heartbeat timer.
   */
  public final void stopHeartbeat() {
    boolean[] $jacocoInit = $jacocoInit();
    Log.d("PGSOCKET", "stopHearBeat for socket " + this.socketId);
    this.pingCount = 0;
    $jacocoInit[121] = true;
    stopPongTimer();
    $jacocoInit[122] = true;
    stopHeartbeatTimer();
    $jacocoInit[123] = true;
  }

  /**
   * Clears the timer and sets the id to -1 under the monitor. A PongTimerTask that runs after this
   * sees -1 and does nothing, and onTextMessage ignores later replies.
   */
  public final void stopPongTimer() {
    boolean[] $jacocoInit = $jacocoInit();
    try {
      synchronized (this) {
        $jacocoInit[113] = true;
        $jacocoInit[114] = true;
        PGTimerHandler.INSTANCE.clearPGTimeout(this.pongTimerId);
        this.pongTimerId = -1;
      }
    } catch (Throwable th) {
      $jacocoInit[115] = true;
      throw th;
    }
    $jacocoInit[116] = true;
  }

  /**
   * The -1 stops a later HeartbeatTimerTask from pinging and lets startHeartbeatTimer schedule
   * again.
   */
  public final void stopHeartbeatTimer() {
    boolean[] $jacocoInit = $jacocoInit();
    try {
      synchronized (this) {
        $jacocoInit[117] = true;
        $jacocoInit[118] = true;
        PGTimerHandler.INSTANCE.clearPGTimeout(this.heartbeatTimerId);
        this.heartbeatTimerId = -1;
      }
    } catch (Throwable th) {
      $jacocoInit[119] = true;
      throw th;
    }
    $jacocoInit[120] = true;
  }

  /**
   * Replaces any earlier ping template and then starts the heartbeat. Invalid JSON is only
   * printed: data keeps its previous value and this call starts no heartbeat.
   */
  public final void handleSocketData(String socketData) {
    boolean[] $jacocoInit = $jacocoInit();
    Intrinsics.checkNotNullParameter(socketData, "socketData");
    try {
      $jacocoInit[80] = true;
      $jacocoInit[81] = true;
      this.data = new JSONObject(socketData);
      $jacocoInit[82] = true;
      startHeartbeatTimer();
      $jacocoInit[83] = true;
    } catch (JSONException e) {
      $jacocoInit[84] = true;
      e.printStackTrace();
      $jacocoInit[85] = true;
    }
    $jacocoInit[86] = true;
  }

  /**
   * Both timers are stopped first, so a heartbeat or pong task that runs afterwards finds its id
   * at -1 and does nothing. A connected socket is closed through the library, while a socket that
   * is not connected has onClose reported directly. webSocket is set to null in every case, so
   * isConnected then returns false and connect builds a new socket.
   */
  public void disconnect() {
    boolean[] $jacocoInit = $jacocoInit();
    Log.d("PGSOCKET", "disconnect");
    $jacocoInit[24] = true;
    stopPongTimer();
    $jacocoInit[25] = true;
    stopHeartbeatTimer();
    $jacocoInit[26] = true;
    if (isConnected()) {
      try {
        $jacocoInit[27] = true;
        $jacocoInit[28] = true;
        WebSocket webSocket = this.webSocket;
        if (webSocket != null) {
          webSocket.disconnect();
          $jacocoInit[29] = true;
        } else {
          $jacocoInit[30] = true;
        }
      } catch (Exception e) {
        $jacocoInit[31] = true;
        e.printStackTrace();
        $jacocoInit[32] = true;
        this.listener.onMessage(this.uniqueUUID, this.socketId, e.toString());
        $jacocoInit[33] = true;
      }
    } else {
      Log.d("PGSOCKET", "Socket disconnect -> not connected");
      $jacocoInit[34] = true;
      this.listener.onClose(this.uniqueUUID, this.socketId);
      $jacocoInit[35] = true;
    }
    this.webSocket = null;
    $jacocoInit[36] = true;
  }

  @Override
  public void onConnected(WebSocket websocket, Map<String, List<String>> headers) {
    boolean[] $jacocoInit = $jacocoInit();
    // Only reports the open; the keep-alive waits for handleSocketData.
    this.listener.onOpen(this.uniqueUUID, this.socketId);
    $jacocoInit[15] = true;
  }

  @Override
  public void onConnectError(WebSocket websocket, WebSocketException exception) {
    boolean[] $jacocoInit = $jacocoInit();
    Intrinsics.checkNotNullParameter(exception, "exception");
    $jacocoInit[16] = true;
    Throwable cause = exception.getCause();
    if (cause != null) {
      cause.printStackTrace();
    }
    $jacocoInit[17] = true;
    // The failure text goes to listener.onMessage before any cleanup.
    this.listener.onMessage(this.uniqueUUID, this.socketId, exception.toString());
    try {
      synchronized (this) {
        $jacocoInit[18] = true;
        // When a socket object exists, disconnect stops both timers, closes the socket or reports
        // onClose, and sets webSocket to null so a later connect starts fresh. Its stop methods
        // take this same monitor again, which Java's reentrant locking allows.
        if (this.webSocket == null) {
          $jacocoInit[19] = true;
        } else {
          $jacocoInit[20] = true;
          disconnect();
          $jacocoInit[21] = true;
        }
      }
    } catch (Throwable th) {
      $jacocoInit[22] = true;
      throw th;
    }
    $jacocoInit[23] = true;
  }

  @Override
  public void onDisconnected(
      WebSocket websocket,
      WebSocketFrame serverCloseFrame,
      WebSocketFrame clientCloseFrame,
      boolean closedByServer) {
    boolean[] $jacocoInit = $jacocoInit();
    // Each call reports onClose; the timers are left alone here and stop only through disconnect
    // or the stop methods.
    if (serverCloseFrame == null) {
      Log.d("PGSOCKET", "onDisconnected -> no server close frame " + this.socketId);
    }
    $jacocoInit[78] = true;
    this.listener.onClose(this.uniqueUUID, this.socketId);
    $jacocoInit[79] = true;
  }

  /**
   * Only text for which StringsKt.contains matches "heartbeat" is treated as a pong candidate. All other text
   * goes to listener.onError.
   */
  @Override
  public void onTextMessage(WebSocket websocket, String text) {
    boolean[] $jacocoInit = $jacocoInit();
    Intrinsics.checkNotNullParameter(text, "text");
    try {
      $jacocoInit[58] = true;
      $jacocoInit[59] = true;
      if (!StringsKt.contains(text, "heartbeat", false)) {
        this.listener.onError(this.uniqueUUID, this.socketId, text);
        $jacocoInit[73] = true;
      } else {
        $jacocoInit[60] = true;
        Log.d("PGSOCKET", "onTextMessage -> text " + text + "aaid = " + this.socketId);
        $jacocoInit[61] = true;
        // The reply must be a JSON object with an object under value; otherwise the JSONException
        // is caught below and reported through onMessage.
        JSONObject pongValue = new JSONObject(text).getJSONObject("value");
        $jacocoInit[62] = true;
        // Replies with no classID, or a different one, are ignored without error, so only replies
        // for this socket's classId can end a pong wait. A classID that cannot be read as an int
        // throws and is reported through onMessage.
        if (pongValue.isNull("classID")) {
          $jacocoInit[63] = true;
        } else if (pongValue.getInt("classID") != this.classId) {
          $jacocoInit[64] = true;
        } else {
          $jacocoInit[65] = true;
          Log.d("PGSOCKET", "Pong received for socket " + this.socketId);
          try {
            synchronized (this) {
              $jacocoInit[66] = true;
              // A reply that arrives when no pong is awaited is ignored, for example one that
              // comes after PongTimerTask reset the id. Otherwise stopPongTimer sets pongTimerId
              // to -1, and from that state startHeartbeatTimer schedules a new heartbeat whatever
              // heartbeatTimerId holds.
              if (this.pongTimerId < 0) {
                $jacocoInit[67] = true;
              } else {
                $jacocoInit[68] = true;
                stopPongTimer();
                $jacocoInit[69] = true;
                startHeartbeatTimer();
                $jacocoInit[70] = true;
              }
            }
          } catch (Throwable th) {
            $jacocoInit[72] = true;
            throw th;
          }
          $jacocoInit[71] = true;
        }
      }
    } catch (Exception e) {
      $jacocoInit[74] = true;
      e.printStackTrace();
      $jacocoInit[75] = true;
      // Exceptions from parsing or from the timer calls become an onMessage report, so the
      // library's callback thread never sees them.
      this.listener.onMessage(this.uniqueUUID, this.socketId, e.toString());
      $jacocoInit[76] = true;
    }
    $jacocoInit[77] = true;
  }

  static {
    // The Companion created here is discarded; Companion holds no state apart from its own probe
    // array.
    boolean[] $jacocoInit = $jacocoInit();
    new Companion(null);
    $jacocoInit[128] = true;
  }

  public static final class Companion {
    public static transient boolean[] $jacocoData;

    public Companion() {
      boolean[] $jacocoInit = $jacocoInit();
      $jacocoInit[0] = true;
    }

    public Companion(kotlin.jvm.internal.DefaultConstructorMarker constructorMarker) {
      this();
      boolean[] $jacocoInit = $jacocoInit();
      $jacocoInit[1] = true;
    }

    public static boolean[] $jacocoInit() {
      boolean[] $jacocoData = Companion.$jacocoData;
      if ($jacocoData == null) {
        $jacocoData =
            Offline.getProbes(-7916108093818249502L, "com/bralanor/pgwebsocket/socket/PGNeoSocket$Companion", 2);
        Companion.$jacocoData = $jacocoData;
      }
      return $jacocoData;
    }
  }

  /**
   * Fetches this class's JaCoCo coverage probe array once and caches it in $jacocoData; each
   * method then marks the branches it reaches by setting entries in that array.
   */
  public static boolean[] $jacocoInit() {
    boolean[] $jacocoData = PGNeoSocket.$jacocoData;
    if ($jacocoData == null) {
      $jacocoData = Offline.getProbes(4237552502424428999L, "com/games24x7/pgwebsocket/socket/PGNeoSocket", 136);
      PGNeoSocket.$jacocoData = $jacocoData;
    }
    return $jacocoData;
  }

  public static transient boolean[] $jacocoData;
}
