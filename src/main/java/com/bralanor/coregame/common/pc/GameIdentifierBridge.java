/*
 * Keeps the current game identifier in a public, non-final static field that any code can
 * reassign, and offers read helpers over it.
 */
package com.bralanor.coregame.common.pc;

public class GameIdentifierBridge {
	/**
	 * Starts as 1, the RUMMY_CIRCLE value, until some caller assigns another identifier.
	 */
	public static int GAME_IDENTIFIER = 1;

	public static final int UNITY_EXIT = 0;
	public static final int RUMMY_CIRCLE = 1;
	public static final int CARROM = 2;
	public static final int SNL = 4;
	public static final int SNL_TUTORIAL = 5;

	public static int getGameIdentifier() {
		return GAME_IDENTIFIER;
	}

	/**
	 * True only for SNL (4) and SNL_TUTORIAL (5); for example CARROM (2) or UNITY_EXIT (0) give
	 * false.
	 */
	public static boolean isPCHandledGame() {
		return GAME_IDENTIFIER == SNL || GAME_IDENTIFIER == SNL_TUTORIAL;
	}
}
