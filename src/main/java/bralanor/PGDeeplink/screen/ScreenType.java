/*
 * Lists the screens that a Screen implementation can report through getScreenType.
 */
package bralanor.PGDeeplink.screen;

public enum ScreenType {
    SPLASH,
    LOGIN,
    REGISTRATION,
    TWO_FACTOR_AUTH,
    LOBBY,
    ROYAL_ENTRY,
    ROYAL_ENTRY_ADD_CASH,
    NEW_GEO_TUTORIAL,
}
