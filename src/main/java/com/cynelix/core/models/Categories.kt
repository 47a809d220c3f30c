/*
 * Gson model for a category list, read from the JSON key "items".
 */
package com.cynelix.core.models

import com.google.gson.annotations.SerializedName

data class Categories(
    @SerializedName(
        "items")
    val items: List<CategoryItem>)
