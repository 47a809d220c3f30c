/*
 * Plays slide-in animations on a view, each loaded from an animation resource through the given
 * context.
 */
package com.bralanor.coregame.common.utility.animation

import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import com.bralanor.coregame.R

object AnimationUtility {

    fun slideUp(view: View, context: Context?) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rc_slide_from_below))
    }
    /**
     * Differs from slideUp only in which animation resource it loads.
     */
    fun slideUpFadeIn(view: View, context: Context?) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rc_slide_fadein_from_below))
    }
}
