/*
 * Runs the shared part of the login and registration screens. After a login or sign-up step,
 * goToLobby calls checkLogin, which posts to the server and copies the user id, session id, mobile
 * number and cash-player value out of the key=value reply into preferences and static fields. It
 * then opens the next screen in one of two ways. One way goes straight to MainActivity. The other
 * connects the notifier and starts a countdown, and whichever of a zone message or the timeout
 * comes first opens AppActivity or reveals the tutorial WebView, whose JavaScript bridge opens it
 * later. Facebook login runs through FacebookLoginManager, a Graph request for the email and a
 * server post whose reply picks account linking, two-factor handling, a retry snackbar or
 * checkLogin. State is shared through static fields and the "sprefLoggedInOnce" preferences file,
 * and subclasses react through the abstract callbacks.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.annotation.RequiresApi;
import com.google.android.material.snackbar.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution;
import com.bralanor.nativenotifierClient.config.ConfigProps;
import com.bralanor.nativenotifierClient.handlers.NotifierRequestHandler;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonParseException;
import com.my11circle.android.R;

import bralanor.CustomDialog.CustomProgressDialog;
import bralanor.RNModules.reverie.view.MainActivity;
import bralanor.android.analytics.AnalyticsSender;
import bralanor.twofacauth.models.TwoFacAuthInfo;
import bralanor.userentry.CheckLoginEntity;
import bralanor.utils.ConnectionStatusReceiver;
import bralanor.utils.LocationFetchUtils;
import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkTypeUtil;
import bralanor.utils.NetworkUtils;
import bralanor.utils.NewAnalytics;
import bralanor.utils.UrlUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base Activity for the entry screens. It is also the receiver for connectivity changes,
 * deep links, Facebook login results and zone messages, so each of those helpers calls back into
 * this one instance.
 */
