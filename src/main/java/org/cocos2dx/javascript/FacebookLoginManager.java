/*
 * Wraps the Facebook SDK login flow for one Context at a time. getInstance() builds a new manager
 * whenever the passed Context differs, and each build registers a fresh CallbackManager with the
 * shared LoginManager. The host supplies the Activity through FacebookLoginDatasource and gets
 * outcomes through FacebookLoginCallback. It must also forward activity results to
 * onFacebookActivityResultAvailable() for the SDK to deliver them. The data source must be set
 * before loginWithFacebook(), because the login call dereferences it.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import bralanor.utils.NewAnalytics;

import java.util.Arrays;
import java.util.Date;

public class FacebookLoginManager {

	private String sTag = getClass().getSimpleName();

	private CallbackManager mCallbackManager;
	private static FacebookLoginManager instance = null;
	private Context context = null;
	private FacebookLoginDatasource facebookLoginDatasource = null;
	private FacebookLoginCallback facebookLoginCallback = null;

	private FacebookLoginManager(Context context){
		this.context = context;
	}

	public static synchronized FacebookLoginManager getInstance(Context context){
		// The comparison is by identity. A different Context replaces the singleton and
		// re-registers callbacks, so the data source and callback set earlier are lost.
		if(instance == null || instance.context != context){
			instance = new FacebookLoginManager(context);
			instance.configureFacebookLoginAndCallbacks();
		}

		return instance;
	}

	public void setFacebookLoginDatasource(FacebookLoginDatasource facebookLoginDataSource) {
		facebookLoginDatasource = facebookLoginDataSource;
	}

	public void setSocialLoginCallback(FacebookLoginCallback callback){
		facebookLoginCallback = callback;
	}

	public void onFacebookActivityResultAvailable(int requestCode, int resultCode, Intent data){
 		// The CallbackManager routes the result to the FacebookCallback registered in
 		// configureFacebookLoginAndCallbacks().
 		if(mCallbackManager != null) {
			mCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void loginWithFacebook(){
    	initFacebookLogin();
	}

	public boolean isLoggedIn(){
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// A token that carries no permissions counts as logged out.
		return accessToken != null && !accessToken.getPermissions().isEmpty();
	}

	private void initFacebookLogin() {
		Log.d(sTag, "in initFacebookLogin()");
		// Only the email read permission is requested; getHostingActivity receives null extras.
		LoginManager.getInstance().logInWithReadPermissions(facebookLoginDatasource.getHostingActivity(null), Arrays.asList("email"));
	}

	public void configureFacebookLoginAndCallbacks(){
		Log.d(sTag, "in configureFacebookLoginAndCallbacks()");

		// Each call creates a new CallbackManager, and only the one stored in this field receives
		// activity results.
		mCallbackManager = CallbackManager.Factory.create();

		LoginManager.getInstance().registerCallback(mCallbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						Log.d(sTag, "Facebook login successful");
						if(facebookLoginCallback != null)
							facebookLoginCallback.onFacebookLoginSuccess(loginResult, extractFacebookLoginDetailsFromResult(loginResult));
					}

					@Override
					public void onCancel() {
						Log.d(sTag, "Facebook login onSocialLoginCancelled");
						if(facebookLoginCallback != null)
							facebookLoginCallback.onFacebookLoginCancelled(null);
						// Cancellation and errors are reported to analytics even when no callback
						// is set; success is not.
						NewAnalytics.getInstance(context).sendNewAnalytics(
								NewAnalytics.getInstance(context).
								getStringifyJson("facebooklogincancelled", null, null, null, null,
								null, null,	null, new Date().getTime()+"", "/facebookLogin"));
					}

					@Override
					public void onError(FacebookException error) {
						Log.e(sTag, "Facebook login failed, Error: " + error.getMessage());
						NewAnalytics.getInstance(context).sendNewAnalytics(
								NewAnalytics.getInstance(context).getStringifyJson(
										"facebookloginfailed", null, null, null,
										null, "facebookLogin", null, null,
								        new Date().getTime()+"", "/facebookLogin"));
						// On an authorization error, any leftover token is logged out so the next
						// attempt starts without it.
						if(error instanceof FacebookAuthorizationException)
							if(AccessToken.getCurrentAccessToken() != null)
								LoginManager.getInstance().logOut();
						if(facebookLoginCallback != null)
							facebookLoginCallback.onFacebookLoginError(error, null);
					}
				}
		);
	}

	private Bundle extractFacebookLoginDetailsFromResult(LoginResult loginResult){
		Bundle accountDetails = new Bundle();
		accountDetails.putParcelable("accessToken", loginResult.getAccessToken());
		// The sets of recently granted and denied permissions are copied into String arrays sized
		// to each set; for example, a granted set {email} becomes a one-element array.
		accountDetails.putStringArray("grantedPermissions", loginResult.getRecentlyGrantedPermissions().toArray(new String[loginResult.getRecentlyGrantedPermissions().size()]));
		accountDetails.putStringArray("deniedPermissions", loginResult.getRecentlyDeniedPermissions().toArray(new String[loginResult.getRecentlyDeniedPermissions().size()]));
		return accountDetails;
	}


	/**
	 * Supplies the Activity that the SDK login is launched from.
	 */
	public interface FacebookLoginDatasource {
		Activity getHostingActivity(Bundle extras);
	}

	/**
	 * extras is the Bundle from extractFacebookLoginDetailsFromResult() on success, and null on
	 * cancel or error.
	 */
	public interface FacebookLoginCallback {
		void onFacebookLoginSuccess(LoginResult loginResult, Bundle extras);
		void onFacebookLoginCancelled(Bundle extras);
		void onFacebookLoginError(FacebookException exception, Bundle extras);
	}
}
