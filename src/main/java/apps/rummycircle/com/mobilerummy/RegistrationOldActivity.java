/*
 * Runs the sign-up form for username, email and password, plus a Facebook sign-up button, and
 * sends an analytics event for almost every tap, focus change and error. Validation, location
 * checks, network calls and Facebook login are handed to a RegistrationPresenter, which reports
 * back through the UserContract.View methods here: showError, showTutorial, launchLobby,
 * showTwoFactorAuthPage, launchFacebookErrorActivity and onFacebookLoginCancelled. onCreate wires
 * the views, reads the visitor-location flag from the launching intent, then builds the presenter
 * and asks it for email suggestion data. Submitting disables both buttons until an error, cancel
 * or offline path enables them again. The visitor-location flag is forwarded to the login, lobby
 * and two-factor screens. Reset-password deep links open in the webview from onResume or
 * onNewIntent.
 */
package apps.rummycircle.com.mobilerummy;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import apps.rummycircle.com.mobilerummy.contracts.UserContract;
import apps.rummycircle.com.mobilerummy.presenter.RegistrationPresenter;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import com.facebook.AccessToken;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;

import bralanor.android.analytics.AnalyticsSender;
import bralanor.twofacauth.models.TwoFacAuthInfo;
import bralanor.utils.LocationFetchUtils;
import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkTypeUtil;
import bralanor.utils.NewAnalytics;
import bralanor.utils.UrlUtil;

import java.lang.ref.WeakReference;
import java.util.Set;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.ApplicationConstants;
import org.cocos2dx.javascript.DummyLobbyActivity;
import org.cocos2dx.javascript.FacebookLoginManager;
import org.cocos2dx.javascript.TwoFactorAuthActivity;

/**
 * Old registration screen.
 *
 */
