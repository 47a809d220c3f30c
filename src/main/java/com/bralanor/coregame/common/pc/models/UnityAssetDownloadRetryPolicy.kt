/*
 * Holds three required Int retry settings, with no defaults or range checks.
 */
package com.bralanor.coregame.common.pc.models

data class UnityAssetDownloadRetryPolicy(
    val max_attempts: Int,
    val initial_attempts: Int,
    val duration: Int
)
