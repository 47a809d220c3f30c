package com.bralanor.coregame.common.communication

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * Overwrites the target's existing content, and use closes both streams even when copying throws.
 */
@Throws(IOException::class)
fun File.copyTo(file: File) {
    FileInputStream(this).use { input ->
        FileOutputStream(file).use { output -> input.copyTo(output) }
    }
}
