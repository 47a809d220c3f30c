/*
 * Receives the adapter's JSON events, each carrying "action" and "data" fields.
 */
package com.bralanor.dynamicrc.unitymodule.util.sockets.lobbysocket

import org.json.JSONException
import org.json.JSONObject

interface LobbySocketListener {
    @Throws(JSONException::class)
    fun onResponse(response: JSONObject)
}
