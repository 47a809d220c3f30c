/*
 * Holds a process-wide, reassignable game code that starts at 1 (RUMMY_CIRCLE), and reports
 * whether the current code is 4, 5 or 7.
 */
package com.bralanor.coregame.unitymodule.comm.bridge;

public class GameIdentifierBridge {

    public static final int RUMMY_CIRCLE = 1;
    public static final int CARROM = 2;
    public static final int SNL = 4;
    public static final int SNL_TUTORIAL = 5;
    public static final int POKER = 7;


    public static final int UNITY_EXIT = 0;


    /**
     * Public and non-final, so any caller can change it; both methods read its current value with
     * no synchronization.
     */
    public static int GAME_IDENTIFIER  = RUMMY_CIRCLE;

    public static int getGameIdentifier() {
        return GAME_IDENTIFIER;
    }

    public static boolean isPCHandledGame() {
        return ( GAME_IDENTIFIER == SNL || GAME_IDENTIFIER == SNL_TUTORIAL || GAME_IDENTIFIER == POKER );
    }
}
