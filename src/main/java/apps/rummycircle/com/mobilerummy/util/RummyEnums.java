/*
 * Holds only nested enum types, each a fixed set of named constants with no fields or methods of
 * its own; SourceType, BuildMode and ErrorType each include a DEFAULT constant alongside their
 * specific values.
 */
package apps.rummycircle.com.mobilerummy.util;

public class RummyEnums {

    public enum SourceType {REGISTER_TOGGLE, COMBINE_TOGGLE, LOGIN_TOGGLE, REGISTER_CLICK_VIA_COMBINE, DEFAULT};

    public enum UpgradeDialogStage {NOT_OPEN, NORMAL_UPGRADE, FORCE_UPGRADE};

    public enum GameTableState {GAME_TABLE_NOT_OPEN, ONLY_PRACTICE_GAME_OPEN, ONLY_CASH_GAME_OPEN, ONLY_TOURNAMENT_GAME_OPEN, AT_LEAST_ONE_CASH_OR_ONE_TOURNAMENT_GAME_OPEN};

    public enum FlowType {OLD_FLOW, NEW_FLOW};

    public enum BuildMode{BUILD_WITH_ENVIRONMENT, BUILD_WITH_URL, DEFAULT}

    public enum AnimationType {COIN_ANIMATION, TABLE_ANIMATION};

    public enum ErrorType {USERNAME, PASSWORD, MOBILE, EMAIL, FB_ERROR, CHECK_LOGIN_ERROR, DONT_DO_ANYTHING, DEFAULT};

    public enum USERPATH {LOGIN, REGISTER, COMBINE};

}
