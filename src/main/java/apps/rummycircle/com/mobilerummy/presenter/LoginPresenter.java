/*
 * Handles username and password login, plus automatic re-login, for the view. loginUser posts the
 * credentials to the security-check endpoint on a new thread, chains getUserObservable, and
 * delivers the results on the main thread. Failures reach loginError, which turns server reasons
 * into user messages. autoLoginUser converts a registration medium into its logged-in counterpart
 * and then fetches the user. An auto_login_failed error sends it to reLoginUsers, which replays
 * the stored credentials or starts Facebook login according to the saved medium.
 */
package apps.rummycircle.com.mobilerummy.presenter;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.contracts.UserContract;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution;
import com.google.gson.Gson;

import bralanor.network.NetworkManager;
import bralanor.userentry.login.models.LoginError;
import bralanor.userentry.login.models.LoginResponse;
import bralanor.utils.LocationFetchUtils;
import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkUtils;
import bralanor.utils.UrlUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.cocos2dx.javascript.ApplicationConstants;
import org.json.JSONObject;

public class LoginPresenter extends UserPresenter implements UserContract.LoginPresenter {

    private static final String TAG = LoginPresenter.class.getSimpleName();

    private UserContract.View view;
    private Context context;

    public LoginPresenter(UserContract.View view, Context context) {
        super(view, context);
        this.view = view;
        this.context = context;
    }

    /**
     * Drops the session cookie and recycles the network connection, so the next post starts
     * without the previous session. It runs before a login with no captcha token and before stored
     * credentials are replayed.
     */
    private void resetPreviousSession() {
        // reset cookies, if any
        NetworkUtils.getInstance(context).removeSessionCookie();
        // re-init connection
        NetworkManager.getInstance(context, false).cleanup();
    }

