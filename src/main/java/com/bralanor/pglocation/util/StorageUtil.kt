/*
 * Wraps one private SharedPreferences file as a process-wide singleton, with typed reads that take
 * defaults and writes committed through apply.
 */
package com.bralanor.pglocation.util

import android.content.Context
import android.content.SharedPreferences

class StorageUtil private constructor(context: Context) {

    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)

    fun getString(key: String, defaultVal: String = ""): String {
        // A stored null falls back to the default, so the result is never null.
        return sharedPreferences.getString(key, defaultVal) ?: defaultVal
    }

    fun getBoolean(key: String, defaultVal: Boolean): Boolean {
        return sharedPreferences.getBoolean(key, defaultVal)
    }

    fun putString(key: String, value: String) {
        val editor = sharedPreferences.edit()
        editor.putString(key, value)
        // apply writes to disk in the background, but the new value can be read at once.
        editor.apply()
    }

    fun getLong(key: String, defaultVal: Long): Long {
        return sharedPreferences.getLong(key, defaultVal)
    }

    fun putLong(key: String, value: Long) {
        val editor = sharedPreferences.edit()
        editor.putLong(key, value)
        editor.apply()
    }

    fun clearData() {
        // Removes every key in this preferences file, including keys this class never wrote.
        sharedPreferences.edit().clear().apply()
    }

    companion object {
        const val SHARED_PREF_NAME = "UnityActivity"

        @Volatile
        private var INSTANCE: StorageUtil? = null

        /**
         * The volatile field is read without a lock and checked again inside synchronized, so only
         * one instance is built. The first caller's context opens the preferences, and later
         * contexts are ignored.
         */
        fun getInstance(context: Context): StorageUtil {
            return INSTANCE
                    ?: synchronized(this) {
                INSTANCE
                        ?: StorageUtil(context).also {
                    INSTANCE = it
                }
            }
        }
    }
}
