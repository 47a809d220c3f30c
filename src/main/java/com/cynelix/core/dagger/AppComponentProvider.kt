package com.cynelix.core.dagger

import com.wppiotrek.android.dagger.DaggerProvider

/**
 * The component BaseAppContext registered with DaggerProvider, in both forms the code uses.
 */
fun getAppComponent(): AppComponent = DaggerProvider.getComponent()

val appComponent: AppComponent
    @JvmName("appComponentProperty") get() = getAppComponent()
