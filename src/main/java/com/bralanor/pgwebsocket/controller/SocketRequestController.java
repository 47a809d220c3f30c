/*
 * Keeps a process-wide registry of PGNeoSocket objects keyed by integer id and turns each request
 * into a status string instead of a thrown exception. addSocket builds a socket and stores it
 * under its id. The other methods look that id up and act on the stored socket, answering
 * "SOCKET_NOT_EXIST" when the id is absent and "NULL_SOCKET" when the id maps to null. Any
 * exception is logged with its stack trace and returned as text, so callers must read the returned
 * string to tell success from failure. The shared instance is obtained through
 * Companion.getInstance.
 */
package com.bralanor.pgwebsocket.controller;

import android.util.Log;

import org.jacoco.agent.rt.internal_4742761.Offline;

import com.bralanor.pgwebsocket.listener.SocketListener;
import com.bralanor.pgwebsocket.socket.PGNeoSocket;

import java.util.HashMap;

public final class SocketRequestController {
    public static transient boolean[] $jacocoData;
    /**
     * Written only inside Companion.getInstance's lock; volatile so that a thread reading it
     * without the lock sees a fully constructed controller.
     */
    public static volatile SocketRequestController instance;
    /**
     * Errors are logged under this tag with " Error" appended, giving "SocketController Error".
     */
    public final String tag;
    /**
     * Maps each socket id to its socket; ids are boxed with Integer.valueOf for every lookup.
     */
    public final HashMap<Integer, PGNeoSocket> sockets;
    /**
     * Created once in the static initializer, so every caller locks on and goes through the same
     * Companion object.
     */
    public static final Companion Companion;

    static {
        boolean[] $jacocoInit = $jacocoInit();
        Companion = new Companion();
        $jacocoInit[65] = true;
    }

    public SocketRequestController() {
        boolean[] $jacocoInit = $jacocoInit();
        this.tag = "SocketController";
        $jacocoInit[63] = true;
        this.sockets = new HashMap<>();
        $jacocoInit[64] = true;
    }

    /**
     * Calls disconnect on the socket registered for the id; the entry stays in the map, so later
     * calls with this id still find it. containsKey is checked before get so that an id never
     * added ("SOCKET_NOT_EXIST") is told apart from an id stored with a null value
     * ("NULL_SOCKET").
     */
    public final String connect(int locSocketId) {
        boolean[] $jacocoInit = $jacocoInit();
        String result;
        try {
            $jacocoInit[0] = true;
            if (this.sockets.containsKey(Integer.valueOf(locSocketId))) {
                $jacocoInit[1] = true;
                PGNeoSocket pgNeoSocket = this.sockets.get(Integer.valueOf(locSocketId));
                if (pgNeoSocket != null) {
                    $jacocoInit[2] = true;
                    pgNeoSocket.disconnect();
                    $jacocoInit[3] = true;
                    result = "SOCKET_ADDED";
                } else {
                    $jacocoInit[4] = true;
                    result = "NULL_SOCKET";
                }
            } else {
                $jacocoInit[5] = true;
                result = "SOCKET_NOT_EXIST";
            }
        } catch (Exception error) {
            $jacocoInit[7] = true;
            Log.e(this.tag + " Error", Log.getStackTraceString(error));
            $jacocoInit[8] = true;
            String errorMessage = "PGWebsocket Exception - " + error.getMessage();
            $jacocoInit[9] = true;
            $jacocoInit[10] = true;
            return errorMessage;
        }
        $jacocoInit[6] = true;
        $jacocoInit[10] = true;
        return result;
    }

    /**
     * Constructs the socket from the id, uri, ping interval, pong wait, retry limit, retry
     * interval range and listener, then registers it under locSocketID.
     * "SOCKET_CONNECTION_REQUESTED" is returned as soon as the object is stored, and this method
     * waits for nothing further.
     */
    public final String addSocket(String uuid, String uri, int locSocketID, long locPingInterval, long locPongWait, int maxRetryLimit, int retryIntervalRange, SocketListener listenerInterface) {
        boolean[] $jacocoInit = $jacocoInit();
        try {
            $jacocoInit[23] = true;
            $jacocoInit[24] = true;
            PGNeoSocket pgNeoSocket = new PGNeoSocket(uuid, uri, locSocketID, locPingInterval, locPongWait, maxRetryLimit, retryIntervalRange, listenerInterface);
            $jacocoInit[25] = true;
            // Runs only if the constructor returned, so a failing constructor leaves the map
            // unchanged. An id already present is overwritten, and this method makes no call on
            // the socket it replaces.
            this.sockets.put(Integer.valueOf(locSocketID), pgNeoSocket);
        } catch (Exception error) {
            $jacocoInit[27] = true;
            Log.e(this.tag + " Error", Log.getStackTraceString(error));
            $jacocoInit[28] = true;
            String errorMessage = "PGWebsocket Exception - " + error.getMessage();
            $jacocoInit[29] = true;
            $jacocoInit[30] = true;
            return errorMessage;
        }
        $jacocoInit[26] = true;
        String result = "SOCKET_CONNECTION_REQUESTED";
        $jacocoInit[30] = true;
        return result;
    }

