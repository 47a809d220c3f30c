/*
 * Pager adapter that takes its fragments and count from a ListAdapter. An observer registered in
 * init refreshes the pager whenever that list adapter reports a change.
 */
package com.cynelix.phone_wallpapers

import android.database.DataSetObserver
import android.os.Bundle
import android.os.Parcelable

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.wppiotrek.android.logic.impl.ListAdapter

internal class FragmentStateViewPageAdapter(
    fm: FragmentManager,
    private val adapter: ListAdapter<SingleWallpaperFragment>
) : FragmentStatePagerAdapter(fm) {

    private val observer = object : DataSetObserver() {
        override fun onChanged() {
            notifyDataSetChanged()
        }
    }

    init {
        // Registered for the adapter's whole lifetime, since the shown code never unregisters it.
        adapter.registerObserver(observer)
    }

    /**
     * Returns the list adapter's own fragment instance for each position.
     */
    override fun getItem(position: Int): Fragment {
        return adapter.getItem(position)
    }

    override fun getCount(): Int {
        return adapter.count
    }

    /**
     * Keeps the base bundle but drops the saved fragment states, so restored pages come fresh from
     * getItem.
     */
    override fun saveState(): Parcelable? =
        (super.saveState() as Bundle?)?.let {
            it.putParcelableArray("states", null) // Never maintain any states from the base class, just null it out
            it
        }
}
