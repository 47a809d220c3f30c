/*
 * Shows one wallpaper full screen, with its category chips and a floating action menu to
 * favourite, download, share or set it. The fragment argument holds "wallpaperId#categoryId". The
 * id is used both to build the image URL from the server's template and to look up the favourites
 * table, while the category id selects the chips. onViewCreated attaches the image controller and
 * wires the buttons, and setupInitializer builds the no-internet retry path and fills the category
 * layout. Wallpaper actions go to a parent that implements OptionActionProvider, and
 * notifyOperationFinished shows a hint beside the button that was used.
 */
package com.cynelix.phone_wallpapers

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.activeandroid.query.Select
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.getbase.floatingactionbutton.FloatingActionButton
import com.getbase.floatingactionbutton.FloatingActionsMenu
import com.cynelix.core.dagger.CategoryCard
import com.cynelix.core.dagger.appComponent
import com.cynelix.core.models.FavouriteWallpaper
import com.cynelix.core.queries.statistics.StatisticDefinition
import com.cynelix.core.queries.statistics.StatisticFavorite
import com.cynelix.phone_wallpapers.controls.CategoryItemView
import com.cynelix.phone_wallpapers.interfaces.HideShowArrowInterface
import com.cynelix.phone_wallpapers.interfaces.OptionActionProvider
import com.google.android.flexbox.FlexboxLayout
import com.wppiotrek.android.fragments.BaseInitializerFragment
import com.wppiotrek.android.fragments.boolArg
import com.wppiotrek.android.hide
import com.wppiotrek.android.logic.actions.changeVisibilityAction
import com.wppiotrek.android.logic.eventbus.AutoSimpleEventBus
import com.wppiotrek.android.logic.initializers.InitializerManger
import com.wppiotrek.operators.actions.Action
import com.wppiotrek.operators.actions.LazyAction
import com.wppiotrek.operators.actions.ParametrizedAction
import com.wppiotrek.operators.actions.asAction
import com.wppiotrek.operators.actions.asObserver
import com.wppiotrek.operators.actions.asParametrized
import com.wppiotrek.operators.actions.map
import com.wppiotrek.operators.fillers.StaticViewProvider
import com.wppiotrek.operators.setups.Setup
import com.wppiotrek.wallpaper_support.actions.ActionValues
import com.wppiotrek.wallpaper_support.helpers.AdAvailableOption
import com.wppiotrek.wallpaper_support.helpers.WallpaperOption
import com.wppiotrek.wallpaper_support.helpers.isWallpaperOnLockScreenSupported

import java.util.concurrent.atomic.AtomicBoolean

class SingleWallpaperFragment : BaseInitializerFragment() {
    companion object {
        /**
         * Stores the "wallpaperId#categoryId" string and the display index in the arguments
         * bundle, then sets isFirst and isLast through their boolArg delegates.
         */
        fun newInstance(wallpaper: String, index: String, isFirst: Boolean, isLast: Boolean): SingleWallpaperFragment {
            val fragment = SingleWallpaperFragment()

            val bundle = Bundle()
            bundle.putString(WALLPAPER, wallpaper)
            bundle.putString(WALLPAPER_INDEX, index)
            fragment.arguments = bundle
            fragment.isFirst = isFirst
            fragment.isLast = isLast
            return fragment
        }

        /**
         * Bundle keys carry the class name as a prefix, so they stay distinct from other
         * fragments' argument keys.
         */
        private const val WALLPAPER = "SingleWallpaperFragment.WALLPAPER"
        private const val WALLPAPER_INDEX = "SingleWallpaperFragment.WALLPAPER_INDEX"
    }

    var isFirst: Boolean by boolArg(false)
    var isLast: Boolean by boolArg(false)

