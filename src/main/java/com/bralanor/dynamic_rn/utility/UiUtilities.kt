/*
 * Activity extensions that set the status bar colour and splash background according to the
 * "isPokerMainApplication" runtime flag. Poker builds get a transparent, poker-specific or black
 * status bar and a splash drawable looked up by name in another package. Other builds use
 * status_color and pre_splash_background. The functions do not depend on each other, so whichever
 * runs last sets the final window state.
 */
package com.bralanor.dynamic_rn.utility

import android.app.Activity
import android.graphics.Color
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility

fun Activity.setStatusBarColorAtFirstLaunching() {
    window.run {
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint statusBarColor itself.
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        statusBarColor = ContextCompat.getColor(this@setStatusBarColorAtFirstLaunching, R.color.status_color)
        // The colour set above is replaced in both branches: poker gets transparent, and other
        // builds get status_color again.
        if (RunTimeVarsUtility.getBooleanRunTimeVar("isPokerMainApplication")) {
            attributes = this@setStatusBarColorAtFirstLaunching.window.attributes
            statusBarColor = Color.TRANSPARENT
        } else {
            statusBarColor = ContextCompat.getColor(this@setStatusBarColorAtFirstLaunching, R.color.status_color)
        }
    }

}
fun Activity.setStatusBarColorBasedOnGame() {
    window.run {
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        statusBarColor = if (RunTimeVarsUtility.getBooleanRunTimeVar("isPokerMainApplication")) {
            ContextCompat.getColor(this@setStatusBarColorBasedOnGame, R.color.poker_status_color)
        } else{
            ContextCompat.getColor(this@setStatusBarColorBasedOnGame, R.color.status_color)
        }
    }
}

fun Activity.setSplashThemeBasedOnGame(){
    if (RunTimeVarsUtility.getBooleanRunTimeVar("isPokerMainApplication")){
            try {
                // Looks up the drawable by name under the app package name plus ".dynamicPoker". A
                // missing name gives 0 rather than an exception.
                val resId = resources.getIdentifier(
                    "pre_splash_background_poker", "drawable",
                    KrakenApplication.mAppContext.packageName + ".dynamicPoker"
                )
                window.run {
                    statusBarColor = android.graphics.Color.BLACK
                    decorView.setBackgroundResource(resId)
                }
            } catch (e: Exception) {
                CrashlyticsUtility.logError("splash screen not found!")
            }
        }else{
            window.run {
                statusBarColor = ContextCompat.getColor(this@setSplashThemeBasedOnGame, R.color.status_color)
                decorView.setBackgroundResource(R.drawable.pre_splash_background)
            }
    }
}

fun Activity.showStatusBarForPoker() {
    // The window changes are posted to the UI thread, so this function can be called from any
    // thread.
    runOnUiThread {
        with(window) {
            val attrs = attributes
            // Clears only the translucent-status bit and keeps the other flags. Assigning
            // attributes back makes the window apply the change.
            attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS.inv()
            attributes = attrs
            statusBarColor = Color.TRANSPARENT
        }
    }
}
