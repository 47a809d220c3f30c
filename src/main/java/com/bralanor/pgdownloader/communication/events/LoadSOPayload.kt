/*
 * Holds a destination file path and a library name together as one immutable value.
 */
package com.bralanor.pgdownloader.communication.events

data class LoadSOPayload(
    val fileDest:String,
    val libraryName:String
)
