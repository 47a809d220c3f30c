package com.cynelix.phone_wallpapers.interfaces

/**
 * Lets a page hide the pager arrows while its action menu is open.
 */
interface HideShowArrowInterface {
    fun showArrows()
    fun hideArrows()
}
