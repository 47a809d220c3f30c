/*
 * Runs the wallpaper preview screen and routes every wallpaper option (download, share, set, set
 * by system, lock screen) through a chain of event buses and actions. A chosen option enters
 * through processOptionAction into permissionObserver, may first ask for storage permission, then
 * reaches getWallpaperOptionObserver, which hands it to the fullscreen ad action. The ad callback
 * forwards BEFORE-state values to getAfterFullAdsObserver, where predicates pick the download,
 * share, cut or system-set action; these feed AFTER-state values back so the ad logic runs again
 * and statistics are sent. The file also animates the category side panel, shows exit dialogs and
 * notifications, and defines small view-filler helpers.
 */
package com.cynelix.phone_wallpapers

import android.Manifest
import android.animation.ObjectAnimator
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View

import com.cynelix.core.dagger.getAppComponent
import com.cynelix.core.dagger.ServerConfigProvider
import com.cynelix.core.models.AppAdResponse
import com.cynelix.core.queries.appad.AppAdManager
import com.cynelix.core.queries.statistics.StatisticDefinition
import com.cynelix.core.queries.statistics.StatisticDownload
import com.cynelix.core.queries.statistics.StatisticSet
import com.cynelix.core.queries.statistics.StatisticShare
import com.cynelix.phone_wallpapers.actions.DownloadAction
import com.cynelix.phone_wallpapers.actions.SetAsCutAction
import com.cynelix.phone_wallpapers.interfaces.CategoriesVisibilityProvider
import com.cynelix.phone_wallpapers.interfaces.OptionActionProvider
import com.cynelix.phone_wallpapers.loaders.ServerConfigLoader
import com.google.android.material.snackbar.Snackbar
import com.microsoft.appcenter.crashes.Crashes
import com.wallpapers4k.appcore.exit_views.ShowExitWithRate
import com.wallpapers4k.appcore.exit_views.ShowExitWithSuggestion
import com.wppiotrek.android.show
import com.wppiotrek.android.hide
import com.wppiotrek.android.actions.ActionCallerCreatorImpl
import com.wppiotrek.android.activities.BaseLogicActivity
import com.wppiotrek.android.dialogs.WPLogger
import com.wppiotrek.android.helpers.permission.PermissionActionCaller
import com.wppiotrek.android.logic.initializers.InitializerManger
import com.wppiotrek.android.modern.logic.LogicHelper
import com.wppiotrek.operators.actions.Action
import com.wppiotrek.operators.actions.asAction
import com.wppiotrek.operators.actions.asObserver
import com.wppiotrek.operators.actions.and
import com.wppiotrek.operators.actions.map
import com.wppiotrek.operators.actions.withStatic
import com.wppiotrek.operators.actions.LazyAction
import com.wppiotrek.operators.actions.ParametrizedAction
import com.wppiotrek.operators.modernEventBus.EventObserver
import com.wppiotrek.operators.modernEventBus.SimpleEventBus
import com.wppiotrek.operators.values.set
import com.wppiotrek.wallpaper_support.actions.ActionValues
import com.wppiotrek.wallpaper_support.actions.OpenGalleryActivity
import com.wppiotrek.wallpaper_support.actions.SetWallpaperAction
import com.wppiotrek.wallpaper_support.actions.ShareStates
import com.wppiotrek.wallpaper_support.actions.ShareWallpaperAction
import com.wppiotrek.wallpaper_support.actions.ShowFullscreenAdAction
import com.wppiotrek.wallpaper_support.ads.AdsPatternShowProvider
import com.wppiotrek.wallpaper_support.ads.AdsTimeProvider
import com.wppiotrek.wallpaper_support.helpers.AdAvailableOption
import com.wppiotrek.wallpaper_support.helpers.WallpaperOption
import com.wppiotrek.wallpaper_support.helpers.WallpaperOption.*
import com.wppiotrek.wallpaper_support.helpers.shoudBeShown

import java.io.File

