/*
 * Gson model holding two string lists for a category, read from "Lista_like" and "Lista_new".
 */
package com.cynelix.core.models

import com.google.gson.annotations.SerializedName

data class CategoryContent(
    @SerializedName(
        "Lista_like")
    val listaLike: List<String>,
    @SerializedName(
        "Lista_new")
    val listaNew: List<String>)