public class RegistrationOldActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
        UserContract.View, AppSettings.DeeplinkHandler {
    /**
     * Tag for the debug log written in showTutorialOnceLoadedAndConfirmedFromEds.
     */
    private static final String TAG = RegistrationOldActivity.class.getSimpleName();
    /**
     * Results with this request code are passed to LocationFetchUtils as GPS enabled (RESULT_OK)
     * or cancelled (RESULT_CANCELED); any other result code is ignored.
     */
    private static final int LOCATION_REQUEST_CODE = 1;
    /**
     * Request code for the DummyLobbyActivity started by launchFacebookErrorActivity; its result
     * can start a login sync through getLoginData.
     */
    private static final int FACEBOOK_ERROR_REQUEST_CODE = 1001;
    /**
     * Results with this request code are handed unchanged to
     * FacebookLoginManager.onFacebookActivityResultAvailable.
     */
    private static final int FACEBOOK_REQUEST_CODE = 64206;

    /**
     * Email field that shows account suggestions from setDataToEmailField and may be pre-filled by
     * autoFillEmailIdOfRegistrationFlow.
     */
    private AutoCompleteTextView emailEt;
    private TextView errorTv;
    private EditText userNameEt;
    private EditText passwordEt;
    private TextView facebookBtn;
    private SpinKitView loader;
    private TextView registerBtn;
    private LinearLayout dividerLayout;
    /**
     * Click time in milliseconds of the last register submit; -1 means no submit yet, and
     * trackDataForApiAndNotifierTimeDiff reports only when this is above zero.
     */
    private long apiCallStartTime = -1;
    /**
     * Label sent with the API timing event; on this screen it is only ever set to "register".
     */
    private String apiCallSource;

    /**
     * Created in initiateRegistrationFlow during onCreate; onStop and the click handlers use it
     * without a null check, so they rely on onCreate having run.
     */
    private RegistrationPresenter registrationPresenter;
    /**
     * Read from the launching intent in getIntentData, passed to the presenter's location checks,
     * and forwarded to the next screen.
     */
    private boolean isVisitorLocationDialogShown;
    private ImageButton passwordToggleImb;
    /**
     * Tracks which input type and eye icon passwordEt currently shows; only passwordToggleLogic
     * flips it.
     */
    private boolean isPasswordVisible = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The order matters: setUpView binds the fields that the later steps read, and
        // getIntentData sets isVisitorLocationDialogShown before the presenter exists to check it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);
        setUpView();
        getIntentData();
        initiateRegistrationFlow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A deep link can come with the launching intent. It is cleared before use so that a later
        // onResume does not open the same page again.
        Uri data = getIntent().getData();
        if (data != null) {
            // Clear data from intent as onResume() can be called multiple times.
            getIntent().setData(null);

            // show the desired page in webview
            if (canHandleUrl(data)) {
                showWebView(data.toString(), "");
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dispose the presenter's pending subscriptions.
        registrationPresenter.clearDisposable();
    }

    @Override
    public void onClick(final View view) {
        // The three login views share one branch, and all three leave this screen for
        // LoginOldActivity.
        switch (view.getId()) {
            case R.id.login_tap:
            case R.id.existing_user:
            case R.id.loginArrowImv:
                NativeUtil.trackEvents(this,
                        "clicked",
                        "landingScreen/registrationForm/alreadyUserLoginLink", "landingScreen/loginForm",
                        NativeUtil.getOldRegistrationMetaData(this,
                                userNameEt.getText().toString(), "", null, null, null, -1, -1));

                // The visitor-location flag goes forward with the intent, and finish() removes
                // this form from the back stack.
                final Intent intent = new Intent(RegistrationOldActivity.this, LoginOldActivity.class);
                intent.putExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN",
                        isVisitorLocationDialogShown);
                startActivity(intent);
                finish();
                break;

            case R.id.register_free_view:
                NativeUtil.trackEvents(this,
                        "clicked",
                        "landingScreen/registrationForm/registrationButton", "player/nativelobby.html",
                        NativeUtil.getOldRegistrationMetaData(this,
                                userNameEt.getText().toString(), "", null, null, null, -1, -1));

                // Both buttons are disabled to block a second submit; showError, the Facebook
                // cancel path and the no-connection path enable them again.
                registerBtn.setEnabled(false);
                facebookBtn.setEnabled(false);
                // processRegistration records the click time, validates the fields and either
                // registers or restores the buttons when offline.
                processRegistration();
                break;
            case R.id.register_via_facebook:
                // Disabled like the register path; onFacebookLoginCancelled or showError enables
                // them again.
                registerBtn.setEnabled(false);
                facebookBtn.setEnabled(false);
                processFBLogin();
                break;
            case R.id.disclaimer_bottom_privacy:
                redirectPrivacy();
                break;
            case R.id.disclaimer_terms:
                redirectToTerms();
                break;
            case R.id.clear_email:
                clearEmailField(emailEt);
                break;
            case R.id.pw_toggle:
                passwordToggleLogic();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Events are sent only when a field gains focus. The username event carries the current
        // username text, while the email and password events send an empty string, so no typed
        // email or password reaches analytics here.
        switch (v.getId()) {
            case R.id.username:
                if (hasFocus) {
                    NativeUtil.trackEvents(this,
                            "clicked",
                            "landingScreen/registrationForm/userName","landingScreen/registrationForm",
                            NativeUtil.getOldRegistrationMetaData(this,
                                    userNameEt.getText().toString(),
                                    null, null, null, null, -1, -1));
                }
                break;
            case R.id.email:
                if (hasFocus) {
                    NativeUtil.trackEvents(this,
                            "clicked",
                            "landingScreen/registrationForm/email",
                            "landingScreen/registrationForm",
                            NativeUtil.getOldRegistrationMetaData(this, "", null, null,
                            null, null, -1,
                            -1));
                }
                break;
            case R.id.password:
                if (hasFocus) {
                    NativeUtil.trackEvents(this,
                            "clicked",
                            "landingScreen/registrationForm/password",
                            "landingScreen/registrationForm",
                            NativeUtil.getOldRegistrationMetaData(this, "", null, null,
                            null, null, -1,
                            -1));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoader() {
        loader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoader() {
        loader.setVisibility(View.GONE);
    }

    @Override
    public void setDataToEmailField(Set<String> emailIds) {
        // The set is copied to an array in its iteration order. A threshold of 1 makes the
        // dropdown appear after the first typed character.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.select_email_item,
                emailIds.toArray(new String[emailIds.size()]));
        emailEt.setThreshold(1);
        emailEt.setAdapter(arrayAdapter);
        // Auto-fill runs after the adapter is attached, so a pre-filled address can still be
        // edited against the suggestion list.
        autoFillEmailIdOfRegistrationFlow();
    }

    @Override
    public void setDataToUserIDField(Set<String> userIds) {
        // Not used on this screen.
    }

    @Override
    public void showError(RummyEnums.ErrorType errorType) {
        // Not used on this screen.
    }

    @Override
    public void showError(RummyEnums.ErrorType errorType, String error) {
        // Every error first hides the loader and enables both buttons again, even for the two
        // types that then return without showing text.
        hideLoader();
        registerBtn.setEnabled(true);
        facebookBtn.setEnabled(true);
        // USERNAME, EMAIL and PASSWORD send the same event and differ only in the field part of
        // the label; each carries the error text in the metadata.
        switch (errorType) {
            case USERNAME:
                NativeUtil.trackEvents(this, "view_displayed",
                        "landingScreen/registrationForm/userName/errorValidation",
                        "landingScreen/registrationForm", NativeUtil.getOldRegistrationMetaData(this, userNameEt.getText().toString(), "", null, error, null, -1, -1));

                break;
            case EMAIL:
                NativeUtil.trackEvents(this, "view_displayed",
                        "landingScreen/registrationForm/email/errorValidation",
                        "landingScreen/registrationForm", NativeUtil.getOldRegistrationMetaData(this, userNameEt.getText().toString(), "", null, error, null, -1, -1));
                break;
            case PASSWORD:
                NativeUtil.trackEvents(this, "view_displayed",
                        "landingScreen/registrationForm/password/errorValidation",
                        "landingScreen/registrationForm", NativeUtil.getOldRegistrationMetaData(this, userNameEt.getText().toString(), "", null, error, null, -1, -1));
                break;
            case DEFAULT:
                // Server errors are sorted by message. For example, a message containing the
                // localized email_exist text is logged as an email validation failure, and any
                // other message is logged as a generic action_failed event.
                if (error.contains(getResources().getString(R.string.email_exist))) {
                    NativeUtil.trackEvents(this, "view_displayed",
                            "landingScreen/registrationForm/email/errorValidation",
                            "landingScreen/registrationForm", NativeUtil.getOldRegistrationMetaData(this, userNameEt.getText().toString(), "", null, error, null, -1, -1));
                } else {
                    NativeUtil.trackEvents(this, "action_failed",
                            "landingScreen/registrationForm/generic/errorValidation",
                            "landingScreen/registrationForm", NativeUtil.getOldRegistrationMetaData(this, userNameEt.getText().toString(), "", null, error, null, -1, -1));
                }
                break;
            // FB_ERROR and DONT_DO_ANYTHING return before the error text view, so no message is
            // shown for them.
            case FB_ERROR:
                return;
            case DONT_DO_ANYTHING:
                return;
            default:
                break;
        }
        // All other types, including any not listed above, reach here and show the error text.
        errorTv.setVisibility(View.VISIBLE);
        errorTv.setText(error);
    }

    @Override
    public void startAnalyticsService() {
        Intent intent = new Intent(RegistrationOldActivity.this, AnalyticsSender.class);
        startService(intent);
    }

    @Override
    public void showTutorial(String end) {
        // If the tutorial webview exists, the tutorial runs in it through JavaScript calls. The
        // query params must be set before startTutorial so that the tutorial knows its end screen.
        // Without a webview, the lobby opens directly with no demo and no add-cash page.
        hideLoader();
        // load tutorial webview and start tutorial
        if (tutorialWebView != null) {
            findViewById(R.id.eighteenPlusLogo).setVisibility(View.GONE);
            tutorialWebView.setVisibility(View.VISIBLE);
            tutorialWebView.loadUrl("javascript:tutorial.setQueryParams(\"end_screen=" + end + "&source=eds\");");
            tutorialWebView.loadUrl("javascript:tutorial.startTutorial();");
            // send analytics for loading screen view
            String screenName = UrlUtil.webUrl + NativeUtil.TUTORIAL_BASE_URL +
                    "?start_screen=INTRO&end_screen=" + end + "&source=eds";
            NativeUtil.trackEvents(this,
                    "view_displayed",
                    "login-register/tutorialScreen",
                    screenName, NativeUtil.getLoadingScreenMetaData(this, 0L));
            // Sound is turned on only after the tutorial has been started.
            tutorialWebView.loadUrl("javascript:tutorial.soundControl(true);");
        } else {
            launchLobby(false, false, null, null,false);
        }
    }

    @Override
    public void launchLobby(boolean isDemoToBeShown,
                            boolean isAddCashToBeShown, String url, String source, boolean isUserNameAutoAssigned) {
        // Stores the launch moment in a shared static field, set before the intent is built.
        ApplicationConstants.lobbyStartTime = System.currentTimeMillis();
        // The presenter's check-login data goes to AppActivity as the "value" extra, with
        // "loggedIn" set to true.
        String data = registrationPresenter.getCheckLoginData();
        final Intent intent = new Intent(RegistrationOldActivity.this, AppActivity.class);
        intent.putExtra("loggedIn", true);
        intent.putExtra("value", data);
        intent.putExtra("IS_DEMO_TO_BE_SHOWN", isDemoToBeShown);
        intent.putExtra("is_add_cash_to_be_shown", isAddCashToBeShown);
        intent.putExtra("add_cash_url", url);
        intent.putExtra("loginSource", source);
        intent.putExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN",
                isVisitorLocationDialogShown);
        // finish() runs after startActivity, so back from the lobby does not return to this form.
        startActivity(intent);
        hideLoader();
        finish();
    }

    @Override
    public void trackOnTutorialLoaded() {
        // Reports how long the tutorial took to load in the background. For example, a start time
        // of 1000 and an end time of 1850 give 850 ms. The start time is reset to -1 afterwards,
        // so only the first load after a start time is set is reported.
        if (tutorialWebView != null) {
            long tutorialLoadEndTime = System.currentTimeMillis();
            if (tutorialLoadStartTime > 0) {
                String metaData =
                        NativeUtil.getLoadingScreenMetaData(this,
                                (tutorialLoadEndTime - tutorialLoadStartTime));

                NativeUtil.trackEvents(this,
                        "view_displayed", "login-register/timeToLoadTutorialInBackground",
                        "login-register/tutorialLoad", metaData);
                tutorialLoadStartTime = -1;
            }
        }
    }

    @Override
    public void showHumanVerificationDialog(String userName, String password) {
        // Not used on this screen.
    }

    @Override
    public void removeHumanVerificationDialog(String userName) {
        // Not used on this screen.
    }
    @Override
    public void showTwoFactorAuthPage(String userName,String password,String errorResponse,int sourceOfInvocation) {
        // The analytics step parses errorResponse as JSON before the two-factor screen opens.
        sendAnalyticsForTwoFactorAuthSuccess(userName,errorResponse,sourceOfInvocation);
        final Intent intent = new Intent(RegistrationOldActivity.this, TwoFactorAuthActivity.class);
        // The two-factor screen receives the raw response, the credentials, the location flag and
        // the login source, and this form then finishes.
        intent.putExtra("response", errorResponse);
        intent.putExtra("username", userName);
        intent.putExtra("password", password);
        intent.putExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN",
                isVisitorLocationDialogShown);
        intent.putExtra("login_source", sourceOfInvocation);
        startActivity(intent);
        finish();
    }

    @Override
    public void trackDataForApiAndNotifierTimeDiff() {
        // Measures from the register click in processRegistration to this call. The start time is
        // not reset here, so a second call measures from the same click again.
        if (apiCallStartTime > 0) {
            String metaData =
                    NativeUtil.geAPICallMetaData(this, (System.currentTimeMillis() - apiCallStartTime),
                            apiCallSource, NetworkTypeUtil.getNetworkType(this));

            NativeUtil.trackEvents(this,
                    "view_displayed", "splash/login-register/timeBetweenButtonClickAndNotifier",
                    "splash/login-register/lobby", metaData);
        }
    }

    @Override
    public void onFacebookLoginCancelled() {
        // A cancel restores the form and offers a snackbar whose action runs
        // FacebookRetryListener.
        hideLoader();
        registerBtn.setEnabled(true);
        facebookBtn.setEnabled(true);
        showSnackBar(findViewById(R.id.parentLayout), R.string.facebook_login_cancelled, R.string.facebook_login_retry,
                0, new FacebookRetryListener());
    }

    @Override
    public void launchFacebookErrorActivity(String response, AccessToken accessToken, String emailId) {
        // The response, the Facebook email and the access token go to DummyLobbyActivity. Its
        // result comes back in onActivityResult under FACEBOOK_ERROR_REQUEST_CODE.
        Intent intent = new Intent(RegistrationOldActivity.this, DummyLobbyActivity.class);
        intent.putExtra("response", response);
        intent.putExtra("facebook_email_id", emailId);
        intent.putExtra("accessToken", accessToken);
        startActivityForResult(intent, FACEBOOK_ERROR_REQUEST_CODE);
        hideLoader();
    }

    @Override
    public boolean canHandleUrl(Uri url) {
        // Only reset-password URLs are handled. onResume and onNewIntent both check this before
        // opening the webview.
        return NativeUtil.isResetPasswordUrl(url.toString());
    }

    @Override
    public boolean isRunning() {
        // Reports the activity as running until finish() has been called on it.
        return !isFinishing();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an ACTION_VIEW intent whose data is a reset-password URL opens the webview; any
        // other new intent is ignored here.
        String action = intent.getAction();
        Uri data = intent.getData();
        if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_VIEW) && data != null
                && canHandleUrl(data)) {
            // show the desired page in webview
            showWebView(data.toString(), "");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LOCATION_REQUEST_CODE:
                switch (resultCode) {
                    case RESULT_OK:
                        LocationFetchUtils.onGPSEnabledByUser();
                        break;
                    case RESULT_CANCELED:
                        LocationFetchUtils.onGPSEnableCancelledByUser();
                        break;
                    default:
                        break;
                }
                break;
            case FACEBOOK_REQUEST_CODE:
                FacebookLoginManager.getInstance(RegistrationOldActivity.this)
                        .onFacebookActivityResultAvailable(requestCode, resultCode, data);
                break;
            case FACEBOOK_ERROR_REQUEST_CODE:
                // A sync runs only when the result is RESULT_OK, data is present and "doLogin" is
                // true. "state_type" picks the state: true gives REGISTER_VIA_FB, and false or
                // missing gives LOGGED_IN_VIA_FB.
                if(resultCode == RESULT_OK && data != null) {
                    if(data.getBooleanExtra("doLogin", false)) {
                        if(data.getBooleanExtra("state_type", false)) {
                            getLoginData(ApplicationConstants.REGISTER_VIA_FB);
                        } else {
                            getLoginData(ApplicationConstants.LOGGED_IN_VIA_FB);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the loader and asks the presenter to sync login data with no username or password,
     * only the login state.
     */
    private void getLoginData(final int state) {
        showLoader();
        registrationPresenter.syncLoginData(null, null, state);
    }

    /**
     * Shows the loader and logs the tap, then starts Facebook login only if the presenter accepts
     * the location under the Facebook location switch.
     */
    private void processFBLogin() {
        showLoader();
        NativeUtil.trackEvents(this,
                "clicked",
                "landingScreen/registrationForm/fbRegistrationButton", "player/nativelobby.html",
                NativeUtil.getOldRegistrationMetaData(this,
                        userNameEt.getText().toString(), "", null, null,
                        null, -1, -1));

        if (registrationPresenter.isValidLocation(isVisitorLocationDialogShown,
                NativeUtil.FacebookLocationSwitch)) {
            registrationPresenter.initiateFacebookLogin();
            NativeUtil.trackEvents(this, "facebooklogininitiated",
                    "facebookLogin", "/facebookLogin", null);
        }
    }

    /**
     * Shows or hides the facebook button and divider depending on whether facebook login is enabled.
     */
    private void isFacebookLoginActive() {
        // The button and its divider share one flag, read once when setUpView runs.
        facebookBtn.setVisibility(NativeUtil.shouldEnableFacebookLogin ? View.VISIBLE : View.GONE);
        dividerLayout.setVisibility(NativeUtil.shouldEnableFacebookLogin ? View.VISIBLE : View.GONE);
    }

    /**
     * Snackbar action for a cancelled Facebook login. It shows the loader, starts Facebook login
     * again, and logs one event before and one after the call.
     */
    private class FacebookRetryListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showLoader();
            NativeUtil.trackEvents(RegistrationOldActivity.this,
                    "facebookloginbuttonRetry", "facebookLogin", "/facebookLogin",
                    null);
            registrationPresenter.initiateFacebookLogin();
            NativeUtil.trackEvents(RegistrationOldActivity.this, "facebooklogininitiatedAfterRetry",
                    "facebookLogin", "/facebookLogin", null);
        }
    }
    private class ConnectionRetryListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // NOP
        }
    }

    /**
     * Attached only when the email was filled from a device account. The first edit sends one
     * analytics event and then the watcher removes itself, so later edits send nothing. The
     * constructor reads both references once and keeps the results in its fields.
     */
    private static class EmailTextWatcher implements TextWatcher {
        private AutoCompleteTextView emailEt;
        private Context context;

        /**
         * Constructor of the class.
         *
         * @param emailEtWeakReference emailET WeakReference.
         * @param contextWeakReference context.
         */
        EmailTextWatcher(final WeakReference<AutoCompleteTextView> emailEtWeakReference,
                         final WeakReference<Context> contextWeakReference) {
            emailEt = emailEtWeakReference.get();
            context = contextWeakReference.get();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // No need to implement this as of now.
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // no need to implement this as of now.
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both references may have come back null when the watcher was built; in that case no
            // event is sent and the watcher stays attached.
            if (context != null && emailEt != null) {
                NewAnalytics.getInstance(context)
                        .sendNewAnalytics(NewAnalytics.getInstance(context)
                                .getStringifyJson("gtm.click", null,
                                        null, null, null,
                                        "editAutoFilledEmailId", null,
                                        null, null, null));

                // We no longer need this listener once user edits. So, removing it here.
                emailEt.removeTextChangedListener(EmailTextWatcher.this);
            }
        }
    }

    /**
     * Sends analytics for a login that needs two factor authentication.
     *
     * @param login two factor auth response.
     */
    private void sendAnalyticsForTwoFactorAuthSuccess(String username,String login,int loginSource) {
        // The response JSON is parsed into TwoFacAuthInfo for its auth type. A Facebook source
        // selects the facebook category, and any other source selects firstFactor. Auth type 1
        // maps to the OTP verification URL and every other value to phone number verification; for
        // example, type 2 gives "login/phoneNumberVerification".
        Gson gson = new Gson();
        TwoFacAuthInfo twoFacAuthInfo = gson.fromJson(login, TwoFacAuthInfo.class);
        int authType = twoFacAuthInfo.getAuthType();
        String category;
        if(loginSource == ApplicationConstants.LOGGED_IN_VIA_FB) {
            category = "login/authentication/facebook";
        }
        else {
            category = "login/authentication/firstFactor";
        }

        String url;
        if (authType == 1) {
            url = "login/otpVerification";
        } else {
            url = "login/phoneNumberVerification";
        }
        String analyticsMetaData = NativeUtil.getAnalyticsMetadata(this, username);
        NativeUtil.trackEvents(this, "action_succeeded", category, url, analyticsMetaData);
    }


    /**
     * This function runs when eye is clicked. It toggles between showing and hiding information.
     */
    private void passwordToggleLogic() {
        // The tap is logged before the state is flipped, so both directions send the same event.
        NativeUtil.trackEvents(this,"registerPasswordEyeIconClick", "/registrationPage/passwordEyeIconClick.html","/player/registrationPage.html", null);

        if (!isPasswordVisible) {
            isPasswordVisible = true;
            passwordToggleImb.setImageResource(R.drawable.pw_visiblity_on);

            // Turn on visibility
            passwordEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            // Changing the input type can move the caret, so it is put back at the end of the
            // text.
            passwordEt.setSelection(passwordEt.getText().length());
        } else {
            isPasswordVisible = false;

            passwordToggleImb.setImageResource(R.drawable.pw_visiblity_off);

            // Turn off visibility
            passwordEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            // Same caret reset as the visible branch, after switching back to masked input.
            passwordEt.setSelection(passwordEt.getText().length());
        }
    }


    /**
     * This listener is used to process android native keyboard done button event.
     */
    private TextView.OnEditorActionListener mPasswordEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(final TextView view, final int actionId, final KeyEvent keyEvent) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_NULL) {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                handled = true;
            } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                // process the register button click.
                processRegistration();
            }
            return handled;
        }
    };

    /**
     * Clears the given field and shows the keyboard for it.
     *
     * @param editText edittext whose content to be cleared.
     */
    private void clearEmailField(EditText editText) {
        // Empties the field, moves focus to it, and asks for the soft keyboard; the keyboard
        // request is skipped if the input service is unavailable.
        NativeUtil.trackEvents(this, "gtm.click", "clearAutoFilledEmailId",
                null, null);
        editText.setText("");
        editText.setFocusable(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if(imm != null) {
            imm.showSoftInput(editText,
                    InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Asks the presenter to show the tutorial once it is loaded and confirmed from EDS.
     */
    public void showTutorialOnceLoadedAndConfirmedFromEds() {
        Log.d(TAG, "showTutorialOnceLoadedAndConfirmedFromEds()");
        // The null check covers a call that arrives before onCreate has created the presenter.
        if (registrationPresenter != null) {
            registrationPresenter.showTutorialOnceLoadedAndConfirmedFromEds();
        }
    }

    /**
     * Redirect to the privacy page.
     */
    protected void redirectPrivacy() {
        NativeUtil.trackEvents(this, "clicked",
                "landingScreen/registrationForm/privacyLink", "landingScreen/register/privacy",
                NativeUtil.getOldRegistrationMetaData(this,
                        userNameEt.getText().toString(), "", null, null, null,
                -1, -1));

        // A relative page path is handed to showWebView, with an empty second argument, as in
        // every showWebView call here.
        showWebView("/privacy.html", "");
    }

    /**
     * Show terms and conditions link in a web view.
     */
    protected void redirectToTerms() {
        NativeUtil.trackEvents(this, "clicked",
                "landingScreen/registrationForm/TermsAndConditionLink", "landingScreen/register/termsAndCondition",
                NativeUtil.getOldRegistrationMetaData(this,
                        userNameEt.getText().toString(), "", null, null, null,
                        -1, -1));

        showWebView("/terms.html", "");
    }

    /**
     * Initialises view.
     */
    private void setUpView() {
        // Views that only need a click listener stay local; those read or changed later are kept
        // in fields.
        TextView existingUserTv = findViewById(R.id.existing_user);
        TextView loginTapTv = findViewById(R.id.login_tap);
        ImageView loginArrowImv = findViewById(R.id.loginArrowImv);
        registerBtn = findViewById(R.id.register_free_view);
        facebookBtn = findViewById(R.id.register_via_facebook);
        TextView privacyTv = findViewById(R.id.disclaimer_bottom_privacy);
        TextView tnCTv = findViewById(R.id.disclaimer_terms);
        userNameEt = findViewById(R.id.username);
        passwordEt = findViewById(R.id.password);
        emailEt = findViewById(R.id.email);
        ImageView clearEmailIv = findViewById(R.id.clear_email);
        loader = findViewById(R.id.spin_kit);
        errorTv = findViewById(R.id.error_text_id);
        dividerLayout = findViewById(R.id.divider_layout);
        passwordToggleImb = findViewById(R.id.pw_toggle);

        existingUserTv.setOnClickListener(this);
        loginTapTv.setOnClickListener(this);
        loginArrowImv.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        facebookBtn.setOnClickListener(this);
        privacyTv.setOnClickListener(this);
        tnCTv.setOnClickListener(this);
        clearEmailIv.setOnClickListener(this);
        passwordToggleImb.setOnClickListener(this);
        userNameEt.setOnFocusChangeListener(this);
        emailEt.setOnFocusChangeListener(this);
        passwordEt.setOnFocusChangeListener(this);

        // These run after all fields are bound, since the Facebook visibility step uses
        // facebookBtn and dividerLayout.
        initiateWebView();
        isFacebookLoginActive();
        hideKeyboardOnTouch();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // When the extra is missing, the flag defaults to false.
            isVisitorLocationDialogShown = intent.getBooleanExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", false);
        }
    }

    /**
     * Start the registration flow and setup presenter.
     */
    private void initiateRegistrationFlow() {
        // The screen-shown event includes the screen height and width; the username is normally
        // still empty at this point.
        NativeUtil.trackEvents(this,
                "view_displayed",
                "landingScreen/registrationForm", "landingScreen/registration", NativeUtil.
                        getOldRegistrationMetaData(this,
                                userNameEt.getText().toString(), null, null, null, null,
                        getHeight(), getWidth()));

        registrationPresenter = new RegistrationPresenter(this, this);
        // Remember-me is set to true for every registration before any submit happens.
        PreferenceManager.getInstance(RegistrationOldActivity.this).setRememberMe(true);
        // Email suggestions for this screen come back through setDataToEmailField, which also
        // starts the auto-fill.
        registrationPresenter.createAdapterData(true);
    }

    private void autoFillEmailIdOfRegistrationFlow() {
        // An email passed with "regflow" set to true takes priority. Otherwise the first Google
        // account on the device fills the field, and only that case attaches EmailTextWatcher to
        // log the first edit.
        boolean isRegFlow = getIntent().getBooleanExtra("regflow", false);
        String email = getIntent().getStringExtra("email_id");
        if(isRegFlow && !TextUtils.isEmpty(email)) {
            //If it is reg flow and new email_id is there then auto fill with the new email
            emailEt.setText(email);
        } else {
            // Fall back to the first Google account on the device.
            AccountManager accountManager = AccountManager.get(this);
            Account[] accounts = accountManager.getAccountsByType("com.google");
            if (accounts.length > 0) {
                NativeUtil.trackEvents(this, "gtm.shown", "showAutoFilledEmailId",
                        null, null);
                email = accounts[0].name;
                if (!TextUtils.isEmpty(email)) {
                    emailEt.setText(email);
                    emailEt.addTextChangedListener(new EmailTextWatcher(new WeakReference<>(emailEt),
                            new WeakReference<Context>(this)));
                }
            }
        }
    }

    /**
     * Process register validation logic and call presenter to call webService Api.
     */
    private void processRegistration() {
        // The start time is recorded before validation, so the timing event includes validation
        // and the request.
        apiCallStartTime = System.currentTimeMillis();
        apiCallSource = "register";
        showLoader();
        String userName = userNameEt.getText().toString().trim();
        // Username and email are trimmed, but the password is used exactly as typed, including any
        // spaces.
        String password = passwordEt.getText().toString();
        String emailId = emailEt.getText().toString().trim();
        // Any earlier error message is hidden before the new validation runs.
        clearErrorFields();
        // The fields are checked first, and the location check runs only if they pass, because &&
        // short-circuits.
        if (registrationPresenter.isUserFieldsValid(userName, emailId, password, null, true)
                && registrationPresenter.isValidLocation(isVisitorLocationDialogShown,
                NativeUtil.RegistrationLocationSwitch)) {
            // When offline, the loader is hidden, the buttons are enabled again and a connection
            // snackbar is shown instead of a request.
            if (isConnected()) {
                registrationPresenter.registerUser(userName, password, emailId, null);
            } else {
                hideLoader();
                registerBtn.setEnabled(true);
                facebookBtn.setEnabled(true);
                showSnackBar(findViewById(R.id.parentLayout), R.string.connection_error,
                        R.string.connection_action, 0, new ConnectionRetryListener());
            }
        }
    }

    private void clearErrorFields() {
        // Hides the error view; the text stays in it until showError sets a new message.
        errorTv.setVisibility(View.GONE);
    }
}