import android.net.Uri
import android.widget.ImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.wppiotrek.android.logic.viewfillers.ViewFillerCreatorWrapper
import com.wppiotrek.android.logic.viewfillers.ViewFillersWrapper
import com.wppiotrek.android.logic.viewfillers.VisibilityFiller
import com.wppiotrek.android.operators.fillers.ViewFillerCreator
import com.wppiotrek.operators.extractors.Extractor
import com.wppiotrek.operators.fillers.ViewFiller
import com.wppiotrek.operators.matchers.Matcher

import pl.wppiotrek.network.NetworkChangeReceiver
import pl.wppiotrek.notifications.Notification
import pl.wppiotrek.notifications.WPNotification

class WallpaperPreviewActivity : BaseLogicActivity(), CategoriesVisibilityProvider, OptionActionProvider {
    /**
     * These getters call findViewById on every access, so they return null-backed views until the
     * layout is set and always reflect the current view tree.
     */
    private val ads_before: View get() = findViewById(R.id.ads_before)
    private val progressView: View get() = findViewById(R.id.progressView)
    private val categoryContainer: View get() = findViewById(R.id.categoryContainer)
    private val btnShowCategories: View get() = findViewById(R.id.btnShowCategories)

    override fun getActivityLayout() = R.layout.activity_wallpeper_preview
    private val categoriesProvider = getAppComponent().categoriesProvider
    val server: ServerConfigProvider = getAppComponent().serverConfig
    val logger: WPLogger = getAppComponent().logger

    private lateinit var categoryChangeObserver : EventObserver<List<String>>
    /**
     * Entry bus for option values after the permission step; setupInitializer registers the
     * fullscreen ad action on it for values with wallpaperId >= 0.
     */
    private val getWallpaperOptionObserver = SimpleEventBus<ActionValues>()
    /**
     * Bus fed by the ad callback with BEFORE-state values; each register call adds a predicate
     * that selects which action handles the value.
     */
    val getAfterFullAdsObserver = SimpleEventBus<ActionValues>()
    private val permissionObserver = SimpleEventBus<ActionValues>()
    val adsTimeProvider: AdsTimeProvider by lazy { getAppComponent().adsTimeProvider }
    val adsPatternShowProvider: AdsPatternShowProvider by lazy { getAppComponent().adsPatternProvider }

    /**
     * Latest exit suggestions from tryLoadExitMessage; null until loaded or after a failed load,
     * and passed as is to the suggestion dialog.
     */
    private var exitResponse : List<AppAdResponse> ? = null

    /**
     * Lazy so the server config and ad providers are read on first use, after the activity is set
     * up; the three lambdas are the show decision, the after-ad callback and the loading-delay
     * provider.
     */
    private val showFullscreenAdsAction: ShowFullscreenAdAction by lazy {
        ShowFullscreenAdAction(this,
                R.string.ads_full_id,
                // decides whether the fullscreen ad may be shown for the given action and ad state
                { values -> val before = values.adState
                    val option =values.option
                    // Maps the option to the server's ad setting for it; only JUST_SHOW_WALLPAPER
                    // is fixed to BOTH, and unlisted options get OFF.
                    val should =when(option){
                        DOWNLOAD -> server.ads.fullAdOnDownload
                        SHARE -> server.ads.fullAdOnShare
                        SET_WALLPAPER, SET_BY_SYSTEM_INTENT,SET_ON_LOCKSCREEN -> server.ads.fullAdOnSet
                        JUST_SHOW_WALLPAPER -> AdAvailableOption.BOTH
                        else-> AdAvailableOption.OFF
                    }
                    val canBeShown=shoudBeShown(before,should)
                    logger.logEvent("-------------")
                    logger.logEvent("Akcja: ${values.option} ${values.adState.value} ${if (canBeShown)
                        "można pokazać" else "nie można pokazać"}")
                    val timeAllows = adsTimeProvider.shouldBeShown()
                    val patternAllows = adsPatternShowProvider.shouldBeShown()
                    // All three checks must pass, so a valid option is still blocked when the time
                    // or pattern provider refuses.
                    canBeShown && timeAllows && patternAllows
                },
                { values ->
                    ads_before.hide()
                    // Statistics go out only on the AFTER pass, so one completed operation is
                    // counted once, not again on its BEFORE pass.
                    if (values.adState == AdAvailableOption.AFTER) {
                        trySendStatistics(values)
                    }
                    // BEFORE values are forwarded to the operation bus and the method stops here,
                    // so the download snackbar below only runs for later states.
                    if (values.adState == AdAvailableOption.BEFORE) {
                        getAfterFullAdsObserver.propagate(values)
                        return@ShowFullscreenAdAction
                    }
                    if (values.option == WallpaperOption.DOWNLOAD) {
                        afterWallpaperDownloaded(values)
                    }
                }, {
            option: WallpaperOption ->
                    // loading time shown before the ad, in milliseconds
                    val reklamaLoadingMs = when(option)
                    {
                        JUST_SHOW_WALLPAPER -> server.ads.reklamaFullListaLoadingMs
                        else -> server.ads.reklamaFullUstawLoadingMs
                    }
                    // Zero or negative loading time skips the placeholder; for example 2000 ms
                    // shows ads_before and hides it after 1500 + 2000 = 3500 ms.
                    if (reklamaLoadingMs > 0) {
                        ads_before.show()
                        Handler().postDelayed({ ads_before.hide() }, 1500 + reklamaLoadingMs.toLong())
                    }
                    // Returns the loading time to ShowFullscreenAdAction as a Long, unchanged by
                    // the extra 1500 ms used only for hiding the placeholder.
                    reklamaLoadingMs.toLong()
                }, logger)
    }

