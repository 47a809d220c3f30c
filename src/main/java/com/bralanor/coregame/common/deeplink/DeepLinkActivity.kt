/*
 * Acts as the entry screen for deep links. onCreate first checks that density-specific drawables
 * exist, and otherwise sends the user to the store and exits. It then turns off Branch tracking
 * once and resets Branch's stored referral data, registers processors with the two shared default
 * handlers, and starts AppsFlyer attribution. onStart reads the intent's data URI: with none it
 * calls launchApp, otherwise it passes the URI to handleDeepLinkAttribution. Because the activity
 * implements DeeplinkCallbackListener and hands `this` to its attribution processors, they can
 * call back into handleDeeplink, launchApp or finishActivity. Each path through onStart ends by
 * finishing this activity.
 */
package com.bralanor.coregame.common.deeplink

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bralanor.coregame.BuildConfig
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.R
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.deeplink.attribution.DeepLinkAttributionListener
import com.bralanor.coregame.common.deeplink.handler.DefaultDLAttributionHandler
import com.bralanor.coregame.common.deeplink.handler.DefaultDeepLinkHandler
import com.bralanor.coregame.common.deeplink.listener.DeeplinkCallbackListener
import com.bralanor.coregame.common.deeplink.processor.dlProcessor.My11CircleDeepLinkProcessor
import com.bralanor.coregame.common.deeplink.processor.dlProcessor.RummyCircleDeepLinkProcessor
import com.bralanor.coregame.common.deeplink.processor.dlUriAttributionProcessor.AppsFlyerUriProcessor
import com.bralanor.coregame.common.deeplink.processor.dlUriAttributionProcessor.PlayGamesUriProcessor
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.OEMUtils
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.attributions.AttributionListener
import com.bralanor.coregame.common.utility.attributions.controller.AttributionController
import com.bralanor.coregame.common.utility.attributions.factory.AttributionProviderFactory
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.branch.referral.Branch
import io.branch.referral.PrefHelper
import org.json.JSONObject

class DeepLinkActivity : AppCompatActivity(), DeeplinkCallbackListener {
    private val TAG = "DeepLinkActivity"

    /**
     * Created in onCreate for the "appsflyer" provider and used by initializeAppsFlyer; being
     * lateinit, it must not be read before onCreate has assigned it.
     */
    private lateinit var appsFlyerUtilityController: AttributionController
    /**
     * Passed to the AppsFlyer controller so attribution results come back through a
     * DeepLinkAttributionListener built around this activity.
     */
    private lateinit var dlAttributionListener: AttributionListener

    override fun onCreate(savedInstanceState: Bundle?) {

        // The check runs before super.onCreate; when it fails, System.exit ends the process, so
        // super.onCreate and the rest of the setup are never reached.
        if (!isThemeResourcesAvailable()) {
            FirebaseCrashlytics.getInstance().recordException(Throwable("App Not Supported. Please download from PlayStore"))
            Logger.d(TAG, "theme res not available")
            Toast.makeText(KrakenApplication.applicationContext, "App Not Supported. Please download from PlayStore.", Toast.LENGTH_SHORT).show()
            val packageName = packageName
            NativeUtil.redirectUserToPlayStore(packageName)
            finishAffinity()
            System.exit(0)
        }
        super.onCreate(savedInstanceState)

        // This block runs only while Branch tracking is still enabled; once it has disabled
        // tracking, the same check skips it for as long as the controller reports tracking
        // disabled.
        if (Branch.getInstance() != null) {
            val branch = Branch.getInstance()
            val trackingState = branch.trackingController
            if (!trackingState.isTrackingDisabled) {
                trackingState.isTrackingDisabled = true
                Branch.getInstance().clearPendingRequests()
                discardUrlForBranchSDK(branch.applicationContext)
            }
        }

        // Both fields must be assigned before initializeAppsFlyer reads them, and the processors
        // are registered here so the handlers have them before onStart dispatches a URI.
        appsFlyerUtilityController = AttributionProviderFactory.createInstance(this, "appsflyer")
        dlAttributionListener = DeepLinkAttributionListener(this)
        AttributionProviderFactory.createInstance(KrakenApplication.applicationContext, "nae")
        initDeeplinkAttributionProcessors()
        initDeeplinkProcessors()
        initializeAppsFlyer()
    }

