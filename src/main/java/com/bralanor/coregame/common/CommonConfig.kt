/*
 * Holds an optional base URL, which is null when not given.
 */
package com.bralanor.coregame.common

data class CommonConfig ( val baseUrl : String? = null  )
