/*
 * Runs the two-factor check shown after a login response. Depending on the auth type in the
 * intent's JSON, the user types either a six-digit OTP into a pin view or a ten-digit phone number
 * into a plain field. onCreate parses the intent, sets view visibilities for that type and wires
 * text, editor and click listeners, and each input change re-checks whether confirm is enabled.
 * Confirm and the keyboard actions both go through verifyPh_OTP to the presenter, which answers
 * through the VerifyOtpContract.View callbacks by moving to the lobby, showing an inline error or
 * restarting the resend countdown. The errorShown flag is shared state: showing an error sets it,
 * and tapping an input or submitting clears it.
 */
package org.cocos2dx.javascript;

import AutoFill.AutoFillDBManager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.chaos.view.PinView;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.my11circle.android.R;

import bralanor.twofacauth.models.TwoFacAuthInfo;

import java.util.Locale;

/**
 * Acts as the view side of the verify-OTP contract and as the one click listener for its buttons,
 * dispatching on view id in onClick.
 */
public class VerifyOtpActivity extends UserEntryActivity implements VerifyOtpContract.View, View.OnClickListener {


    /**
     * Compared against authType from the parsed info: 1 selects OTP entry and 2 selects
     * phone-number entry. Any other value keeps confirm disabled, because canEnableConfirmButton
     * then returns false.
     */
    final int auth_otp = 1;
    final int auth_ph = 2;

    /**
     * Server error codes that handleInvalidOtp maps to specific messages; codes not listed fall
     * back to a generic try-again message.
     */
    final int ERROR_CODE_OTP_FAILED = 84;
    final int ERROR_CODE_MOBILE_MISMATCH = 133;
    final int ERROR_CODE_OTP_THROTTLE = 87;
    final int ERROR_CODE_OTP_EXPIRED = 85;

    /**
     * Codes for failed verify and resend requests, matched in handleInvalidOtp and
     * handleReSentOtpFailed respectively.
     */
    final int ERROR_OTP_VERIFCATION_FAILED = 1111;
    final int ERROR_OTP_RESEND_FAILED = 1112;

    /**
     * Exact lengths the input must reach before confirm is enabled; the phone length is also set
     * as a max-length filter on the plain field.
     */
    final int OTP_LENGTH = 6;
    final int PHONE_NUMBER_LENGTH = 10;
    int authType;
    String supportPhone = "";
    String userName = "abcd";
    String password;
    String emailId = "";
    String phNumber = "";
    /**
     * Resend countdown length in milliseconds (60 seconds), during which the resend link stays
     * disabled.
     */
    long timer_limit = 60000;
    /**
     * True while an inline error is shown; tapping an input or submitting clears it and restores
     * the normal input look.
     */
    boolean errorShown = false;
    /**
     * Login source from the intent, defaulting to 2. Only source 2 stores credentials and autofill
     * data after login completes, and it is passed on to goToLobby.
     */
    int source;

    /**
     * Filled from the intent's response JSON; null means parsing failed and the activity finishes.
     */
    private TwoFacAuthInfo twoFacAuthInfo = null;
    private final int ERROR_CODE_FREQUENT_RESEND = 82;
    /**
     * The one live resend countdown, kept so that a new countdown can cancel it and onDestroy can
     * stop it.
     */
    private CountDownTimer resendOtpTimer = null;

    VerifyOtpContract.Presenter presenter = null;