    //#$ - WallpaperId#CategoryId
    private val param by lazy { (arguments?.getString(WALLPAPER) ?: "1#1").split("#") }
    /**
     * This is the first segment of the argument. With no argument, the fallback "1#1" gives the id
     * "1".
     */
    private val wallpaperId by lazy { param[0] }
    /**
     * Reading param[1] requires the argument to contain a '#'. Each pair from the provider becomes
     * a card whose icon is the drawable named "ic_<first>". getIdentifier returns 0 when no such
     * drawable exists.
     */
    private val categories by lazy {
        appComponent.categoriesProvider.getCategoriesFor(param[1]).map {
            CategoryCard(it.first, getResId(it.first, requireContext()), it.second)
        }
    }

    /**
     * The URL template is read once per fragment instance, so a later change of currentServer does
     * not affect images already built here.
     */
    private val imgDuze by lazy { loadImgDuze() }
    private fun loadImgDuze() = appComponent.serverConfig.currentServer.imgDuze

    /**
     * ActiveAndroid query for the row whose Wallpaper column equals wallpaperId. It returns null
     * when the wallpaper is not a favourite, and every call runs the query again.
     */
    private fun getFavourite() =
            Select().from(FavouriteWallpaper::class.java).where("Wallpaper = ?", wallpaperId).executeSingle<FavouriteWallpaper>()

    /**
     * Substitutes the id into the template. For example, "img/[ID].jpg" with id "42" gives
     * "img/42.jpg".
     */
    private fun getWallpaperUrl(): () -> String = { imgDuze.replace("[ID]", wallpaperId) }

    /**
     * Needs the view to exist, because requireView supplies the preloader passed to the listener.
     * Tap-to-retry lets the user restart a failed load by touching the image.
     */
    private fun createController(): AbstractDraweeController<*, *> {
        val url = getWallpaperUrl().invoke()
        return Fresco.newDraweeControllerBuilder().apply {
            setTapToRetryEnabled(true)
            setUri(url)
            setControllerListener(FrescoControllerListener(url, requireView().findViewById(R.id.preloader), showNoInternetAction.asAction()))
        }.build()
    }

    /**
     * Placeholder handed to the controller listener in createController. Its real target is
     * assigned in setupInitializer.
     */
    private val showNoInternetAction = LazyAction<Void>()

    override fun setupInitializer(init: InitializerManger, savedInstanceState: Bundle?) {
        // Attaching a new controller restarts the image load. This object is passed as both
        // callbacks of the no-internet helper.
        val resetImageAction = object : Action {
            override fun execute() {
                view?.findViewById<SimpleDraweeView>(R.id.imgWallpaper)?.controller = createController()
            }
        }
        showNoInternetAction.realAction = helper.getNoInternetActionAndObserver(safeLifecycleBus, resetImageAction, resetImageAction).asParametrized()
        // Each time menuObserver emits, the visibility of the category layout is flipped. The
        // subscription is held by safeLifecycleBus.
        val changeRightActionVisibility = StaticViewProvider(requireView().findViewById<FlexboxLayout>(R.id.categoryContent))
                .changeVisibilityAction { !it }
        safeLifecycleBus.register(AutoSimpleEventBus(appComponent.menuObserver, changeRightActionVisibility.asObserver()))
        // Pairs the chip-building setup with the layout it fills.
        init.add(setupCategoriesView(categories),
                StaticViewProvider(requireView().findViewById<FlexboxLayout>(R.id.categoryContent)))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SimpleDraweeView>(R.id.imgWallpaper).apply {
            controller = createController()
            // This is the image shown when a load fails, which the user taps to retry.
            hierarchy.setRetryImage(R.drawable.ic_retry, ScalingUtils.ScaleType.CENTER_INSIDE)
        }
        setupActionButtons().setup(requireView().findViewById(R.id.right_labels))
        // The parent's page arrows are hidden while the action menu is open and shown again when
        // it closes. getParent finds the ancestor that implements the interface.
        requireView().findViewById<FloatingActionsMenu>(R.id.right_labels).setOnFloatingActionsMenuUpdateListener(object : FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {
            override fun onMenuExpanded() {
                getParent(HideShowArrowInterface::class.java).hideArrows()
            }

            override fun onMenuCollapsed() {
                getParent(HideShowArrowInterface::class.java).showArrows()
            }
        })
        initButtons()
        // Shows an empty string when no index was passed. Tapping the index opens the page-change
        // dialog.
        requireView().findViewById<TextView>(R.id.itemIndex).text = arguments?.getString(WALLPAPER_INDEX, "")
        requireView().findViewById<TextView>(R.id.itemIndex).setOnClickListener {
            tryChangeCurrentWallpaper()
        }
    }

