package com.cynelix.phone_wallpapers

import android.animation.Animator
import android.view.View
import android.view.ViewGroup

/**
 * When the hint has faded in, it stays 1.5 s, fades out and is removed from its parent.
 */
class AnimationListener(private val view: View) : Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator) {
        view.animate().setListener(null).alpha(0f).setStartDelay(1500).setDuration(300)
            .withEndAction { (view.parent as? ViewGroup)?.removeView(view) }
    }

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
