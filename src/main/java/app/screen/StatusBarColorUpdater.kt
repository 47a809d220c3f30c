/*
 * Copies each animation frame's value, which must be an Int, into the window's status bar color.
 */
package app.screen

import android.animation.ValueAnimator
import android.view.Window

class StatusBarColorUpdater(private val window: Window) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        window.statusBarColor = animator.animatedValue as Int
    }
}