    private fun setupActionButtons(): Setup<FloatingActionsMenu> {
        return Setup { menu ->
            if (appComponent.serverConfig.ads.previewAdState != AdAvailableOption.ON) {
                // The bottom area stays visible only when the preview ad state is ON.
                requireView().findViewById<FrameLayout>(R.id.bottomView).hide()
            }
            // Refreshes the favourite icon from the database just before the menu opens, so it
            // matches changes made on other pages.
            menu.beforeExpandAction = Action {
                changeFavouriteButtonState(menu.findViewById(R.id.btn_favorite))
            }
            if (!isWallpaperOnLockScreenSupported()) {
                menu.findViewById<FloatingActionButton>(R.id.btn_setOnLockScreen).hide()
            }
        }
    }

    /**
     * Shows the filled icon when a favourites row exists and the outline icon otherwise.
     */
    internal fun changeFavouriteButtonState(btn: FloatingActionButton) = if (getFavourite() != null)
        btn.setIcon(R.drawable.ic_favorite_added) else btn.setIcon(R.drawable.ic_favorite)

    private fun initButtons() {
        val changeWallpaperFavouriteState = changeWallpaperFavouriteState()
        // Wraps each chosen option with the numeric wallpaper id and adState BEFORE. toInt throws
        // NumberFormatException if the id is not numeric.
        val wallpaperActions = getParent(OptionActionProvider::class.java)
                .processOptionAction().map { it: WallpaperOption -> ActionValues(wallpaperId.toInt(), it, adState = AdAvailableOption.BEFORE) }

        requireView().findViewById<FloatingActionButton>(R.id.btn_favorite).setOnClickListener {
            changeWallpaperFavouriteState.execute(it)
        }
        requireView().findViewById<FloatingActionButton>(R.id.btn_download).setOnClickListener {
            wallpaperActions.execute(WallpaperOption.DOWNLOAD)
        }
        requireView().findViewById<FloatingActionButton>(R.id.btn_share).setOnClickListener {
            wallpaperActions.execute(WallpaperOption.SHARE)
        }
        requireView().findViewById<FloatingActionButton>(R.id.btn_setOnLockScreen).setOnClickListener {
            wallpaperActions.execute(WallpaperOption.SET_ON_LOCKSCREEN)
        }
        requireView().findViewById<FloatingActionButton>(R.id.btn_setWallpaper).setOnClickListener {
            wallpaperActions.execute(WallpaperOption.SET_WALLPAPER)
        }
        requireView().findViewById<FloatingActionButton>(R.id.btn_setBySystem).setOnClickListener {
            wallpaperActions.execute(WallpaperOption.SET_BY_SYSTEM_INTENT)
        }
    }

    /**
     * Categories with a null name are skipped, so the layout may get fewer chips than there are
     * cards.
     */
    private fun setupCategoriesView(categories: List<CategoryCard>): Setup<FlexboxLayout> {
        return Setup { layout ->
            for (i in categories) {
                if (i.name != null) {
                    val uiCategory = CategoryItemView(requireContext())
                    uiCategory.setCategory(i)
                    layout.addView(uiCategory)
                }
            }
        }
    }

