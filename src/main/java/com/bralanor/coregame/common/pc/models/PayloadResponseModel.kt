/*
 * Pairs a required success flag with a plain string result.
 */
package com.bralanor.coregame.common.pc.models

data class PayloadResponseModel(
    val isSuccess: Boolean,
    val result: String
)
