/*
 * Mutable record of a local file's path, version and hash, and whether its download finished;
 * downloadStatus defaults to false.
 */
package com.bralanor.coregame.common.model.payload

data class LocalSoFileModel(
    var filePath: String? = null,
    var fileVersion: String? = null,
    var downloadStatus: Boolean? = false,
    var fileHashCode: String? = null
)
