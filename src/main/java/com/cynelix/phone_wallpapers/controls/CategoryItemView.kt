/*
 * Shows one category card as a tappable tile. The constructor inflates the layout and sets
 * margins. setCategory binds the card's name and icon and picks a selected or plain style. A tap
 * asks the shared categories provider to switch to that card.
 */
package com.cynelix.phone_wallpapers.controls

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.cynelix.core.dagger.CategoryCard
import com.cynelix.core.dagger.getAppComponent
import com.cynelix.core.models.CategoryItem
import com.cynelix.phone_wallpapers.R
import com.cynelix.phone_wallpapers.getResColor

class CategoryItemView(
        context: Context
) : LinearLayout(context) {

    /**
     * Stays null until setCategory is called, so a tap before then does nothing.
     */
    private var category: CategoryCard? = null
    /**
     * Read from the app component on each access, so it reflects the provider's current choice
     * rather than a snapshot.
     */
    private val currentCategory: CategoryItem?
        get() = getAppComponent().categoriesProvider.currentCategory

    init {
        inflate(getContext(), R.layout.category_view, this)
        setOnClickListener {
            category?.let {
                // Tapping the tile that is already current sends no change request.
                if (currentCategory?.id != it.id) {
                    getAppComponent().categoriesProvider.requestCategoryChange(it.id)
                }
            }
        }
        val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // setMargins takes pixels, so this is 8 px on each side.
        val margin = 8
        params.setMargins(margin, margin, margin, margin)
        layoutParams = params
    }

    fun setCategory(category: CategoryCard) {
        this.category = category
        val categoryTitle = findViewById<TextView>(R.id.categoryTitle)
        categoryTitle?.text = category.name
        val categoryImg = findViewById<ImageView>(R.id.categoryImg)
        categoryImg?.setImageResource(category.drawableId)

        // The style is chosen once per call, so the tile keeps its old look after the current
        // category changes until setCategory runs again.
        if (currentCategory?.id == category.id) {
            setBackgroundResource(R.drawable.category_backgound_selected)
            categoryImg!!.setColorFilter(context.getResColor(R.color.categoryIconLight))
            categoryTitle!!.setTextColor(context.getResColor(R.color.categoryIconLight))
        } else {
            setBackgroundResource(R.drawable.category_backgound)
            categoryImg!!.setColorFilter(context.getResColor(R.color.categoryIconDark))
            categoryTitle!!.setTextColor(context.getResColor(R.color.categoryIconDark))
        }
    }
}
