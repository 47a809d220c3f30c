/*
 * Runs the email-and-password login screen and, when started with the autoLogin extra, a silent
 * re-login from saved credentials. onCreate sends the user back to the splash screen if it was
 * skipped, builds the views and pre-fills the username from attribution data or the autofill
 * database. A login tap is validated locally, checked against location rules and handed to
 * processVisitor; onVisitorProcessed then calls loginUser or starts Facebook login, depending on
 * the stored loggedInChannel. loginUser posts the credentials as JSON on an AsyncTask and parses
 * the reply with Gson. handleLoginResult turns that reply into a Bundle for LoginStateMachine,
 * whose controller is given this activity as its LoginCallback and HumanVerificationCallback. The
 * isLoginInProgress and inherited inProgress flags are shared by every listener and block a second
 * request while one is running.
 */
package org.cocos2dx.javascript;

import AutoFill.AutoFillDBManager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution;
import com.google.gson.Gson;
import com.my11circle.android.R;

import bralanor.network.NetworkManager;
import bralanor.twofacauth.models.TwoFacAuthInfo;
import bralanor.userentry.login.LoginController;
import bralanor.userentry.login.LoginStateMachine;
import bralanor.userentry.login.LoginStatus;
import bralanor.userentry.login.captcha.HumanVerificationCallback;
import bralanor.userentry.login.interfaces.LoginCallback;
import bralanor.userentry.login.models.LoginError;
import bralanor.userentry.login.models.LoginResponse;
import bralanor.userentry.login.views.HumanVerificationActivity;
import bralanor.utils.ConnectionStatusReceiver;
import bralanor.utils.LocationFetchUtils;
import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkTypeUtil;
import bralanor.utils.NetworkUtils;
import bralanor.utils.NewAnalytics;
import bralanor.utils.UrlUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields and methods such as inProgress, userType, apiCallStartTime, apiCallSource,
 * isVisitorLocationDialogShown, processVisitor, checkLogin and the progress-dialog helpers are not
 * declared here and come from the supertype.
 */
public class LoginActivity extends UserEntryActivity implements HumanVerificationCallback, LoginCallback {

    private static final String LOG_TAG = LoginActivity.class.getSimpleName();

    /**
     * The view references are null until setUpViews binds them, so onCreate must call setUpViews
     * before it pre-fills or reads any field.
     */
    private AutoCompleteTextView mUserName;
    private ImageView mClearIcon;
    private EditText mPassword;
    private TextView mErrorText;
    private CheckBox mCheckBox;
    private ImageView mPasswordToggle;

    /**
     * This is a snapshot of the credentials taken in performLogin, or read from preferences in
     * auto mode. It is reused by the captcha retry, the two-factor intent and goToLobby, so it
     * must not be cleared between those steps.
     */
    private String userName = "";
    private String password = "";
    /**
     * This is filled only in the utm flow, from the attribution JSON. An empty value makes
     * onCreate fall back to the autofill list.
     */
    private String utmUserName = "";

    /**
     * This is the private preferences file "sprefLoggedInOnce". It holds loggedInChannel, the
     * rememberMe flag and the saved username and password that auto mode reads.
     */
    private SharedPreferences sprefObj;
    private boolean isPasswordVisible = false;
    /**
     * This is read once from the launching intent. It switches onCreate to the hidden-form path
     * and changes how login results, errors and onLoggedIn are handled.
     */
    private boolean autoLogin = false;
    private boolean utmflow = false;
    private static final int TWO_FAC_AUTH_REQ_CODE = 1000;
    /**
     * Every action that could start a login, a redirect or registration checks this flag. It is
     * set before a request and set again after a successful response, so the screen stays locked
     * while it navigates away.
     */
    private boolean isLoginInProgress = false;

    /**
     * These server error codes are compared in handleLoginResult to set the human-verification,
     * two-factor and retry flags in the state-machine Bundle.
     */
    private static final int CODE_HUMAN_VERIFICATION_REQUIRED = 7;
    private static final int CODE_HUMAN_VERIFICATION_FAILED = 18;
    private static final int CODE_TWO_FAC_AUTH_REQUIRED = 120;
    /**
     * This is disposed in onDestroy only if it is non-null and not already disposed.
     */
    private Disposable loginRequestDisposible;

