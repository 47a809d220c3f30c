/*
 * Runs the splash screen for the older app flow, driving a SplashPresenter that reports progress,
 * location results and the next path back through the SplashContract.View callbacks. onCreate
 * starts the progress counter and, when connected, syncs config; otherwise it shows a retry
 * snackbar whose listener resumes the same steps. The presenter then calls loginUser or
 * registerUser, which open the login or registration screens, or autoLogin, which creates a
 * LoginPresenter whose later callbacks (showTutorial, launchLobby) open the game activity.
 * isLocationDialogShown and the splash start time are carried into whichever screen comes next.
 */
package apps.rummycircle.com.mobilerummy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import apps.rummycircle.com.mobilerummy.contracts.SplashContract;
import apps.rummycircle.com.mobilerummy.model.ConfigABValue;
import apps.rummycircle.com.mobilerummy.presenter.LoginPresenter;
import apps.rummycircle.com.mobilerummy.presenter.SplashPresenter;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import com.facebook.AccessToken;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;

import bralanor.android.analytics.AnalyticsSender;
import bralanor.utils.GameAnalytics;
import bralanor.utils.LocationVisitorFetchUtils;
import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkTypeUtil;
import bralanor.utils.NewAnalytics;
import bralanor.utils.UrlUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Set;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.ApplicationConstants;

