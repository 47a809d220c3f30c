/*
 * Runs a category side menu whose views live in the host activity's layout: it fills a
 * RecyclerView with category rows, marks the active list mode button and sends chosen categories
 * through a loader before the shared provider state changes. setupInitializer wires it all
 * together. Row clicks and provider requests reach requestCategoryChangeObserver, which first
 * stores the id in a holder and then loads it. A successful load sets the current category,
 * refreshes the rows and buttons and hides the menu, while the no-internet dialog can reload the
 * stored id.
 */
package com.cynelix.phone_wallpapers

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.cynelix.core.dagger.appComponent
import com.cynelix.core.getNavigationBarHeight
import com.cynelix.core.models.CategoryItem
import com.cynelix.core.models.ListMode
import com.cynelix.phone_wallpapers.interfaces.CategoriesVisibilityProvider
import com.wppiotrek.android.adapters.SingleViewRecyclerAdapter
import com.wppiotrek.android.fragments.BaseInitializerFragmentWithoutView
import com.wppiotrek.android.logic.eventbus.AutoSimpleEventBus
import com.wppiotrek.android.logic.initializers.InitializerManger
import com.wppiotrek.android.logic.viewfillers.ViewFillerCreatorWrapper
import com.wppiotrek.android.operators.fillers.MultiViewFillerCreator
import com.wppiotrek.android.operators.fillers.ViewFillerCreator
import com.wppiotrek.operators.actions.Action
import com.wppiotrek.operators.actions.LazyAction
import com.wppiotrek.operators.actions.ParametrizedAction
import com.wppiotrek.operators.actions.and
import com.wppiotrek.operators.actions.asAction
import com.wppiotrek.operators.actions.asObserver
import com.wppiotrek.operators.actions.asParametrized
import com.wppiotrek.operators.actions.ifNotNull
import com.wppiotrek.operators.actions.setIfNotNull
import com.wppiotrek.operators.actions.withStatic
import com.wppiotrek.operators.fillers.ViewFiller

class CategoryListFragment : BaseInitializerFragmentWithoutView() {

    /**
     * Shared provider holding the categories, the current category and the list mode; the fillers
     * and click handlers below read and change it.
     */
    internal val categoriesProvider = appComponent.categoriesProvider

    /**
     * URL template whose "[ID_KAT]" placeholder is replaced by a category id in getImageFiller; it
     * is read from the server config on first use.
     */
    private val categoryIcoUrl by lazy {
        appComponent.serverConfig.currentServer.catIco
    }

    /**
     * Resets all three mode buttons to their plain look before highlighting the one for the
     * current mode; without the reset a previously selected button would stay highlighted.
     */
    internal val setupListMode: Action by lazy {
        object : Action {
            override fun execute() {
                val listModeNew = getView<ImageView>(R.id.listModeNew)
                val listModeTop = getView<ImageView>(R.id.listModeTop)
                val listModeFavourites = getView<ImageView>(R.id.listModeFavourites)

                listModeNew.setBackgroundResource(android.R.color.transparent)
                listModeNew.setImageResource(R.drawable.ic_menu_new)
                listModeTop.setBackgroundResource(android.R.color.transparent)
                listModeTop.setImageResource(R.drawable.ic_menu_top)
                listModeFavourites.setBackgroundResource(android.R.color.transparent)
                listModeFavourites.setImageResource(R.drawable.ic_menu_favourite)

                when (categoriesProvider.currentListMode) {
                    ListMode.New -> {
                        listModeNew.setBackgroundResource(R.color.colorAccent)
                        listModeNew.setImageResource(R.drawable.ic_menu_new_selected)
                    }
                    ListMode.Top -> {
                        listModeTop.setBackgroundResource(R.color.colorAccent)
                        listModeTop.setImageResource(R.drawable.ic_menu_top_selected)
                    }
                    ListMode.Favourites -> {
                        listModeFavourites.setBackgroundResource(R.color.colorAccent)
                        listModeFavourites.setImageResource(R.drawable.ic_menu_favourite_selected)
                    }
                }
            }
        }
    }

    /**
     * Starts empty so getChangeCategoryAction can capture it; setupInitializer later supplies the
     * real action through setRealAction.
     */
    internal val showNoInternetDialog = LazyAction<Void>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        retainInstance = true