    /**
     * This watcher fires once. It is attached only when the username was pre-filled from the
     * autofill list, and it removes itself on the first edit, so the edit event is reported once
     * per screen.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            NewAnalytics.getInstance(LoginActivity.this).sendNewAnalytics(NewAnalytics.getInstance(LoginActivity.this).getStringifyJson("gtm.click", null, null, null, null, "editAutoFilledUserName", null, null, null, null));
            mUserName.removeTextChangedListener(textWatcher);
        }
    };

    /**
     * Handles the password keyboard action. An unspecified action only hides the keyboard and
     * consumes the event. DONE starts a login, unless one is running, and returns false so default
     * handling still runs.
     */
    private TextView.OnEditorActionListener mPasswordEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            boolean handled = false;
            // A comparison of two equal literals is always true, so this block always runs.
            if ("zalletia".equals("zalletia")) {
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    }
                    handled = true;
                } else if (actionId == EditorInfo.IME_ACTION_DONE && !isLoginInProgress) {
                    performLogin();
                }
            }
            return handled;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the splash screen was skipped, this relaunches it and finishes. The return stops the
        // rest of onCreate from touching views on a finishing activity.
        if (!NativeUtil.isLaunchedFromSplashScreen) {
            NativeUtil.launchSplashScreen(LoginActivity.this);
            LoginActivity.this.finish();
            return;
        }

        // A value of -1 means no pending splash timing. Resetting it after sending makes the
        // splash load time be reported once per splash start.
        if ((AppSettings.splashStartTime != -1)) {
            NewAnalytics.getInstance(LoginActivity.this).sendNewAnalytics(NewAnalytics.getInstance(LoginActivity.this).getStringifyJsonModified(
                    "user_timing",
                    "splash/login/splashloadtime",
                    NativeUtil.geAPICallMetaData(LoginActivity.this, System.currentTimeMillis() - AppSettings.splashStartTime, null, NetworkTypeUtil.getNetworkType(LoginActivity.this)),
                    null, String.valueOf(System.currentTimeMillis()), "splash/login"));
            AppSettings.splashStartTime = -1;
        }


        LoginActivity.this.inProgress = false;
        userType="login";


        // The two literals differ, so the else branch always runs: fullscreen is cleared, the
        // reverie layout is used and the config background is loaded.
        if("zalletia".equals("rc_primary")) {
            setContentView(R.layout.loginscreen);
        }else {
            LoginActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.reverie_login);
            loadConfigBackground();
        }
        // The Facebook button is hidden with INVISIBLE rather than GONE, so it still takes its
        // layout space.
        enableFacebookIntegration(NativeUtil.shouldEnableFacebookLogin);
        Log.d(getClass().getSimpleName(), "in onCreate()");

        autoLogin = getIntent().getBooleanExtra("autoLogin", false);
        utmflow = getIntent().getBooleanExtra("utmflow", false);
        // Mode 0 is Context.MODE_PRIVATE.
        sprefObj = getSharedPreferences("sprefLoggedInOnce", 0);
        SharedPreferences.Editor editerObj = setUpSharedPref();

        // A missing channel (-1) or channel 3 is rewritten to 2 before any switch reads it.
        // Channels 0, 2 and 3 lead to username/password login and 1 leads to Facebook login.
        if (sprefObj.getInt("loggedInChannel", -1) == -1 || sprefObj.getInt("loggedInChannel", -1) == 3) {
            editerObj.putInt("loggedInChannel", 2);
            editerObj.commit();
        }
        if (utmflow) {
            // A JSONException from a missing utmParams, reqQueryParams or userName key is only
            // logged, and utmUserName stays empty.
            JSONObject jsonObject = NativeAppAttribution.getInstance(LoginActivity.this).getNAEData();
            try {
                utmUserName = jsonObject.getJSONObject("utmParams").getJSONObject("reqQueryParams").getString("userName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        setUpViews();

        // Manual path: the form is shown, the username is pre-filled, and the old session cookie
        // and network state are dropped so a fresh login starts.
        if (!autoLogin) {
            Log.v("login_analytics", "log_act loginscreenloaded");
            NewAnalytics.getInstance(LoginActivity.this).sendNewAnalytics(NewAnalytics.getInstance(LoginActivity.this).getStringifyJson("loginscreenloaded", null, null, null, null, "/landingpage/loginscreenloaded.html", null, null, null, "/player/loginPage.html"));
            // These literals differ, so this listener is never attached here;
            // registerClickListeners attaches the clear-icon listener instead.
            if ("zalletia".equalsIgnoreCase("rc_primary")) {
                ImageView imageView = (ImageView) findViewById(R.id.clear_email);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NewAnalytics.getInstance(LoginActivity.this).sendNewAnalytics(NewAnalytics.getInstance(LoginActivity.this).getStringifyJson("gtm.click", null, null, null, null, "clearAutoFilledUserName", null, null, null, null));
                        mUserName.setText("");
                    }
                });

            }

            if (!utmUserName.isEmpty()) {
                mUserName.setText(utmUserName);
            } else {
                // LinkedHashSet removes duplicates but keeps the fetch order. For example, a fetch
                // of [a, b, a] becomes [a, b] and "a" is pre-filled.
                Set<String> set = new LinkedHashSet<>();
                AutoFillDBManager adb = new AutoFillDBManager(LoginActivity.this);
                adb.open();
                ArrayList<String> list = adb.fetch();
                adb.close();
                // Taking index 0 each time empties the fetched list in order.
                while (!list.isEmpty()) {
                    set.add(list.remove(0));
                }
                String[] arr = set.toArray(new String[set.size()]);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.select_email_item, arr);
                // An empty autofill list leaves the field blank, and the text watcher is not
                // attached.
                mUserName.setText(arr.length > 0 ? arr[0] : "");
                // A threshold of 1 shows suggestions after the first typed character.
                mUserName.setThreshold(1);
                mUserName.setAdapter(adapter);
                // The watcher is added after setText, so the pre-fill itself does not count as a
                // user edit.
                if (mUserName.getText().length() > 0 && arr.length > 0) {
                    NewAnalytics.getInstance(LoginActivity.this).sendNewAnalytics(NewAnalytics.getInstance(LoginActivity.this).getStringifyJson("gtm.shown", null, null, null, null, "showAutoFilledUserName", null, null, null, null));
                    mUserName.addTextChangedListener(textWatcher);
                }
            }

            if("zalletia".equals("rc_primary")) {
                findViewById(R.id.login_screen_view).setVisibility(View.VISIBLE);
                findViewById(R.id.spin_kit_view).setVisibility(View.GONE);
            }
            else{
                // Detects the soft keyboard by comparing the root height with the visible frame.
                // For example, a root of 1920 px and a visible height of 1100 px give a difference
                // of 820, which is over 100, so hideSystemUI runs. The listener is never removed
                // and runs on every layout pass.
                final View activityRootView = LoginActivity.this.findViewById(R.id.login_screen_view);
                activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                Rect r = new Rect();
                                activityRootView.getWindowVisibleDisplayFrame(r);

                                int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);

                                if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
                                    hideSystemUI();
                                }
                            }
                        });
            }
            // The manual path always records channel 2, whatever the earlier check wrote.
            editerObj.putInt("loggedInChannel",2);
            editerObj.commit();
            NetworkUtils.getInstance(LoginActivity.this).removeSessionCookie();
            NetworkManager.getInstance(LoginActivity.this, false).cleanup();
        } else {
            // Auto path: the form stays hidden while the saved credentials are re-checked. Missing
            // keys read as empty strings.
            cancelProgressDialog();
            if("zalletia".equals("rc_primary")) {
                findViewById(R.id.spin_kit_view).setVisibility(View.VISIBLE);
            }
                findViewById(R.id.login_screen_view).setVisibility(View.GONE);
            Log.d(getClass().getSimpleName(), "in autoLogin");
            userName = sprefObj.getString("username", "");
            password = sprefObj.getString("password", "");
            autoLoginNavigation();
        }

    }

    private void enableFacebookIntegration(boolean enable) {
        findViewById(R.id.login_with_facebook).setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        if("zalletia".equals("rc_primary"))
             findViewById(R.id.or_view).setVisibility(enable ? View.VISIBLE : View.GONE);
    }


    @Override
    protected void setCustomVisibility() {
        if("zalletia".equals("rc_primary"))
          findViewById(R.id.spin_kit).setVisibility(View.GONE);
        findViewById(R.id.login_screen_view).setVisibility(View.VISIBLE);
    }

    /**
     * Binds the views, wires all listeners, applies the initial remember-me state and builds the
     * terms/privacy text. The password field takes the username typeface because switching a field
     * to a password type can change its font.
     */
    private void setUpViews() {
        SharedPreferences.Editor editerObj = setUpSharedPref();
        mUserName = findViewById(R.id.username);
        mClearIcon = findViewById(R.id.clear_email);
        mPassword = findViewById(R.id.password);
        mCheckBox = findViewById(R.id.checkBox);
        mPasswordToggle = findViewById(R.id.pw_toggle);
        mErrorText = findViewById(R.id.error_text_id);
        registerClickListeners(editerObj);
        passwordToggleLogic();
        checkedRememberMe(true);
        mPassword.setTypeface(mUserName.getTypeface());
        mPassword.setOnEditorActionListener(mPasswordEditorActionListener);

        if("zalletia".equals("zalletia")){
            TextView mTermsAndConditions=  (TextView) findViewById(R.id.logging_terms);
            TextView textView = (TextView) findViewById(R.id.new_user_login);
            textView.setText(Html.fromHtml(getResources().getString(R.string.new_user_reverie)));
            // The terms span starts at the fixed index 57. The highlighted and clickable range
            // therefore depends on the length of the by_logging_in string.
            SpannableStringBuilder spanTxt = new SpannableStringBuilder(getResources().getText(R.string.by_logging_in));
            spanTxt.append(getResources().getText(R.string.tc) + " ");
            spanTxt.setSpan(new ForegroundColorSpan(Color.WHITE), 57, spanTxt.length(), 0);
            spanTxt.setSpan(new StyleSpan(Typeface.BOLD), 57, spanTxt.length(), 0);
            // The click span removes the underline and opens the terms page in portrait mode.
            spanTxt.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View view) {
                    redirectToTerms(LoginActivity.this.getResources().getString(R.string.portrait));
                }
            }, 57, spanTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanTxt.append(getResources().getText(R.string.and) + " ");
            spanTxt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.lightGrayText)), spanTxt.length(), spanTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanTxt.append(getResources().getText(R.string.policy));


            // These ranges are measured back from the end of the text, so they follow the appended
            // policy text whatever the length of the earlier parts.
            spanTxt.setSpan(new ForegroundColorSpan(Color.WHITE), spanTxt.length() - 14, spanTxt.length(), 0);
            spanTxt.setSpan(new StyleSpan(Typeface.BOLD), spanTxt.length() - 14, spanTxt.length(), 0);
            spanTxt.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View view) {
                    redirectPrivacy(LoginActivity.this.getResources().getString(R.string.portrait));
                }
            }, spanTxt.length() - " Privacy Policy".length(), spanTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // LinkMovementMethod is needed for ClickableSpan taps to be delivered. The transparent
            // highlight stops a coloured box from showing on tap.
            mTermsAndConditions.setClickable(true);
            mTermsAndConditions.setHighlightColor(Color.TRANSPARENT);
            mTermsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
            mTermsAndConditions.setText(spanTxt, TextView.BufferType.SPANNABLE);
        }
    }

    private void registerClickListeners(final SharedPreferences.Editor editerObj) {
        // Each check change is passed to checkedRememberMe; setUpViews also calls it once with
        // true.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean bChecked) {
                checkedRememberMe(bChecked);
            }
        });

        mClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewAnalytics.getInstance(LoginActivity.this).sendNewAnalytics(NewAnalytics.getInstance(LoginActivity.this).getStringifyJson("gtm.click", null, null, null, null, "clearAutoFilledUserName", null, null, null, null));
                mUserName.setText("");
            }
        });

        // The literals differ, so the landscape disclaimer and register listeners in this block
        // are never attached.
        if("zalletia".equals("rc_primary")) {
            findViewById(R.id.disclaimer_bottom_privacy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isLoginInProgress)
                        redirectPrivacy(LoginActivity.this.getResources().getString(R.string.landscape));
                }
            });

            findViewById(R.id.disclaimer_terms).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isLoginInProgress)
                        redirectToTerms(LoginActivity.this.getResources().getString(R.string.landscape));
                }
            });

            findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRegisterActivity();
                }
            });

            findViewById(R.id.new_reg_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRegisterActivity();
                }
            });
        }

        // The remember-me state is reported before the attempt. A login starts only if none is
        // running and the state machine is not waiting for human verification.
        findViewById(R.id.login_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is set here but performLogin clears it at once and sets it again only after
                // validation passes.
                inProgress = true;
                if (!mCheckBox.isActivated()) {
                    NewAnalytics.getInstance(LoginActivity.this).sendNewAnalytics(NewAnalytics.getInstance(LoginActivity.this).getStringifyJson(null, null, null, null, null, "/rememberusername/unchecked.html", null, null, null, "/player/nativelobby.html"));
                } else {
                    NewAnalytics.getInstance(LoginActivity.this).sendNewAnalytics(NewAnalytics.getInstance(LoginActivity.this).getStringifyJson(null, null, null, null, null, "/rememberusername/checked.html", null, null, null, "/player/nativelobby.html"));
                }
                Log.v("login_analytics", "usr_act loginbuttonclicked");
                String metadata = NativeUtil.getAnalyticsMetadata(LoginActivity.this, mUserName.getText().toString().trim());
                NewAnalytics.getInstance(LoginActivity.this).sendNewAnalytics(NewAnalytics.getInstance(LoginActivity.this).getStringifyJson(null, null, null, null, null,
                        "/landingpage//loginbuttonclicked.html",
                        metadata, null, null, "/player/nativelobby.html"));

                // While the state is FAILURE_HUMAN_VERIFICATION_REQUIRED, button taps are ignored,
                // so the verification flow has to finish first.
                LoginStatus loginStatus = LoginStateMachine.getInstance(LoginActivity.this, false).getCurrentState();
                if (!isLoginInProgress && loginStatus != LoginStatus.FAILURE_HUMAN_VERIFICATION_REQUIRED) {
                    performLogin();
                }
            }
        });
        mErrorText = findViewById(R.id.error_text_id);
        findViewById(R.id.forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isLoginInProgress) {
                    NewAnalytics.getInstance(LoginActivity.this).sendNewAnalytics(NewAnalytics.getInstance(LoginActivity.this).getStringifyJson(null, null, null, null, null, "/landingpage/forgot-password.html", null, null, null,  "/player/nativelobby.html"));
                    // The literal check is always true, so forgot-password always opens in
                    // portrait mode.
                    if("zalletia".equals("zalletia"))
                       redirectToForgotPassword(getResources().getString(R.string.portrait));
                    else
                    redirectToForgotPassword(getResources().getString(R.string.landscape));
                }
            }
        });

        findViewById(R.id.new_user_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRegisterActivity();
            }
        });
        if ("zalletia".equalsIgnoreCase("rc_primary")) {
            findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRegisterActivity();
                }
            });
        }

        // Both flags are set only if initiateFacebookLogin reports that it started;
        // onFacebookLoginCompleted clears them.
        findViewById(R.id.login_with_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isLoginInProgress) {
                    NewAnalytics.getInstance(LoginActivity.this).sendNewAnalytics(NewAnalytics.getInstance(LoginActivity.this).getStringifyJson("facebookloginbuttonclicked", null, null, null, null, "facebookLogin", null, null, "" + new Date().getTime(), "/facebookLogin"));
                    if (LoginActivity.this.initiateFacebookLogin()) {
                        inProgress = true;
                        isLoginInProgress = true;
                    }
                }
            }
        });
        if ("zalletia".equalsIgnoreCase("zalletia")) {
            // beforeTextChanged also fires on programmatic setText, such as the clear icon or the
            // pre-fill. Any change resets the error styling and hides the error text.
            mUserName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    mUserName.setTextColor(getResources().getColor(R.color.black_text));
                    mUserName.setBackground(getResources().getDrawable(R.drawable.registration_edit_fields_bg));
                    mErrorText.setVisibility(View.GONE);
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // This runs after every change, so one analytics event is sent per keystroke.
                    NewAnalytics.getInstance(LoginActivity.this).sendNewAnalytics(NewAnalytics.getInstance(LoginActivity.this).getStringifyJson("loginUserNameClicked", null, null, null, null, "/loginPage//userNameClicked.html", null, null, null, "/player/loginPage.html"));
                }
            });

            // The first password change also makes the visibility toggle show. This watcher sends
            // the same event name as the username watcher.
            mPassword.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    mPasswordToggle.setVisibility(View.VISIBLE);
                    mPassword.setTextColor(getResources().getColor(R.color.black_text));
                    mPassword.setBackground(getResources().getDrawable(R.drawable.registration_edit_fields_bg));
                    mErrorText.setVisibility(View.GONE);
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    NewAnalytics.getInstance(LoginActivity.this).sendNewAnalytics(NewAnalytics.getInstance(LoginActivity.this).getStringifyJson("loginUserNameClicked", null, null, null, null, "/loginPage//userNameClicked.html", null, null, null, "/player/loginPage.html"));
                }
            });
        }
    }

    /**
     * This opens registration and finishes this screen, so Back does not return here. It does
     * nothing while a login is running.
     */
    private void showRegisterActivity(){
        if (!isLoginInProgress) {
            NewAnalytics.getInstance(LoginActivity.this).sendNewAnalytics(NewAnalytics.getInstance(LoginActivity.this).getStringifyJson(null, null, null, null, null, "/landingpage/register.html", null, null, null, "/player/nativelobby.html"));
            LoginActivity.this.startActivity(new Intent(LoginActivity.this, RegActivity.class).putExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN",isVisitorLocationDialogShown));
            LoginActivity.this.finish();
        }
    }

    /**
     * The eye icon switches between a visible-password type and a masked text-password type. Each
     * switch moves the cursor to the end and applies the username typeface again, so the font does
     * not change with the input type.
     */
    private void passwordToggleLogic() {
        mPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewAnalytics.getInstance(LoginActivity.this).sendNewAnalytics(NewAnalytics.getInstance(LoginActivity.this).getStringifyJson("loginPasswordEyeIconClick", null, null, null, null, "/loginPage/passwordEyeIconClick.html", null, null, null, "/player/loginPage.html"));
                if (!isPasswordVisible) {
                    isPasswordVisible = true;
                    mPasswordToggle.setImageResource(R.drawable.pw_visiblity_on);
                    mPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    if ("zalletia".equalsIgnoreCase("zalletia")) {
                        mPassword.setSelection(mPassword.getText().length());
                    }
                    mPassword.setTypeface(mUserName.getTypeface());
                } else {
                    isPasswordVisible = false;
                    mPasswordToggle.setImageResource(R.drawable.pw_visiblity_off);
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPassword.setSelection(mPassword.getText().length());
                    mPassword.setTypeface(mUserName.getTypeface());
                }
            }
        });
    }

    /**
     * Takes the current field values, validates them, applies the location preconditions and only
     * then locks the screen and shows the progress dialog. Any early return leaves
     * isLoginInProgress false, so the user can retry.
     */
    private void performLogin() {
        apiCallStartTime = System.currentTimeMillis();
        apiCallSource = LOGIN;
        // The username is trimmed but the password is not. For example, " bob " becomes "bob",
        // while a password with a trailing space is sent as typed.
        userName = mUserName.getText().toString().trim();
        password = mPassword.getText().toString();
        // Cleared during validation, so an early return leaves it false.
        inProgress = false;
        if("zalletia".equals("zalletia")) {
            mUserName.setBackground(getResources().getDrawable(R.drawable.registration_edit_fields_bg));
            mPassword.setBackground(getResources().getDrawable(R.drawable.registration_edit_fields_bg));
            mUserName.setTextColor(getResources().getColor(R.color.black_text));
            mPassword.setTextColor(getResources().getColor(R.color.black_text));
        }
        if (!areLoginFieldsValid(userName, password)) {
            return;
        }
        // Check location before logging in unless the visitor location dialog was already shown.
        if (!isVisitorLocationDialogShown && (NativeUtil.LoginLocationSwitch == 1 || (NativeUtil.LoginLocationSwitch == 2 && !NativeUtil.AskedLoginRegOnce))) {
            // The flag is set before the checks run. With switch value 2, a failed check is not
            // repeated on the next attempt in the same process.
            NativeUtil.AskedLoginRegOnce = true;
            // Without a previous location, every branch below returns, so login waits until a
            // location is available.
            if (LocationFetchUtils.isMockLocationEnabled()) {
                showError(R.string.mock_location);
                return;
            } else if (!LocationFetchUtils.isPrevLocationAvailable()) {
                if (!LocationFetchUtils.isGPSEnabled()) {
                    LocationFetchUtils.displayGPSEnablePrompt();
                    return;
                } else if (!LocationFetchUtils.hasGPSPermission()) {
                    showError(R.string.location_permission);
                    return;
                } else if (LocationFetchUtils.hasGPSTechError()) {
                    showError(R.string.location_techerror);
                }
                return;
            } else if (LocationFetchUtils.isLatLongToStateInprogress()) {
                // The login is dropped while the state lookup runs, and the user must tap again.
                return;
            }
        }
        // processVisitor is inherited; the login request itself is sent by loginUser, which
        // onVisitorProcessed calls for channels 0, 2 and 3.
        isLoginInProgress = true;
        inProgress = true;
        showProgressDialog();
        processVisitor();
    }


    @Override
    public void finish() {
        cancelProgressDialog();
        super.finish();
    }

    /**
     * The rules are checked in order and the first failure shows its message. For example, "12345"
     * fails as digits only, "#_#" as special characters only, "a@b" fails the email validator, and
     * "bob smith" fails the space rule. The username is already trimmed, so only inner spaces can
     * fail that rule.
     */
    private boolean areLoginFieldsValid(String username, String password) {
        String splChrs = "-/@#$%^&_+=()";
        if (username.isEmpty()) {
            Log.v("RUMMY_CIRCLE", "please fill username ");
            showError(R.string.empty_username, mUserName);
            NewAnalytics.getInstance(LoginActivity.this).sendNewAnalytics(NewAnalytics.getInstance(LoginActivity.this).getStringifyJson(null, null, null, null, null, "/landingpage/loginbuttonclicked/loginfailed.html", null, null, null,  "/player/nativelobby.html"));
        } else if (username.matches("[0-9]+")) {
            showError(R.string.only_numbers_username, mUserName);
        } else if (username.matches("[" + splChrs + "]+")) {
            showError(R.string.only_chars_username, mUserName);
        } else if (password.isEmpty()) {
            showError(R.string.empty_pass, mPassword);
            NewAnalytics.getInstance(LoginActivity.this).sendNewAnalytics(NewAnalytics.getInstance(LoginActivity.this).getStringifyJson(null, null, null, null, null, "/landingpage/loginbuttonclicked/loginfailed.html", null, null, null,  "/player/nativelobby.html"));
        } else if (username.indexOf('@') > -1 && !new EmailValidator().validate(username)) {
            Log.v("RUMMY_CIRCLE", "email not proper");
            showError(R.string.invalid_username_pass);
            NewAnalytics.getInstance(LoginActivity.this).sendNewAnalytics(NewAnalytics.getInstance(LoginActivity.this).getStringifyJson(null, null, null, null, null, "/landingpage/loginbuttonclicked/loginfailed.html", null, null, null,  "/player/nativelobby.html"));
        } else if (password.contains(" ") || username.contains(" ")) {
            showError(R.string.valid_combination);
            NewAnalytics.getInstance(LoginActivity.this).sendNewAnalytics(NewAnalytics.getInstance(LoginActivity.this).getStringifyJson(null, null, null, null, null, "/landingpage/loginbuttonclicked/loginfailed.html", null, null, null,  "/player/nativelobby.html"));
        } else {
            mErrorText.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * When a field is given, it is styled as an error, focused and given the soft keyboard. A null
     * field shows only the message.
     */
    private void showError(int error, EditText editText) {
        mErrorText.setVisibility(View.VISIBLE);
        mErrorText.setText(error);
        if("zalletia".equals("zalletia") && editText !=null){
            editText.setBackground(getResources().getDrawable(R.drawable.reverie_error_edit_text));
            editText.setTextColor(getResources().getColor(R.color.vermillion));
            editText.requestFocus();
            ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void showError(String error) {
        mErrorText.setVisibility(View.VISIBLE);
        mErrorText.setText(error);
    }

    @Override
    protected void showError(int errorID) {
        mErrorText.setVisibility(View.VISIBLE);
        mErrorText.setText(errorID);
    }

    @Override
    protected void setFacebookLoginCallback(FacebookLoginManager facebookLoginManager) {
        facebookLoginManager.setSocialLoginCallback(this);
    }

    @Override
    protected void onVisitorProcessed() {

        int loggedInChannel = fetchFromSharedPref("loggedInChannel");
        if("zalletia".equals("rc_primary")){
            findViewById(R.id.login_screen_view).setVisibility(View.VISIBLE);
        }
        switch (loggedInChannel) {
            case 2:
            case 0:
            case 3:
                // An empty captcha token marks a first attempt; a token is passed only after human
                // verification.
                loginUser(userName, password, "");
                break;

            case 1:
                initiateFacebookLogin();
                break;
        }


    }

    @Override
    protected void handleTwoFacAuthRequiredFBCase(String response) {
        Intent intent = new Intent(this, VerifyOtpActivity.class);
        intent.putExtra("response", response);
        intent.putExtra("username", "abcd"); /*will not be used for facebook two fac auth*/
        intent.putExtra("loginSource", 1); /*loginsource is 1 for fb*/
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerReciever();
    }

    /**
     * Every known channel re-checks the session; channel 1 first records its logged-in status.
     */
    protected void autoLoginNavigation() {
        int loggedInChannel = fetchFromSharedPref("loggedInChannel");
        switch (loggedInChannel) {
            case 2:
            case 0:
            case 3:
                checkLogin("signup/checkLogin");
                break;

            case 1:
                setLoggedInStatus(loggedInChannel);
                checkLogin("signup/checkLogin");
                break;
        }
    }

    @Override
    protected void onCheckLoginCompleted(boolean bSuccess) {

    }

    @Override
    public void onAutoAssignedUserName(String newAssignedUserName) {

    }

    /**
     * Sends the login request. When offline, it resets both flags, dismisses the dialog and shows
     * a toast. Otherwise it builds the JSON body on the calling thread and sends it on an
     * AsyncTask.
     */
    public void loginUser(String userName, String password, String captchaToken) {
        if (ConnectionStatusReceiver.isNetworkConnected) {
            final String username = userName;
            final String loginPassword = password;

            // The analytics event for the captcha is sent only on a retry that carries a token.
            if (!TextUtils.isEmpty(captchaToken)) {
                String metadata = NativeUtil.getAnalyticsMetadata(this, this.userName);
                NewAnalytics.getInstance(this)
                        .sendNewAnalytics(NewAnalytics.getInstance(this).getStringifyJson(
                                "recaptcha.validate",
                                null, null, null, null, null, metadata, null, null, "/player/login.html"));
            }

            try {
                final JSONObject loginParams = new JSONObject();
                loginParams.put("j_username", userName);
                loginParams.put("j_password", loginPassword);
                loginParams.put("captchaToken", captchaToken);


                // The geo-location state is added only when it is non-empty.
                String geoLocState = LocationFetchUtils.getGeoLocationInfo();
                if (!TextUtils.isEmpty((geoLocState))) {
                    loginParams.put("geoLocState", geoLocState);
                }

                // In the background, attribution data is merged with the attribution params,
                // device id and model are added, and everything is posted as JSON. Any exception
                // gives a null response, which onPostExecute reports as a failure.
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        String response = null;
                        try {
                            JSONObject naeData = NativeAppAttribution.getInstance(LoginActivity.this).fetchData();
                            if (naeData != null) {
                                Bundle bundle = NativeAppAttribution.getInstance(LoginActivity.this).getParams();
                                // Each bundle value is stored through String.valueOf, so a null
                                // value becomes the string "null".
                                for (String key : bundle.keySet()) {
                                    naeData.put(key, String.valueOf(bundle.get(key)));
                                }
                                loginParams.put("nae", naeData);
                                loginParams.put("deviceId", NativeUtil.getDeviceId(LoginActivity.this));
                                loginParams.put("deviceName", Build.MODEL);
                            } else {
                                loginParams.put("deviceId", NativeUtil.getDeviceId(LoginActivity.this));
                                loginParams.put("deviceName", Build.MODEL);
                            }

                            response = NetworkUtils.getInstance(LoginActivity.this).postData(UrlUtil.mrcUrl + "j_spring_security_check", "application/json", loginParams.toString(), true);
                        } catch (Exception ex) {
                            isLoginInProgress = false;
                            // doInBackground runs off the main thread, so stopLoadingView posts
                            // the dialog dismissal to the UI thread.
                            stopLoadingView();
                            Log.e("login err - ", String.valueOf(ex.getMessage()), ex);
                        }
                        return response;
                    }

                    @Override
                    protected void onPostExecute(String response) {
                        super.onPostExecute(response);
                        isLoginInProgress = false;
                        if (response != null) {
                            try {
                                Gson g = new Gson();
                                LoginResponse loginResponse = g.fromJson(response, LoginResponse.class);
                                // The state machine is given the result before the credentials and
                                // autofill entry are stored.
                                handleLoginResult(loginResponse);
                                if (loginResponse.isLoginSuccessful()) {
                                    // Credentials are saved only after a success, only when the
                                    // remember-me box is checked or the login was manual, and only
                                    // when the rememberMe preference is true.
                                    if ((mCheckBox != null && mCheckBox.isChecked()) || !autoLogin) {
                                        LoginActivity.this.sprefObj = getSharedPreferences("sprefLoggedInOnce", 0);

                                        if (LoginActivity.this.sprefObj.getBoolean("rememberMe", false)) {
                                            LoginActivity.this.setUsernameAndPassword(username, loginPassword);
                                        }
                                    }
                                }
                            // The logged-in-once marker is written only for manual logins.
                            if (loginResponse.isLoginSuccessful() && !autoLogin) {
                                setLoggedInOnce("true");
                            }
                            if (loginResponse.isLoginSuccessful()) {
                                // Setting the flag again after a success blocks new taps while the
                                // screen navigates away. The username is added to the autofill
                                // database, and onCreate removes duplicates when it reads it back.
                                isLoginInProgress = true;
                                // storing the username in db
                                AutoFillDBManager adb = new AutoFillDBManager(LoginActivity.this);
                                adb.open();
                                adb.insert(username);
                                adb.close();
                            }
                            } catch (Exception e) {
                                // A parse failure or a null LoginResponse lands here and shows the
                                // same failure toast.
                                stopLoadingView();
                                e.printStackTrace();
                                Toast.makeText(LoginActivity.this, "Login Failed. Please try again!", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            stopLoadingView();
                            Toast.makeText(LoginActivity.this, "Login Failed. Please try again!", Toast.LENGTH_LONG).show();
                        }
                    }
                }.execute();

            } catch (Exception e) {
                isLoginInProgress = false;
                e.printStackTrace();
                Crashlytics.logException(e);
            } finally {
                inProgress = false;
            }

        } else {
            inProgress = false;
            Toast.makeText(this, "Oops! You seem to be disconnected. Kindly retry after sometime", Toast.LENGTH_SHORT).show();
            stopLoadingView();
            isLoginInProgress = false;
        }
    }

    @Override
    protected void onFacebookLoginCompleted(boolean bLoginInProgress) {
        inProgress = false;
        if (!bLoginInProgress) {
            isLoginInProgress = false;
        }

    }

    @Override
    protected void handleVisitorProcessError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    protected void onDestroy() {
        if (loginRequestDisposible != null && !loginRequestDisposible.isDisposed()) {
            loginRequestDisposible.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TWO_FAC_AUTH_REQ_CODE:
                if (resultCode == RESULT_OK) {
                    findViewById(R.id.login_screen_view).setVisibility(View.GONE);
                    goToLobby(userName, 2);
                }
                break;
            case HumanVerificationActivity.CODE_HUMAN_VERIFICATION_ACTIVITY:
                if (resultCode == RESULT_OK) {
                    // On RESULT_OK the result intent is expected to be non-null.
                    String token = data.getStringExtra("human_verification_token");
                    onHumanVerificationTokenAvailable(token);
                }
                isLoginInProgress = false;
                break;
        }
    }

    /**
     * A failed auto login clears the state machine and the saved credentials. The result is then
     * packed into a Bundle: code 7 sets human_verification_required, 18 sets
     * human_verification_failed, and 120 sets two_fac_auth_required with the error serialized as
     * "response". Each of those three sets retry to false; any other code, such as 5, sets retry
     * to true.
     */
    private void handleLoginResult(LoginResponse loginResponse) {
        if(autoLogin && !loginResponse.isLoginSuccessful()){
            LoginStateMachine.destroyLoginState();
            SharedPreferences.Editor editerObj = setUpSharedPref();
            editerObj.putString("username", "");
            editerObj.putString("password", "");
            editerObj.commit();
        }
        boolean isSuccess = loginResponse.isLoginSuccessful();
        LoginError loginError = loginResponse.getLoginError();
        String redirectUrl = loginResponse.getRedirectPage();
        LoginStateMachine loginStateMachine = LoginStateMachine.getInstance(LoginActivity.this, false);
        // The controller gets this activity for all three constructor arguments. It is installed
        // as the listener before moveToNextState, so the transition below can reach it.
        LoginController controller = new LoginController(this, this, this);
        controller.setUserName(LoginActivity.this.userName);
        loginStateMachine.loginListener = controller;

        Bundle data = new Bundle();
        data.putBoolean("success", isSuccess);
        data.putString("error_message", loginError.getReason());
        data.putBoolean("human_verification_required", loginError.getErrorCode() == CODE_HUMAN_VERIFICATION_REQUIRED);
        data.putBoolean("human_verification_failed", loginError.getErrorCode() == CODE_HUMAN_VERIFICATION_FAILED);
        data.putBoolean("retry", (loginError.getErrorCode() != CODE_HUMAN_VERIFICATION_REQUIRED && loginError.getErrorCode() != CODE_HUMAN_VERIFICATION_FAILED && loginError.getErrorCode() != CODE_TWO_FAC_AUTH_REQUIRED));
        data.putBoolean("two_fac_auth_required", loginError.getErrorCode() == CODE_TWO_FAC_AUTH_REQUIRED);
        if(loginError.getErrorCode() == CODE_TWO_FAC_AUTH_REQUIRED) {
            Gson gson = new Gson();
            String errorResponse= gson.toJson(loginError);
            data.putString("response", errorResponse);
        }
        data.putString("redirect_url", redirectUrl);
        loginStateMachine.moveToNextState(data);
    }

    private void handleLoginError(Throwable error) {
        error.printStackTrace();
    }

    @Override
    public void onHumanVerificationTokenAvailable(String recaptchaToken) {
        Log.d(LOG_TAG, "Human verification token received");
        showProgressDialog();
        loginUser(userName, password, recaptchaToken);
    }

    @Override
    public void showHumanVerificationPage() {
        Intent intent = new Intent();
        intent.setClass(this, HumanVerificationActivity.class);
        intent.putExtra("username", this.userName);
        intent.putExtra("password", this.password);
        startActivityForResult(intent, HumanVerificationActivity.CODE_HUMAN_VERIFICATION_ACTIVITY);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void showLoginError(String error) {
        if (autoLogin) {
            findViewById(R.id.login_screen_view).setVisibility(View.VISIBLE);
            findViewById(R.id.spin_kit_view).setVisibility(View.GONE);
            Toast.makeText(LoginActivity.this, "Login Failed. Please Try Again", Toast.LENGTH_LONG).show();
        } else {
            Log.d(LOG_TAG, "login error : " + error);
            showError(error);
            isLoginInProgress = false;
            inProgress = false;
            cancelProgressDialog();
        }
    }

    @Override
    public void showLoginPage(CompletionCallback completionCallback) {
        Log.d(LOG_TAG, "show login page");
        if (completionCallback != null) {
            completionCallback.onCompleted(null);
        }
        isLoginInProgress = false;
    }

    @Override
    public void onLoggedIn() {
        Log.d(LOG_TAG, "is logged in");
        if (!autoLogin) {
            goToLobby(userName, 2);
        } else {
            checkLogin("signup/checkLogin");
        }
    }

    @Override
    public void showTwoFacAuthPage(String errorResponse) {
        cancelProgressDialog();
        sendAnalyticsForFirstFactorAuthSuccess(errorResponse);
        Intent intent = new Intent(this, VerifyOtpActivity.class);
        intent.putExtra("response", errorResponse);
        intent.putExtra("username", userName);
        intent.putExtra("password", password);
        intent.putExtra("loginSource", 2); /*loginsource is 2 for email*/
        startActivity(intent);
        finish();
    }

    /**
     * Can be called from any thread, because the dismissal always runs on the UI thread.
     */
    public void stopLoadingView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cancelProgressDialog();
            }
        });
    }

    /**
     * authType is parsed on the calling thread and the event is sent on a new thread. Auth type 1
     * is reported as otpVerification and any other type as phoneNumberVerification.
     */
    private void sendAnalyticsForFirstFactorAuthSuccess(String errorResponse) {
        Gson gson = new Gson();
        TwoFacAuthInfo twoFacAuthInfo = gson.fromJson(errorResponse, TwoFacAuthInfo.class);
        int authType = twoFacAuthInfo.getAuthType();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String event = "action_succeeded";
                String id = "login/authentication/firstFactor";
                String url;
                if(authType == 1) {
                    url = "login/otpVerification";
                }else {
                    url = "login/phoneNumberVerification";
                }
                String metadata = NativeUtil.getAnalyticsMetadata(LoginActivity.this, userName);
                NewAnalytics.getInstance(LoginActivity.this).sendNewAnalytics(
                        NewAnalytics.getInstance(LoginActivity.this).getStringifyJsonModified(event, id, metadata, null, null, url));
            }
        }).start();
    }
}
