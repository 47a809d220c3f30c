/*
 * Groups the enum types used by this module under one object, so callers refer to them as
 * RummyEnums.ErrorType, RummyEnums.FlowType and so on. The constants carry no fields, so each is
 * identified only by its name() and its ordinal().
 */
package com.bralanor.coregame.unitymodule.model.config

object RummyEnums {

    /**
     * Inserting or reordering constants changes their ordinal() values, though name() stays the
     * same.
     */
    enum class ErrorType {
        USERNAME,
        PASSWORD,
        MOBILE,
        EMAIL,
        FB_ERROR,
        CHECK_LOGIN_ERROR,
        DONT_DO_ANYTHING,
        DEFAULT,
        PAJ2_REGISTRATION_EMAIL_ERROR,
        PAJ2_REGISTRATION_MOBILE_ERROR,
        PAJ2_REGISTRATION_OTHER_ERROR,
        PAJ2_REGISTRATION_OTP_ERROR,
        PAJ2_LOGIN_STEP_1_ERROR,
        PAJ2_LOGIN_STEP_2_ERROR,
        INVITE_CODE,
        OTP,
        TRUECALLER,
        CHECKBOX_CONFIRMATION
    }

    enum class AnimationType {
        COIN_ANIMATION,
        TABLE_ANIMATION
    }

    enum class FlowType {
        OLD_FLOW,
        NEW_FLOW
    }

    enum class SourceType {
        REGISTER_TOGGLE,
        COMBINE_TOGGLE,
        LOGIN_TOGGLE,
        REGISTER_CLICK_VIA_COMBINE,
        DEFAULT
    }

    enum class GameTableState {
        GAME_TABLE_NOT_OPEN,
        ONLY_PRACTICE_GAME_OPEN,
        ONLY_CASH_GAME_OPEN,
        ONLY_TOURNAMENT_GAME_OPEN,
        AT_LEAST_ONE_CASH_OR_ONE_TOURNAMENT_GAME_OPEN
    }

    enum class UpgradeDialogStage {
        NOT_OPEN,
        NORMAL_UPGRADE,
        FORCE_UPGRADE
    }

    enum class BuildMode {
        BUILD_WITH_ENVIRONMENT,
        BUILD_WITH_URL,
        DEFAULT
    }

    enum class USERPATH {
        LOGIN,
        REGISTER,
        COMBINE
    }

    enum class UserInputType {
        /**
         * NULL is an ordinary enum constant, distinct from Kotlin null, so a UserInputType
         * variable can hold NULL without being nullable.
         */
        NULL,
        PHONE,
        USERNAME,
        EMAIL
    }

    enum class LoginStep2ViewType {
        /**
         * As in UserInputType, NULL here is a real constant rather than a null reference.
         */
        NULL,
        OTP,
        PASSWORD,
        OTP_PASSWORD_OTP_DEFAULT,
        OTP_PASSWORD_PASSWORD_DEFAULT
    }

    enum class ABExpFeatureList {
        /**
         * name() returns "Contact_Permission" with this exact mixed case, so any lookup by string
         * through valueOf must match it exactly.
         */
        Contact_Permission
    }
}
