/*
 * Runs the launch screen. It sets up the environment, channel and analytics, animates coin and
 * table frames and a progress bar on the presenter's cue, and shows either a permission dialog or
 * starts the startup sync. SplashPresenter owns the startup flow and calls back into the view
 * methods here, and LoginPresenter handles auto-login once autoLogin runs. The screen then hands
 * off to UserActivity for login or register, to AppActivity for the lobby, to the upgrade download
 * screen, or to a tutorial in a web view. Some state is carried forward as extras:
 * isLocationDialogShown, the stored AB config and the launch intent's data. Methods that use
 * loginPresenter rely on autoLogin having run first, and those that use splashPresenter rely on
 * the permission-state array having been empty in onCreate.
 */
package apps.rummycircle.com.mobilerummy;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import apps.rummycircle.com.mobilerummy.appupgrade.downloadactivity.UpgradeDownloadActivity;
import apps.rummycircle.com.mobilerummy.appupgrade.upgradedialog.IDialogActionCallback;
import apps.rummycircle.com.mobilerummy.appupgrade.upgradedialog.UpgradeDialogFragment;
import apps.rummycircle.com.mobilerummy.contracts.SplashContract;
import apps.rummycircle.com.mobilerummy.model.ConfigABValue;
import apps.rummycircle.com.mobilerummy.oemutils.OemUtils;
import apps.rummycircle.com.mobilerummy.presenter.LoginPresenter;
import apps.rummycircle.com.mobilerummy.presenter.SplashPresenter;
import apps.rummycircle.com.mobilerummy.services.UpdateConfigValuesService;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import com.facebook.AccessToken;
import com.google.gson.Gson;

import bralanor.PGDeeplink.screen.Screen;
import bralanor.PGDeeplink.screen.ScreenType;
import bralanor.android.analytics.AnalyticsSender;
import bralanor.utils.ConnectionStatusReceiver;
import bralanor.utils.GameAnalytics;
import bralanor.utils.LocationVisitorFetchUtils;
import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkTypeUtil;
import bralanor.utils.NewAnalytics;
import bralanor.utils.UrlUtil;

import io.branch.referral.Branch;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Set;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.ApplicationConstants;
import org.cocos2dx.javascript.FacebookLoginManager;

/**
 * Serves as the view for the splash and login presenters, and also acts as a location, deep-link,
 * upgrade-dialog and connectivity callback, so most public methods here are called from those
 * collaborators rather than from this class.
 */
