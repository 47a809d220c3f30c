/*
 * Runs the existing-user step of an account-link flow. updateData binds the shared lobby screen's
 * fields and listeners, and the submit button checks the input and posts the credentials on a
 * background task. The server's reply does one of three things. It finishes the activity with a
 * result for the caller (two-factor required, or success with a login flag), shows the server's
 * error message, or opens a human verification screen. That screen's token comes back through
 * onActivityResult and onHumanVerificationTokenAvailable, which resubmit with the challenge saved
 * in mChallenge. updateData must run before any listener fires, because it assigns the view fields
 * those listeners use.
 */
package LanreBex.State;

import LanreBex.FacebookAccountLinkStateMachine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution;

import bralanor.userentry.login.captcha.HumanVerificationCallback;
import bralanor.userentry.login.views.HumanVerificationActivity;
import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkUtils;
import bralanor.utils.NewAnalytics;
import bralanor.utils.UrlUtil;

import io.branch.referral.R;

import java.util.Date;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.ApplicationConstants;
import org.cocos2dx.javascript.DummyLobbyActivity;
import org.cocos2dx.javascript.LoadWebView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the verification callback so a token from the verification screen can trigger a
 * resubmission. The state machine passed to the constructor supplies both the activity and the
 * sibling new-user state.
 */
