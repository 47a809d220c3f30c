/*
 * Holds one request as plain strings; spName may be omitted and then stays null.
 */
package com.bralanor.pgstorage.communication.events

data class SPRequestParams  (val spName: String? = null,
                             val dataType: String,
                             val action: String,
                             val key: String,
                             val defaultvalue: String)
