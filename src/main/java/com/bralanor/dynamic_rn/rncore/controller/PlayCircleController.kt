package com.bralanor.dynamic_rn.rncore.controller

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.cmcewen.blurview.BlurViewPackage
import com.facebook.react.common.LifecycleState
import com.bralanor.dynamic_rn.rncore.reverie.rnbridge.NativeCommunicationPackage
import com.bralanor.dynamic_rn.rncore.reverie.view.CustomWebViewPackage
import com.horcrux.svg.SvgPackage
import com.swmansion.reanimated.ReanimatedPackage
import z9.b0_2
import z9.w_2

/**
 * Controller of the RN app.
 */
class PlayCircleController : GameController {

  /**
   * Each call builds a new manager; nothing is cached between calls.
   */
  override fun getReactInstanceManager(activity: AppCompatActivity): w_2 {
    // Reads a static field of w_2 so that the class is initialized first.
    w_2.y
    val builder = b0_2()
    builder.e = activity.application
    builder.a(ym.a_2())
    builder.a(ua.a_2())
    builder.a(s5.a_2(1))
    builder.a(SvgPackage())
    builder.a(ul.a_2())
    builder.a(em.a_2())
    builder.a(v3.a_2())
    builder.a(ReanimatedPackage())
    builder.a(NativeCommunicationPackage())
    builder.a(CustomWebViewPackage())
    builder.a(tb.b_2())
    builder.a(rm.c_2())
    builder.a(om.b_2())
    builder.a(s3.a_2())
    builder.a(pm.b_2())
    builder.a(mm.a_2())
    builder.a(hm.b_2())
    builder.a(nm.c_2())
    builder.a(wm.f_2())
    // This package type is added twice, with argument 1 and then 0.
    builder.a(wl.d_2(1))
    builder.a(wl.d_2(0))
    builder.a(w3.h_2())
    builder.a(en.g_2())
    builder.a(BlurViewPackage())
    builder.f = false
    // Initial lifecycle state; the manager starts as if no activity has been created yet.
    builder.g = LifecycleState.BEFORE_CREATE
    // The JS bundle is read from the app's assets, so this file must be packaged with the app.
    builder.b = "assets://pc.android.bundle"
    builder.c = null
    return builder.b()
  }

  override fun getModuleName() = "flamingo"

  /**
   * Deep links are not supported here, so this is always empty and the intent callbacks below do
   * nothing.
   */
  override fun getDeepLinkData(): String {
    return ""
  }

  override fun onNewIntent(intent: Intent) {
  }

  override fun launchSplashBasedOnPushNotification(intent: Intent) {
  }

  override fun switchActions() {
  }

  override fun resetDeepLinkData() {
  }

}
