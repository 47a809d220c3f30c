/*
 * Fresco progress drawable that only forwards level changes to its base class.
 */
package com.cynelix.phone_wallpapers

import com.facebook.drawee.drawable.ProgressBarDrawable

class CustomProgressBar : ProgressBarDrawable() {

    override fun onLevelChange(level: Int): Boolean {
        return super.onLevelChange(level)
    }
}