        // Sizes the nb_1 spacer to the navigation bar height and keeps its existing width.
        getView<View>(R.id.nb_1)?.let {
            val params = it.layoutParams
            val navigationBarHeight = requireContext().getNavigationBarHeight()
            it.layoutParams = LinearLayout.LayoutParams(params.width, navigationBarHeight)
        }
    }

    override fun setupInitializer(init: InitializerManger, savedInstanceState: Bundle?) {

        // Holder keyed "NEXT_CATEGORY_ID" that starts as null; the setter built from it writes
        // only non-null ids.
        val changeCategoryHolder = createRestoredValueHolder<String>("NEXT_CATEGORY_ID", null)
        val cacheCategoryIdSetter = changeCategoryHolder.setIfNotNull()

        val hideCategoriesObserver = getParent(CategoriesVisibilityProvider::class.java).hideCategories()

        // The id is stored before the change action runs, so it stays in the holder for a later
        // reload if loading fails.
        val requestCategoryChangeObserver = (cacheCategoryIdSetter and getChangeCategoryAction(hideCategoriesObserver)).asObserver()

        // Reload step that re-sends the stored id; ifNotNull skips it while the holder is still
        // null.
        val loadNextCategoryFromCache = requestCategoryChangeObserver.asAction().ifNotNull().with { changeCategoryHolder.value }

        // The stored-category reload is passed in both action slots of the no-internet helper.
        showNoInternetDialog.setRealAction(
                getNoInternetActionAndObserver(
                        helper,
                        getSafeLifecycleBus(),
                        loadNextCategoryFromCache,
                        loadNextCategoryFromCache
                ).asParametrized()
        )

        init.addOnClick(hideCategoriesObserver, { getView(R.id.btnMenuClose) })

        // Switching mode updates the provider, redraws the mode buttons and closes the menu, in
        // that order.
        val setListModeObserver = object : ParametrizedAction<ListMode> {
            override fun execute(listMode: ListMode) {
                categoriesProvider.changeListMode(listMode)
                setupListMode.execute()
                hideCategoriesObserver.execute()
            }
        }

        init.addOnClick(setListModeObserver.withStatic(ListMode.New), { getView(R.id.listModeNew) })
        init.addOnClick(setListModeObserver.withStatic(ListMode.Top), { getView(R.id.listModeTop) })
        init.addOnClick(setListModeObserver.withStatic(ListMode.Favourites), { getView(R.id.listModeFavourites) })

        // When no category is current after a list arrives, requests the item with id "0" through
        // the same path as a click; for example, ids ["3","0","7"] request "0", while a list
        // without "0" requests nothing.
        val resetCategoryAction = object : ParametrizedAction<List<CategoryItem>> {
            override fun execute(items: List<CategoryItem>) {
                if (categoriesProvider.currentCategory == null) {

                    val item = items.firstOrNull { it.id == "0" }
                    item?.id?.let {
                        requestCategoryChangeObserver.onEvent(it)
                    }
                }
            }
        }

        // Each time the provider sets categories, the list is rebuilt first and then the default
        // category check runs.
        getSafeLifecycleBus().register(AutoSimpleEventBus(categoriesProvider.categorySetObservers, (fillCategoryAction and resetCategoryAction).asObserver()))

        // Change requests raised by the provider, including row clicks, flow into
        // requestCategoryChangeObserver for the duration of the lifecycle bus.
        getSafeLifecycleBus().register(AutoSimpleEventBus(categoriesProvider.categoryChangeRequestObserver, requestCategoryChangeObserver))

        // The categories argument is evaluated once here, so the first fill uses the list the
        // provider holds at setup; a null list skips both the fill and the button setup.
        init.addSingleAction((fillCategoryAction and setupListMode.asParametrized()).ifNotNull().withStatic(categoriesProvider.categories))
    }

    /**
     * Outside Favourites mode the fragment tagged "PREVIEW" is removed with commitNow, so it is
     * gone before loading starts.
     */
    private fun getChangeCategoryAction(hideMenu: Action) = object : ParametrizedAction<String> {
        override fun execute(categoryId: String) {
            if (categoriesProvider.currentListMode != ListMode.Favourites) {
                activity?.supportFragmentManager?.findFragmentByTag("PREVIEW")?.let {
                    activity?.supportFragmentManager?.beginTransaction()?.remove(it)?.commitNow()
                }
            }

            // The loader gets the id together with the success step and the no-internet dialog
            // action.
            LoadCategoryContent(
                    Action {
                        categoriesProvider.changeCurrentCategory(categoryId)

                        // Loading can finish after the fragment is detached; the provider is still
                        // updated, but views are touched only while it is added.
                        if (isAdded) {
                            // Rebinding all rows re-runs the setBackground fillers, so the
                            // highlight moves to the new category.
                            getView<RecyclerView>(R.id.recyclerViewCategories).adapter?.notifyDataSetChanged()

                            setupListMode.execute()

                            hideMenu.execute()
                        }
                    },
                    showNoInternetDialog.asAction()
            ).execute(categoryId)
        }
    }


    /**
     * Creates a fresh adapter and layout manager on every call, replacing the previous list; row
     * clicks emit the item id into the provider's change request observer.
     */
    private val fillCategoryAction: ParametrizedAction<List<CategoryItem>> by lazy {
        object : ParametrizedAction<List<CategoryItem>> {
            override fun execute(categories: List<CategoryItem>) {
                val filler = MultiViewFillerCreator(
                        text(R.id.tvName, { it.nazwa }),
                        getImageFiller(),
                        click(R.id.viewCategory, categoriesProvider.categoryChangeRequestObserver.asAction { it.id }),
                        setBackground(R.id.tvName)
                )

                val recyclerAdapter = SingleViewRecyclerAdapter(
                        R.layout.category_item,
                        filler
                )
                val rvCategory = getView<RecyclerView>(R.id.recyclerViewCategories)
                rvCategory.layoutManager = LinearLayoutManager(requireContext())
                rvCategory.adapter = recyclerAdapter
                recyclerAdapter.addItems(categories)

                setupListMode.execute()

            }
        }
    }

    /**
     * Compares the row id with the current category id: a match gets the selected drawable and
     * white text, and other rows get a transparent background and dark text. Text colour is set
     * only when the wrapped view is a TextView.
     */
    internal fun setBackground(resourceId: Int): ViewFillerCreator<CategoryItem, View> = ViewFillerCreatorWrapper(resourceId, object : ViewFillerCreator<CategoryItem, View> {
        override fun createViewFiller(view: View): ViewFiller<CategoryItem> {
            val tvName = view as? TextView

            return object : ViewFiller<CategoryItem> {
                override fun fillValue(categoryItem: CategoryItem) {

                    if (categoryItem.id == categoriesProvider.currentCategory?.id) {
                        view.setBackgroundResource(R.drawable.category_name_background_selected)
                        tvName?.setTextColor(requireContext().getResColor(android.R.color.white))
                    } else {
                        view.setBackgroundResource(android.R.color.transparent)
                        tvName?.setTextColor(requireContext().getResColor(R.color.categoryIconDark))
                    }
                }
            }
        }
    })

    /**
     * A bundled drawable takes priority over the remote icon. For id "12" with no ic_cat_12
     * resource, the id lookup returns 0 and the URL gets "[ID_KAT]" replaced by "12".
     */
    internal fun getImageFiller(): ViewFillerCreator<CategoryItem, View> {
        return image(R.id.imgCategory) {
            val iconId = getCategoryResId(it.id)
            if (iconId != 0)
                ImageRequestBuilder.newBuilderWithResourceId(iconId).build().sourceUri
            else
                Uri.parse(categoryIcoUrl.replace("[ID_KAT]", it.id))
        }
    }

    /**
     * getIdentifier looks up "ic_cat_<id>" among this package's drawables and returns 0 when it is
     * absent.
     */
    private fun getCategoryResId(categoryId: String): Int {
        val context = requireContext()
        return context.resources.getIdentifier("ic_cat_" + categoryId, "drawable", context.packageName)
    }

    /**
     * Searches the activity's whole view hierarchy rather than a fragment view, with the type
     * given by the caller and left unchecked.
     */
    internal fun <T : View> getView(id: Int): T = requireActivity().findViewById(id)

    override fun getParentViewId() = 0
}