public class SplashOldActivity extends BaseActivity implements SplashContract.View,
    LocationVisitorFetchUtils.LocationVisitorCallBack, AppSettings.DeeplinkHandler {
  public static final String TAG = SplashOldActivity.class.getSimpleName();
  /**
   * Static start of the splash, set in onCreate; loginUser and registerUser subtract it from the
   * current time to report how long the splash was visible.
   */
  public static long timeStarted;
  private SplashPresenter splashPresenter;
  private LoginPresenter loginPresenter;
  private SpinKitView spinKitView;
  private TextView progressPercentage;
  private boolean isLocationDialogShown;
  /**
   * -1 means autoLogin has not run yet; trackDataForApiAndNotifierTimeDiff reports only when this
   * is positive.
   */
  private long apiCallStartTime = -1;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    GameAnalytics.getInstance(this);
    timeStarted = System.currentTimeMillis();
    setContentView(R.layout.activity_splash_old);
    AppSettings.getApplication().setActiveProductFlavor("rc_primary");
    NativeUtil.trackEvents(this, "view_displayed", "landingScreen/SplashForm",
        "landingScreen/splash", NativeUtil.getLoadingScreenMetaData(this, 0));
    // Must run before showLoader, which uses the spinKitView found here.
    setupView();
    showLoader();
    splashPresenter = new SplashPresenter(this, this);
    splashPresenter.setAppABFlow(RummyEnums.FlowType.OLD_FLOW);
    splashPresenter.startProgressCounter();
    // On the offline path the GCM id is not requested; the retry listener later resumes progress
    // and syncs config only.
    if (isConnected()) {
      splashPresenter.getGCMIdFromCloud();
      splashPresenter.syncConfigData();
    } else {
      Log.d(TAG, "onCreate(): not connected");
      splashPresenter.stopProgress();
      // -2: indefinite snackbar duration
      showSnackBar(findViewById(R.id.parentLayout), R.string.connection_error,
          R.string.connection_action, -2, new ConnectionRetryListener());
    }
    // Runs whether or not the device is connected.
    splashPresenter.fetchData();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 203: result of the location settings dialog
    if (requestCode == ApplicationConstants.ENABLE_VISITOR_LOCATION_RESULT_CODE) {
      switch (resultCode) {
        case Activity.RESULT_OK:
          // Retries the location fetch with true, whereas checkLocation passes false; any result
          // code other than OK or cancelled is ignored.
          new LocationVisitorFetchUtils(this, this).getVisitorLocation(true);
          trackEventForVisitorsLocation("splash/locationSettingsDialog/okButton");
          break;
        case Activity.RESULT_CANCELED:
          trackEventForVisitorsLocation("splash/locationSettingsDialog/cancelButton");
          // Marks the dialog as shown so the next screen receives IS_VISITOR_LOCATION_DIALOG_SHOWN
          // as true, then continues down the register path without a location.
          isLocationDialogShown = true;
          splashPresenter.getUserEndFlow(RummyEnums.USERPATH.REGISTER);
          break;
      }
    }
  }

  @Override public void setImagesForAnimation(RummyEnums.AnimationType type, int position) {
  }

  /**
   * configABValue is not used; the splash intent's deep link data is forwarded, and finish() after
   * startActivity removes the splash from the back stack.
   */
  @Override public void loginUser(ConfigABValue configABValue, boolean utmFlow, String name) {
    Log.d(TAG, "loginUser(): ");
    hideLoader();
    Intent intent = new Intent(this, LoginOldActivity.class);
    intent.putExtra("utmflow", utmFlow);
    intent.setData(getIntent().getData());
    intent.putExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", isLocationDialogShown);
    intent.putExtra("user_id", name);
    startActivity(intent);
    NativeUtil.trackEvents(this, "user_timing", "landingScreen/splashVisibleTime",
        "splash/login", NativeUtil.getOldRegistrationMetaData(this, "",
            String.valueOf(System.currentTimeMillis() - timeStarted),
            "login", null, null, -1, -1));
    finish();
  }

  /**
   * Timestamp taken first so trackDataForApiAndNotifierTimeDiff can measure from here;
   * loginPresenter is created only in this method, so launchLobby and the logout branch of
   * showError rely on it having run.
   */
  @Override public void autoLogin() {
    Log.d(TAG, "autoLogin(): ");
    apiCallStartTime = System.currentTimeMillis();
    initiateWebView();
    loginPresenter = new LoginPresenter(this, this);
    loginPresenter.autoLoginUser();
  }

  /**
   * configABValue is not used; unlike loginUser this does not hide the loader before leaving.
   */
  @Override public void registerUser(ConfigABValue configABValue, boolean regFlow,
      String email) {
    Log.d(TAG, "registerUser(): ");
    Intent intent = new Intent(this, RegistrationOldActivity.class);
    intent.setData(getIntent().getData());
    intent.putExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", isLocationDialogShown);
    intent.putExtra("regflow", regFlow);
    intent.putExtra("email_id", email);
    startActivity(intent);
    NativeUtil.trackEvents(this, "user_timing", "landingScreen/splashVisibleTime",
        "splash/register", NativeUtil.getOldRegistrationMetaData(this, "",
            String.valueOf(System.currentTimeMillis() - timeStarted),
            "register", null, null, -1, -1));
    finish();
  }

  /**
   * The outcome arrives in onLocationSuccessOrCancel, or in onActivityResult when the settings
   * dialog is shown.
   */
  @Override public void checkLocation() {
    new LocationVisitorFetchUtils(this, this).getVisitorLocation(false);
  }

  @Override public boolean isNetworkConnected() {
    return isConnected();
  }

  @Override public void showToast(int message) {
    // Posted to the UI thread so the toast can be requested from any thread.
    runOnUiThread(new Runnable() {
      @Override public void run() {
        Toast.makeText(SplashOldActivity.this, message, Toast.LENGTH_LONG).show();
      }
    });
  }

  /**
   * userPath and apiCode are ignored; every error shows the same indefinite retry snackbar.
   */
  @Override public void showSnackBarError(RummyEnums.USERPATH userPath, int apiCode, int message) {
    showSnackBar(findViewById(R.id.parentLayout), message, R.string.connection_action,
        -2, new ConnectionRetryListener());
  }

  @Override public void updateProgress(int targetProgress) {
    Log.d(TAG, "updateProgress(): targetProgress: " + targetProgress);
    // The percentage is formatted through a string resource, so the presenter only supplies the
    // number.
    progressPercentage.setText(getString(R.string.old_progress_percent, targetProgress));
  }

  @Override public void translateLogoAnimation() {
    //do nothing
  }

  @Override public void showAppUpgradeDialog() {
  }

  @Override public void showLoader() {
    spinKitView.setVisibility(View.VISIBLE);
  }

  @Override public void hideLoader() {
    spinKitView.setVisibility(View.GONE);
  }

  @Override public void setDataToEmailField(Set<String> emails) {
    //do nothing
  }

  @Override public void setDataToUserIDField(Set<String> userIds) {
    //do nothing
  }

  @Override public void showError(RummyEnums.ErrorType error, String errorMessage) {
    Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    // Only a stored value of "true", in any case, triggers the logout and the return to the login
    // screen with null config and name.
    if ("true".equalsIgnoreCase(PreferenceManager.getInstance(this).getLoggedInOnce())) {
      loginPresenter.logout();
      loginUser(null, false, null);
    }
  }

  @Override public void showError(RummyEnums.ErrorType error) {
  }

  @Override public void startAnalyticsService() {
    Intent service = new Intent(this, AnalyticsSender.class);
    startService(service);
  }

  @Override public void showTutorial(final String userStatus) {
    // The subscriber is attached on the main thread before the presenter gets the subject, so the
    // emission from delayAndTransitionToAutoLoginFlow is not missed.
    BehaviorSubject<String> showTutorialSubject = BehaviorSubject.create();
    showTutorialSubject.observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<String>() {
          @Override public void accept(String s) throws Exception {
            if (null != tutorialWebView) {
              tutorialWebView.setVisibility(View.VISIBLE);
              // Query params must be set before startTutorial so the tutorial knows its end screen
              // and source.
              tutorialWebView.loadUrl("javascript:tutorial.setQueryParams(\"end_screen=" + userStatus
                  + "&source=eds\");");
              tutorialWebView.loadUrl("javascript:tutorial.startTutorial();");
              // Built only for the analytics event; the web view itself is driven by the
              // JavaScript calls.
              String tutorialUrl = UrlUtil.webUrl + NativeUtil.TUTORIAL_BASE_URL
                  + "?start_screen=INTRO&end_screen=" + userStatus + "&source=eds";
              NativeUtil.trackEvents(SplashOldActivity.this,
                  "view_displayed", "login-register/tutorialScreen", tutorialUrl,
                  NativeUtil.getLoadingScreenMetaData(SplashOldActivity.this, 0));
              tutorialWebView.loadUrl("javascript:tutorial.soundControl(true);");
            } else {
              // Without a tutorial view, the lobby is opened directly with no demo, no add-cash
              // and no login source.
              launchLobby(false, false, null, null, false);
            }
          }
        });
    splashPresenter.delayAndTransitionToAutoLoginFlow(showTutorialSubject);
  }

  @Override
  public void launchLobby(boolean isDemoToBeShown, boolean isAddCashToBeShown, String addCashUrl,
      String loginSource, boolean isUserNameAutoAssigned) {
    // Same delayed hand-off as showTutorial: the game activity opens only when the presenter emits
    // into this subject.
    BehaviorSubject<String> isPlayNowSubject = BehaviorSubject.create();
    isPlayNowSubject.observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<String>() {
          @Override public void accept(String s) throws Exception {
            ApplicationConstants.lobbyStartTime = System.currentTimeMillis();
            Intent cocosIntent = new Intent(SplashOldActivity.this, AppActivity.class);
            cocosIntent.putExtra("loggedIn", true);
            cocosIntent.putExtra("value",
                loginPresenter.getCheckLoginData());
            cocosIntent.putExtra("IS_DEMO_TO_BE_SHOWN", isDemoToBeShown);
            cocosIntent.putExtra("is_add_cash_to_be_shown", isAddCashToBeShown);
            cocosIntent.putExtra("add_cash_url", addCashUrl);
            cocosIntent.putExtra("loginSource", loginSource);
            cocosIntent.putExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN",
                isLocationDialogShown);
            // The AB config is read back from the JSON string kept in preferences and passed to
            // the game activity as an extra.
            ConfigABValue configABValue = new Gson().fromJson(
                PreferenceManager.getInstance(SplashOldActivity.this).getConfigData(),
                ConfigABValue.class);
            cocosIntent.putExtra("abConfigData", configABValue);
            startActivity(cocosIntent);
            finish();
          }
        });
    splashPresenter.delayAndTransitionToAutoLoginFlow(isPlayNowSubject);
  }

  @Override public void trackOnTutorialLoaded() {
    if (null != tutorialWebView) {
      long tutorialLoadEndTime = System.currentTimeMillis();
      // The start time is reset to -1 after reporting, so each load is reported once; a start of
      // 1000 and an end of 3500 report 2500 ms.
      if (tutorialLoadStartTime > 0) {
        String metaData =
            NativeUtil.getLoadingScreenMetaData(this, tutorialLoadEndTime - tutorialLoadStartTime);
        NativeUtil.trackEvents(this, "view_displayed",
            "login-register/timeToLoadTutorialInBackground",
            "login-register/tutorialLoad",
            metaData);
        tutorialLoadStartTime = -1;
      }
    }
  }

  @Override public void showHumanVerificationDialog(String userName, String password) {
    //do nothing
  }

  @Override public void removeHumanVerificationDialog(String userName) {
    //do nothing
  }

  @Override
  public void showTwoFactorAuthPage(String paramEmailId, String paramPassword, String responseData,
      int source) {
    //do nothing
  }

  @Override public void trackDataForApiAndNotifierTimeDiff() {
    // The start time is not reset, so a call at 12500 after autoLogin at 10000 reports 2500 ms,
    // and later calls report larger gaps.
    if (apiCallStartTime > 0) {
      long timeDiff = System.currentTimeMillis() - apiCallStartTime;
      String metaData = NativeUtil.geAPICallMetaData(this, timeDiff,
          "splash", NetworkTypeUtil.getNetworkType(this));
      NativeUtil.trackEvents(this, "view_displayed",
          "splash/timeBetweenSplashAndNotifier",
          "splash/lobby", metaData);
    }
  }

  @Override public void onFacebookLoginCancelled() {
    //do nothing
  }

  @Override
  public void launchFacebookErrorActivity(String response, AccessToken accessToken, String emailId) {
    //do nothing
  }

  @Override public void onLocationSuccessOrCancel(boolean isVisitorLocationDialogShown) {
    this.isLocationDialogShown = isVisitorLocationDialogShown;
    // Whatever the location outcome, the flow continues down the register path.
    splashPresenter.getUserEndFlow(RummyEnums.USERPATH.REGISTER);
  }

  @Override public boolean canHandleUrl(Uri uri) {
    // Only reset-password links are claimed by this screen.
    return NativeUtil.isResetPasswordUrl(uri.toString());
  }

  @Override public boolean isRunning() {
    // Reports false once finish() has been called.
    return !isFinishing();
  }

  public void showTutorialOnceLoadedAndConfirmedFromEds() {
    Log.d(TAG, "showTutorialOnceLoadedAndConfirmedFromEds()");
    // Does nothing unless autoLogin has created the login presenter.
    if (null != loginPresenter) {
      loginPresenter.showTutorialOnceLoadedAndConfirmedFromEds();
    }
  }

  private void setupView() {
    progressPercentage = (TextView) findViewById(R.id.progressPercentage);
    spinKitView = (SpinKitView) findViewById(R.id.spinKit);
  }

  private void trackEventForVisitorsLocation(String eventDescription) {
    NewAnalytics newAnalytics = NewAnalytics.getInstance(this);
    // Builds a "clicked" event carrying the given description with "splash" as its source.
    String visitorLocationJsonString =
        newAnalytics.getStringifyJson("clicked", null, null, null, null,
            eventDescription, null, null, null, "splash");
    newAnalytics.sendNewAnalytics(visitorLocationJsonString);
  }

  private class ConnectionRetryListener implements View.OnClickListener {
    @Override public void onClick(View v) {
      // When still offline the snackbar is shown again with a new retry listener, so the user can
      // keep retrying.
      if (isConnected()) {
        splashPresenter.resumeProgress();
        splashPresenter.syncConfigData();
      } else {
        showSnackBarError(null, 0, R.string.connection_error);
      }
    }
  }
}
