// Stand-in for the private wppiotrek Android library (not served): Dagger module for device data and the app install id.
package com.wppiotrek.android.dagger

import android.content.Context
import com.wppiotrek.android.DeviceConfig
import dagger.Module
import java.util.Locale
import java.util.UUID

@Module
class DeviceConfigModule {
    fun getDeviceConfigProvider(context: Context) = DeviceConfig(context)

    fun getDeviceLanguage(): String = Locale.getDefault().language

    /** A random id made on first use and kept in the store. */
    fun getUniqueAppId(context: Context): String {
        val store = Store(context)
        return store.getString("UNIQUE_APP_ID") ?: UUID.randomUUID().toString().also { store.putString("UNIQUE_APP_ID", it) }
    }
}
