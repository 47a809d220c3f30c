/*
 * Shows the landing screen with login, register and Facebook buttons and a terms line whose two
 * spans open pages in a web view. onCreate starts the splash screen unless NativeUtil says the app
 * came from it, then builds the views and calls loadConfigBackground. Each button sends an
 * analytics event first. Login and register then start their activity, forwarding extras, intent
 * data and any deepLinkData from the incoming intent, and finish this one. Facebook calls
 * initiateFacebookLogin, with this activity set as the manager's callback; several callback
 * overrides here are empty.
 */
package zalletia.src.bralanor.userentry;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.my11circle.android.R;

import bralanor.utils.NativeUtil;
import bralanor.utils.NewAnalytics;
import bralanor.utils.UrlUtil;

import java.util.Date;

import org.cocos2dx.javascript.FacebookLoginManager;
import org.cocos2dx.javascript.LoadWebView;
import org.cocos2dx.javascript.LoginActivity;
import org.cocos2dx.javascript.RegActivity;
import org.cocos2dx.javascript.UserEntryActivity;
import org.cocos2dx.javascript.VerifyOtpActivity;

import zalletia.src.bralanor.utils.FantasyUtils;

public class LandingActivity extends UserEntryActivity implements View.OnClickListener{
    private static final String TAG = LandingActivity.class.getSimpleName();
    /**
     * These keys both read the incoming intent and write the forwarded one, so values pass through
     * under unchanged names.
     */
    private final String AUTO_LOGIN_EXTRAS = "autoLogin";
    private final String UTM_EXTRAS = "utmflow";
    private final String REGISTRATION_EXTRAS = "regflow";
    private final String VISITOR_DIALOG_EXTRAS = "IS_VISITOR_LOCATION_DIALOG_SHOWN";
    private final String EMAIL_EXTRAS = "email_id";

    private TextView mTermsTextView;
    private TextView mFooterTextView;
    private Button mLoginBtn;
    private Button mRegisterBtn;
    private Button mFacebookBtn;

    @Override
    public void onClick(View v) {
	// Read once only for the deepLinkData check. The other lookups go through getIntent() and fall
	// back to false or null when a key is absent.
	Bundle extras = getIntent().getExtras();
	switch (v.getId()) {
	case R.id.button_fantasy_login:
	    NewAnalytics.getInstance(this).sendNewAnalytics(NewAnalytics.getInstance(this).getStringifyJson(
		    "loginbuttonclicked", null, null, null, null, "/landingpage/loginbuttonclicked.html", null, null, null,
		    "/player/LandingPage.html"));

	    Intent loginIntent = new Intent (LandingActivity.this, LoginActivity.class);
	    Log.d(TAG, "login:utm extras: " + getIntent().getBooleanExtra(UTM_EXTRAS, false));
	    if (extras != null) {
		if (extras.containsKey("deepLinkData")) {
		    String deepLinkData = getIntent().getStringExtra("deepLinkData");
		    loginIntent.putExtra("deepLinkData", deepLinkData);
		    Log.d("TESTER", "LandingActivity::onClick : deepLinkData : \n" + deepLinkData);
		}
	    }
	    // The UTM flag is copied across and defaults to false when absent.
	    startActivity(loginIntent.putExtra(UTM_EXTRAS,
	            getIntent().getBooleanExtra(UTM_EXTRAS, false)));
	    // Takes this screen off the back stack once the next activity has been started.
	    finish();
	    break;

	case R.id.button_fantasy_register:
	    NewAnalytics.getInstance(this).sendNewAnalytics(NewAnalytics.getInstance(this).getStringifyJson(
		    "registerbuttonclicked", null, null, null, null,
		    "/landingpage/registerforfree.html", null,
		    null, null, "/player/landingpage.html"));
    Intent registrationIntent = new Intent (this, RegActivity.class);
	    Log.d(TAG, "registration:registration extras: " + getIntent().getBooleanExtra(REGISTRATION_EXTRAS, false)
		    + " ,Visitor extras: " + getIntent().getBooleanExtra(VISITOR_DIALOG_EXTRAS, false)
		    + " ,data extras: " + getIntent().getExtras() + " ,email extras"
		    + getIntent().getStringExtra(EMAIL_EXTRAS));
	    // Unlike login, registration also forwards the registration and visitor flags, the email
	    // extra (null if absent) and the intent's data URI.
	    registrationIntent.putExtra(REGISTRATION_EXTRAS, getIntent().getBooleanExtra(REGISTRATION_EXTRAS, false));
	    registrationIntent.putExtra(VISITOR_DIALOG_EXTRAS,
		    getIntent().getBooleanExtra(VISITOR_DIALOG_EXTRAS, false));
	    registrationIntent.putExtra(EMAIL_EXTRAS, getIntent().getStringExtra(EMAIL_EXTRAS));
	    registrationIntent.setData(getIntent().getData());

	    if (extras != null) {
		if (extras.containsKey("deepLinkData")) {
		    String deepLinkData = getIntent().getStringExtra("deepLinkData");
		    registrationIntent.putExtra("deepLinkData", deepLinkData);
		    Log.d("TESTER", "LandingActivity::onClick : deepLinkData : \n" + deepLinkData);
		}
	    }
	    startActivity(registrationIntent);
	    finish();
	    break;

	case R.id.fantasy_button_fb:
	    // The ninth argument is the current time in epoch milliseconds as a string, where the
	    // other events here pass null.
	    NewAnalytics.getInstance(this).sendNewAnalytics(NewAnalytics.getInstance(this).getStringifyJson(
		    "facebookregisterbuttonclicked", null, null, null, null,
		    "/landingpage/facebookLogin.html", null, null,
		    "" + new Date().getTime(), "/player/landingPage.html"));
	    initiateFacebookLogin();
	    break;

	default:
	    break;
	}
    }

    

