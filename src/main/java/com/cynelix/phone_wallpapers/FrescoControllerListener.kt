/*
 * Fresco listener that drives a spinning progress view for one wallpaper load. onSubmit shows the
 * view and starts rotating it. The final image or a failure stops the spinner. A failure is also
 * recorded against the wallpaper URL in the server config before the onFailure action runs.
 */
package com.cynelix.phone_wallpapers

import android.graphics.drawable.Animatable
import android.os.Handler
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.cynelix.core.dagger.appComponent
import com.wppiotrek.android.hide
import com.wppiotrek.android.show
import com.wppiotrek.operators.actions.Action

class FrescoControllerListener(
    private val wallpaperUrl: String,
    private val progressView: View?,
    private val onFailure: Action
) : BaseControllerListener<ImageInfo>() {

    /**
     * One full turn around the view's centre every 2000 ms, linear, repeating until cancelled.
     */
    val animation = RotateAnimation(0F, 360F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F).apply {
        repeatCount = Animation.INFINITE
        interpolator = LinearInterpolator()
        duration = 2000
        // All three callbacks are empty.
        setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
    }

    override fun onFailure(id: String?, throwable: Throwable?) {
        stopAnimation()
        // Recorded before onFailure runs, so the failure is registered even if the callback
        // throws.
        appComponent.serverConfig.registerFailure(wallpaperUrl)
        onFailure.execute()
    }

    override fun onSubmit(id: String?, callerContext: Any?) {
        super.onSubmit(id, callerContext)
        // Restores full opacity, because stopAnimation leaves the view at alpha 0.
        progressView?.alpha = 1F
        progressView?.show()
        progressView?.startAnimation(animation)
    }

    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
        super.onFinalImageSet(id, imageInfo, animatable)
        stopAnimation()
    }

    private fun stopAnimation() {
        animation.cancel()
        // Alpha 0 makes the view invisible at once; the actual hide follows 200 ms later.
        progressView?.alpha = 0F
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one, such as the main thread.
        Handler().postDelayed(Runnable { progressView?.hide() }, 200)
    }

}
