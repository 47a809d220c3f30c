/*
 * Declares paired actions for showing and hiding the categories.
 */
package com.cynelix.phone_wallpapers.interfaces

import com.wppiotrek.operators.actions.Action

interface CategoriesVisibilityProvider {
    fun showCategories(): Action
    fun hideCategories(): Action
}
