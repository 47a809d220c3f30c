/*
 * Implements the new-user step, where the player registers only an email. updateData reuses the
 * shared login layout: it hides and clears the password, clears the email field and banner, shows
 * the offers checkbox, and makes the navigation link switch the state machine to its existing-user
 * state. Submitting validates the email, shows the shared progress dialog, and posts the email
 * with the activity's challenge on a background task. A success flag in the response sets
 * RESULT_OK with login flags and finishes the activity, while an ErrorCode shows the server's
 * message. Each outcome is also reported through analytics on a separate thread.
 */
package LanreBex.State;

import LanreBex.FacebookAccountLinkStateMachine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkUtils;
import bralanor.utils.NewAnalytics;
import bralanor.utils.UrlUtil;

import io.branch.referral.R;

import java.util.Date;

import org.cocos2dx.javascript.DummyLobbyActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class NewUserState extends FacebookAccountLinkState {

    private ImageView mPasswordToggle;
    private TextView mUserName;
    /**
     * The listener is kept in a field so the next updateData call can remove it before adding a
     * new one; without that, every re-entry into this state would stack another layout listener.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    /**
     * The watcher is kept for the same reason, so repeated updateData calls replace the watcher on
     * the email field instead of adding more.
     */
    private TextWatcher mEmailWatcher;
    private String sTag = getClass().getSimpleName();
    FacebookAccountLinkStateMachine facebookAccountLinkStateMachine;
    /**
     * This is set once from the state machine in the constructor and returned by getActivity, so
     * every base-class lookup uses it.
     */
    DummyLobbyActivity activity;
    public NewUserState(FacebookAccountLinkStateMachine facebookAccountLinkStateMachine)
    {
        super();
        this.facebookAccountLinkStateMachine = facebookAccountLinkStateMachine;
        activity = facebookAccountLinkStateMachine.getDummyLobbyActivity();
    }

    @Override
    public DummyLobbyActivity getActivity() {
        return activity;
    }

    @Override
    public void updateData() {

        EditText mPassWord;

        ((EditText)activity.findViewById(R.id.email)).setHint("Email id");
        TextView descriptionText = (TextView) activity.findViewById(com.my11circle.android.R.id.description);
        TextView navigationText = (TextView) activity.findViewById(com.my11circle.android.R.id.navigation_text);

        if ("zalletia".equals("zalletia")) {
            mPasswordToggle = (ImageView)activity.findViewById(com.my11circle.android.R.id.password_visibility);
            mPasswordToggle.setVisibility(View.GONE);
            TextView facebookTopText = (TextView)activity.findViewById(com.my11circle.android.R.id.one_step_away);
            facebookTopText.setText(com.my11circle.android.R.string.start_playing_now);
            descriptionText.setText(getActivity().getResources().getString(com.my11circle.android.R.string.enter_email_id));
            navigationText.setText(getActivity().getResources().getString(com.my11circle.android.R.string.existing_user_fb_reverie));

            // The listener is attached to the screen's root layout, so it runs on every layout
            // pass, including those caused by the keyboard opening.
            final View activityRootView = activity.findViewById(com.my11circle.android.R.id.facebook_lobby_layout);
            if (mLayoutListener != null) {
                activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
            }
            mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //r will be populated with the coordinates of your view that area still visible.

                    Rect r = new Rect();

                    activityRootView.getWindowVisibleDisplayFrame(r);
                    //Get screen height and calculate the difference with the useable area from the r
                    int height = activityRootView.getRootView().getHeight();
                    // Example: with a root height of 1920 and a visible frame from 0 to 1100, diff
                    // is 820, which is above 100, so system UI is hidden; with the keyboard closed
                    // and the bottom at 1920, diff is 0.
                    int diff = height - (r.bottom - r.top);

                    //if the keyboard is probably open, hide the system UI again
                    if (diff > 100) {
                        activity.hideSystemUI();

                    }
                }
            };
            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);

        }
        else {
            descriptionText.setText("Enter your Email ID and Unlock unlimited rummy experience");
            navigationText.setText(getActivity().getResources().getString(com.my11circle.android.R.string.existing_user_fb));
        }

        navigationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link moves the state machine to the existing-user state, the screen where
                // the player signs in with a username or email and password.
                facebookAccountLinkStateMachine.setState(facebookAccountLinkStateMachine.getExistingUserState());
            }
        });

        // INVISIBLE hides the link but keeps its space, so the layout does not shift.
        activity.findViewById(com.my11circle.android.R.id.forgot_password_link).setVisibility(View.INVISIBLE);
        mPassWord = (EditText) activity.findViewById(com.my11circle.android.R.id.password);
        // The password is cleared and hidden because this flow asks only for an email.
        mPassWord.setText("");
        mPassWord.findViewById(com.my11circle.android.R.id.password).setVisibility(View.GONE);
        mPassWord.setVisibility(View.GONE);
        mUserName = (TextView) activity.findViewById(R.id.email);
        mUserName.setText("");
        TextView errorTextView = (TextView) activity.findViewById(com.my11circle.android.R.id.error_text);
        errorTextView.setText("");
        errorTextView.setVisibility(View.GONE);
        ((CheckBox)activity.findViewById(com.my11circle.android.R.id.checkbox_email_special_offers)).setVisibility(View.VISIBLE);
        // This resets any error background that showError left on the email field in an earlier
        // state.
        getActivity().findViewById(R.id.email).setBackground(getActivity().getResources().getDrawable(com.my11circle.android.R.drawable.edittext_normal));
        // setOnClickListener replaces the earlier submit handler. Validation and the request start
        // first, then the tap event is sent whether or not the email was valid.
        activity.findViewById(com.my11circle.android.R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processEmailToBeAttached();
                NewAnalytics.getInstance(activity).sendNewAnalytics(NewAnalytics.getInstance(activity).getStringifyJson("newUserSubmitButtonTapped", null, null, null, null, "facebookLogin", null, null, "" + new Date().getTime(), "/facebooklogin"));
            }
        });
        mUserName.removeTextChangedListener(mEmailWatcher);
        mEmailWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged runs on every edit, so the first keystroke after an error
                // restores the normal colour and background and hides the banner.
                mUserName.setTextColor(activity.getResources().getColor(com.my11circle.android.R.color.black_text));
                mUserName.setBackground(activity.getResources().getDrawable(com.my11circle.android.R.drawable.edittext_normal));
                getActivity().findViewById(com.my11circle.android.R.id.error_text).setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mUserName.addTextChangedListener(mEmailWatcher);


    }

    private void processEmailToBeAttached()
    {
        // If the email is invalid, isEmailValid has already shown the error, and nothing else
        // happens.
        final String email = ((EditText)getActivity().findViewById(R.id.email)).getText().toString();
        if(isEmailValid(email))
        {
            // The progress dialog is a static on the activity class and is shown only if the
            // activity is still alive and the dialog is not already up.
            if (activity != null && !activity.isFinishing() && DummyLobbyActivity.customProgressDialog != null && !DummyLobbyActivity.customProgressDialog.isShowing())
            {
                DummyLobbyActivity.customProgressDialog.show();
            }
            NewAnalytics.getInstance(activity).sendNewAnalytics(NewAnalytics.getInstance(activity).getStringifyJson("newUserEntered", null, null, null, null, "facebookLogin", null, null, "" + new Date().getTime(), "/facebooklogin"));

            new AsyncTask<Object, Void, String>() {
                @Override
                protected String doInBackground(Object... params) {
                    JSONObject jsonObject = null;
                    String responseString = null;
                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put("email", email);
                        // The request body is {"email": ..., "challenge": ...}. A JSONException
                        // leaves responseString null, which onPostExecute treats the same as no
                        // response.
                        jsonObject.put("challenge", getActivity().getChallenge());
                        responseString = NetworkUtils.getInstance(getActivity()).postData(UrlUtil.mrcUrl+"social/registerFBEmail", "application/json", jsonObject.toString(), false);
                    } catch (JSONException e) {
                    }
                    return responseString;
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // With no response, the dialog closes without any error message.
                    if (s == null)
                    {
                        if (activity != null && !activity.isFinishing()&& DummyLobbyActivity.customProgressDialog != null && DummyLobbyActivity.customProgressDialog.isShowing())
                        {
                            DummyLobbyActivity.customProgressDialog.cancel();
                        }
                    }
                    else
                    {
                        try {
                            JSONObject jObj = new JSONObject(s);
                            EditText usernameEditText = (EditText) getActivity().findViewById(R.id.email);
                            // The analytics below use the field's text at response time, not the
                            // captured email that was posted.
                            String email = usernameEditText.getText().toString();
                            if (jObj.has("ErrorCode")) {
                                TextView errorTextView = (TextView) activity.findViewById(com.my11circle.android.R.id.error_text);
                                String errorMessage = jObj.getString("ErrorMessage");
                                errorTextView.setText(errorMessage);
                                errorTextView.setVisibility(View.VISIBLE);
                                sendAnalyticsForNewUserRegistration(false, getActivity(), email, errorMessage);
                            }
                            else if (jObj.has("success") && jObj.getBoolean("success")) {
                                sendAnalyticsForNewUserRegistration(true, getActivity(), email, null);
                                Intent resultIntent = new Intent();
                                // The caller receives these flags with RESULT_OK when this
                                // activity finishes.
                                resultIntent.putExtra("doLogin", true);
                                resultIntent.putExtra("state_type", true);
                                activity.setResult(Activity.RESULT_OK, resultIntent);
                                activity.finish();
                            }
                        } catch (JSONException e) {
                            // finally still runs after these returns, so the dialog closes on
                            // every parse outcome.
                            return;
                        } catch (NullPointerException e) {
                            return;
                        } finally {
                            if (activity != null && !activity.isFinishing() && DummyLobbyActivity.customProgressDialog != null && DummyLobbyActivity.customProgressDialog.isShowing())
                            {
                                DummyLobbyActivity.customProgressDialog.cancel();

                            }
                        }
                    }
                }

            }.execute();

        }
    }
    /**
     * The work runs on a new thread so that building the metadata and sending the event stay off
     * the main thread. context is captured from the caller.
     */
    private void sendAnalyticsForNewUserRegistration(final boolean isSuccess, final Context context, final String username, final String errorMessage)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String analyticsEventName;
                String oid;
                String targetScreen;
                String analyticsData;

                // The same oid is used for both outcomes. Success and failure differ in event name
                // and target screen, and only failure passes errorMessage into the metadata.
                oid = "login/authentication/facebook/newUser/registerEmail";

                if (isSuccess)
                {
                    analyticsEventName = "action_succeeded";
                    targetScreen = "/player/nativelobby.html";
                    analyticsData = NativeUtil.getAnalyticsMetadata(context, username);
                }
                else
                {
                    analyticsEventName = "action_failed";
                    targetScreen = "login/authentication/facebook/newUser";
                    analyticsData = NativeUtil.getAnalyticsMetadata(context, username, errorMessage);
                }
                NewAnalytics.getInstance(context).sendNewAnalytics(NewAnalytics.getInstance(context).getStringifyJsonModified(analyticsEventName, oid, analyticsData, null, null, targetScreen));
            }
        }).start();
    }
}
