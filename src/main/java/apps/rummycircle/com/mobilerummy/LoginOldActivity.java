/*
 * Runs the username-and-password and Facebook login screen: it reads the form, asks LoginPresenter
 * to validate the fields and the location and to log in, and the presenter reports back through
 * the UserContract.View callbacks implemented here. Depending on the outcome, the activity shows
 * an inline error, opens a captcha or two-factor screen, plays the tutorial in a web view, or
 * starts the game lobby and finishes. Results from the captcha, Facebook link and GPS screens come
 * back through onActivityResult, and reset-password deep links open in a web view. Nearly every
 * user action also sends an analytics event with form metadata.
 */
package apps.rummycircle.com.mobilerummy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import apps.rummycircle.com.mobilerummy.contracts.UserContract;
import apps.rummycircle.com.mobilerummy.presenter.LoginPresenter;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import com.facebook.AccessToken;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;

import bralanor.android.analytics.AnalyticsSender;
import bralanor.twofacauth.models.TwoFacAuthInfo;
import bralanor.userentry.login.captcha.HumanVerificationManager;
import bralanor.userentry.login.views.HumanVerificationActivity;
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

public class LoginOldActivity extends BaseActivity implements View.OnClickListener, UserContract.View,
        View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener, AppSettings.DeeplinkHandler {
	
	/**
	 * Used only as the log tag in showTutorialOnceLoadedAndConfirmedFromEds.
	 */
	private static final String TAG = LoginOldActivity.class.getSimpleName();

	private EditText passwordEt;
	private AutoCompleteTextView userNameEt;
	private CheckBox loginCB;
	private TextView facebookBtn, loginBtn, forgotPasswordTv;
	private LinearLayout dividerLayout, loginLayout;
	private ImageView clearEmail,passwordToggleImv;
	private TextView errorTv;

	private SpinKitView loader;

	private LoginPresenter loginPresenter;

	/**
	 * Read once from the launching intent and passed on unchanged to the registration, two-factor
	 * and lobby screens, and to every location check.
	 */
	private boolean isVisitorLocationDialogShown;

	private boolean isPasswordVisible = false;
	/**
	 * Only ever set to "login", and sent with the timing event in
	 * trackDataForApiAndNotifierTimeDiff.
	 */
	private String apiCallSource;
	/**
	 * -1 means no username login has started yet, so trackDataForApiAndNotifierTimeDiff reports
	 * nothing. processLogin sets it to the current time.
	 */
	private long apiCallStartTime = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginscreen);
		setUpView();
		getIntentData();
		initiateLoginFlow();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The launch intent's data may be a deep link; it is cleared before handling so a later
		// onResume does not open the same page again.
		Uri uri = getIntent().getData();
		if (uri != null) {
			getIntent().setData(null);
			if (canHandleUrl(uri)) {
				showWebView(uri.toString(),"");
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only onCreate builds the presenter, so after a stop and restart the same presenter
		// instance is used again with its disposable state cleared.
		loginPresenter.clearDisposable();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login_view: {
				NativeUtil.trackEvents(LoginOldActivity.this, "clicked",
						"landingScreen/loginForm/loginButton", "player/nativelobby.html",
						NativeUtil.getOldRegistrationMetaData(LoginOldActivity.this
								, userNameEt.getText().toString(), "", null, null, null, -1, -1));
				// Both login buttons stay disabled until showError, the Facebook cancel path or the
				// no-connection path re-enables them, so a second tap cannot start a parallel login.
				showLoader();
				loginBtn.setEnabled(false);
				facebookBtn.setEnabled(false);
				processLogin("");
				break;
			}
			// No loader here; processFBLogin shows it after the buttons are disabled.
			case R.id.login_with_facebook:
				loginBtn.setEnabled(false);
				facebookBtn.setEnabled(false);
				processFBLogin();
				break;

			case R.id.forgot_password:
				redirectToForgotPassword();
				break;

			case R.id.top_layout:
				NativeUtil.trackEvents(LoginOldActivity.this, "clicked",
						"landingScreen/loginForm/registerLink", "landingScreen/registrationForm",
						NativeUtil.getOldRegistrationMetaData(LoginOldActivity.this
								, userNameEt.getText().toString(), "", null, null, null, -1, -1));
				// The visitor-location flag goes to the registration screen so it can carry it on.
				// This activity then finishes, so Back does not return to login.
				Intent registerIntent = new Intent(this, RegistrationOldActivity.class);
				registerIntent.putExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", isVisitorLocationDialogShown);
				startActivity(registerIntent);
				finish();
				break;

			case R.id.clear_email:
				clearEmailUsernameField();
				break;

			case R.id.pw_toggle:
				passwordToggleLogic();
				break;

			case R.id.disclaimer_terms:
				redirectToTerms();
				break;

			case R.id.disclaimer_bottom_privacy:
				redirectPrivacy();
				break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
			case R.id.userNameEt:
				if(hasFocus) {
					NativeUtil.trackEvents(LoginOldActivity.this, "clicked",
							"landingScreen/loginForm/userName", "landingScreen/loginForm",
							NativeUtil.getOldRegistrationMetaData(LoginOldActivity.this
									, userNameEt.getText().toString(), null, null, null, null, -1, -1));
				}
			// The username case has no break, so control falls into this case as well.
			case R.id.passwordEt:
				if(hasFocus) {
					NativeUtil.trackEvents(LoginOldActivity.this, "clicked",
							"landingScreen/loginForm/password", "landingScreen/loginForm",
							NativeUtil.getOldRegistrationMetaData(LoginOldActivity.this
									, "", null, null, null, null, -1, -1));
				}
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The preference follows the checkbox at once, so it is stored even if no login is
		// attempted afterwards.
		PreferenceManager.getInstance(this).setRememberMe(isChecked);
		NativeUtil.trackEvents(LoginOldActivity.this, "value_changed",
				"landingScreen/loginForm/keepMeLoginCB", "landingScreen/loginForm",
				NativeUtil.getOldRegistrationMetaData(LoginOldActivity.this
						, userNameEt.getText().toString(), "", null, null, String.valueOf(isChecked), -1, -1));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Request code 1's result only goes on to LocationFetchUtils, as enabled for RESULT_OK
			// and cancelled for RESULT_CANCELED. Other result codes are ignored.
			case 1:
				switch (resultCode) {
					case RESULT_OK:
						LocationFetchUtils.onGPSEnabledByUser();
						break;
					case RESULT_CANCELED:
						LocationFetchUtils.onGPSEnableCancelledByUser();
						break;
				}
				break;
			case ApplicationConstants.FACEBOOK_LINK_REQUEST_CODE:
				if (resultCode == RESULT_OK && data != null) {
					// The linking screen started by launchFacebookErrorActivity asks for a login
					// via "doLogin". "state_type" true means a Facebook registration and false a
					// Facebook login, and that medium goes to getLoginData.
					if (data.getBooleanExtra("doLogin", false)) {
						boolean stateType = data.getBooleanExtra("state_type", false);
						getLoginData(stateType ? ApplicationConstants.REGISTER_VIA_FB : ApplicationConstants.LOGGED_IN_VIA_FB);
					}
				}
				break;
			case HumanVerificationActivity.CODE_HUMAN_VERIFICATION_ACTIVITY:
				if (resultCode == RESULT_OK) {
					String tokenVerificationData = data.getStringExtra("human_verification_token");
					// A passed captcha restarts the same username login, this time with the token,
					// so processLogin sends the recaptcha analytics event instead of the
					// remember-me one.
					processLogin(tokenVerificationData);
				}
				break;
			case ApplicationConstants.FACEBOOK_LOGIN_REQ_CODE:
				FacebookLoginManager.getInstance(this)
						.onFacebookActivityResultAvailable(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String action = intent.getAction();
		Uri uri = intent.getData();
		// Handles intents delivered to an already running activity. onNewIntent does not replace
		// getIntent(), so the check in onResume does not see this URI and the two paths do not
		// overlap.
		if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_VIEW) && uri != null
				&& canHandleUrl(uri)) {
			showWebView(uri.toString(), "");
		}
	}

	private void setUpView() {
		loginLayout = findViewById(R.id.top_layout);
		userNameEt = findViewById(R.id.username);
		loginCB = findViewById(R.id.checkBox);
		passwordEt = findViewById(R.id.password);
		passwordToggleImv = findViewById(R.id.pw_toggle);
		clearEmail = findViewById(R.id.clear_email);
		facebookBtn = findViewById(R.id.login_with_facebook);
		loginBtn = findViewById(R.id.login_view);
		dividerLayout = findViewById(R.id.or_view);
		forgotPasswordTv = findViewById(R.id.forgot_password);
		loader = findViewById(R.id.spinLoader);
		errorTv = findViewById(R.id.error_text_id);
		TextView privacyTv = findViewById(R.id.disclaimer_bottom_privacy);
		TextView tnCTv = findViewById(R.id.disclaimer_terms);

		passwordEt.setTypeface(userNameEt.getTypeface()); // so that password_toggle_button does not disappear due to font change upon dots input

		loginLayout.setOnClickListener(this);
		facebookBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		forgotPasswordTv.setOnClickListener(this);
		clearEmail.setOnClickListener(this);
		passwordToggleImv.setOnClickListener(this);
		privacyTv.setOnClickListener(this);
		tnCTv.setOnClickListener(this);

		loginCB.setOnCheckedChangeListener(this);

		// Shows or hides the Facebook button before any listener can fire, based on a global flag.
		isFacebookLoginActive();
		initiateWebView();
		hideKeyboardOnTouch();
	}

	private void getLoginData(int loggedInMedium) {
		// Credentials are null because the Facebook link screen has already authenticated. Only
		// the login medium tells the presenter which flow to sync.
		showLoader();
		loginPresenter.syncLoginData(null, null, loggedInMedium);
	}

	private void trackLoginSuccess() {
		String username = PreferenceManager.getInstance(this).getUserName();
		if (username.contains("@")) {
			String metadata = NativeUtil.getAnalyticsMetadata(this, username);
			NativeUtil.trackEvents(LoginOldActivity.this, null, "/loginbuttonclicked/emailid/loginsuccess.html",
					"/player/nativelobby.html", metadata);
		}
		else{
			String metadata = NativeUtil.getAnalyticsMetadata(this, username);
			NativeUtil.trackEvents(LoginOldActivity.this, null, "/loginbuttonclicked/loginsuccess.html",
					"/player/nativelobby.html", metadata);
		}
	}

	private void sendAnalyticsForTwoFactorAuthSuccess(String userName, String response, int sourceOfInvocation) {
		Gson gson = new Gson();
		// The two-factor response is JSON parsed with Gson into TwoFacAuthInfo, and only its auth
		// type is read.
		TwoFacAuthInfo twoFacAuthInfo = gson.fromJson(response, TwoFacAuthInfo.class);
		int authType = twoFacAuthInfo.getAuthType();
		String eventId;
		if (sourceOfInvocation == ApplicationConstants.LOGGED_IN_VIA_FB) {
			eventId = "login/authentication/facebook";
		} else {
			eventId = "login/authentication/firstFactor";
		}
		// authType 1 maps to the OTP screen and any other value to phone number verification. For
		// example, a Facebook login with authType 2 logs "login/authentication/facebook" on
		// "login/phoneNumberVerification".
		String screenName = authType == 1 ? "login/otpVerification" : "login/phoneNumberVerification";
		String metadata = NativeUtil.getAnalyticsMetadata(this, userName);
		NativeUtil.trackEvents(this,"action_succeeded",eventId,screenName,metadata);
	}

	protected void redirectToForgotPassword() {
		NativeUtil.trackEvents(LoginOldActivity.this, "clicked",
				"landingScreen/loginForm/forgotPassword", "landingScreen/loginForm/forgotPassword",
				NativeUtil.getOldRegistrationMetaData(LoginOldActivity.this
						, userNameEt.getText().toString(), "", null, null, null, -1, -1));
		// Uses the relative forgot-password path, with "cash players" as the second argument of
		// showWebView.
		showWebView("/player/forgot-password.html", "cash players");
	}

	public void showTutorialOnceLoadedAndConfirmedFromEds() {
		Log.d(TAG, "showTutorialOnceLoadedAndConfirmedFromEds()");
		// Guards against a call that arrives before initiateLoginFlow has created the presenter.
		if (loginPresenter != null) {
			loginPresenter.showTutorialOnceLoadedAndConfirmedFromEds();
		}
	}

	private void processLogin(String token) {
		// Starting the timer here lets trackDataForApiAndNotifierTimeDiff measure from this call,
		// including calls made again after a captcha.
		apiCallStartTime = System.currentTimeMillis();
		apiCallSource = "login";
		showLoader();
		// An empty token means a normal button login. A non-empty token comes from the captcha
		// screen.
		if (TextUtils.isEmpty(token)) {
			trackLoginCheckBox();
		} else {
			String metadata = NativeUtil.getAnalyticsMetadata(this, userNameEt.getText().toString());
			NewAnalytics gph = NewAnalytics.getInstance(this);
			String analyticsJSON = gph.getStringifyJson("recaptcha.validate", null,
					null, null, null, null, metadata, null, null, "/player/login.html");
			gph.sendNewAnalytics(analyticsJSON);
		}
		String userEmail, userName, password;
		// The user name is trimmed but the password is not, so spaces in the password are kept.
		userName = userNameEt.getText().toString().trim();
		userEmail = "";
		password = passwordEt.getText().toString();
		// The previous inline error is hidden before validation so only a new error from showError
		// shows.
		errorTv.setVisibility(View.GONE);
		boolean userInputValidity = loginPresenter.isUserFieldsValid(userName, userEmail, password, "", false);
		// location is only checked once the entered fields are valid
		boolean locationValidity = userInputValidity && loginPresenter.isValidLocation(isVisitorLocationDialogShown
				, NativeUtil.LoginLocationSwitch);
		if (userInputValidity && locationValidity) {
			// With no connection nothing is sent. The loader is hidden and both login buttons are
			// enabled again here because no presenter callback will follow.
			if (isConnected()) {
				loginPresenter.loginUser(userName, password, token);
			} else {
				hideLoader();
				loginBtn.setEnabled(true);
				facebookBtn.setEnabled(true);
				showSnackBar(findViewById(R.id.parentLayout), R.string.connection_error
						, R.string.connection_action, 0, new ConnectionRetryListener());
			}
		}

	}

	private void trackLoginCheckBox() {
		if (loginCB.isChecked())
			NativeUtil.trackEvents(LoginOldActivity.this, null, "/rememberusername/checked.html",
					"/player/nativelobby.html", null);
		else
			NativeUtil.trackEvents(LoginOldActivity.this, null, "/rememberusername/unchecked.html",
					"/player/nativelobby.html", null);
	}

	private void clearEmailUsernameField() {
		NativeUtil.trackEvents( LoginOldActivity.this, "gtm.click",
				"clearAutoFilledEmailId", null, null);

		// Clearing the field, taking focus and then asking for the soft keyboard puts the user
		// straight back into typing a new user name; a null InputMethodManager just skips the
		// keyboard.
		userNameEt.setText("");
		userNameEt.setFocusable(true);
		userNameEt.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(userNameEt, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	private void passwordToggleLogic() {
		NativeUtil.trackEvents(LoginOldActivity.this, "loginPasswordEyeIconClick", "/loginPage/passwordEyeIconClick.html",
				"/player/loginPage.html", null);

		// The flag and the icon must change together, because the flag alone decides which branch
		// the next tap takes.
		if (!isPasswordVisible) {
			isPasswordVisible = true;
			passwordToggleImv.setImageResource(R.drawable.pw_visiblity_on);
			passwordEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
					InputType.TYPE_CLASS_TEXT);
			// setInputType moves the cursor, so it is put back at the end of the current password.
			passwordEt.setSelection(passwordEt.getText().length());
		} else {
			isPasswordVisible = false;
			passwordToggleImv.setImageResource(R.drawable.pw_visiblity_off);
			passwordEt.setInputType(InputType.TYPE_CLASS_TEXT |
					InputType.TYPE_TEXT_VARIATION_PASSWORD);
			passwordEt.setSelection(passwordEt.getText().length());
		}
	}

	private void redirectPrivacy() {
		NativeUtil.trackEvents(LoginOldActivity.this, "clicked",
				"landingScreen/loginForm/privacyLink", "landingScreen/loginForm/privacy",
				NativeUtil.getOldRegistrationMetaData(LoginOldActivity.this
						, userNameEt.getText().toString(), "", null, null, null, -1, -1));
		String url = "/privacy.html";
		showWebView(url, "");
	}

	private void redirectToTerms() {
		NativeUtil.trackEvents(LoginOldActivity.this, "clicked",
				"landingScreen/loginForm/TermsAndConditionLink",
				"landingScreen/loginForm/termsAndCondition",
				NativeUtil.getOldRegistrationMetaData(LoginOldActivity.this
						, userNameEt.getText().toString(), "", null, null, null, -1, -1));
		String url = "/terms.html";
		showWebView(url, "");
	}

	private void processFBLogin() {
		showLoader();
		NativeUtil.trackEvents(LoginOldActivity.this, "clicked",
				"landingScreen/loginForm/fbloginButton", "player/nativelobby.html",
				NativeUtil.getOldRegistrationMetaData(LoginOldActivity.this
						, userNameEt.getText().toString(), "", null, null, null, -1, -1));
		// Facebook login uses its own location switch, separate from the username login switch
		// used in processLogin.
		boolean locationValidity = loginPresenter.isValidLocation(isVisitorLocationDialogShown
				, NativeUtil.FacebookLocationSwitch);
		if (locationValidity) {
			loginPresenter.initiateFacebookLogin();
			// Logged only when the presenter was actually asked to start Facebook login, that is,
			// when the location check passed.
			NativeUtil.trackEvents(LoginOldActivity.this, "facebooklogininitiated", "facebookLogin", "/facebookLogin", null);
		}
	}

	private void isFacebookLoginActive() {
		// The divider is shown or hidden together with the Facebook button, so the layout never
		// shows a divider with nothing below it.
		facebookBtn.setVisibility(NativeUtil.shouldEnableFacebookLogin ? View.VISIBLE : View.GONE);
		dividerLayout.setVisibility((!NativeUtil.shouldEnableFacebookLogin) ? View.GONE : View.VISIBLE);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to false when the extra is missing.
			isVisitorLocationDialogShown = intent.getBooleanExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", false);
		}
	}

	private void initiateLoginFlow() {
		// Logged before the presenter exists; it needs only the view fields set up in setUpView.
		NativeUtil.trackEvents( LoginOldActivity.this,
				"view_displayed", "landingScreen/loginForm", "landingScreen/login"
				, NativeUtil.getOldRegistrationMetaData(LoginOldActivity.this
						, userNameEt.getText().toString(),null,null,null,null, getHeight(),getWidth()));

		// Must run after setUpView and before autoFillUserIdOfLoginFlow, which calls the presenter
		// on its else branch.
		loginPresenter = new LoginPresenter(this, this);
		// Stores the checkbox's starting state, because onCheckedChanged fires only when the user
		// changes it.
		PreferenceManager.getInstance(this).setRememberMe(loginCB.isChecked());
		autoFillUserIdOfLoginFlow();
	}

	private void autoFillUserIdOfLoginFlow() {
		boolean isUtmFlow = getIntent().getBooleanExtra("utmflow", false);
		String userId = getIntent().getStringExtra("user_id");
		// A campaign launch with a non-empty user_id fills the field directly. Otherwise the
		// presenter builds the suggestion data.
		if (isUtmFlow && !TextUtils.isEmpty(userId)) {
			userNameEt.setText(userId);
		} else {
			loginPresenter.createAdapterData(false);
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

	}

	@Override
	public void setDataToUserIDField(Set<String> userIds) {
		// The array keeps the set's iteration order, and the first element becomes the prefilled
		// user name; an empty set leaves the field blank.
		String[] arr = userIds.toArray(new String[userIds.size()]);

		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.select_email_item, arr);
		userNameEt.setText(arr.length > 0 ? arr[0] : "");
		// A threshold of 1 shows suggestions after the first typed character.
		userNameEt.setThreshold(1);
		userNameEt.setAdapter(adapter);
		if(!TextUtils.isEmpty(userNameEt.getText())) {
			NativeUtil.trackEvents(LoginOldActivity.this, "gtm.shown",
					"showAutoFilledUserName", null, null);
			// The watcher is added only when a name was prefilled, so its one event records an
			// edit of a prefilled name.
			userNameEt.addTextChangedListener(new UserIdTextWatcher(new WeakReference<>(userNameEt), new WeakReference<Context>(LoginOldActivity.this)));
		}

	}

	@Override
	public void showError(RummyEnums.ErrorType errorType, String error) {
		// Any error ends the pending request, so the loader goes away and both buttons work again
		// before the type is checked.
		hideLoader();
		loginBtn.setEnabled(true);
		facebookBtn.setEnabled(true);

		switch (errorType) {
			case USERNAME:
				NativeUtil.trackEvents(LoginOldActivity.this, "view_displayed",
						"landingScreen/loginForm/userName/errorValidation",
						"landingScreen/loginForm",
						NativeUtil.getOldRegistrationMetaData(LoginOldActivity.this
								, userNameEt.getText().toString(), "", null, error, null, -1, -1));
				break;
			case FB_ERROR:
				// FB_ERROR and DONT_DO_ANYTHING return before the inline error text is set, so
				// they leave errorTv as it was.
				return;

			case PASSWORD:
				NativeUtil.trackEvents(LoginOldActivity.this, "view_displayed",
						"landingScreen/loginForm/password/errorValidation",
						"landingScreen/loginForm",
						NativeUtil.getOldRegistrationMetaData(LoginOldActivity.this
								, userNameEt.getText().toString(), "", null, error, null, -1, -1));
				break;

			case DONT_DO_ANYTHING:
				return;

			case DEFAULT:
				// A DEFAULT error is tracked as an email error when its text contains the
				// email_exist string, and as a generic action_failed otherwise.
				if (error.contains(getResources().getString(R.string.email_exist))) {
					NativeUtil.trackEvents(LoginOldActivity.this, "view_displayed",
							"landingScreen/loginForm/email/errorValidation",
							"landingScreen/loginForm",
							NativeUtil.getOldRegistrationMetaData(LoginOldActivity.this
									, userNameEt.getText().toString(), "", null, error, null, -1, -1));
				} else {
					NativeUtil.trackEvents(LoginOldActivity.this, "action_failed",
							"landingScreen/loginForm/generic/errorValidation",
							"landingScreen/loginForm",
							NativeUtil.getOldRegistrationMetaData(LoginOldActivity.this
									, userNameEt.getText().toString(), "", null, error, null, -1, -1));
				}
				break;
		}

		errorTv.setVisibility(View.VISIBLE);
		errorTv.setText(error);
	}

	@Override
	public void showError(RummyEnums.ErrorType errorType) {
	}

	@Override
	public void startAnalyticsService() {
		Intent intent = new Intent(this, AnalyticsSender.class);
		startService(intent);
	}

	@Override
	public void showTutorial(String end) {
		hideLoader();
		// Without a tutorial web view, control goes straight to the lobby with no demo, no
		// add-cash page, no URL or source, and no auto-assigned name.
		if (tutorialWebView != null) {
			findViewById(R.id.eighteenPlusLogo).setVisibility(View.GONE);
			tutorialWebView.setVisibility(View.VISIBLE);
			// The JavaScript calls run in order: set the query parameters, start the tutorial,
			// then turn sound on. For example, end "X" sets "end_screen=X&source=eds".
			tutorialWebView.loadUrl("javascript:tutorial.setQueryParams(\"end_screen=" + end + "&source=eds\");");
			tutorialWebView.loadUrl("javascript:tutorial.startTutorial();");
			String url = UrlUtil.webUrl + NativeUtil.TUTORIAL_BASE_URL+"?start_screen=INTRO&end_screen="+end+"&source=eds";
			NativeUtil.trackEvents(LoginOldActivity.this, "view_displayed",
					"login-register/tutorialScreen", url,NativeUtil.getLoadingScreenMetaData(this, 0L));
			tutorialWebView.loadUrl("javascript:tutorial.soundControl(true);");
		} else {
			launchLobby(false, false, null, null, false);
		}
	}

	@Override
	public void launchLobby(boolean isDemoToBeShown, boolean isAddCashToBeShown, String url, String source, boolean isUserNameAutoAssigned) {
		// The lobby start time is recorded before the tracking and intent work, so that work
		// counts toward the time the lobby measures.
		ApplicationConstants.lobbyStartTime = System.currentTimeMillis();
		trackLoginSuccess();
		// The presenter's stored login data goes to the game activity as "value".
		String loginData = loginPresenter.getCheckLoginData();
		Intent cocosIntent = new Intent(LoginOldActivity.this, AppActivity.class);
		cocosIntent.putExtra("loggedIn", true);
		cocosIntent.putExtra("value", loginData);
		cocosIntent.putExtra("IS_DEMO_TO_BE_SHOWN", isDemoToBeShown);
		cocosIntent.putExtra("is_add_cash_to_be_shown", isAddCashToBeShown);
		cocosIntent.putExtra("add_cash_url", url);
		cocosIntent.putExtra("loginSource", source);
		cocosIntent.putExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", isVisitorLocationDialogShown);
		startActivity(cocosIntent);
		hideLoader();
		// Finishing removes the login screen from the back stack once the lobby has been started.
		finish();
	}

	@Override
	public void trackOnTutorialLoaded() {
		if (tutorialWebView != null) {
			long tutorialLoadEndTime = System.currentTimeMillis();
			// tutorialLoadStartTime is reset to -1 after one report, so only the first load is
			// tracked. For example, a start of 1000 and an end of 3500 report 2500 ms.
			if (tutorialLoadStartTime > 0) {
				String metaData = NativeUtil.getLoadingScreenMetaData(LoginOldActivity.this
						, (tutorialLoadEndTime - tutorialLoadStartTime));
				NativeUtil.trackEvents(LoginOldActivity.this, "view_displayed",
						"login-register/timeToLoadTutorialInBackground", "login-register/tutorialLoad",
						metaData);
				tutorialLoadStartTime = -1;
			}
		}
	}

	@Override
	public void showHumanVerificationDialog(String userName, String password) {
		String metadata = NativeUtil.getAnalyticsMetadata(LoginOldActivity.this, userName,
				"Captcha verification required");
		NativeUtil.trackEvents(this, "action_failed", "login/authentication/firstFactor",
				"login", metadata);
		Intent intent = new Intent();
		intent.setClass(this, HumanVerificationActivity.class);
		intent.putExtra("username", userName);
		intent.putExtra("password", password);
		// The result comes back in onActivityResult, where RESULT_OK retries processLogin with the
		// returned token.
		startActivityForResult(intent, HumanVerificationActivity.CODE_HUMAN_VERIFICATION_ACTIVITY);
	}

	@Override
	public void removeHumanVerificationDialog(String userName) {
		String metadata = NativeUtil.getAnalyticsMetadata(LoginOldActivity.this, userName,
				"Captcha verification failed");
		NativeUtil.trackEvents(this, "action_failed", "login/authentication/firstFactor",
				"login", metadata);
		// Only logs the failure and asks HumanVerificationManager to dismiss any open captcha
		// dialog; no login is retried.
		HumanVerificationManager.removeHumanVerificationDialogIfAny();
	}

	@Override
	public void showTwoFactorAuthPage(String userName, String password, String errorResponse,
									  int sourceOfInvocation) {
		// The analytics call parses errorResponse, so the response must be JSON that Gson can read
		// as TwoFacAuthInfo.
		sendAnalyticsForTwoFactorAuthSuccess(userName, errorResponse, sourceOfInvocation);
		Intent intent = new Intent(this, TwoFactorAuthActivity.class);
		intent.putExtra("response", errorResponse);
		intent.putExtra("username", userName);
		intent.putExtra("password", password);
		intent.putExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", isVisitorLocationDialogShown);
		intent.putExtra("login_source", sourceOfInvocation);
		startActivity(intent);
		// Credentials and the login source go to the two-factor screen, and this activity finishes
		// so Back does not return to the login form.
		finish();
	}

	@Override
	public void trackDataForApiAndNotifierTimeDiff() {
		// Time is always measured from the most recent processLogin call. For example, a start of
		// 10000 and a call at 10750 report 750 ms with the network type.
		if (apiCallStartTime > 0) {
			long currentTime = System.currentTimeMillis();
			long timeTaken = currentTime - apiCallStartTime;
			String metaData = NativeUtil.geAPICallMetaData(this, timeTaken, apiCallSource,
					NetworkTypeUtil.getNetworkType(this));
			NativeUtil.trackEvents(this, "view_displayed", "splash/login-register/timeBetweenButtonClickAndNotifier",
					"splash/login-register/lobby", metaData);
		}
	}

	@Override
	public void onFacebookLoginCancelled() {
		hideLoader();
		loginBtn.setEnabled(true);
		facebookBtn.setEnabled(true);
		// The snackbar's retry action runs FacebookRetryListener, which starts Facebook login
		// again without going back through processFBLogin.
		showSnackBar(findViewById(R.id.parentLayout), R.string.facebook_login_cancelled,
				R.string.facebook_login_retry, 0, new FacebookRetryListener());
	}

	@Override
	public void launchFacebookErrorActivity(String response, AccessToken accessToken, String emailId) {
		Intent intent = new Intent(this, DummyLobbyActivity.class);
		intent.putExtra("response", response);
		intent.putExtra("facebook_email_id", emailId);
		intent.putExtra("accessToken", accessToken);
		// This screen's result comes back under FACEBOOK_LINK_REQUEST_CODE, where a "doLogin"
		// answer leads to getLoginData.
		startActivityForResult(intent, ApplicationConstants.FACEBOOK_LINK_REQUEST_CODE);
		// The loader is hidden but the buttons stay disabled while the linking screen is open.
		hideLoader();
	}

	@Override
	public boolean canHandleUrl(Uri url) {
		// Used by both onResume and onNewIntent, so only reset-password URLs open in the web view
		// and any other deep link is ignored.
		return NativeUtil.isResetPasswordUrl(url.toString());
	}

	@Override
	public boolean isRunning() {
		// Reports false once finish() has been called, for example after launchLobby or a
		// two-factor redirect.
		return !isFinishing();
	}

	/**
	 * Static, so the listener does not hold a hidden reference to the activity through an inner
	 * class.
	 */
	private static class UserIdTextWatcher implements TextWatcher {
		private AutoCompleteTextView userIdEt;
		private  Context context;

		UserIdTextWatcher(WeakReference<AutoCompleteTextView> userIdEtWeakReference
				, WeakReference<Context> contextWeakReference){
			userIdEt=userIdEtWeakReference.get();
			context=contextWeakReference.get();

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Sends one "editAutoFilledUserName" event, then removes itself, so only the first
			// edit of a prefilled name is counted.
			if(context!=null && userIdEt!=null) {
				NewAnalytics.getInstance(context).sendNewAnalytics(NewAnalytics.getInstance(context)
						.getStringifyJson("gtm.click", null,
								null, null, null, "editAutoFilledUserName", null, null, null, null));
				userIdEt.removeTextChangedListener(this);
			}
		}
	}

	private class ConnectionRetryListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
		}
	}

	private class FacebookRetryListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Unlike processFBLogin, this retry skips the location check and does not disable the
			// login buttons before calling the presenter.
			showLoader();
			NativeUtil.trackEvents(LoginOldActivity.this, "facebookloginbuttonRetry",
					"facebookLogin", "/facebookLogin", null);
			loginPresenter.initiateFacebookLogin();
			NativeUtil.trackEvents(LoginOldActivity.this, "facebooklogininitiatedAfterRetry",
					"facebookLogin", "/facebookLogin", null);
		}
	}

}
