/*
 * Runs the second login step: it reads the login response from the launching intent, asks for a
 * six-digit code (or, in the phone branch, a ten-digit number) and sends it through a
 * VerifyOtpContract presenter. Results come back through the view callbacks. A failure shows its
 * message as the input's hint. A success hands the saved username and password to a
 * LoginPresenter, and the showTutorial or launchLobby callbacks then leave the screen. Codes
 * pushed by OTPRepository, whether already held at creation or delivered later, are filled in and
 * verified automatically, and they are skipped while isOTPVerifying is set. A 60-second
 * CountDownTimer hides the resend and call links after each send, and a help panel with two
 * collapsible sections can replace the form, with the back key returning to it.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import apps.rummycircle.com.mobilerummy.BaseActivity;
import apps.rummycircle.com.mobilerummy.contracts.UserContract;
import apps.rummycircle.com.mobilerummy.model.ConfigABValue;
import apps.rummycircle.com.mobilerummy.otpmanager.OTPRepository;
import apps.rummycircle.com.mobilerummy.otpmanager.OTPSubscriber;
import apps.rummycircle.com.mobilerummy.presenter.LoginPresenter;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.my11circle.android.R;

import bralanor.PGDeeplink.screen.Screen;
import bralanor.PGDeeplink.screen.ScreenType;
import bralanor.twofacauth.models.TwoFacAuthInfo;
import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkTypeUtil;
import bralanor.utils.UrlUtil;

import java.util.Locale;
import java.util.Set;

/**
 * Serves as the view for both a VerifyOtpContract presenter and a LoginPresenter, subscribes to
 * OTPRepository for incoming codes, and handles all its clicks through one onClick switch.
 */
public class TwoFactorAuthActivity extends BaseActivity implements VerifyOtpContract.View, UserContract.View, View.OnClickListener, OTPSubscriber, Screen {

    public static final String TAG = TwoFactorAuthActivity.class.getSimpleName();

    /**
     * Values for authType, which selects the input length, hint text and whether the resend row
     * shows. An unset authType of 0 matches neither value, so canEnableConfirmButton returns false
     * for any length.
     */
    final int auth_otp = 1;
    final int auth_ph = 2;
    /**
     * Error codes matched in handleInvalidOtp to pick the message placed in the input's hint. Any
     * code not listed there falls back to the try_again string.
     */
    final int ERROR_CODE_OTP_FAILED = 84;
    final int ERROR_CODE_MOBILE_MISMATCH = 133;
    final int ERROR_CODE_OTP_THROTTLE = 87;
    final int ERROR_CODE_OTP_EXPIRED = 85;
    final int ERROR_OTP_VERIFCATION_FAILED = 1111; // used to handle generalised errors for otp verification.
    final int ERROR_OTP_RESEND_FAILED = 1112;// used to handle generalised errors for otp resend.
    /**
     * Exact lengths the input must have before confirm is enabled. They are also installed as
     * InputFilter caps, so the field cannot grow past them.
     */
    final int OTP_LENGTH = 6;
    final int PHONE_NUMBER_LENGTH = 10;
    private static final int ANIMATION_DURATION = 600;
    String supportPhone = "";
    int authType;
    String userName = "abcd";
    String password;
    String emailId = "";
    String phNumber = "";
    ImageView mobileNumberLostArrow;
    ImageView mobileIsOutOfReachArrow;
    long timer_limit = 60 * 1000;   // in ms
    /**
     * True while an error message sits in the input's hint. A tap on the field clears it and
     * restores the normal hint.
     */
    boolean errorShown = false;
    /**
     * Parsed login response. It stays null when the response extra is absent, because Gson returns
     * null for a null string.
     */
    private TwoFacAuthInfo twoFacAuthInfo = null;
    /**
     * Resend error code that restarts the countdown and shows the server's response text as the
     * hint.
     */
    private final int ERROR_CODE_FREQUENT_RESEND = 82;
    /**
     * The single live countdown. Each showTimerForResendOtp call replaces it, and onDestroy
     * cancels it.
     */
    private CountDownTimer resendOtpTimer = null;
    VerifyOtpContract.Presenter presenter = null;