    private fun getResId(name: String, context: Context): Int {
        return context.resources.getIdentifier("ic_$name", "drawable", context.packageName)
    }

    /**
     * Toggles the favourite row. isAdded is computed before the change, so true means this click
     * adds the wallpaper. The statistic reports that direction, then the icon is refreshed from
     * the view that was clicked, which must be a FloatingActionButton.
     */
    private fun changeWallpaperFavouriteState(): ParametrizedAction<View> {
        return ParametrizedAction<View> {
            val isAdded = getFavourite() == null
            if (getFavourite() != null) {
                getFavourite()?.delete()
                showHint(R.string.toast_removed_from_favorites, requireView().findViewById(R.id.btn_favorite))
            } else {
                FavouriteWallpaper().apply {
                    wallpaperId = this@SingleWallpaperFragment.wallpaperId
                    info = arguments?.getString(WALLPAPER) ?: "1#1"
                }.save()
                showHint(R.string.toast_added_to_favorites, requireView().findViewById(R.id.btn_favorite))
            }
            StatisticDefinition.sendStatistics(StatisticFavorite(wallpaperId, isAdded))
            changeFavouriteButtonState(it as FloatingActionButton)
        }
    }

    /**
     * Shared by every hint. Each showHint call resets it, and the first layout pass sets it, so
     * positioning and fade-in run once per hint.
     */
    val wasStarted = AtomicBoolean(false)
    /**
     * Adds an invisible label to the root (only if the root is a ConstraintLayout) and places it
     * on its first layout, when its size is known. It is centred vertically on the button and ends
     * at the button's left edge. For example, a button at screen y 500 and 56 high with a 40-high
     * hint gives y = 500 + 8 = 508. The button's screen coordinates are used directly as the
     * label's position.
     */
    private fun showHint(textId: Int, btn: FloatingActionButton?) {
        if (btn == null)
            return
        val hintMessage = TextView(context, null, R.attr.myButtonStyle)
        (view as? ConstraintLayout)?.addView(hintMessage)
        hintMessage.text = getString(textId)
        wasStarted.set(false)
        val location = IntArray(2)
        btn.getLocationOnScreen(location)
        val locationTop = location[1].toFloat()
        hintMessage.alpha = 0.0f
        hintMessage.text = getString(textId)
        hintMessage.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            if (!wasStarted.get()) {
                v?.y = locationTop + ((btn.height - hintMessage.height).toFloat()) / 2
                v?.x = location[0] - (hintMessage.width).toFloat()
                wasStarted.set(true)
                v?.animate()?.alpha(1f)?.setDuration(100)?.setListener(AnimationListener(v))
            }
        }
    }

    /**
     * Closes the menu without animation.
     */
    fun closeAction() {
        requireView().findViewById<FloatingActionsMenu>(R.id.right_labels).collapseImmediately()
    }

    /**
     * Only the three "set" operations show a hint, next to the button that started them. Null and
     * other options do nothing.
     */
    fun notifyOperationFinished(wallpaperOperation: WallpaperOption?) {
        when (wallpaperOperation) {
            WallpaperOption.SET_WALLPAPER -> showHint(R.string.toast_after_set, requireView().findViewById(R.id.btn_setWallpaper))
            WallpaperOption.SET_ON_LOCKSCREEN -> showHint(R.string.toast_after_set, requireView().findViewById(R.id.btn_setOnLockScreen))
            WallpaperOption.SET_BY_SYSTEM_INTENT -> showHint(R.string.toast_after_set, requireView().findViewById(R.id.btn_setBySystem))
            else -> {}
        }
    }

    private fun tryChangeCurrentWallpaper() {
        // The dialog gets the parent fragment, which holds the pager this page belongs to.
        ChangePageDialog(requireActivity(), parentFragment).execute()
    }

    /**
     * The layout that supplies every view id looked up in this fragment.
     */
    override fun getLayoutResourceId() = R.layout.single_wallpaper_fragmen
}