    /**
     * Forwards to the registered socket's stopHeartbeat and returns "STOPPING_HEARTBEAT". Lookup
     * and error handling follow the same pattern as connect.
     */
    public final String stopHeartbeat(int socketid) {
        boolean[] $jacocoInit = $jacocoInit();
        String result;
        try {
            $jacocoInit[52] = true;
            if (this.sockets.containsKey(Integer.valueOf(socketid))) {
                $jacocoInit[53] = true;
                PGNeoSocket pgNeoSocket = this.sockets.get(Integer.valueOf(socketid));
                if (pgNeoSocket != null) {
                    $jacocoInit[54] = true;
                    pgNeoSocket.stopHeartbeat();
                    $jacocoInit[55] = true;
                    result = "STOPPING_HEARTBEAT";
                } else {
                    $jacocoInit[56] = true;
                    result = "NULL_SOCKET";
                }
            } else {
                $jacocoInit[57] = true;
                result = "SOCKET_NOT_EXIST";
            }
        } catch (Exception error) {
            $jacocoInit[59] = true;
            Log.e(this.tag + " Error", Log.getStackTraceString(error));
            $jacocoInit[60] = true;
            String errorMessage = "PGWebsocket Exception - " + error.getMessage();
            $jacocoInit[61] = true;
            $jacocoInit[62] = true;
            return errorMessage;
        }
        $jacocoInit[58] = true;
        $jacocoInit[62] = true;
        return result;
    }

    /**
     * Only removes the map entry and makes no call on the removed socket. Afterwards, every method
     * given this id answers "SOCKET_NOT_EXIST" until addSocket registers the id again.
     */
    public final String removeSocket(int locSocketId) {
        boolean[] $jacocoInit = $jacocoInit();
        String result;
        try {
            $jacocoInit[31] = true;
            if (this.sockets.containsKey(Integer.valueOf(locSocketId))) {
                $jacocoInit[32] = true;
                this.sockets.remove(Integer.valueOf(locSocketId));
                $jacocoInit[33] = true;
                result = "SOCKET_REMOVED";
            } else {
                $jacocoInit[34] = true;
                result = "SOCKET_NOT_EXIST";
            }
        } catch (Exception error) {
            $jacocoInit[36] = true;
            Log.e(this.tag + " Error", Log.getStackTraceString(error));
            $jacocoInit[37] = true;
            String errorMessage = "PGWebsocket Exception - " + error.getMessage();
            $jacocoInit[38] = true;
            $jacocoInit[39] = true;
            return errorMessage;
        }
        $jacocoInit[35] = true;
        $jacocoInit[39] = true;
        return result;
    }

    /**
     * Passes msg unchanged to the registered socket's sendMessage. It returns "SOCKET_ADDED" when
     * the socket was found and the call did not throw.
     */
    public final String sendMessage(int socketID, String msg) {
        boolean[] $jacocoInit = $jacocoInit();
        String result;
        try {
            $jacocoInit[11] = true;
            $jacocoInit[12] = true;
            if (this.sockets.containsKey(Integer.valueOf(socketID))) {
                $jacocoInit[13] = true;
                PGNeoSocket pgNeoSocket = this.sockets.get(Integer.valueOf(socketID));
                if (pgNeoSocket != null) {
                    $jacocoInit[14] = true;
                    pgNeoSocket.sendMessage(msg);
                    $jacocoInit[15] = true;
                    result = "SOCKET_ADDED";
                } else {
                    $jacocoInit[16] = true;
                    result = "NULL_SOCKET";
                }
            } else {
                $jacocoInit[17] = true;
                result = "SOCKET_NOT_EXIST";
            }
        } catch (Exception error) {
            $jacocoInit[19] = true;
            Log.e(this.tag + " Error", Log.getStackTraceString(error));
            $jacocoInit[20] = true;
            String errorMessage = "PGWebsocket Exception - " + error.getMessage();
            $jacocoInit[21] = true;
            $jacocoInit[22] = true;
            return errorMessage;
        }
        $jacocoInit[18] = true;
        $jacocoInit[22] = true;
        return result;
    }