    TextView sub_title = null;
    EditText otp_edittext = null;
    LinearLayout resend_otp_layout = null;
    TextView resend_otp = null;
    TextView otp_on_call = null;
    TextView confirm_btn = null;
    TextView otp_not_received = null;
    TextView timer = null;
    TextView confirmIdentity;
    TextView didNotReceiveOtp;
    int loginSource;
    private ConstraintLayout constraintLayout;
    private ImageView closeWindowImageView;
    private RelativeLayout parentLayout;
    private FrameLayout loaderLayout;
    LoginPresenter loginPresenter;
    private RelativeLayout bodyLayout;
    TextView dont_have_mobile_number;
    private ScrollView mobileNumberLostLayout;
    TextView mobileOutOfReach;
    TextView mobileOutOfReachDetails;
    TextView mobileLost;
    TextView mobileLostDetails;
    /**
     * Time of the last confirm button click, or -1 if there was none.
     * trackDataForApiAndNotifierTimeDiff reports only when it is positive.
     */
    private long apiCallStartTime = -1;
    Button backImageButton;
    /**
     * Open state of the two help sections. onClick toggles them, and onBackButtonPressed resets
     * both to false.
     */
    private boolean outOfReachScreenShown = false;
    private boolean mobileLostScreenShown = false;
    /**
     * Set when a verification starts and cleared by handleInvalidOtp or handleValidOtp. While it
     * is true, onOtpReceived ignores incoming codes.
     */
    private boolean isOTPVerifying = false;
    /**
     * True while the help panel replaces the form. onKeyDown uses it to turn the back key into a
     * return to the form.
     */
    private boolean isHelpDialogShowing = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the shared repository so codes arrive through
        // onOtpReceived.
        OTPRepository.getInstance().subscribe(this);
        setContentView(R.layout.layout_twofa_activity);
        // The presenter is built before parseIntentBundle runs. setUsername is called only after
        // parsing, so it receives the username from the intent rather than the field's initial
        // value.
        presenter = new VerifyOtpPresenter(this, this);
        loaderLayout = (FrameLayout)findViewById(R.id.loaderLayout);
        sub_title = (TextView) findViewById(R.id.id_sub_title);
        otp_edittext = (EditText) findViewById(R.id.id_otp_ph_text);
        otp_not_received = (TextView) findViewById(R.id.id_otp_not_received);
        timer = (TextView) findViewById(R.id.id_timer);
        resend_otp_layout = (LinearLayout) findViewById(R.id.id_resend_otp_layout);
        // The resend and call links are looked up inside resend_otp_layout, so hiding that layout
        // in initializeVisibilities hides them along with it.
        resend_otp = (TextView) resend_otp_layout.findViewById(R.id.id_resend);
        otp_on_call = (TextView) resend_otp_layout.findViewById(R.id.otp_on_call);
        confirm_btn = (TextView) findViewById(R.id.id_confirm_btn);

        otp_on_call.setText(Html.fromHtml(getResources().getString(R.string.otp_on_call)));
        resend_otp.setText(Html.fromHtml(getResources().getString(R.string.otp_resend)));

        parentLayout = (RelativeLayout) findViewById(R.id.verify_otp_dialog_layout);
        closeWindowImageView = (ImageView) findViewById(R.id.close_imageView);
        constraintLayout = (ConstraintLayout) findViewById(R.id.parentLayout);
        didNotReceiveOtp = (TextView) resend_otp_layout.findViewById(R.id.id_otp_not_received);
        confirmIdentity = (TextView) findViewById(R.id.id_title);
        dont_have_mobile_number = (TextView) findViewById(R.id.dont_have_mobile_number);
        // Each call underlines the whole text. For resend and call this replaces the Html.fromHtml
        // text set above with the plain string from getString.
        makeViewHyperLink(getResources().getString(R.string.i_dont_have_mobile_number), dont_have_mobile_number);
        makeViewHyperLink(getResources().getString(R.string.otp_resend), resend_otp);
        makeViewHyperLink(getResources().getString(R.string.otp_on_call), otp_on_call);
        // The listener needs measured sizes, so it is attached here and runs after the first
        // layout pass.
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        initiateWebView();
        didNotReceiveOtp.setTypeface(NativeUtil.getCalibriFont(this));
        confirmIdentity.setTypeface(NativeUtil.getCalibriBoldFont(this));
        confirm_btn.setTypeface(NativeUtil.getCalibriBoldFont(this));
        dont_have_mobile_number.setTypeface(NativeUtil.getCalibriFont(this));
        otp_on_call.setTypeface(NativeUtil.getCalibriFont(this));
        resend_otp.setTypeface(NativeUtil.getCalibriFont(this));
        sub_title.setTypeface(NativeUtil.getCalibriFont(this));
        otp_edittext.setTypeface(NativeUtil.getCalibriFont(this));
        mobileNumberLostLayout = findViewById(R.id.mobileNumberIsLostLayout);
        bodyLayout = findViewById(R.id.id_body_layout);
        mobileOutOfReachDetails = findViewById(R.id.mobileIsOutOfReach_details);
        mobileLostDetails = findViewById(R.id.mobileNumberIsLost_details);
        mobileLost = findViewById(R.id.mobileNumberIsLost);
        mobileOutOfReach = findViewById(R.id.mobileIsOutOfReach);
        mobileIsOutOfReachArrow = findViewById(R.id.mobileIsOutOfReachArrow);
        mobileNumberLostArrow = findViewById(R.id.mobileNumberIsLostArrow);
        backImageButton = findViewById(R.id.backImageButton);
        setSpannableString();

