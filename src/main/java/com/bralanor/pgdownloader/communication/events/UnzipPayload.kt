/*
 * Pairs a source file path with a destination file path as one immutable value.
 */
package com.bralanor.pgdownloader.communication.events

data class UnzipPayload(
    val fileSource:String,
    val fileDest:String
)
