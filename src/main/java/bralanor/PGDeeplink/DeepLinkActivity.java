/*
 * Routes an incoming launch intent to the right deep-link path and then finishes. onStart reads
 * the intent's data URI and action. Without a URI, it may start Branch attribution and then opens
 * the app. A VIEW URI on a known host is tracked and either handed to the application or passed to
 * a DeepLinkHandler. A Branch link is first resolved through a Branch session, whose params yield
 * the real URL, and anything else is logged as discarded. The paths end in finish(), and launchApp
 * starts SplashActivity when no other activity is alive.
 */
package bralanor.PGDeeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.SplashActivity;
import apps.rummycircle.com.mobilerummy.oemutils.OemUtils;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import bralanor.PGDeeplink.handler.DeepLinkHandler;
import bralanor.PGDeeplink.handler.DefaultDeepLinkHandler;
import bralanor.utils.NativeUtil;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.javascript.AppSettings;
import org.json.JSONObject;

public class DeepLinkActivity extends AppCompatActivity {

    private final String TAG = DeepLinkActivity.class.getSimpleName();
    /**
     * Static, so it is shared by every instance; the Branch callback measures init time in
     * milliseconds from the most recent assignment.
     */
    static long timeInitStarted;

    /**
     * Sets no content view. All routing happens in onStart, so it runs again with the current
     * intent whenever the activity restarts.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Replaces the stored intent so that the next onStart routes this new link instead of the one
     * that created the activity.
     */
    @Override
    public void onNewIntent(Intent intent) {
        setIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();


        final Uri deepLinkUri = getDeepLinkUri();
        String action = getIntentAction();
        // No data URI means a plain launch.
        if (deepLinkUri == null) {
            /* We need to frame the condition in such a way that it should get called once.
            *  So we use isBranchAttributionRecievedOnce flag to ensure that the Branch link is only read once.*/
            if (shouldCheckForAttribution()) {
                NativeUtil.branchAttributionInitStartTS = System.currentTimeMillis();
                Branch.getInstance().initSession(NativeUtil.getBranchAttributionInitListener());
            }

            // The app is launched right away, without waiting for the attribution callback started
            // above.
            launchApp();

        } else if (!TextUtils.isEmpty(action) && Intent.ACTION_VIEW.equals(action)) {
            // Known first-party hosts are checked before the Branch test, so a URI matching both
            // is handled here.
            if (isPlayGamesUri(deepLinkUri)) {
                String dlSource = getIntent().getStringExtra(DeepLinkConstants.DL_SOURCE);
                String campaignInfo = deepLinkUri.getQueryParameter(DeepLinkConstants.CAMPAIGN_INFO);

                // dlSource may be null here and is passed as is, whereas handleDeepLink
                // substitutes EXTERNAL.
                NativeUtil.trackEvents(this, "action_succeeded", DeepLinkConstants.EVENT_ID_PG_DL_RECEIVED, "", NativeUtil.getDLMetadata(this, null, null, String.valueOf(deepLinkUri), dlSource,
                        campaignInfo, null, null, null, null));
                sendPNClickTrackData();
                // Asks the system to close open system dialogs, such as the notification shade.
                sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

                // Reset-password URLs and every URI on the isMy11CircleUri domain bypass the
                // handler and go to the application's handleUrl. The return keeps handleDeepLink
                // from also running.
                if (NativeUtil.isResetPasswordUrl(deepLinkUri.toString()) || isMy11CircleUri(deepLinkUri)) {
                    // Posted to this thread's looper, so the handoff and finish run after onStart
                    // has returned.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            AppSettings app = (AppSettings) getApplication();
                            app.handleUrl(deepLinkUri);
                            finish();
                        }
                    });
                    return;
                }