public class SplashActivity extends BaseActivity implements SplashContract.View,
        LocationVisitorFetchUtils.LocationVisitorCallBack, AppSettings.DeeplinkHandler,
        IDialogActionCallback, Screen, ConnectionStatusReceiver.ConnectivityListener {

    public static final String TAG = SplashActivity.class.getSimpleName();
    private ImageView coinImv;
    private ImageView tableImv;
    private ImageView logoImv;
    /**
     * Set by the location callback or by cancelling the location settings dialog, then passed to
     * every next activity as IS_VISITOR_LOCATION_DIALOG_SHOWN.
     */
    private boolean isLocationDialogShown;
    private ProgressBar progressBar;
    private TextView progressPercentage;
    /**
     * Assigned only in autoLogin, so showError, launchLobby's transition and the Facebook cancel
     * path all depend on autoLogin having run before them.
     */
    private LoginPresenter loginPresenter;
    /**
     * Stays null when onCreate shows the permission dialog instead of starting the flow, which is
     * why onStop checks it.
     */
    private SplashPresenter splashPresenter;
    /**
     * -1 means auto-login has not started, and trackDataForApiAndNotifierTimeDiff reports only
     * once this is positive.
     */
    private long apiCallStartTime = -1;
    private Group progressGroup;
    /**
     * Registered once in onCreate and released in onDestroy, with this activity as its
     * connectivity listener.
     */
    private ConnectionStatusReceiver connectionStatusReceiver;
    private String RC_CHANNEL_ID = "3";
    /**
     * Static start time of the splash, used to compute visible time on exit; for example, a start
     * at 1000 ms and a login at 3500 ms gives "2500".
     */
    public static long timeStarted = 0;

    /**
     * Holds the 29 coin frames, indexed 0 to 28 by the presenter's COIN_ANIMATION index; any other
     * index throws ArrayIndexOutOfBoundsException.
     */
    private int[] coinArray = {R.drawable.coin_0, R.drawable.coin_1, R.drawable.coin_2, R.drawable.coin_3,
            R.drawable.coin_4, R.drawable.coin_5, R.drawable.coin_6, R.drawable.coin_7, R.drawable.coin_8,
            R.drawable.coin_9, R.drawable.coin_10, R.drawable.coin_11, R.drawable.coin_12, R.drawable.coin_13,
            R.drawable.coin_14, R.drawable.coin_15, R.drawable.coin_16, R.drawable.coin_17, R.drawable.coin_18,
            R.drawable.coin_19, R.drawable.coin_20, R.drawable.coin_21, R.drawable.coin_22, R.drawable.coin_23,
            R.drawable.coin_24, R.drawable.coin_25, R.drawable.coin_26, R.drawable.coin_27, R.drawable.coin_28};

    /**
     * Holds the 13 table frames, indexed 0 to 12 for TABLE_ANIMATION.
     */
    private int[] tableArray = {R.drawable.table_0, R.drawable.table_1, R.drawable.table_2, R.drawable.table_3,
            R.drawable.table_4, R.drawable.table_5, R.drawable.table_6, R.drawable.table_7, R.drawable.table_8,
            R.drawable.table_9, R.drawable.table_10, R.drawable.table_11, R.drawable.table_12};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Environment, channel and analytics setup comes before the first trackEvents call and
        // before the presenter starts, so events carry this configuration.
        NativeUtil.setEnvironment(this);
        NativeUtil.isLaunchedFromSplashScreen = true;
        NativeUtil.setPocoEnvironmentData(this);
        GameAnalytics.getInstance(this); //used to initialize new POCO analytics
        timeStarted = System.currentTimeMillis();
        AppSettings.getApplication().setActiveProductFlavor("rc_primary");
        NativeUtil.setChannelId(RC_CHANNEL_ID);
        NativeUtil.trackEvents(this,
                "view_displayed",
                "landingScreen/SplashForm",
                "landingScreen/splash",
                NativeUtil.getLoadingScreenMetaData(this, 0L));

        // Views must be bound before the presenter starts, because its progress and animation
        // callbacks write to these fields right away.
        setupView();

        // An empty state array lets startup continue; any entries send the user to the permission
        // dialog, and no presenter is created.
        boolean[] permState = NativeUtil.getPermissionsState(this);
        if(permState.length == 0) {
            // Clears any permission dialog left from an earlier instance before the flow starts.
            removePermissionDialog();
            splashPresenter = new SplashPresenter(this, this);
            splashPresenter.startProgressCounter();
            splashPresenter.animateCoin();
            // When offline, progress stops and an indefinite snackbar offers retry at apiLevel 1.
            // That retry repeats the same four sync calls.
            if (isConnected()) {
                splashPresenter.syncOnlinePlayers();
                splashPresenter.getGCMIdFromCloud();
                splashPresenter.syncConfigData();
                splashPresenter.syncUpgradeData();
            } else {
                Log.d(TAG, "onCreate(): not connected");
                splashPresenter.stopProgress();
                showSnackBar(findViewById(R.id.parentLayout),
                        R.string.connection_error,
                        R.string.connection_action,
                        Snackbar.LENGTH_INDEFINITE,
                        new ConnectionRetryListener(null, 1));
            }
            // Runs whether or not the device is online, after either the sync calls or the retry
            // snackbar.
            splashPresenter.fetchData();
        } else {
            launchPermissionDialog(permState);
        }
        // The null check stops a second registration of the same receiver.
        if(null == connectionStatusReceiver){
            connectionStatusReceiver = new ConnectionStatusReceiver(this);
            registerReceiver(connectionStatusReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Releases presenter work when the screen leaves view; the null check covers the
     * permission-dialog path.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (splashPresenter != null) {
            splashPresenter.clear();
        }
    }

    /**
     * Whether or not the location dialog appeared, the flow continues by requesting AB config for
     * the REGISTER path.
     */
    @Override
    public void onLocationSuccessOrCancel(boolean isDialogShown) {
        isLocationDialogShown = isDialogShown;
        splashPresenter.getConfigAB(RummyEnums.USERPATH.REGISTER);
    }

    @Override
    public void setImagesForAnimation(RummyEnums.AnimationType animationType, final int index) {
        switch (animationType) {
            case COIN_ANIMATION:
                    coinImv.setBackground(ContextCompat.getDrawable(this, coinArray[index]));
                break;
            case TABLE_ANIMATION:
                // Table frame 2 is where the coin and progress views are removed, so the rest of
                // the table animation plays without them.
                if (index==2) {
                    hideCoinNProgressGroup();
                }
                tableImv.setBackground(ContextCompat.getDrawable(this, tableArray[index]));
                break;
        }
    }

    /**
     * GONE removes the views from layout, unlike the INVISIBLE used while the upgrade dialog is
     * open.
     */
    public void hideCoinNProgressGroup() {
        findViewById(R.id.coinGroup).setVisibility(View.GONE);
        progressGroup.setVisibility(View.GONE);
    }

    @Override
    public boolean isNetworkConnected() {
        return isConnected();
    }

    /**
     * Posts to the UI thread so presenter code off the main thread can call it.
     */
    @Override
    public void showToast(final int resourceId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SplashActivity.this, resourceId, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * apiLevel chooses what the retry button replays: 1 repeats the four sync calls and 2
     * re-requests AB config for userPath.
     */
    @Override
    public void showSnackBarError(RummyEnums.USERPATH userPath, final int apiLevel, final int errorMsg) {
        showSnackBar(findViewById(R.id.parentLayout),
                errorMsg,
                R.string.connection_action,
                Snackbar.LENGTH_INDEFINITE,
                new ConnectionRetryListener(userPath, apiLevel));
    }

    @Override
    public void updateProgress(int progress) {
        Log.e(TAG, "updateProgress(): " + "targetProgress: " + progress);
        // The progress value is formatted into R.string.progress_percent; for example, 40 fills
        // that format with 40 and sets the bar to 40.
        progressPercentage.setText(getString(R.string.progress_percent, progress));
        progressBar.setProgress(progress);
    }

    /**
     * Steps run in this order: the config service starts, the API timer begins, the web view is
     * set up, and only then is loginPresenter created and asked to auto-login.
     */
    @Override
    public void autoLogin() {
        Log.d(TAG, "autoLogin(): " + "");
        startUpdateConfigDataService();
        apiCallStartTime = System.currentTimeMillis();
        initiateWebView();
        loginPresenter = new LoginPresenter(this, this);
        loginPresenter.autoLoginUser();
    }

    private void startUpdateConfigDataService() {
        Intent configServiceIntent=new Intent(getApplicationContext(), UpdateConfigValuesService.class);
        startService(configServiceIntent);
    }

    @Override
    public void loginUser(ConfigABValue configABValue, boolean isUtmFlow, String userId) {
        Intent loginIntent = new Intent(this, UserActivity.class);
        loginIntent.putExtra("userPath", RummyEnums.USERPATH.LOGIN);
        loginIntent.putExtra("abConfigData", configABValue);
        loginIntent.putExtra("utmflow", isUtmFlow);
        // Forwards the launch intent's URI so a deep link survives the move to the login screen.
        loginIntent.setData(getIntent().getData());
        loginIntent.putExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", isLocationDialogShown);
        loginIntent.putExtra("user_id", userId);
        startActivity(loginIntent);
        // finishAffinity also closes activities below this one in the task, so Back from login
        // does not return here.
        finishAffinity();
        NativeUtil.trackEvents(this,
                "user_timing",
                "landingScreen/splashVisibleTime",
                "splash/login",
                NativeUtil.getRegRevampMetaData(this, "", String.valueOf(System.currentTimeMillis() - timeStarted), "login",
                        null, null, -1, -1));
    }

    /**
     * Picks COMBINE only when the config's registration mode equals "COMBINE", ignoring case; a
     * null config or any other mode gives REGISTER.
     */
    @Override
    public void registerUser(ConfigABValue configABValue, boolean isRegFlow, String emailId) {

        RummyEnums.USERPATH userpath = RummyEnums.USERPATH.REGISTER;
        if (configABValue != null) {
            userpath = (RummyEnums.USERPATH.COMBINE.name().equalsIgnoreCase(configABValue.getRegistrationMode())) ? RummyEnums.USERPATH.COMBINE : RummyEnums.USERPATH.REGISTER;
        }
        Intent registerIntent = new Intent(this, UserActivity.class);
        registerIntent.setData(getIntent().getData());
        registerIntent.putExtra("userPath", userpath);
        registerIntent.putExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", isLocationDialogShown);
        registerIntent.putExtra("abConfigData", configABValue);
        registerIntent.putExtra("regflow", isRegFlow);
        registerIntent.putExtra("email_id", emailId);
        startActivity(registerIntent);
        // Unlike loginUser, this finishes only this activity.
        this.finish();
        NativeUtil.trackEvents(this,
                "user_timing",
                "landingScreen/splashVisibleTime",
                "splash/register",
                NativeUtil.getRegRevampMetaData(this, "", String.valueOf(System.currentTimeMillis() - timeStarted), "register",
                null, null, -1, -1));

    }

    @Override
    public void checkLocation() {
        // Passes false here, while a location fetch after the settings dialog returns OK passes
        // true.
        new LocationVisitorFetchUtils(this, this).getVisitorLocation(false);
    }

    @Override
    public void translateLogoAnimation() {
        ConstraintLayout constraintLayout = (ConstraintLayout)findViewById(R.id.parentLayout);
        // Gives the horizontal distance from centre to the left edge; for example, a 1080 px
        // parent and a 300 px logo give 540 - 150 = 390.
        int xTranslation = (constraintLayout.getWidth())/2 - logoImv.getWidth()/2;
        // Moves the logo left by that distance plus the dimen offset and up by the top margin,
        // scaled to 75% over 750 ms; ViewPropertyAnimator starts on its own.
        logoImv.animate()
                .scaleX(0.75f)
                .scaleY(0.75f)
                .translationX(-(xTranslation + getResources().getDimension(R.dimen.logo_translation_position)))
                .translationY(-getResources().getDimension(R.dimen.logo_margin_top))
                .setDuration(750);
    }

    @Override
    public void showAppUpgradeDialog() {
        // Removes any dialog with the same tag so only one upgrade dialog is shown.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("UPGRADE_DIALOG");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        UpgradeDialogFragment upgradeDialogFragment = new UpgradeDialogFragment();
        // Not cancelable, so the user must pick one of the two callbacks, upgrade now or remind
        // later.
        upgradeDialogFragment.setCancelable(false);
        upgradeDialogFragment.setDialogActionCallback(this);
        upgradeDialogFragment.show(ft, "UPGRADE_DIALOG");
        hideViewsDuringUpgrade();
    }

    /**
     * Resets the shared upgrade stage to NOT_OPEN's ordinal, then removes the fragment with
     * commitAllowingStateLoss so it still works after the state is saved.
     */
    public void removeUpgradeDialog() {
        NativeUtil.getInstance().setUpgradeDialogState(RummyEnums.UpgradeDialogStage.NOT_OPEN.ordinal());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("UPGRADE_DIALOG");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onUpgradeNowClicked(boolean shouldStartDownload) {
        // Only a download request outside an OEM store restores the splash UI and opens the
        // download screen; every other case closes the app screen.
        if(shouldStartDownload && !OemUtils.isOemStore()) {
            resumeUIPostUpgradeDialog();
            Intent beginDownloadIntent = new Intent(this, UpgradeDownloadActivity.class);
            startActivity(beginDownloadIntent);
        } else {
            finish();
        }
    }

    @Override
    public void onRemindMeLaterClicked() {
        resumeUIPostUpgradeDialog();
        // Brings the hidden views back and lets the presenter pick the next screen.
        splashPresenter.decideUserNavigation();
    }

    private void resumeUIPostUpgradeDialog() {
        showViewsPostUpgrade();
        showFullScreen();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // location settings dialog
            case ApplicationConstants.ENABLE_VISITOR_LOCATION_RESULT_CODE:
                // OK retries the location fetch with the settings now enabled; cancel records that
                // the dialog was shown and moves on to AB config for REGISTER.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        new LocationVisitorFetchUtils(this, this).getVisitorLocation(true);
                        trackEventForVisitorsLocation("splash/locationSettingsDialog/okButton");
                        break;

                    case Activity.RESULT_CANCELED:
                        trackEventForVisitorsLocation("splash/locationSettingsDialog/cancelButton");
                        isLocationDialogShown = true;
                        splashPresenter.getConfigAB(RummyEnums.USERPATH.REGISTER);
                        break;
                    default:
                        break;
                }
                break;
            // Facebook login flow
            case ApplicationConstants.FACEBOOK_LOGIN_REQ_CODE:
                // A cancelled Facebook login signs out and drops to the login screen using the
                // stored config; any other result goes to the Facebook login manager.
                if (resultCode == Activity.RESULT_CANCELED) {
                    loginPresenter.logout();
                    // Gson returns null for a null JSON string, so loginUser may get a null
                    // config.
                    ConfigABValue configABValue = new Gson().fromJson(PreferenceManager.getInstance(this).getConfigData(), ConfigABValue.class);
                    loginUser(configABValue, false, null);
                } else {
                    FacebookLoginManager.getInstance(this).onFacebookActivityResultAvailable(requestCode, resultCode, data);
                }
        }
    }

    private void setupView() {
        coinImv = findViewById(R.id.coinImv);
        tableImv = findViewById(R.id.coinTableImv);
        logoImv = findViewById(R.id.rcLogo);
        progressBar = findViewById(R.id.progressBar);
        progressPercentage = findViewById(R.id.progressPercentage);
        progressPercentage.setTypeface(NativeUtil.getCalibriBoldFont(this));
        progressGroup = findViewById(R.id.progressGroup);
        // Starts the bar at 0 and makes the progress group visible for each fresh setup.
        progressBar.setProgress(0);
        progressGroup.setVisibility(View.VISIBLE);
    }

    private void trackEventForVisitorsLocation(String label) {
        NewAnalytics analyticsSender = NewAnalytics.getInstance(this);
        // Builds a "clicked" analytics JSON with the given label and the "splash" screen name,
        // then sends it.
        String value = analyticsSender.getStringifyJson("clicked", null, null, null, null,
                label, null, null, null, "splash");
        analyticsSender.sendNewAnalytics(value);
    }

    /**
     * Loader, field-fill and several error and verification callbacks from the presenters do
     * nothing on this screen.
     */
    @Override
    public void showLoader() {

    }

    @Override
    public void hideLoader() {

    }

    @Override
    public void setDataToEmailField(Set<String> emails) {

    }

    @Override
    public void setDataToUserIDField(Set<String> userNames) {

    }

    @Override
    public void showError(RummyEnums.ErrorType errorType, String errorMsg) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
        // Boolean.parseBoolean is true only for "true" in any case, so an absent or other value
        // leaves the user here with just the toast.
        if(Boolean.parseBoolean(PreferenceManager.getInstance(this).getLoggedInOnce())){
            loginPresenter.logout();
            ConfigABValue configABValue = new Gson().fromJson(PreferenceManager.getInstance(this).getConfigData(), ConfigABValue.class);
            loginUser(configABValue, false, null);
        }
    }

    @Override
    public void showError(RummyEnums.ErrorType errorType) {
    }

    @Override
    public void showHumanVerificationDialog(String userName, String password) {
    }

    @Override
    public void removeHumanVerificationDialog(String userName) {
    }

    @Override
    public void showTwoFactorAuthPage(String userName, String password, String errorResponse, int loginSource) {
    }

    @Override
    public void startAnalyticsService() {
        // Starts the AnalyticsSender service.
        Intent intent = new Intent(this,AnalyticsSender.class);
        startService(intent);
    }

    @Override
    public void showTutorial(final String end_screen) {
        // The subscriber is attached first and observes on the main thread, so the presenter's
        // delayed emission to this subject safely touches views.
        BehaviorSubject<String> schedularSubject = BehaviorSubject.create();

        schedularSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if(tutorialWebView != null) {
                            tutorialWebView.setVisibility(View.VISIBLE);
                            // Query params are set before startTutorial so the tutorial knows its
                            // end screen and source when it starts.
                            tutorialWebView.loadUrl("javascript:tutorial.setQueryParams(\"end_screen=" + end_screen +
                                    "&source=eds\");");
                            tutorialWebView.loadUrl("javascript:tutorial.startTutorial();");
                            findViewById(R.id.splashGroup).setVisibility(View.GONE);
                            findViewById(R.id.coinGroup).setVisibility(View.GONE);
                            // For example, end_screen "LOBBY" gives webUrl + TUTORIAL_BASE_URL +
                            // "?start_screen=INTRO&end_screen=LOBBY&source=eds" for tracking.
                            String screenName = UrlUtil.webUrl+ NativeUtil.TUTORIAL_BASE_URL+"?start_screen=INTRO"+"&end_screen="+end_screen +
                                    "&source=eds" ;
                            NativeUtil.trackEvents(SplashActivity.this,
                                    "view_displayed",
                                    "login-register/tutorialScreen",
                                    screenName,
                                    NativeUtil.getTutorialLoadMetaData(SplashActivity.this, 0L
                                    ,"splash"));
                            tutorialWebView.loadUrl("javascript:tutorial.soundControl(true);");
                        } else {
                            String currentScreenMetaData = NativeUtil.getTutorialLoadMetaData(SplashActivity.this,
                                    -1L,"splash", "Webview null");
                            NativeUtil.trackEvents(SplashActivity.this,
                                    "action_failed",
                                    "splash/login-register/tutorialLoad",
                                    "splash/login-register/lobby",
                                    currentScreenMetaData);
                            // With no web view, an action_failed event is logged and the user goes
                            // straight to the lobby with no demo or add-cash.
                            launchLobby(false, false, null, null, false);
                        }
                    }
                });
        splashPresenter.delayAndTransitionToAutoLoginFlow(schedularSubject);
    }

    @Override
    public void launchLobby(final boolean shouldDemoBeShown, final boolean shouldShowAddCash, final String addCashUrl,
                            final String addCashSource, boolean isUserNameAutoAssigned) {
        // Same pattern as showTutorial: the lobby launch waits for the presenter's delayed
        // emission on the main thread.
        BehaviorSubject<String> schedularSubject = BehaviorSubject.create();

        schedularSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        ApplicationConstants.lobbyStartTime = System.currentTimeMillis();
                        trackAutoLoginSuccess();
                        ConfigABValue configABValue = new Gson().fromJson(PreferenceManager.getInstance(SplashActivity.this).getConfigData(), ConfigABValue.class);

                        Intent activityIntent = new Intent(SplashActivity.this, AppActivity.class);
                        activityIntent.putExtra("loggedIn", true);
                        // Reads the check-login data held by loginPresenter, so this path requires
                        // autoLogin to have created it.
                        activityIntent.putExtra("value", loginPresenter.getCheckLoginData());
                        activityIntent.putExtra("IS_DEMO_TO_BE_SHOWN", shouldDemoBeShown);
                        activityIntent.putExtra("is_add_cash_to_be_shown", shouldShowAddCash);
                        activityIntent.putExtra("add_cash_url", addCashUrl);
                        activityIntent.putExtra("loginSource", addCashSource);
                        activityIntent.putExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", isLocationDialogShown);
                        activityIntent.putExtra("abConfigData", configABValue);
                        startActivity(activityIntent);
                        // Slide transition, then this activity closes so Back does not return to
                        // the splash.
                        SplashActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                        SplashActivity.this.finish();
                    }
                });

        splashPresenter.delayAndTransitionToAutoLoginFlow(schedularSubject);

    }

    @Override
    public void trackOnTutorialLoaded() {
        if(tutorialWebView != null) {
            long tutorialLoadFinishTime = System.currentTimeMillis();
            // Reports background tutorial load time once, then sets the start to -1 to block
            // repeats; for example, start 1000 and finish 2200 reports 1200 ms.
            if(tutorialLoadStartTime > 0) {
                String currentScreenMetaData = NativeUtil.getTutorialLoadMetaData(SplashActivity.this,
                        tutorialLoadFinishTime - tutorialLoadStartTime, "splash");
                NativeUtil.trackEvents(SplashActivity.this,
                        "view_displayed",
                        "login-register/timeToLoadTutorialInBackground",
                        "login-register/tutorialLoad",
                        currentScreenMetaData);
                tutorialLoadStartTime = -1;
            }
        }
    }

    @Override
    public void trackDataForApiAndNotifierTimeDiff() {
        // The start time is not reset here, so each call reports time elapsed since autoLogin,
        // along with the current network type.
        if (apiCallStartTime > 0){
            String metaData = NativeUtil.geAPICallMetaData(this, (System.currentTimeMillis() - apiCallStartTime),
                    "splash", NetworkTypeUtil.getNetworkType(this));
            NativeUtil.trackEvents(this,
                    "view_displayed",
                    "splash/timeBetweenSplashAndNotifier",
                    "splash/lobby",
                    metaData);
        }
    }

    public void showTutorialOnceLoadedAndConfirmedFromEds() {
        Log.d(TAG, "showTutorialOnceLoadedAndConfirmedFromEds()");
        // Has no effect before autoLogin has created the login presenter.
        if (null != loginPresenter)
            loginPresenter.showTutorialOnceLoadedAndConfirmedFromEds();
    }

    @Override
    public void onFacebookLoginCancelled() {
    }

    @Override
    public void launchFacebookErrorActivity(String response, AccessToken accessToken, String emailId) {
        // Intentionally left blank.
    }

    private void trackAutoLoginSuccess() {
    }

    /**
     * Retry handler for the offline snackbar that keeps the path and API level that failed.
     */
    private class ConnectionRetryListener implements View.OnClickListener {
        private RummyEnums.USERPATH userPath;
        private int apiLevel;

        ConnectionRetryListener(RummyEnums.USERPATH userPath, int apiLevel) {
            this.userPath = userPath;
            this.apiLevel = apiLevel;
        }

        @Override
        public void onClick(View v) {
            // When still offline it shows the same snackbar again with the same arguments, so
            // retry stays on offer; an apiLevel other than 1 or 2 only resumes progress.
            if (isConnected()) {
                splashPresenter.resumeProgress();
                switch (apiLevel) {
                    case 1:
                        splashPresenter.syncOnlinePlayers();
                        splashPresenter.getGCMIdFromCloud();
                        splashPresenter.syncConfigData();
                        splashPresenter.syncUpgradeData();
                        break;
                    case 2:
                        splashPresenter.getConfigAB(userPath);
                        break;
                }
            } else {
                showSnackBarError(userPath, apiLevel, R.string.connection_error);
            }
        }
    }

    @Override
    public boolean canHandleUrl(Uri uri) {
         // Claims a deep link only when NativeUtil recognises it as a reset-password URL.
         return NativeUtil.isResetPasswordUrl(uri.toString());
    }

    @Override
    public boolean isRunning() {
         // Reports not running once finish has been called, even before destruction.
         return !(SplashActivity.this.isFinishing());
    }

    private void hideViewsDuringUpgrade() {
        // INVISIBLE keeps the views' layout space so the constraint layout does not shift while
        // the upgrade dialog is open.
        findViewById(R.id.coinGroup).setVisibility(View.INVISIBLE);
        progressGroup.setVisibility(View.INVISIBLE);
    }

    private void showViewsPostUpgrade() {
        findViewById(R.id.coinGroup).setVisibility(View.VISIBLE);
        progressGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces any existing permission dialog and shows a non-cancelable one built from the state
     * array with the flag true.
     */
    private void launchPermissionDialog(boolean[] permState) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("permission_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DialogFragment permDialog = PermissionDialogFragment.newInstance(permState, true);
        permDialog.setCancelable(false);
        permDialog.show(ft, "permission_dialog");
    }

    private void removePermissionDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("permission_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // commitAllowingStateLoss lets this run even if state has already been saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.SPLASH;
    }

    @Override
    public void networkConnected() {
        // Each reconnect may start Branch attribution.
        Log.i("network","network connected");
        requestBranchAttribution();
    }

    @Override
    public void networkDisconnected() {
        Log.i("network","network disconnected");

    }

    @Override
    protected void onDestroy() {
        // The receiver is set to null after unregistering so a second call skips it;
        // unregisterReceiver throws if not registered, and this is caught and printed so
        // super.onDestroy still runs.
        try {
            if (connectionStatusReceiver != null) {
                unregisterReceiver(connectionStatusReceiver);
                connectionStatusReceiver = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void requestBranchAttribution() {
        // Attribution is requested only for OEM store builds and only until the preference records
        // that it was received; the start time is stored just before the session begins.
        if(OemUtils.isOemStore() && !PreferenceManager.getInstance(SplashActivity.this).isBranchAttributionRecievedOnce()) {
            NativeUtil.branchAttributionInitStartTS = System.currentTimeMillis();
            Branch branch = Branch.getInstance();
            branch.initSession(NativeUtil.getBranchAttributionInitListener());
        }
    }
}
