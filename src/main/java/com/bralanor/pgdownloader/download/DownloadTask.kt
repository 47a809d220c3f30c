/*
 * Holds one download's fixed id and controller id plus mutable status, progress, worker result and
 * path; all but id and status default to null.
 */
package com.bralanor.pgdownloader.download

data class DownloadTask(
    val id:String,
    var status:String,
    var progress:Int? = null,
    var workerResult:String? = null,
    val downloadIdFromController:String? = null,
    var downloadPath:String? = null
){
    /**
     * Prints every property by name in declaration order, with absent values shown as null.
     */
    override fun toString(): String {
        return "DownloadTask(id=$id, status=$status, progress=$progress, workerResult=$workerResult, downloadIdFromController=$downloadIdFromController, downloadPath=$downloadPath)"
    }
}
