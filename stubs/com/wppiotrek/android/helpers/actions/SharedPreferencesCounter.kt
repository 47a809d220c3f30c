// Stand-in for the private wppiotrek Android library (not served): a counter kept in the store under a key.
package com.wppiotrek.android.helpers.actions

import com.wppiotrek.android.dagger.Store

class SharedPreferencesCounter(private val key: String, private val store: Store) {
    val counter: Int
        get() = store.getInt(key, 0)

    fun raiseCounter() = store.putInt(key, counter + 1)
}
