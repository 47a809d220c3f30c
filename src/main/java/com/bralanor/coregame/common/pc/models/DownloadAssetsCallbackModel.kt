/*
 * Result for a game's asset download, holding the game id, an integer status, and an error that
 * defaults to null.
 */
package com.bralanor.coregame.common.pc.models

data class DownloadAssetsCallbackModel(val gameId: Int, val error : String? = null, val status: Int)
