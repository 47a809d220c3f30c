package com.cynelix.phone_wallpapers.interfaces

import com.wppiotrek.operators.actions.ParametrizedAction
import com.wppiotrek.wallpaper_support.actions.ActionValues

/**
 * The action that takes a wallpaper option into the permission, ad and download pipeline.
 */
interface OptionActionProvider {
    fun processOptionAction(): ParametrizedAction<ActionValues>
}
