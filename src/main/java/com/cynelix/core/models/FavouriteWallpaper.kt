/*
 * ActiveAndroid model for the Favourite table, storing a wallpaper id and an info string per row.
 * Both columns are nullable and start as null.
 */
package com.cynelix.core.models

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

@Table(
    name = "Favourite")
class FavouriteWallpaper : Model() {

    @Column(
        name = "Wallpaper")
    var wallpaperId: String? = null

    @Column(
        name = "Info")
    var info: String? = null
}
