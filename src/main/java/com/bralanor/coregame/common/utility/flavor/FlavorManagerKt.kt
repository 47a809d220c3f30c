/*
 * Holds the log tag that FlavorManager passes to every Logger call.
 */
@file:JvmName("FlavorManagerKt")

package com.bralanor.coregame.common.utility.flavor

internal const val TAG = "FlavorManager"
