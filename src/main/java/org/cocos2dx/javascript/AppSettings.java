/*
 * Serves as the app's process-wide Application object and stores itself in a static field that
 * getApplication returns. onCreate sets up, in this order, crash reporting, the Facebook SDK,
 * Branch, cached remote configuration, attribution, networking, location, logging, the WebView
 * user agent and the React Native instance. A lifecycle callback keeps activityStack in creation
 * order, leaving out the two deep-link activities it names. handleUrl reads that list to either
 * start the app fresh with a link or forward the link to the newest tracked activity.
 * setAppTransitionTimer and removeAppTransitionTimer bracket a period in the background, closing
 * the socket if that period runs too long.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;
import android.util.Log;
import android.webkit.WebView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import apps.rummycircle.com.mobilerummy.SplashActivity;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.facebook.FacebookSdk;
import com.facebook.soloader.SoLoader;
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution;
import com.google.gson.Gson;

import bralanor.PGDeeplink.DeepLinkRepository;
import bralanor.RNModules.acr.view.AddCashRevampActivity;
import bralanor.RNModules.reverie.models.FantasyLobbyHelpItems;
import bralanor.RNModules.reverie.models.PayLoadModel;
import bralanor.RNModules.reverie.view.MainActivity;
import bralanor.android.models.ModelManager;
import bralanor.android.socketconnectionlibrary.JsSocketInterface;
import bralanor.logger.LoggerInterface;
import bralanor.reverie.models.AppLaunchDeepLinkData;
import bralanor.reverie.models.DeepLinkPayload;
import bralanor.utils.LocationFetchUtils;
import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkUtils;
import bralanor.versionController.ConfigurationReceiver;

import io.branch.referral.Branch;
import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

public class AppSettings extends MultiDexApplication {

    /**
     * Flavor keys compared in the setFacebookAppId switch; ACTIVE_PRODUCT_FLAVOR is set to the
     * zalletia value in onCreate.
     */
    public static final String PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY = "rc_primary";

    public static final String PRODUCT_FLAVOR_ZALLETIA = "zalletia";

    /**
     * Assigned at the start of onCreate, so getApplication returns null until the framework has
     * created the application.
     */
    private static AppSettings application;

    /**
     * The value -1 marks it as not yet recorded; nothing in this class writes it.
     */
    public static long splashStartTime = -1;
    /**
     * Live activities in creation order, so the last element is the most recently created one
     * still alive. Only the lifecycle callbacks change it here, and those run on the main thread.
     * getActivityStack returns this same list, so callers share and can change it.
     */
    private List<Activity> activityStack = new ArrayList<>();

    /**
     * Holds the zalletia value from onCreate unless setActiveProductFlavor replaces it;
     * setFacebookAppId does not read it.
     */
    private String ACTIVE_PRODUCT_FLAVOR;
    // Activity Transition Listener
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbacks();

    /**
     * Each setAppTransitionTimer call replaces both fields, and removeAppTransitionTimer cancels
     * only the pair stored last.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Model holders filled by setHelpItems and setPayLoadModel; they stay null until those are
     * called.
     */
    private FantasyLobbyHelpItems fantasyLobbyHelpItems;
    private PayLoadModel payLoadModel;


    private final String TAG = AppSettings.class.getSimpleName();
    //Facebook app IDs for rummy-circle
    private final String RC_FB_ID_PRODUCTION = "YOUR_RC_FB_APP_ID_PRODUCTION";
    private final String RC_FB_ID_TEST = "YOUR_RC_FB_APP_ID_TEST";
    //Facebook app Ids for my-11-circle
    private final String MEC_FB_ID_PRODUCTION = "YOUR_MEC_FB_APP_ID_PRODUCTION";
    private final String MEC_FB_ID_TEST = "YOUR_MEC_FB_APP_ID_TEST";
    private int appToggleCount;

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        // Published before any SDK setup, so code reached from the later setup steps can already
        // call getApplication.
        application = this;
        ACTIVE_PRODUCT_FLAVOR = org.cocos2dx.javascript.AppSettings.PRODUCT_FLAVOR_ZALLETIA;
        // Registered before any activity exists, so the first activity is also recorded in
        // activityStack; onTerminate unregisters it.
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        // Picks the application ID before the SDK is initialised on the next line.
        setFacebookAppId();
        // FACEBOOK_LOGIN_REQ_CODE is passed to sdkInitialize as the SDK's request code offset.
        FacebookSdk.sdkInitialize(this.getApplicationContext(), ApplicationConstants.FACEBOOK_LOGIN_REQ_CODE);

        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());

        //Branch initialisation

       Branch.getAutoInstance(this);

        // Blocks on a WorkManager query (see isWorkerRunning) and cancels the unique periodic work
        // unless a run is in progress.
        cancelAnalyticsPeriodicWorkIfFeasible();

        ModelManager.init();
        // The preferences must be assigned before the cache is read on the next line; when nothing
        // is cached, null is passed to ConfigurationReceiver.
        NativeUtil.configSharedPreference = this.getSharedPreferences(NativeUtil.xmlPreferenceFile, Context.MODE_PRIVATE);
        String reponseMessage = NativeUtil.configSharedPreference.getString(NativeUtil.configJsonCacheData, null);
        ConfigurationReceiver.onReceive(reponseMessage);

        // Attribution is enabled only when the flag equals exactly 1; any other value disables it.
        // These NativeUtil fields are read after the cached configuration has been handed over.
        NativeAppAttribution.getInstance(this).setEnabled((NativeUtil.IS_ATTRIBUTION_ENABLED == 1));
        // Four naming prefix and suffix values travel with the URL in one Bundle.
        Bundle extraParamBundle = new Bundle();
        extraParamBundle.putString("file_prefix", NativeUtil.ATTRIBUTION_FILE_PREFIX);
        extraParamBundle.putString("directory_prefix", NativeUtil.ATTRIBUTION_DIRECTORY_PREFIX);
        extraParamBundle.putString("file_suffix", NativeUtil.ATTRIBUTION_FILE_SUFFIX);
        extraParamBundle.putString("directory_suffix", NativeUtil.ATTRIBUTION_DIRECTORY_SUFFIX);
        NativeAppAttribution.getInstance(this).setUrlStr(NativeUtil.ATTRIBUTION_URL, extraParamBundle);


        // Called for its side effect; the returned instance is discarded.
        NetworkUtils.getInstance(getApplicationContext());
        LocationFetchUtils.init(getApplicationContext());
        setWebviewUserAgent();

        LoggerInterface.initialize(getApplicationContext());

        //React native related initialization

        SoLoader.init(this, /* native exopackage */ false);
        // Called for its side effect; the returned manager is discarded.
        AddCashRevampActivity.getReactInstanceManager(this);
    }

    @Override
    public void onTerminate() {
        unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        super.onTerminate();
    }


    //Sets the Facebook app id for the active flavor and environment.
    public void setFacebookAppId() {
        // Production IDs are chosen only when the stored setup URL equals the production address,
        // ignoring case; any other setup gets test IDs.
        boolean isProductionEnv = PreferenceManager.getInstance(getApplicationContext()).getSetup().equalsIgnoreCase("https://m.cardgame.example/");
        // The switch key is the ZALLETIA constant itself, not ACTIVE_PRODUCT_FLAVOR, so the
        // zalletia case is the one taken whatever setActiveProductFlavor stored.
        switch (org.cocos2dx.javascript.AppSettings.PRODUCT_FLAVOR_ZALLETIA) {
            case PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY:
                if (isProductionEnv)
                    FacebookSdk.setApplicationId(RC_FB_ID_PRODUCTION);
                else
                    FacebookSdk.setApplicationId(RC_FB_ID_TEST);
                break;
            case PRODUCT_FLAVOR_ZALLETIA:
                if (isProductionEnv)
                    FacebookSdk.setApplicationId(MEC_FB_ID_PRODUCTION);
                else
                    FacebookSdk.setApplicationId(MEC_FB_ID_TEST);
                break;
        }
    }

    public static AppSettings getApplication() {
        return application;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Activity> getActivityStack() {
        return activityStack;
    }

    public void setHelpItems(FantasyLobbyHelpItems items) {
        fantasyLobbyHelpItems = items;
    }

    public void setPayLoadModel(PayLoadModel payLoadModel) {
        this.payLoadModel = payLoadModel;
    }

    public FantasyLobbyHelpItems getHelpItems() {
        return fantasyLobbyHelpItems;
    }

    public PayLoadModel getPayLoadModel() {
        return payLoadModel;
    }

    public String getActiveProductFlavor() {
        return ACTIVE_PRODUCT_FLAVOR;
    }

    public void setActiveProductFlavor(String productFlavor) {
        this.ACTIVE_PRODUCT_FLAVOR = productFlavor;
    }

    private void setWebviewUserAgent() {
        // Fallback string, kept when the WebView cannot be built or queried.
        String USER_AGENT = "Mozilla/5.0 (Linux; Android ; ; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/54.0.2840.85 Mobile Safari/537.36";
        try {
            // A WebView is created only to read its default user agent; any Throwable, including
            // errors, routes to the fallback.
            WebView webView = new WebView(this);
            USER_AGENT = webView.getSettings().getUserAgentString();
            Log.i("VID USER agent:", "is:" + USER_AGENT);
            NativeUtil.setUserAgent(USER_AGENT);

        } catch (Throwable t) {

            // Fall back to the default user agent if the WebView cannot be created.
            NativeUtil.setUserAgent(USER_AGENT);

        }

    }

    /**
     * Schedules one run after APP_MINIMIZATION_SOCKET_CLOSE_TIME milliseconds on the Timer's own
     * thread. If removeAppTransitionTimer is not called before then, the run marks the transition
     * as timed out and asks the socket layer to close.
     */
    public void setAppTransitionTimer() {

        this.timer = new Timer();
        this.timerTask = new TimerTask() {
            @Override
            public void run() {
                Log.i("transitionTimer", "app is minimized for " + NativeUtil.APP_MINIMIZATION_SOCKET_CLOSE_TIME + " time");
                // Set before the socket check, and written from the Timer thread rather than the
                // main thread.
                AppActivity.APP_TRANSITION_TIMED_OUT = true;
                JsSocketInterface.checkAndCloseSocket();
            }

        };

        timer.schedule(timerTask, NativeUtil.APP_MINIMIZATION_SOCKET_CLOSE_TIME);

    }

    /**
     * The null checks cover a call made before any timer was set. Cancelling the Timer also ends
     * its thread, so the next setAppTransitionTimer must build a new one, and it does.
     */
    public void removeAppTransitionTimer() {
        if (timerTask != null)
            this.timerTask.cancel();
        if (timer != null)
            this.timer.cancel();
    }

    private void cancelAnalyticsPeriodicWorkIfFeasible() {
        // A false result from isWorkerRunning, including on an empty list or a failed query, leads
        // to cancellation.
        if (!isWorkerRunning())
            WorkManager.getInstance().cancelUniqueWork("periodic_work_request");
    }

    /**
     * Blocks the calling thread with get() on the query's future; in onCreate that is the main
     * thread. ExecutionException and InterruptedException are only printed, and the result stays
     * false.
     */
    private boolean isWorkerRunning() {
        boolean isRunning = false;
        try {
            List<WorkInfo> workInfoList = WorkManager.getInstance().getWorkInfosForUniqueWork("periodic_work_request").get();
            // The state of the last work info decides the result.
            for (WorkInfo workInfo : workInfoList) {
                WorkInfo.State state = workInfo.getState();
                // Example: with states RUNNING then ENQUEUED, the flag is set true and then false,
                // so the method returns false.
                if (state == WorkInfo.State.RUNNING) {
                    isRunning = true;
                } else {
                    isRunning = false;
                }
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return isRunning;
    }

    /**
     * Only creation and destruction change state; the other callbacks are empty.
     */
    class ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            //Check for intermediate activity
            String className = activity.getComponentName().getClassName();
            // The two deep-link activities are not added here, so handleUrl cannot pick them as
            // the running activity.
            if (!(className.equals("bralanor.PGDeeplink.DeepLinkActivity") || className.equals("org.cocos2dx.javascript.DeeplinkActivity"))) {
                activityStack.add(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

            //Check for intermediate activity
            if (activity.getComponentName().getClassName().equals("bralanor.PGDeeplink.DeepLinkActivity") || activity.getComponentName().getClassName().equals("org.cocos2dx.javascript.DeeplinkActivity"))
                return;

            // Removal is by reference, so it removes the same instance that onActivityCreated
            // added.
            activityStack.remove(activity);

            // If there are no active activities, destroy observable in deep link repository.
            if (activityStack.size() == 0) {
                // Runs when the last tracked activity is destroyed. The deep-link activities
                // return early above, so destroying them does not reach this.
                DeepLinkRepository.getInstance().deepLinkSubjectDisposable.dispose();
            }
        }
    }

    /**
     * Matches each host string anywhere in the full URL text, path and query included. A URL
     * holding both sets both flags, and the rummy-circle branch then wins because it is checked
     * first. The link is dropped without any notice when neither host matches or when the newest
     * activity cannot take it.
     */
    public void handleUrl(Uri url) {
        if (url == null)
            return;
        String CircleURL = "cardgame.example";
        String my11circleURL = "fantasysport.example";
        boolean isRummyCircleURL = false;
        boolean isMy11circleURL = false;

        if (url.toString().contains(CircleURL)) {
            isRummyCircleURL = true;
        }
        if (url.toString().contains(my11circleURL)) {
            isMy11circleURL = true;
        }
        if (!(isRummyCircleURL || isMy11circleURL)) {
            return;
        }

        // No tracked activity is alive, so the app is started fresh with the link.
        if (activityStack.size() == 0) {
            Intent intent;
            // Both sides are the same constant text, so InitActivity is chosen and the
            // SplashActivity branch is not taken.
            if (PRODUCT_FLAVOR_ZALLETIA.equalsIgnoreCase("zalletia")) {
                intent = new Intent(getApplicationContext(), InitActivity.class);
            } else {
                intent = new Intent(getApplicationContext(), SplashActivity.class);
            }
            if (isRummyCircleURL) {
                intent.setData(url);
            } else if (isMy11circleURL) {

                //Reset password deep links are passed on as intent data
                if (NativeUtil.isResetPasswordUrl(url.toString())) {
                    intent.setData(url);
                } else {
                    // Other fantasy-host links travel as JSON: for example, the link becomes an
                    // object with source "DL" and a payload whose landingPageURL is the link, and
                    // Gson serialises it under the deepLinkData key.
                    DeepLinkPayload deepLinkPayload = new DeepLinkPayload();
                    deepLinkPayload.setLandingPageURL(url.toString());
                    AppLaunchDeepLinkData appLaunchDeepLinkData = new AppLaunchDeepLinkData();
                    appLaunchDeepLinkData.setSource("DL");
                    appLaunchDeepLinkData.setPayload(deepLinkPayload);
                    intent.putExtra(ApplicationConstants.APP_LAUNCH_DEEP_LINK_DATA_KEY, new Gson().toJson(appLaunchDeepLinkData));
                }

            }
            // Required because the activity is started from the application context, not from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Activity currentRunningActivity = activityStack.get(activityStack.size() - 1);
            // Only an activity implementing DeeplinkHandler can take the link, and it must also
            // accept the URL and report itself running.
            if (currentRunningActivity == null || !(currentRunningActivity instanceof DeeplinkHandler)) {
                return;
            }
            DeeplinkHandler mActivity = (DeeplinkHandler) currentRunningActivity;
            if (!mActivity.canHandleUrl(url) || !mActivity.isRunning()) {
                return;
            }

            ComponentName componentName = currentRunningActivity.getComponentName();
            Intent i = new Intent();
            i.setComponent(componentName);
            i.setAction(android.content.Intent.ACTION_VIEW);
            // Targets the same component with REORDER_TO_FRONT, so an existing instance in the
            // task is brought forward instead of a new one being stacked.
            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            if (isRummyCircleURL) {
                i.setData(url);
            } else if (isMy11circleURL) {

                //Reset password deep links are passed on as intent data
                if (NativeUtil.isResetPasswordUrl(url.toString())) {
                    i.setData(url);
                } else if (currentRunningActivity instanceof MainActivity) {
                    i.putExtra(ApplicationConstants.APP_LAUNCH_DEEP_LINK_DATA_KEY, url.toString());
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
            }
            // Started from the activity itself, so no NEW_TASK flag is needed.
            currentRunningActivity.startActivity(i);
        }
    }

    /**
     * handleUrl forwards a link only when both canHandleUrl and isRunning return true for the
     * newest tracked activity.
     */
    public interface DeeplinkHandler {
        boolean canHandleUrl(Uri url);

        boolean isRunning();
    }

}
