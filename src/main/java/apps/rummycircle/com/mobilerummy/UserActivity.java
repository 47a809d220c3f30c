/*
 * Runs the landing screen where a player logs in, registers with username, email, mobile and
 * password, or starts a two-click registration that first shows only the Facebook and register
 * buttons. The starting form comes from the launching intent. Each switch between forms disposes
 * the old presenter, creates the next one and replays the field animations. The presenter
 * validates input and calls back through the UserContract.View methods such as showError,
 * showTutorial and launchLobby; success moves on to the lobby, two-factor, captcha or
 * Facebook-link screens. Alongside the form it shows a testimonial carousel or benefits panel, a
 * bonus banner and a timer-driven online-player count.
 */
package apps.rummycircle.com.mobilerummy;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import apps.rummycircle.com.mobilerummy.contracts.UserContract;
import apps.rummycircle.com.mobilerummy.model.ConfigABValue;
import com.bralanor.coregame.common.model.webview.TestimonialResponseEntity;
import apps.rummycircle.com.mobilerummy.presenter.CombinePresenter;
import apps.rummycircle.com.mobilerummy.presenter.LoginPresenter;
import apps.rummycircle.com.mobilerummy.presenter.RegistrationPresenter;
import apps.rummycircle.com.mobilerummy.util.CircularViewPagerHandler;
import com.bralanor.coregame.common.utility.permission.models.CustomTypefaceSpan;
import apps.rummycircle.com.mobilerummy.util.GradientBonusAmountTextView;
import apps.rummycircle.com.mobilerummy.util.GradientWelocmeBonusTextView;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import apps.rummycircle.com.mobilerummy.util.RCAnimUtil;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ViewListener;

import bralanor.PGDeeplink.screen.Screen;
import bralanor.PGDeeplink.screen.ScreenType;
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
import java.util.ArrayList;
import java.util.Random;
import java.util.Set;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.ApplicationConstants;
import org.cocos2dx.javascript.DummyLobbyActivity;
import org.cocos2dx.javascript.FacebookLoginManager;
import org.cocos2dx.javascript.TwoFactorAuthActivity;

/**
 * The activity is its own click, focus and checked-change listener for its widgets. onClick and
 * onFocusChange choose the action first by view id and then, where the forms differ, by userPath.
 */
