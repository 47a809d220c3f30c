/*
 * Aggregate module that pulls the app, network, file, store, device-config, ads-config and
 * network-logging modules into the single module AppComponent declares.
 */
package com.cynelix.core.dagger

import com.wppiotrek.android.dagger.DeviceConfigModule
import com.wppiotrek.android.dagger.StoreModule
import com.wppiotrek.wallpaper_support.dagger.AdsConfigModule
import com.wppiotrek.wallpaper_support.dagger.FileManagerModule
import dagger.Module
import pl.wppiotrek.network.dagger.NetworkLoggingModule
import pl.wppiotrek.network.dagger.NetworkModule

@Module(includes = [AppModule::class, NetworkModule::class, FileManagerModule::class, StoreModule::class, DeviceConfigModule::class, AdsConfigModule::class, NetworkLoggingModule::class])
class BaseAppModule {

}
