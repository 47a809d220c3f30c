package com.bralanor.pgeventbus.util

import com.google.gson.Gson

/** JSON helper shared by the modules' responses. */
object PGEventBusUtil {
    @JvmStatic
    fun convertToJson(obj: Any): String = Gson().toJson(obj)
}