    @Override
	protected void setFacebookLoginCallback(FacebookLoginManager facebookLoginManager) {
    	// Passes this activity to the manager as its social-login callback.
    	facebookLoginManager.setSocialLoginCallback(this);
    }



	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clearing this flag lets the status bar show on this screen.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_fantasy_userentry);

	

	// finish does not end the method, so initializeViews and loadConfigBackground still run on
	// this instance before it closes.
	if (!NativeUtil.isLaunchedFromSplashScreen) {
	    NativeUtil.launchSplashScreen(this);
	    finish();
	}
	initializeViews();
	loadConfigBackground();
    }

    private void initializeViews() {
	mTermsTextView = (TextView) findViewById(R.id.fantasy_termsText);
	mTermsTextView.setTypeface(FantasyUtils.getCalibriNormalFont(this));
	String termsText = getResources().getString(R.string.fantasy_terms_text);
	SpannableStringBuilder builder = new SpannableStringBuilder(termsText);

	Log.d("LandingActivity", "termsUrl:" + UrlUtil.my11circleUrl + NativeUtil.REVERIE_TERMS_URL);
	// Offsets 56-60 and 64-end are fixed character positions in fantasy_terms_text, so they must
	// change with that text or any translation of it. For example, a string shorter than 60
	// characters makes setSpan throw.
	builder = generateSpannableLinks(builder, 56, 60, Spannable.SPAN_EXCLUSIVE_INCLUSIVE, UrlUtil.my11circleUrl
		+ NativeUtil.REVERIE_TERMS_URL);
	Log.d("LandingActivity", "privacyUrl:" + UrlUtil.my11circleUrl + NativeUtil.REVERIE_PRIVACY_URL);
	builder = generateSpannableLinks(builder, 64, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
		UrlUtil.my11circleUrl + NativeUtil.REVERIE_PRIVACY_URL);
	mTermsTextView.setText(builder);
	// LinkMovementMethod is what delivers taps to the ClickableSpans. The transparent highlight
	// hides the pressed-link background.
	mTermsTextView.setMovementMethod(LinkMovementMethod.getInstance());
	mTermsTextView.setHighlightColor(Color.TRANSPARENT);

	mFooterTextView = (TextView) findViewById(R.id.textView_footer);
	mFooterTextView.setTypeface(FantasyUtils.getCalibriNormalFont(this));

	mLoginBtn = (Button) findViewById(R.id.button_fantasy_login);
	mLoginBtn.setTypeface(FantasyUtils.getCalibriBoldFont(this));
	mLoginBtn.setOnClickListener(this);

	mRegisterBtn = (Button) findViewById(R.id.button_fantasy_register);
	mRegisterBtn.setTypeface(FantasyUtils.getCalibriBoldFont(this));
	mRegisterBtn.setOnClickListener(this);

	mFacebookBtn = (Button) findViewById(R.id.fantasy_button_fb);
	mFacebookBtn.setTypeface(FantasyUtils.getCalibriBoldFont(this));
	mFacebookBtn.setOnClickListener(this);

	final View activityRootView = findViewById(R.id.reverieLandingLayout);

	// Runs after every layout pass and compares the root height with the visible frame. For
	// example, a root of 1920 with a visible frame from 60 to 1000 gives 980, which is over the
	// limit, so hideSystemUI runs. A 60-pixel status bar alone stays under 100.
	activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	    @Override
	    public void onGlobalLayout() {
		Rect r = new Rect();
		activityRootView.getWindowVisibleDisplayFrame(r);
		int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);

		if (heightDiff > 100) { // if more than 100 pixels, probably a
					// keyboard is opened
		    hideSystemUI();
		}
	    }
	});

	// Sent once each time initializeViews runs, that is once per onCreate.
	NewAnalytics.getInstance(this).sendNewAnalytics(NewAnalytics.getInstance(this).getStringifyJson(
		"splashscreenloading", null, null, null, null, "/landingpage/screenloading.html", null, null, null,
		"/player/landingPage.html"));
    }

    private SpannableStringBuilder generateSpannableLinks(SpannableStringBuilder builder, int startIndex, int endIndex,
	    int flag, final String url) {
	// Both spans send the same t&c/privacy event whichever link was tapped, then each opens its
	// own url.
	builder.setSpan(new ClickableSpan() {
	    @Override
	    public void onClick(@NonNull View view) {
	        NewAnalytics.getInstance(LandingActivity.this).sendNewAnalytics(
			NewAnalytics.getInstance(LandingActivity.this).getStringifyJson(
				"t&candpolicyclicked", null, null, null, null,
				"/landingpage/t&cAndPrivacy.html", null, null,
				null, "/player/landingPage.html"));
		showInWebView(url);
	    }

	    @Override
	    public void updateDrawState(@NonNull TextPaint ds) {
		// underline text is removed
		super.updateDrawState(ds);
		// Applied after the default styling, so links draw white instead of the theme link colour.
		ds.setColor(Color.WHITE);
		ds.setUnderlineText(false);
	    }
	}, startIndex, endIndex, flag);
	return builder;
    }

    private void showInWebView(String url) {
	// LoadWebView receives the url and a fixed portrait orientation as extras.
	Intent webviewIntent = new Intent (this, LoadWebView.class);
	webviewIntent.putExtra("url", url);
	webviewIntent.putExtra("orientation", "portrait");
	startActivity(webviewIntent);
    }

	@Override
	public void onCheckLoginCompleted(boolean bSuccess) {

	}

	@Override
	public void onVisitorProcessed() {

	}

	@Override
	public void onFacebookLoginCompleted(boolean bLoginInProgress) {

	}

	@Override
	public void handleTwoFacAuthRequiredFBCase(String responseText) {
		// Starts OTP verification with the server response text, a fixed username string and
		// loginSource 1. Unlike the button paths, this activity is not finished.
		Intent intent = new Intent (this, VerifyOtpActivity.class);
		intent.putExtra("response", responseText);
		intent.putExtra("username", "abcd");
		intent.putExtra("loginSource", 1);
		startActivity(intent);
	}

	@Override
	public void handleVisitorProcessError(Throwable throwable) {

	}

	@Override
	public void showError(int errorMessageId) {

	}

	@Override
	public void setCustomVisibility() {

	}

	@Override
	public void onAutoAssignedUserName(String assignedUserName) {

	}
}
