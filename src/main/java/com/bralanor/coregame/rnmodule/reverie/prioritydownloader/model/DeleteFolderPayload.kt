/*
 * Carries a root path plus a mutable list of folder paths.
 */
package com.bralanor.coregame.rnmodule.reverie.prioritydownloader.model

data class DeleteFolderPayload(val rootPath: String, val folders: MutableList<String>)
