/*
 * Receives each socket event from GameTableSocketAdapter as a JSON object.
 */
package com.bralanor.dynamicrc.unitymodule.util.sockets.gametablesocket

import org.json.JSONException
import org.json.JSONObject

interface GameTableListener{
    @Throws(JSONException::class)
    fun onResponse(jsonObject: JSONObject)
}
