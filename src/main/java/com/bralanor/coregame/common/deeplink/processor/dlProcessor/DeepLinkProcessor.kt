/*
 * Base for deep-link processors, where process() stores the URI in DeepLinkRepository and then
 * runs the subclass's initiateFlow(), and matches() lets a caller pick a processor by URI.
 * launchAppFromSplash() is the shared cold-start path that subclasses call when no activity is
 * alive; it opens the entry screen from the application context.
 */
package com.bralanor.coregame.common.deeplink.processor.dlProcessor

import android.content.Intent
import android.net.Uri
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger

internal abstract class DeepLinkProcessor {

    abstract fun initiateFlow()

    abstract fun matches(deeplinkUri: Uri): Boolean

    fun launchAppFromSplash() {
        Logger.d("DLPROCESSOR", "launchAppFromSplash")

        // A missing current activity is only logged; the launch still goes ahead because it does
        // not need an activity.
        if (KrakenApplication.currentActivity == null) {
            Logger.e("DLPROCESSOR", "null activity")
        }
        // The application context is not an activity, so every intent started from it needs
        // FLAG_ACTIVITY_NEW_TASK, which both branches below add.
        val activity = KrakenApplication.applicationContext

        // Case-sensitive substring check on the inferred link; a match marks poker as the main
        // application before anything is launched.
        if (DeepLinkRepository.inferredUri.toString().contains("poker", false)) {
            KrakenApplication.updateRuntimeVar(
                "isPokerMainApplication",
                true
            )
        }

        if (FlavorManager.isAnyRCFlavor()) {
            NativeUtil.launchPlaceholderActivity(activity, flags = Intent.FLAG_ACTIVITY_NEW_TASK)
        } else {
            val intent = DynamicFeatureCommunicator.getRNIntent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }
    }

    fun process(deeplinkUri: Uri, source: String?) {
        // The URI is emitted before initiateFlow() runs, so the flow finds the new link data in
        // the repository; source is not passed on.
        DeepLinkRepository.emitNewUri(deeplinkUri)
            .also { initiateFlow() }
    }
}
