/*
 * Lists the supported games, each with a numeric id, a lookup name, a name inside the aar file, an
 * unzip flag and a Unity SO check flag. The companion helpers convert between constants, ids and
 * lookup names, and each one falls back to SNL when no branch matches.
 */
package com.bralanor.coregame.common.pc.downloadAssets.enums

/**
 * unitySOChkRequired defaults to false, so POKER and LUDO get false and only SNL, RC and CARROM
 * set it to true.
 */
enum class GameTypeEnum(val gameID: Int, val lookupName: String, val nameInAarFile: String, val unzipFile: Boolean, val unitySOChkRequired: Boolean = false) {
    SNL(4, "snl", "version", false, true),
    RC(6, "Rc", "version", false, true),
    CARROM(5, "Carrom", "version", false,true),
    POKER(7, "poker", "", true),
    LUDO(8, "ludo", "", true);

    companion object {
        /**
         * Only SNL, POKER and LUDO return their own id; RC and CARROM reach else and get SNL's id,
         * so CARROM gives 4 rather than 5.
         */
        fun getGameIdBasedOnGameType(gameType: GameTypeEnum): Int {
            return when (gameType) {
                SNL -> SNL.gameID
                POKER -> POKER.gameID
                LUDO -> LUDO.gameID
                else -> SNL.gameID
            }
        }

        /**
         * Ids without a branch, including 5 and 6, resolve to SNL.
         */
        fun getGameNameBasedOnGameId(gameType: Int): GameTypeEnum {
            return when (gameType) {
                SNL.gameID -> SNL
                POKER.gameID -> POKER
                LUDO.gameID -> LUDO
                else -> SNL
            }
        }

        /**
         * Covers all five ids; any other id, such as 0, returns "snl".
         */
        fun getGameLookupNameBasedOnGameId(gameId : Int) : String {
            return when(gameId) {
                SNL.gameID -> SNL.lookupName
                POKER.gameID -> POKER.lookupName
                LUDO.gameID -> LUDO.lookupName
                CARROM.gameID -> CARROM.lookupName
                RC.gameID -> RC.lookupName
                else -> SNL.lookupName
            }
        }
    }
}