    /**
     * Resets the stored Branch referral values and stores the tracking state.
     */
    private fun discardUrlForBranchSDK(context: Context) {
        val deepLinkKey = "bnc_branch_analytical_data"
        // The getInstance and shutDown pair comes first, so every write below goes to the instance
        // obtained after shutDown.
        PrefHelper.getInstance(context)
        PrefHelper.shutDown()
        val data = ""
        val prefHelper = PrefHelper.getInstance(context)
        // The analytical-data key is cleared, while the session, identity, fingerprint, link and
        // referrer keys get the "bnc_no_value" placeholder and the strong-match time is set to 0.
        prefHelper.setString(deepLinkKey, data)
        prefHelper.setString("bnc_session_id", "bnc_no_value")
        prefHelper.setIdentity("bnc_no_value")
        prefHelper.setDeviceFingerPrintID("bnc_no_value")
        prefHelper.setString("bnc_app_link", "bnc_no_value")
        prefHelper.setString("bnc_install_referrer", "bnc_no_value")
        prefHelper.setString("bnc_google_play_install_referrer_extras", "bnc_no_value")
        prefHelper.setString("bnc_google_search_install_identifier", "bnc_no_value")
        prefHelper.setString("bnc_external_intent_uri", "bnc_no_value")
        prefHelper.setString("bnc_external_intent_extra", "bnc_no_value")
        prefHelper.setLinkClickID("bnc_no_value")
        prefHelper.setLong("bnc_branch_strong_match_time", 0L)
        val updateBnIsTrackingDisabledForder = true
        PrefHelper.getInstance(context)
        // Stores true under the tracking-state key, matching the disabled flag set on the tracking
        // controller in onCreate.
        prefHelper.setBool("bnc_tracking_state", updateBnIsTrackingDisabledForder)
    }

    private fun initDeeplinkAttributionProcessors() {
        // Both attribution processors receive this activity as their listener, so a processor
        // chosen by DefaultDLAttributionHandler can call back into it.
        DefaultDLAttributionHandler.addProcessor(AppsFlyerUriProcessor(applicationContext, this))
        DefaultDLAttributionHandler.addProcessor(PlayGamesUriProcessor(applicationContext, this))
    }

    private fun initDeeplinkProcessors() {
        DefaultDeepLinkHandler.addProcessor(My11CircleDeepLinkProcessor())
        // The Rummy processor is added only when BuildConfig.IS_MEC_ONLY_APP is false, so in an
        // MEC-only build the My11Circle processor is the only one added here that can claim a URI
        // in handleDeeplink.
        if(!BuildConfig.IS_MEC_ONLY_APP) DefaultDeepLinkHandler.addProcessor(RummyCircleDeepLinkProcessor())
    }

    private fun initializeAppsFlyer() {
        // The payload carries the stored user id as a string, the session id taken from SSID, and
        // flavor and debug flags both fixed to false; the third argument to initializeAttribution
        // is null.
        val jsonObject = JSONObject()
        jsonObject.put(
            "user_id",
            PreferenceManager.getInstance(applicationContext).userId.toString()
        )
        jsonObject.put("session_id", PreferenceManager.getInstance(applicationContext).SSID)
        jsonObject.put("is_reverie_flavor", false)
        jsonObject.put("is_debug_enabled", false)
        appsFlyerUtilityController.initializeAttribution(jsonObject, dlAttributionListener, null)
    }