public class ExistingUserState extends FacebookAccountLinkState implements HumanVerificationCallback {
    private EditText mUserName, mPassword;
    /**
     * Flipped on each tap of the eye icon to choose between plain and masked input. updateData
     * does not reset it, so the mode carries over when the state is entered again.
     */
    private boolean isPasswordVisible = false;
    /**
     * Challenge string from the most recent human-verification-required reply. It starts empty and
     * is sent back on the resubmission made once the verification token arrives.
     */
    String mChallenge = "";
    FacebookAccountLinkStateMachine facebookAccountLinkState;
    private ImageView mPasswordToggle;
    /**
     * The view and listener registered most recently. updateData keeps them so it can unregister
     * them before adding a new one; otherwise each entry into the state would add another layout
     * listener.
     */
    private View mLayoutRootView;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    /**
     * Kept for the same reason as the layout listener: each updateData removes the previous
     * watcher before adding a fresh one, so repeated entries do not stack watchers.
     */
    private TextWatcher mUserNameWatcher, mPasswordWatcher;
    DummyLobbyActivity activity;
    /**
     * Caches the activity at once so getActivity works even before updateData runs; updateData
     * reads it from the machine again.
     */
    public ExistingUserState(FacebookAccountLinkStateMachine facebookAccountLinkStateMachine){
        facebookAccountLinkState = facebookAccountLinkStateMachine;
        activity = facebookAccountLinkState.getDummyLobbyActivity();
    }
    @Override
    public DummyLobbyActivity getActivity() {
        return activity;
    }
    @Override
    public void updateData() {
        activity = facebookAccountLinkState.getDummyLobbyActivity();
        mUserName = (EditText) activity.findViewById(R.id.email);
        mPassword = (EditText) activity.findViewById(com.my11circle.android.R.id.password);
        mPassword.setVisibility(View.VISIBLE);
        if("zalletia".equals("zalletia")){
            mPasswordToggle = (ImageView)activity.findViewById(com.my11circle.android.R.id.password_visibility);
            mPasswordToggle.setVisibility(View.VISIBLE);
            // The toggle's click handler reads mPasswordToggle, mPassword and mUserName, so it is
            // attached only after those lookups above.
            passwordToggleLogic();
            ((TextView) activity.findViewById(com.my11circle.android.R.id.description)).setText(getActivity().getResources().getString(com.my11circle.android.R.string.link_rc_reverie_account));
            InputMethodManager inputMethodManager=(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT asks for the soft keyboard on the password field without forcing it;
            // the layout listener below reacts once the keyboard actually opens.
            inputMethodManager.showSoftInput(mPassword, InputMethodManager.SHOW_IMPLICIT);

            final View activityRootView = activity.findViewById(com.my11circle.android.R.id.facebook_lobby_layout);
            if (mLayoutRootView != null && mLayoutListener != null) {
                mLayoutRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
            }
            mLayoutRootView = activityRootView;
            mLayoutListener =
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Rect r = new Rect();
                            //r will be populated with the coordinates of the area of the view that is still visible.
                            activityRootView.getWindowVisibleDisplayFrame(r);

                            // Height covered by the keyboard. For example, a 1920 px root with a
                            // visible frame from top 0 to bottom 1100 gives 1920 - 1100 = 820,
                            // which is over the threshold, so the system bars are hidden again.
                            int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                            if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
                                activity.hideSystemUI();
                            }
                        }
                    };
            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);

        }else {
            ((TextView) activity.findViewById(com.my11circle.android.R.id.description)).setText(getActivity().getResources().getString(com.my11circle.android.R.string.link_rc_fb_account));
        }
        // The username field is cleared on each entry. getPreFilledFacebookEmailId reads this same
        // view id, so later analytics metadata carries whatever the user has typed here.
        mUserName.setText("");
        mUserName.setHint("Username/Email id");
        TextView textViewErrorText = (TextView) activity.findViewById(com.my11circle.android.R.id.error_text);
        textViewErrorText.setText("");
        textViewErrorText.setVisibility(View.GONE);
        CheckBox spl_offer_checkBox = (CheckBox)activity.findViewById(com.my11circle.android.R.id.checkbox_email_special_offers);
        // The special-offers checkbox belongs to the shared layout but has no role in linking an
        // existing account, so it is hidden.
        spl_offer_checkBox.setVisibility(View.GONE);
        mUserName.setBackground(getActivity().getResources().getDrawable(com.my11circle.android.R.drawable.edittext_normal));
        mPassword.setBackground(getActivity().getResources().getDrawable(com.my11circle.android.R.drawable.edittext_normal));
        ((TextView) activity.findViewById(com.my11circle.android.R.id.navigation_text)).setText(getActivity().getResources().getString(com.my11circle.android.R.string.new_user_fb));
        activity.findViewById(com.my11circle.android.R.id.navigation_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands control to the new-user state; that state's updateData then rebinds the
                // same shared views for its own flow.
                facebookAccountLinkState.setState(facebookAccountLinkState.getNewUserState());
            }
        });
        activity.findViewById(com.my11circle.android.R.id.forgot_password_link).setVisibility(View.VISIBLE);
        activity.findViewById(com.my11circle.android.R.id.forgot_password_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToForgotPassword();
            }
        });
        activity.findViewById(com.my11circle.android.R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Metadata is built from the username field's current text. The first attempt then
                // sends an empty captcha type and response, together with the activity's challenge
                // rather than mChallenge.
                final String metadata  = NativeUtil.getAnalyticsMetadata(activity, getPreFilledFacebookEmailId());
                NewAnalytics.getInstance(activity).sendNewAnalytics(
                        NewAnalytics.getInstance(activity).getStringifyJson(
                                "existingUserSubmitButtonTapped", null, null, null, null, "facebookLogin", metadata, null, "" + new Date().getTime(), "/facebooklogin"));


                linkFbWithRCAccount("", "", getActivity().getChallenge());
            }
        });


        // Any watcher left from an earlier updateData is removed before the new one is built, so a
        // single watcher stays active on the field.
        mUserName.removeTextChangedListener(mUserNameWatcher);
        mUserNameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // beforeTextChanged fires before every edit, so error colouring and the error text
                // from a failed attempt clear on the first keystroke.
                mUserName.setTextColor(activity.getResources().getColor(com.my11circle.android.R.color.black_text));
                mUserName.setBackground(activity.getResources().getDrawable(com.my11circle.android.R.drawable.edittext_normal));
                getActivity().findViewById(com.my11circle.android.R.id.error_text).setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        mUserName.addTextChangedListener(mUserNameWatcher);
        mPassword.removeTextChangedListener(mPasswordWatcher);
        mPasswordWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                if("zalletia".equals("zalletia")){
                    mPasswordToggle.setVisibility(View.VISIBLE);
                }
                mPassword.setTextColor(activity.getResources().getColor(com.my11circle.android.R.color.black_text));
                // On edit the password field takes registration_edit_fields_bg, not the
                // edittext_normal background it gets on entry.
                mPassword.setBackground(activity.getResources().getDrawable(com.my11circle.android.R.drawable.registration_edit_fields_bg));
                getActivity().findViewById(com.my11circle.android.R.id.error_text).setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        mPassword.addTextChangedListener(mPasswordWatcher);
    }

    /**
     * Attaches a click handler that switches the password field between visible and masked input
     * and swaps the eye icon to match.
     */
    private void passwordToggleLogic() {
        mPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle the password field between plain text and masked input
                if(!isPasswordVisible ){
                    isPasswordVisible = true;
                    mPasswordToggle.setBackground(activity.getResources().getDrawable(com.my11circle.android.R.drawable.eye_open));
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // Changing the input type can move the caret, so it is set back to the end of
                    // the existing text.
                    mPassword.setSelection(mPassword.getText().length());
                    // Setting a password variation can change the field's typeface, so the
                    // username field's typeface is reapplied to keep both fields looking alike in
                    // either mode.
                    mPassword.setTypeface(mUserName.getTypeface());
                }else {
                    isPasswordVisible = false;
                    mPasswordToggle.setBackground(activity.getResources().getDrawable(com.my11circle.android.R.drawable.eye_closed));
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPassword.setSelection(mPassword.getText().length());
                    mPassword.setTypeface(mUserName.getTypeface());
                }
            }
        });
    }


    protected void redirectToForgotPassword() {
        // A non-null active network info is the only connectivity test used here; it is passed to
        // showWebView as its isConnected flag.
        ConnectivityManager cm =
                (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        if("zalletia".equals("zalletia")){
            // The leading slash is removed in showWebView, so the web view receives
            // "player/forgot-password.html" with a portrait orientation.
            showWebView("/player/forgot-password.html", "portrait", cm.getActiveNetworkInfo() != null);
        }else{
            showWebView("/player/forgot-password.html", "landscape", cm.getActiveNetworkInfo() != null);
        }
    }

    private void showWebView(String url, String data, boolean isConnected) {
        // A web view is opened only when connected and when the shared static flag shows none is
        // already open. The flag is set before the launch, so a second tap cannot start another
        // one. If either check fails, the disconnected toast is shown.
        if(isConnected && !AppActivity.webViewFlag) {
            AppActivity.webViewFlag = true;
            Intent i = new Intent(activity, LoadWebView.class);
            i.putExtra("url", url.substring(1));
            i.putExtra("orientation", data);
            // Request code 99 reaches onActivityResult below, which has no case for it and falls
            // to default.
            activity.startActivityForResult(i, 99);
        }else{
            Toast.makeText(activity,
                    "Oops! You seem to be disconnected. Kindly retry after sometime",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Has two callers: the submit button, with empty type and response plus the activity's
     * challenge, and the verification callback, with a token and mChallenge. The email is trimmed
     * but the password is sent exactly as typed.
     */
    private void linkFbWithRCAccount(final String type, final String response, final String challenge) {
        final String email = mUserName.getText().toString().trim();
        final String password = mPassword.getText().toString();
        boolean isValid_Password = isPasswordValid(password);
        boolean isValid_Username = isUserNameEmailValid(email);
        // The username is checked first. When both fields are invalid, only the invalid-email
        // analytics event is sent, and no request is made in any invalid case.
        if(isValid_Username && isValid_Password){
            // The progress dialog is static and shared, so it is shown only if it is not already
            // up and the activity is still alive. The finally block below cancels it under the
            // same guards.
            if(activity != null && !activity.isFinishing() && DummyLobbyActivity.customProgressDialog != null && !DummyLobbyActivity.customProgressDialog.isShowing()) {
                DummyLobbyActivity.customProgressDialog.show();
            }
            NewAnalytics.getInstance(activity).sendNewAnalytics(
                    NewAnalytics.getInstance(activity).getStringifyJson(
                            "existingUserEntered", null, null, null, null, "facebookLogin", null, null, "" + new Date().getTime(), "/facebooklogin"));
            new AsyncTask<Object, Void, String>(){
                @Override
                protected String doInBackground(Object... params) {
                    try{
                        // Request body: credentials, the challenge, a nested captcha object of
                        // type and response, and device id and model.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("usernameoremail", email);
                        jsonObject.put("passwrd", password);
                        jsonObject.put("challenge", challenge);

                        JSONObject captcha = new JSONObject();
                        captcha.put("type", type);
                        captcha.put("response", response);
                        jsonObject.put("captcha", captcha);

                        jsonObject.put("deviceId", NativeUtil.getDeviceId(getActivity()));
                        jsonObject.put("deviceName", Build.MODEL);

                        // Attribution data is copied into a fresh JSON object, then each bundle
                        // entry is added as a string, replacing any key of the same name. A bundle
                        // value of integer 5, for example, becomes "5".
                        JSONObject extras = new JSONObject(NativeAppAttribution.getInstance(getActivity()).fetchData().toString());
                        Bundle naeFacebookData = NativeAppAttribution.getInstance(getActivity()).getParams();
                        for (String s : naeFacebookData.keySet()){
                            extras.put(s,String.valueOf(naeFacebookData.get(s)));
                        }
                        jsonObject.put("nae", extras);

                        // Whatever text the server returns is handed to onPostExecute. Any
                        // exception while building or posting the request leads to null instead.
                        return NetworkUtils.getInstance(getActivity()).postData(UrlUtil.mrcUrl + "social/linkFBwithRCaccount",
                                "application/json", jsonObject.toString(), false);
                    }catch(Exception e){

                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    // A null result from the background step (any exception there) shows a
                    // message, and the dialog is closed below.
                    try {
                        if (result == null) {
                            Toast.makeText(activity,
                                    "Something went wrong. Kindly retry after sometime",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(result);
                        // Checked in this order: a nested "error" object, then a top-level
                        // ErrorCode, then "success". A nested error without the two-factor code
                        // falls through with no message, and only the dialog is closed.
                        if (jsonObject.has("error")) {
                            JSONObject errorObject = jsonObject.getJSONObject("error");
                            if (errorObject.has("ErrorCode") && errorObject.getInt("ErrorCode") == ApplicationConstants.CODE_TWO_FAC_AUTH_REQUIRED) {
                                Intent intent = new Intent();
                                intent.putExtra("response", errorObject.toString());
                                // The error object is handed back to the caller as an extra, and
                                // the result code itself tells the caller that two-factor
                                // authentication is needed.
                                activity.setResult(ApplicationConstants.CODE_TWO_FAC_AUTH_REQUIRED, intent);
                                activity.finish();
                                return;
                            }
                        } else if (jsonObject.has("ErrorCode")) {
                            if(jsonObject.getInt("ErrorCode") == ApplicationConstants.CODE_HUMAN_VERIFICATION_REQUIRED) {
                                sendAnalyticsForRCLinkingFailureCaptchaFailed(getActivity());
                                // The new challenge is saved so the resubmission after
                                // verification sends it. The typed username and password are
                                // passed to the verification screen as extras.
                                mChallenge = jsonObject.getString("challenge");
                                Intent n = new Intent();
                                n.setClass(activity, HumanVerificationActivity.class);
                                n.putExtra("username", email);
                                n.putExtra("password", password);
                                activity.startActivityForResult(n, HumanVerificationActivity.CODE_HUMAN_VERIFICATION_ACTIVITY);
                            }else{
                                TextView textViewErrorText = (TextView) activity.findViewById(com.my11circle.android.R.id.error_text);
                                // If the reply has an ErrorCode but no ErrorMessage, getString
                                // throws a JSONException. That is caught below, so nothing is
                                // shown besides the dialog closing.
                                String errorMessage = jsonObject.getString("ErrorMessage");
                                textViewErrorText.setText(errorMessage);
                                textViewErrorText.setVisibility(View.VISIBLE);
                                final String metadata = NativeUtil.getAnalyticsMetadata(activity, getPreFilledFacebookEmailId(), errorMessage);
                                NewAnalytics.getInstance(activity)
                                        .sendNewAnalytics(NewAnalytics.getInstance(activity)
                                                .getStringifyJson(
                                                        "errorOccurredWhileLinkingAccount", null, null, null, null, "facebookLogin", metadata, null, "" + new Date().getTime(), "/facebooklogin"));
                            }
                            return;
                        } else if (jsonObject.has("success")) {
                            // A success value of false does nothing here apart from the dialog
                            // closing in finally.
                            if (jsonObject.getBoolean("success")) {
                                String metadata  = NativeUtil.getAnalyticsMetadata(activity, getPreFilledFacebookEmailId());
                                NewAnalytics.getInstance(activity).sendNewAnalytics(
                                        NewAnalytics.getInstance(activity).getStringifyJson(
                                                        "accountSuccessfullyLinked", null, null, null, null, "facebookLogin", metadata, null, "" + new Date().getTime(), "/facebooklogin"));

                                Intent intent = new Intent();
                                intent.putExtra("doLogin", true);
                                // Passed alongside doLogin so the caller can tell which link state
                                // produced the result.
                                intent.putExtra("state_type", false);
                                // The caller is told to log in through the "doLogin" extra.
                                activity.setResult(Activity.RESULT_OK, intent);
                                activity.finish();
                            }
                        } else {
                            return;
                        }
                    }catch(JSONException e){
                        return;
                    }catch (NullPointerException e){
                        return;
                    } finally {
                        // finally runs after every return above, including the JSON and
                        // null-pointer catches, so the dialog is dismissed on each path.
                        if(activity != null && !activity.isFinishing() && DummyLobbyActivity.customProgressDialog != null && DummyLobbyActivity.customProgressDialog.isShowing()) {
                            DummyLobbyActivity.customProgressDialog.cancel();
                        }
                    }
                }
            }.execute();
        }else if(!isValid_Username){
            NewAnalytics.getInstance(activity).sendNewAnalytics(
                    NewAnalytics.getInstance(activity).getStringifyJson(
                            "existingUserInvalidEmailEntered", null, null, null, null, "facebookLogin", null, null, "" + new Date().getTime(), "/facebooklogin"));
        }else{
            // Reached only when the username passed its check and the password did not.
            NewAnalytics.getInstance(activity).sendNewAnalytics(
                    NewAnalytics.getInstance(activity).getStringifyJson(
                            "existingUserInvalidPasswordEntered", null, null, null, null, "facebookLogin", null, null, "" + new Date().getTime(), "/facebooklogin"));
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the verification request code is handled. Other codes, such as 99 from the
        // forgot-password web view, fall to default and are ignored here.
        switch (requestCode){
            case HumanVerificationActivity.CODE_HUMAN_VERIFICATION_ACTIVITY:
                // The token is read only on success, so a cancelled verification leaves the form
                // as it was.
                if (resultCode == Activity.RESULT_OK) {
                    String token = data.getStringExtra("human_verification_token");
                    onHumanVerificationTokenAvailable(token);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHumanVerificationTokenAvailable(String token) {
        // Resubmits the same form with captcha type "google", the received token and the challenge
        // saved from the verification-required reply.
        linkFbWithRCAccount("google", token, mChallenge);
    }

    /**
     * Despite its name, this returns the username field's current text, since it reads the same
     * view id that updateData binds to mUserName.
     */
    private String getPreFilledFacebookEmailId(){
        TextView textViewEmail = (TextView) activity.findViewById(R.id.email);
        return textViewEmail.getText().toString();
    }

    private void sendAnalyticsForRCLinkingFailureCaptchaFailed(final Context context) {
        // The analytics call runs on its own thread so it is kept off onPostExecute, which runs on
        // the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Unlike the other events, this one is sent through getStringifyJsonModified with
                // a fixed id, event name and url path.
                String id = "login/authentication/facebook/existingUser/linkAccount";
                String event = "action_failed";
                String url = "login/authentication/facebook/existingUser/captcha";
                final String metadata  = NativeUtil.getAnalyticsMetadata(context, getPreFilledFacebookEmailId(), "Captcha verification required");
                NewAnalytics.getInstance(context).sendNewAnalytics(NewAnalytics.getInstance(context).getStringifyJsonModified(event, id, metadata, null, null, url));
            }
        }).start();
    }
}
