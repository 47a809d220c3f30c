/*
 * Lists the screen kinds that a Screen implementation returns from getScreenType.
 */
package com.bralanor.coregame.common.model.enums;

public enum ScreenType {
    SPLASH,
    LOGIN,
    REGISTRATION,
    TWO_FACTOR_AUTH,
    LOBBY,
    ROYAL_ENTRY,
    ROYAL_ENTRY_ADD_CASH,
    NEW_GEO_TUTORIAL,
    MEC_LOBBY,
    PC_LOBBY
}