    ConstraintLayout mConfirmIdentityLayout, mParentLayoutReverie;
    TextView sub_title = null, sample_ph_email = null;
    EditText otp_edittext = null;
    PinView dashedOtpEditText = null;
    TextView dashedOtpHintTextView = null;
    TextView confirm_btn = null, email_support = null;
    LinearLayout resend_otp_layout = null;
    TextView resend_otp = null;
    TextView separator = null, phone_support = null, otp_not_received = null, timer = null;
    TextView errorTextView ;
    ImageView mCloseWindowImageView;
    RelativeLayout mParentLayout;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_confirm_identity);
        // Created before the views are wired so that it exists for setUsername and the analytics
        // call below.
        presenter = new VerifyOtpPresenter(this, this);

        mConfirmIdentityLayout = (ConstraintLayout) findViewById(R.id.layout_confirm_identity);
        sub_title = (TextView) findViewById(R.id.id_sub_title);
        sample_ph_email = (TextView) findViewById(R.id.id_ph_email_txt);
        otp_edittext = (EditText) findViewById(R.id.id_otp_ph_text);
        dashedOtpEditText = (PinView) findViewById(R.id.editText_otp);
        dashedOtpHintTextView = (TextView) findViewById(R.id.textView_hintText);
        errorTextView = (TextView) findViewById(R.id.textView_error);
        otp_not_received = (TextView) findViewById(R.id.id_otp_not_received);
        timer = (TextView) findViewById(R.id.id_timer);
        resend_otp_layout = (LinearLayout) findViewById(R.id.id_resend_otp_layout);
        resend_otp = (TextView) findViewById(R.id.id_resend);
        confirm_btn = (TextView) findViewById(R.id.id_confirm_btn);
        email_support = (TextView) findViewById(R.id.id_support_email);
        mCloseWindowImageView = (ImageView) findViewById(R.id.imageView_close) ;


        // Runs after the next layout to pin the close icon to the card's corner. The listener
        // removes itself, so it must be added again whenever the card's size may change.
        mConfirmIdentityLayout.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        mParentLayoutReverie = (ConstraintLayout) findViewById(R.id.parent_layout);

        final View activityRootView = findViewById(R.id.parent_layout);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                activityRootView.getWindowVisibleDisplayFrame(r);
                // The keyboard shrinks the visible frame relative to the root view. Example: root
                // height 1920 px with a frame from 0 to 1000 gives 920, which is over 100, so the
                // system UI is hidden again.
                int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
                    hideSystemUI();
                }
            }
        });

        // Must run before the null check below, since it fills twoFacAuthInfo, authType and the
        // contact details that initializeVisibilities reads.
        parseIntentBundle();

        if (twoFacAuthInfo != null) {

            presenter.setUsername(userName);
            initializeVisibilities(authType);
            setClickListeners();
            presenter.sendAnalyticsForTwoFacAuthShown(authType);
        } else {
            // finish() does not return from onCreate, so the listener setup below still runs.
            finish();
        }

        if("zalletia".equalsIgnoreCase("zalletia")) {
            Drawable drawable = getResources().getDrawable(R.drawable.reverie_bg_2fa);
            mParentLayoutReverie.setBackground(drawable);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mParentLayoutReverie.setBackgroundTintList(getColorStateList(R.color.backgroundTintColor));
                mParentLayoutReverie.setBackgroundTintMode(PorterDuff.Mode.SRC_OVER);
            } else {
                mParentLayoutReverie.getBackground().mutate().setColorFilter(getResources().
                        getColor(R.color.backgroundTintColor), PorterDuff.Mode.SRC_ATOP);
            }



            // Tapping the pin view after an error hides the error text, re-anchors the close icon
            // and restores the normal hint and colours.
            dashedOtpEditText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dashedOtpEditText.setCursorVisible(true);
                    if(errorShown) {
                        errorTextView.setVisibility(View.GONE);
                        errorShown = false;
                        mConfirmIdentityLayout.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

                        resetOtpHintText();
                    }
                }
            });


            dashedOtpEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The hint overlay shows only while the pin view is empty.
                    if(charSequence.length() > 0) {
                        dashedOtpHintTextView.setVisibility(View.GONE);
                    } else {
                        dashedOtpHintTextView.setVisibility(View.VISIBLE);
                    }


                    // Example: under OTP auth, typing the sixth digit gives length 6 and enables
                    // confirm; deleting one digit disables it again.
                    enableConfirmBtn(canEnableConfirmButton(charSequence.length()));
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            dashedOtpEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                    // IME_NULL (an enter key or no action) hides the keyboard, submits only a
                    // full-length entry and consumes the event with true. Done also submits a
                    // full-length entry but returns false, so the platform's own Done handling
                    // still runs.
                    if (actionId == EditorInfo.IME_NULL  ) {
                        dashedOtpEditText.setCursorVisible(false);
                        InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(INPUT_METHOD_SERVICE);
                        if (imm != null) { imm.hideSoftInputFromWindow(textView.getWindowToken(), 0); }
                        if(canEnableConfirmButton(textView.getText().length()))
                            verifyPh_OTP(dashedOtpEditText.getText().toString(), authType);
                        return true;
                    } else if(actionId == EditorInfo.IME_ACTION_DONE) {
                        dashedOtpEditText.setCursorVisible(false);
                        if(canEnableConfirmButton(textView.getText().length())) {
                            verifyPh_OTP(dashedOtpEditText.getText().toString(), authType);
                        }
                    }
                    return false;
                }
            });
        }

       mParentLayoutReverie.setBackground(getResources().getDrawable(R.drawable.reverie_bg_2fa));

        // Counterpart of the pin view's tap handler for the plain field: it clears a shown error
        // and restores the hint, colours and background.
        otp_edittext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                otp_edittext.setCursorVisible(true);
                if(errorShown) {
                    // renew constraint layout
                    if("zalletia".equalsIgnoreCase("zalletia")) {
                        errorTextView.setVisibility(View.GONE);
                        mConfirmIdentityLayout.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
                    }
                    errorShown = false;
                    resetOtpHintText();
                }
            }
        });

        otp_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Example: under phone auth, the tenth digit enables confirm, and the length
                // filter set in initializeVisibilities blocks an eleventh.
                enableConfirmBtn(canEnableConfirmButton(charSequence.length()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        otp_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                // Same submit rules as the pin view: IME_NULL hides the keyboard, submits a
                // full-length entry and consumes the event, while Done submits but returns false.
                if (actionId == EditorInfo.IME_NULL) {
                    otp_edittext.setCursorVisible(false);
                    InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) { imm.hideSoftInputFromWindow(textView.getWindowToken(), 0); }
                    // Submit your form here
                    if(canEnableConfirmButton(textView.getText().length()))
                        verifyPh_OTP(otp_edittext.getText().toString(), authType);
                    return true;
                } else if(actionId == EditorInfo.IME_ACTION_DONE) {
                    otp_edittext.setCursorVisible(false);
                    if(canEnableConfirmButton(textView.getText().length())) {
                        verifyPh_OTP(otp_edittext.getText().toString(), authType);
                    }
                }
                return false;
            }
        });

    }



    /**
     * Puts the close icon across the card's top-right corner, with 70% of its width and height
     * inside the card. Its left edge is set at card width minus 14/20 of the icon width, and its
     * bottom at card height minus 14/20 of the icon height above the card bottom. Example with
     * integer maths: a 800x600 card and a 40x40 icon give margins 772 and 572. It removes itself
     * first because applyTo triggers another layout, which would otherwise call it again.
     */
    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            mConfirmIdentityLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            ConstraintSet set = new ConstraintSet();
            set.clone(mParentLayoutReverie);
            set.connect(mCloseWindowImageView.getId(), ConstraintSet.LEFT, mConfirmIdentityLayout.getId(), ConstraintSet.LEFT, (mConfirmIdentityLayout.getWidth() - (mCloseWindowImageView.getWidth() * 14/20)));
            set.connect(mCloseWindowImageView.getId(), ConstraintSet.BOTTOM, mConfirmIdentityLayout.getId(), ConstraintSet.BOTTOM, (mConfirmIdentityLayout.getHeight() - (mCloseWindowImageView.getHeight() * 14/20)));
            set.applyTo(mParentLayoutReverie);
        }
    };

    /**
     * Returns true only on an exact length match for the current auth type. Example: authType 1
     * with length 6 gives true, and length 5 gives false.
     */
    private boolean canEnableConfirmButton(int length) {
        boolean enableConfirmButton = false;
        switch (authType) {

            case auth_otp:
                if (length == OTP_LENGTH) {
                    enableConfirmButton = true;
                }
                break;
            case auth_ph:
                if (length == PHONE_NUMBER_LENGTH) {
                    enableConfirmButton = true;
                }
                break;
            default:
                break;
        }
        return enableConfirmButton;
    }

    /**
     * Gson yields null for a null response extra. That leaves twoFacAuthInfo null, which makes
     * onCreate finish, and the raw response is logged. The username, password and source extras
     * are read only when parsing succeeds.
     */
    private void parseIntentBundle() {
        String response = getIntent().getStringExtra("response");
        Gson gson = new Gson();
        twoFacAuthInfo = gson.fromJson(response, TwoFacAuthInfo.class);
        if (twoFacAuthInfo != null) {
            authType = twoFacAuthInfo.getAuthType();
            emailId = twoFacAuthInfo.getEmailId();
            phNumber = twoFacAuthInfo.getPhNumber();
            supportPhone = twoFacAuthInfo.getPhoneSupport();
            userName = getIntent().getStringExtra("username");
            password = getIntent().getStringExtra("password");
            source = getIntent().getIntExtra("loginSource",2);
        } else {
            Crashlytics.log(1, "2FA", "VerifyOtpActivity:Exception while parsing Login response for 2FA - Response: "+response);
        }


    }

    @Override
    protected void onVisitorProcessed() {

    }

    @Override
    protected void handleTwoFacAuthRequiredFBCase(String response) {

    }

    @Override
    protected void handleVisitorProcessError(Throwable throwable) {

    }


    /**
     * Shows "( phone, email )" only when both contact details are non-empty, otherwise a sample
     * string. OTP auth shows the pin view and starts the resend countdown at once. Phone auth
     * shows the plain field capped at ten characters and hides the resend controls and the contact
     * line.
     */
    private void initializeVisibilities(int auth) {
        sample_ph_email.setVisibility(View.VISIBLE);

        if (!emailId.isEmpty() && !phNumber.isEmpty()) {
            String placeholder_text = "( " + phNumber + ", " + emailId + " )";
            sample_ph_email.setText(placeholder_text);
        } else {
            sample_ph_email.setText(getResources().getString(R.string.ph_email_sample));
        }

        if (auth == auth_otp) {
            sub_title.setText(getResources().getString(R.string.otp_sub_title_myc));
            email_support.setVisibility(View.VISIBLE);
            otp_edittext.setVisibility(View.GONE);
            dashedOtpEditText.setVisibility(View.VISIBLE);
            dashedOtpHintTextView.setVisibility(View.VISIBLE);
            dashedOtpHintTextView.setText(getResources().getString(in.juspay.godel.R.string.enter_otp));
            otp_not_received.setVisibility(View.VISIBLE);
            timer.setVisibility(View.GONE);
            resend_otp.setVisibility(View.VISIBLE);
            showTimerForResendOtp();
        } else if (auth == auth_ph) {
            sub_title.setText(getResources().getString(R.string.ph_sub_title));
            email_support.setVisibility(View.VISIBLE);
            dashedOtpEditText.setVisibility(View.GONE);
            otp_edittext.setVisibility(View.VISIBLE);
            resetOtpHintText();
            otp_not_received.setVisibility(View.GONE);
            timer.setVisibility(View.GONE);
            resend_otp.setVisibility(View.GONE);
            sample_ph_email.setVisibility(View.GONE);
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(PHONE_NUMBER_LENGTH);
            otp_edittext.setFilters(filterArray);
        }
    }

    /**
     * Registers this activity for every view id that onClick switches on.
     */
    private void setClickListeners() {

        otp_edittext.setOnEditorActionListener(onEditorActionListener);
        confirm_btn.setOnClickListener(this);
        resend_otp.setOnClickListener(this);
        sample_ph_email.setOnClickListener(this);
        mParentLayoutReverie.setOnClickListener(this);
        mCloseWindowImageView.setOnClickListener(this);


        email_support.setOnClickListener(this);

    }

    /**
     * Each length change also runs resetOtpHintText, which restores the normal input colours as
     * the user edits. The error text and errorShown stay until a tap or a submit.
     */
    private void enableConfirmBtn(boolean enabled) {
        confirm_btn.setEnabled(enabled);
        resetOtpHintText();
    }

    TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                resetOtpHintText();
            }
            return false;
        }
    };

    /**
     * OTP auth restores the pin view's hint, text and line colours, then returns. Phone auth uses
     * the known phone number as the hint when there is one, else a generic hint, and restores the
     * field's colours and background.
     */
    private void resetOtpHintText() {
        if(authType == auth_otp) {
            dashedOtpHintTextView.setText(getResources().getString(in.juspay.godel.R.string.enter_otp));
            dashedOtpHintTextView.setTextColor(getResources().getColor(R.color.confirm_identity_otp_hint));

            dashedOtpEditText.setTextColor(getResources().getColor(R.color.confirm_identity_otp_phone_text));
            dashedOtpEditText.setLineColor(getResources().getColor(R.color.confirm_identity_otp_dashed_line));
            return;
        }

        if (phNumber.isEmpty()) {
            otp_edittext.setHint(getResources().getString(R.string.otp_ph_hint_text));
        } else {
            otp_edittext.setHint(phNumber);
        }

        if("zalletia".equalsIgnoreCase("zalletia")) {
            otp_edittext.setTextColor(getResources().getColor(R.color.confirm_identity_otp_phone_text));
            otp_edittext.setHintTextColor(getResources().getColor(R.color.two_fac_otp_hint));
            otp_edittext.setBackground(getResources().getDrawable(R.drawable.bg_confirm_identity_phone));
        }
    }

    /**
     * A shown error is hidden and the input returned to its normal colours before submitting, and
     * the close icon is re-anchored because the card's size changes. The progress dialog opened
     * here is closed by handleInvalidOtp when verification fails.
     */
    private void verifyPh_OTP(String text, int authType) {
        if("zalletia".equalsIgnoreCase("zalletia") && errorShown) {
            errorShown = false;
            errorTextView.setVisibility(View.GONE);

            if(authType == auth_otp) {
                dashedOtpEditText.setTextColor(getResources().getColor(R.color.confirm_identity_otp_phone_text));
                dashedOtpEditText.setLineColor(getResources().getColor(R.color.confirm_identity_otp_dashed_line));
            } else {
                otp_edittext.setTextColor(getResources().getColor(R.color.confirm_identity_otp_phone_text));
                otp_edittext.setBackground(getResources().getDrawable(R.drawable.bg_confirm_identity_phone));
            }

            mConfirmIdentityLayout.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
        showProgressDialog();
        presenter.onVerifyOtpButtonClicked(text, authType);
    }

    /**
     * Hides the error text but leaves errorShown and the input colours as they are, then asks the
     * presenter to resend with false and the stored transaction id.
     */
    private void resendOTP() {
        showProgressDialog();
        if("zalletia".equals("zalletia")) {
            errorTextView.setVisibility(View.GONE);
        }
        presenter.onResendOtpButtonClicked(false, PreferenceManager.getTransactionId());
    }



    /**
     * Cancelling the countdown stops onTick from writing to the label after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (resendOtpTimer != null) {
            resendOtpTimer.cancel();
            resendOtpTimer = null;
        }
        presenter.onDestroyCalled();
    }

    @Override
    protected void onCheckLoginCompleted(boolean bSuccess) {
        // Only source 2 saves the credentials when the remember-me preference is set, marks the
        // login as done once and adds the username to the autofill store; every source closes the
        // progress dialog.
        if(source == 2) {
            SharedPreferences prefs = getSharedPreferences("sprefLoggedInOnce", MODE_PRIVATE);
            if (prefs.getBoolean("rememberMe", false)) {
                if(this.userName != null && this.password != null) {
                    setUsernameAndPassword(this.userName, this.password);
                }
            }
            setLoggedInOnce("true");
            if(this.userName != null){
                AutoFillDBManager adb = new AutoFillDBManager(this);
                adb.open();
                adb.insert(this.userName);
                adb.close();
            }
        }
        cancelProgressDialog();
    }

    @Override
    public void onAutoAssignedUserName(String newAssignedUserName) {
    }

    @Override
    protected void showError(int textResId) {

    }

    @Override
    protected void setFacebookLoginCallback(FacebookLoginManager facebookLoginManager) {

    }

    @Override
    protected void onFacebookLoginCompleted(boolean isSuccessful) {

    }

    @Override
    protected void setCustomVisibility() {

    }

    @Override
    public void onClick(View view) {
        // A tap on the parent layout hides the cursor of whichever input the auth type shows.
        switch (view.getId()) {
            case R.id.id_confirm_btn:
                if (authType == auth_otp) {
                    verifyPh_OTP(dashedOtpEditText.getText().toString(), authType);
                } else {
                    verifyPh_OTP(otp_edittext.getText().toString(), authType);

                }
                break;
            case R.id.id_resend:
                resendOTP();
                break;
            case R.id.id_support_email:
                sendSupportMail();
                break;
            case R.id.imageView_close:
                finish();
                break;
            case R.id.parent_layout:
                if(authType == auth_otp)
                dashedOtpEditText.setCursorVisible(false);
                else
                    otp_edittext.setCursorVisible(false);
                break;

        }
    }

    /**
     * The progress dialog is closed first in every case. Example: code 85 shows the otp_expired
     * text, 1111 the generalised error, and an unlisted code such as 99 the try-again text.
     */
    @Override
    public void handleInvalidOtp(int i) {
        String message;
        cancelProgressDialog();
        switch (i) {
            case ERROR_CODE_OTP_FAILED:
                message = getResources().getString(R.string.invalid_otp_hint_text);
                break;
            case ERROR_CODE_MOBILE_MISMATCH:
                message = getResources().getString(R.string.invalid_ph_hint_text);
                break;
            case ERROR_CODE_OTP_THROTTLE:
                message = getResources().getString(R.string.otp_throttle);
                break;
            case ERROR_CODE_OTP_EXPIRED:
                message = getResources().getString(R.string.otp_expired);
                break;
            case ERROR_OTP_VERIFCATION_FAILED:
                message = getResources().getString(R.string.otp_generalised_error);
                break;
            default:
                message  = getResources().getString(R.string.try_again);
                break;

        }
        showErrorInPlaceholder(message);
    }

    /**
     * Sets errorShown so that the next tap or submit clears it, and tints the visible input with
     * the error colours. The close icon is re-anchored because the card's size can change with the
     * error text.
     */
    private void showErrorInPlaceholder(String message) {
        errorShown = true;

        errorTextView.setText(message);
        errorTextView.setVisibility(View.VISIBLE);

        if(authType == auth_otp) {
            dashedOtpEditText.setTextColor(getResources().getColor(R.color.confirm_identity_otp_phone_error_text));
            dashedOtpEditText.setLineColor(getResources().getColor(R.color.confirm_identity_otp_phone_error_edit_text_boarder));
        } else {
            otp_edittext.setTextColor(getResources().getColor(R.color.confirm_identity_otp_phone_error_text));
            otp_edittext.setBackground(getResources().getDrawable(R.drawable.bg_confirm_identity_edittext_error));
        }


        mConfirmIdentityLayout.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * Moves on using the username and source taken from the intent.
     */
    @Override
    public void handleValidOtp() {
        goToLobby(userName, source);
    }

    /**
     * Clears the pin view for the new code and restarts the 60-second block on resend.
     */
    @Override
    public void handleReSentOtpSuccessful() {
        cancelProgressDialog();
        dashedOtpEditText.setText("");
        showTimerForResendOtp();
    }

    /**
     * Code 82 restarts the countdown and shows the server's message, and 1112 shows a generic
     * try-again message. Any other code only closes the progress dialog. Both error branches tint
     * the pin view, whatever the auth type.
     */
    @Override
    public void handleReSentOtpFailed(int i, String s) {
        cancelProgressDialog();
        if (i == ERROR_CODE_FREQUENT_RESEND) {

            showTimerForResendOtp();
            errorTextView.setText(s);
            errorTextView.setVisibility(View.VISIBLE);

            dashedOtpEditText.setTextColor(getResources().getColor(R.color.two_fac_auth_error_hint));
            dashedOtpEditText.setLineColor(getResources().getColor(R.color.two_fac_auth_error_hint));
            errorShown = true;
        } else if(i == ERROR_OTP_RESEND_FAILED){
            errorTextView.setText(getResources().getString(R.string.try_again));
            errorTextView.setVisibility(View.VISIBLE);
            dashedOtpEditText.setTextColor(getResources().getColor(R.color.two_fac_auth_error_hint));
            dashedOtpEditText.setLineColor(getResources().getColor(R.color.two_fac_auth_error_hint));
            errorShown = true;
        }

    }

    @Override
    public void showMessage(String s) {
        // An empty message produces no toast.
        if (!s.isEmpty()) {
            Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void hideLoader() {

    }

    /**
     * Overriding without calling super makes back do nothing, so the close icon is the way to
     * leave.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Logs an analytics event, then opens a chooser for an email addressed to a support address
     * from the string resources.
     */
    private void sendSupportMail() {

        presenter.sendAnalyticsForSupportEmailClick();
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("plain/text");

        if("zalletia".equalsIgnoreCase("rc_primary")) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.otp_support_email)});
        } else {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.fantasy_support)});
        }

        startActivity(Intent.createChooser(intent, "Send email"));
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
     */
    private void callSupport(String phoneNumber) {
        presenter.sendAnalyticsForSupportPhoneNumberClick();
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(callIntent);
    }

    /**
     * Example: 60000 ms with 1000 ms ticks, so a tick at 59990 ms left shows "59 secs", and single
     * digits are padded as "05 secs". The old countdown is cancelled before the new one is stored,
     * so only one updates the label.
     */
    private void showTimerForResendOtp() {

        showTimerText();
        CountDownTimer timer = new CountDownTimer(timer_limit, 1000) {

            public void onTick(long millisUntilFinished) {
                long remaining_secs = millisUntilFinished / 1000;
                VerifyOtpActivity.this.timer.setText(String.format(Locale.ENGLISH, "%02d secs", remaining_secs));
            }

            public void onFinish() {
                hideTimerText();
            }
        };
        if (resendOtpTimer != null) {
            resendOtpTimer.cancel();
        }
        resendOtpTimer = timer;
        timer.start();

    }

    /**
     * Disables resend while the countdown shows; hideTimerText, run when the countdown finishes,
     * enables it again.
     */
    private void showTimerText() {
        otp_not_received.setText(getResources().getString(R.string.otp_retry));
        timer.setVisibility(View.VISIBLE);
        resend_otp.setEnabled(false);
    }

    private void hideTimerText() {
        otp_not_received.setText(getResources().getString(R.string.otp_not_received));
        timer.setVisibility(View.GONE);
        resend_otp.setEnabled(true);
    }
}
