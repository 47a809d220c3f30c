// Stand-in for the private wppiotrek Android library (not served): view visibility helpers.
package com.wppiotrek.android

import android.view.View

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}
