/*
 * Wraps an array of SPRequestParams so several requests travel as one payload.
 */
package com.bralanor.pgstorage.communication.events

data class SharedPreferencePayload(val requestArray: Array<SPRequestParams>)
