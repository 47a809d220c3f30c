package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.facebook.Profile;
import com.my11circle.android.R;

import org.json.JSONObject;

import LanreBex.FacebookAccountLinkStateMachine;
import bralanor.CustomDialog.CustomProgressDialog;

/**
 * Facebook account-link screen, opened (request 1001) when social/fblogin finds no linked account.
 * Extras: response (the fblogin reply), facebook_email_id, accessToken. It starts in new-user
 * mode with the Facebook email filled in; the states return RESULT_OK {doLogin, state_type} or
 * 120 {response}.
 */
public class DummyLobbyActivity extends Activity {
    public static CustomProgressDialog customProgressDialog;
    private FacebookAccountLinkStateMachine stateMachine;
    private JSONObject response = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook_account_link);
        try {
            response = new JSONObject(getIntent().getStringExtra("response"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        customProgressDialog = new CustomProgressDialog(this, R.style.MyTheme);
        customProgressDialog.setCancelable(false);
        customProgressDialog.setOwnerActivity(this);
        stateMachine = new FacebookAccountLinkStateMachine(this);
        stateMachine.getNewUserState().process();
        stateMachine.setState(stateMachine.getNewUserState());
        String facebookEmailId = getIntent().getStringExtra("facebook_email_id");
        if (!TextUtils.isEmpty(facebookEmailId)) {
            ((EditText) findViewById(R.id.email)).setText(facebookEmailId);
        }
    }

    public String getFacebookUserName() {
        String name = response.optString("name", "");
        Profile profile = Profile.getCurrentProfile();
        if (name.isEmpty() && profile != null && profile.getName() != null) {
            name = profile.getName();
        }
        return name;
    }

    public String getChallenge() {
        return response.optString("challenge", "");
    }

    public void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        stateMachine.getExistingUserState().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.cancel();
        }
        if (customProgressDialog != null && customProgressDialog.getOwnerActivity() == this) {
            customProgressDialog = null;
        }
        super.onDestroy();
    }
}
