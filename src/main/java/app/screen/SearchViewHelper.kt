/*
 * Wraps an AppCompat SearchView to find its inner text field by the search_src_text id, and holds
 * a saved value and icon.
 */
package app.screen

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.EditText

import androidx.appcompat.R
import androidx.appcompat.widget.SearchView

class SearchViewHelper(private var searchView: SearchView) {

    fun findSearchEditText(): EditText? {
        val searchSrcTextId = R.id.search_src_text
        val searchSrcEditText = searchView.findViewById<View>(searchSrcTextId)
        // Returns null when no view has that id or the view found is not an EditText.
        return if (searchSrcEditText is EditText) {
            searchSrcEditText
        } else {
            null
        }
    }

    var savedValue: Int? = null

    var savedIcon: Drawable? = null

}
