/*
 * Callback contract that receives a permission result as a JSON object.
 */
package com.bralanor.coregame.common.utility.permission

import org.json.JSONObject

interface PermissionListener {
    fun onResponse(payload: JSONObject)
}
