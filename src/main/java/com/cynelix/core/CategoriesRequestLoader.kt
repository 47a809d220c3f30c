/*
 * Reads the category list from a raw resource packaged with the app and parses it with Gson into
 * Categories. readFile first tries a resource named after the app component's language. If that
 * fails it tries the plain one, and it returns an empty string when neither opens.
 */
package com.cynelix.core

import android.content.Context
import com.cynelix.core.dagger.getAppComponent
import com.cynelix.core.models.Categories
import com.google.gson.Gson
import java.io.InputStream
import java.io.InputStreamReader

class CategoriesRequestLoader {
    fun getCategories():Categories {

        val entries = readFile(getAppComponent().context)
        val list = Gson().fromJson(
                entries,
                Categories::class.java
        )
        return list
    }


    private fun readFile(context: Context):String {
        // With language "pl" this looks up the raw resource "categories_pl".
        var inputStream = getInputStream(context, "categories_${getAppComponent().language}")
        if(inputStream == null) inputStream = getInputStream(context, "categories")
        if(inputStream != null ){
            val text =  readTextFile(inputStream)
            if(text != null) return text
        }
        return ""
    }

    private fun getInputStream(context: Context, fileName:String):InputStream?{
        try {
            // getIdentifier returns 0 for an unknown name, so openRawResource throws, and the
            // catch turns that into null so the caller can fall back.
            return context.resources.openRawResource(context.resources.getIdentifier(fileName,
                    "raw", context.packageName))
        } catch (e: Exception) {
            return null
        }
    }

    private fun readTextFile(inputStream: InputStream): String {
        // use closes the buffered reader, and with it the stream, even when reading throws.
        return InputStreamReader(inputStream, Charsets.UTF_8).buffered()
                .use {
                    it.readText()
                }
    }
}
