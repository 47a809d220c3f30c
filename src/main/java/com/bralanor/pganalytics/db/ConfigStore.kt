package com.bralanor.pganalytics.db

import android.content.Context
import com.bralanor.pganalytics.utils.PGAnalyticsConfiguration
import com.google.gson.Gson

/** Keeps the analytics configuration (as JSON in prefs) for the dispatch controllers and workers. */
class ConfigStore private constructor(context: Context) {

    private val prefs = context.getSharedPreferences("pg_analytics_config", Context.MODE_PRIVATE)

    fun getConfiguration(): PGAnalyticsConfiguration =
        prefs.getString(KEY, null)?.let { Gson().fromJson(it, PGAnalyticsConfiguration::class.java) }
            ?: PGAnalyticsConfiguration()

    fun saveConfiguration(configuration: PGAnalyticsConfiguration) {
        prefs.edit().putString(KEY, Gson().toJson(configuration)).commit()
    }

    companion object {
        private const val KEY = "configuration"

        @Volatile
        private var instance: ConfigStore? = null

        fun getInstance(context: Context): ConfigStore =
            instance ?: synchronized(this) { instance ?: ConfigStore(context.applicationContext ?: context).also { instance = it } }
    }
}