    fun trySendStatistics(values: ActionValues) {
        // Only download, share and the three set options produce a statistic; any other option
        // yields null and nothing is sent.
        val staticticParam = when(values.option){
            DOWNLOAD -> StatisticDownload(values.wallpaperId.toString())
            SHARE -> StatisticShare(values.wallpaperId.toString())
            SET_WALLPAPER, SET_BY_SYSTEM_INTENT,SET_ON_LOCKSCREEN -> StatisticSet(values.wallpaperId.toString())
            else-> null
        }
        if(staticticParam!=null){
            StatisticDefinition.sendStatistics(staticticParam)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Ordering here is independent of the initializer: the token request, exit message load
        // and enter counter run on every creation, including recreation.
        WPNotification.requestToken()
        tryLoadExitMessage()
        getAppComponent().enterCounter.raiseCounter()
        // Kept INVISIBLE until showCategoriesView(true) calls show on it.
        categoryContainer.visibility = View.INVISIBLE
        // Paired with unregisterReceiver in onDestroy; the receiver must stay registered exactly
        // once per activity instance.
        registerReceiver(networkChangeReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
    }

    fun afterWallpaperDownloaded(values: ActionValues) {
        try {
            val rightLabels = findViewById<View>(R.id.right_labels)
            // right_labels is the Snackbar anchor; if it is absent no Snackbar is shown and the
            // file is not handed to the media scanner either.
            if (rightLabels != null) {
                val action = View.OnClickListener { OpenGalleryActivity(rightLabels.context).execute(null) }

            Snackbar.make(rightLabels,
                    getString(R.string.after_download_snackbar_message),
                    Snackbar.LENGTH_SHORT).setAction(getString(R.string.after_download_snackbar_action), action).show()

                val file = values.file
                if (file != null) {
                    // Passes the downloaded file to DownloadAction.SingleMediaScanner; a null file
                    // skips this step.
                    DownloadAction.SingleMediaScanner(this, file)
                }
            }
        } catch (ex: Exception) {
            // Any failure is reported to App Center Crashes and swallowed, so the download flow
            // itself does not crash.
            Crashes.trackError(ex);
        }
    }

    private val networkChangeReceiver = NetworkChangeReceiver()

    override fun setupInitializer(init: InitializerManger, savedInstanceState: Bundle?) {
        // wallpaperId must be non-negative for any option value to reach the ad action.
        getWallpaperOptionObserver.register ({ actionValues -> actionValues.wallpaperId>=0},showFullscreenAdsAction.asObserver())
        // Completed operations come back here as AFTER values with a file and are routed into the
        // ad action again for the post-operation ad.
        getAfterFullAdsObserver.register ( { values ->
            values.file!=null && values.adState == AdAvailableOption.AFTER
        },showFullscreenAdsAction.asObserver())
        // Looks up the fragment by the "PREVIEW" tag set in configureViewPageAdapter; if no such
        // fragment is attached, the safe cast makes this a no-op.
        val refreshAfterCutSucces  = object : ParametrizedAction<WallpaperOption> {
            override fun execute(parameter: WallpaperOption) {
                (supportFragmentManager.findFragmentByTag("PREVIEW") as?WallpapersPreviewFragment)?.notifyOperationFinished(parameter)
            }
        }

        // These calls only register handlers on getAfterFullAdsObserver; their registration order
        // is the order they were added to the bus.
        getDownloadAction()
        getShareAction()
        getSetWallpaperAction(refreshAfterCutSucces)
        getSetWallpaperBySystem(refreshAfterCutSucces)
        
        
        val permissionAction = permissionAction()
        permissionObserver.register(permissionAction.asObserver())

        val nullAction = object : Action {
            override fun execute() {
            }
        }

        // The loader and the no-internet action need each other, so the no-internet helper
        // receives proxies from this LazyAction and the real loader is plugged in by setRealAction
        // below.
        var lazyAction = LazyAction<Void>()
        val noInternetAction = getNoInternetActionAndObserver(getHelper() as LogicHelper,getSafeLifecycleBus(),
                lazyAction.asAction(),lazyAction.asAction())
        val showCategoriesAction = withStatic(showCategoriesView(), true)

        init.addChildFragment(supportFragmentManager, { CategoryListFragment() }, "CATEGORY_LIST_VIEW_FRAGMENT")
        init.addOnClick(showCategoriesAction, view(R.id.btnShowCategories))

        val viewPageAdapter = configureViewPageAdapter()
        this.categoryChangeObserver = object : EventObserver<List<String>> {
            override fun onEvent(data: List<String>) {
                viewPageAdapter.execute(data)
            }
        }
        categoriesProvider.categoryChangeObservers.register((categoryChangeObserver))
        val serverConfigLoader = ServerConfigLoader(nullAction,noInternetAction)
        lazyAction.setRealAction(serverConfigLoader)

        // Server config is loaded only when no categories are cached or no current category is
        // selected, which finish() clears.
        if (categoriesProvider.categories.isEmpty() || categoriesProvider.currentCategory == null) {
             init.addAction(serverConfigLoader.asAction())
        }

        init.addOnClick(object : Action {
            override fun execute() {
                showNotification(Notification("test", "message", null, null));
            }
        }, view(R.id.notification))
    }

    fun showNotification(notification: Notification) {
        val title: String? = notification.title
        val message: String? = notification.message
        val file: File? = notification.file
        Log.d("ContentValues", "File: $file, title:$title, message:$message")

        // Stays null when there is no file or decoding fails, in which case no big-picture style
        // is applied.
        var bitmap: Bitmap? = null
        if (file != null) {
            val options = BitmapFactory.Options()
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            bitmap = BitmapFactory.decodeFile(file.absolutePath, options)
        }

        // A fixed id means each new notification replaces the previous one shown by this method
        // instead of stacking.
        var notificationId: Long = 1232;
        val manager: NotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val builder = android.app.Notification.Builder(this)
        val startIntent: Intent = WPNotification.getDefaultStartIntent(this).invoke()
        // FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent and updates its extras
        // on each call.
        builder.setContentIntent(PendingIntent.getActivity(this, 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT))

        builder.setSmallIcon(R.mipmap.ic_launcher)

        if (message != null && !message.isEmpty()) builder.setContentText(message)
        // A null or empty title falls back to the app name; an empty message leaves the content
        // text unset.
        if (title == null || title.isEmpty()) builder.setContentTitle(getString(R.string.app_name)) else builder.setContentTitle(title)

        builder.setAutoCancel(true)
        builder.setDefaults(android.app.Notification.DEFAULT_ALL)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && bitmap != null) {
            builder.setStyle(android.app.Notification.BigPictureStyle().bigPicture(bitmap))
        }
        // On Android O and later a channel id is required for the notification to be posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("WALLPAPER_CHANEL_!");
        }
        var built: android.app.Notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) built = builder.build() else built = builder.notification
        manager.notify(notificationId.toInt(), built)
    }

    private fun configureViewPageAdapter(): ParametrizedAction<List<String>> {
        return object : ParametrizedAction<List<String>> {
            /**
             * The category list passed in is ignored; every change replaces the container with a
             * fresh WallpapersPreviewFragment tagged "PREVIEW", and commitAllowingStateLoss lets
             * this run even after state was saved.
             */
            override fun execute(parameter: List<String>) {
                supportFragmentManager.beginTransaction().replace(R.id.container, WallpapersPreviewFragment(), "PREVIEW").commitAllowingStateLoss()
            }
        }
    }

    private fun getDownloadAction() {
        // DownloadAction receives the after-ads bus and the progress view.
        val downloadAction = DownloadAction(this, getAfterFullAdsObserver, progressView)

        // Matches only BEFORE values that have no file yet and a wallpaperId other than 0, so
        // values that already carry a file are not downloaded again.
        getAfterFullAdsObserver.register({ values ->
            values.wallpaperId != 0 &&
                    values.file == null && values.adState == AdAvailableOption.BEFORE
        }, downloadAction.asObserver())
    }

    private fun getShareAction() {
        // The original values are kept in a holder created with the "SHARE_OPTION" key so the
        // result callback can rebuild them after the share screen returns.
        val valueHolder = createRestoredValueHolder<ActionValues>("SHARE_OPTION", null)
        val onResult: ParametrizedAction<ShareStates> = object : ParametrizedAction<ShareStates> {
            override fun execute(param: ShareStates) {
                // On any non-Error share state the stored values are replayed as AFTER to trigger
                // the post-share ad and statistics.
                if (param == ShareStates.Error) return
                showFullscreenAdsAction.execute(valueHolder.value.copy(adState = AdAvailableOption.AFTER))
            }

        }

        val helper = getHelper() as LogicHelper
        val shareAction = ActionCallerCreatorImpl(helper.actionProvider, { values: ActionValues ->
            var shareText = "${getString(R.string.app_name)} ${getAppComponent().serverConfig.infoShare}"
                    .replace("[ID_TAPETY]", values.wallpaperId.toString())
            ShareWallpaperAction(values.file, shareText)
        }, helper.namedProvider.getNextActionCode(ShareWallpaperAction::class)).onResult(onResult)

        val setFile = set(valueHolder)

        // The file must exist on disk, not just be non-null, before sharing starts.
        getAfterFullAdsObserver.register({ values ->
            values.option == WallpaperOption.SHARE && values.file != null &&
                    (values.file as File).exists() && values.adState == AdAvailableOption.BEFORE
        }, (setFile and shareAction).asObserver())
    }

    private fun getSetWallpaperBySystem(refreshAfterCutSucces: ParametrizedAction<WallpaperOption>) {
        val actionValue = createRestoredValueHolder<ActionValues>("ACTION_VALUE", null)
        // SetWallpaperAction receives this same action in both callback slots, so the same
        // follow-up runs in either case.
        val start = object : Action {
            override fun execute() {
                // A null holder value means no system set was started from this flow, so nothing
                // is propagated.
                if (actionValue.value != null) {
                    getGetWallpaperOptionObserver().propagate(actionValue.value.copy(adState = AdAvailableOption.AFTER))
                    refreshAfterCutSucces.execute(actionValue.value.option)
                }
            }
        }

        val startSystemSetWallpaper = SetWallpaperAction(this, getHelper().activityResultManager, start, start)

        getAfterFullAdsObserver.register({ values -> values.file != null &&
                values.adState == AdAvailableOption.BEFORE &&
                values.option == WallpaperOption.SET_BY_SYSTEM_INTENT },
                (set(actionValue) and map(startSystemSetWallpaper, { it.file!! })).asObserver())
    }

    private fun getSetWallpaperAction(refreshAfterCutSucces: ParametrizedAction<WallpaperOption>) {
        val getOptionAction = object : ParametrizedAction<ActionValues> {
            override fun execute(parameter: ActionValues) {
                getGetWallpaperOptionObserver().propagate(parameter)
            }
        }

        // After the cut finishes, values go back to the option bus and the preview fragment is
        // refreshed with the option.
        val cutAction = SetAsCutAction(this, progressView, getOptionAction and map(refreshAfterCutSucces, { it.option }))

        getAfterFullAdsObserver.register({ values -> values.file != null &&
                values.adState == AdAvailableOption.BEFORE &&
                (values.option == WallpaperOption.SET_WALLPAPER || values.option == WallpaperOption.SET_ON_LOCKSCREEN)}, cutAction.asObserver())
    }

    fun getGetWallpaperOptionObserver(): SimpleEventBus<ActionValues> = getWallpaperOptionObserver

    fun showCategoriesView(): ParametrizedAction<Boolean> {
        return object : ParametrizedAction<Boolean> {
            override fun execute(parameter: Boolean) {
                getAppComponent().menuObserver.propagate(parameter)
                // Animates only from a resting position: showing needs translationX equal to minus
                // the width, hiding needs 0; in any other position (for example mid-animation) it
                // returns after notifying menuObserver.
                if (parameter && categoryContainer.translationX != categoryContainer.width.toFloat() * -1 ) return
                if (!parameter && categoryContainer.translationX != 0.0f) return
                // For a 400 px wide panel, showing slides from -400 to 0 and hiding from 0 to -400
                // over 300 ms while the button fades the other way.
                var from = -1 * categoryContainer.width.toFloat()
                var to = 0.0f
                if (parameter) {

                    btnShowCategories.animate().alpha(0.0f).setDuration(300).start()
                    categoryContainer.show()
                } else {
                    btnShowCategories.animate().alpha(1.0f).setDuration(300).start()
                    from = 0.0f
                    to = -1 * categoryContainer.width.toFloat()
                }



                val oa = ObjectAnimator.ofFloat(categoryContainer, View.TRANSLATION_X, from, to)
                oa.duration = 300
                oa.start()
            }
        }
    }

    /**
     * showCategories and hideCategories bind true and false to the same animation action.
     */
    override fun showCategories(): Action {
        return withStatic(showCategoriesView(),true)
    }

    override fun hideCategories(): Action {
        return withStatic(showCategoriesView(),false)
    }

    override fun onBackPressed() {
        val exitCounter = getAppComponent().exitCounter
        // The rate dialog is used while the exit counter is 1 or less; later presses show the
        // suggestion dialog with whatever exitResponse holds, possibly null.
        if (exitCounter.counter <= 1) ShowExitWithRate(this).showExitWithRate()
        else {
            ShowExitWithSuggestion(this).showExitWithSuggestion(exitResponse)
        }
        exitCounter.raiseCounter()
        // The counter is raised and the suggestions reloaded on every back press, so the next
        // press sees fresh data.
        tryLoadExitMessage()
    }

    private fun tryLoadExitMessage() {
        // Success stores the ad list; failure clears it so stale suggestions are not reused.
        AppAdManager(object : ParametrizedAction<List<AppAdResponse>> {
            override fun execute(parameter: List<AppAdResponse>) {
                exitResponse = parameter
            }

        }, object : Action {
            override fun execute() {
                exitResponse = null
            }

        }).getAppAd()
    }

    private fun permissionAction(): ParametrizedAction<ActionValues> {
        val actionValue = createRestoredValueHolder<ActionValues>("PERMISSION_ACTION_VALUE", null)
        val helper = getHelper() as LogicHelper
        // Requests WRITE_EXTERNAL_STORAGE; the result callback ignores the granted flag and always
        // propagates the stored values.
        val permissionCaller = ActionCallerCreatorImpl(helper.actionProvider, { _: ActionValues ->
            PermissionActionCaller(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        }, helper.namedProvider.getNextActionCode(PermissionActionCaller::class)).onResult(object : ParametrizedAction<Boolean> {
            override fun execute(parameter: Boolean) {
                getGetWallpaperOptionObserver().propagate(actionValue.value)
            }
        })

        val permissionAction = set(actionValue) and permissionCaller
        return object : ParametrizedAction<ActionValues> {
            override fun execute(actionValue: ActionValues) {
                // Set and lock-screen options skip the permission request and go straight to the
                // option bus.
                if (actionValue.option == WallpaperOption.SET_ON_LOCKSCREEN || actionValue.option == WallpaperOption.SET_WALLPAPER) {
                    getGetWallpaperOptionObserver().propagate(actionValue)
                } else {
                    // Other options store the values first so the permission result can replay
                    // them.
                    permissionAction.execute(actionValue)
                }
            }
        }
    }

    override fun processOptionAction(): ParametrizedAction<ActionValues> {
        // Entry point for option clicks: values go into permissionObserver, which runs the
        // permission action registered in setupInitializer.
        return permissionObserver.asAction()
    }

    override fun finish() {
        // Clearing the current category makes the next setupInitializer run the server config
        // loader.
        categoriesProvider.clearCurrent()
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // categoryChangeObserver is lateinit and assigned in setupInitializer, so this needs that
        // method to have run.
        categoriesProvider.categoryChangeObservers.unregister(categoryChangeObserver)
        unregisterReceiver(networkChangeReceiver)
    }

}

