package com.bralanor.coregame.common.communication.routers.runtimedata

import com.google.gson.Gson

/**
 * Payload structure
 * {"requestArray":[
 *      {"action":"get", "key":"...", "value":"..."},
 *      {"action":"set", "key":"...", "value":"..."}
 *  ]}
 *
 * Used for getting and setting runtime app variables.
 */

data class RuntimeDataParams (
    //get or set
    val action: String,
    //runtime app variable
    val key: String,
    //optional => value to set, or default returned by get
    val value: Any? = null
) {
    /**
     * Prints the params as JSON, for logging.
     */
    override fun toString(): String {
        return Gson().toJson(this)
    }
}
