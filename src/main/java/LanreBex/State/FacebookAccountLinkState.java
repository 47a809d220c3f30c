/*
 * Implements the shared logic for the screens that link a social login to a game account. The
 * subclass supplies the activity through getActivity, and every view lookup here goes through it,
 * so that activity's layout must already hold these views. process wires the widgets that every
 * state shares: the welcome name, a focus listener that clears the error banner, and the offers
 * checkbox. The validators check email, username-or-email and password text in a fixed order, stop
 * at the first failing rule, and on failure show an inline error through showError and send an
 * analytics event. getErrorMessage turns server error codes into user text.
 */
package LanreBex.State;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.my11circle.android.R;

import bralanor.utils.NewAnalytics;

import java.util.Date;

import org.cocos2dx.javascript.DummyLobbyActivity;
import org.cocos2dx.javascript.EmailValidator;

public abstract class FacebookAccountLinkState {

    /**
     * Starts true, so shouldOffersBeEmailed reports true until the checkbox listener set up in
     * process sees a change.
     */
    private boolean mTsChecked = true;

    public void process()
    {
        final DummyLobbyActivity activity = getActivity();

        TextView facebookNameTextView = (TextView) activity.findViewById(R.id.welcome_text);
        // Appending "" makes a null name display as the text "null" instead of passing null to
        // setText.
        facebookNameTextView.setText(activity.getFacebookUserName() + "");

        // Both fields share one listener, and any focus change, gained or lost, blanks and hides a
        // non-empty banner, so an error from showError disappears as soon as the user moves
        // between fields.
        View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                TextView errorTextView = (TextView) activity.findViewById(R.id.error_text);
                if(!TextUtils.isEmpty(errorTextView.getText()))
                {
                    errorTextView.setText("");
                    errorTextView.setVisibility(View.GONE);
                }
            }
        };

        EditText emailEditText = (EditText) activity.findViewById(io.branch.referral.R.id.email);
        emailEditText.setOnFocusChangeListener(focusListener);
        EditText passwordEditText = (EditText) activity.findViewById(R.id.password);
        passwordEditText.setOnFocusChangeListener(focusListener);
        CheckBox emailOffersCheckBox = (CheckBox) activity.findViewById(R.id.checkbox_email_special_offers);
        emailOffersCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking and unchecking both update the flag, but only a check sends an
                // analytics event.
                mTsChecked = isChecked;

                if (mTsChecked) {
                    // The timestamp is passed as epoch milliseconds in string form.
                    NewAnalytics.getInstance(activity).sendNewAnalytics(NewAnalytics.getInstance(activity).
                            getStringifyJson("emailOffersChecked", null, null, null, null, null, null, null, "" + new Date().getTime(), "/facebookLogin"));
                }
            }
        });
    }

    /**
     * Each state sets up the shared views for its own flow here.
     */
    public abstract void updateData();
    protected abstract DummyLobbyActivity getActivity();

    /**
     * The email must be non-null, since isEmpty is called on it directly; errors go to field id 1,
     * the email field.
     */
    protected boolean isEmailValid(String email) {
        boolean valid;
        if (email.isEmpty()) {
            Log.d(getClass().getSimpleName(), "Email can not be empty");
            showError("Email can not be empty", 1);
            valid = false;
            NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJson("newUserEmptyEmailEntered", null, null, null, null, "facebookLogin", null, null, "" + new Date().getTime(), "/facebooklogin"));
        } else {

            // A non-empty value must pass the validator before the space check runs, and both of
            // these failures send the same invalid-email event with different messages.
            if(!new EmailValidator().validate(email))
            {
                NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJson("newUserInvalidEmailEntered", null, null, null, null, "facebookLogin", null, null, "" + new Date().getTime(), "/facebooklogin"));
                showError("Invalid Email", 1);
                valid = false;
            }
            else if(email.contains(" "))
            {
                NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJson("newUserInvalidEmailEntered", null, null, null, null, "facebookLogin", null, null, "" + new Date().getTime(), "/facebooklogin"));
                showError("Email can not contains empty string", 1);
                valid = false;
            }
            else {

                valid = true;
            }
        }
        return valid;
    }

    /**
     * Unlike the other validators, this one treats null as empty. The rules run in order: all
     * digits, all special characters, an '@' that fails the validator, then spaces. For example,
     * "12345" fails the first rule, "#@#" the second, and "john doe" the fourth. A plain "john"
     * with no '@' never reaches the email validator and passes.
     */
    protected boolean isUserNameEmailValid(String usernameOrEmail)
    {
        boolean valid;
        // The rules below place this inside a regex character class; a leading '-' and a '^' that
        // is not first are both literal, so each character listed counts.
        String specialChars = "-/@#$%^&_+=()";

        if (usernameOrEmail != null && !usernameOrEmail.isEmpty()) {
            // matches needs the whole string to fit the pattern, so "12a" is not caught here.
            if (usernameOrEmail.matches("[0-9]+")) {
                showError("Username/Email can not contain only numbers", 1);
                valid = false;
                NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJson("existingUserInvalidEmailEntered", null, null, null, null, "facebookLogin", null, null, "" + new Date().getTime(), "/facebooklogin"));

            } else if (usernameOrEmail.matches("[" + specialChars + "]+")) {
                NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJson("existingUserInvalidEmailEntered", null, null, null, null, "facebookLogin", null, null, "" + new Date().getTime(), "/facebooklogin"));
                showError("Username/Email can not contain only special chars", 1);
                valid = false;
            } else if (usernameOrEmail.indexOf('@') > -1 && !new EmailValidator().validate(usernameOrEmail)) {
                Log.v("RUMMY_CIRCLE", "email not proper");
                showError("Invalid Email", 1);
                NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJson("existingUserInvalidEmailEntered", null, null, null, null, "facebookLogin", null, null, "" + new Date().getTime(), "/facebooklogin"));

                valid = false;
            } else if (usernameOrEmail.contains(" ")) {

                // This message comes from a string resource, while the others are inline literals.
                showError(getActivity().getResources().getString(R.string.username_nospaces), 1);
                NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJson("existingUserInvalidEmailEntered", null, null, null, null, "facebookLogin", null, null, "" + new Date().getTime(), "/facebooklogin"));

                valid = false;
            } else {
                valid = true;
            }

        }

            else
            {

                Log.v("RUMMY_CIRCLE", "please fill username ");
                showError("Username/Email can not be empty", 1);
                valid = false;
                NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJson("existingUserEmptyEmailEntered", null, null, null, null, "facebookLogin", null, null, "" + new Date().getTime(), "/facebooklogin"));

            }

        return valid;
    }

    /**
     * The password must be non-null. Only emptiness and spaces are rejected, with no length rule,
     * and errors go to field id 2.
     */
    protected boolean isPasswordValid(String password) {
        boolean passwordOk;
        if (password.isEmpty()) {
            Log.d(getClass().getSimpleName(), "Password can not be empty");
            showError("Password can not be empty", 2);
            passwordOk = false;
            NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJson("existingUserEmptyPasswordEntered", null, null, null, null, "facebookLogin", null, null, "" + new Date().getTime(), "/facebooklogin"));


        } else if (password.contains(" ")) {

            showError(getActivity().getResources().getString(R.string.password_nospaces), 2);
            NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJson("existingUserInvalidPasswordEntered", null, null, null, null, "facebookLogin", null, null, "" + new Date().getTime(), "/facebooklogin"));

            passwordOk = false;
        } else {
            passwordOk = true;
        }
        return passwordOk;
    }

    protected boolean areLoginFieldsValid(String email, String password) {

        // Because && short-circuits, a bad email stops the password check, so only the email error
        // and one event appear.
        if (isEmailValid(email) && isPasswordValid(password)) {
            return true;
        }
        return false;
    }

    // id 1 marks the email field as faulty, id 2 the password field
    private void showError(String errorMsg, int id)
    {

        // The banner is set first. Then the id chooses which field gets the error background while
        // the other is reset to normal, which clears a mark left by an earlier error. Any id other
        // than 1 or 2 leaves both fields unchanged.
        getActivity().findViewById(R.id.error_text).setVisibility(View.VISIBLE);
        ((TextView) getActivity().findViewById(R.id.error_text)).setText(errorMsg);
        TextView emailView = (TextView) getActivity().findViewById(io.branch.referral.R.id.email);
        TextView passwordView = (TextView) getActivity().findViewById(R.id.password);

        if (id == 1) {
            if("zalletia".equalsIgnoreCase("zalletia"))
            {
                // This marks the email red and resets the password to normal.
                getActivity().findViewById(io.branch.referral.R.id.email).setBackground(getActivity().getResources().getDrawable(R.drawable.edittext_error));
                getActivity().findViewById(R.id.password).setBackground(getActivity().getResources().getDrawable(R.drawable.edittext_normal));
            }
            else {
                emailView.setBackground(getActivity().getResources().getDrawable(R.drawable.edittext_error));
                emailView.setTextColor(getActivity().getResources().getColor(R.color.vermillion));

                passwordView.setBackground(getActivity().getResources().getDrawable(R.drawable.edittext_normal));
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(getActivity().findViewById(io.branch.referral.R.id.email), InputMethodManager.SHOW_IMPLICIT);
            }
        } else if (id == 2) {
            if("zalletia".equalsIgnoreCase("zalletia"))
            {
                // This marks the password red and resets the email to normal.
                getActivity().findViewById(R.id.password).setBackground(getActivity().getResources().getDrawable(R.drawable.edittext_error));
                getActivity().findViewById(io.branch.referral.R.id.email).setBackground(getActivity().getResources().getDrawable(R.drawable.edittext_normal));
            }
            else {
                passwordView.setBackground(getActivity().getResources().getDrawable(R.drawable.edittext_error));
                passwordView.setTextColor(getActivity().getResources().getColor(R.color.vermillion));

                emailView.setBackground(getActivity().getResources().getDrawable(R.drawable.edittext_normal));
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(getActivity().findViewById(R.id.password), InputMethodManager.SHOW_IMPLICIT);
            }
        }

    }
    /**
     * This form sets only the banner text and leaves both field backgrounds as they are.
     */
    private void showError(String errorMsg)
    {

        getActivity().findViewById(R.id.error_text).setVisibility(View.VISIBLE);
        ((TextView) getActivity().findViewById(R.id.error_text)).setText(errorMsg);

    }

    /**
     * Maps server error codes to messages. For example, 15 gives the invalid-credentials text,
     * while any unlisted code such as 3 falls to default. Case 17 and default differ only by a
     * trailing period.
     */
    protected String getErrorMessage(int errorId)
    {
        String loginErrorMessage;

        switch (errorId)
        {
            case 2:
                loginErrorMessage = "Account has been closed. For further information, please contact support@games.example";
                break;
            case 8:
                loginErrorMessage = "You are not authorized to associate your RummyCircle account with Facebook Account from this network";
                break;
            case 12:
                loginErrorMessage = "Multiple Login Failure Attempts";
                break;
            case 13:
                loginErrorMessage = "Account with this email ID already exists. If you are an exiting user, please Sign in";
                break;
            case 14:
                loginErrorMessage = "Account is already associated to another Facebook account";
                break;
            case 15:
                loginErrorMessage = "Invalid Username/Email or Password";
                break;
            case 16:
                loginErrorMessage = "Input JSON invalid";
                break;
            case 17:
                loginErrorMessage = "Something went wrong! Try again after sometime.";
                break;
            case 18:
                loginErrorMessage = "Human validation failed";
                break;
            case 20:
                loginErrorMessage = "Facebook account is already associated with another Rummycircle account";
                break;
            default:
                loginErrorMessage = "Something went wrong! Try again after sometime";
                break;
        }

        return loginErrorMessage;
    }
    /**
     * This reflects the last checkbox change, or true if the box was never toggled.
     */
    protected boolean shouldOffersBeEmailed()
    {
        return mTsChecked;
    }
}
