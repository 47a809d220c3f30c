/*
 * Kotlin extension helpers: Gson conversion to and from JSON with reified types, an overlap check
 * between collections, recursive conversion of a JSONObject into plain maps and lists, the usable
 * window size, and an installed-package check built on the overlap check.
 */
package com.bralanor.coregame.common.utility

import android.content.pm.PackageManager
import android.graphics.Insets
import android.graphics.Point
import android.view.WindowInsets
import android.view.WindowManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

inline fun <reified T : Any> T.toJson():String{
    return Gson().toJson(this)
}

fun <T> Collection<T>.containsAny(elements: Collection<T>): Boolean {
    // A Set argument is reused as is, and anything else is copied into a set so each lookup is
    // hashed.
    val elementSet = if ((elements as? Set<T>) != null) (elements.asIterable() as Set<T>) else (elements as Iterable<T>).toSet()
    // Stops at the first match; an empty receiver gives false without building anything further.
    return if (this.isEmpty()) false else { this.find { it in elementSet } != null }
}

inline fun <reified T> String.fromJson():T?{
    // The anonymous TypeToken subclass keeps generic arguments such as List<Foo> that plain T
    // would lose.
    return Gson().fromJson(this, object : TypeToken<T>() {}.type)
}

@Throws(JSONException::class)
fun JSONObject.toMap(): Map<String, Any?> = keys().asSequence().associateWith {
    when (val value = get(it)) {
        is JSONArray -> {
            // Index-keyed object so the array elements are converted the same way
            val map = (0 until value.length()).associate { "$it" to value[it] }
            JSONObject(map).toMap().values.toList()
        }
        is JSONObject -> value.toMap()
        JSONObject.NULL -> null
        else -> value
    }
}

fun WindowManager.getScreenDimensions(): Point{

    // On API 30 and above the window bounds shrink by the larger of the navigation-bar and cutout
    // safe insets on each side: 1080x2400 bounds with a 48 bottom bar and an 80 top cutout give
    // 1080x2272.
    val dimension = if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R){
        val windowInsets = this.currentWindowMetrics.windowInsets
        var insets = windowInsets
            .getInsets(WindowInsets.Type.navigationBars())
        val cutout = windowInsets.displayCutout
        if (cutout != null) {
            insets = Insets.max(insets,
                Insets.of(cutout.safeInsetLeft, cutout.safeInsetTop, cutout.safeInsetRight, cutout.safeInsetBottom)
            )
        }
        val insetsWidth = insets.right + insets.left
        val insetsHeight = insets.top + insets.bottom

        val bounds = Point(
            currentWindowMetrics.bounds.width() - insetsWidth,
            currentWindowMetrics.bounds.height() - insetsHeight
        )

        bounds
    }else{
        val size = Point()
        // Before API 30 the default display size is used with no inset handling.
        defaultDisplay.getSize(size)
        size
    }

    return dimension
}

fun PackageManager.checkAppIsInstalledOrNot(packageNames: List<String>): Boolean{
    // True when any of the given package names appears among the installed applications.
    return this.getInstalledApplications(PackageManager.GET_META_DATA).map{it.packageName}.containsAny(packageNames)
}
