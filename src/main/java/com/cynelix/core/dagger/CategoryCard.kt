/*
 * Immutable value that pairs a category id with a drawable resource id and an optional display
 * name.
 */
package com.cynelix.core.dagger

data class CategoryCard(val id:String, val drawableId:Int, val name:String?)
