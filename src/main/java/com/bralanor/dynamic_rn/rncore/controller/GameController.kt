/*
 * Declares what a game controller supplies to host a React Native game: a ReactInstanceManager
 * built for an activity, a module name, deep-link data and intent hooks.
 */
package com.bralanor.dynamic_rn.rncore.controller

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.facebook.react.ReactInstanceManager

/**
 * Controllers for the games, to handle their abstraction.
 */
interface GameController {

  fun getReactInstanceManager(activity: AppCompatActivity): ReactInstanceManager

  fun getModuleName(): String

  fun getDeepLinkData(): String

  fun onNewIntent(intent: Intent)

  fun launchSplashBasedOnPushNotification(intent: Intent)

  fun switchActions()

  fun resetDeepLinkData()

}