public class UserActivity extends BaseActivity implements UserContract.View, View.OnClickListener,
        View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener, AppSettings.DeeplinkHandler, Screen {
    private static final String TAG = UserActivity.class.getSimpleName();
    /**
     * Tick period of onlinePlayersTimer: the displayed player count changes once every 1000 ms.
     */
    private static final long ONLINE_PLAYERS_CHANGE_INTERVAL = 1000L;
    /**
     * Length of one timer round, 200000 ms. At one tick per second, each round gives 200 ticks
     * before onFinish starts the next round.
     */
    private static final long ONLINE_PLAYERS_CHANGE_INTERVAL_LENGTH = 200000L;
    private static final String MIN_NO_OF_PLAYERS = "1";
    /**
     * Maximum number of carousel pages. Fewer are shown when testimonialData holds fewer entries.
     */
    private static final int TESTIMONIAL_LENGTH = 3;
    /**
     * Milliseconds between automatic carousel slides, passed to setSlideInterval in
     * showTestimonial.
     */
    private static final int TESTIMONIAL_INTERVAL = 5000;
    private LinearLayout orLayout;
    private View loaderLayout;
    private TextView registerTv;
    private TextView onlinePlayerTv, noOfPlayersOnline;
    private ImageView countBgImv, multiUserIcon;
    private GradientWelocmeBonusTextView welcomeBonusTv;
    private GradientBonusAmountTextView bonusAmountTv;
    private Button registerBtn, facebookButton;
    private AutoCompleteTextView emailEt, userNameEt;
    private AppCompatEditText mobileEt, passwordEt;
    private TextView termsAndCondition;
    private TextView userState;
    private TextView orTv, userIdErrorTv, emailErrorTv, mobileErrorTv, passwordErrorTv;

    /**
     * Current form, one of LOGIN, REGISTER or COMBINE. decidePath sets it, and showTestimonial
     * sets it earlier when the carousel is used; every toggle rewrites it. The switches in onStop,
     * onFocusChange and the password action listener read it, so it must hold a value before they
     * run.
     */
    private RummyEnums.USERPATH userPath;// defaults to null
    /**
     * At most one of the three presenters is non-null at a time, because each change of userPath
     * disposes and nulls the previous presenter before creating the next one. launchLobby and
     * showTutorialOnceLoadedAndConfirmedFromEds rely on this when they pick the first non-null
     * presenter.
     */
    private RegistrationPresenter registrationPresenter;
    private LoginPresenter loginPresenter;
    private CombinePresenter combinePresenter;
    private CheckBox loginCB;
    private RelativeLayout welcomeBonusGroup;
    private TextView paymentPartnersTV;
    private TextView forgotPassword;
    /**
     * Set once the tutorial has been confirmed. A presenter created later by a form switch checks
     * this flag and replays the tutorial request, so the confirmation is not lost across toggles.
     */
    private boolean isTutoriaLoaded;
    private ImageView clearEmailIv;
    private ImageView clearUserNameIv;
    private ImageView passwordToggleIv;
    /**
     * Whether the password is shown as clear text. passwordToggleLogic flips it, and
     * toggleBetweenLoginAndRegistration resets it to hidden together with the icon and the input
     * type.
     */
    private boolean isPasswordVisible = false;
    /**
     * Carousel pages. This is the config's list when the config has one, otherwise the three
     * entries built by setDefaultTestimonials.
     */
    private ArrayList<TestimonialResponseEntity> testimonialData;
    private CarouselView carouselView;
    /**
     * A/B configuration from the launching intent. A null value means defaults: the benefits panel
     * instead of the carousel, the default cash-bonus line, and a visible mobile field in every
     * animation.
     */
    private ConfigABValue configABValue;
    /**
     * Timer for the current round. Each restart replaces it, so onDestroy always cancels the
     * latest round.
     */
    private CountDownTimer onlinePlayersTimer;
    /**
     * Handles the keyboard action key on the password field. IME_NULL, which comes from an Enter
     * key without an IME action, only hides the keyboard and consumes the event. IME_ACTION_DONE
     * submits the login or registration form but returns false, so the framework's default
     * handling for Done still runs. In COMBINE mode Done does nothing because no case matches.
     */
    private TextView.OnEditorActionListener mPasswordEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_NULL) {
                InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                handled = true;
            } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                switch (userPath) {
                    case LOGIN:
                        processLogin("");
                        break;
                    case REGISTER:
                        processRegistration();
                        break;
                }
            }
            return handled;
        }
    };
    /**
     * Read from the launching intent. Every isValidLocation check uses it, and the lobby and
     * two-factor intents pass it on unchanged.
     */
    private boolean isVisitorLocationDialogShown;
    private View benefitLayout;
    /**
     * Either "login" or "register", set at each submit. It is attached to the tutorial-load and
     * API-timing analytics events.
     */
    private String apiCallSource;
    /**
     * Time of the last login or registration submit. It stays -1 until the first submit, and while
     * it is -1 trackDataForApiAndNotifierTimeDiff reports nothing.
     */
    private long apiCallStartTime = -1;

    /**
     * Builds each carousel page from testimonialData at the given position. Glide loads the
     * profile image with a circle crop, the header, title and content get their fonts, and the
     * content is wrapped in double quotes. Positions run from 0 to the page count minus one, which
     * showTestimonial caps at the list size.
     */
    ViewListener viewListener = new ViewListener() {

        @Override
        public View setViewForPosition(int position) {
            View view = getLayoutInflater().inflate(R.layout.testimonial_view, null);
            ImageView profileImage = view.findViewById(R.id.imageView);
            Glide.with(UserActivity.this).load(testimonialData.get(position).getImageUrl())
                    .apply(new RequestOptions().circleCrop()).into(profileImage);
            TextView header = view.findViewById(R.id.headerView);
            header.setTypeface(NativeUtil.getCalibriBoldFont(UserActivity.this));
            header.setText(testimonialData.get(position).getHeader());
            TextView tittle = view.findViewById(R.id.titleView);
            tittle.setTypeface(NativeUtil.getCalibriFont(UserActivity.this));
            tittle.setText(testimonialData.get(position).getTitle());
            TextView content = view.findViewById(R.id.contentView);
            content.setTypeface(NativeUtil.getCalibriItalicFont(UserActivity.this));
            content.setText("\"" + testimonialData.get(position).getContent() + "\"");
            return view;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a launch from the splash screen, the splash screen is started and this activity
        // finishes before any view is set up, so none of the fields below are initialised on that
        // path.
        if (!NativeUtil.isLaunchedFromSplashScreen) {
            NativeUtil.launchSplashScreen(this);
            finish();
            return;
        }
        setContentView(R.layout.activity_user);
        Log.d(TAG, "onCreate(): ");
        // getIntentData must run before setUpView, because setUpView reads configABValue and
        // testimonialData for the bonus banner and the carousel. The views must exist before the
        // entry animations and before decidePath, which sets texts, hints and visibility on them.
        getIntentData();
        setUpView();
        startInitialAnimation();
        decidePath();
        // The counter timer starts last and keeps renewing itself until onDestroy cancels it.
        startTimerForOnlinePlayersChange();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A deep link in the launching intent is consumed here and cleared with setData(null), so
        // returning to this activity does not open the same web view again. Only URLs accepted by
        // canHandleUrl are shown.
        Uri uri = getIntent().getData();
        if (uri != null) {
            getIntent().setData(null);
            if (canHandleUrl(uri)) {
                showWebView(uri.toString(), "");
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the active form's presenter has its running requests disposed; the other presenters
        // are already null.
        switch (userPath) {
            case LOGIN:
                loginPresenter.clearDisposable();
                break;
            case REGISTER:
                registrationPresenter.clearDisposable();
                break;
            case COMBINE:
                combinePresenter.clearDisposable();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled here because the timer's onFinish would otherwise start another round after
        // the activity is gone.
        if (onlinePlayersTimer != null) {
            onlinePlayersTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // alreadyUser is the userState link under the form, and tapping it switches between login
        // and registration, or from COMBINE to login. registerBtn submits according to the current
        // form.
        switch (v.getId()) {
            case R.id.fbBtn:
                processFBLoginBasedOnPath();
                break;
            case R.id.alreadyUser:
                toggleBetweenLoginAndRegistration();
                break;
            case R.id.forgot_password:
                redirectToForgotPassword();
                break;
            case R.id.pw_toggle:
                passwordToggleLogic();
                break;
            case R.id.registerBtn:
                processLoginNRegistrationBasedOnPath();
                break;
            case R.id.clearEmailIv:
                // The icon is hidden first. Clearing the field then fires the email watcher, which
                // hides it again for empty text.
                clearEmailIv.setVisibility(View.GONE);
                clearEmailUsernameField(emailEt, false);
                break;
            case R.id.clearUserNameIv:
                clearUserNameIv.setVisibility(View.GONE);
                clearEmailUsernameField(userNameEt, true);
                break;

        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only focus gains produce analytics here, and each one names the field and the current
        // form. The username event sends the field's text; the email, password and mobile events
        // send an empty username.
        switch (v.getId()) {
            case R.id.userNameEt:
                switch (userPath) {
                    case LOGIN:
                        if (hasFocus) {
                            NativeUtil.trackEvents(this, "clicked", "landingScreen/loginForm/userName", "landingScreen/loginForm",
                                    NativeUtil.getRegRevampMetaData(this, userNameEt.getText().toString(), null, null, null, null, -1, -1));
                        }
                        break;
                    case REGISTER:
                        if (hasFocus) {
                            NativeUtil.trackEvents(this, "clicked", "landingScreen/registrationForm/userName", "landingScreen/registrationForm",
                                    NativeUtil.getRegRevampMetaData(this, userNameEt.getText().toString(), null, null, null, null, -1, -1));
                        }
                        break;
                }
                break;
            case R.id.emailEt:
                switch (userPath) {
                    case REGISTER:
                        if (hasFocus) {
                            NativeUtil.trackEvents(this, "clicked", "landingScreen/registrationForm/email", "landingScreen/registrationForm",
                                    NativeUtil.getRegRevampMetaData(this, "", null, null, null, null, -1, -1));
                        }
                        break;
                }
                break;
            case R.id.passwordEt:
                switch (userPath) {
                    case LOGIN:
                        if (hasFocus) {
                            NativeUtil.trackEvents(this, "clicked", "landingScreen/loginForm/password", "landingScreen/loginForm",
                                    NativeUtil.getRegRevampMetaData(this, "", null, null, null, null, -1, -1));
                        }
                        break;
                    case REGISTER:
                        if (hasFocus) {
                            NativeUtil.trackEvents(this, "clicked", "landingScreen/registrationForm/password", "landingScreen/registrationForm",
                                    NativeUtil.getRegRevampMetaData(this, "", null, null, null, null, -1, -1));
                        }
                        break;
                }
                break;
            case R.id.mobileEt:
                switch (userPath) {
                    case REGISTER:
                        if (hasFocus) {
                            NativeUtil.trackEvents(this, "clicked", "landingScreen/registrationForm/mobile", "landingScreen/registrationForm",
                                    NativeUtil.getRegRevampMetaData(this, "", null, null, null, null, -1, -1));
                        }
                        // Gaining focus on an empty mobile field inserts the four-character prefix
                        // and puts the caret right after it. Any other focus change, including
                        // losing focus, clears the field when it holds only the prefix, so a bare
                        // prefix is not left behind once the field loses focus.
                        if (hasFocus && mobileEt.length() == 0) {
                            mobileEt.setText(getString(R.string.mobile_num_prefix));
                            mobileEt.setSelection(4);
                        } else if (mobileEt.getText().toString().equals(getString(R.string.mobile_num_prefix))) {
                            mobileEt.setText("");
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checkbox state is stored as soon as it changes, so the saved remember-me flag
        // follows the box without waiting for a submit.
        PreferenceManager.getInstance(this).setRememberMe(isChecked);
        NativeUtil.trackEvents(this, "value_changed", "landingScreen/loginForm/keepMeLoginCB",
                "landingScreen/loginForm", NativeUtil.getRegRevampMetaData(this, userNameEt.getText().toString(), "", null, null,
                        String.valueOf(isChecked), -1, -1));
    }

    @Override
    public void showLoader() {
        // runOnUiThread runs the change at once when already on the UI thread, and posts it
        // otherwise. This makes showLoader and hideLoader callable from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loaderLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public void hideLoader() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loaderLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setDataToEmailField(Set<String> list) {
        // Threshold 1 makes suggestions appear after one typed character. The adapter is set
        // before the autofill, which may then overwrite the field with an intent email or a device
        // account name.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.select_email_item,
                list.toArray(new String[list.size()]));
        emailEt.setThreshold(1);
        emailEt.setAdapter(adapter);
        autoFillEmailIdOfRegistrationFlow();
    }

    @Override
    public void setDataToUserIDField(Set<String> list) {
        // The first element in the set's iteration order is prefilled, and an empty set leaves the
        // field blank. The one-shot UserIdTextWatcher is added after setText, so the prefill
        // itself is not reported as an edit.
        String[] arr = list.toArray(new String[list.size()]);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.select_email_item, arr);
        userNameEt.setText(arr.length > 0 ? arr[0] : "");
        userNameEt.setThreshold(1);
        userNameEt.setAdapter(adapter);
        if (!TextUtils.isEmpty(userNameEt.getText())) {
            NativeUtil.trackEvents(this, "gtm.shown", "showAutoFilledUserName",
                    null, null);
            userNameEt.addTextChangedListener(new UserIdTextWatcher(new WeakReference<>(userNameEt), new WeakReference<Context>(this)));
        }
    }

    @Override
    public void showError(RummyEnums.ErrorType type, String errorMsg) {
        // Shows the message under the field named by type, focuses that field and opens the
        // keyboard. It then logs an error-validation event for LOGIN or REGISTER; COMBINE logs
        // nothing. The loader is hidden first whatever the error.
        hideLoader();
        switch (type) {
            case USERNAME:
                showErrorOnEditText(userNameEt, userIdErrorTv, errorMsg);
                switch (userPath) {
                    case LOGIN:
                        trackEventsForErrorValidation("landingScreen/loginForm/userName/errorValidation", "landingScreen/loginForm",
                                userNameEt.getText().toString(), errorMsg);
                        break;
                    case REGISTER:
                        trackEventsForErrorValidation("landingScreen/registrationForm/userName/errorValidation", "landingScreen/registrationForm",
                                userNameEt.getText().toString(), errorMsg);
                        break;
                }
                break;
            case PASSWORD:
                showErrorOnEditText(passwordEt, passwordErrorTv, errorMsg);
                switch (userPath) {
                    case LOGIN:
                        trackEventsForErrorValidation("landingScreen/loginForm/password/errorValidation", "landingScreen/loginForm",
                                userNameEt.getText().toString(), errorMsg);
                        break;
                    case REGISTER:
                        trackEventsForErrorValidation("landingScreen/registrationForm/password/errorValidation", "landingScreen/registrationForm",
                                userNameEt.getText().toString(), errorMsg);
                        break;
                }
                break;
            case MOBILE:
                showErrorOnEditText(mobileEt, mobileErrorTv, errorMsg);
                switch (userPath) {
                    case LOGIN:
                        trackEventsForErrorValidation("landingScreen/loginForm/mobile/errorValidation", "landingScreen/loginForm",
                                userNameEt.getText().toString(), errorMsg);
                        break;
                    case REGISTER:
                        trackEventsForErrorValidation("landingScreen/registrationForm/mobile/errorValidation", "landingScreen/registrationForm",
                                userNameEt.getText().toString(), errorMsg);
                        break;
                }
                break;
            case EMAIL:
                showErrorOnEditText(emailEt, emailErrorTv, errorMsg);
                switch (userPath) {
                    case REGISTER:
                        trackEventsForErrorValidation("landingScreen/registrationForm/email/errorValidation", "landingScreen/registrationForm",
                                userNameEt.getText().toString(), errorMsg);
                        break;
                }
                break;
            // A message containing the email-exists text is placed under the email field. Any
            // other message goes into the password error line, which acts as the form's general
            // error line here.
            case DEFAULT:
                //display error from server
                if (errorMsg.contains(getResources().getString(R.string.email_exist))) {
                    showErrorOnEditText(emailEt, emailErrorTv, errorMsg);
                    switch (userPath) {
                        case REGISTER:
                            trackEventsForErrorValidation("landingScreen/registrationForm/email/errorValidation", "landingScreen/registrationForm",
                                    userNameEt.getText().toString(), emailErrorTv.getText().toString());
                            break;
                    }
                } else {
                    // The error_text format is applied to the raw message the same way as for
                    // field errors.
                    passwordErrorTv.setVisibility(View.VISIBLE);
                    passwordErrorTv.setText(getString(R.string.error_text, errorMsg));
                    switch (userPath) {
                        case LOGIN:
                            NativeUtil.trackEvents(this, "action_failed", "landingScreen/loginForm/generic/errorValidation",
                                    "landingScreen/loginForm", NativeUtil.getRegRevampMetaData(this,
                                            userNameEt.getText().toString(), "", null, errorMsg, null, -1, -1));
                            break;
                        case REGISTER:
                            NativeUtil.trackEvents(this, "action_failed", "landingScreen/registrationForm/generic/errorValidation",
                                    "landingScreen/registrationForm", NativeUtil.getRegRevampMetaData(this,
                                            userNameEt.getText().toString(), "", null, errorMsg, null, -1, -1));
                            break;
                    }
                }

                break;
        }
    }

    /**
     * Shared by the field errors in showError. It logs a view_displayed event carrying the
     * username and the error reason in the registration metadata.
     */
    private void trackEventsForErrorValidation(String eventId, String eventUrl, String username, String errorReason) {
        NativeUtil.trackEvents(this, "view_displayed",
                eventId, eventUrl,
                NativeUtil.getRegRevampMetaData(this,
                        username, "", null, errorReason, null, -1, -1));
    }

    /**
     * Only tints the named field in the error colour. Unlike the two-argument overload, it shows
     * no message, moves no focus and logs no event.
     */
    @Override
    public void showError(RummyEnums.ErrorType errorType) {
        hideLoader();
        switch (errorType) {
            case USERNAME:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    userNameEt.setBackgroundTintList(getColorStateList(R.color.error_color));
                } else {
                    userNameEt.getBackground().mutate()
                            .setColorFilter(getResources().getColor(R.color.error_color), PorterDuff.Mode.SRC_ATOP);
                }
                break;

            case PASSWORD:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    passwordEt.setBackgroundTintList(getColorStateList(R.color.error_color));
                } else {
                    passwordEt.getBackground().mutate()
                            .setColorFilter(getResources().getColor(R.color.error_color), PorterDuff.Mode.SRC_ATOP);
                }
                break;

            case MOBILE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mobileEt.setBackgroundTintList(getColorStateList(R.color.error_color));
                } else {
                    mobileEt.getBackground().mutate()
                            .setColorFilter(getResources().getColor(R.color.error_color), PorterDuff.Mode.SRC_ATOP);
                }
                break;

            case EMAIL:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    emailEt.setBackgroundTintList(getColorStateList(R.color.error_color));
                } else {
                    emailEt.getBackground().mutate()
                            .setColorFilter(getResources().getColor(R.color.error_color), PorterDuff.Mode.SRC_ATOP);
                }
                break;
        }
    }

    private void showErrorOnEditText(EditText et, TextView errorTextView, String errorMsg) {
        errorTextView.setVisibility(View.VISIBLE);
        errorTextView.setText(getString(R.string.error_text, errorMsg));
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
        }
        // On API 23 and above the background tint list is replaced. Older versions colour the
        // background drawable instead, after mutate() so the filter stays on this view's copy of
        // the drawable and not on other views that share it. clearErrorFields and the text
        // watchers reset fields to white the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            et.setBackgroundTintList(getColorStateList(R.color.error_color));
        } else {
            et.getBackground().mutate()
                    .setColorFilter(getResources().getColor(R.color.error_color), PorterDuff.Mode.SRC_ATOP);
        }

    }

    @Override
    public void startAnalyticsService() {
        // Starts the AnalyticsSender service with an explicit intent.
        Intent startIntent = new Intent(this, AnalyticsSender.class);
        startService(startIntent);
    }

    @Override
    public void showTutorial(String end_screen) {
        hideLoader();
        // Without the tutorial web view the player goes straight to the lobby with no demo,
        // add-cash, source or auto-assigned flags, and a failure event records the missing web
        // view.
        if (tutorialWebView != null) {
            tutorialWebView.setVisibility(View.VISIBLE);
            // Two JavaScript calls pass the query parameters and then start the tutorial.
            // end_screen comes from the caller and source is fixed to eds. The landing views are
            // then hidden, and the url built below serves only as the page value of the analytics
            // event.
            String queryParam = "javascript:tutorial.setQueryParams(\"end_screen=" + end_screen + "&source="
                    + "eds" + "\");";
            tutorialWebView.loadUrl(queryParam);
            tutorialWebView.loadUrl("javascript:tutorial.startTutorial();");
            findViewById(R.id.userGroup).setVisibility(View.GONE);
            findViewById(R.id.paymentPartnersCL).setVisibility(View.GONE);
            findViewById(R.id.logo).setVisibility(View.GONE);
            findViewById(R.id.termsAndCondition).setVisibility(View.GONE);
            findViewById(R.id.eighteenPlusLogo).setVisibility(View.GONE);
            carouselView.setVisibility(View.GONE);
            benefitLayout.setVisibility(View.GONE);
            paymentPartnersTV.setVisibility(View.GONE);
            String url = UrlUtil.webUrl + NativeUtil.TUTORIAL_BASE_URL + "?start_screen=INTRO&end_screen=" + end_screen +
                    "&source=" + "eds";
            NativeUtil.trackEvents(this, "view_displayed", "login-register/tutorialScreen", url,
                    NativeUtil.getTutorialLoadMetaData(this, -1, this.apiCallSource));
            tutorialWebView.loadUrl("javascript:tutorial.soundControl(true);");

        } else {
            String metaData = NativeUtil.getTutorialLoadMetaData(this, -1, this.apiCallSource, "Webview null");
            NativeUtil.trackEvents(this, "action_failed", "splash/login-register/tutorialLoad",
                    "splash/login-register/lobby", metaData);
            launchLobby(false, false, null, null, false);
        }
    }

    @Override
    public void launchLobby(boolean isDemoToBeShown, boolean addCashToBeShown, String addCashUrlFromEds,
                            String source, boolean isUserNameAutoAssigned) {
        ApplicationConstants.lobbyStartTime = System.currentTimeMillis();
        trackLoginSuccess();
        // The config is read again from the launching intent, so the lobby receives the same A/B
        // data this screen started with.
        configABValue = getIntent().getParcelableExtra("abConfigData");
        // Takes the check-login data from the first non-null presenter, in the order login,
        // combine, registration. Since at most one presenter is non-null, this is the active
        // form's presenter. The result travels to AppActivity under the key "value".
        String value = loginPresenter != null ? loginPresenter.getCheckLoginData() :
                (combinePresenter != null ? combinePresenter.getCheckLoginData() :
                        registrationPresenter.getCheckLoginData());
        // The lobby intent carries the login flag, the check-login data, the demo and add-cash
        // choices with the add-cash URL, the login source, the location-dialog flag and the A/B
        // config.
        Intent startIntent = new Intent(UserActivity.this, AppActivity.class);
        startIntent.putExtra("loggedIn", true);
        startIntent.putExtra("value", value);
        startIntent.putExtra("IS_DEMO_TO_BE_SHOWN", isDemoToBeShown);
        startIntent.putExtra("is_add_cash_to_be_shown", addCashToBeShown);
        startIntent.putExtra("add_cash_url", addCashUrlFromEds);
        startIntent.putExtra("loginSource", source);
        startIntent.putExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", isVisitorLocationDialogShown);
        startIntent.putExtra("abConfigData", configABValue);
        startActivity(startIntent);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        hideLoader();
        // The activity finishes after starting the lobby, so back navigation from the lobby does
        // not return to this form.
        finish();
    }

    @Override
    public void trackOnTutorialLoaded() {
        // Reports the background load time once. The elapsed milliseconds since
        // tutorialLoadStartTime are sent, and the start is then reset to -1 so later calls report
        // nothing. For example, a start at 1000 and an end at 3500 reports 2500.
        long tutorialLoadEndTime = System.currentTimeMillis();
        if (tutorialLoadStartTime > 0) {
            String metaData = NativeUtil.getTutorialLoadMetaData(this, tutorialLoadEndTime - tutorialLoadStartTime, this.apiCallSource);
            NativeUtil.trackEvents(this, "view_displayed", "login-register/timeToLoadTutorialInBackground", "login-register/tutorialLoad", metaData);
            tutorialLoadStartTime = -1;
        }
    }

    /**
     * If loginResponse asks to display a captcha, show the same.
     */
    @Override
    public void showHumanVerificationDialog(String username, String password) {
        String metadata = NativeUtil.getAnalyticsMetadata(this, username, "Captcha verification required");
        NativeUtil.trackEvents(this, "action_failed", "login/authentication/firstFactor",
                "login", metadata);
        // The credentials are handed to the captcha screen. On RESULT_OK, onActivityResult reads
        // its token and calls processLogin again with that token.
        Intent captchaIntent = new Intent();
        captchaIntent.setClass(this, HumanVerificationActivity.class);
        captchaIntent.putExtra("username", username);
        captchaIntent.putExtra("password", password);
        startActivityForResult(captchaIntent, HumanVerificationActivity.CODE_HUMAN_VERIFICATION_ACTIVITY);
    }

    @Override
    public void removeHumanVerificationDialog(String username) {
        // Logs the failed captcha and closes any captcha dialog that is still open.
        String metadata = NativeUtil.getAnalyticsMetadata(this, username, "Captcha verification failed");
        NativeUtil.trackEvents(this, "action_failed", "login/authentication/firstFactor",
                "login", metadata);
        HumanVerificationManager.removeHumanVerificationDialogIfAny();
    }

    @Override
    public void showTwoFactorAuthPage(String username, String password, String data, int loginSourceCode) {
        // The two-factor response is parsed for analytics before the screen changes. This activity
        // then finishes, so the two-factor screen replaces it.
        sendAnalyticsForTwoFactorAuthSuccess(username, data, loginSourceCode);
        Intent intent = new Intent(UserActivity.this, TwoFactorAuthActivity.class);
        intent.putExtra("response", data);
        intent.putExtra("username", username);
        intent.putExtra("password", password);
        intent.putExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", isVisitorLocationDialogShown);
        intent.putExtra("login_source", loginSourceCode);
        startActivity(intent);
        finish();
    }

    @Override
    public void trackDataForApiAndNotifierTimeDiff() {
        // Elapsed time is measured from the last submit, which sets apiCallStartTime. The start is
        // not reset here, so a second call measures from the same submit again.
        if (apiCallStartTime > 0) {
            String metaData = NativeUtil.geAPICallMetaData(this, System.currentTimeMillis() - apiCallStartTime, this.apiCallSource, NetworkTypeUtil.getNetworkType(this));
            NativeUtil.trackEvents(this, "view_displayed", "splash/login-register/timeBetweenButtonClickAndNotifier", "splash/login-register/lobby", metaData);
        }
    }

    @Override
    public void onFacebookLoginCancelled() {
        hideLoader();
        // The snackbar's retry action runs FacebookRetryListener for whichever form is current
        // when it is tapped.
        showSnackBar(findViewById(R.id.parentLayout), R.string.facebook_login_cancelled, R.string.facebook_login_retry,
                0, new FacebookRetryListener());
    }

    @Override
    public void launchFacebookErrorActivity(String data, AccessToken accessToken, String emailId) {
        // Opens the account-link screen with the response, the Facebook email and the access
        // token. Its result comes back under FACEBOOK_LINK_REQUEST_CODE.
        Intent intent = new Intent(UserActivity.this, DummyLobbyActivity.class);
        intent.putExtra("response", data);
        intent.putExtra("facebook_email_id", emailId);
        intent.putExtra("accessToken", accessToken);
        startActivityForResult(intent, ApplicationConstants.FACEBOOK_LINK_REQUEST_CODE);
        hideLoader();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FACEBOOK_LOGIN_REQ_CODE results go to FacebookLoginManager. A link result with RESULT_OK
        // and doLogin fetches login data through the active presenter: as a Facebook registration
        // when state_type is true, and as a Facebook login otherwise. A captcha RESULT_OK retries
        // the login with the returned token. Request code 1 maps RESULT_OK and RESULT_CANCELED to
        // the GPS callbacks of LocationFetchUtils.
        switch (requestCode) {

            case ApplicationConstants.FACEBOOK_LOGIN_REQ_CODE:
                FacebookLoginManager.getInstance(this).onFacebookActivityResultAvailable(requestCode, resultCode, data);
                break;

            case ApplicationConstants.FACEBOOK_LINK_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        boolean doLogin = data.getBooleanExtra("doLogin", false);
                        if (doLogin) {
                            getLoginData(data.getBooleanExtra("state_type", false) ? ApplicationConstants.REGISTER_VIA_FB : ApplicationConstants.LOGGED_IN_VIA_FB);
                        }
                    }
                }
                break;

            case HumanVerificationActivity.CODE_HUMAN_VERIFICATION_ACTIVITY:
                if (resultCode == Activity.RESULT_OK) {
                    String token = data.getStringExtra("human_verification_token");
                    processLogin(token);
                }
                break;
            case 1:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        LocationFetchUtils.onGPSEnabledByUser();
                        break;
                    case Activity.RESULT_CANCELED:
                        LocationFetchUtils.onGPSEnableCancelledByUser();
                        break;
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles ACTION_VIEW intents delivered while the activity is already running. getIntent()
        // is not replaced here, so onResume still sees the original launching intent.
        String action = intent.getAction();
        Uri uri = intent.getData();
        if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_VIEW) && uri != null
                && canHandleUrl(uri)) {
            showWebView(uri.toString(), "");
        }
    }

    private void getLoginData(int state) {
        // Shows the loader and asks the current form's presenter to sync login data with no
        // username or password, using only the given state code.
        this.showLoader();
        switch (this.userPath) {
            case LOGIN:
                this.loginPresenter.syncLoginData(null, null, state);
                break;
            case REGISTER:
                registrationPresenter.syncLoginData(null, null, state);
                break;
            case COMBINE:
                combinePresenter.syncLoginData(null, null, state);
                break;
        }
    }

    private void processLoginNRegistrationBasedOnPath() {
        // LOGIN and REGISTER submit the visible form. COMBINE does not submit: it logs the click,
        // moves to REGISTER, disposes the combine presenter and expands the full registration
        // form, so a second tap is needed to register.
        switch (userPath) {
            case LOGIN:
                NativeUtil.trackEvents(this, "clicked", "landingScreen/loginForm/loginButton",
                        "player/nativelobby.html", NativeUtil.getRegRevampMetaData(this,
                                userNameEt.getText().toString(), "", null, null, null, -1, -1));
                showLoader();
                processLogin("");
                break;
            case REGISTER:
                NativeUtil.trackEvents(this, "clicked", "landingScreen/registrationForm/registrationButton",
                        "player/nativelobby.html",
                        NativeUtil.getRegRevampMetaData(this, userNameEt.getText().toString(), "", null, null, null, -1, -1));
                processRegistration();
                break;
            case COMBINE:
                NativeUtil.trackEvents(this, "clicked", "landingScreen/twoClickRegistration/registrationButton",
                        "player/nativelobby.html",
                        NativeUtil.getRegRevampMetaData(this, userNameEt.getText().toString(), "", null, null, null, -1, -1));
                // userPath changes before initiateRegistrationFlow runs, so anything reading it
                // during the registration setup already sees REGISTER.
                userPath = RummyEnums.USERPATH.REGISTER;
                if (combinePresenter != null) {
                    combinePresenter.clearDisposable();
                    combinePresenter = null;
                }

                initiateRegistrationFlow(RummyEnums.SourceType.REGISTER_CLICK_VIA_COMBINE);

                break;
        }
    }

    private void processFBLoginBasedOnPath() {
        // The loader is shown before the location check. Facebook login starts only when the
        // active presenter's isValidLocation passes with the Facebook location switch.
        showLoader();
        switch (userPath) {
            case LOGIN:
                NativeUtil.trackEvents(this, "clicked", "landingScreen/loginForm/fbloginButton", "player/nativelobby.html",
                        NativeUtil.getRegRevampMetaData(this, userNameEt.getText().toString(), "", null, null, null, -1, -1));
                if(loginPresenter.isValidLocation(isVisitorLocationDialogShown, NativeUtil.FacebookLocationSwitch)){
                    loginPresenter.initiateFacebookLogin();
                    NativeUtil.trackEvents(this, "facebooklogininitiated", "facebookLogin", "/facebookLogin",
                            null);
                }
                break;
            case REGISTER:
                NativeUtil.trackEvents(this, "clicked", "landingScreen/registrationForm/fbRegistrationButton", "player/nativelobby.html",
                        NativeUtil.getRegRevampMetaData(this, userNameEt.getText().toString(), "", null, null, null, -1, -1));
                if(registrationPresenter.isValidLocation(isVisitorLocationDialogShown, NativeUtil.FacebookLocationSwitch)){
                    registrationPresenter.initiateFacebookLogin();
                    NativeUtil.trackEvents(this, "facebooklogininitiated", "facebookLogin", "/facebookLogin",
                            null);
                }
                break;
            case COMBINE:
                NativeUtil.trackEvents(this, "clicked", "landingScreen/twoClickRegistrationForm/fbRegistrationButton",
                        "player/nativelobby.html", NativeUtil.getRegRevampMetaData(this,
                                userNameEt.getText().toString(), "", null, null, null, -1, -1));
                if(combinePresenter.isValidLocation(isVisitorLocationDialogShown, NativeUtil.FacebookLocationSwitch)){
                    combinePresenter.initiateFacebookLogin();
                    NativeUtil.trackEvents(this, "facebooklogininitiated", "facebookLogin", "/facebookLogin",
                            null);
                }
                break;
        }

    }

    private void decidePath() {
        userPath = (RummyEnums.USERPATH) getIntent().getSerializableExtra(
                "userPath");
        // A missing path falls back to the registration flow and userPath is set to REGISTER. An
        // unrecognised value also falls back to registration.
        if (userPath == null) {
            userPath = RummyEnums.USERPATH.REGISTER;
            initiateRegistrationFlow(RummyEnums.SourceType.DEFAULT);
        } else {
            switch (userPath) {
                case LOGIN:
                    initiateLoginFlow(RummyEnums.SourceType.DEFAULT);
                    break;
                case REGISTER:
                    initiateRegistrationFlow(RummyEnums.SourceType.DEFAULT);
                    break;
                case COMBINE:
                    initiateCombineFlow();
                    break;
                default:
                    initiateRegistrationFlow(RummyEnums.SourceType.DEFAULT);
                    break;
            }
        }
    }

    private void startInitialAnimation() {
        // The four online-counter views slide in from the right, while the carousel and the
        // payment-partner views fade in over 2000 ms.
        onlinePlayerTv.startAnimation(AnimationUtils.loadAnimation(this, R.anim.juspay_slide_from_right));
        noOfPlayersOnline.startAnimation(AnimationUtils.loadAnimation(this, R.anim.juspay_slide_from_right));
        countBgImv.startAnimation(AnimationUtils.loadAnimation(this, R.anim.juspay_slide_from_right));
        multiUserIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.juspay_slide_from_right));

        ObjectAnimator fadeInAnimation = ObjectAnimator.ofFloat(carouselView, "alpha", 0f, 1f);
        fadeInAnimation.setDuration(2000);
        fadeInAnimation.start();

        ObjectAnimator fadeInAnimation2 = ObjectAnimator.ofFloat(findViewById(R.id.paymentPartnersCL), "alpha", 0f, 1f);
        fadeInAnimation2.setDuration(2000);
        fadeInAnimation2.start();

        ObjectAnimator fadeInAnimation3 = ObjectAnimator.ofFloat(paymentPartnersTV, "alpha", 0f, 1f);
        fadeInAnimation3.setDuration(2000);
        fadeInAnimation3.start();

    }

    private void toggleBetweenLoginAndRegistration() {
        // The password field goes back to masked input before switching, so a password shown in
        // one form is not shown in the next. The font is set again because changing the input type
        // resets the typeface.
        passwordToggleIv.setImageResource(R.drawable.password_lock);
        isPasswordVisible = false;
        passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEt.setTypeface(NativeUtil.getCalibriLightFont(this));
        clearErrorFields();

        // Each case logs the click (COMBINE logs nothing), updates userPath, then disposes and
        // nulls the old presenter. It then starts the new flow with a source type that selects the
        // matching transition animation.
        switch (userPath) {
            case LOGIN:
                NativeUtil.trackEvents(this, "clicked", "landingScreen/loginForm/registerLink",
                        "landingScreen/registrationForm", NativeUtil.getRegRevampMetaData(this, userNameEt.getText().toString(),
                                "", null, null, null, -1, -1));
                userPath = RummyEnums.USERPATH.REGISTER;
                if (loginPresenter != null) {
                    loginPresenter.clearDisposable();
                    loginPresenter = null;
                }

                initiateRegistrationFlow(RummyEnums.SourceType.LOGIN_TOGGLE);

                break;
            case REGISTER:
                NativeUtil.trackEvents(this, "clicked", "landingScreen/registrationForm/alreadyUserLoginLink",
                        "landingScreen/loginForm", NativeUtil.getRegRevampMetaData(this, userNameEt.getText().toString(),
                                "", null, null, null, -1, -1));
                userPath = RummyEnums.USERPATH.LOGIN;
                if (registrationPresenter != null) {
                    registrationPresenter.clearDisposable();
                    registrationPresenter = null;
                }

                initiateLoginFlow(RummyEnums.SourceType.REGISTER_TOGGLE);
                break;
            case COMBINE:
                userPath = RummyEnums.USERPATH.LOGIN;
                if (combinePresenter != null) {
                    combinePresenter.clearDisposable();
                    combinePresenter = null;
                }

                initiateLoginFlow(RummyEnums.SourceType.COMBINE_TOGGLE);
                break;
        }
    }

    private void initiateLoginFlow(RummyEnums.SourceType sourceType) {
        NativeUtil.trackEvents(this, "view_displayed", "landingScreen/loginForm",
                "landingScreen/login", NativeUtil.getRegRevampMetaData(this, userNameEt.getText().toString(), null, null
                        , null, null, getHeight(), getWidth()));
        // The view is set up before the presenter is created. If the tutorial was already
        // confirmed, the new presenter is asked to show it.
        setUpViewBasedOnLoginPath(sourceType);
        loginPresenter = new LoginPresenter(this, this);
        if (isTutoriaLoaded) {
            loginPresenter.showTutorialOnceLoadedAndConfirmedFromEds();
        }
        // Remember-me is seeded from the checkbox here, whereas the registration flow forces it
        // on.
        PreferenceManager.getInstance(this).setRememberMe(loginCB.isChecked());
        autoFillUserIdOfLoginFlow();
    }


    private void setUpViewBasedOnLoginPath(RummyEnums.SourceType sourceType) {
        // Characters from index 10 of the newUser text onward become the highlighted registration
        // link.
        setUserState(R.string.newUser, 10);

        // Other source types start no animation; the field clearing and text changes below still
        // apply.
        switch (sourceType) {
            case REGISTER_TOGGLE:
                animateLoginLaunchViaRegister();
                break;

            case COMBINE_TOGGLE:
                animateCombineToggleLaunch();
                break;
            case DEFAULT:
                animateFirstLoginLaunch();
                break;
        }

        // clear fields
        userNameEt.setText("");
        passwordEt.setText("");

        facebookButton.setText(R.string.login_with_facebook);
        registerBtn.setText(R.string.login);
        userNameEt.setHint(getResources().getString(R.string.username_email));
        termsAndCondition.setText(getResources().getString(R.string.login_terms_and_condition));
        makeTermsAndConditionBold(getResources().getText(R.string.rr_by_logging_in).toString());
    }

    private void animateFirstLoginLaunch() {
        // The bonus banner is made transparent rather than removed, so it keeps its layout space.
        // The email and mobile fields are removed, and the login widgets slide up into place.
        welcomeBonusGroup.setAlpha(0);
        emailEt.setVisibility(View.GONE);
        mobileEt.setVisibility(View.GONE);
        clearEmailIv.setVisibility(View.GONE);
        clearUserNameIv.setVisibility(View.VISIBLE);
        RCAnimUtil.slideUp(facebookButton, this);

        // The Facebook button moves up by fb_translation_height over 500 ms.
        // animateRegistrationLaunchViaLogin moves it from that offset back to 0.
        ObjectAnimator fbButtonAnimator = ObjectAnimator.ofFloat(facebookButton,
                "translationY", 0, -getResources().getDimension(R.dimen.fb_translation_height));
        fbButtonAnimator.setDuration(500);
        fbButtonAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        fbButtonAnimator.start();

        RCAnimUtil.slideUp(orLayout, this);
        RCAnimUtil.slideUp(userNameEt, this);
        RCAnimUtil.slideUp(clearUserNameIv, this);
        RCAnimUtil.slideUp(passwordEt, this);
        RCAnimUtil.slideUp(passwordToggleIv, this);
        RCAnimUtil.slideUp(loginCB, this);
        RCAnimUtil.slideUp(forgotPassword, this);
        RCAnimUtil.slideUp(registerBtn, this);
        RCAnimUtil.slideUp(userState, this);
    }

    private void animateLoginLaunchViaRegister() {
        // Reverses the registration layout. The bonus banner fades out, and the email and mobile
        // fields fade and slide up by their own height while being set GONE in the same step.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(welcomeBonusGroup, "alpha", 1.0f, 0f);
        fadeOut.setDuration(500);
        fadeOut.start();

        clearUserNameIv.setVisibility(View.VISIBLE);

        ObjectAnimator fbButtonAnimator = ObjectAnimator.ofFloat(facebookButton,
                "translationY", 0, -getResources().getDimension(R.dimen.fb_translation_height));
        fbButtonAnimator.setDuration(500);
        fbButtonAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        fbButtonAnimator.start();

        ObjectAnimator fadeOutEmail = ObjectAnimator.ofFloat(emailEt, "alpha", 1.0f, 0f);
        fadeOutEmail.setDuration(500);
        fadeOutEmail.start();

        TranslateAnimation animateEmail = new TranslateAnimation(0, 0, 0, -emailEt.getHeight());
        animateEmail.setDuration(500);
        emailEt.startAnimation(animateEmail);
        emailEt.setVisibility(View.GONE);
        clearEmailIv.setVisibility(View.GONE);
        // The mobile field is animated out when there is no config or the config marks it as
        // visible.
        if (configABValue == null || configABValue.isMobileFieldVisible()) {
            ObjectAnimator fadeOutMobile = ObjectAnimator.ofFloat(mobileEt, "alpha", 1.0f, 0f);
            fadeOutMobile.setDuration(500);
            fadeOutMobile.start();

            TranslateAnimation animateMobile = new TranslateAnimation(0, 0, 0, -mobileEt.getHeight());
            animateMobile.setDuration(500);
            mobileEt.startAnimation(animateMobile);
            mobileEt.setVisibility(View.GONE);
        }

        // The password field slides in from one field-height above. The button and the userState
        // link slide from one button-height below and share one animation instance.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -passwordEt.getHeight(), 0);
        translateAnimation.setDuration(500);
        passwordEt.startAnimation(translateAnimation);

        TranslateAnimation btnTranslateAnimation = new TranslateAnimation(0, 0, registerBtn.getHeight(), 0);
        btnTranslateAnimation.setDuration(500);
        registerBtn.startAnimation(btnTranslateAnimation);
        userState.startAnimation(btnTranslateAnimation);

        // Remember-me and forgot-password become visible at alpha 0 and then fade in over 1000 ms.
        forgotPassword.setVisibility(View.VISIBLE);
        forgotPassword.setAlpha(0f);
        loginCB.setVisibility(View.VISIBLE);
        loginCB.setAlpha(0);

        ObjectAnimator cb_animator = ObjectAnimator.ofFloat(loginCB, "alpha", 0, 1);
        cb_animator.setDuration(1000);
        cb_animator.start();
        ObjectAnimator forgt_anim = ObjectAnimator.ofFloat(forgotPassword, "alpha", 0, 1);
        forgt_anim.setDuration(1000);
        forgt_anim.start();

    }

    private void animateCombineToggleLaunch() {

        // The or-divider moves from its raised offset back to 0, undoing the upward shift applied
        // by initiateCombineFlow.
        ObjectAnimator orLayoutAnimator = ObjectAnimator.ofFloat(orLayout,
                "translationY", -getResources().getDimension(R.dimen.or_layout_translation_height), 0);
        orLayoutAnimator.setDuration(500);
        orLayoutAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        orLayoutAnimator.start();

        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(welcomeBonusGroup, "alpha", 1.0f, 0f);
        fadeOut.setDuration(500);
        fadeOut.start();

        ObjectAnimator fbButtonAnimator = ObjectAnimator.ofFloat(facebookButton,
                "translationY", 0, -getResources().getDimension(R.dimen.fb_translation_height));
        fbButtonAnimator.setDuration(500);
        fbButtonAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        fbButtonAnimator.start();

        // Username and password, hidden in combine mode, are shown again. Both slide up from one
        // Facebook-button height below, driven by the same animation.
        userNameEt.setVisibility(View.VISIBLE);
        TranslateAnimation etTranslateAnimation = new TranslateAnimation(0, 0, facebookButton.getHeight(), 0);
        etTranslateAnimation.setDuration(500);
        userNameEt.startAnimation(etTranslateAnimation);
        passwordEt.setVisibility(View.VISIBLE);
        passwordEt.startAnimation(etTranslateAnimation);
        passwordToggleIv.setVisibility(View.VISIBLE);

        loginCB.setVisibility(View.VISIBLE);
        loginCB.setAlpha(0);
        forgotPassword.setVisibility(View.VISIBLE);
        forgotPassword.setAlpha(0);

        ObjectAnimator cb_animator = ObjectAnimator.ofFloat(loginCB, "alpha", 0, 1);
        cb_animator.setDuration(1000);
        cb_animator.start();
        ObjectAnimator forgt_anim = ObjectAnimator.ofFloat(forgotPassword, "alpha", 0, 1);
        forgt_anim.setDuration(1000);
        forgt_anim.start();
    }

    private void initiateRegistrationFlow(RummyEnums.SourceType sourceType) {
        NativeUtil.trackEvents(this, "view_displayed", "landingScreen/registrationForm",
                "landingScreen/registration", NativeUtil.getRegRevampMetaData(this, userNameEt.getText().toString(),
                        null, null, null, null, getHeight(), getWidth()));
        // As in initiateLoginFlow, the view is set up first, and a tutorial already confirmed is
        // replayed on the new presenter.
        setUpViewBasedOnRegisterPath(sourceType);
        registrationPresenter = new RegistrationPresenter(this, this);
        if (isTutoriaLoaded) {
            registrationPresenter.showTutorialOnceLoadedAndConfirmedFromEds();
        }
        // Registration forces remember-me on, and asks its presenter for adapter data with true
        // where the login flow passes false.
        PreferenceManager.getInstance(this).setRememberMe(true);
        registrationPresenter.createAdapterData(true);
    }

    private void setUpViewBasedOnRegisterPath(RummyEnums.SourceType sourceType) {
        setUserState(R.string.alreadyUser, 16);
        userNameEt.setHint(getResources().getString(R.string.username));
        // clear fields
        userNameEt.setText("");
        passwordEt.setText("");
        emailEt.setText("");
        mobileEt.setText("");

        switch (sourceType) {
            case DEFAULT:
                animateFirstRegistrationLaunch();
                break;
            case REGISTER_CLICK_VIA_COMBINE:
                animateRegistrationLaunchViaCombine();
                break;
            case LOGIN_TOGGLE:
                animateRegistrationLaunchViaLogin();
                break;
        }

        facebookButton.setText(R.string.register_via_facebook);
        registerBtn.setText(R.string.register_text);

        // Runs after the animations, so a config that hides the mobile field overrides any
        // visibility set while animating.
        if (configABValue != null && !configABValue.isMobileFieldVisible()) {
            mobileEt.setVisibility(View.GONE);
        }
        termsAndCondition.setText(getResources().getString(R.string.reg_terms_and_condition));
        makeTermsAndConditionBold(getResources().getText(R.string.by_registering_in).toString());
    }

    private void animateFirstRegistrationLaunch() {
        // First registration screen: the bonus banner fades in over 2000 ms, the login-only
        // widgets are removed, and the registration fields slide up.
        ObjectAnimator welcomeBonusFadeInAnimation = ObjectAnimator.ofFloat(welcomeBonusGroup, "alpha", 0f, 1.0f);
        welcomeBonusFadeInAnimation.setDuration(2000);
        welcomeBonusFadeInAnimation.start();

        loginCB.setVisibility(View.GONE);
        forgotPassword.setVisibility(View.GONE);
        clearUserNameIv.setVisibility(View.GONE);
        clearEmailIv.setVisibility(View.VISIBLE);

        RCAnimUtil.slideUp(facebookButton, this);
        RCAnimUtil.slideUp(orLayout, this);
        RCAnimUtil.slideUp(userNameEt, this);
        RCAnimUtil.slideUp(emailEt, this);
        RCAnimUtil.slideUp(mobileEt, this);
        RCAnimUtil.slideUp(passwordEt, this);
        RCAnimUtil.slideUp(registerBtn, this);
        RCAnimUtil.slideUp(userState, this);
    }

    private void animateRegistrationLaunchViaLogin() {
        // Reverses animateLoginLaunchViaRegister. The bonus banner fades back in, and the Facebook
        // button moves from its raised offset back to 0.
        ObjectAnimator welcomeBonusFadeInAnimation = ObjectAnimator.ofFloat(welcomeBonusGroup, "alpha", 0f, 1.0f);
        welcomeBonusFadeInAnimation.setDuration(500);
        welcomeBonusFadeInAnimation.start();

        ObjectAnimator fbButtonAnimator = ObjectAnimator.ofFloat(facebookButton,
                "translationY", -getResources().getDimension(R.dimen.fb_translation_height), 0);
        fbButtonAnimator.setDuration(500);
        fbButtonAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        fbButtonAnimator.start();

        clearUserNameIv.setVisibility(View.GONE);

        ObjectAnimator fadeOutEmail = ObjectAnimator.ofFloat(emailEt, "alpha", 0f, 1.0f);
        fadeOutEmail.setDuration(500);
        fadeOutEmail.start();

        emailEt.setVisibility(View.VISIBLE);
        // One animation, starting one username-field height above, drives the email, mobile and
        // password fields, the button and the link, so they all move together.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -userNameEt.getHeight(), 0);
        translateAnimation.setDuration(500);
        emailEt.startAnimation(translateAnimation);
        clearEmailIv.setVisibility(View.VISIBLE);
        if (configABValue == null || configABValue.isMobileFieldVisible()) {
            ObjectAnimator fadeOutMobile = ObjectAnimator.ofFloat(mobileEt, "alpha", 0f, 1.0f);
            fadeOutMobile.setDuration(500);
            fadeOutMobile.start();
            mobileEt.setVisibility(View.VISIBLE);
            mobileEt.startAnimation(translateAnimation);
        }
        passwordEt.startAnimation(translateAnimation);

        registerBtn.startAnimation(translateAnimation);
        userState.startAnimation(translateAnimation);
        // Remember-me and forgot-password start a 500 ms fade-out but are set GONE in the same
        // step.
        ObjectAnimator cb_animator = ObjectAnimator.ofFloat(loginCB, "alpha", 1, 0);
        cb_animator.setDuration(500);
        cb_animator.start();
        loginCB.setVisibility(View.GONE);

        ObjectAnimator forgt_anim = ObjectAnimator.ofFloat(forgotPassword, "alpha", 1, 0);
        forgt_anim.setDuration(500);
        forgt_anim.start();
        forgotPassword.setVisibility(View.GONE);
    }

    private void animateRegistrationLaunchViaCombine() {
        // Reverses the or-divider shift from initiateCombineFlow and reveals the fields hidden
        // there. The password toggle comes back showing the masked icon.
        ObjectAnimator orLayoutAnimator = ObjectAnimator.ofFloat(orLayout,
                "translationY", -getResources().getDimension(R.dimen.or_layout_translation_height), 0);
        orLayoutAnimator.setDuration(500);
        orLayoutAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        orLayoutAnimator.start();
        clearUserNameIv.setVisibility(View.GONE);
        clearEmailIv.setVisibility(View.VISIBLE);

        userNameEt.setVisibility(View.VISIBLE);
        RCAnimUtil.slideUp(userNameEt, this);

        emailEt.setVisibility(View.VISIBLE);
        RCAnimUtil.slideUp(emailEt, this);
        mobileEt.setVisibility(View.VISIBLE);
        RCAnimUtil.slideUp(mobileEt, this);

        passwordEt.setVisibility(View.VISIBLE);
        passwordToggleIv.setImageResource(R.drawable.password_lock);
        passwordToggleIv.setVisibility(View.VISIBLE);

        RCAnimUtil.slideUp(passwordEt, this);
    }

    private void initiateCombineFlow() {
        // Two-click mode shows only the Facebook and register buttons. The username logged here is
        // whatever the field holds before it is cleared below.
        NativeUtil.trackEvents(this, "view_displayed", "landingScreen/twoClickRegistrationForm",
                "landingScreen/twoClickRegistrationForm", NativeUtil.getRegRevampMetaData(this, userNameEt.getText().toString(),
                        null, null, null, null, getHeight(), getWidth()));
        combinePresenter = new CombinePresenter(this, this);
        ObjectAnimator welcomeBonusFadeInAnimation = ObjectAnimator.ofFloat(welcomeBonusGroup, "alpha", 0f, 1.0f);
        welcomeBonusFadeInAnimation.setDuration(2000);
        welcomeBonusFadeInAnimation.start();


        // The or-divider is raised by or_layout_translation_height. Both ways out of this mode,
        // the register tap and the login toggle, animate it back to 0.
        ObjectAnimator orLayoutAnimator = ObjectAnimator.ofFloat(orLayout,
                "translationY", 0, -getResources().getDimension(R.dimen.or_layout_translation_height));
        orLayoutAnimator.setDuration(500);
        orLayoutAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        orLayoutAnimator.start();

        // hide views which are not used in registration combine mode
        emailEt.setVisibility(View.GONE);
        mobileEt.setVisibility(View.GONE);
        loginCB.setVisibility(View.GONE);
        forgotPassword.setVisibility(View.GONE);
        userNameEt.setVisibility(View.GONE);
        passwordEt.setVisibility(View.GONE);
        clearEmailIv.setVisibility(View.GONE);
        clearUserNameIv.setVisibility(View.GONE);

        // clear fields
        userNameEt.setText("");
        passwordEt.setText("");
        emailEt.setText("");
        mobileEt.setText("");
        passwordToggleIv.setVisibility(View.GONE);

        RCAnimUtil.slideUp(facebookButton, this);
        RCAnimUtil.slideUp(registerBtn, this);
        RCAnimUtil.slideUp(userState, this);
        // The buttons use the registration texts, since a register tap here leads into the full
        // registration form.
        facebookButton.setText(R.string.register_via_facebook);
        registerBtn.setText(R.string.register_text);

        setUserState(R.string.alreadyUser, 16);

        termsAndCondition.setText(getResources().getString(R.string.reg_terms_and_condition));
        makeTermsAndConditionBold(getResources().getText(R.string.by_registering_in).toString());
    }

    private void autoFillUserIdOfLoginFlow() {
        // When the utmflow extra is set and user_id is not empty, the id is filled in directly.
        // Otherwise loginPresenter.createAdapterData(false) runs instead.
        boolean isUtmFlow = getIntent().getBooleanExtra("utmflow", false);
        String userId = getIntent().getStringExtra("user_id");
        if (isUtmFlow && !TextUtils.isEmpty(userId)) {
            userNameEt.setText(userId);
        } else {
            loginPresenter.createAdapterData(false);
        }
    }


    private void processRegistration() {
        // The start time and source feed trackDataForApiAndNotifierTimeDiff and the tutorial
        // analytics.
        apiCallStartTime = System.currentTimeMillis();
        apiCallSource = "register";
        showLoader();
        // Username and email are trimmed, but the password is taken exactly as typed. Errors from
        // an earlier attempt are cleared before validation, so only the new ones show.
        String userName = userNameEt.getText().toString().trim();
        String password = passwordEt.getText().toString();
        String emailId = emailEt.getText().toString().trim();
        String mobileNo = getMobileNumber(mobileEt.getText().toString().trim());
        clearErrorFields();

        // Checks run in order: field validation, then the location check with the registration
        // switch, then connectivity. Without a connection the loader is hidden and a snackbar
        // offers a retry action.
        if (registrationPresenter.isUserFieldsValid(userName, emailId, password, mobileNo, true)) {
            if(registrationPresenter.isValidLocation(isVisitorLocationDialogShown, NativeUtil.RegistrationLocationSwitch)){
                if (isConnected()) {
                    registrationPresenter.registerUser(userName, password, emailId, mobileNo);
                } else {
                    hideLoader();
                    showSnackBar(findViewById(R.id.parentLayout), R.string.connection_error,
                            R.string.connection_action, 0, new ConnectionRetryListener());
                }
            }
        }
    }

    private String getMobileNumber(String mobileET) {
        String mobileNo = "";

        // Strip the four-character mobile number prefix
        if (!TextUtils.isEmpty(mobileET)) {
            // The entry must be longer than 4 characters. An entry holding only the prefix returns
            // an empty string, and a 14-character entry returns its last 10 characters.
            if (mobileET.length() > 4) {
                mobileNo = mobileET.substring(4, mobileET.length());
            }
        }
        return mobileNo;
    }

    private void clearErrorFields() {
        // Hides all four error lines and resets every field's tint to white, whichever form is
        // showing.
        userIdErrorTv.setVisibility(View.GONE);
        emailErrorTv.setVisibility(View.GONE);
        mobileErrorTv.setVisibility(View.GONE);
        passwordErrorTv.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            userNameEt.setBackgroundTintList(getColorStateList(R.color.white));
            passwordEt.setBackgroundTintList(getColorStateList(R.color.white));
            emailEt.setBackgroundTintList(getColorStateList(R.color.white));
            mobileEt.setBackgroundTintList(getColorStateList(R.color.white));
        } else {
            userNameEt.getBackground().mutate()
                    .setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            passwordEt.getBackground().mutate()
                    .setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            emailEt.getBackground().mutate()
                    .setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            mobileEt.getBackground().mutate()
                    .setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        }

    }

    private void processLogin(String token) {
        apiCallStartTime = System.currentTimeMillis();
        apiCallSource = "login";
        // Recaptcha validation is tracked only when a token is present
        showLoader();
        // An empty token, as passed by the login button and the Done key, logs the remember-me
        // checkbox state instead.
        if (TextUtils.isEmpty(token)) {
            trackLoginCheckBox();
        }
        else {
            String metadata = NativeUtil.getAnalyticsMetadata(this,
                    userNameEt.getText().toString());
            NewAnalytics analyticsObj = NewAnalytics.getInstance(this);
            String analytics_json = analyticsObj.getStringifyJson("recaptcha.validate", null,
                    null , null, null,null, metadata, null, null, "/player/login.html");
            analyticsObj.sendNewAnalytics(analytics_json);
        }
        String userName = userNameEt.getText().toString().trim();
        String password = passwordEt.getText().toString();
        clearErrorFields();
        // Login validates only username and password, passing empty email and mobile with false.
        // The OTP auto-fill receiver is enabled just before the request is sent.
        if (loginPresenter.isUserFieldsValid(userName, "", password, "", false)) {
            if (loginPresenter.isValidLocation(isVisitorLocationDialogShown, NativeUtil.LoginLocationSwitch)) {
                if (isConnected()) {
                    NativeUtil.getInstance().enableBroadCastReceiverForAutoFillOTP(getApplicationContext());
                    loginPresenter.loginUser(userName, password, token);
                } else {
                    hideLoader();
                    showSnackBar(findViewById(R.id.parentLayout), R.string.connection_error,
                            R.string.connection_action, 0, new ConnectionRetryListener());
                }
            }
        }
    }
    public void showTutorialOnceLoadedAndConfirmedFromEds() {
        Log.d(TAG, "showTutorialOnceLoadedAndConfirmedFromEds()");
        // The flag is set first, so a presenter created by a later form switch also replays the
        // tutorial. The current call goes to the first non-null presenter, in the order login,
        // registration, combine.
        isTutoriaLoaded = true;
        (loginPresenter != null ? loginPresenter : (registrationPresenter != null ? registrationPresenter : combinePresenter)).showTutorialOnceLoadedAndConfirmedFromEds();
    }

    private void trackLoginSuccess() {
        // Success is logged only for the LOGIN path, with separate events for a stored username
        // containing '@' and a plain one.
        if (userPath != null && userPath.equals(RummyEnums.USERPATH.LOGIN)) {
            String username = PreferenceManager.getInstance(this).getUserName();
            if (username.contains("@")) {
                String metadata = NativeUtil.getAnalyticsMetadata(this, username);
                NativeUtil.trackEvents(this, null, "/loginbuttonclicked/emailid/loginsuccess.html",
                        "/player/nativelobby.html", metadata);
            } else {
                String metadata = NativeUtil.getAnalyticsMetadata(this, username);
                NativeUtil.trackEvents(this, null, "/loginbuttonclicked/loginsuccess.html",
                        "/player/nativelobby.html", metadata);
            }
        }
    }

    private void trackLoginCheckBox() {
        // Logs whether remember-me is checked at the moment of submit.
        if (loginCB.isChecked()) {
            NativeUtil.trackEvents(this, null, "/rememberusername/checked.html",
                    "/player/nativelobby.html", null);
        } else {
            NativeUtil.trackEvents(this, null, "/rememberusername/unchecked.html",
                    "/player/nativelobby.html", null);
        }
    }

    private void sendAnalyticsForTwoFactorAuthSuccess(String userName, String data, int state_type) {
        // Parses the two-factor response with Gson only to read the auth type. Type 1 selects the
        // OTP page as the analytics page; any other value selects the phone-number page.
        Gson gson = new Gson();
        TwoFacAuthInfo twoFacAuthInfo = gson.fromJson(data, TwoFacAuthInfo.class);
        int authType = twoFacAuthInfo.getAuthType();
        String eventId;
        // A Facebook login source selects the Facebook event id; every other source counts as a
        // first-factor login.
        if (state_type == ApplicationConstants.LOGGED_IN_VIA_FB) {
            eventId = "login/authentication/facebook";
        } else {
            eventId = "login/authentication/firstFactor";
        }
        String analyticsPage = (authType == 1) ? "login/otpVerification" : "login/phoneNumberVerification";
        String metadata = NativeUtil.getAnalyticsMetadata(this, userName);
        NativeUtil.trackEvents(this, "action_succeeded", eventId, analyticsPage, metadata);
    }


    private void getIntentData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // These extras drive the location checks, the bonus banner, the carousel and the
            // mobile-field visibility.
            isVisitorLocationDialogShown = intent.getBooleanExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", false);
            configABValue = getIntent().getParcelableExtra("abConfigData");
            // The config's list is used whenever present, even when it is empty, which gives a
            // page count of 0. Only a missing config or list falls back to the defaults.
            if (configABValue != null && configABValue.getTestimonialList() != null) {
                testimonialData = configABValue.getTestimonialList();
            } else {
                setDefaultTestimonials();
            }
        }

    }

    private void setDefaultTestimonials() {
        // Three fixed testimonials from string resources, matching TESTIMONIAL_LENGTH.
        testimonialData = new ArrayList<>();
        testimonialData.add(new TestimonialResponseEntity(getString(R.string.testimonial1_name), getString(R.string.testimonial1_location),
                getString(R.string.testimonial1_content), getString(R.string.testimonial1_image)));
        testimonialData.add(new TestimonialResponseEntity(getString(R.string.testimonial2_name), getString(R.string.testimonial2_location),
                getString(R.string.testimonial2_content), getString(R.string.testimonial2_image)));
        testimonialData.add(new TestimonialResponseEntity(getString(R.string.testimonial3_name), getString(R.string.testimonial3_location),
                getString(R.string.testimonial3_content), getString(R.string.testimonial3_image)));
    }


    private void setUpView() {
        orLayout =  findViewById(R.id.orLayout);
        countBgImv =  findViewById(R.id.countBgImv);
        multiUserIcon =  findViewById(R.id.multiUserIcon);
        onlinePlayerTv = (TextView) findViewById(R.id.onlinePlayerTv);
        onlinePlayerTv.setTypeface(NativeUtil.getCalibriFont(this));
        noOfPlayersOnline = (TextView) findViewById(R.id.noOfPlayersOnline);
        noOfPlayersOnline.setTypeface(NativeUtil.getCalibriBoldFont(this));
        // Shows the stored online-player count until the timer's first accepted tick replaces it.
        noOfPlayersOnline.setText(PreferenceManager.getInstance(this).getOnlineUsers());

        registerTv = (TextView) findViewById(R.id.registerTv);
        registerTv.setTypeface(NativeUtil.getCalibriFont(this));
        welcomeBonusTv = (GradientWelocmeBonusTextView) findViewById(R.id.welcomeBonusTv);
        bonusAmountTv = (GradientBonusAmountTextView) findViewById(R.id.bonusAmountTv);

        // Needs configABValue, so getIntentData must already have run.
        configureBonusText();
        orTv = (TextView) findViewById(R.id.orTv);
        orTv.setTypeface(NativeUtil.getCalibriFont(this));

        userIdErrorTv = (TextView) findViewById(R.id.userIdErrorTv);
        userIdErrorTv.setTypeface(NativeUtil.getCalibriFont(this));

        emailErrorTv =  findViewById(R.id.emailErrorTv);
        emailErrorTv.setTypeface(NativeUtil.getCalibriFont(this));

        mobileErrorTv =  findViewById(R.id.mobileErrorTv);
        mobileErrorTv.setTypeface(NativeUtil.getCalibriFont(this));

        passwordErrorTv =  findViewById(R.id.passwordErrorTv);
        passwordErrorTv.setTypeface(NativeUtil.getCalibriFont(this));

        // This view carries the id alreadyUser, which onClick maps to the login/registration
        // toggle.
        userState = findViewById(R.id.alreadyUser);
        userState.setTypeface(NativeUtil.getCalibriFont(this));

        termsAndCondition =  findViewById(R.id.termsAndCondition);
        facebookButton =  findViewById(R.id.fbBtn);
        facebookButton.setTypeface(NativeUtil.getCalibriBoldFont(this));

        emailEt =  findViewById(R.id.emailEt);
        emailEt.setTypeface(NativeUtil.getCalibriLightFont(this));

        userNameEt = findViewById(R.id.userNameEt);
        userNameEt.setTypeface(NativeUtil.getCalibriLightFont(this));

        mobileEt = findViewById(R.id.mobileEt);
        mobileEt.setTypeface(NativeUtil.getCalibriLightFont(this));

        benefitLayout = findViewById(R.id.benefitLayout);

        passwordEt = findViewById(R.id.passwordEt);
        passwordEt.setTypeface(NativeUtil.getCalibriLightFont(this));
        // Done and Enter on the password field go through mPasswordEditorActionListener.
        passwordEt.setOnEditorActionListener(mPasswordEditorActionListener);

        registerBtn =  findViewById(R.id.registerBtn);
        registerBtn.setTypeface(NativeUtil.getCalibriBoldFont(this));

        forgotPassword = findViewById(R.id.forgot_password);
        forgotPassword.setTypeface(NativeUtil.getCalibriLightFont(this));
        forgotPassword.setOnClickListener(this);

        loginCB =  findViewById(R.id.loginCb);
        loginCB.setTypeface(NativeUtil.getCalibriLightFont(this));

        welcomeBonusGroup =  findViewById(R.id.bonusbgLayout);

        paymentPartnersTV = findViewById(R.id.paymentPartnersTV);
        paymentPartnersTV.setTypeface(NativeUtil.getCalibriFont(this));

        passwordToggleIv = (ImageView) findViewById(R.id.pw_toggle);
        passwordToggleIv.setOnClickListener(this);

        clearEmailIv = (ImageView) findViewById(R.id.clearEmailIv);
        clearEmailIv.setOnClickListener(this);

        clearUserNameIv = (ImageView) findViewById(R.id.clearUserNameIv);
        clearUserNameIv.setOnClickListener(this);

        loaderLayout =  findViewById(R.id.loaderLayout);
        carouselView =  findViewById(R.id.carouselView);

        hideLoader();


        // These calls need the views found above: they choose between carousel and benefits panel,
        // set the Facebook visibility and prepare the tutorial web view.
        setUpTestimonial();
        isFacebookLoginActive();
        initiateWebView();
        registerBtn.setOnClickListener(this);
        userState.setOnClickListener(this);
        userNameEt.setOnFocusChangeListener(this);
        emailEt.setOnFocusChangeListener(this);
        passwordEt.setOnFocusChangeListener(this);
        mobileEt.setOnFocusChangeListener(this);
        facebookButton.setOnClickListener(this);
        loginCB.setOnCheckedChangeListener(this);
        setupListeners();
        hideKeyboardOnTouch();
    }

    private void setUpTestimonial() {
        // The benefits panel shows when there is no config or the config asks for it. The carousel
        // shows only when a config is present and turns the panel off.
        if (configABValue == null) {
            showBRE();
        } else if (configABValue != null && configABValue.isBREVisible()) {
            showBRE();
        } else {
            showTestimonial();
        }
    }

    private void showTestimonial() {
        // The carousel takes the place of the benefits panel, which stays invisible but keeps its
        // layout space.
        carouselView.setVisibility(View.VISIBLE);
        benefitLayout.setVisibility(View.INVISIBLE);
        // userPath is read from the intent here as well, so it may hold a value before decidePath
        // runs; decidePath reads it again.
        userPath = (RummyEnums.USERPATH) getIntent().getSerializableExtra(
                "userPath");
        carouselView.setViewListener(viewListener);
        // The carousel shows up to TESTIMONIAL_LENGTH pages, and viewListener reads
        // testimonialData by position. The page count is therefore capped at the list size; the
        // default list holds exactly three.
        carouselView.setPageCount(Math.min(TESTIMONIAL_LENGTH, testimonialData.size()));
        carouselView.setSlideInterval(TESTIMONIAL_INTERVAL);
        carouselView.setAnimateOnBoundary(false);
        // The page-change handler receives the username text as it is at this moment, before
        // decidePath or any autofill runs.
        carouselView.getContainerViewPager().addOnPageChangeListener(new CircularViewPagerHandler(carouselView.getContainerViewPager(), this, userNameEt.getText().toString()));

        NativeUtil.trackEvents(this, "view_displayed", "landingScreen/loginForm/testimonialShown",
                "landingScreen/login", NativeUtil.getRegRevampMetaData(this, userNameEt.getText().toString(),
                        null, null, null, null, getHeight(), getWidth()));
    }

    private void showBRE() {
        // Benefits panel: the heading uses the bold font and the three item lines the italic one.
        // The carousel is made invisible but keeps its space.
        TextView bestExperienceTv = findViewById(R.id.bestRummyTv);
        bestExperienceTv.setTypeface(NativeUtil.getCalibriBoldFont(this));
        TextView playRummyTv = findViewById(R.id.playRummyTv);
        playRummyTv.setTypeface(NativeUtil.getCalibriItalicFont(this));
        TextView winPrizeTv = findViewById(R.id.winPrizeTv);
        winPrizeTv.setTypeface(NativeUtil.getCalibriItalicFont(this));
        TextView inviteFriendsTv = findViewById(R.id.inviteFriendsTv);
        inviteFriendsTv.setTypeface(NativeUtil.getCalibriItalicFont(this));
        carouselView.setVisibility(View.INVISIBLE);
        benefitLayout.setVisibility(View.VISIBLE);

        NativeUtil.trackEvents(this, "view_displayed", "landingScreen/loginForm/breShown",
                "landingScreen/login", NativeUtil.getRegRevampMetaData(this, userNameEt.getText().toString(),
                        null, null, null, null, getHeight(), getWidth()));
    }

    private void configureBonusText() {
        // The bonus texts come from the config, and the amount is formatted only when it is not
        // zero. Without a config only the second line is set, to the default cash-bonus text. Each
        // empty value hides its view.
        welcomeBonusTv.setTypeface(NativeUtil.getErasbdFont(this));
        String welcomeBonusText1 = null;
        String welcomeBonusText2 = null;
        String bonusAmount = null;
        if (configABValue != null) {
            welcomeBonusText1 = configABValue.getBonusFirstText();
            welcomeBonusText2 = configABValue.getBonusSecondText();
            if (configABValue.getBonusAmount() != 0){
                bonusAmount = getString(R.string.bonus_rupee, configABValue.getBonusAmount());
            }
        } else {
            welcomeBonusText2 = getString(R.string.cash_bonus_inside);
        }
        if (TextUtils.isEmpty(welcomeBonusText1)) {
            registerTv.setVisibility(View.GONE);
        } else {
            registerTv.setText(welcomeBonusText1);
        }
        if (TextUtils.isEmpty(welcomeBonusText2)) {
            welcomeBonusTv.setVisibility(View.GONE);
        } else {
            welcomeBonusTv.setText(welcomeBonusText2);
        }
        if (TextUtils.isEmpty(bonusAmount)) {
            bonusAmountTv.setVisibility(View.GONE);
        } else {
            SpannableString plus = new SpannableString(bonusAmount);
            // Character 0 gets the rupee font at 0.86 relative size; characters 1 to the end get
            // the bold font.
            plus.setSpan(new CustomTypefaceSpan(NativeUtil.getRupeeFont(this)), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            plus.setSpan(new CustomTypefaceSpan(NativeUtil.getCalibriBoldFont(this)), 1, bonusAmount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            plus.setSpan(new RelativeSizeSpan(0.86f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            bonusAmountTv.setText(plus);
        }
        // When all three values are empty, the welcome line is shown again with the default text,
        // so the banner is not left blank. For example, a config with empty texts and a zero
        // amount ends up here.
        if (TextUtils.isEmpty(welcomeBonusText1) && TextUtils.isEmpty(welcomeBonusText2) && TextUtils.isEmpty(bonusAmount)) {
            welcomeBonusTv.setVisibility(View.VISIBLE);
            welcomeBonusTv.setText(R.string.cash_bonus_inside);
        }
    }

    private void setupListeners() {
        // Editing any field hides its error line and resets its tint as soon as a change begins.
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                passwordErrorTv.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    passwordEt.setBackgroundTintList(getColorStateList(R.color.white));
                } else {
                    passwordEt.getBackground().mutate()
                            .setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        userNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                userIdErrorTv.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    userNameEt.setBackgroundTintList(getColorStateList(R.color.white));
                } else {
                    userNameEt.getBackground().mutate()
                            .setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows while the field has text and hides when the field is empty.
                if (!editable.toString().isEmpty()) {
                    clearUserNameIv.setVisibility(View.VISIBLE);
                } else {
                    clearUserNameIv.setVisibility(View.GONE);
                }
            }
        });
        emailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                emailErrorTv.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    emailEt.setBackgroundTintList(getColorStateList(R.color.white));
                } else {
                    emailEt.getBackground().mutate()
                            .setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().isEmpty()) {
                    clearEmailIv.setVisibility(View.VISIBLE);
                } else {
                    clearEmailIv.setVisibility(View.GONE);
                }
            }
        });
        mobileEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                mobileErrorTv.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mobileEt.setBackgroundTintList(getColorStateList(R.color.white));
                } else {
                    mobileEt.getBackground().mutate()
                            .setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Length 3 means one character of the four-character prefix was deleted, so the
                // prefix is put back and the caret placed after it. The setText call fires this
                // watcher again with length 4, so it does not loop.
                if (editable.length() == 3) {
                    mobileEt.setText(getString(R.string.mobile_num_prefix));
                    mobileEt.setSelection(4);
                }
            }
        });
    }

    private void isFacebookLoginActive() {
        // The Facebook button and the "or" divider are shown or removed together, following
        // NativeUtil.shouldEnableFacebookLogin.
        facebookButton.setVisibility(NativeUtil.shouldEnableFacebookLogin ? View.VISIBLE : View.GONE);
        orLayout.setVisibility(NativeUtil.shouldEnableFacebookLogin ? View.VISIBLE : View.GONE);
    }

    private void passwordToggleLogic() {
        NativeUtil.trackEvents(this, "registerPasswordEyeIconClick",
                "/registrationPage/passwordEyeIconClick.html", "/player/registrationPage.html",
                null);
        // Changing the input type resets the cursor and the typeface. The caret is therefore moved
        // to the end, and the font is set again after the if/else.
        if (!isPasswordVisible) {
            isPasswordVisible = true;
            passwordToggleIv.setImageResource(R.drawable.password_visible);
            passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordEt.setSelection(passwordEt.getText().length());
        } else {
            isPasswordVisible = false;
            passwordToggleIv.setImageResource(R.drawable.password_lock);
            passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordEt.setSelection(passwordEt.getText().length());
        }
        passwordEt.setTypeface(NativeUtil.getCalibriLightFont(this));
    }

    private void clearEmailUsernameField(EditText et, boolean isUserNameEtClicked) {
        NativeUtil.trackEvents(this, "gtm.click",
                isUserNameEtClicked ? "clearAutoFilledUserName" : "clearAutoFilledEmailId",
                null, null);
        et.setText("");
        // Focus and the soft keyboard go to the cleared field so the player can type at once.
        et.setFocusable(true);
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void makeTermsAndConditionBold(String text) {
        termsAndCondition.setTypeface(NativeUtil.getCalibriLightFont(this));
        // Builds the legal line from text followed by the rr_tc resource, with a space inserted
        // before the last three characters of rr_tc.
        SpannableStringBuilder SS = new SpannableStringBuilder(text);

        SS.append(getResources().getText(R.string.rr_tc));
        SS.insert(SS.length() - 3, " ");
        // Bold covers the last three characters and the underline the last two. The click target
        // covers the last four, which include the inserted space.
        SS.setSpan(new StyleSpan(Typeface.BOLD), SS.length() - 3, SS.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SS.setSpan(new UnderlineSpan(), SS.length() - 2, SS.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SS.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                redirectToTerms();
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        }, SS.length() - 4, SS.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SS.insert(SS.length(), " ");
        SS.append(getResources().getText(R.string.rr_and));
        SS.insert(SS.length(), " ");
        SS.append(getResources().getText(R.string.rr_policy));
        // After a space, rr_and, another space and rr_policy are appended. Bold, underline and the
        // privacy click target all cover the last 14 characters, so they depend on the length of
        // rr_policy.
        SS.setSpan(new StyleSpan(Typeface.BOLD), SS.length() - 14, SS.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SS.setSpan(new UnderlineSpan(), SS.length() - 14, SS.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SS.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                redirectPrivacy();
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        }, SS.length() - 14, SS.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets the ClickableSpans receive taps, and the transparent highlight
        // hides the tap colour.
        termsAndCondition.setClickable(true);
        termsAndCondition.setHighlightColor(Color.TRANSPARENT);
        termsAndCondition.setMovementMethod(LinkMovementMethod.getInstance());
        termsAndCondition.setText(SS, TextView.BufferType.SPANNABLE);

    }

    private void setUserState(int preString, int start) {
        String prefix = getResources().getString(preString);
        // Colours the text from start to its end in bright yellow and underlines it. start must
        // lie within the text's length, or setSpan throws.
        SpannableString ss = new SpannableString(prefix);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.bright_yellow)), start, ss.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new UnderlineSpan(), start, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        userState.setText(ss);
    }


    protected void redirectToForgotPassword() {
        // Logs the click and opens the forgot-password page in the web view, passing "cash
        // players" as the second argument.
        NativeUtil.trackEvents(this, "clicked", "landingScreen/loginForm/forgotPassword", "landingScreen/loginForm/forgotPassword",
                NativeUtil.getRegRevampMetaData(this, userNameEt.getText().toString(), "", null, null, null, -1, -1));
        showWebView("/player/forgot-password.html", "cash players");
    }

    protected void redirectPrivacy() {
        // Analytics are logged only for LOGIN and REGISTER; the privacy page opens on every path.
        switch (userPath) {
            case LOGIN:
                NativeUtil.trackEvents(this, "clicked", "landingScreen/loginForm/privacyLink",
                        "landingScreen/loginForm/privacy", NativeUtil.getRegRevampMetaData(
                                this, userNameEt.getText().toString(), "", null, null, null, -1, -1));
                break;
            case REGISTER:
                NativeUtil.trackEvents(this, "clicked", "landingScreen/registrationForm/privacyLink",
                        "landingScreen/register/privacy", NativeUtil.getRegRevampMetaData(
                                this, userNameEt.getText().toString(), "", null, null, null, -1, -1));
                break;
        }

        showWebView("/privacy.html", "");
    }

    protected void redirectToTerms() {
        // Same rule as redirectPrivacy: the terms page opens on every path, but only LOGIN and
        // REGISTER log a click.
        switch (userPath) {
            case LOGIN:
                NativeUtil.trackEvents(this, "clicked", "landingScreen/loginForm/TermsAndConditionLink",
                        "landingScreen/loginForm/termsAndCondition", NativeUtil.getRegRevampMetaData(
                                this, userNameEt.getText().toString(), "", null, null, null, -1, -1));
                break;
            case REGISTER:
                NativeUtil.trackEvents(this, "clicked", "landingScreen/registrationForm/TermsAndConditionLink",
                        "landingScreen/register/termsAndCondition", NativeUtil.getRegRevampMetaData(
                                this, userNameEt.getText().toString(), "", null, null, null, -1, -1));
                break;
        }

        showWebView("/terms.html", "");
    }

    /**
     * Returns null until decidePath or showTestimonial has set the path.
     */
    public RummyEnums.USERPATH getUserPath() {
        return userPath;
    }

    private void autoFillEmailIdOfRegistrationFlow() {
        // An intent email with the regflow extra is filled in directly and gets no watcher.
        // Otherwise the name of the first com.google account on the device is used, and an
        // EmailTextWatcher then reports the player's first edit.
        boolean isRegFlow = getIntent().getBooleanExtra("regflow", false);
        String emailId = getIntent().getStringExtra("email_id");
        if (isRegFlow && !TextUtils.isEmpty(emailId)) {
            emailEt.setText(emailId);
        } else {
            AccountManager accountManager = AccountManager.get(this);
            Account account[] = accountManager.getAccountsByType("com.google");
            if (account.length > 0) {
                NativeUtil.trackEvents(this, "gtm.shown", "showAutoFilledEmailId", null, null);
                emailId = account[0].name;
                if (!TextUtils.isEmpty(emailId)) {
                    emailEt.setText(emailId);
                    emailEt.addTextChangedListener(new EmailTextWatcher(new WeakReference<>(emailEt), new WeakReference<Context>(this)));
                }
            }
        }
    }

    @Override
    public boolean canHandleUrl(Uri url) {
        // Deep links from onResume and onNewIntent open only when they are reset-password URLs.
        return NativeUtil.isResetPasswordUrl(url.toString());
    }

    @Override
    public boolean isRunning() {
        // Reports the activity as running until finish() has been called.
        return !isFinishing();
    }

    /**
     * One-shot watcher: it reports the first edit of a prefilled user id and then unregisters
     * itself.
     */
    private static class UserIdTextWatcher implements TextWatcher {
        private AutoCompleteTextView userIdEt;
        private Context context;

        UserIdTextWatcher(WeakReference<AutoCompleteTextView> userIdEt, WeakReference<Context> context) {
            // The references are read once, here. A reference already cleared leaves its field
            // null, and afterTextChanged then does nothing.
            this.userIdEt = userIdEt.get();
            this.context = context.get();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (context != null && userIdEt != null) {
                NewAnalytics analyticsObj = NewAnalytics.getInstance(context);
                analyticsObj.sendNewAnalytics(analyticsObj.getStringifyJson("gtm.click", null,
                        null , null, null,
                        "editAutoFilledUserName", null, null, null, null));
                // The watcher removes itself inside the callback, so later edits send no event.
                userIdEt.removeTextChangedListener(this);
            }
        }
    }

    /**
     * Same one-shot pattern as UserIdTextWatcher, for an email filled in from a device account.
     */
    private static class EmailTextWatcher implements TextWatcher {
        private AutoCompleteTextView emailEt;
        private Context context;

        EmailTextWatcher(WeakReference<AutoCompleteTextView> emailEt, WeakReference<Context> context) {
            this.emailEt = emailEt.get();
            this.context = context.get();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (context != null && emailEt != null) {
                NewAnalytics analyticsObj = NewAnalytics.getInstance(context);
                analyticsObj.sendNewAnalytics(analyticsObj.getStringifyJson("gtm.click", null,
                        null , null, null,
                        "editAutoFilledEmailId", null, null, null, null));
                // Later edits of the email field send no further event.
                this.emailEt.removeTextChangedListener(this);
            }
        }
    }

    private class ConnectionRetryListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (userPath) {
                case LOGIN:
                    break;
                case REGISTER:
                    break;
                case COMBINE:
                    break;
            }
        }
    }

    /**
     * Retries Facebook login through the active form's presenter, logging one event before the
     * call and one after.
     */
    private class FacebookRetryListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showLoader();
            NativeUtil.trackEvents(UserActivity.this, "facebookloginbuttonRetry", "facebookLogin",
                    "/facebookLogin", null);
            // The presenter is chosen from userPath at tap time, so it matches the current form
            // even if the form changed after the snackbar appeared.
            switch (userPath) {
                case LOGIN:
                    loginPresenter.initiateFacebookLogin();
                    break;
                case REGISTER:
                    registrationPresenter.initiateFacebookLogin();
                    break;
                case COMBINE:
                    combinePresenter.initiateFacebookLogin();
                    break;
            }
            NativeUtil.trackEvents(UserActivity.this, "facebooklogininitiatedAfterRetry", "facebookLogin",
                    "/facebookLogin", null);
        }
    }

    private void startTimerForOnlinePlayersChange() {
        final String onlinePlayers;
        // Reads the stored count once per round, and an empty value starts no timer. For a stored
        // 1200, each tick shows 1150 to 1158.
        final Random rand = new Random();
        onlinePlayers = PreferenceManager.getInstance(getApplicationContext()).getOnlineUsers();
        if(!TextUtils.isEmpty(onlinePlayers)) {
            onlinePlayersTimer = new CountDownTimer(ONLINE_PLAYERS_CHANGE_INTERVAL_LENGTH, ONLINE_PLAYERS_CHANGE_INTERVAL) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // The stored count minus 50 plus a random 0 to 8. Results of 0 or less are
                    // skipped, leaving the previous text; a stored 30 gives -20 to -12, so the
                    // text never changes. A non-numeric stored value makes Integer.valueOf throw
                    // on the first tick.
                    int noOfPlayers = Integer.valueOf(onlinePlayers) + rand.nextInt(9) - 50;
                    if(noOfPlayers > 0) {
                        noOfPlayersOnline.setText(String.valueOf(noOfPlayers));
                    }
                }

                @Override
                public void onFinish() {
                    // Each finished round starts a new 200-second round, reading the stored count
                    // again and replacing onlinePlayersTimer.
                    startTimerForOnlinePlayersChange();
                }
            };
            onlinePlayersTimer.start();
        }
    }

    @Override
    public ScreenType getScreenType() {
        // LOGIN maps to the login screen type; REGISTER and COMBINE both map to registration.
        return userPath.equals(RummyEnums.USERPATH.LOGIN)? ScreenType.LOGIN : ScreenType.REGISTRATION;
    }
}