    /**
     * Hands msg to the registered socket's handleSocketData and returns "STARTING_HEARTBEAT". An
     * absent or null-mapped id never reaches the socket and yields the usual status string.
     */
    public final String startHeartbeat(int socketID, String msg) {
        boolean[] $jacocoInit = $jacocoInit();
        String result;
        try {
            $jacocoInit[40] = true;
            $jacocoInit[41] = true;
            if (this.sockets.containsKey(Integer.valueOf(socketID))) {
                $jacocoInit[42] = true;
                PGNeoSocket pgNeoSocket = this.sockets.get(Integer.valueOf(socketID));
                if (pgNeoSocket != null) {
                    $jacocoInit[43] = true;
                    pgNeoSocket.handleSocketData(msg);
                    $jacocoInit[44] = true;
                    result = "STARTING_HEARTBEAT";
                } else {
                    $jacocoInit[45] = true;
                    result = "NULL_SOCKET";
                }
            } else {
                $jacocoInit[46] = true;
                result = "SOCKET_NOT_EXIST";
            }
        } catch (Exception error) {
            $jacocoInit[48] = true;
            Log.e(this.tag + " Error", Log.getStackTraceString(error));
            $jacocoInit[49] = true;
            String errorMessage = "PGWebsocket Exception - " + error.getMessage();
            $jacocoInit[50] = true;
            $jacocoInit[51] = true;
            return errorMessage;
        }
        $jacocoInit[47] = true;
        $jacocoInit[51] = true;
        return result;
    }

    /**
     * Holds no state of its own; all it does is hand out the shared controller stored in
     * SocketRequestController.instance.
     */
    public static final class Companion {
        public static transient boolean[] $jacocoData;

        public Companion() {
            $jacocoInit()[10] = true;
        }

        // Lazily creates the shared controller using double-checked locking.
        public final SocketRequestController getInstance() {
            boolean[] $jacocoInit = $jacocoInit();
            SocketRequestController socketRequestController = SocketRequestController.instance;
            // The first read lets callers skip the lock once the instance exists. Inside the lock,
            // instance is read again so that two threads that both saw null do not each build a
            // controller; only the first to enter creates and publishes it.
            if (socketRequestController == null) {
                try {
                    synchronized (this) {
                        $jacocoInit[1] = true;
                        $jacocoInit[2] = true;
                        socketRequestController = SocketRequestController.instance;
                        if (socketRequestController != null) {
                            $jacocoInit[3] = true;
                        } else {
                            $jacocoInit[4] = true;
                            socketRequestController = new SocketRequestController();
                            $jacocoInit[5] = true;
                            // Published only after the constructor has finished, so a reader of
                            // the volatile field never sees a controller whose map is not yet
                            // created.
                            SocketRequestController.instance = socketRequestController;
                            $jacocoInit[6] = true;
                        }
                    }
                } catch (Throwable th) {
                    $jacocoInit[8] = true;
                    throw th;
                }
                $jacocoInit[7] = true;
                $jacocoInit[9] = true;
                return socketRequestController;
            }
            $jacocoInit[0] = true;
            $jacocoInit[9] = true;
            return socketRequestController;
        }

        // Coverage probe array, created on first use.
        public static boolean[] $jacocoInit() {
            boolean[] zArr = $jacocoData;
            if (zArr == null) {
                zArr = Offline.getProbes(-7374033923572995912L, "com/bralanor/pgwebsocket/controller/SocketRequestController$Companion", 12);
                $jacocoData = zArr;
            }
            return zArr;
        }
    }

    // Coverage probe array, created on first use.
    public static boolean[] $jacocoInit() {
        boolean[] zArr = $jacocoData;
        if (zArr == null) {
            zArr = Offline.getProbes(7165547950448517181L, "com/games24x7/pgwebsocket/controller/SocketRequestController", 69);
            $jacocoData = zArr;
        }
        return zArr;
    }
}
