/*
 * Shows the current category's wallpapers as a swipeable ViewPager of SingleWallpaperFragment
 * pages, with previous/next arrow buttons, a banner ad and an occasional fullscreen ad.
 * setupInitializer registers three things with the InitializerManger: a filler that builds the
 * pages from categoriesProvider and toggles the empty-favourites message, an action that loads or
 * hides the banner and attaches the page-change listener, and an initializer that sets the arrows.
 * Each page change increments AdsCounter, may request a fullscreen ad from the host activity,
 * closes actions on neighbouring pages and refreshes the arrows. The host activity drives the
 * public methods, and some paths cast it to WallpaperPreviewActivity.
 */
package com.cynelix.phone_wallpapers

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.viewpager.widget.ViewPager

import com.cynelix.core.dagger.getAppComponent
import com.cynelix.core.models.ListMode
import com.cynelix.phone_wallpapers.interfaces.HideShowArrowInterface
import com.wppiotrek.android.hide
import com.wppiotrek.android.show
import com.wppiotrek.android.fragments.BaseInitializerFragment
import com.wppiotrek.android.logic.impl.ListAdapter
import com.wppiotrek.android.logic.initializers.InitializerManger
import com.wppiotrek.operators.actions.Action
import com.wppiotrek.operators.actions.ParametrizedAction
import com.wppiotrek.operators.initializers.Initializer
import com.wppiotrek.operators.values.ValueProvider
import com.wppiotrek.wallpaper_support.actions.ActionValues
import com.wppiotrek.wallpaper_support.helpers.AdAvailableOption
import com.wppiotrek.wallpaper_support.helpers.WallpaperOption
import com.wppiotrek.wallpaper_support.ads.AdsUtils
import com.google.android.gms.ads.AdView

class WallpapersPreviewFragment : BaseInitializerFragment(), HideShowArrowInterface {
    /**
     * Shared by both ten-tap shortcuts, so taps on fakeText and fakeBtn add to the same count. It
     * is reset to 0 only inside the handler whose tap makes it exactly 10.
     */
    private var clickCounter = 0
    private val categoriesProvider = getAppComponent().categoriesProvider

    override fun getLayoutResourceId(): Int = R.layout.wallpapers_preview_fragment

    override fun setupInitializer(init: InitializerManger, savedInstanceState: Bundle?) {


        // Starts empty so the pager adapter can be built before the filler supplies pages. The
        // same adapter object is later filled by init and read back in onPageSelected.
        val wallpaperSupportActions: ListAdapter<SingleWallpaperFragment> = ListAdapter()
        wallpaperSupportActions.fillValue(listOf())

        val pager = requireView().findViewById<ViewPager>(R.id.pager)
        pager.adapter = FragmentStateViewPageAdapter(
            childFragmentManager,
            wallpaperSupportActions
        )

        // On each fill, the message is shown only when the mode is Favourites and the list is
        // empty; in every other case it is hidden.
        init.addFillers(wallpaperSupportActions, object : ValueProvider<List<SingleWallpaperFragment>> {
            override fun getValue(): List<SingleWallpaperFragment> {
                val list = getWallpaperElements()

                if (categoriesProvider.currentListMode == ListMode.Favourites) {
                    if (list.isEmpty()) {
                        requireView().findViewById<LinearLayout>(R.id.no_favorite_message).show()
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.no_favorite_message).hide()
                    }
                } else {
                    requireView().findViewById<LinearLayout>(R.id.no_favorite_message).hide()
                }

                return list
            }
        })

