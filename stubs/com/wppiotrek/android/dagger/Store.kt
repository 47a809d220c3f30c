// Stand-in for the private wppiotrek Android library (not served): key-value store on SharedPreferences.
package com.wppiotrek.android.dagger

import android.content.Context

class Store(context: Context) {
    private val prefs = context.getSharedPreferences("wppiotrek_store", Context.MODE_PRIVATE)

    fun getInt(key: String, default: Int): Int = prefs.getInt(key, default)

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun getString(key: String): String? = prefs.getString(key, null)

    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()
}