public abstract class UserEntryActivity extends Activity implements ConnectionStatusReceiver.ConnectivityListener,
		AppSettings.DeeplinkHandler, FacebookLoginManager.FacebookLoginCallback,
		FacebookLoginManager.FacebookLoginDatasource, EdsMessageHandler.EDSMessageCallback {

	/**
	 * Compared both with the "ErrorCode" inside a failed Facebook login reply and with the result
	 * code returned by the account-linking screen. Either match sends the flow to
	 * handleTwoFacAuthRequiredFBCase.
	 */
	private static final int TWO_FAC_AUTH_REQUIRED_ERROR_CODE = 120;
	/**
	 * Request code for DummyLobbyActivity. onActivityResult sends results carrying this code to
	 * the linking branch instead of forwarding them to the Facebook SDK.
	 */
	private static final int FACEBOOK_LINK_REQUEST_CODE = 1001;
	private static final int NOT_LOGGED_IN = 0;
	private static final String TAG = UserEntryActivity.class.getSimpleName();
	private static final String LOG_TAG = UserEntryActivity.class.getSimpleName();
	/**
	 * Tutorial load timing in epoch milliseconds, where -1 means no measurement is pending.
	 * onTutorialLoaded reports the difference once and then resets the start to -1, so a second
	 * load is not reported again.
	 */
	private static long tutorialLoadStartTime = -1;
	private static long tutorialLoadEndTime = -1;
	/**
	 * Static so other classes can stamp the moment an API call starts. checkLogin reports end
	 * minus start only while the start is above 0, then puts it back to -1.
	 */
	public static long apiCallStartTime = -1;
	public static long apiCallEndTime = -1;
	/**
	 * Set to the same instant as apiCallEndTime when checkLogin takes the notifier path. It marks
	 * when the notifier connection begins.
	 */
	public static long edsConnectionStartTime = -1;
	/**
	 * Stamped when the tutorial page asks for the game demo, just before AppActivity is opened.
	 */
	public static long launchLobbyTimeToStartDemo = -1;
	public static long lobbyStartTime = -1;
	/**
	 * Values compared with apiCallSource in checkLogin to pick the analytics source. They are not
	 * final, so the comparison uses whatever value they hold at that moment.
	 */
	public static String SPLASH = "splash";
	public static String LOGIN = "login";
	public static String REGISTER = "register";
	public static String TWO_F_A = "2fa";
	/**
	 * Set by callers before checkLogin runs. Null, or any value other than the four above, means
	 * no API-timing event is sent.
	 */
	public static String apiCallSource;
	public static final String TUTORIAL_START = "tutorial_start";
	public static final String TUTORIAL_END = "tutorial_end";
	/**
	 * Extra keys that the bridge's launchLobby puts on the AppActivity intent alongside "loggedIn"
	 * and "value".
	 */
	public static final String IS_ADD_CASH_TO_BE_SHOWN = "is_add_cash_to_be_shown";
	public static final String ADD_CASH_URL = "add_cash_url";
	public static final String IS_DEMO_TO_BE_SHOWN = "IS_DEMO_TO_BE_SHOWN";
	public static final String TUTORIAL_SOURCE = "tutorial_source";
	public static final String SOURCE_OF_INVOCATION = "loginSource";

	/**
	 * Disposed in onDestroy only if it has been set and is not already disposed.
	 */
	private Disposable visitorDisposible = null;
	protected ConnectionStatusReceiver connectionStatusReceiver;
	/**
	 * Read from the launching intent in onCreate, defaulting to false. It is then forwarded
	 * unchanged on every intent to MainActivity or AppActivity.
	 */
	protected boolean isVisitorLocationDialogShown;

	/**
	 * Intent for the AnalyticsSender service, started by goToLobby. Local variables named intent
	 * in checkLogin and launchLobby hide this field inside those methods.
	 */
	private Intent intent;
	/**
	 * onActivityResult forwards results without the linking request code to FacebookLoginManager
	 * only while this is SOCIAL_LOGIN_FACEBOOK. Subclasses switch it through
	 * setCurrentUserEntryMechanism.
	 */
	private UserEntryType userEntryType = UserEntryType.SOCIAL_LOGIN_FACEBOOK; // defaulted
	/**
	 * checkLogin sends the login-success analytics only when this equals "login". It must never be
	 * null, because equals is called on it.
	 */
	protected String userType = "";
	/**
	 * Raw checkLogin reply, kept on the notifier path. Both lobby launchers pass it to AppActivity
	 * as the "value" extra, so it is null if a launch happens before checkLogin stores it.
	 */
	private String loginData;
	/**
	 * True when the server or the linking screen reports that the Facebook login created a new
	 * account. It steers the auto-assign flag and chooses between register and login attribution
	 * events.
	 */
	private boolean isFBRegister = false;

	/**
	 * Stops showWebView from opening LoadWebView twice before the user comes back. onResume clears
	 * it.
	 */
	private boolean isWebViewBeingShown = false;

	public enum UserEntryType {
		SOCIAL_LOGIN_FACEBOOK, NORMAL, INVALID
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is added, so this runs before
		// super.onCreate and before a subclass calls setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		intent = new Intent(this, AnalyticsSender.class);
		isVisitorLocationDialogShown = getIntent().getBooleanExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", false);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		customProgressDialog = new CustomProgressDialog(this,R.style.MyTheme);
		// Non-cancelable, so back presses and outside taps cannot dismiss the dialog. It stays up
		// until cancelProgressDialog hides it.
		customProgressDialog.setCancelable(false);
		// Hands this activity to LocationFetchUtils, whose checks and GPS prompt are used by
		// initiateFacebookLogin.
		LocationFetchUtils.setCurrentActivity(this);
	}

	protected CustomProgressDialog customProgressDialog;

	@Override
	protected void onStart() {
		super.onStart();
		// Registered on every start and unregistered in onStop, so connectivity callbacks arrive
		// only while the activity is visible.
		registerReciever();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Handles a VIEW link delivered to an already running instance. getIntent() is not
		// replaced, so onResume does not see this link and it opens only once.
		String action = intent.getAction();
		Uri data = intent.getData();
		if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_VIEW) && data != null
				&& canHandleUrl(data)) {
			String url = data.toString();
			showWebView(url, "", ConnectionStatusReceiver.isConnected());
		}
	}

	@Override
	public boolean canHandleUrl(Uri url) {
		// Only reset-password links are accepted, both here and in the deep-link checks of
		// onNewIntent and onResume.
		return NativeUtil.isResetPasswordUrl(url.toString());
	}

	@Override
	public boolean isRunning() {
		// Reported to the deep-link dispatcher: true until finish() has been called.
		return !isFinishing();
	}


	protected void registerReciever() {
		// The null check prevents a second registration. Because the field is nulled after
		// unregistering, the next onStart registers a fresh receiver.
		if (connectionStatusReceiver == null) {
			connectionStatusReceiver = new ConnectionStatusReceiver(this);
			registerReceiver(connectionStatusReceiver, new IntentFilter(
					"android.net.conn.CONNECTIVITY_CHANGE"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume(): ");
		// Returning from LoadWebView resumes this activity, so clearing the flag here lets the
		// next link or legal page open.
		isWebViewBeingShown = false;
		if (getIntent().getData() != null) {
			Uri data = getIntent().getData();
			// The link is cleared from the intent before it is handled, so a later resume does not
			// open the same reset-password page again.
			getIntent().setData(null);
			if (canHandleUrl(data)) {
				String url = data.toString();
				showWebView(url, "", ConnectionStatusReceiver.isConnected());
			}
		}
		// Sound is turned back on only while the tutorial is visible. A hidden, preloaded tutorial
		// stays muted.
		if (tutorialWebView != null && tutorialWebView.getVisibility() == View.VISIBLE) {
			tutorialWebView.loadUrl("javascript:tutorial.soundControl(true);");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause()");
		if (tutorialWebView != null) {
			// Mutes the tutorial page whenever the activity leaves the foreground.
			tutorialWebView.loadUrl("javascript:tutorial.soundControl(false);");
		}
		// Turns off touch blocking, so a request left in progress cannot keep dispatchTouchEvent
		// swallowing input after the user returns.
		inProgress = false;
	}

	public void hideSystemUI() {
		// Set the IMMERSIVE flag.
		// Keep the layout stable when the navigation bar hides and shows.
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	private void showFullScreen() {
		// Requires a view with id parentLayout in the subclass layout. showTutorial calls this
		// after revealing the tutorial.
		findViewById(R.id.parentLayout).setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                                                        | View.SYSTEM_UI_FLAG_LOW_PROFILE);
	}

	/**
	 * Picks the background in this order: splash.png from app-private storage once the splash
	 * launch count is above 1, then splashOld.png, then the bundled drawable. Example: with a
	 * count of 1 and both files present, splashOld.png is shown.
	 */
	protected void loadConfigBackground() {
		ImageView screenBg = ((ImageView) findViewById(R.id.splashBg));
		Bitmap bMap = getBitmap("splash.png");
		Bitmap bMapOld=getBitmap("splashOld.png");
		PreferenceManager preferenceManager = PreferenceManager.getInstance(this);
		if(preferenceManager.getSplashLaunchCount()>1&&bMap!=null){
			screenBg.setBackground(new BitmapDrawable(getResources(), bMap));
		}else if(bMapOld!=null) {
			screenBg.setBackground(new BitmapDrawable(getResources(), bMapOld));
		}else {
			screenBg.setImageResource(R.drawable.reverie_bg_new);
		}
		screenBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	/**
	 * Returns null when the file is missing, cannot be read or cannot be decoded. Throwable is
	 * caught, so an out-of-memory error during decoding also yields null, and callers fall back to
	 * the next image.
	 */
	private Bitmap getBitmap(String fileName){
		Bitmap bMap = null;
		try {
			FileInputStream fInStream = openFileInput(fileName);
			bMap = BitmapFactory.decodeStream(fInStream);
			fInStream.close();
		} catch (Throwable e) {
			Log.e(TAG,"splashImageLoading(): "+e.getMessage());
		}
		return bMap;
	}

	protected void setLoggedInOnce(String val, String username, String password) {
		// Mode 0 is MODE_PRIVATE. commit writes synchronously, so the values are on disk before
		// this returns.
		SharedPreferences sprefObj = this.getSharedPreferences("sprefLoggedInOnce", 0);
		SharedPreferences.Editor editerObj = sprefObj.edit();
		editerObj.putString("spref_key_LoggedInOnce", val);
		editerObj.putString("username", username);
		editerObj.putString("password", password);
		editerObj.commit();
	}

		protected void setUsernameAndPassword(String username, String password) {
			// Updates the saved credentials in the same preferences file without touching the
			// logged-in-once flag.
			SharedPreferences sprefObj = this.getSharedPreferences("sprefLoggedInOnce", 0);
			SharedPreferences.Editor editerObj = sprefObj.edit();
			editerObj.putString("username", username);
			editerObj.putString("password", password);
			editerObj.commit();
		}


	protected void setLoggedInOnce(String val) {
		SharedPreferences sprefObj = this.getSharedPreferences("sprefLoggedInOnce", 0);
		SharedPreferences.Editor editerObj = sprefObj.edit();
		editerObj.putString("spref_key_LoggedInOnce", val);
		editerObj.commit();
	}

	/**
	 * Stores "true" only when the reply contains "pathcUnique=false" and either loggedInStatus is
	 * not 1 or the sign-up came from Facebook. Example: status 1 with isFBRegister false stores
	 * "false". checkLogin reads this flag right after the call.
	 */
	protected void checkForAutoAssignUsername(String data) {
		SharedPreferences sprefObj = this.getSharedPreferences("sprefLoggedInOnce", 0);
		SharedPreferences.Editor editerObj = sprefObj.edit();
		String val="false";
		if(data.contains("pathcUnique=false")) {
			if (loggedInStatus != 1) {
				val = "true";
			}else if(isFBRegister){
				val = "true";
			}
		}
		editerObj.putString("isAutoAssignedUsername", val);
		editerObj.commit();
	}

	/**
	 * Shows a full-screen, non-cancelable notice containing the given username. Both buttons only
	 * dismiss it, so one of them must be tapped to close it.
	 */
	protected void showDialog(final String assignedUsername) {

		Rect displayRectangle = new Rect();
		Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

		LayoutInflater ll = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View layout = ll.inflate(R.layout.dialogview, null);

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final Dialog dialog = builder.setView(layout).create();

		// The layout is given a minimum of 60% of the visible frame. Example: a 1920x1080 frame
		// gives at least 1152x648.
		layout.setMinimumWidth((int) (displayRectangle.width() * 0.6f));
		layout.setMinimumHeight((int) (displayRectangle.height() * 0.6f));

		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		// Copied from the dialog's current attributes and then changed. The copy replaces the
		// window's attributes at setAttributes below, after the dim amount is set, so that value
		// takes effect.
		wmlp.copyFrom(dialog.getWindow().getAttributes());

		wmlp.width=WindowManager.LayoutParams.MATCH_PARENT ;
		wmlp.height=WindowManager.LayoutParams.MATCH_PARENT;
		Log.v("", "size:" + wmlp.x + "::::" + wmlp.y);

		View decorView = dialog.getWindow().getDecorView();
		// hide status bar & navigationn bar
		int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
		decorView.setSystemUiVisibility(uiOptions);
		dialog.setContentView(layout);
		wmlp.dimAmount = 0.4f;

		TextView text = (TextView) layout.findViewById(R.id.textView);
		text.setText("It looks like "+assignedUsername+" is already on RummyCircle . If this is your account, you can login.");

		layout.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					dialog.dismiss();
			}
		});
		layout.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		dialog.setCancelable(false);
		dialog.getWindow().setAttributes(wmlp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		dialog.show();
	}


	@Override
	protected void onStop() {
		super.onStop();
		// Detaches the zone-message callback so notifier messages no longer reach a stopped
		// activity.
		EdsMessageHandler.getInstance().setEdsMessageCallback(null);
		// clear() rather than dispose() cancels the notifier subscription, the countdown and the
		// tutorial subscription while keeping both containers usable after a restart.
		compositeDisposable.clear();
		tutorialDisposable.clear();
		try {
			if (connectionStatusReceiver != null) {
				unregisterReceiver(connectionStatusReceiver);
				connectionStatusReceiver = null;
			}
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Posts a header and the attribution data to the processVisitor endpoint on a background
	 * thread. onVisitorProcessed runs on the main thread whatever the post returned, because the
	 * result is not inspected.
	 */
	protected void processVisitor() {

		Log.d(this.getClass().getSimpleName(), "in processVisitor()");
		JSONObject reqBody = new JSONObject();
		try {
			reqBody.put("header", "header");
			reqBody.put("nae", getNAEData());
		} catch (Exception e) {
			e.printStackTrace();
		}

		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				return NetworkUtils.getInstance(getBaseContext()).postData(
						UrlUtil.mrcUrl + "signup/processVisitor", "application/json",
						reqBody.toString(), true);
			}

			@Override
			protected void onPostExecute(final String result) {
				super.onPostExecute(result);
				onVisitorProcessed();
			}
		}.execute();

	}

	/**
	 * Returns an editor on the shared preferences file. The caller must commit it for the change
	 * to persist.
	 */
	protected SharedPreferences.Editor setUpSharedPref() {
		SharedPreferences sprefObj = this.getSharedPreferences("sprefLoggedInOnce", 0);
		return sprefObj.edit();
	}

	/**
	 * Converts the attribution JSON from org.json into a Gson object, then adds each persistent
	 * parameter as a string. Example: an int 5 becomes "5". Any failure yields an empty object, so
	 * the visitor post still goes out.
	 */
	private JsonObject getNAEData() {
		NativeAppAttribution instance = NativeAppAttribution.getInstance(this);
		JsonObject naeData;
		try {
			JSONObject naeObj = instance.fetchData();
			JsonParser parser = new JsonParser();
			naeData = (JsonObject) parser.parse(naeObj.toString());

			Bundle params = instance.getParams();
			for (String key : params.keySet()) {
				naeData.addProperty(key, String.valueOf(params.get(key)));
			}
		} catch (Exception e) {
			naeData = new JsonObject();
		}
		return naeData;
	}

	protected abstract void onVisitorProcessed();

	protected abstract void handleVisitorProcessError(Throwable throwable);

	/**
	 * Read by checkForAutoAssignUsername, fireUTMEvent and storeLoginChannel, so it must be set
	 * before checkLogin's reply is processed.
	 */
	private int loggedInStatus = 2; // 0:start app. 1 : signup succ, 2 : login
									// succ, 3:signup+loggedin

	protected void setLoggedInStatus(int status) {
		loggedInStatus = status;
	}

	/**
	 * The status is set before checkLogin because its reply handler reads loggedInStatus. The
	 * Crashlytics user name and the analytics service are set up first.
	 */
	protected void goToLobby(String userName, int type) {
		Crashlytics.setUserName(userName);
		startService(intent);
		setLoggedInStatus(type);
		checkLogin("signup/checkLogin");
	}

	protected void redirectToForgotPassword(String orientation) {
		// Passes a relative path. Connectivity comes from ConnectionStatusReceiver's static flag,
		// not a fresh check.
		showWebView("/player/forgot-password.html", orientation, ConnectionStatusReceiver.isNetworkConnected);
	}

	protected void redirectPrivacy(String orientation) {
		// The analytics event is sent whether or not the page can be opened.
		NewAnalytics.getInstance(this).sendNewAnalytics(NewAnalytics.getInstance(this).getStringifyJson(null,
				null, null, null, null, "/register/privacy.html", null,
				null, null, "/player/nativelobby.html"));
		// Both operands are the same literal, so this branch runs and the absolute privacy URL
		// built from UrlUtil and NativeUtil is opened.
		if("zalletia".equalsIgnoreCase("zalletia")){
			Log.d("UserEntryActivity", "privacyUrl:" + UrlUtil.my11circleUrl+NativeUtil.REVERIE_PRIVACY_URL);
			showWebView(UrlUtil.my11circleUrl + NativeUtil.REVERIE_PRIVACY_URL, orientation, ConnectionStatusReceiver.isNetworkConnected);
		}
		else showWebView("/privacy.html", orientation, ConnectionStatusReceiver.isNetworkConnected);
	}

	protected void redirectToTerms(String orientation) {
		// The analytics event is sent whether or not the page can be opened.
		NewAnalytics.getInstance(this).sendNewAnalytics(NewAnalytics.getInstance(this).getStringifyJson(null,
				null, null, null, null, "/register/terms.html", null,
				null, null, "/player/nativelobby.html"));
		// Both operands are the same literal, so this branch runs and the absolute terms URL built
		// from UrlUtil and NativeUtil is opened.
		if("zalletia".equalsIgnoreCase("zalletia")){
			Log.d("UserEntryActivity", "termsUrl:" + UrlUtil.my11circleUrl+NativeUtil.REVERIE_TERMS_URL);
			showWebView(UrlUtil.my11circleUrl + NativeUtil.REVERIE_TERMS_URL, orientation, ConnectionStatusReceiver.isNetworkConnected);
		}
		else showWebView("/terms.html", orientation, ConnectionStatusReceiver.isNetworkConnected);
	}

	/**
	 * Opens LoadWebView with request code 99. While a page is already being shown, further calls
	 * are ignored until onResume resets the flag. When offline, only a toast appears and the flag
	 * is left unchanged.
	 */
	private void showWebView(String url, String orientation, boolean isNetworkConnected) {
		if (isNetworkConnected) {
			if (!isWebViewBeingShown) {
				isWebViewBeingShown = true;
				Intent myIntent = new Intent(this, LoadWebView.class);
				myIntent.putExtra("url", url);
				myIntent.putExtra("orientation", orientation);
				startActivityForResult(myIntent, 99);
			}
		} else {
			Toast.makeText(this, "Oops! You seem to be disconnected. Kindly retry after sometime",
					Toast.LENGTH_SHORT).show();
		}
	}

	protected abstract void setCustomVisibility();

	@Override
	protected void onDestroy() {
		// The receiver is unregistered again here in case onStop did not run. A broad catch
		// absorbs any failure from unregistering.
		if (visitorDisposible != null && !visitorDisposible.isDisposed()) {
			visitorDisposible.dispose();
		}
		super.onDestroy();

		try {
			if (connectionStatusReceiver != null) {
				unregisterReceiver(connectionStatusReceiver);
				connectionStatusReceiver = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected boolean isValidEmail(CharSequence target) {
		// Null and empty input return false before the platform email pattern is tried.
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	protected void checkedRememberMe(boolean isChecked) {
		// Stored as a boolean under "rememberMe". Sign-ups also set it through storeLoginChannel.
		SharedPreferences.Editor editor = setUpSharedPref();
		editor.putBoolean("rememberMe", isChecked);

		editor.commit();
	}

	@Override
	public void networkConnected() {
		Log.i(LOG_TAG, "network connected");
	}

	@Override
	public void networkDisconnected() {
		Log.i(LOG_TAG, "network disconnected");
	}

	protected abstract void onCheckLoginCompleted(boolean isUserLoggedIn);

	/**
	 * Holds the notifier subscription and the countdown timer. Whichever of the timer or a zone
	 * message fires first clears it, which cancels the other.
	 */
	private CompositeDisposable compositeDisposable = new CompositeDisposable();
	private CompositeDisposable tutorialDisposable = new CompositeDisposable();
	/**
	 * A BehaviorSubject replays its latest end screen to a late subscriber. A zone message that
	 * arrives before onTutorialLoaded subscribes is therefore still delivered to showTutorial.
	 */
	BehaviorSubject<String> tutorialSubject=BehaviorSubject.create();

	/**
	 * Asks the server whether the session is logged in and routes on the reply. Offline, it
	 * reports false and shows a toast without a request. A visitor reply starts processVisitor. A
	 * null, empty or unparseable reply reports false. Otherwise it stores the user details and
	 * opens the next screen.
	 */
	public void checkLogin(final String path) {
		if (ConnectionStatusReceiver.isNetworkConnected) {
			if("zalletia".equals("rc_primary")){
				initiateWebView();
			}
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					JSONObject json = new JSONObject();

					try {
						json.put("header", "header");
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Runs off the main thread and returns the response body, or null.
					// onPostExecute handles both cases.
					return NetworkUtils.getInstance(getBaseContext()).postData(
							UrlUtil.mrcUrl + path, "application/json", json.toString(), true);
				}

				@Override
				protected void onPostExecute(String data) {

					// The JSON reply is parsed into CheckLoginEntity and replaced by that entity's
					// toString. The steps below search that text for "key=" and "&" pairs. A parse
					// failure turns the reply into null, which is handled like an empty reply.
					if(data!=null&&"zalletia".equals("zalletia")){
						Gson gson = new Gson();
						try {
							CheckLoginEntity checkLoginEntity = gson.fromJson(data, CheckLoginEntity.class);
							data = checkLoginEntity != null ? checkLoginEntity.toString() : null;
						} catch (JsonParseException e) {
							data = null;
						}
					}

					// Visitor case: onCheckLoginCompleted is not called here, and the subclass
					// hears about it through onVisitorProcessed instead.
					if(data!=null&&data.contains("loggedIn=false")){
						processVisitor();
						return;
					}
					// The response carries the session id, so only its presence is logged
					Log.v("check login", "check login:" + (data != null && !data.equals("") ? "received" : "empty"));
					if (data == null || data.equals("")) {
						cancelProgressDialog();
						onCheckLoginCompleted(false);
						return;
					}
					// Order matters: fireUTMEvent reads the user id that setUserID stores in
					// PreferenceManager and the SSID that setSSID sets, so both must run first.
					setUserID(data);
					isCashPlayer(data);
					setMobileNumber(data);
					setSSID(data);
					fireUTMEvent(data);
					checkForAutoAssignUsername(data);
					SharedPreferences sprefObj = UserEntryActivity.this.getSharedPreferences("sprefLoggedInOnce", 0);
					// Only registration screens act on an auto-assigned name. The name is the text
					// between the '=' and the next '&' after "loginid". Example:
					// "loginid=abc12&x=1" gives "abc12". Without "loginid", the handler returns
					// without opening a screen or calling onCheckLoginCompleted.
					if(sprefObj.getString("isAutoAssignedUsername","false").equals("true") && UserEntryActivity.this instanceof RegActivity){
						int startIndexOfuserName=data.indexOf("loginid");
						if(startIndexOfuserName==-1){
							return;
						}
						int startPos = data.indexOf('=', startIndexOfuserName);
						int endPos = data.indexOf('&',startIndexOfuserName);
						String newAssignedUserName = data.substring(startPos+1, endPos);
						Log.d(UserEntryActivity.this.getClass().getSimpleName(), "New assignedUsername is: " +newAssignedUserName+", startPos: "+startPos+", endPos: "+endPos);
						onAutoAssignedUserName(newAssignedUserName);
					}
					// Both operands are the same literal, so MainActivity is opened. The new-task
					// and clear-task flags remove this activity and its back stack, and any
					// "deepLinkData" extra received is passed along.
					if("zalletia".equalsIgnoreCase("zalletia")){
						Intent intent = new Intent(UserEntryActivity.this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
								Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.putExtra("loggedIn", true);
						intent.putExtra("value", data);
						intent.putExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", isVisitorLocationDialogShown);
						Intent receivedIntent = getIntent();
						if(receivedIntent.getExtras() != null && receivedIntent.getExtras().containsKey("deepLinkData")) {
							String deeplinkdata = receivedIntent.getStringExtra("deepLinkData");
							intent.putExtra("deepLinkData", deeplinkdata);
							Log.d("MAYA", "checkLogin::onPostExecute : deepLinkData : "+"\n"+deeplinkdata);
						}
						startActivity(intent);
					}else {
						// Notifier path: the reply is kept for the later lobby launch.
						loginData = data;
						edsConnectionStartTime = apiCallEndTime = System.currentTimeMillis();
						String source=null;
						String eventUrl=null;
						// Example: apiCallSource "login" selects the login-register source. The
						// event is sent only when a start time was stamped, and the stamp is reset
						// afterwards so the same call is not reported twice.
						if(SPLASH.equals(apiCallSource)){
							source="splash/timeBetweenSplashAndNotifier";
							eventUrl = "splash/lobby";
						}else if(LOGIN.equals(apiCallSource)||REGISTER.equals(apiCallSource)||TWO_F_A.equals(apiCallSource)){
							source="splash/login-register/timeBetweenButtonClickAndNotifier";
							eventUrl = "splash/login-register/lobby";
						}
						if(!TextUtils.isEmpty(source)&&!TextUtils.isEmpty(eventUrl) && apiCallStartTime > 0){
							NewAnalytics.getInstance(UserEntryActivity.this).sendNewAnalytics(
									NewAnalytics.getInstance(UserEntryActivity.this).getStringifyJsonModified(
											"view_displayed", source,
											NativeUtil.geAPICallMetaData(UserEntryActivity.this,apiCallEndTime-apiCallStartTime, apiCallSource, NetworkTypeUtil.getNetworkType(UserEntryActivity.this)),
											null, String.valueOf(System.currentTimeMillis()), eventUrl));
							apiCallStartTime = -1;
						}

						// Starts the notifier and the countdown together, and the first one to
						// finish decides between the tutorial and the lobby. Long.valueOf throws
						// if the extracted id is not numeric.
						startNotifier(Long.valueOf(getUserId(data)));
						startTutorialCountDownTimer();
					}
					// Runs on both launch paths: it saves the login channel and marks that a login
					// has succeeded.
					storeLoginChannel();
					SharedPreferences.Editor editor = sprefObj.edit();
					editor.putString("spref_key_LoggedInOnce", "true");
					editor.commit();
					if (userType.equals("login")) {
						String loginId = sprefObj.getString("username","");
						// A stored username containing '@' counts as an email login and gets its
						// own success event.
						if (sprefObj.getString("username", "").contains("@")) {
							String metaData = NativeUtil.getAnalyticsMetadata(UserEntryActivity.this, loginId);
							NewAnalytics.getInstance(UserEntryActivity.this).sendNewAnalytics(NewAnalytics.getInstance(
												UserEntryActivity.this).getStringifyJson(null, null, null, null, null,
												"/loginbuttonclicked/emailid/loginsuccess.html", metaData, null,
												null, "/player/nativelobby.html"));

						} else {
							Log.v("login_analytics", "usr_act loginsuccess");
							String metaData = NativeUtil.getAnalyticsMetadata(UserEntryActivity.this, loginId);
							NewAnalytics.getInstance(UserEntryActivity.this).sendNewAnalytics(NewAnalytics
											.getInstance(UserEntryActivity.this).getStringifyJson(null, null, null,
											null, null, "/loginbuttonclicked/loginsuccess.html", metaData, null,
											null, "/player/nativelobby.html"));

						}

					}

					onCheckLoginCompleted(true);
				}

				// Returns the text between "userId=" and the next '&'. Example:
				// "ssid=s&userId=42&x=1" gives "42".
				private String getUserId(String data) {
					int startPos, endPos;
					String key = "userId=";
					startPos = data.indexOf(key) + key.length();
					endPos = data.indexOf("&", startPos);
					return data.substring(startPos, endPos);
				}
			}.execute(null, null, null);
		} else {
			cancelProgressDialog();
			Log.i("TAG", "network unavailable");
			onCheckLoginCompleted(false);
			Toast.makeText(this, "Oops! You seem to be disconnected. Kindly retry after sometime",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Runs only when the key is present. The id is stored both as the current and the last
	 * logged-in user, and parseLong throws on a non-numeric value.
	 */
	private void setUserID(String data) {
		if (data.contains("userId=")) {
			int startPos, endPos;
			String key = "userId=";
			startPos = data.indexOf(key) + key.length();
			endPos = data.indexOf("&", startPos);
			String userId = data.substring(startPos, endPos);
			PreferenceManager.getInstance(this).setUserId(Long.parseLong(userId));
			PreferenceManager.getInstance(this).setLastLoggedInUserId(Long.parseLong(userId));
		}
	}

	/**
	 * Same "key=" to next '&' extraction as setUserID, stored in a static NativeUtil field.
	 * Nothing changes when the key is absent.
	 */
	private void setMobileNumber(String data) {
		if (data.contains("mobile=")) {
			int startPos, endPos;
			String key = "mobile=";
			startPos = data.indexOf(key) + key.length();
			endPos = data.indexOf("&", startPos);
			NativeUtil.mobile=data.substring(startPos, endPos);
		}
	}

	/**
	 * Same extraction, storing the session id that fireUTMEvent later sends as "sessionId".
	 */
	private void setSSID(String data) {
		if (data.contains("ssid=")) {
			int startPos, endPos;
			String key = "ssid=";
			startPos = data.indexOf(key) + key.length();
			endPos = data.indexOf("&", startPos);
			NativeUtil.SSID=data.substring(startPos, endPos);
		}
	}

	/**
	 * Same extraction. The value is stored as the raw string, not parsed into a boolean.
	 */
	private void isCashPlayer(String data) {
		if (data.contains("isCashPlayer=")) {
			int startPos, endPos;
			String key = "isCashPlayer=";
			startPos = data.indexOf(key) + key.length();
			endPos = data.indexOf("&", startPos);
			NativeUtil.isCashPlayer=data.substring(startPos, endPos);
		}
	}

	/**
	 * Preloads the tutorial page hidden, with the "Android" JavaScript bridge attached and sound
	 * switched off. The load start time is stamped here, and the bridge's onTutorialLoaded
	 * measures from it.
	 */
	private void initiateWebView() {
		tutorialWebView = findViewById(R.id.tutorialWebView);
		tutorialWebView.setVisibility(View.GONE);
		String tutorialUrl = UrlUtil.webUrl + NativeUtil.TUTORIAL_BASE_URL + "?start_screen=" + "INTRO"
				+ "&end_screen=" + "DEMO" + "&start=" + "MANUAL";
		configureWebView();
		tutorialWebView.addJavascriptInterface(new TutorialWebViewJsInterface(), "Android");
		tutorialWebView.setWebViewClient(new WebViewClientImpl(new WeakReference<>(this)));
		tutorialWebView.setBackgroundColor(Color.BLACK);
		tutorialLoadStartTime = System.currentTimeMillis();
		tutorialWebView.loadUrl(tutorialUrl);
		tutorialWebView.loadUrl("javascript:tutorial.soundControl(false);");

	}

	private void configureWebView() {

		// WEB VIEW INITIALIZATION
		NativeUtil.getInstance();
		// A custom user agent is set before any load, so every tutorial request carries it.
		final String ua = NativeUtil.getCustomUserAgent();
		tutorialWebView.getSettings().setUserAgentString(ua);

		tutorialWebView.requestFocus(View.FOCUS_DOWN);
		tutorialWebView.getSettings().setDomStorageEnabled(true);
		// JavaScript must be on for the "Android" bridge and the tutorial.* calls that the
		// activity runs with loadUrl.
		tutorialWebView.getSettings().setJavaScriptEnabled(true);
		tutorialWebView.getSettings().setAppCacheEnabled(true);
		tutorialWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		tutorialWebView.getSettings().setAllowFileAccess(true);
		tutorialWebView.getSettings().setSupportZoom(true);
		tutorialWebView.getSettings().setBuiltInZoomControls(true);
		tutorialWebView.getSettings().setDisplayZoomControls(false);

		tutorialWebView.setFocusable(true);
		tutorialWebView.getSettings().setLoadsImagesAutomatically(true);
		tutorialWebView.setFocusableInTouchMode(true);
		tutorialWebView.setVerticalScrollBarEnabled(false);
		tutorialWebView.setHorizontalScrollBarEnabled(false);

	}

	private WebView tutorialWebView;

	@Override
	public void onBackPressed() {
		// Back first steps through the tutorial's page history and only then closes the activity.
		if (tutorialWebView != null && tutorialWebView.canGoBack()) {
			tutorialWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Serves tutorial requests from the app's "tutorial" assets folder, using the request path.
	 * The activity is taken from the weak reference when the client is built, and a null or
	 * finishing activity means no request is intercepted.
	 */
	private static class WebViewClientImpl extends WebViewClient {
		private UserEntryActivity activity;

		WebViewClientImpl(WeakReference<UserEntryActivity> userEntryActivityWeakReference){
			activity = userEntryActivityWeakReference.get();
		}

		@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
			Log.d(TAG, "shouldInterceptRequest1(): url: "+request.getUrl());
            WebResourceResponse response = null;
			if(activity != null && !activity.isFinishing()) {
				AssetManager assetManager = activity.getAssets();
				try {
					String fileUrl = request.getUrl().getPath();

					// Returning null for icon paths leaves those requests to the WebView's normal
					// network loading.
					if(fileUrl.endsWith(".ico")){
						return response;
					}

					InputStream stream = assetManager.open("tutorial" + fileUrl);

					if (stream != null) {
						return new WebResourceResponse(getMimeType(fileUrl.substring(fileUrl.lastIndexOf('/') + 1)), "UTF-8", stream);
					}
				} catch (IOException e) {
					e.printStackTrace();
					return super.shouldInterceptRequest(view, request);
				}
				response = super.shouldInterceptRequest(view, request);
			}
			return response;
		}



        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            Log.d(TAG, "shouldInterceptRequest(): url: "+url);
            WebResourceResponse response = null;
			if(activity != null && !activity.isFinishing()) {
				AssetManager assetManager = activity.getAssets();
				try {
					String fileUrl = Uri.parse(url).getPath();

					InputStream stream = assetManager.open("tutorial" + fileUrl);

					if (stream != null) {
						return new WebResourceResponse(getMimeType(fileUrl.substring(fileUrl.lastIndexOf('/') + 1)), "UTF-8", stream);
					}
				} catch (IOException e) {
					return super.shouldInterceptRequest(view, url);
				}
				response = super.shouldInterceptRequest(view, url);
			}
			return response;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.d(TAG, "onPageFinished(): url: "+url);
		}

		/**
		 * Takes the text after the last dot, in lower case. Example: "a.JPG" gives image/jpeg,
		 * "s.mp3" gives audio/mp3 and "t.js" gives application/javascript; any other extension
		 * gives an empty type. A name without a dot is treated whole as the extension.
		 */
		private String getMimeType(String fileName) {
			String extension = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();

			String mimeType;

			if (extension.equals("png") || extension.equals("jpg") || extension.equals("jpeg")) {
				mimeType = "image/" + (extension.equals("jpg") ? "jpeg" : extension);
			} else if (extension.equals("mp3")) {
				mimeType = "audio/"+ extension;
			} else if(extension.equals("js")) {
				mimeType = "application/javascript";
			}else {
				mimeType = "";
			}
			return mimeType;
		}
	}


	/**
	 * Methods called from the tutorial page's script. These calls arrive on a WebView background
	 * thread, not the main thread.
	 */
	private class TutorialWebViewJsInterface {

		/**
		 * Reports the background load time once, then subscribes to tutorialSubject on the main
		 * thread so showTutorial can safely touch views.
		 */
		@JavascriptInterface
		public void onTutorialLoaded() {
			if(tutorialWebView != null){
				tutorialLoadEndTime = System.currentTimeMillis();
				if(tutorialLoadStartTime > 0) {
					NewAnalytics.getInstance(UserEntryActivity.this).sendNewAnalytics(
							NewAnalytics.getInstance(UserEntryActivity.this).getStringifyJsonModified(
									"view_displayed", "login-register/timeToLoadTutorialInBackground",
									NativeUtil.getLoadingScreenMetaData(UserEntryActivity.this, tutorialLoadEndTime - tutorialLoadStartTime),
									null, String.valueOf(System.currentTimeMillis()), "login-register/tutorialLoad"));
					tutorialLoadStartTime = -1;
				}
			}
			tutorialDisposable.add(tutorialSubject.observeOn(AndroidSchedulers.mainThread())
					.subscribe(getTutorialSubscriber()));

		}

		private Consumer<String> getTutorialSubscriber() {
			return new Consumer<String>() {
				@Override
				public void accept(String end_screen) throws Exception {
					showTutorial(end_screen);
				}
			};
		}

		/**
		 * Runs on the main thread for the first end screen. onComplete stops any later values from
		 * re-running it. If the WebView was already destroyed by a lobby launch, it opens the
		 * lobby instead.
		 */
		private void showTutorial(String end_screen) {
			tutorialSubject.onComplete();
			if(tutorialWebView != null) {
				tutorialWebView.setVisibility(View.VISIBLE);
				// The end screen from the zone message is passed to the page before the tutorial
				// is started.
				tutorialWebView.loadUrl("javascript:tutorial.setQueryParams(\"end_screen=" + end_screen + "&loginSource=eds\");");
				tutorialWebView.loadUrl("javascript:tutorial.startTutorial();");
				try {
					// Each subclass layout has only some of these views. findViewById returns null
					// for the others, so each group is wrapped so that a missing view does not
					// stop the rest.
					findViewById(R.id.spin_kit_view).setVisibility(View.GONE);
					findViewById(R.id.login_screen_view).setVisibility(View.GONE);
				} catch (Exception e) {
				}
				try {
					findViewById(R.id.spin_kit).setVisibility(View.GONE);
					findViewById(R.id.layout1).setVisibility(View.GONE);
					findViewById(R.id.layout2).setVisibility(View.GONE);
				} catch (Exception e) {
				}
				try {
					findViewById(R.id.verify_otp_dialog_layout).setVisibility(View.GONE);
				} catch (Exception e) {
				}
				String tutorialUrl = UrlUtil.webUrl + NativeUtil.TUTORIAL_BASE_URL + "?start_screen=" + "INTRO"
						+ "&end_screen=" + end_screen + "&loginSource=" + "eds";
				NewAnalytics.getInstance(UserEntryActivity.this).sendNewAnalytics(
						NewAnalytics.getInstance(UserEntryActivity.this).getStringifyJsonModified(
								"view_displayed", "login-register/tutorialScreen",
								NativeUtil.getLoadingScreenMetaData(UserEntryActivity.this, 0),
								null, String.valueOf(System.currentTimeMillis()), tutorialUrl));
				// The tutorial now covers the screen, so the spinner is closed, sound is turned on
				// and the system bars are hidden.
				cancelProgressDialog();
				tutorialWebView.loadUrl("javascript:tutorial.soundControl(true);");
				showFullScreen();
			} else {
				launchLobby(false, false, null, null);
			}
		}


		@JavascriptInterface
		public void launchGameDemo() {
			// Calls from the page without an argument are treated as coming from the "eds" source.
			launchGameDemo("eds");
		}

		@JavascriptInterface
		public void launchGameDemo(String sourceOfInvocation) {
			launchLobbyTimeToStartDemo = System.currentTimeMillis();
			launchLobby(true, false, null, sourceOfInvocation);
		}

		@JavascriptInterface
		public void RCLogoClick() {
			launchLobby(false, false, null, null);
		}

		@JavascriptInterface
		public void loadOverlayPage(String url) {
			// Opens the lobby asking it to show add-cash with the page's URL.
			launchLobby(false, true, url, null);
		}

		/**
		 * Opens AppActivity with the stored login reply and the demo and add-cash choices, then
		 * finishes this activity. The tutorial WebView is not destroyed here.
		 */
		private void launchLobby(boolean launchGameDemo, boolean launchAddCash, String addCashUrl, String sourceOfInvocation) {
			lobbyStartTime = System.currentTimeMillis();
			Intent intent = new Intent(UserEntryActivity.this, AppActivity.class);
			intent.putExtra("loggedIn", true);
			intent.putExtra("value", loginData);
			intent.putExtra(IS_DEMO_TO_BE_SHOWN, launchGameDemo);
			intent.putExtra(IS_ADD_CASH_TO_BE_SHOWN, launchAddCash);
			intent.putExtra(ADD_CASH_URL, addCashUrl);
			intent.putExtra(SOURCE_OF_INVOCATION, sourceOfInvocation);
			intent.putExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", isVisitorLocationDialogShown);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * The callback is set before connecting so zone messages reach sendZoneMessage. Errors are
	 * only logged; the countdown still opens the lobby.
	 */
	private void startNotifier(final long userId) {
		EdsMessageHandler.getInstance().setEdsMessageCallback(this);
		compositeDisposable.add(getNotifierObservable(userId)
				.subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new Consumer<String>() {
					@Override
					public void accept(String s) throws Exception {
						Log.d(TAG, "startNotifier(): onNext(): "+s);
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						Log.d(TAG, "startNotifier(): onError(): "+throwable.getMessage());
					}
				}));
	}

	/**
	 * Creates the shared NotifierRequestHandler only once. If one already exists, the observable
	 * emits nothing and never completes, and the countdown alone decides what happens.
	 */
	private Observable<String> getNotifierObservable(final long userId) {
		return Observable.create(new ObservableOnSubscribe<String>() {
			@Override
			public void subscribe(ObservableEmitter<String> observableEmitter) {
				if (NativeUtil.notifierRequestHandler == null) {
					try {
						ConfigProps configProps = new ConfigProps();
						NativeUtil.notifierRequestHandler = new NotifierRequestHandler();
						NativeUtil.notifierRequestHandler
								.initNotifierConn(UrlUtil.edsNotifierUrl, userId, 3, EdsMessageHandler.getInstance(), configProps );
						observableEmitter.onNext("success");
						observableEmitter.onComplete();
					} catch (Exception e) {
						observableEmitter.onError(e);
					}
				}
			}
		});
	}

	/**
	 * NativeUtil.EDS_NGT_WAIT_THRESHOLD is parsed as milliseconds, and parseInt throws if it is
	 * not an integer string. Example: "3000" opens the lobby after three seconds unless a zone
	 * message arrives first.
	 */
	private void startTutorialCountDownTimer() {
		compositeDisposable.add(Observable.timer(Integer.parseInt(NativeUtil.EDS_NGT_WAIT_THRESHOLD),
				TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Long>() {
					@Override
					public void accept(Long aLong) throws Exception {
						Log.d(TAG, "startTutorialCountDownTimer(): accept(): aLong: "+aLong);
						// Detaching the callback and clearing the container stop a late zone
						// message from also launching a screen.
						EdsMessageHandler.getInstance().setEdsMessageCallback(null);
						compositeDisposable.clear();

						launchLobby();
					}
				}));
	}

	/**
	 * Called with the zone message from EdsMessageHandler. The timer is cancelled first so only
	 * one screen opens. When both screens are empty, it goes straight to the lobby; otherwise the
	 * end screen goes to tutorialSubject for showTutorial.
	 */
	@Override
	public void sendZoneMessage(final String start_screen, final String end_screen) {
		EdsMessageHandler.getInstance().setEdsMessageCallback(null);
		EdsMessageHandler.isPostLoginRegister = false;
		compositeDisposable.clear();
		if(TextUtils.isEmpty(start_screen) && TextUtils.isEmpty(end_screen)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					launchLobby();
				}
			});
		} else {
			tutorialSubject.onNext(end_screen);
		}
	}


	/**
	 * The WebView is destroyed and nulled before leaving, so a tutorial event that arrives later
	 * falls through to the lobby in showTutorial.
	 */
	private void launchLobby() {
		if(tutorialWebView != null) {
			tutorialWebView.destroy();
			tutorialWebView = null;
		}
		lobbyStartTime = System.currentTimeMillis();
		Intent intent = new Intent(this, AppActivity.class);
		intent.putExtra("loggedIn", true);
		intent.putExtra("value", loginData);
		intent.putExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", isVisitorLocationDialogShown);
		startActivity(intent);
		finish();
	}


	public abstract void onAutoAssignedUserName(String newAssignedUserName);

	protected void showProgressDialog() {
		// Not shown again while it is already visible, and never shown once the activity is
		// finishing.
		if (customProgressDialog != null && !customProgressDialog.isShowing() && !isFinishing()) {
			customProgressDialog.show();
		}
	}

	/**
	 * Two-factor auth types compared with TwoFacAuthInfo.getAuthType(). Only AUTH_TYPE_OTP is
	 * tested, so any other value selects the phone-verification URL.
	 */
	final int AUTH_TYPE_OTP = 1;

	final int AUTH_TYPE_PHONE = 2;

	protected void cancelProgressDialog() {
		// Hides the dialog only while the activity is alive and the dialog is showing.
		if (!isFinishing() && customProgressDialog != null  && customProgressDialog.isShowing()) {
			customProgressDialog.cancel();
		}
	}

	/**
	 * Runs only when the reply holds a user id. It sets the attribution parameters, picks the
	 * event from loggedInStatus (0 and 2 send login, 1 sends register only for a Facebook sign-up,
	 * 3 sends register), and then drops "utmParams". Example: status 1 with isFBRegister false
	 * sends "login".
	 */
	private void fireUTMEvent(String data) {
		if (data.contains("userId=")) {
			NativeAppAttribution.getInstance(this)
					.setPersistantParam("userId", PreferenceManager.getInstance(AppSettings.getApplication()).getUserId());
			NativeAppAttribution.getInstance(this).
					setParam("sessionId", NativeUtil.SSID);
			NativeAppAttribution.getInstance(this).
					setParam("channelId", "2003");
			NativeUtil.setBranchIdentityOnLogin(this);
			switch (loggedInStatus) {
			case 0: // start app.
				sendNaeEvents("login");
				break;
			case 1: // signup succ
				if(isFBRegister) {
					sendNaeEvents("register");
					NativeUtil.sendRegistrationEventToBranch(NativeUtil.SSID, true);
				}else{
					sendNaeEvents("login");
				}
				break;
			case 2: // login succ
				sendNaeEvents("login");
				break;
			case 3: // signup+loggedin
				sendNaeEvents("register");
				NativeUtil.sendRegistrationEventToBranch(NativeUtil.SSID, false);
				break;
			}
			NativeAppAttribution.getInstance(this).removeParam("utmParams");
		}
	}

	/**
	 * Both operands are the same literal, so the event name gets an "ft_" prefix. Example: "login"
	 * is sent as "ft_login", with an empty bundle.
	 */
	private void sendNaeEvents(String eventName) {
		Bundle params = new Bundle();
		if("zalletia".equals("zalletia")) {
			NativeAppAttribution.getInstance(this).sendEvent("ft_" + eventName, params);
		}else{
			NativeAppAttribution.getInstance(this).sendEvent(eventName, params);
		}
	}

	/**
	 * While true, every touch event is swallowed. Subclasses set it, and onPause clears it.
	 */
	protected boolean inProgress=false;

	/**
	 * Views receive the touch first. On an ACTION_UP outside the focused EditText's bounds, the
	 * soft keyboard is hidden afterwards.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean isEventHandled;
		if(inProgress){
			isEventHandled=true;
			return  isEventHandled;
		}
		isEventHandled = super.dispatchTouchEvent(event);
		View v = getCurrentFocus();
		// If we touched somewhere else on the screen, we are done with the
		// EditText
		// and most likely want the keyboard hidden
		int touchX = (int) event.getX();
		int touchY = (int) event.getY();
		if (v instanceof EditText) {
			View w = getCurrentFocus();

			if ((event.getAction() == MotionEvent.ACTION_UP)
					&& !getLocationOnScreen((EditText) w).contains(touchX, touchY)) {

				InputMethodManager imm = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
			}
		}
		return isEventHandled;
	}

	/**
	 * Get the Location Vector on Screen for Edit Text
	 * 
	 * @param mEditText the field to measure
	 * @return the field's bounds in screen coordinates
	 */
	protected Rect getLocationOnScreen(EditText mEditText) {
		// Example: a field at screen position (10,200) that is 300 by 50 gives the rectangle
		// (10,200)-(310,250).
		Rect mRect = new Rect();
		int[] location = new int[2];

		mEditText.getLocationOnScreen(location);

		mRect.left = location[0];
		mRect.top = location[1];
		mRect.right = location[0] + mEditText.getWidth();
		mRect.bottom = location[1] + mEditText.getHeight();

		return mRect;
	}

	private void writeLoggedInOnce() {
		SharedPreferences.Editor editerObj = setUpSharedPref();
		editerObj.putString("spref_key_LoggedInOnce", "true");
		editerObj.commit();
	}

	/**
	 * Saves loggedInStatus under "loggedInChannel", which fetchFromSharedPref reads back. A
	 * sign-up (status 1) also switches remember-me on.
	 */
	private void storeLoginChannel() {
		writeToSharedPref("loggedInChannel", loggedInStatus);
		if (loggedInStatus == 1) // sign up
		{
			checkedRememberMe(true);
			return;
		}
	}

	/**
	 * Returns commit's result, true when the write reached storage.
	 */
	private boolean writeToSharedPref(String key, int value) {
		SharedPreferences sprefObj = getSharedPreferences("sprefLoggedInOnce", 0);
		SharedPreferences.Editor editor = sprefObj.edit();
		editor.putInt(key, value);
		return editor.commit();
	}

	protected boolean writeToSharedPref(String key, String value) {
		SharedPreferences sprefObj = getSharedPreferences("sprefLoggedInOnce", 0);
		SharedPreferences.Editor editor = sprefObj.edit();
		editor.putString(key, value);
		return editor.commit();
	}

	protected int fetchFromSharedPref(String key) {
		SharedPreferences sprefObj = getSharedPreferences("sprefLoggedInOnce", 0);
		// Returns -1 when the key has never been stored.
		return sprefObj.getInt(key, -1);
	}

	/**
	 * Before starting Facebook login, a location gate runs while the switch is 1, or while it is 2
	 * and the question has not been asked yet (&& binds before ||). The method returns false
	 * without logging in for mock location, missing location, location off (prompt shown), denied
	 * permission or a lookup still in progress.
	 */
	protected boolean initiateFacebookLogin() throws IllegalArgumentException {
		boolean ret = false;

		// For FACEBOOK LOCATION ACCESS FLOW==============================
		if (NativeUtil.FacebookLocationSwitch == 1
				|| NativeUtil.FacebookLocationSwitch == 2 && !NativeUtil.AskedLoginRegOnce) {
			// Set before the checks, so with switch value 2 the gate runs only on the first
			// attempt, even if that attempt fails.
			NativeUtil.AskedLoginRegOnce = true; // This is to show GPS error
													// once.

			// //////////////////////////////////////////////////////////////////////////////////////////
			if (LocationFetchUtils.isMockLocationEnabled()) {
				showError(R.string.mock_location);
				return false;
			}
			// //////////////////////////////////////////////////////////////////////////////////////////
			if (!LocationFetchUtils.isPrevLocationAvailable()) {
				if (!LocationFetchUtils.isGPSEnabled()) { // If location is not
															// enabled
					LocationFetchUtils.displayGPSEnablePrompt();
					return false;
				} else { // If location is enabled. Lets find out why we do not
							// have permission
					if (!LocationFetchUtils.hasGPSPermission()) {
						showError(R.string.location_permission);
						return false;
					} else {

						if (LocationFetchUtils.hasGPSTechError()) {
							showError(R.string.location_techerror);
						}
						return false;
					}
				}
			} else if (LocationFetchUtils.isLatLongToStateInprogress()) {
				return false;
			}
		}

		// For FACEBOOK LOCATION ACCESS FLOW ==============================

		// if facebook login is already cached then logout first
		if (AccessToken.getCurrentAccessToken() != null) {
			LoginManager.getInstance().logOut();
		}
		if (!isFinishing()) {
			showProgressDialog();
		}

		// The datasource and callbacks are attached before loginWithFacebook, so results come back
		// to this activity.
		FacebookLoginManager fbLoginMgr = FacebookLoginManager.getInstance(UserEntryActivity.this);
		fbLoginMgr.setFacebookLoginDatasource(UserEntryActivity.this);
		setFacebookLoginCallback(fbLoginMgr);
		fbLoginMgr.setSocialLoginCallback(UserEntryActivity.this);
		fbLoginMgr.loginWithFacebook();


		NewAnalytics.getInstance(this).sendNewAnalytics(NewAnalytics.getInstance(this).getStringifyJson("facebooklogininitiated", null, null, null, null, "facebookLogin" , null, null, new Date().getTime()+"", "/facebookLogin"));
		return true;
	}

	protected abstract void setFacebookLoginCallback(FacebookLoginManager fbLoginMgr);

	private void showSnackBar(View coordinatorLayout, String message, String actionName,
			View.OnClickListener actionListener) {
		Log.d(LOG_TAG, "in showSnackBar()");
		Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).setAction(actionName,
				actionListener).show();
	}

	protected void setCurrentUserEntryMechanism(UserEntryType userEntryType) {
		this.userEntryType = userEntryType;
	}

	/**
	 * Linking results use request code 1001. Other codes are passed to FacebookLoginManager during
	 * Facebook entry. Request code 1 is also checked for the GPS prompt, independently of the
	 * Facebook forwarding.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FACEBOOK_LINK_REQUEST_CODE) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				if (data != null
						&& data.getBooleanExtra("doLogin", false)) {

					// The linking screen reports in "state_type" whether the login created a new
					// account. checkLogin then runs with status 1, using the Facebook profile id,
					// or "", as the crash-report user name.
					isFBRegister = data.getBooleanExtra("state_type",false);
					if (!isFinishing()) {
						showProgressDialog();
					}
					goToLobby(Profile.getCurrentProfile() == null ? "" : Profile.getCurrentProfile()
							.getId(), 1);
				}
				break;
			case TWO_FAC_AUTH_REQUIRED_ERROR_CODE:
				String response = data.getStringExtra("response");
				sendAnalyticsForFacebookAuthSuccessRCLinkingFailedTwoFacRequired(response);
				handleTwoFacAuthRequiredFBCase(response);
				break;
			default:
				break;
			}
		} else if (userEntryType == UserEntryType.SOCIAL_LOGIN_FACEBOOK) {
			FacebookLoginManager.getInstance(this).onFacebookActivityResultAvailable(requestCode,
					resultCode, data);
		}
		// request code used for the GPS enable prompt
		if (requestCode == 1) {
			switch (resultCode) {
			case Activity.RESULT_OK:

				LocationFetchUtils.onGPSEnabledByUser();
				break;
			case Activity.RESULT_CANCELED:
				LocationFetchUtils.onGPSEnableCancelledByUser();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The email is fetched first, and its callback goes on to processFbLogin.
	 */
	@Override
	public void onFacebookLoginSuccess(LoginResult loginResult, Bundle data) {
		// show loader
		if (!isFinishing()) {
			showProgressDialog();
		}
		getFacebookEmailId(data);
	}

	protected abstract void onFacebookLoginCompleted(boolean isSuccessful);

	private boolean loggedInWithFacebook() {
		SharedPreferences sprefObj = UserEntryActivity.this.getSharedPreferences(
				"sprefLoggedInOnce", 0);
		return sprefObj.contains("loggedInWithFacebook");
	}

	/**
	 * Posts the Facebook user id, token, device, attribution data and location state. An
	 * attribution failure still sends the rest, and a JSON build failure sends nothing and gives
	 * "". The reply is routed in onPostExecute.
	 */
	protected void processFbLogin(final Bundle data) {
		new AsyncTask<Object, Void, String>() {
			@Override
			protected String doInBackground(Object[] params) {

				String result;

				try {
					JSONObject rootJson = new JSONObject();
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("social_userid",
							((AccessToken) data.getParcelable("accessToken")).getUserId());
					jsonObject.put("auth_token",
							((AccessToken) data.getParcelable("accessToken")).getToken());

					rootJson.put("value", jsonObject);
					rootJson.put("deviceId", NativeUtil.getDeviceId(UserEntryActivity.this));
					rootJson.put("deviceName", Build.MODEL);
					try {
						JSONObject jsonNAEObject = new JSONObject(NativeAppAttribution.getInstance(
								UserEntryActivity.this).fetchData().toString());
						Bundle persistantParams = NativeAppAttribution.getInstance(
								UserEntryActivity.this).getParams();
						for (String key : persistantParams.keySet()) {
							jsonNAEObject.put(key, String.valueOf(persistantParams.get(key)));
						}
						rootJson.put("nae", jsonNAEObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
					String geoLocState = LocationFetchUtils.getGeoLocationInfo();
					rootJson.put("geoLocState", geoLocState);
					result = NetworkUtils.getInstance(getBaseContext()).postData(
							UrlUtil.mrcUrl + UrlUtil.SOCIAL_FB_LOGIN, "application/json",
							rootJson.toString(), true);

				} catch (JSONException e) {
					cancelProgressDialog();
					result = "";
				}
				return result;
			}

			@Override
			protected void onPostExecute(String response) {
				super.onPostExecute(response);
				cancelProgressDialog();
				boolean bSuccess = false;
				// The null return happens before the try, so the failure is reported here instead
				// of in the finally block.
				if (response == null) {
					onFacebookLoginCompleted(bSuccess);
					return;
				}

				try {
					JSONObject jsonObj = new JSONObject(response);
					// A non-zero "sCode" opens the linking screen with the reply, the email and
					// the token. "sCode" 0 offers a retry. An error with ErrorCode 120 goes to
					// two-factor handling. "success" true goes to checkLogin. Anything else offers
					// a retry. An empty reply fails to parse.
					if (jsonObj.has("sCode")) {
						if (jsonObj.getInt("sCode") == 0) {

							retryFacebookLogin();
						} else {
							Intent intent = new Intent(UserEntryActivity.this,
									DummyLobbyActivity.class);
							intent.putExtra("response", jsonObj.toString());
							intent.putExtra("facebook_email_id", facebookEmailId);
							intent.putExtra("accessToken",
									(Parcelable) data.getParcelable("accessToken"));
							startActivityForResult(intent, FACEBOOK_LINK_REQUEST_CODE);
							bSuccess = true;
						}
					} else if (jsonObj.has("error")) {
						JSONObject errObj = jsonObj.getJSONObject("error");
						if (errObj.has("ErrorCode")) {
							switch (errObj.getInt("ErrorCode")) {
							case TWO_FAC_AUTH_REQUIRED_ERROR_CODE:
								sendAnalyticsForFacebookAuthSuccessTwoFacRequired(errObj
										.toString());
								handleTwoFacAuthRequiredFBCase(errObj.toString());
								break;
							default:
								break;
							}
						}
					}else if (jsonObj.has("success")
							&& jsonObj.getBoolean("success")) {
						try {
							if (jsonObj.has("data")) {
								JSONObject dataObj = jsonObj
										.getJSONObject("data");
								if (dataObj.has("register")) {
									isFBRegister = dataObj
											.getBoolean("register");
								}
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						// start another api to check
						// whether login is done fine.
						goToLobby("abcd", 1);
						bSuccess = true;
					} else {
						retryFacebookLogin();
					}
				} catch (JSONException jexc) {
					cancelProgressDialog();
					Log.e(UserEntryActivity.class.getSimpleName(), "error in parsing JSON");
				} finally {
					// Always tells the subclass the result. bSuccess is true only when linking or
					// checkLogin was started.
					onFacebookLoginCompleted(bSuccess);
				}
			}
		}.execute();
	}

	protected abstract void handleTwoFacAuthRequiredFBCase(String errObj);

	/**
	 * Clears the logged-in-once flag to "", offers a retry snackbar and reports failure.
	 */
	@Override
	public void onFacebookLoginCancelled(Bundle data) {

		cancelProgressDialog();
		setCustomVisibility();
		Log.d(this.getClass().getSimpleName(), "in onFacebookLoginCancelled()");

		SharedPreferences sprefObj = getSharedPreferences("sprefLoggedInOnce", 0);
		SharedPreferences.Editor editor = sprefObj.edit();
		editor.putString("spref_key_LoggedInOnce", "");
		boolean myStatus = editor.commit();
		Log.d(this.getClass().getSimpleName(), "mystatus: " + myStatus);

		retryFacebookLogin();

		onFacebookLoginCompleted(false);
	}

	private void retryFacebookLogin() {

		cancelProgressDialog();
		showSnackBar(findViewById(android.R.id.content),
				getString(R.string.facebook_login_cancelled),
				getString(R.string.facebook_login_retry), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						initiateFacebookLogin();
					}
				});
	}

	/**
	 * Unlike a cancellation, this sets the logged-in-once flag to "true" and offers no retry
	 * snackbar.
	 */
	@Override
	public void onFacebookLoginError(FacebookException exception, Bundle data) {

		cancelProgressDialog();
		setCustomVisibility();
		SharedPreferences sprefObj = this
				.getSharedPreferences("sprefLoggedInOnce", 0);
		SharedPreferences.Editor editor = sprefObj.edit();
		editor.putString("spref_key_LoggedInOnce", "true");
		editor.commit();
		onFacebookLoginCompleted(false);
	}

	@Override
	public Activity getHostingActivity(Bundle data) {
		// FacebookLoginManager runs its login from this activity.
		return this;
	}

	/**
	 * Stays null until the Graph request returns an email. It is passed to the linking screen and
	 * to the Facebook analytics.
	 */
	protected String facebookEmailId;

	/**
	 * Sends a Graph GET for the current user's "email" field. Any failure leaves the previous
	 * value, and analytics and processFbLogin run either way. A current access token is needed,
	 * since getUserId is called on it.
	 */
	private void getFacebookEmailId(final Bundle extra) {
		AccessToken token = AccessToken.getCurrentAccessToken();
		String userId = token.getUserId();

		GraphRequest request = new GraphRequest(token, userId, null, HttpMethod.GET,
				new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {

						try {
							facebookEmailId = response.getJSONObject().getString("email");
						} catch (Exception e) {
							e.printStackTrace();
						}

						sendAnalyticsForFacebookLoginSuccess();

						processFbLogin(extra);
					}
				});
		Bundle parameters = new Bundle();
		parameters.putString("fields", "email");
		request.setParameters(parameters);
		request.executeAsync();
	}

	private void sendAnalyticsForFacebookLoginSuccess() {

		// Sent on a separate thread so analytics work stays off the caller's thread.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String id = "facebookloginsuccess";
				String source = "facebookLogin";
				String eventUrl = "/facebookLogin";
				String metadata=NativeUtil.getAnalyticsMetadata(UserEntryActivity.this,facebookEmailId);
				NewAnalytics.getInstance(UserEntryActivity.this)
						.sendNewAnalytics(NewAnalytics.getInstance(UserEntryActivity.this)
								.getStringifyJsonModified(id, source, metadata, null,null,eventUrl));
			}

		});

		thread.start();
	}

	private void sendAnalyticsForFacebookAuthSuccessTwoFacRequired(String response){
		Gson gson = new Gson();
		// The error text is parsed into TwoFacAuthInfo only to pick the next screen's URL: 1 means
		// OTP, anything else means phone verification.
		TwoFacAuthInfo twoFacAuthInfo = gson.fromJson(response, TwoFacAuthInfo.class);
		final int authType = twoFacAuthInfo.getAuthType();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String id = "action_succeeded";
				String source = "login/authentication/facebook";
				String eventUrl;
				if(authType == AUTH_TYPE_OTP)
					eventUrl = "login/otpVerification";
				else
					eventUrl = "login/phoneNumberVerification";
				String metadata=NativeUtil.getAnalyticsMetadata(UserEntryActivity.this,facebookEmailId);
				NewAnalytics.getInstance(UserEntryActivity.this)
						.sendNewAnalytics(NewAnalytics.getInstance(UserEntryActivity.this)
								.getStringifyJsonModified(id, source, metadata, null,null,eventUrl));
			}
		});
		thread.start();
	}

	private void sendAnalyticsForFacebookAuthSuccessRCLinkingFailedTwoFacRequired(String response){
		Gson gson = new Gson();
		// Same as above for a two-factor request that comes back from the linking screen. It uses
		// its own source and adds "2FA required" to the metadata.
		TwoFacAuthInfo twoFacAuthInfo = gson.fromJson(response, TwoFacAuthInfo.class);
		final int authType = twoFacAuthInfo.getAuthType();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String id = "action_succeeded";
				String source = "login/authentication/facebook/existingUser/linkAccount";
				String eventUrl;
				if(authType == AUTH_TYPE_OTP)
					eventUrl = "login/otpVerification";
				else
					eventUrl = "login/phoneNumberVerification";
				String metadata=NativeUtil.getAnalyticsMetadata(UserEntryActivity.this,facebookEmailId, "2FA required");
				NewAnalytics.getInstance(UserEntryActivity.this)
						.sendNewAnalytics(NewAnalytics.getInstance(UserEntryActivity.this)
								.getStringifyJsonModified(id, source, metadata, null,null,eventUrl));
			}
		});
		thread.start();
	}

	protected abstract void showError(int textResId);
}
