/*
 * Shared constants for the logger: codes telling LoggerInfo how to read a size limit, file naming
 * pieces, and the metadata map keys.
 */
package com.bralanor.dynamicrc.unitymodule.util.logger

object LoggerConstants {

    internal const val DEFAULT_SIZE: Int = 1
    internal const val DEFAULT_SIZE_TYPE: Int = 1
    internal const val SIZE_TYPE_KB: Int = 1
    internal const val SIZE_TYPE_NUMBER: Int = 2

    internal const val FILE_PART_NAME = "log"
    internal const val LOGFILE_SUFFIX = "zip"
    /**
     * deriveLogfileName fills the six placeholders with id, userId, aaID, gameID, tournamentID and
     * timestamp, in that order.
     */
    internal const val LOGFILE_PREFIX = "LOG_FILE_%s_%s_%s_%s_%s_%s"
    internal const val EXTENSION = "extension"

    internal const val METADATA_USER_ID = "user_id"
    internal const val METADATA_GAME_ID = "game_id"
    internal const val METADATA_TOURNAMENT_ID = "tournament_id"
    internal const val METADATA_LOG_ID = "id"
    internal const val METADATA_AA_ID = "aa_id"
    internal const val TIMESTAMP = "timestamp"

    internal const val UPLOAD_METHOD_NAME = "uploadData"
}
