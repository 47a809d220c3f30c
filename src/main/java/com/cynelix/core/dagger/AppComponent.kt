/*
 * Dagger singleton component for the app, built from BaseAppModule and its included modules. It
 * exposes the shared objects that the rest of the code reads through getAppComponent(): context,
 * file manager, language, server config, Retrofit builder, category state, counters and the menu
 * event bus. The builder binds the Application instance directly, and it needs the file and
 * network modules passed in because their constructors take arguments.
 */
package com.cynelix.core.dagger

import android.app.Application
import android.content.Context
import com.wppiotrek.android.dagger.BaseApplicationController
import com.wppiotrek.android.dagger.DeviceConfigComponent
import com.wppiotrek.android.helpers.actions.SharedPreferencesCounter
import com.wppiotrek.operators.modernEventBus.EventBus
import com.wppiotrek.wallpaper_support.dagger.AdsConfigComponent
import com.wppiotrek.wallpaper_support.dagger.FileManagerModule
import com.wppiotrek.wallpaper_support.files.FileManager
import dagger.BindsInstance
import dagger.Component
import javax.inject.Named
import javax.inject.Singleton
import pl.wppiotrek.network.dagger.NetworkModule
import pl.wppiotrek.network.retrofit.RetrofitBuilder

@Singleton
@Component(modules = [BaseAppModule::class])
interface AppComponent : DeviceConfigComponent, BaseApplicationController, AdsConfigComponent {
    val context:Context
    val fileManager: FileManager
    @get:Named("Language")
    val language: String
    val serverConfig: ServerConfigProvider
    val retrofitBuilder: RetrofitBuilder
    val categoriesProvider: CategoriesProvider

    /**
     * Both counters have the same type, so the names are the only way Dagger can tell them apart.
     */
    @get:Named("EXIT_COUNTER")
    val exitCounter: SharedPreferencesCounter
    @get:Named("ENTER_COUNTER")
    val enterCounter: SharedPreferencesCounter
    val menuObserver: EventBus<Boolean>

    @Component.Builder
    interface Builder {
        fun build(): AppComponent

        @BindsInstance fun application(application: Application):Builder
        fun fileModule(fileManagerModule: FileManagerModule):Builder
        fun netModule(networkModule: NetworkModule):Builder
    }
}
