/*
 * Drives the sign-up screen: it fills and checks a username, password and email form, sends a JSON
 * registration request and opens the lobby on success. onCreate builds the views and listeners,
 * and pre-fills the email from the launching intent or from the first Google account on the
 * device. A tap on register, or the keyboard's done action, runs performRegistration. That method
 * validates the fields, may stop on location checks, and then calls processVisitor; its callback
 * onVisitorProcessed posts the request on a background task whose reply goes to
 * handleRegistrationResult. The isRegInProgress and inProgress flags, shared with the base
 * activity, block repeat taps while a request or a Facebook login is open. They are cleared when
 * validation, the network check or the server reply fails.
 */
package org.cocos2dx.javascript;

import AutoFill.AutoFillDBManager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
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
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution;
import com.google.gson.Gson;
import com.my11circle.android.R;

import bralanor.android.analytics.AnalyticsSender;
import bralanor.userentry.userregistration.models.UserRegistrationResponse;
import bralanor.userentry.userregistration.models.UserRegistrationResponseData;
import bralanor.utils.ConnectionStatusReceiver;
import bralanor.utils.EncodingUtil;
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
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Registration screen built on UserEntryActivity; the progress dialog, visitor processing,
 * Facebook login, lobby navigation and the inProgress flag used here are inherited members.
 */
public class RegActivity extends UserEntryActivity {

    private EditText mUserName;
    private EditText mPassword;
    private TextView mExistingUser;
    private AutoCompleteTextView mEmail;
    private TextView mErrorText;
    private TextView mTapOnLogin;
    private TextView mTermsAndConditions;
    private ImageView mClearIcon;

    private ImageButton mPasswordToggle;

    /**
     * Whether the password is shown as plain text; flipped by the eye button wired in
     * passwordToggleLogic.
     */
    private boolean isPasswordVisible = false;
    /**
     * Set from the boolean intent extra of the same name; when true the email comes from the
     * launching intent instead of the device accounts.
     */
    private boolean regflow = false;
    /**
     * Pre-filled email: the intent extra in the regflow case, otherwise the first Google account
     * name.
     */
    private String emailID = "";
    /**
     * Added to the request as birthYear only when non-empty, and reset to empty after a successful
     * registration.
     */
    private String birthYear = "";


    /**
     * Disposed in onDestroy if still active, so a pending subscription cannot call back into a
     * destroyed activity.
     */
    private Disposable mRegistrationDisposable;
    /**
     * Intent extra key read in onCreate, when regflow is true, to pre-fill the email field.
     */
    public static final String EXTRA_EMAIL_ID = "email_id";
    /**
     * Blocks a second registration or Facebook login while one is running. It is set after the
     * visitor step starts and cleared on validation, network or server failure and in
     * onActivityResult.
     */
    protected boolean isRegInProgress = false;

