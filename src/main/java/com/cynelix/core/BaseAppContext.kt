/*
 * Application subclass that prepares app-wide services at process start: Fresco image loading, the
 * Dagger graph, the ActiveAndroid database, App Center crash reporting and push notifications.
 * onCreate builds the component through the overridable getDaggerComponent, registers it with
 * DaggerProvider, then clears files through that component's file manager. The notification setup
 * gets two functions: one that builds the start intent, and one that turns a push token into a
 * registration URL.
 */
package com.cynelix.core

import android.app.Application
import com.activeandroid.ActiveAndroid
import com.facebook.drawee.backends.pipeline.Fresco
import com.cynelix.core.dagger.AppComponent
import com.cynelix.core.dagger.DaggerAppComponent
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.crashes.Crashes
import com.wppiotrek.android.dagger.DaggerProvider
import com.wppiotrek.wallpaper_support.dagger.FileManagerModule
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import pl.wppiotrek.network.dagger.NetworkModule
import pl.wppiotrek.notifications.WPNotification

open class BaseAppContext:Application() {
    override fun onCreate() {
        super.onCreate()

        Fresco.initialize(this)
        // Subclasses can override getDaggerComponent to supply a different graph, and every later
        // step uses the component returned here.
        val mainComponent = getDaggerComponent()
        ActiveAndroid.initialize(this)

        DaggerProvider.initComponent<AppComponent>(mainComponent)
        mainComponent.fileManager.clearFilesOnStart()
        AppCenter.start(this, "APP_CENTER_APP_SECRET", Crashes::class.java)

        WPNotification.init(this, R.mipmap.ic_launcher, {
            WPNotification.getDefaultStartIntent(this).invoke().addFlags(0)
        },{ FCMToken ->
            val mdformat = SimpleDateFormat("HH:mm")
            var calendar = Calendar.getInstance()
            // The local time as 24-hour hours and minutes, sent with the token together with the
            // device language.
            val godzina = mdformat.format(calendar.time)
            val jezyk =Locale.getDefault().language
            "http://notifications.example/android/powiadomienia_push.php?opcja=dodaj&applicationId=11&tokenFCM=$FCMToken&jezyk=$jezyk&godzina=$godzina"
        })
    }
    fun <T : AppComponent> initDagger(component: T) {
        DaggerProvider.initComponent<AppComponent>(component)
    }
    /**
     * The server address comes from a string resource, and a slash is appended so relative paths
     * can be joined to it.
     */
    open fun getDaggerComponent(): AppComponent = DaggerAppComponent.builder()
        .application(this)
        .fileModule(FileManagerModule("PhoneWallpapers"))
        .netModule(NetworkModule(getString(R.string.serwer1) + "/", false, 3000L))
        .build()


}
