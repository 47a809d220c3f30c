/*
 * Holds a url, a cta text and lists of ids and classes read from one JSON object. parseJson fills
 * these fields and reports success as a Boolean.
 */
package com.bralanor.coregame.common.utility.json

import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.json.JSONObject

class MrcHandling {
    var url: String = ""
    var cta: String = ""
    var ids = mutableListOf<String>()
    var classes = mutableListOf<String>()

    /**
     * url and cta keep their earlier values when their keys are absent, whereas both lists are
     * emptied before being refilled. Any exception, such as "ids" not being an array, is sent to
     * Crashlytics and returns false, which can leave the fields partly updated.
     */
    fun parseJson(data: JSONObject): Boolean {
        try {
            if (data.has("_val")) {
                url = data.getString("_val")
            }
            if (data.has("_cta")) {
                cta = data.getString("_cta")
            }
            ids.clear()
            if (data.has("ids")) {
                val idsArray = data.getJSONArray("ids")
                idsArray.let {
                    val len: Int = idsArray!!.length()
                    for (i in 0 until len) {
                        ids.add(idsArray.getString(i))
                    }
                }
            }
            classes.clear()
            if (data.has("class")) {
                val classArray = data.getJSONArray("class")
                classArray.let {
                    val len: Int = classArray!!.length()
                    for (i in 0 until len) {
                        classes.add(classArray.getString(i))
                    }
                }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            return false
        }
        return true
    }
}