    /**
     * One-shot watcher, attached only when the email was auto-filled from a device account. The
     * first edit reports that the user changed the suggested address, then the watcher removes
     * itself so later keystrokes send nothing.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String toSend = NewAnalytics.getInstance(RegActivity.this).getStringifyJson("gtm.click", null, null, null, null, "editAutoFilledEmailId", null, null, null, null);
            NewAnalytics.getInstance(RegActivity.this).sendNewAnalytics(toSend);
            // Removing the listener inside its own callback makes the event fire at most once each
            // time the watcher is attached.
            mEmail.removeTextChangedListener(textWatcher);
        }
    };

    /**
     * Handles keyboard actions on the email field. IME_NULL, a plain Enter key, hides the soft
     * keyboard and returns true to consume the event. IME_ACTION_DONE starts registration when
     * none is running and returns false, so default handling still runs.
     */
    private TextView.OnEditorActionListener mEmailEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            boolean useKeyboard = false;
            // The two literals are identical, so this branch always runs.
            if ("zalletia".equals("zalletia")) {
                if (actionId == EditorInfo.IME_NULL) {
                    // Pressed Enter Button in the Keyboard.
                    InputMethodManager inputMethodManager = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    }
                    useKeyboard = true;
                } else if (actionId == EditorInfo.IME_ACTION_DONE && !isRegInProgress) {
                    performRegistration();
                }
            }
            return useKeyboard;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sends the user through the splash screen when this activity was not launched from it,
        // and closes this one.
        if (!NativeUtil.isLaunchedFromSplashScreen) {
            NativeUtil.launchSplashScreen(this);
            finish();
        }

        // Reports the splash-to-register load time once: splashStartTime is reset to -1 after
        // sending, so a later onCreate skips this. Example: a start at 10000 ms and a current time
        // of 12500 ms report 2500 ms.
        if (AppSettings.splashStartTime != -1) {
            String data = NewAnalytics.getInstance(this).getStringifyJsonModified("user_timing", "splash/register/splashloadtime", NativeUtil.geAPICallMetaData(RegActivity.this, (System.currentTimeMillis() - AppSettings.splashStartTime), null, NetworkTypeUtil.getNetworkType(RegActivity.this)), null, String.valueOf(System.currentTimeMillis()), "splash/register");
            NewAnalytics.getInstance(RegActivity.this).sendNewAnalytics(data);
            AppSettings.splashStartTime = -1;
        }

        Log.d(this.getClass().getSimpleName(), "in onCreate()");

        // Marks the inherited flow type as a registration rather than a login.
        userType = "registration";

        if ("zalletia".equals("rc_primary")) {
            setContentView(R.layout.registration);
        } else {
            // Leaves full-screen mode before inflating this layout, then applies the configured
            // background.
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.reverie_registration);
            loadConfigBackground();
        }

        // Shows or removes the Facebook button according to a global switch.
        enableFacebookIntegration(NativeUtil.shouldEnableFacebookLogin);

        if (getIntent().getBooleanExtra("regflow", false)) {
            regflow = true;
        }

        // Records channel 3 as the logged-in channel. commit() writes synchronously, so the value
        // is stored before setup goes on; goToLobby is later called with the same 3.
        SharedPreferences.Editor editerObj = setUpSharedPref();
        editerObj.putInt("loggedInChannel", 3);
        editerObj.commit();

        // Views must be bound before the pre-fill below, which writes into mEmail.
        setUpViews();

        //get intent and fill email field here with it
        if (regflow) {
            emailID = getIntent().getStringExtra(EXTRA_EMAIL_ID);
            if (!TextUtils.isEmpty(emailID)) {
                mEmail.setText(emailID);
            }
        } else {
            // Without regflow, the first Google account name is offered as the email; with no such
            // account the field stays empty and no watcher is attached.
            Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
            if (accounts.length > 0) {
                String toSend1 = NewAnalytics.getInstance(this).getStringifyJson("gtm.shown", null, null, null, null, "showAutoFilledEmailId", null, null, null, null);
                NewAnalytics.getInstance(RegActivity.this).sendNewAnalytics(toSend1);
                emailID = accounts[0].name;
                if (!TextUtils.isEmpty(emailID)) {
                    mEmail.setText(emailID);
                    // Attached after setText, so the pre-fill itself does not count as a user
                    // edit.
                    mEmail.addTextChangedListener(textWatcher);
                }
            }
        }

        String toSend = NewAnalytics.getInstance(this).getStringifyJson("registrationscreenloaded", null, null, null, null, "/landingpage/registrationscreenloaded.html", null, null, null, "/player/registrationPage.html");
        NewAnalytics.getInstance(this).sendNewAnalytics(toSend);


        // Identical literals, so the eye icon pair and the keyboard-detecting layout listener
        // below are always used.
        if ("zalletia".equalsIgnoreCase("zalletia")) {
            passwordToggleLogic(R.drawable.eye_open, R.drawable.eye_closed);

            final View activityRootView = findViewById(R.id.userEntryLayout);
            if (null != activityRootView) {
                // Runs on every layout pass of the root view and infers the soft keyboard from how
                // much of the root is hidden.
                activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        activityRootView.getWindowVisibleDisplayFrame(r);
                        // Example: a root height of 1920 and a visible frame of 0 to 1100 give
                        // heightDiff 820, which is over 100, so hideSystemUI is called again while
                        // the keyboard is open.
                        int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                        if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
                            hideSystemUI();
                        }
                    }
                });
            }

        } else {
            passwordToggleLogic(R.drawable.pw_visiblity_on, R.drawable.pw_visiblity_off);
        }

    }

    /**
     * Overridden with no body, so this screen adds no visibility changes through this hook.
     */
    @Override
    protected void setCustomVisibility() {

    }

    /**
     * GONE removes the Facebook button from the layout entirely, so it takes no space when
     * disabled.
     */
    private void enableFacebookIntegration(boolean bEnabled) {
        findViewById(R.id.register_via_facebook).setVisibility(bEnabled ? View.VISIBLE : View.GONE);
        if ("zalletia".equalsIgnoreCase("rc_primary")) {
            findViewById(R.id.divider_layout).setVisibility(bEnabled ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Wires the eye button to switch the password between masked and visible, and sends an
     * analytics event on every tap.
     */
    private void passwordToggleLogic(final int visibilityOn, final int visibilityOff) {
        mPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String toSend = NewAnalytics.getInstance(RegActivity.this).getStringifyJson("registerPasswordEyeIconClick", null, null, null, null, "/registrationPage/passwordEyeIconClick.html", null, null, null, "/player/registrationPage.html");
                NewAnalytics.getInstance(RegActivity.this).sendNewAnalytics(toSend);


                if (!isPasswordVisible) {
                    isPasswordVisible = true;
                    mPasswordToggle.setImageResource(visibilityOn);
                    mPasswordToggle.setImageResource(R.drawable.eye_open);
                    // Changing the input type moves the cursor and can change the font. The
                    // selection is put back at the end and the username field's typeface is
                    // applied again.
                    mPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mPassword.setSelection(mPassword.getText().length());
                    mPassword.setTypeface(mUserName.getTypeface());

                } else {
                    isPasswordVisible = false;
                    mPasswordToggle.setImageResource(visibilityOff);
                    mPasswordToggle.setImageResource(R.drawable.eye_closed);
                    // TYPE_CLASS_TEXT is combined with the password variation so the text is
                    // masked again; a variation alone carries no input class.
                    mPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    mPassword.setSelection(mPassword.getText().length());
                    mPassword.setTypeface(mUserName.getTypeface());

                }
            }
        });
    }

    /**
     * Binds the form views, builds email suggestions, attaches the listeners and builds the terms
     * line; it must run before anything reads these fields.
     */
    private void setUpViews() {
        mUserName = (EditText) findViewById(R.id.username);
        mPassword = (EditText) findViewById(R.id.password);
        mEmail = (AutoCompleteTextView) findViewById(R.id.email);
        mClearIcon = (ImageView) findViewById(R.id.clear_email);

        mEmail.setOnEditorActionListener(mEmailEditorActionListener);

        // LinkedHashSet keeps insertion order and drops duplicates. Stored emails come first, and
        // a device account already in the store appears once.
        Set<String> emailAddressCollection = new LinkedHashSet<>();

        // The autofill store is opened only long enough to read its saved entries.
        AutoFillDBManager adb = new AutoFillDBManager(this);
        adb.open();

        ArrayList<String> uNames = adb.fetch();

        adb.close();

        // Moves every fetched entry into the set, emptying the list from the front.
        while (!uNames.isEmpty()) {
            emailAddressCollection.add(uNames.remove(0));
        }

        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        for (int i = 0; i < accounts.length; i++) {
            emailAddressCollection.add(accounts[i].name);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(RegActivity.this, R.layout.select_email_item, emailAddressCollection.toArray(new String[emailAddressCollection.size()]));
        // Suggestions start to appear after the first typed character.
        mEmail.setThreshold(1);//suggest from the first entered char
        mEmail.setAdapter(adapter);

        mErrorText = (TextView) findViewById(R.id.error_text_id);
        mTapOnLogin = (TextView) findViewById(R.id.login_tap);
        mPasswordToggle = (ImageButton) findViewById(R.id.pw_toggle);
        mExistingUser = (TextView) findViewById(R.id.existing_user);


        if ("zalletia".equalsIgnoreCase("zalletia")) {
            mExistingUser.setText(Html.fromHtml(getResources().getString(R.string.existingUser)));
            mTermsAndConditions = (TextView) findViewById(R.id.tcPolicy);
        }

        // Listeners are attached only after the views above are bound, since they use mErrorText,
        // mPasswordToggle, mExistingUser and mClearIcon.
        setUpListeners();


        // The password and email fields take the username field's typeface so the three inputs
        // look alike.
        mPassword.setTypeface(mUserName.getTypeface());
        mEmail.setTypeface(mUserName.getTypeface());

        //terms and condition
        if ("zalletia".equals("zalletia")) {
            //            by_registering + tc + and + policy
            final SpannableStringBuilder spanTxt = new SpannableStringBuilder(getResources().getText(R.string.by_registering));
            spanTxt.append((getResources().getText(R.string.tc) + " "));
            spanTxt.setSpan(new ForegroundColorSpan(Color.WHITE), 58, spanTxt.length(), 0);
            spanTxt.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 58, spanTxt.length(), 0);
            // Each clickable span opens the terms or the privacy page in portrait. updateDrawState
            // drops the default link underline, while the color and bold spans give the link its
            // look.
            spanTxt.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false); // set to false to remove underline
                }

                @Override
                public void onClick(View widget) {
                    redirectToTerms(getResources().getString(R.string.portrait));
                }
            }, 58, spanTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanTxt.append(getResources().getText(R.string.and) + " ");
            spanTxt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.lightGrayText)), spanTxt.length(), spanTxt.length(), 0);
            spanTxt.append(getResources().getText(R.string.policy));
            spanTxt.setSpan(new ForegroundColorSpan(Color.WHITE), spanTxt.length() - 14, spanTxt.length(), 0);
            spanTxt.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), spanTxt.length() - 14, spanTxt.length(), 0);
            spanTxt.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false); // set to false to remove underline
                }

                @Override
                public void onClick(View widget) {
                    redirectPrivacy(getResources().getString(R.string.portrait));
                }
            }, spanTxt.length() - " Privacy Policy".length(), spanTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // LinkMovementMethod routes taps to the ClickableSpans, without it the links would not
            // respond; the transparent highlight hides the tap color.
            mTermsAndConditions.setClickable(true);
            mTermsAndConditions.setHighlightColor(Color.TRANSPARENT);
            mTermsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
            mTermsAndConditions.setText(spanTxt, TextView.BufferType.SPANNABLE);
        }

    }

    /**
     * Registers this activity as the social login callback of the given manager.
     */
    @Override
    protected void setFacebookLoginCallback(FacebookLoginManager facebookLoginManager) {
        facebookLoginManager.setSocialLoginCallback(this);
    }

    /**
     * Attaches the input, button and link listeners. Each field watcher clears the red styling and
     * hides the shared error line as soon as that field is edited, then reports the edit to
     * analytics.
     */
    private void setUpListeners() {
        if ("zalletia".equals("zalletia")) {

            mPassword.addTextChangedListener(new TextWatcher() {

                // True after the field has been emptied, so the larger font is restored once
                // rather than on every keystroke.
                boolean hint;

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                    mPasswordToggle.setVisibility(View.VISIBLE);
                    mPassword.setTextColor(getResources().getColor(R.color.black_text));
                    mPassword.setBackground(getResources().getDrawable(R.drawable.registration_edit_fields_bg));
                    mErrorText.setVisibility(View.GONE);
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // An empty field uses 9sp and the first character switches to 12sp. Example:
                    // typing 'a' into a field that was just cleared sets 12sp and clears hint, so
                    // typing 'b' next changes nothing.
                    if (s.length() == 0) {
                        hint = true;
                        mPassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                    } else if (hint) {
                        hint = false;
                        mPassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    }
                }

                public void afterTextChanged(Editable s) {

                    // The eye button hides while the field is empty; beforeTextChanged shows it
                    // again on the next edit.
                    if (mPassword.getText().toString().isEmpty())
                        mPasswordToggle.setVisibility(View.INVISIBLE);

                    String toSend = NewAnalytics.getInstance(RegActivity.this).getStringifyJson("registrationPasswordClicked", null, null, null, null, "/registrationPage//passwordClicked.html", null, null, null, "/player/registrationPage.html");
                    NewAnalytics.getInstance(RegActivity.this).sendNewAnalytics(toSend);
                }
            });

            mUserName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    mUserName.setTextColor(getResources().getColor(R.color.black_text));
                    mUserName.setBackground(getResources().getDrawable(R.drawable.registration_edit_fields_bg));
                    mErrorText.setVisibility(View.GONE);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String toSend = NewAnalytics.getInstance(RegActivity.this).getStringifyJson("registrationUserNameClicked", null, null, null, null, "/registrationPage//userNameClicked.html", null, null, null, "/player/registrationPage.html");
                    NewAnalytics.getInstance(RegActivity.this).sendNewAnalytics(toSend);
                }
            });

            mEmail.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    mEmail.setTextColor(getResources().getColor(R.color.black_text));
                    mEmail.setBackground(getResources().getDrawable(R.drawable.registration_edit_fields_bg));
                    mErrorText.setVisibility(View.GONE);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String toSend = NewAnalytics.getInstance(RegActivity.this).getStringifyJson("registrationEmailClicked", null, null, null, null, "/registrationPage//emailClicked.html", null, null, null, "/player/registrationPage.html");
                    NewAnalytics.getInstance(RegActivity.this).sendNewAnalytics(toSend);
                }
            });

        }


        // Register button: starts registration only when none is running.
        findViewById(R.id.register_free_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String toSend = NewAnalytics.getInstance(RegActivity.this).getStringifyJson(null, null, null, null, null, "/register/registerforfree.html", null, null, null, "/player/nativelobby.html");
                NewAnalytics.getInstance(RegActivity.this).sendNewAnalytics(toSend);

                if (!isRegInProgress) {
                    inProgress = true;
                    performRegistration();
                }
            }
        });

        // Both flags are set only when the Facebook flow actually started, so a failed start
        // leaves the screen usable.
        findViewById(R.id.register_via_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String toSend = NewAnalytics.getInstance(RegActivity.this).getStringifyJson("facebookregisterbuttonclicked", null, null, null, null, "facebookLogin", null, null, new Date().getTime() + "", "/facebookLogin");
                NewAnalytics.getInstance(RegActivity.this).sendNewAnalytics(toSend);
                if (!isRegInProgress) {
                    if (initiateFacebookLogin()) {
                        inProgress = true;
                        isRegInProgress = true;
                    }
                }
            }
        });

        if ("zalletia".equals("rc_primary")) {
            mTapOnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isRegInProgress) {
                        startLoginActivity();
                    }
                }
            });

            findViewById(R.id.disclaimer_bottom_privacy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isRegInProgress) {

                        redirectPrivacy(getResources().getString(R.string.landscape));
                    }
                }
            });

            findViewById(R.id.disclaimer_terms).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isRegInProgress) {
                        redirectToTerms(getResources().getString(R.string.landscape));
                    }
                }
            });
        }

        // Existing-user link: switches to the login screen unless a registration is running.
        mExistingUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRegInProgress) {
                    startLoginActivity();
                }
            }
        });

        // Emptying the email also fires the email watchers, including the one-shot autofill
        // watcher if it is still attached.
        mClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String toSend = NewAnalytics.getInstance(RegActivity.this).getStringifyJson("gtm.click", null, null, null, null, "clearAutoFilledEmailId", null, null, null, null);
                NewAnalytics.getInstance(RegActivity.this).sendNewAnalytics(toSend);
                mEmail.setText("");
            }
        });


    }

    /**
     * Reports the switch and opens the login screen, passing whether the visitor location dialog
     * was shown. This screen finishes, so back does not return to it.
     */
    private void startLoginActivity() {

        String toSend1 = NewAnalytics.getInstance(RegActivity.this).getStringifyJson(null, null, null, null, null, "/register/login.html", null, null, null, "/player/nativelobby.html");
        NewAnalytics.getInstance(RegActivity.this).sendNewAnalytics(toSend1);
        startActivity(new Intent(RegActivity.this, LoginActivity.class).putExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", isVisitorLocationDialogShown));
        finish();
    }

    /**
     * Only a failed check re-enables registration; a success leaves the flag as it is.
     */
    @Override
    protected void onCheckLoginCompleted(boolean bSuccess) {
        if (!bSuccess) {
            isRegInProgress = false;
        }
    }

    /**
     * When the server assigns another username, the autofill entry for the typed username is
     * renamed to the assigned one.
     */
    @Override
    public void onAutoAssignedUserName(String newAssignedUserName) {
        AutoFillDBManager adb = new AutoFillDBManager(this);
        adb.open();
        adb.updateUserName(mUserName.getText().toString().trim(), newAssignedUserName);
        adb.close();
    }

    /**
     * Resets field styling, validates, applies location checks and then starts the visitor step.
     * On success the chain goes on through onVisitorProcessed to registerNewUser; a validation
     * failure leaves both flags false.
     */
    private void performRegistration() {

        apiCallStartTime = System.currentTimeMillis();
        apiCallSource = REGISTER;

        isRegInProgress = false;
        inProgress = false;

        if ("zalletia".equals("zalletia")) {
            // Clears the red styling left by an earlier attempt, so only the field failing now
            // gets marked.
            mUserName.setBackground(getResources().getDrawable(R.drawable.registration_edit_fields_bg));
            mPassword.setBackground(getResources().getDrawable(R.drawable.registration_edit_fields_bg));
            mEmail.setBackground(getResources().getDrawable(R.drawable.registration_edit_fields_bg));

            mUserName.setTextColor(getResources().getColor(R.color.black_text));
            mPassword.setTextColor(getResources().getColor(R.color.black_text));
            mEmail.setTextColor(getResources().getColor(R.color.black_text));
        }

        if (validateRegistrationFields()) {

            String toSend = NewAnalytics.getInstance(RegActivity.this).getStringifyJson(null, null, null, null, null, "/landingpage/loginbuttonclicked/regloginsuccess.html", null, null, null, "/player/nativelobby.html");
            NewAnalytics.getInstance(RegActivity.this).sendNewAnalytics(toSend);

            String toSend1 = NewAnalytics.getInstance(RegActivity.this).getStringifyJson(null, null, null, null, null, "/register/thankyou.html", null, null, null, "/player/nativelobby.html");
            NewAnalytics.getInstance(RegActivity.this).sendNewAnalytics(toSend1);

            mErrorText.setVisibility(View.GONE);

            // Location is required when the visitor location dialog was not shown and the switch
            // is 1 (each attempt) or 2 (first attempt only). Example: switch 2 with
            // AskedLoginRegOnce false checks now and sets the flag, so a later attempt skips the
            // checks.
            boolean bToAskLocationPermission = !isVisitorLocationDialogShown &&
                    (NativeUtil.RegistrationLocationSwitch == 1 || (NativeUtil.RegistrationLocationSwitch == 2 && !NativeUtil.AskedLoginRegOnce));

            if (bToAskLocationPermission) {
                NativeUtil.AskedLoginRegOnce = true;
                if (LocationFetchUtils.isMockLocationEnabled()) {
                    showError(R.string.mock_location);
                    return;
                }

                // With no earlier location, each branch returns without registering: a GPS prompt,
                // a permission message, a technical error message, or silently.
                if (!LocationFetchUtils.isPrevLocationAvailable()) {

                    if (!LocationFetchUtils.isGPSEnabled()) {
                        LocationFetchUtils.displayGPSEnablePrompt();
                        return;
                    }
                    if (!LocationFetchUtils.hasGPSPermission()) {
                        showError(R.string.location_permission);
                        return;
                    }
                    if (LocationFetchUtils.hasGPSTechError()) {
                        showError(R.string.location_techerror);
                    }
                    return;
                } else {
                    // With a stored location, registration stops only while the coordinates are
                    // still being turned into a state; the user must try again.
                    if (LocationFetchUtils.isLatLongToStateInprogress()) {
                        return;
                    }
                }
            }
            // The dialog shown here is closed by registerNewUser or handleRegistrationResult when
            // a later step fails.
            showProgressDialog();
            processVisitor();
            isRegInProgress = true;
        } else {
            isRegInProgress = false;
            inProgress = false;
        }
    }

    /**
     * Closes the progress dialog before finishing, so it does not outlive the activity window.
     */
    @Override
    public void finish() {
        cancelProgressDialog();
        super.finish();
    }

    /**
     * Callback after the visitor step succeeds; continues by sending the registration request.
     */
    @Override
    protected void onVisitorProcessed() {
        registerNewUser();
    }

    /**
     * When a Facebook sign-in needs a second factor, the raw server response goes to the OTP
     * screen with login source 1.
     */
    @Override
    protected void handleTwoFacAuthRequiredFBCase(String response) {
        Intent intent = new Intent(RegActivity.this, VerifyOtpActivity.class);
        intent.putExtra("response", response);
        intent.putExtra("username", "abcd");
        intent.putExtra("loginSource", 1);
        startActivity(intent);
    }

    @Override
    protected void handleVisitorProcessError(Throwable e) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mRegistrationDisposable != null && !mRegistrationDisposable.isDisposed()) {
            mRegistrationDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Builds the JSON body from the form and device data, posts it to signup/register on a
     * background thread and handles the reply on the main thread. With no network it stops at once
     * with a toast and clears both flags.
     */
    public void registerNewUser() {

        if (ConnectionStatusReceiver.isNetworkConnected) {

            try {
                // Username and password are URI-encoded and sent under both the plain and the j_
                // keys; the email is sent trimmed but not encoded.
                final JSONObject nameValuePairs = new JSONObject();
                if (!birthYear.isEmpty()) {
                    nameValuePairs.put("birthYear", birthYear);
                }
                nameValuePairs.put("emailId", mEmail.getText().toString().trim());
                nameValuePairs.put("fromPage", UrlUtil.mrcUrl);
                nameValuePairs.put("gender", "M");
                nameValuePairs.put("specialOffers", "true");
                nameValuePairs.put("username", EncodingUtil.encodeURIComponent(mUserName.getText().toString().trim()));
                nameValuePairs.put("j_username", EncodingUtil.encodeURIComponent(mUserName.getText().toString().trim()));
                nameValuePairs.put("password", EncodingUtil.encodeURIComponent(mPassword.getText().toString()));
                nameValuePairs.put("j_password", EncodingUtil.encodeURIComponent(mPassword.getText().toString()));
                nameValuePairs.put("param", "browserType=Google Chrome&flashVersion=default&connType=Wifi");

                // The state is sent only when the location helper has one.
                String geoLocState = LocationFetchUtils.getGeoLocationInfo();
                if (!TextUtils.isEmpty(geoLocState)) {
                    nameValuePairs.put("geoLocState", geoLocState);
                }

                // Attribution data is optional: any failure while reading or merging it is logged,
                // and the request goes out without the nae field.
                try {
                    JSONObject naeObject = new JSONObject(NativeAppAttribution.getInstance(this).fetchData().toString());
                    Bundle bundlee = NativeAppAttribution.getInstance(this).getParams();

                    // Bundle values are stored as strings, and a key already in the fetched data
                    // is overwritten by the bundle's value.
                    for (String key : bundlee.keySet()) {
                        naeObject.put(key, String.valueOf(bundlee.get(key)));
                    }

                    nameValuePairs.put("nae", naeObject);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // nev is true only when the typed email exactly matches a Google account on the
                // device.
                nameValuePairs.put("nev", checkIfEmailIdFromDevice(mEmail.getText().toString().trim()));

                // doInBackground runs the blocking POST off the main thread; onPostExecute runs on
                // the main thread, where it may touch the views.
                new AsyncTask<Void, String, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        return NetworkUtils.getInstance(RegActivity.this).postData(UrlUtil.mrcUrl
                                + "signup/register", "application/json", nameValuePairs.toString(), true);
                    }

                    @Override
                    protected void onPostExecute(String response) {
                        super.onPostExecute(response);

                        // Cleared before the reply is read, so failure paths leave the screen
                        // usable; it is set back only when the reply reports success.
                        isRegInProgress = false;
                        // A null response closes the dialog and shows an error.
                        if (response != null) {
                            Log.i("network", "sucess in registering new user " + response);

                            // Any non-null reply, even a rejection, stores the email for later
                            // suggestions and starts the analytics service with the first-login
                            // flag.
                            AutoFillDBManager adb = new AutoFillDBManager(RegActivity.this);
                            adb.open();
                            adb.insert(mEmail.getText().toString().trim());
                            adb.close();
                            AnalyticsSender.firstLogin = true;
                            Intent intent = new Intent(RegActivity.this, AnalyticsSender.class);
                            startService(intent);

                            try {
                                Gson g = new Gson();
                                // The same JSON is read into two models. The data model decides
                                // the screen's outcome, and the other decides whether further taps
                                // stay blocked.
                                UserRegistrationResponse userRegistrationResponse = g.fromJson(response, UserRegistrationResponse.class);
                                UserRegistrationResponseData userRegistrationResponseData = g.fromJson(response, UserRegistrationResponseData.class);
                                handleRegistrationResult(userRegistrationResponseData, userRegistrationResponse);
                                if (userRegistrationResponse.isSuccessful())
                                    isRegInProgress = true;
                            } catch (Exception e) {
                                // A reply that cannot be parsed only closes the dialog; no message
                                // is shown.
                                e.printStackTrace();
                                cancelProgressDialog();
                            }

                        } else {
                            cancelProgressDialog();
                            showError("An error occurred while registering, please try again!", null);
                        }
                        inProgress = false;
                    }
                }.execute();
            } catch (Exception e) {
                // Reached if building the JSON body throws; the dialog is closed and the exception
                // is reported to Crashlytics.
                cancelProgressDialog();
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        } else {
            isRegInProgress = false;
            Log.i("TAG", "network unavailable");
            cancelProgressDialog();
            Toast.makeText(this, "Oops! You seem to be disconnected. Kindly retry after sometime", Toast.LENGTH_SHORT).show();
            inProgress = false;
        }
    }

    /**
     * Case-sensitive exact match against Google account names; returns false when the device has
     * no such accounts.
     */
    private boolean checkIfEmailIdFromDevice(String emailAddress) {

        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        boolean bEmailFound = false;

        for (Account account : accounts) {
            if (account.name.equals(emailAddress)) {
                bEmailFound = true;
                break;
            }
        }

        return bEmailFound;
    }

    private void handleRegistrationError(Throwable e) {
    }

    /**
     * On success it stores the credentials, opens the lobby with channel 3, enables remember-me
     * and clears birthYear. On failure it shows the server's reason and marks the email field when
     * the reason contains the email hint text. It then closes the dialog and re-enables
     * registration.
     */
    private void handleRegistrationResult(UserRegistrationResponseData response, UserRegistrationResponse userRegistrationResponse) {

        if (response.isSuccessful()) {
            setLoggedInOnce("true", mUserName.getText().toString().trim(), mPassword.getText().toString());
            goToLobby(mUserName.getText().toString().trim(), 3);
            checkedRememberMe(true);
            mErrorText.setVisibility(View.GONE);
            birthYear = "";
        } else {

            if (response.getError() != null) {
                if (response.getError().getReason().contains(getResources().getString(R.string.email_hint)))
                    showError(response.getError().getReason(), mEmail);
                else
                    showError(response.getError().getReason(), null);
            } else {
                showError("An error occurred while registering, please try again!", null);
            }
            cancelProgressDialog();
            isRegInProgress = false;
        }
    }

    private void unsubscribeFromObservable() {
        if (mRegistrationDisposable != null && !mRegistrationDisposable.isDisposed()) {
            mRegistrationDisposable.dispose();
        }
    }

    /**
     * Checks run in a fixed order: empty fields, username rules, password length 6 to 256, then
     * email format. Short-circuiting stops at the first failure, so only one message shows and a
     * later check never overwrites it.
     */
    private boolean validateRegistrationFields() {
        boolean validFields = false;
        String username = mUserName.getText().toString().trim();
        String password = mPassword.getText().toString();
        String email = mEmail.getText().toString().trim();
        if (!showEmptyError(username, password, email) && !showWrongUsername(username, password) && !showWrongField(password, "^.{6,256}$", "Password must be atleast 6 chars.")) {
            if (!new EmailValidator().validate(email)) {
                showError("Invalid email address", mEmail);
            } else {
                validFields = true;
            }
        }
        return validFields;
    }

    /**
     * Returns true after showing the message on the password field when the first argument does
     * not fully match the pattern. Example: 'abc12' against ^.{6,256}$ has 5 characters, so it
     * fails.
     */
    private boolean showWrongField(String username, String s, String username_must_be_atleast_6_characters) {
        boolean result = false;
        if (!username.matches(s)) {
            showError(username_must_be_atleast_6_characters, mPassword);
            result = true;
        }
        return result;
    }

    /**
     * Returns true after showing the first broken rule, in this order: only letters, digits, dot,
     * underscore and hyphen; at least one letter; 4 to 12 characters; not all digits; no spaces;
     * then no spaces in the password.
     */
    private boolean showWrongUsername(String username, String password) {
        boolean result = false;
        // find() reports any character outside the allowed set. Example: 'sam@1' fails here on
        // '@', while 'sam' passes and then fails the 4 to 12 length rule.
        Pattern pt = Pattern.compile("[^A-Za-z0-9._-]");
        Matcher match = pt.matcher(username);
        boolean specialCharactersPresent = match.find();
        if (specialCharactersPresent) {
            showError(getResources().getString(R.string.only_numbers_username), mUserName);
            result = true;
        } else if (!username.matches(".*[a-zA-Z]+.*")) {
            showError(getResources().getString(R.string.only_numbers_username), mUserName);
            result = true;
        } else if (!username.matches("^.{4,12}$")) {
            showError("Username should be 4-12 chars.", mUserName);
            result = true;
        } else if (username.matches("[0-9]+")) {
            showError(getResources().getString(R.string.only_numbers_username), mUserName);
            result = true;
        } else if (username.contains(" ")) {
            showError(getResources().getString(R.string.username_nospaces), mUserName);
            result = true;
        } else if (password.contains(" ")) {
            showError(getResources().getString(R.string.password_nospaces), mPassword);
            result = true;
        }
        return result;
    }

    /**
     * Reports only the first missing value, checking username, password and email in that order.
     * Username and email arrive trimmed, so a username of only spaces counts as empty.
     */
    private boolean showEmptyError(String username, String password, String email) {

        boolean result = false;
        if (username.isEmpty()) {
            showError("Please enter your username.", mUserName);
            result = true;
        } else if (password.isEmpty()) {
            showError("Please enter your Password.", mPassword);
            result = true;
        } else if (email.isEmpty()) {
            showError("Please enter your Email id.", mEmail);
            result = true;
        } else if (birthYear.isEmpty() && NativeUtil.isBirthYearRequired && "zalletia".equals("rc_primary")) {
            String toSend = NewAnalytics.getInstance(RegActivity.this).getStringifyJson("error_shown", null, null, null, null, "/register/registerButton/inputError/yearOfBirthNotFilled", null, null, null, "/register/registerforfree.html");
            NewAnalytics.getInstance(RegActivity.this).sendNewAnalytics(toSend);
            showError("Please provide your Birth Year", null);
            result = true;
        }
        return result;

    }

    /**
     * With a field, it also paints that field red, focuses it and asks for the soft keyboard; with
     * null, only the shared error line changes.
     */
    private void showError(String error, EditText editText) {
        mErrorText.setText(error);
        mErrorText.setVisibility(View.VISIBLE);
        if (("zalletia".equals("zalletia")) && editText != null) {
            editText.setBackground(getResources().getDrawable(R.drawable.reverie_error_edit_text));
            editText.setTextColor(getResources().getColor(R.color.vermillion));
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Resource-id variant, used here for the location messages; it never highlights a field.
     */
    @Override
    protected void showError(int textResId) {
        mErrorText.setText(textResId);
        mErrorText.setVisibility(View.VISIBLE);
    }

    /**
     * Any activity result re-enables registration once the base class has handled it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        isRegInProgress = false;
    }

    /**
     * inProgress is always cleared; isRegInProgress is cleared only when the login is no longer in
     * progress.
     */
    @Override
    protected void onFacebookLoginCompleted(boolean bLoginInProgress) {
        inProgress = false;
        if (!bLoginInProgress) {
            isRegInProgress = false;
        }
    }

}