                handleDeepLink(deepLinkUri);
            } else if (isBranchUri(deepLinkUri)) {
                // Records that a Branch link arrived before it is resolved; the link itself is
                // passed in place of a resolved URL, which is not known yet.
                NativeUtil.trackEvents(this, "action_succeeded", DeepLinkConstants.EVENT_ID_BRANCH_DL_RECEIVED, "", NativeUtil.getDLMetadata(this, null, null, null, DeepLinkConstants.DL_SOURCE_EXTERNAL, null,
                        String.valueOf(deepLinkUri), null, null, null));

                timeInitStarted = System.currentTimeMillis();
                // The link and this activity are passed to initSession so that Branch resolves
                // this URI; the listener runs later, after onStart.
                Branch.getInstance().initSession(new Branch.BranchReferralInitListener() {
                    @Override
                    public void onInitFinished(JSONObject referringParams, BranchError error) {

                        NativeUtil.trackEvents(DeepLinkActivity.this, "user_timing", DeepLinkConstants.EVENT_ID_DEEPLINK_INIT_TIME, "", NativeUtil.getDLMetadataForInitTiming(DeepLinkActivity.this,
                                null, null, null, DeepLinkConstants.DL_SOURCE_EXTERNAL, null, String.valueOf(deepLinkUri), null, null, null
                                , String.valueOf(System.currentTimeMillis() - timeInitStarted), (error != null)));

                        // Only a null error counts as success, and referringParams is then parsed
                        // by handleBranchParam.
                        if (error == null) {

                            Log.i(TAG, "Branch onInitFinished(): " + referringParams.toString());
                            handleBranchParam(referringParams, deepLinkUri);
                        } else {
                            // A resolution error discards the link with
                            // BRANCH_LINK_RESOLUTION_ERROR and falls back to a plain launch.
                            NativeUtil.trackEvents(DeepLinkActivity.this, "action_failed", DeepLinkConstants.EVENT_ID_DL_DISCARD, "", NativeUtil.getDLMetadata(DeepLinkActivity.this, error.getMessage(), DeepLinkConstants.BRANCH_LINK_RESOLUTION_ERROR,
                                    String.valueOf(deepLinkUri), DeepLinkConstants.DL_SOURCE_EXTERNAL, null, null, null, null, null));

                            Log.i(TAG, "Branch onInitFinished(): error : " + error.getMessage());
                            launchApp();
                        }

                        /* We need to frame the condition in such a way that it should get called once.
                        *  So we use isBranchAttributionRecievedOnce flag to ensure that the Branch link is only read once.*/
                        if (shouldCheckForAttribution()) {
                            // Runs on both outcomes, after the handling above.
                            // shouldCheckForAttribution is evaluated again at callback time, not
                            // when the session started.
                            NativeUtil.processBranchAttributionResults(referringParams, error);
                        }
                    }
                }, deepLinkUri, this);
            } else {
                // VIEW URI on an unknown host that is not a Branch link: it is reported with the
                // incorrect-host code and the app opens normally.
                String campaignInfo = deepLinkUri.getQueryParameter(DeepLinkConstants.CAMPAIGN_INFO);
                String dlSource = getIntent().getStringExtra(DeepLinkConstants.DL_SOURCE);

                NativeUtil.trackEvents(this, "action_failed", DeepLinkConstants.EVENT_ID_DL_DISCARD, "", NativeUtil.getDLMetadata(this, DeepLinkConstants.DL_INCORRECT_HOST
                        , DeepLinkConstants.INCORRECT_DEEPLINK_HOST, String.valueOf(deepLinkUri), dlSource,
                        campaignInfo, null, null, null, null));
                launchApp();
            }
        } else {
            //Launch Call
            launchApp();
        }
    }

    /**
     * Sends a click event only when the intent carries a notification id. Absent integer extras
     * fall back to -1, and absent string extras to null.
     */
    private void sendPNClickTrackData() {
        Intent intent = getIntent();
        if (intent != null && intent.getStringExtra(DeepLinkConstants.PN_NOTI_ID) != null) {
            String landingUrl = intent.getStringExtra(DeepLinkConstants.PN_LANDING_URL);
            String campaignInfo = intent.getStringExtra(DeepLinkConstants.PN_CAMPAIGN_INFO);
            String source = intent.getStringExtra(DeepLinkConstants.DL_SOURCE);
            String notificationId = intent.getStringExtra(DeepLinkConstants.PN_NOTI_ID);
            int category = intent.getIntExtra(DeepLinkConstants.PN_CATEGORY, -1);
            int priority = intent.getIntExtra(DeepLinkConstants.PN_PRIORITY, -1);
            int override = intent.getIntExtra(DeepLinkConstants.PN_OVERRIDE, -1);
            String productType = intent.getStringExtra(DeepLinkConstants.PN_PRODUCT_TYPE);

            NativeUtil.trackEvents(this, "clicked", DeepLinkConstants.EVENT_ID_PN_CLICK, "", NativeUtil.getPushNotificationMetaDataForDL(this,
                    landingUrl, campaignInfo, source, notificationId, category, priority, override, productType));
        }
    }

    /**
     * Converts the Branch params to a map through Gson and picks one outcome. A null map, a
     * missing deepLinkUrl key or an empty value each sends a discard event and launches the app;
     * otherwise the resolved URL goes to handleDeepLink.
     */
    private void handleBranchParam(JSONObject branchParam, Uri deepLinkUri) {
        HashMap<String, String> branchParamMap = null;
        try {

            branchParamMap = new Gson().fromJson(branchParam.toString(), HashMap.class);
        } catch (JsonSyntaxException e) {
            // On a parse error the map stays null, so after this event the null check below also
            // reports BRANCH_PARAM_NULL and launches the app.
            NativeUtil.trackEvents(this, "action_failed", DeepLinkConstants.EVENT_ID_DL_DISCARD, "", NativeUtil.getDLMetadata(this, DeepLinkConstants.BRANCH_JSON_EXCEPTION,
                    DeepLinkConstants.BRANCH_LINK_INVALID_PARAMS_JSON, String.valueOf(deepLinkUri), DeepLinkConstants.DL_SOURCE_EXTERNAL, null, null, null, null, null));
        }

        // Stored before validation, so the repository receives the map, or null, on every outcome.
        DeepLinkRepository.getInstance().setBranchParamMap(branchParamMap);

        if (branchParamMap == null) {
            trackBranchCommonFailureEventsAndLaunchApp(DeepLinkConstants.BRANCH_PARAM_NULL, DeepLinkConstants.BRANCH_LINK_NULL_PARAMS, deepLinkUri);
        } else if (!branchParamMap.containsKey(DeepLinkConstants.BRANCH_DEEP_LINK_URL_KEY)) {
            trackBranchCommonFailureEventsAndLaunchApp(DeepLinkConstants.DL_URL_KEY_MISSING, DeepLinkConstants.BRANCH_LINK_KEY_MISSING, deepLinkUri);
        } else {
            String deepLinkUrl = branchParamMap.get(DeepLinkConstants.BRANCH_DEEP_LINK_URL_KEY);

            // Covers both a null value and an empty string under the key; either is reported with
            // the DL_INCORRECT_HOST reason and the BRANCH_LINK_URL_MISSING code.
            if (TextUtils.isEmpty(deepLinkUrl)) {
                trackBranchCommonFailureEventsAndLaunchApp(DeepLinkConstants.DL_INCORRECT_HOST, DeepLinkConstants.BRANCH_LINK_URL_MISSING, deepLinkUri);
            } else {
                // Campaign info is read from the resolved URL, not from the Branch link; the
                // Branch link is still sent with the event.
                String campaignInfo = Uri.parse(deepLinkUrl).getQueryParameter(DeepLinkConstants.CAMPAIGN_INFO);
                NativeUtil.trackEvents(this, "action_succeeded", DeepLinkConstants.EVENT_ID_BRANCH_DL_RESOLVED, "", NativeUtil.getDLMetadata(this, null, null, deepLinkUrl, DeepLinkConstants.DL_SOURCE_EXTERNAL,
                        campaignInfo, String.valueOf(deepLinkUri), null, null, null));

                handleDeepLink(Uri.parse(deepLinkUrl));
            }
        }
    }

    /**
     * Shared failure exit for Branch param problems. Each such event carries the EXTERNAL source
     * and the original Branch link, then the app opens normally.
     */
    private void trackBranchCommonFailureEventsAndLaunchApp(String failureReason, String failureCode, Uri deepLinkUri) {
        NativeUtil.trackEvents(this, "action_failed", DeepLinkConstants.EVENT_ID_DL_DISCARD, "", NativeUtil.getDLMetadata(this, failureReason
                , failureCode, String.valueOf(deepLinkUri), DeepLinkConstants.DL_SOURCE_EXTERNAL, null, null, null, null, null));

        launchApp();
    }

    /**
     * Builds a fresh handler on each call, so no handler state carries over between links.
     */
    private DeepLinkHandler getDeepLinkHandler() {
        return new DefaultDeepLinkHandler();
    }

    /**
     * Returns null when there is no intent or the intent carries no data.
     */
    private Uri getDeepLinkUri() {
        Uri deepLinkUri = null;
        Intent intent = getIntent();
        if (intent != null) {
            deepLinkUri = intent.getData();
        }
        return deepLinkUri;
    }

    private boolean isMy11CircleUri(@NonNull Uri uri) {
        return isHostInDomain(uri, DeepLinkConstants.DOMAIN_NAME_MY_11_CIRCLE);
    }

    private boolean isPlayGamesUri(@NonNull Uri uri) {
        return isHostInDomain(uri, DeepLinkConstants.DOMAIN_NAME_RUMMY_CIRCLE) ||
                isHostInDomain(uri, DeepLinkConstants.DOMAIN_NAME_MY_11_CIRCLE);
    }

    private boolean isHostInDomain(@NonNull Uri uri, String domain) {
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        return host.equals(domain) || host.endsWith("." + domain);
    }

    private String getIntentAction() {
        String action = null;
        Intent intent = getIntent();
        if (intent != null) {
            action = intent.getAction();
        }
        return action;
    }

    /**
     * True for a host containing DOMAIN_NAME_BRANCH anywhere, or for either app scheme, with
     * schemes compared case-sensitively. The host must be non-null even for the scheme tests, so a
     * URI with one of those schemes but no host is not treated as a Branch link.
     */
    private boolean isBranchUri(@NonNull Uri uri) {
        return uri.getHost() != null && (uri.getHost().contains(DeepLinkConstants.DOMAIN_NAME_BRANCH) ||
                DeepLinkConstants.RC_SCHEME.equals(uri.getScheme()) ||
                DeepLinkConstants.MYC_SCHEME.equals(uri.getScheme()));
    }

    /**
     * Stores the link source in the repository before the handler runs, defaulting to EXTERNAL
     * when the intent has no source extra. A handled link just finishes; an unhandled one is
     * reported as discarded with the incorrect-host code and falls back to launchApp.
     */
    private void handleDeepLink(Uri deepLinkUri) {

        String dlSource;
        if (getIntent().getStringExtra(DeepLinkConstants.DL_SOURCE) != null) {
            dlSource = getIntent().getStringExtra(DeepLinkConstants.DL_SOURCE);
        } else {
            dlSource = DeepLinkConstants.DL_SOURCE_EXTERNAL;
        }
        DeepLinkRepository.getInstance().setDlSource(dlSource);
        boolean isHandled = getDeepLinkHandler().handle(deepLinkUri);
        if (!isHandled) {
            String campaignInfo = deepLinkUri.getQueryParameter(DeepLinkConstants.CAMPAIGN_INFO);
            NativeUtil.trackEvents(this, "action_failed", DeepLinkConstants.EVENT_ID_DL_DISCARD, "", NativeUtil.getDLMetadata(this, DeepLinkConstants.DL_INCORRECT_HOST
                    , DeepLinkConstants.INCORRECT_DEEPLINK_HOST, String.valueOf(deepLinkUri), dlSource, campaignInfo, null, null, null, null));
            launchApp();
        } else {
            finish();
        }
    }

    /**
     * Starts SplashActivity only when the application's activity stack is empty, copying every
     * extra of the incoming intent. Otherwise it only finishes, leaving the existing activities in
     * place.
     */
    private void launchApp() {
        List<Activity> activityStack = AppSettings.getApplication().getActivityStack();
        if (activityStack.size() < 1) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.putExtras(getIntent());
            startActivity(intent);
        }
        finish();
    }

    /**
     * True only on an OEM store build whose preferences do not yet mark attribution as received;
     * this class reads the flag but never sets it.
     */
    private boolean shouldCheckForAttribution() {
        return OemUtils.isOemStore() && !PreferenceManager.getInstance(this).isBranchAttributionRecievedOnce();
    }
}
