package com.bralanor.coregame.common.communication.routers.runtimedata

/**
 * Payload structure
 * {"requestArray":[
 *      {"action":"get", "key":"...", "value":"..."},
 *      {"action":"set", "key":"...", "value":"..."}
 *  ]}
 *
 * Used for getting and setting runtime app variables.
 */

data class RuntimeDataPayload(val requestArray: Array<RuntimeDataParams>){
    /**
     * Overrides the data class toString, which would print the array's identity, not its elements.
     */
    override fun toString(): String {
        return "RuntimeDataPayload(requestArray=${requestArray.contentToString()})"
    }
}
