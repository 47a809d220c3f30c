/*
 * Gson model for one category entry. Every field, ilosc included, is read as a string, so
 * numeric-looking values stay strings here.
 */
package com.cynelix.core.models

import com.google.gson.annotations.SerializedName

data class CategoryItem(
    @SerializedName(
        "id")
    val id: String,
    @SerializedName(
        "ilosc")
    val ilosc: String,
    @SerializedName(
        "nazwa")
    val nazwa: String,
    @SerializedName(
        "szukaj")
    val szukaj: String)
