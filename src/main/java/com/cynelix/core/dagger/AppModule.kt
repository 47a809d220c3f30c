/*
 * Dagger module that provides the app-level bindings: the Application as Context, and single
 * shared instances of the server config, the category state, the two counters, the menu event bus
 * and a default action provider. The device language is the only binding here that is not scoped.
 * The counters persist through a Store built on the same context, under separate keys.
 */
package com.cynelix.core.dagger

import android.app.Application
import android.content.Context
import com.wppiotrek.android.dagger.DefaultActionProvider
import com.wppiotrek.android.dagger.Store
import com.wppiotrek.android.helpers.actions.SharedPreferencesCounter
import com.wppiotrek.android.modern.logic.LogicHelper
import com.wppiotrek.operators.modernEventBus.EventBus
import com.wppiotrek.operators.modernEventBus.SimpleEventBus
import dagger.Module
import dagger.Provides
import java.util.Locale
import javax.inject.Named
import javax.inject.Singleton

@Module
class AppModule {

    @Provides
    @Singleton
    fun provideContext(application: Application):Context = application

    @Provides @Singleton fun serverConfig():ServerConfigProvider = ServerConfigProvider()
    @Provides @Named("Language") fun getLanguage():String = Locale.getDefault().language
    @Provides @Singleton fun getCategoriesProvider():CategoriesProvider = CategoriesProvider()
    /**
     * The counter is stored under the key "EXIT_COUNTERR", separate from the enter counter's key.
     */
    @Provides @Named("EXIT_COUNTER") @Singleton
    fun getExitCounter(context: Context):SharedPreferencesCounter = SharedPreferencesCounter("EXIT_COUNTERR", Store(context))
    @Provides @Named("ENTER_COUNTER") @Singleton fun getEnterCounter(context: Context):SharedPreferencesCounter = SharedPreferencesCounter("ENTER_COUNTER", Store(context))
    @Provides @Singleton fun getMenuObserver(): EventBus<Boolean> = SimpleEventBus()
    /**
     * The provided action provider registers no actions.
     */
    @Provides @Singleton fun getDefaultActions():DefaultActionProvider = object :DefaultActionProvider {
        override fun getDafaultRegistredActions(logicHelper: LogicHelper) {

        }
    }
}
