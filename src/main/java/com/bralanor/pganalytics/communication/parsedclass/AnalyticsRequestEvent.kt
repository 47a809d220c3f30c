/*
 * Holds one analytics request: the active product and its event data, both as strings.
 */
package com.bralanor.pganalytics.communication.parsedclass

data class AnalyticsRequestEvent(
    val activeProduct: String,
    val eventData: String
)