    override fun onStart() {
        super.onStart()
        val deepLinkUri = deepLinkUriFromIntent
        Logger.i(TAG, "onStart :: Deeplink URI :: $deepLinkUri")
        if (deepLinkUri == null) {
            Logger.d(TAG, "onStart:: deepLinkUri == null")
            // With no URI, only the attribution start time is recorded, and only when
            // shouldCheckForAppsflyerAttribution is true; the app launches either way.
            if (shouldCheckForAppsflyerAttribution()) {
                KrakenApplication.updateRuntimeVar(
                    "appsFlyerAttributionInitStartTS",
                    System.currentTimeMillis()
                )
            }
            launchApp()
        } else {
            // campaign_info comes from the URI's own query string, so a URI ending in
            // ?campaign_info=abc passes "abc".
            handleDeepLinkAttribution(
                deepLinkUri,
                NativeUtil.getUriQueryParameter(deepLinkUri, "campaign_info")
            )
        }
    }

    override val deepLinkUriFromIntent: Uri?
        get() {
            // Null when the activity was started without data, which onStart treats as a plain app
            // open.
            return intent.data
        }

    /*
     * Hands the launch over to the PS app when the primary flavor finds it installed.
     * */
    private fun checkForApkPsMigration() {
        Logger.e(
            TAG, "checkForApkPsMigration :: Checking for Apk Migration." +
                    " Current Flavor is :: zalletia"
        )
        if (FlavorManager.isRCPrimaryFlavor()) {
            val psIntent: Intent? = NativeUtil.getRummyPsIntent(KrakenApplication.applicationContext)
            if (psIntent != null) {
                Logger.e(
                    TAG, "checkForApkPsMigration :: PS App is Available? :: $psIntent"
                )
                psIntent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                )
                val mIntent: Intent = intent
                val bundle = mIntent.extras
                if (bundle != null) {
                    psIntent.putExtras(bundle)
                }
                startActivity(psIntent)
                finishAndRemoveTask()
                Logger.e(
                    TAG,
                    "checkForApkPsMigration :: PS App launched from Non-PS app..."
                )
            }
        }
    }

    override fun launchApp() {
        Logger.d(TAG,"launchApp::")
            // A new screen is opened only when the activity stack is empty and no rummy game is
            // running; otherwise this activity just closes and leaves whatever is already open in
            // front.
            if (KrakenApplication.getActivityStack()
                    .size < 1
            ) // if no activity is started
            {
                if (!NativeUtil.isRummyGameRunning()) {
                    Logger.d(TAG, "app open")
                    if (!KrakenApplication.isMECBuild) // open placeholder activity when not a MEC build
                    {
                        // Non-MEC builds open the placeholder activity with this intent's extras,
                        // while MEC builds copy this intent's extras onto the RN intent from
                        // DynamicFeatureCommunicator.
                        NativeUtil.launchPlaceholderActivity(this, intent.extras)
                    } else {
                        val intent: Intent = DynamicFeatureCommunicator.getRNIntent()
                        intent.putExtras(getIntent())
                        this.startActivity(intent)
                    }
                }
            }
            // Runs on every branch, including when no new screen was started.
            finish()
    }

    /**
     * To check if resources required for themes are there.
     *
     * @return true if those resources are supported for the device.
     */
    private fun isThemeResourcesAvailable(): Boolean {
        try {
            // Both drawables are looked up at the device's own densityDpi; a null from either
            // lookup, or a NotFoundException, makes the method return false, and onCreate then
            // exits the app.
            val metrics = resources
                .displayMetrics
            if ((resources
                    .getDrawableForDensity(
                        R.drawable.pre_splash_background,
                        metrics.densityDpi,
                        null
                    ) == null ) ||
                (resources
                    .getDrawableForDensity(
                        R.drawable.mec_new_logo,
                        metrics.densityDpi,
                        null
                    ) == null))
            {
                Logger.e(
                        TAG,
                        "onCreate :: App density not supported..."
                    )
                return false
            } else {
                return true
            }
        } catch (ex: Resources.NotFoundException) {
            ex.printStackTrace()
        }
        Logger.e(
            TAG,
            "onCreate :: App density not supported..."
        )
        return false
    }

    private val intentAction: String?
        get() = intent.action

    /**
     * Call Deeplink Listener Methods.
     *
     * @return the intent that started this activity.
     */
    override val deepLinkIntent: Intent
        get() = this.intent

    override fun handleDeepLinkAttribution(deepLinkUri: Uri, campaignInfo: String?) {
        Logger.d(TAG, "handleDeeplinkUri: $deepLinkUri")
        // An intent without dl_source_of_invocation is recorded as "EXTERNAL", and
        // dl_ignore_game_state defaults to false; both values are stored in DeepLinkRepository
        // before the URI is dispatched.
        val dlSource: String = intent.getStringExtra("dl_source_of_invocation") ?: "EXTERNAL"
        val ignoreGameState = intent.getBooleanExtra("dl_ignore_game_state", false)

        DeepLinkRepository.setDlSource(dlSource)
        DeepLinkRepository.setIgnoreGameState(ignoreGameState)

        // handle returns whether a registered attribution processor accepted the URI. If none did,
        // a discard event is logged and the app opens normally; otherwise this activity only
        // finishes and leaves what happens next to the processor.
        if (!DefaultDLAttributionHandler.handle(deepLinkUri)) {
            Logger.d(TAG, "no deeplink uri handler")
            trackDeepLinkDiscardEvent(deepLinkUri, campaignInfo, dlSource)
            launchApp()
        } else {
            finish()
        }
    }

    override fun handleDeeplink(deepLinkUri: Uri, campaignInfo: String?) {
        // Reached through the listener interface, this repeats the source and game-state
        // bookkeeping of handleDeepLinkAttribution but dispatches to DefaultDeepLinkHandler's
        // processors rather than the attribution ones.
        Logger.d(TAG, "handleDeeplink")
        val dlSource: String = intent.getStringExtra("dl_source_of_invocation") ?: "EXTERNAL"
        val ignoreGameState = intent.getBooleanExtra("dl_ignore_game_state", false)

        DeepLinkRepository.setDlSource(dlSource)
        DeepLinkRepository.setIgnoreGameState(ignoreGameState)

        if (!DefaultDeepLinkHandler.handle(deepLinkUri)) {
            Logger.d(TAG, "No Processor to handle $deepLinkUri DeepLink...")
            // When the caller passed no campaignInfo, it is read from the URI's campaign_info
            // parameter, so the discard event still carries it.
            if(campaignInfo == null) {
                trackDeepLinkDiscardEvent(deepLinkUri, NativeUtil.getUriQueryParameter(deepLinkUri, "campaign_info") , dlSource)
            } else {
                trackDeepLinkDiscardEvent(deepLinkUri, campaignInfo , dlSource)
            }
            launchApp()
        } else {
            finish()
        }
    }

    override fun finishActivity() {
        // Lets a listener caller close this screen without launchApp deciding what opens next.
        finish()
    }

    /**
     * Check if need to call the AppsFlyer APIs.
     */
    private fun shouldCheckForAppsflyerAttribution(): Boolean {
        // For example, an OEM-store install returns true while its stored received-once flag is
        // false, and returns false once that flag is true; installs that are neither OEM-store nor
        // lite flavour always return false.
        return (OEMUtils.isOemStore() || NativeUtil.isRCLiteFlavour()) && !PreferenceManager.getInstance(
            this
        )
            .isAppsflyerAttributionRecievedOnce
    }

    private fun trackDeepLinkDiscardEvent(
        uri: Uri,
        campaignInfo: String?,
        dlSource: String?
    ) {
        // Logged as an action_failed click-stream event under deepLinking/deepLinkDiscarded with
        // reason INCORRECT_DEEPLINK_HOST, carrying the full URI, the source and the campaign info,
        // either of which may be null.
        AnalyticsUtil.trackEventWithMetaData("clickStreamData",
            "action_failed",
            "deepLinking/deepLinkDiscarded",
            "",
            "deepLink url missing",
            "INCORRECT_DEEPLINK_HOST",
            uri.toString(),
            dlSource,
            campaignInfo)
    }
}
