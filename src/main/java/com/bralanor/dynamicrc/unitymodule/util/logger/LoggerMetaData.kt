/*
 * Holds the values for one log file, serialized by Gson under the LoggerConstants keys; id and
 * userId keep their property names. deriveLogfileName reads all six fields.
 */
package com.bralanor.dynamicrc.unitymodule.util.logger

import com.google.gson.annotations.SerializedName

data class LoggerMetaData(
        val id: String,
        val userId: Int,
        @SerializedName(LoggerConstants.METADATA_AA_ID)
        val aaID: Long,
        @SerializedName(LoggerConstants.METADATA_GAME_ID)
        val gameID: Long,
        @SerializedName(LoggerConstants.METADATA_TOURNAMENT_ID)
        val tournamentID: Long,
        @SerializedName(LoggerConstants.TIMESTAMP)
        val timestamp: Long
)