    /**
     * The user fetch runs only after the login post emits a success value. Any onError from the
     * post skips the fetch and goes straight to loginError. The whole chain is added to
     * compositeDisposable, so clearing it cancels both steps.
     */
    @Override
    public void loginUser(final String userName, final String password, final String token) {
        compositeDisposable.add(getLoginObservable(userName, password, token)
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String response) throws Exception {
                        return getUserObservable(userName, password, ApplicationConstants.LOGGED_IN_VIA_RC, false);
                    }
                }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginSuccess(), loginError()));
    }

    /**
     * Maps REGISTER_VIA_RC to LOGGED_IN_VIA_RC and REGISTER_VIA_FB to LOGGED_IN_VIA_FB; any other
     * medium is left unchanged. Errors go to autoLoginError rather than loginError, so an
     * auto_login_failed message can start a re-login.
     */
    @Override
    public void autoLoginUser() {
        if (PreferenceManager.getInstance(context).getLoggedInMedium() == ApplicationConstants.REGISTER_VIA_RC) {
            PreferenceManager.getInstance(context).setLoggedInMedium(ApplicationConstants.LOGGED_IN_VIA_RC);
        } else if (PreferenceManager.getInstance(context).getLoggedInMedium() == ApplicationConstants.REGISTER_VIA_FB) {
            PreferenceManager.getInstance(context).setLoggedInMedium(ApplicationConstants.LOGGED_IN_VIA_FB);
        }
        compositeDisposable.add(getUserObservable("", "", -1, true)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginSuccess(), autoLoginError()));
    }

    /**
     * The blocking post runs when the observable is subscribed, on the thread set by subscribeOn.
     * Success emits the raw response once and completes. A parsed failure goes to
     * parseLoginErrorResponse, and a null response becomes a retry error.
     */
    private Observable<String> getLoginObservable(final String userName, final String password,
                                                  final String token) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                // TextUtils.isEmpty treats null and the empty string alike, so both reset the
                // session; a non-empty token keeps the current cookie and connection.
                if (TextUtils.isEmpty(token)) {
                    resetPreviousSession();
                }
                String response = NetworkUtils.getInstance(context)
                        .postData(UrlUtil.mrcUrl + "j_spring_security_check",
                                "application/json", buildLoginObject(userName, password, token),
                                true);
                if (response != null) {
                    // A body that is not valid JSON makes fromJson throw, and Observable.create
                    // passes that exception on as onError.
                    LoginResponse loginResponse = new Gson().fromJson(response, LoginResponse.class);
                    if (loginResponse.isLoginSuccessful()) {
                        observableEmitter.onNext(response);
                        observableEmitter.onComplete();
                    } else {
                        parseLoginErrorResponse(observableEmitter, loginResponse.getLoginError(), userName, password);
                    }
                } else {
                    if (!observableEmitter.isDisposed()) {
                        observableEmitter.onError(new Throwable("Please try again..."));
                    }
                }
            }
        });
    }

    /**
     * Every branch ends the stream with onError unless it is already disposed. The doNothing
     * message marks cases where the view already shows its own screen, such as the verification
     * dialog or the two-factor page, so loginError only hides the loader for them. The disposed
     * checks keep an error from being signalled after the subscriber has gone.
     */
    private void parseLoginErrorResponse(ObservableEmitter<String> observableEmitter,
                                         LoginError loginError, String userName, String password) {
        switch (loginError.getErrorCode()) {
            case ApplicationConstants.CODE_HUMAN_VERIFICATION_REQUIRED:
                view.showHumanVerificationDialog(userName, password);
                if (!observableEmitter.isDisposed()){
                    observableEmitter.onError(new Throwable("doNothing"));
                }
                break;
            case ApplicationConstants.CODE_HUMAN_VERIFICATION_FAILED:
                view.removeHumanVerificationDialog(userName);
                if (!observableEmitter.isDisposed()){
                    observableEmitter.onError(new Throwable(loginError.getReason()));
                }
                break;
            case ApplicationConstants.CODE_TWO_FAC_AUTH_REQUIRED:
                // The whole LoginError is serialized to JSON and handed to the two-factor page
                // with the credentials.
                view.showTwoFactorAuthPage(userName, password, new Gson().toJson(loginError), ApplicationConstants.LOGGED_IN_VIA_RC);
                if (!observableEmitter.isDisposed()){
                    observableEmitter.onError(new Throwable("doNothing"));
                }
                break;
            default:
                // Only unrecognised error codes are reported to analytics, as a failed
                // first-factor login.
                String metaData = NativeUtil.getAnalyticsMetadata(context, userName, loginError.getReason());
                NativeUtil.trackEvents(context, "action_failed", "login/authentication/firstFactor", "login", metaData);
                if (!observableEmitter.isDisposed()){
                    observableEmitter.onError(new Throwable(loginError.getReason()));
                }
                break;
        }
        // This runs after the switch, so it applies to every branch; only code 120 leaves the OTP
        // auto-fill receiver registered.
        if (loginError.getErrorCode() != 120) {
            NativeUtil.getInstance().unRegisterAutoFillOTPBR(context.getApplicationContext());
        }
    }

    private Consumer<String> loginSuccess() {
        return new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {

            }
        };
    }

    /**
     * A doNothing message, in any letter case, clears pending work and passes DONT_DO_ANYTHING.
     * Every other message is matched by substring in order. A reason containing both closed and
     * credentials therefore shows the closed-account text. A null message gets the generic text.
     */
    private Consumer<Throwable> loginError() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                String error = throwable.getMessage();
                if ("doNothing".equalsIgnoreCase(error)) {
                    compositeDisposable.clear();
                    view.hideLoader();
                    view.showError(RummyEnums.ErrorType.DONT_DO_ANYTHING, error);
                } else {
                    if(error!=null && error.contains("closed")){
                        error = "Account has been Closed!";
                    } else if(error!=null && error.contains("credentials")){
                        error = "Invalid Username/Email or Password";
                    } else if(error!=null && (error.contains("unknown error") || error.contains("User not allowed"))) {
                        error="Not authorised to login from this network";
                    } else {
                        error = "We are facing some issue, Please try again later...";
                    }
                    view.showError(RummyEnums.ErrorType.DEFAULT, error);
                    compositeDisposable.clear();
                }
            }
        };
    }

    /**
     * Only the text auto_login_failed, ignoring case, triggers a re-login. Anything else,
     * including a null message, since equalsIgnoreCase(null) is false, shows the generic error.
     */
    private Consumer<Throwable> autoLoginError() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.d(TAG, "autoLoginError(): error: " + throwable.getMessage());
                String error = throwable.getMessage();
                if ("auto_login_failed".equalsIgnoreCase(error)) {
                    reLoginUsers();
                } else {
                    error = "We are facing some issue, Please try again later...";
                    view.showError(RummyEnums.ErrorType.DEFAULT, error);
                }
            }
        };
    }

    /**
     * The registration and login values of one medium share a branch; any other medium does
     * nothing and shows no error.
     */
    private void reLoginUsers() {
        Log.d(TAG, "reLoginUsers(): loggedInMedium: " + PreferenceManager.getInstance(context).getLoggedInMedium());
        switch (PreferenceManager.getInstance(context).getLoggedInMedium()) {
            case ApplicationConstants.REGISTER_VIA_RC:
            case ApplicationConstants.LOGGED_IN_VIA_RC:
                reInitiateRCLogin();
                break;
            case ApplicationConstants.REGISTER_VIA_FB:
            case ApplicationConstants.LOGGED_IN_VIA_FB:
                initiateFacebookLogin();
                break;
        }
    }

    /**
     * Clearing first drops the failed auto-login chain before a new one starts. The empty token
     * makes getLoginObservable reset the session a second time.
     */
    private void reInitiateRCLogin() {
        compositeDisposable.clear();
        resetPreviousSession();
        String username = PreferenceManager.getInstance(context).getUserName();
        String password = PreferenceManager.getInstance(context).getPassword();
        loginUser(username, password, "");
    }

    /**
     * Credentials and the captcha token are always sent, geoLocState only when known, and the
     * device id and model in both branches. When attribution data exists, appVersion and every
     * attribution param are merged into it and it is sent under nae. A param with the same key
     * overwrites the earlier value.
     */
    private String buildLoginObject(String userName, String password, String token) throws Exception {
        JSONObject loginJsonObject = new JSONObject();
        loginJsonObject.put("j_username", userName);
        loginJsonObject.put("j_password", password);
        loginJsonObject.put("captchaToken", token);
        String geoLocationState = LocationFetchUtils.getGeoLocationInfo();
        if (!TextUtils.isEmpty(geoLocationState)) {
            loginJsonObject.put("geoLocState", geoLocationState);
        }
        JSONObject naeObject = NativeAppAttribution.getInstance(context).fetchData();
        if (naeObject != null) {
            naeObject.put("appVersion", "100.33");
            Bundle patelBundle = NativeAppAttribution.getInstance(context).getParams();
            // String.valueOf turns a null bundle value into the text null, so every entry is sent
            // as a string.
            for (String key : patelBundle.keySet()) {
                naeObject.put(key, String.valueOf(patelBundle.get(key)));
            }
            loginJsonObject.put("nae", naeObject);
            loginJsonObject.put("deviceId", NativeUtil.getDeviceId(context));
            loginJsonObject.put("deviceName", Build.MODEL);
        } else {
            loginJsonObject.put("deviceId", NativeUtil.getDeviceId(context));
            loginJsonObject.put("deviceName", Build.MODEL);
        }
        return loginJsonObject.toString();
    }
}