        // The loader starts hidden. verifyPh_OTP and resendOTP show it, and the response callbacks
        // hide it again.
        hideLoader();

        findViewById(R.id.parentLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otp_edittext.setCursorVisible(false);
            }
        });

        // Must run before setUsername, initializeVisibilities and the analytics call, because all
        // three read authType or userName, which it sets.
        parseIntentBundle();

        presenter.setUsername(userName);

        initializeVisibilities(authType);
        setClickListeners();

        //Log Analytics for Two Fac Auth Page shown
        presenter.sendAnalyticsForTwoFacAuthShown(authType);

        otp_edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otp_edittext.setCursorVisible(true);
                // A tap after an error restores the normal hint text, hint colour and background.
                if (errorShown) {
                    errorShown = false;
                    resetOtpHintText();
                }
            }
        });

        otp_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including setText calls made in code. Confirm is enabled
                // only at the exact length, so with auth_otp the sixth digit enables it and
                // deleting one disables it. Each call also resets the hint styling.
                enableConfirmBtn(canEnableConfirmButton(s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // do nothing
            }
        });

        otp_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // IME_ACTION_UNSPECIFIED hides the keyboard and reports the event handled.
                // IME_ACTION_DONE returns false, so the framework's default handling still runs.
                // Both submit only when the length passes canEnableConfirmButton.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    // hide keyboard
                    otp_edittext.setCursorVisible(false);
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (null != imm) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    if (canEnableConfirmButton(v.getText().length())) {
                        verifyPh_OTP(otp_edittext.getText().toString());
                    }
                    handled = true;
                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    otp_edittext.setCursorVisible(false);
                    if (canEnableConfirmButton(v.getText().length())) {
                        verifyPh_OTP(otp_edittext.getText().toString());
                    }
                }
                return handled;
            }
        });

        // A code the repository already holds is filled in and verified at once. The setText also
        // enables confirm through the text watcher.
        final String otp = OTPRepository.getInstance().getOtp();
        if(otp != null){
            otp_edittext.setText(otp);
            verifyPh_OTP(otp);
        }
    }


    TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                resetOtpHintText();
            }
            return false;
        }
    };

    /**
     * Colours and underlines characters 37 up to 60 (end exclusive) of the details text and wraps
     * them in a clickable span. setSpan throws if the resource text is shorter than 60 characters.
     */
    private void setSpannableString() {
        SpannableStringBuilder spanTxt = new SpannableStringBuilder(getResources().getText(R.string.mobile_number_is_lost_details));
        spanTxt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_2fa)), 37, 60, 0);
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
            @Override
            public void onClick(View v) {

            }
        }, 37, 60, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mobileLostDetails.setClickable(true);
        // A transparent highlight keeps a tap on the span from painting a coloured background
        // behind it.
        mobileLostDetails.setHighlightColor(Color.TRANSPARENT);
        mobileLostDetails.setText(spanTxt, TextView.BufferType.SPANNABLE);
    }

    /**
     * Wraps the full string in one UnderlineSpan, replacing whatever text the view held before.
     */
    private void makeViewHyperLink(String data, TextView textView) {
        SpannableString content = new SpannableString(data);
        content.setSpan(new UnderlineSpan(), 0, data.length(), 0);
        textView.setText(content);
    }

    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The listener removes itself first, so the repositioning runs once and not after
            // every later layout.
            parentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(constraintLayout);
            // Places the close icon across the parent's top-right corner, with 70 percent of it
            // inside. Example with parent width 1000 and icon width 60: the margin is 1000 -
            // (60*14)/20 = 958, so the icon spans 958 to 1018 and 42 px sit inside. The bottom
            // margin of height - 0.7*iconHeight likewise puts the icon's bottom 0.7 of its height
            // below the parent's top.
            constraintSet.connect(closeWindowImageView.getId(), ConstraintSet.LEFT, parentLayout.getId(), ConstraintSet.LEFT, parentLayout.getWidth() - (closeWindowImageView.getWidth() * 14) / 20);
            constraintSet.connect(closeWindowImageView.getId(), ConstraintSet.BOTTOM, parentLayout.getId(), ConstraintSet.BOTTOM, parentLayout.getHeight() - (closeWindowImageView.getHeight() * 14) / 20);
            constraintSet.applyTo(constraintLayout);
        }
    };

    /**
     * Checks the length for the current mode. With auth_otp, 5 returns false and 6 returns true.
     * With auth_ph, only 10 returns true. Any other authType returns false.
     */
    private boolean canEnableConfirmButton(int inputLength) {
        boolean isValid = true;
        switch (authType) {
            case auth_otp:
                if (inputLength != OTP_LENGTH)
                    isValid = false;
                break;
            case auth_ph:
                if (inputLength != PHONE_NUMBER_LENGTH)
                    isValid = false;
                break;
            default:
                isValid = false;
        }
        return isValid;
    }

    private void parseIntentBundle() {
        // When this extra is missing, the else branch runs and authType stays 0.
        // initializeVisibilities then configures nothing and confirm never enables.
        String response = getIntent().getStringExtra("response");
        Gson gson = new Gson();
        twoFacAuthInfo = gson.fromJson(response, TwoFacAuthInfo.class);
        if (twoFacAuthInfo != null) {
            authType = auth_otp;
            emailId = twoFacAuthInfo.getEmailId();
            phNumber = twoFacAuthInfo.getPhNumber();
            supportPhone = twoFacAuthInfo.getPhoneSupport();
            userName = getIntent().getStringExtra("username");
            password = getIntent().getStringExtra("password");
            // Falls back to 890 when the login_source extra is absent.
            loginSource = getIntent().getIntExtra("login_source", 890);
        } else {
            Crashlytics.log(1, "2FA", "VerifyOtpActivity:Exception while parsing Login response for 2FA - Response: " + response);
        }

    }

    /**
     * The parameter shadows the field of the same name, and onCreate passes that field. The OTP
     * branch starts the countdown immediately, so the resend and call links stay hidden for the
     * first 60 seconds.
     */
    private void initializeVisibilities(int authType) {
        if (authType == auth_otp) {
            if (TextUtils.isEmpty(phNumber)) {
                // An empty phone number is replaced in the subtitle by the placeholder hint
                // string.
                sub_title.setText(getResources().getString(R.string.otp_sub_title) + " " + getResources().getString(R.string.otp_ph_hint_text));
            } else {
                sub_title.setText(getResources().getString(R.string.otp_sub_title) + " " + phNumber);
            }

            otp_edittext.setHint(getResources().getString(R.string.otp_hint_text));
            InputFilter[] filterArray = new InputFilter[]{new InputFilter.LengthFilter(OTP_LENGTH)};
            otp_edittext.setFilters(filterArray);

            resend_otp_layout.setVisibility(View.VISIBLE);
            showTimerForResendOtp();

        } else if (authType == auth_ph) {
            sub_title.setText(getResources().getString(R.string.ph_sub_title));
            if (phNumber.isEmpty()) {
                otp_edittext.setHint(getResources().getString(R.string.otp_ph_hint_text));
            } else {
                otp_edittext.setHint(phNumber);
            }
            InputFilter[] filterArray = new InputFilter[]{new InputFilter.LengthFilter(PHONE_NUMBER_LENGTH)};
            otp_edittext.setFilters(filterArray);
            resend_otp_layout.setVisibility(View.GONE);
        }
    }

    private void setClickListeners() {
        otp_edittext.setOnEditorActionListener(onEditorActionListener);
        confirm_btn.setOnClickListener(this);
        resend_otp.setOnClickListener(this);
        otp_on_call.setOnClickListener(this);
        closeWindowImageView.setOnClickListener(this);
        dont_have_mobile_number.setOnClickListener(this);
        mobileLost.setOnClickListener(this);
        mobileOutOfReach.setOnClickListener(this);
        mobileNumberLostArrow.setOnClickListener(this);
        mobileIsOutOfReachArrow.setOnClickListener(this);
        backImageButton.setOnClickListener(this);
    }


    /**
     * Every call, whether it enables or disables the button, also restores the normal hint look.
     */
    private void enableConfirmBtn(boolean enable) {
        confirm_btn.setEnabled(enable);
        resetOtpHintText();
    }

    /**
     * Reverses what the error paths set: the hint text, hint colour and field background.
     */
    private void resetOtpHintText() {
        if (authType == auth_otp) {
            otp_edittext.setHint(getResources().getString(R.string.otp_hint_text));
        } else {
            if (phNumber.isEmpty()) {
                otp_edittext.setHint(getResources().getString(R.string.otp_ph_hint_text));
            } else {
                otp_edittext.setHint(phNumber);
            }
        }
        otp_edittext.setHintTextColor(getResources().getColor(R.color.two_fac_otp_hint));
        otp_edittext.setBackground(getResources().getDrawable(R.drawable.bg_edittext_otp));
    }

    /**
     * The flag is set before the request, so an auto-filled code arriving during the request is
     * ignored. Every caller in this class reaches the presenter with -1 as the second argument.
     */
    private void verifyPh_OTP(String verificationText) {
        isOTPVerifying = true;
        showLoader();
        presenter.onVerifyOtpButtonClicked(verificationText, -1);
    }

    /**
     * onClick passes the stored transaction id into the userName parameter, and it is forwarded
     * unchanged.
     */
    private void resendOTP(boolean isOtpOnCall, String userName) {
        showLoader();
        presenter.onResendOtpButtonClicked(isOtpOnCall, userName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onTick and onFinish from touching views after the activity is
        // destroyed.
        if (resendOtpTimer != null) {
            resendOtpTimer.cancel();
            resendOtpTimer = null;
        }
        presenter.onDestroyCalled();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_confirm_btn:
                // Only the button path records the start time. The keyboard and auto-fill paths
                // leave apiCallStartTime unchanged.
                apiCallStartTime = System.currentTimeMillis();
                verifyPh_OTP(otp_edittext.getText().toString());
                break;
            case R.id.id_resend:
                // Both resend links send the stored transaction id. Passing true requests the code
                // on a call.
                resendOTP(false, PreferenceManager.getTransactionId());
                break;
            case R.id.otp_on_call:
                resendOTP(true, PreferenceManager.getTransactionId());
                //Track analytics for OTP on call clicked
                presenter.sendAnalyticsForOtpOnCallClicked();
                break;
            case R.id.close_imageView:
                presenter.sendAnalyticsForCloseButtonClick();
                finish();
                break;
            case R.id.dont_have_mobile_number:
                isHelpDialogShowing = true;
                showFacingMobileNumberIssuesScreen();
                break;
            // Toggles this section. Opening it also collapses the other section when that
            // section's flag is set. Each change is logged to analytics.
            case R.id.mobileNumberIsLost:
            case R.id.mobileNumberIsLostArrow:
                if(mobileLostScreenShown){
                    mobileLostScreenShown = false;
                    manageMobileNumberLostScreen(mobileNumberLostArrow, mobileLostDetails, true);
                    presenter.sendAnalyticsForMobileLostDetailsHide();
                }else {
                    mobileLostScreenShown = true;
                    manageMobileNumberLostScreen(mobileNumberLostArrow, mobileLostDetails, false);
                    presenter.sendAnalyticsForMobileLostDetailsShown();
                    if(outOfReachScreenShown){
                        manageMobileNumberLostScreen(mobileIsOutOfReachArrow, mobileOutOfReachDetails, true);
                        presenter.sendAnalyticsForMobileOutOfReachDetailsHide();
                    }
                }
                break;
            case R.id.mobileIsOutOfReach:
            case R.id.mobileIsOutOfReachArrow:
                if(outOfReachScreenShown){
                    outOfReachScreenShown = false;
                    manageMobileNumberLostScreen(mobileIsOutOfReachArrow, mobileOutOfReachDetails, true);
                    presenter.sendAnalyticsForMobileOutOfReachDetailsHide();
                }else {
                    outOfReachScreenShown = true;
                    manageMobileNumberLostScreen(mobileIsOutOfReachArrow, mobileOutOfReachDetails, false);
                    presenter.sendAnalyticsForMobileOutOfReachDetailsShown();
                    if(mobileLostScreenShown){
                        manageMobileNumberLostScreen(mobileNumberLostArrow, mobileLostDetails, true);
                        presenter.sendAnalyticsForMobileLostDetailsHide();
                    }
                }
                break;
            case R.id.backImageButton:
                isHelpDialogShowing = false;
                onBackButtonPressed();
                break;
            default:
                break;
        }
    }

    /**
     * isShown means the section is open now. True collapses it and shows the down arrow, while
     * false expands it and shows the up arrow. The parameters shadow the fields of the same names.
     */
    private void manageMobileNumberLostScreen(final ImageView mobileNumberLostArrow, final TextView mobileNumberLostDetails, boolean isShown) {
        if (isShown) {
            mobileNumberLostArrow.setBackground(getResources().getDrawable(R.drawable.down_arrow));
            presenter.collapse(mobileNumberLostDetails, ANIMATION_DURATION);

        } else {
            mobileNumberLostArrow.setBackground(getResources().getDrawable(R.drawable.up_arrow));
            presenter.expand(mobileNumberLostDetails, ANIMATION_DURATION);
        }

    }

    /**
     * Swaps the form for the help panel. Both sections are collapsed with duration 0, so they
     * start closed without animating.
     */
    private void showFacingMobileNumberIssuesScreen() {
        presenter.sendAnalyticsForDoNotHavePhoneNumberClick();
        confirmIdentity.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_image_twofa, 0, 0, 0);
        confirmIdentity.setCompoundDrawablePadding(25);
        confirmIdentity.setText(getResources().getString(R.string.facing_issues_2fa));
        bodyLayout.setVisibility(View.GONE);
        backImageButton.setVisibility(View.VISIBLE);
        mobileNumberLostLayout.setVisibility(View.VISIBLE);
        presenter.collapse(mobileOutOfReachDetails, 0);
        presenter.collapse(mobileLostDetails, 0);
        presenter.sendAnalyticsForDoNotHavePhoneNumberViewDisplay();
    }

    /**
     * Reverses showFacingMobileNumberIssuesScreen. It clears both flags and collapses both
     * sections with the animation before restoring the form and the original title.
     */
    private void onBackButtonPressed() {
        presenter.sendAnalyticsForBackButtonPressed();
        outOfReachScreenShown = false;
        mobileLostScreenShown = false;
        manageMobileNumberLostScreen(mobileNumberLostArrow, mobileLostDetails, true);
        manageMobileNumberLostScreen(mobileIsOutOfReachArrow, mobileOutOfReachDetails, true);
        bodyLayout.setVisibility(View.VISIBLE);
        backImageButton.setVisibility(View.GONE);
        mobileNumberLostLayout.setVisibility(View.GONE);
        confirmIdentity.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        confirmIdentity.setText(getResources().getString(R.string.otp_ph_title));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch while a view holds focus hides the keyboard. The event is then delivered as
        // usual.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hide the keyboard
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public void handleInvalidOtp(int errorCode) {
        isOTPVerifying = false;
        hideLoader();
        String errorMessage;
        switch (errorCode) {
            case ERROR_CODE_OTP_FAILED:
                errorMessage = getResources().getString(R.string.invalid_otp_hint_text);
                break;
            case ERROR_CODE_OTP_THROTTLE:
                errorMessage = getResources().getString(R.string.otp_throttle);
                break;
            case ERROR_CODE_OTP_EXPIRED:
                errorMessage = getResources().getString(R.string.otp_expired);
                break;
            case ERROR_CODE_MOBILE_MISMATCH:
                errorMessage = getResources().getString(R.string.invalid_ph_hint_text);
                break;
            case ERROR_OTP_VERIFCATION_FAILED:
                errorMessage = getResources().getString(R.string.otp_generalised_error);
                break;
            default:
                errorMessage = getResources().getString(R.string.try_again);
        }
        showErrorInPlaceholder(errorMessage);
    }

    /**
     * The text is cleared first because that fires the watcher, which resets the hint styling. The
     * error colour, background and message are applied afterwards so they stay.
     */
    private void showErrorInPlaceholder(String errorMessage) {
        errorShown = true;
        otp_edittext.setText("");
        otp_edittext.setHintTextColor(getResources().getColor(R.color.two_fac_auth_error_hint));
        otp_edittext.setBackground(getResources().getDrawable(R.drawable.bg_edittext_two_fac_auth_error));
        otp_edittext.setHint(errorMessage);
    }

    @Override
    public void handleValidOtp() {
        isOTPVerifying = false;
        // The loader is left showing here and is hidden later in showTutorial or launchLobby. The
        // LoginPresenter is created lazily and shared with
        // showTutorialOnceLoadedAndConfirmedFromEds.
        if (loginPresenter == null) {
            loginPresenter = new LoginPresenter(this, this);
        }
        loginPresenter.syncLoginData(userName, password, loginSource);
    }

    @Override
    public void handleReSentOtpSuccessful() {
        hideLoader();
        // Clearing the field fires the watcher, which resets the hint. The resent message is set
        // after it so it is the one shown.
        otp_edittext.setText("");
        otp_edittext.setHint(getResources().getString(R.string.otp_resent));
        showTimerForResendOtp();
    }

    @Override
    public void handleReSentOtpFailed(int errorCode, String response) {
        hideLoader();
        // Code 82 restarts the countdown and shows the server's response text. Code 1112 shows
        // try_again. Any other code only hides the loader and leaves the field as it was.
        if (errorCode == ERROR_CODE_FREQUENT_RESEND) {
            showTimerForResendOtp();
            otp_edittext.setText("");
            otp_edittext.setHintTextColor(getResources().getColor(R.color.two_fac_auth_error_hint));
            otp_edittext.setBackground(getResources().getDrawable(R.drawable.bg_edittext_two_fac_auth_error));
            otp_edittext.setHint(response);
            errorShown = true;
        } else if (errorCode == ERROR_OTP_RESEND_FAILED) {
            otp_edittext.setText("");
            otp_edittext.setHintTextColor(getResources().getColor(R.color.two_fac_auth_error_hint));
            otp_edittext.setBackground(getResources().getDrawable(R.drawable.bg_edittext_two_fac_auth_error));
            otp_edittext.setHint(getResources().getString(R.string.try_again));
            errorShown = true;
        }
    }

    @Override
    public void showMessage(String msg) {
        // An empty message produces no toast.
        if (!msg.isEmpty()){
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each call starts a new CountDownTimer and cancels the one before. The links reappear when
     * a timer's onFinish hides the timer text.
     */
    private void showTimerForResendOtp() {
        showTimerText();
        CountDownTimer countDownTimer = new CountDownTimer(timer_limit, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, rounded down. For example, 45700 ms prints "45 secs" and
                // 5300 ms prints "05 secs", because %02d pads to two digits.
                long reminingTime = millisUntilFinished / 1000;
                timer.setText(String.format(Locale.ENGLISH, "%02d secs", reminingTime));
            }

            @Override
            public void onFinish() {
                hideTimerText();
            }
        };
        if (resendOtpTimer != null) {
            resendOtpTimer.cancel();
        }
        resendOtpTimer = countDownTimer;
        countDownTimer.start();
    }

    private void showTimerText() {
        // While counting, the prompt changes to the retry text and both links are hidden.
        // hideTimerText below restores them.
        otp_not_received.setText(getResources().getString(R.string.otp_retry));
        timer.setVisibility(View.VISIBLE);
        resend_otp.setVisibility(View.GONE);
        otp_on_call.setVisibility(View.GONE);
    }

    private void hideTimerText() {
        otp_not_received.setText(getResources().getString(R.string.otp_not_received));
        timer.setVisibility(View.GONE);
        resend_otp.setVisibility(View.VISIBLE);
        otp_on_call.setVisibility(View.VISIBLE);
    }

    public void showTutorialOnceLoadedAndConfirmedFromEds() {
        Log.d(TAG, "showTutorialOnceLoadedAndConfirmedFromEds()");
        // Forwards to the shared LoginPresenter and creates it if handleValidOtp has not already
        // done so.
        if (loginPresenter == null) {
            loginPresenter = new LoginPresenter(this, this);
        }
        loginPresenter.showTutorialOnceLoadedAndConfirmedFromEds();
    }



    @Override
    public void showLoader() {
        loaderLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoader() {
        loaderLayout.setVisibility(View.GONE);
    }

    @Override
    public void setDataToEmailField(Set<String> emailIds) {

    }

    @Override
    public void setDataToUserIDField(Set<String> userIds) {

    }

    @Override
    public void showError(RummyEnums.ErrorType errorType, String errorMessage) {
        // Uses the same error styling and order as showErrorInPlaceholder. errorType is not used.
        errorShown = true;
        otp_edittext.setText("");
        otp_edittext.setHintTextColor(getResources().getColor(R.color.two_fac_auth_error_hint));
        otp_edittext.setBackground(getResources().getDrawable(R.drawable.bg_edittext_two_fac_auth_error));
        otp_edittext.setHint(errorMessage);
    }

    @Override
    public void showError(RummyEnums.ErrorType errorType) {

    }

    @Override
    public void startAnalyticsService() {

    }

    @Override
    public void showTutorial(String endScreen) {
        hideLoader();
        // With no web view, it logs a failed tutorial load and goes straight to the lobby with no
        // demo, no add cash URL and no source.
        if (tutorialWebView == null) {
            String metaData = NativeUtil.getTutorialLoadMetaData(this, -1, "2FA", "Webview null");
            NativeUtil.trackEvents(this, "action_failed", "splash/login-register/tutorialLoad", "splash/login-register/lobby", metaData);
            launchLobby(false, false, null, null, false);
        } else {
            tutorialWebView.setVisibility(View.VISIBLE);
            // The query params must be set before startTutorial is called. The end screen value is
            // placed in the script string as it is.
            tutorialWebView.loadUrl("javascript:tutorial.setQueryParams(\"end_screen=" + endScreen + "&source=" + "eds" + "\");");
            tutorialWebView.loadUrl("javascript:tutorial.startTutorial();");
            // Hides the verification dialog so the visible tutorial web view is what the user
            // sees.
            findViewById(R.id.verify_otp_dialog_layout).setVisibility(View.GONE);
            // This URL is built only for the analytics event. The web view itself is driven by the
            // script calls.
            String url = UrlUtil.webUrl + NativeUtil.TUTORIAL_BASE_URL + "?start_screen=INTRO" + "&end_screen=" + endScreen + "&source=" + "eds";
            String metaData = NativeUtil.getTutorialLoadMetaData(this, -1, "2FA");
            NativeUtil.trackEvents(this, "view_displayed", "login-register/tutorialScreen", url, metaData);
            tutorialWebView.loadUrl("javascript:tutorial.soundControl(true);");
        }
    }

    @Override
    public void launchLobby(boolean isDemoToBeShown, boolean isAddCashToBeShown, String addCashUrl, String source, boolean isUserNameAutoAssigned) {
        // Reads loginPresenter.getCheckLoginData, so loginPresenter must already exist.
        // handleValidOtp and showTutorialOnceLoadedAndConfirmedFromEds are the paths here that
        // create it.
        trackLoginSuccess();
        Gson gson = new Gson();
        String configDataString = PreferenceManager.getInstance(this).getConfigData();
        ConfigABValue configABValue = gson.fromJson(configDataString, ConfigABValue.class);
        // Forwards the flag from the intent that opened this screen, defaulting to false.
        boolean showVisitorLocationBlockedDialog = getIntent().getBooleanExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", false);
        ApplicationConstants.lobbyStartTime = System.currentTimeMillis();
        Intent intent = new Intent(this, AppActivity.class);
        intent.putExtra("loggedIn", true);
        intent.putExtra("value", loginPresenter.getCheckLoginData());
        intent.putExtra("IS_DEMO_TO_BE_SHOWN", isDemoToBeShown);
        intent.putExtra("is_add_cash_to_be_shown", isAddCashToBeShown);
        intent.putExtra("add_cash_url", addCashUrl);
        intent.putExtra("loginSource", source);
        intent.putExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", showVisitorLocationBlockedDialog);
        intent.putExtra("abConfigData", configABValue);
        startActivity(intent);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        hideLoader();
        // Finishing takes this screen off the back stack, so leaving the lobby does not return to
        // it.
        finish();
    }

    private void trackLoginSuccess() {
        // Reads the saved username, not the field of the same name. A name containing @ is tracked
        // on the email login path, and any other name on the plain path.
        String userName = PreferenceManager.getInstance(this).getUserName();
        if (userName.contains("@")) {
            String metadata = NativeUtil.getAnalyticsMetadata(this, userName);
            NativeUtil.trackEvents(this, null, "/loginbuttonclicked/emailid/loginsuccess.html", "/player/nativelobby.html", metadata);
        } else {
            String metadata = NativeUtil.getAnalyticsMetadata(this, userName);
            NativeUtil.trackEvents(this, null, "/loginbuttonclicked/loginsuccess.html", "/player/nativelobby.html", metadata);
        }
    }


    @Override
    public void showHumanVerificationDialog(String userName, String password) {

    }
    @Override
    public void removeHumanVerificationDialog(String userName) {

    }


    @Override
    public void trackOnTutorialLoaded() {
        // Reports once per load. Resetting the start time to -1 makes later calls skip until it is
        // set to a positive value again.
        if (tutorialWebView != null && tutorialLoadStartTime > 0) {
            long loadTimeBgTime = System.currentTimeMillis() - tutorialLoadStartTime;
            String metaData = NativeUtil.getTutorialLoadMetaData(this, loadTimeBgTime, "2FA");
            NativeUtil.trackEvents(this, "view_displayed", "login-register/timeToLoadTutorialInBackground", "login-register/tutorialLoad", metaData);
            tutorialLoadStartTime = -1;
        }
    }

    @Override
    public void showTwoFactorAuthPage(String userName, String password, String responseJSONString, int loginSource) {

    }

    @Override
    public void trackDataForApiAndNotifierTimeDiff() {
        // Measures from the last confirm click to this call. With no click, the value stays -1 and
        // nothing is sent.
        if (apiCallStartTime > 0) {
            long apiAndNotifierTimeDiff = System.currentTimeMillis() - apiCallStartTime;
            String metaData = NativeUtil.geAPICallMetaData(this, apiAndNotifierTimeDiff, "2fa", NetworkTypeUtil.getNetworkType(this));
            NativeUtil.trackEvents(this, "view_displayed", "splash/login-register/timeBetweenButtonClickAndNotifier", "splash/login-register/lobby", metaData);
        }
    }
    @Override
    public void onFacebookLoginCancelled() {

    }

    @Override
    public void launchFacebookErrorActivity(String response, AccessToken accessToken, String emailId) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);

        // With the help panel open, back returns to the form and gives false. Otherwise it logs
        // the close action and returns true without finishing. Every other key also returns true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isHelpDialogShowing){
                onBackButtonPressed();
                isHelpDialogShowing = false;
                return false;
            }
            presenter.sendAnalyticsForCloseButtonClick();
            return true;
        }
        return true;
    }

    @Override
    public void onOtpReceived(String value) {
        // Codes that arrive while a verification is in flight are dropped. Otherwise the code is
        // filled in and verified, as in onCreate.
        if(!isOTPVerifying){
            otp_edittext.setText(value);
            verifyPh_OTP(value);
        }
    }

    @Override
    public void onStop() {
        // Unregisters the OTP auto-fill receiver through the application context before the base
        // class stops.
        NativeUtil.getInstance().unRegisterAutoFillOTPBR(getApplicationContext());
        super.onStop();
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.TWO_FACTOR_AUTH;
    }
}
