/*
 * Supplies the React Native setup for one game. It builds a ReactInstanceManager with a fixed list
 * of native packages and a bundled JavaScript file. It names the module "flamingo" and leaves the
 * deep-link, intent and action hooks empty.
 */
package com.bralanor.dynamic_rn.rncore.controller

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.cmcewen.blurview.BlurViewPackage
import com.facebook.react.common.LifecycleState
import com.bralanor.dynamic_rn.rncore.reverie.rnbridge.NativeCommunicationPackage
import com.bralanor.dynamic_rn.rncore.reverie.view.CustomWebViewPackage
import com.horcrux.svg.SvgPackage
import com.swmansion.reanimated.ReanimatedPackage
import com.facebook.react.ReactInstanceManager

/**
 * Controller of the RN app.
 */
class PlayCircleController : GameController {

  /**
   * Each call builds a new manager, so a caller that needs one shared instance must keep the
   * returned object; the manager receives the application rather than the activity.
   */
  override fun getReactInstanceManager(activity: AppCompatActivity): ReactInstanceManager {
    val builder = ReactInstanceManager.builder()
    builder.setApplication(activity.application)
    builder.addPackage(com.facebook.react.shell.MainReactPackage())
    builder.addPackage(ua.a_2())
    builder.addPackage(s5.a_2(1))
    builder.addPackage(SvgPackage())
    builder.addPackage(ul.a_2())
    builder.addPackage(em.a_2())
    builder.addPackage(v3.a_2())
    builder.addPackage(ReanimatedPackage())
    builder.addPackage(NativeCommunicationPackage())
    builder.addPackage(CustomWebViewPackage())
    builder.addPackage(tb.b_2())
    builder.addPackage(rm.c_2())
    builder.addPackage(om.b_2())
    builder.addPackage(s3.a_2())
    builder.addPackage(pm.b_2())
    builder.addPackage(mm.a_2())
    builder.addPackage(hm.b_2())
    builder.addPackage(nm.c_2())
    builder.addPackage(wm.f_2())
    builder.addPackage(wl.d_2(1))
    builder.addPackage(wl.d_2(0))
    builder.addPackage(w3.h_2())
    builder.addPackage(en.g_2())
    builder.addPackage(BlurViewPackage())
    // With developer support off, no dev server is used; the script comes only from the asset
    // bundle set below, with no main module path.
    builder.setUseDeveloperSupport(false)
    // The manager starts in the state before the host is created and advances only as host
    // lifecycle events are reported to it.
    builder.setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
    builder.setJSBundleFile("assets://pc.android.bundle")
    builder.setJSMainModulePath(null)
    return builder.build()
  }

  override fun getModuleName() = "flamingo"

  /**
   * Always empty, so resetDeepLinkData has nothing to clear.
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
