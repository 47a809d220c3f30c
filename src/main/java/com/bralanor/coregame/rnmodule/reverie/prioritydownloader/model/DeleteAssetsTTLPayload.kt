/*
 * Carries a root folder and an age limit in milliseconds that defaults to zero.
 */
package com.bralanor.coregame.rnmodule.reverie.prioritydownloader.model

data class DeleteAssetsTTLPayload(val rootFolder: String, val ttlInMillis: Long = 0)
