/*
 * Holds category state shared across the app: the loaded list, the selected category, the list
 * mode, and an in-memory cache of wallpaper lists for each category. Changing the mode or the
 * current category pushes the current list to categoryChangeObservers. setCategories pushes the
 * sorted list to categorySetObservers, and requestCategoryChange only broadcasts an id. Content
 * must be stored with setCategoryResult before a category shows anything; until then observers
 * receive an empty list.
 */
package com.cynelix.core.dagger

import com.activeandroid.query.Select
import com.cynelix.core.models.Categories
import com.cynelix.core.models.CategoryContent
import com.cynelix.core.models.CategoryItem
import com.cynelix.core.models.FavouriteWallpaper
import com.cynelix.core.models.ListMode
import com.wppiotrek.operators.modernEventBus.SimpleEventBus

class CategoriesProvider {
    var categories: List<CategoryItem> = listOf()
        /**
         * Also records each id's name for getCategoriesFor. putAll keeps names from earlier sets.
         */
        private set(value) {
            categoryNames.putAll(value.map { it.id to it.nazwa })
            field = value
        }

    var currentCategory: CategoryItem? = null
        private set
    val categoryChangeObservers = SimpleEventBus<List<String>>()
    private val categoryContent = mutableMapOf<String, CategoryContent>()
    private val categoryNames = mutableMapOf<String, String?>()

    val categorySetObservers = SimpleEventBus<List<CategoryItem>>()

    val categoryChangeRequestObserver = SimpleEventBus<String>()

    var currentListMode: ListMode = ListMode.New
        private set
    fun changeListMode(newMode: ListMode) {
        currentListMode = newMode
        notifyObservers()
    }


    fun setCategories(result: Categories) {
        categories = sortCategoriesByPromoted(getAppComponent().serverConfig.promotedCategories, result.items)
        categorySetObservers.propagate(categories)
    }

    // Moves the promoted categories to the front, in the order listed in `promoted`.
    fun sortCategoriesByPromoted(promoted: String, result: List<CategoryItem>) : List<CategoryItem> {
        val list = promoted.split(",")
        return if(list.isEmpty()) result
        else {
            buildList {
                // With promoted "b,a" and result [c,a,b], the false group adds [c], then b and
                // then a are inserted at index 0, giving [b,a,c]. Because of the index-0 inserts,
                // promoted items end up first whichever group comes first.
                val groups = result.groupBy { list.contains(it.id) }
                groups.forEach {
                    if(it.key){
                        // Walking the ids backwards while inserting at the front keeps them in the
                        // listed order. Listed ids that are not in the result are skipped.
                        list.reversed().forEach { id ->
                            val item = it.value.firstOrNull { it.id == id }
                            if(item != null ){
                                this.add(0, item)
                            }
                        }
                    }else {
                        this.addAll(it.value)
                    }
                }
            }
        }
    }



    fun changeCurrentCategory(categoryId: String) {
        // Picking a category leaves Favourites and switches to New, so the list shown matches the
        // new category.
        if (currentListMode == ListMode.Favourites) currentListMode = ListMode.New
        // An unknown id sets the current category to null, so observers then receive an empty
        // list.
        currentCategory = categories.firstOrNull { it.id == categoryId }
        notifyObservers()
    }

    private fun notifyObservers() {
        categoryChangeObservers.propagate(getCurrentCategoryContent())
    }

    fun getCategoryContent(categoryId: String):CategoryContent? {
        return categoryContent[categoryId]
    }

    fun setCategoryResult(categoryId: String, content: CategoryContent) {
        categoryContent[categoryId] = content
    }


    /**
     * An empty list comes back when there is no current category or nothing is cached for it. This
     * applies even in Favourites mode, which reads the database only once the current category has
     * cached content.
     */
    fun getCurrentCategoryContent():List<String> =
        categoryContent[currentCategory?.id]?.let {
            when(currentListMode){
                ListMode.New -> it.listaNew
                ListMode.Top -> it.listaLike
                ListMode.Favourites -> getFavouriteWallpapers()
            }
        } ?: listOf<String>()

    private fun getFavouriteWallpapers(): List<String> {

        // Reads every FavouriteWallpaper row through ActiveAndroid. A row whose info is null
        // throws here.
        return Select().from(FavouriteWallpaper::class.java).execute<FavouriteWallpaper>().map {
                it.info!!
        }.toList()
    }
    /**
     * Splits a comma-separated id string and pairs each id with the name recorded by the
     * categories setter, or null if that id was never seen.
     */
    fun getCategoriesFor(categoryIds: String):List<Pair<String,String?>>{
        return categoryIds.split(",").map {
            it to categoryNames[it]
        }
    }
    fun requestCategoryChange(id: String) {
        categoryChangeRequestObserver.propagate(id)
    }

    /**
     * Clears the selection without notifying observers.
     */
    fun clearCurrent() {
        currentCategory = null
    }
}