        init.addAction(object : Action {
            override fun execute() {
                // Only the ON state loads the banner; any other option hides the AdView.
                if (getAppComponent().serverConfig.ads.previewAdState == AdAvailableOption.ON) {
                    requireView().findViewById<AdView>(R.id.adView).loadAd(AdsUtils.createRequest().build())
                    AdsUtils.createRequest().build()
                } else {
                    requireView().findViewById<AdView>(R.id.adView).hide()
                }

                requireView().findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                    }

                    override fun onPageSelected(position: Int) {
                        // The counter is incremented before tryShowFullscreenAd so that its modulo
                        // check sees this page change.
                        AdsCounter.counter.incrementAndGet()

                        tryShowFullscreenAd()

                        // Close any open action on the neighbouring pages
                        tryCatchFunc {
                            (wallpaperSupportActions.getItem(position - 1) as? SingleWallpaperFragment)?.closeAction()
                        }
                        // On the first or last page, position - 1 or position + 1 lies outside the
                        // list. Any exception getItem throws for those positions is dropped by
                        // tryCatchFunc.
                        tryCatchFunc {
                            (wallpaperSupportActions.getItem(position + 1) as? SingleWallpaperFragment)?.closeAction()
                        }

                        hideCategoriesIfNeeded()
                        updateArrows()
                    }

                    override fun onPageScrollStateChanged(state: Int) {

                    }
                })
            }
        })

        // Hidden shortcut: ten taps open the log screen
        requireView().findViewById<TextView>(R.id.fakeText).setOnClickListener {
            // Counts toward the same ten as fakeBtn taps, for example 7 taps here after 3 there
            // open LogActivity.
            clickCounter++

            if (clickCounter == 10) {
                startActivity(
                    Intent(
                        requireContext(),
                        LogActivity::class.java
                    ))

                clickCounter = 0
            }
        }
        requireView().findViewById<ImageView>(R.id.fakeBtn).setOnClickListener {
            changeWallpaperFavouriteState()
        }
        // Each arrow steps the current index by one page through changeCurrentPage.
        requireView().findViewById<ImageButton>(R.id.btn_previous).setOnClickListener { changeCurrentPage().execute(-1) }
        requireView().findViewById<ImageButton>(R.id.btn_next).setOnClickListener { changeCurrentPage().execute(1) }

        // Sets the arrow visibility once during initialization, before any page change has called
        // updateArrows.
        init.add(object : Initializer {
            override fun initialize() {
                updateArrows()
            }
        })
    }

    // Hidden shortcut: ten taps show server and ad diagnostics in a toast
    private fun changeWallpaperFavouriteState() {
        // Shares clickCounter with the fakeText shortcut, so mixed taps reach 10 here as well.
        clickCounter++

        if (clickCounter == 10) {
            val serverConfig = getAppComponent().serverConfig
            val builder = StringBuilder()
            builder.append("CurrentServer: " + serverConfig.currentServer.adres)
            builder.appendLine()
            // Adds one line per ping entry in the form "key - first - second ms".
            serverConfig.serverPings.entries.forEach {
                builder.append("${it.key} - ${it.value.first} - ${it.value.second} ms")
                builder.appendLine()
            }
            builder.append(AdsCounter.getToastContent())
            builder.appendLine()

            Toast.makeText(requireContext(), builder, Toast.LENGTH_LONG).show()

            clickCounter = 0
        }
    }

    /**
     * Creates one page per content element and passes its 1-based label along with first and last
     * flags. With 3 elements, index 1 gets "2/3", false, false, and index 2 gets "3/3", false,
     * true. A single element is both first and last, and empty content yields no pages.
     */
    private fun getWallpaperElements(): List<SingleWallpaperFragment> {
        val categoryContent = categoriesProvider.getCurrentCategoryContent()
        val wallpapersCount = categoryContent.size

        return categoryContent.mapIndexed { index, element ->
            SingleWallpaperFragment.newInstance(
                    element,
                    "${index + 1}/$wallpapersCount",
                    index == 0,
                    index == wallpapersCount - 1)
        }
    }

    /**
     * Requires the host to be WallpaperPreviewActivity, because the cast throws otherwise. It
     * passes false to that activity's showCategoriesView action.
     */
    private fun hideCategoriesIfNeeded() {
        (requireActivity() as WallpaperPreviewActivity).showCategoriesView().execute(false)
    }

    private fun tryCatchFunc(func: () -> Unit) {
        try { func() } catch (e: Exception) { }
    }

    private fun tryShowFullscreenAd() {
        val fullAdOnPageChanges = getAppComponent().serverConfig.ads.fullAdOnPageChanges

        // A value of 0 disables fullscreen ads. With 5, the request fires when the counter reaches
        // 5, 10, 15 and so on.
        if (fullAdOnPageChanges != 0 && AdsCounter.counter.get() % fullAdOnPageChanges == 0) {
            ((activity as? WallpaperPreviewActivity)?.getGetWallpaperOptionObserver())?.propagate(
                ActionValues(
                    0,
                    WallpaperOption.JUST_SHOW_WALLPAPER,
                    null,
                    AdAvailableOption.BEFORE
                )
            )
        }
    }

    fun notifyOperationFinished(option: WallpaperOption) {
        // Forwards the finished option to the page at the pager's current index. Any exception
        // along the lookup is swallowed.
        try {
            ((requireView().findViewById<ViewPager>(R.id.pager)?.adapter as? FragmentStateViewPageAdapter)?.getItem(
                requireView().findViewById<ViewPager>(
                    R.id.pager
                ).currentItem) as? SingleWallpaperFragment)?.notifyOperationFinished(
                option
            )
        } catch (e: Exception) {

        }
    }

    /**
     * Takes a 1-based page number and returns at once on null. For example, with 4 pages a request
     * for 7 is clamped to 4 and selects index 3. A value of 0 or below, or an empty adapter,
     * leaves the pager unchanged.
     */
    fun changePage(page: Int?) {
        page ?: return

        var newPage = page
        val count = (requireView().findViewById<ViewPager>(R.id.pager).adapter as? FragmentStateViewPageAdapter)?.count ?: 0
        if (newPage > count) {
            newPage = count
        }

        if (newPage > 0) {
            requireView().findViewById<ViewPager>(R.id.pager).setCurrentItem(newPage - 1, false)
        }
    }

    private fun changeCurrentPage(): ParametrizedAction<Int> {
        return object : ParametrizedAction<Int> {
            /**
             * step must be non-null because of the !! operator. ViewPager clamps the resulting
             * index to the valid range, so stepping past either end stays on the edge page.
             */
            override fun execute(step: Int?) {
                requireView().findViewById<ViewPager>(R.id.pager).setCurrentItem(
                    requireView().findViewById<ViewPager>(R.id.pager).currentItem + step!!,
                    true
                )
                updateArrows()
            }
        }
    }

    private fun updateArrows() {
        // If the adapter is not a FragmentStateViewPageAdapter, count falls back to 1, which makes
        // pageCount 0. For example, with 5 pages pageCount is 4: index 0 hides previous and shows
        // next, and index 4 shows previous and hides next.
        val count = (requireView().findViewById<ViewPager>(R.id.pager).adapter as? FragmentStateViewPageAdapter)?.count ?: 1
        val pageCount = count - 1
        val currentPage = requireView().findViewById<ViewPager>(R.id.pager).currentItem

        when {
            currentPage < 1 -> requireView().findViewById<ImageButton>(R.id.btn_previous).hide()
            else -> requireView().findViewById<ImageButton>(R.id.btn_previous).show()
        }
        when {
            currentPage < pageCount -> requireView().findViewById<ImageButton>(R.id.btn_next).show()
            else -> requireView().findViewById<ImageButton>(R.id.btn_next).hide()
        }
    }

    /**
     * Recomputes visibility from the current index instead of showing both arrows, so an arrow at
     * either end stays hidden.
     */
    override fun showArrows() {
        updateArrows()
    }

    override fun hideArrows() {
        // Hides both arrows whatever the current page is, until showArrows or a page change runs
        // updateArrows again.
        requireView().findViewById<ImageButton>(R.id.btn_previous).hide()
        requireView().findViewById<ImageButton>(R.id.btn_next).hide()
    }
}