fun SimpleDraweeView.fill(url: Uri) {
    setImageURI(url)
}

fun <P> text(resId: Int, extractor: (P) -> CharSequence): ViewFillerCreator<P, View> =
    ViewFillersWrapper.text(resId, object : Extractor<P, CharSequence> {
        override fun from(p: P) = extractor(p)
    })

/**
 * Builds a VisibilityFiller whose matcher is the extractor, with INVISIBLE and VISIBLE as its two
 * visibility values.
 */
fun <P> visible(resId: Int, extractor: (P) -> Boolean): ViewFillerCreator<P, View> = ViewFillerCreatorWrapper<P, View>(
    resId, object : ViewFillerCreator<P, View> {
        override fun createViewFiller(view: View) =
            VisibilityFiller(view, object : Matcher<P> {
                override fun match(p: P) = extractor(p)
            }, View.INVISIBLE, View.VISIBLE)
    })

fun <P> image(resId: Int, extractor: (P) -> Uri): ViewFillerCreator<P, View> = ViewFillerCreatorWrapper<P, SimpleDraweeView>(
    resId, object : ViewFillerCreator<P, SimpleDraweeView> {
        override fun createViewFiller(image: SimpleDraweeView):  ViewFiller<P> = object : ViewFiller<P> {
            override fun fillValue(p: P) {
                // Center-crop is set before the URI so the image is laid out with it from the
                // first frame.
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                image.fill(extractor(p))
            }
        }
    })

fun <P> click(
    resId: Int, clickAction: ParametrizedAction<P>
): ViewFillerCreator<P, View> = ViewFillerCreatorWrapper<P, View>(resId, object : ViewFillerCreator<P, View> {
    override fun createViewFiller(view: View) = object : ViewFiller<P> {
        override fun fillValue(p: P) {
            // Each fill replaces the listener, so a recycled view always acts on the latest bound
            // value.
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    clickAction.execute(p)
                }
            })
        }
    }
})

/**
 * The extractor is called at execute time, not when the Action is built, so it reads the current
 * value.
 */
fun <T> ParametrizedAction<T>.with(extractor: () -> T): Action = object : Action {
    override fun execute() {
        this@with.execute(extractor())
    }
}


/**
 * Uses the theme-less Resources.getColor(int) overload.
 */
fun Context.getResColor(colorId: Int) = resources.getColor(colorId)
