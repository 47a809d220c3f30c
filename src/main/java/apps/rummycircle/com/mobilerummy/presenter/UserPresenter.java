/*
 * Runs login, registration and Facebook sign-in for a view and validates the form and location
 * checks that come before them. A login posts a checkLogin request and stores the returned user
 * data in preferences, static NativeUtil fields and attribution params, then opens a notifier
 * connection. Network work runs in RxJava chains on new threads, results come back on the main
 * thread, and the subscriptions are kept in compositeDisposable. After a login succeeds, a timer
 * races incoming zone messages: a message with tutorial values feeds tutorialSubject, while an
 * empty message or the timer running out launches the lobby. A Facebook sign-in first fetches the
 * email through the Graph API and calls a social-login endpoint, and only on success goes on to
 * the same checkLogin path.
 */
package apps.rummycircle.com.mobilerummy.presenter;

import AutoFill.AutoFillDBManager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.BaseActivity;
import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.SplashActivity;
import apps.rummycircle.com.mobilerummy.contracts.UserContract;
import apps.rummycircle.com.mobilerummy.model.FacebookRequestEntity;
import apps.rummycircle.com.mobilerummy.model.FacebookResponseEntity;
import apps.rummycircle.com.mobilerummy.model.FacebookValueEntity;
import apps.rummycircle.com.mobilerummy.model.LoginResponseEntity;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution;
import com.bralanor.nativenotifierClient.config.ConfigProps;
import com.bralanor.nativenotifierClient.handlers.NotifierRequestHandler;
import com.google.gson.Gson;

import bralanor.utils.LocationFetchUtils;
import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkUtils;
import bralanor.utils.NewAnalytics;
import bralanor.utils.UrlUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.ApplicationConstants;
import org.cocos2dx.javascript.EdsMessageHandler;
import org.cocos2dx.javascript.EmailValidator;
import org.cocos2dx.javascript.FacebookLoginManager;
import org.json.JSONObject;

/**
 * Implements the presenter contract and also acts as the EDS message callback and as both the
 * callback and the datasource for FacebookLoginManager, so those components call back into this
 * instance.
 */
public class UserPresenter implements UserContract.UserPresenter, EdsMessageHandler.EDSMessageCallback, FacebookLoginManager.FacebookLoginCallback, FacebookLoginManager.FacebookLoginDatasource {
    private static final String TAG = UserPresenter.class.getSimpleName();
    /**
     * Must be an Activity, and for getHostingActivity a BaseActivity, because both methods cast it
     * without checking.
     */
    private Context context;
    private UserContract.View view;
    /**
     * Holds the checkLogin chain, the tutorial timer and the Facebook chain. Calling clear on it
     * cancels all three at once, which is how the timer and a zone message stop each other.
     */
    CompositeDisposable compositeDisposable;
    /**
     * Raw checkLogin JSON from the most recent response, returned as-is by getCheckLoginData. It
     * is set even when the server reports the user as not logged in.
     */
    private String loginData;
    /**
     * Kept apart from compositeDisposable so that clearing the login chains does not drop the
     * tutorial subscription; only clearDisposable clears both.
     */
    private CompositeDisposable tutorialDisposable;
    /**
     * A BehaviorSubject keeps the latest tutorial end value, so the view gets it whether it
     * subscribes before or after sendZoneMessage pushes it.
     */
    private BehaviorSubject<String> tutorialSubject;

    /**
     * Package-private, so only code in this package creates the presenter. The disposables and the
     * subject are created once per presenter and reused for every login attempt.
     */
    UserPresenter(UserContract.View view, Context context) {
        this.context = context;
        this.view = view;
        compositeDisposable = new CompositeDisposable();
        tutorialDisposable = new CompositeDisposable();
        tutorialSubject = BehaviorSubject.create();
    }

    /**
     * This method is responsible for making CheckLogin call, saving login data, starting the tutorial timer
     * and connecting to the notifier
     */
    Observable<String> getUserObservable(final String userName, final String password,
                                         final int loggedInMedium, final boolean isAutoLogin) {
        // This runs when getUserObservable is called, not when the result is subscribed, so
        // analytics start even if the chain is later disposed before running.
        view.startAnalyticsService();
        return getCheckLoginObservable().flatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(String checkLoginData) throws Exception {
                // Runs on the subscribing thread after checkLogin returns. The user name comes
                // from stored preferences, not from the userName argument.
                Crashlytics.setUserName(PreferenceManager.getInstance(context).getUserName());
                Log.d(TAG, "getUserObservable(): userName: " + userName + " loggedInMedium: "
                        + loggedInMedium + " isAutoLogin: " + isAutoLogin);
                // Saved before the logged-in check so getCheckLoginData can return the response
                // even for a failed login.
                loginData = checkLoginData;
                Gson gson = new Gson();
                LoginResponseEntity entity = gson.fromJson(checkLoginData, LoginResponseEntity.class);
                Observable<String> observable;
                // The error message tells callers which case happened. A medium of -1 yields
                // "auto_login_failed", and any other medium yields the localized try-again text.
                if (!entity.isLoggedIn()) {
                    if (loggedInMedium == -1) {
                        observable = Observable.error(new Throwable("auto_login_failed"));
                    } else {
                        observable = Observable.error(new Throwable(context.getString(R.string.try_again_message)));
                    }
                } else {
                    // Order matters here. setUserData stores the new medium, and fireUtmEvents and
                    // saveAutoAssignedUserName then read that stored medium to choose their
                    // branch.
                    setDataForReverie(entity.getUserID(), entity.getMobile(), entity.getIsCashPlayer(), entity.getSessionId());
                    setUserData(userName, password, loggedInMedium, isAutoLogin);
                    // Casts context to Activity, so the presenter must be built with an Activity
                    // context.
                    NativeUtil.loadAddCashAssets((Activity) context);
                    fireUtmEvents(entity.getUserID(), entity.getSessionId());
                    saveAutoAssignedUserName(entity.getPathCUnique() , entity.getLoginId());
                    // Registered before the timer starts, so a zone message that arrives early can
                    // still cancel the timer through sendZoneMessage.
                    EdsMessageHandler.getInstance().setEdsMessageCallback(UserPresenter.this);
                    startTutorialCountDownTimer();
                    // By now the steps above have already run with the null id; setDataForReverie
                    // only logs that case to Crashlytics. A non-numeric id makes Long.valueOf
                    // throw inside apply, and RxJava delivers that to lobbyFailure.
                    if (entity.getUserID() == null) {
                        observable = Observable.error(new Throwable(context.getString(R.string.try_again_message)));
                    } else {
                        observable = getNotifierObservable(Long.valueOf(entity.getUserID()));
                    }
                }
                return observable;
            }
        });
    }

    /**
     * Publishes the session values as static NativeUtil fields for other code to read. The user id
     * is parsed to long twice, so a non-numeric id throws NumberFormatException back into the
     * login chain.
     */
    private void setDataForReverie(String userId, String mobile, String isCashPlayer, String SSID){
        NativeUtil.mobile=mobile;
        NativeUtil.isCashPlayer=isCashPlayer;
        NativeUtil.SSID=SSID;
        if (userId == null) {
            Crashlytics.logException(new Exception(TAG + " :: " + "setDataForReverie()" + " :: " + "useId from checkLogin is null"));
        } else {
            PreferenceManager.getInstance(context).setUserId(Long.parseLong(userId));
            PreferenceManager.getInstance(context).setLastLoggedInUserId(Long.parseLong(userId));
        }
    }

    private void setUserData(String userName, String password, int loggedInMedium, boolean isAutoLogin) {
        Log.d(TAG, "setUserData(): userName: " + userName + " loggedInMedium: " + loggedInMedium + " isAutoLogin: " + isAutoLogin);
        // An auto-login records only a splash-to-lobby timing event, measured from
        // SplashActivity.timeStarted. Preferences stay as they are, so the medium stored by an
        // earlier session is the one later steps see.
        if (isAutoLogin) {
            NativeUtil.trackEvents(context, "user_timing", "landingScreen/splashVisibleTime", "splash/autologin/lobby",
                    NativeUtil.getRegRevampMetaData(context,
                            userName, String.valueOf((System.currentTimeMillis() - SplashActivity.timeStarted)),
                            "lobby", null, null, -1, -1));
        } else {
            PreferenceManager.getInstance(context).setLoggedInMedium(loggedInMedium);
            PreferenceManager.getInstance(context).setLoggedInStatus(true);
            PreferenceManager.getInstance(context).setLoggedInOnce("true");
            // Credentials are stored only when both are non-empty and remember-me is on. The
            // Facebook path passes null for both, so it never stores them.
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password) && PreferenceManager.getInstance(context).getRememberMe()) {
                PreferenceManager.getInstance(context).setUserName(userName);
                PreferenceManager.getInstance(context).setPassword(password);
            }
            // Saves the name for autocomplete and sends the login or registration success event
            // chosen by medium.
            saveUserInDB(userName);
            addEventsForLoginRegister(loggedInMedium, userName);
        }
    }

    private void addEventsForLoginRegister(int loggedInMedium, String userName){
        // RC and FB logins share one success event, and the two register mediums share another.
        // Any other medium sends nothing.
        switch (loggedInMedium){
            case ApplicationConstants.LOGGED_IN_VIA_RC :
            case ApplicationConstants.LOGGED_IN_VIA_FB :
                NativeUtil.trackEvents(context, "action_succeeded", "landingScreen/loginForm/loginButton/loginSuccess", "/player/nativelobby.html",
                        NativeUtil.getRegRevampMetaData(context,
                                userName, null, null, null, null, -1, -1));
                break;
            case ApplicationConstants.REGISTER_VIA_FB :
            case ApplicationConstants.REGISTER_VIA_RC :
                NativeUtil.trackEvents(context, "action_succeeded", "landingScreen/registrationForm/registerButton/registrationSuccess", "/player/nativelobby.html",
                        NativeUtil.getRegRevampMetaData(context,
                                userName, null, null, null, null, -1, -1));
                break;

            default:
                break;
        }
    }

    private void saveUserInDB(String userName) {
        // TextUtils.isEmpty is true for null as well as "", so Facebook logins, which pass a null
        // name, add nothing to the autocomplete store.
        if(!TextUtils.isEmpty(userName)){
            AutoFillDBManager adb = new AutoFillDBManager(context);
            adb.open();
            adb.insert(userName);
            adb.close();
        }
    }

    private void fireUtmEvents(String userId, String sessionId) {
        // With an empty id nothing is sent, and utmParams is not removed either.
        if (!TextUtils.isEmpty(userId)) {
            /** Setting userId, sessionId, channelId **/
            NativeAppAttribution.getInstance(context).setPersistantParam("userId", userId);
            NativeAppAttribution.getInstance(context).setParam("sessionId", sessionId);
            NativeAppAttribution.getInstance(context).setParam("channelId", "3");
            NativeUtil.setBranchIdentityOnLogin(context);

            // Reads the stored medium, not a parameter. For an auto-login this is the value left
            // by an earlier session. Any medium that matches no case skips the token and the event
            // but still reaches the utmParams removal.
            switch (PreferenceManager.getInstance(context).getLoggedInMedium()) {
                case ApplicationConstants.LOGGED_IN_VIA_RC:
                case ApplicationConstants.LOGGED_IN_VIA_FB:
                    addPushTokenToNAE();
                    NativeAppAttribution.getInstance(context).sendEvent("login");
                    break;
                case ApplicationConstants.REGISTER_VIA_FB:
                case ApplicationConstants.REGISTER_VIA_RC:
                    addPushTokenToNAE();
                    // Passes true only when the stored medium is a Facebook registration.
                    NativeUtil.sendRegistrationEventToBranch(sessionId,
                            PreferenceManager.getInstance(this.context).getLoggedInMedium() == ApplicationConstants.REGISTER_VIA_FB);
                    NativeAppAttribution.getInstance(context).sendEvent("register");
                    break;
            }
            // Runs after the login or register event is sent, so that event still carries
            // utmParams.
            NativeAppAttribution.getInstance(context).removeParam("utmParams");
        }
    }

    private void addPushTokenToNAE() {
        // Reads the push token from the shared-preferences file named by AppActivity.TAG, opened
        // with mode 0 (Context.MODE_PRIVATE). A missing token reads as "" and no param is set.
        String gcmPushToken = context.getSharedPreferences(AppActivity.TAG, 0).getString("registration_id_2", "");
        if (!TextUtils.isEmpty(gcmPushToken)) {
            NativeAppAttribution.getInstance(context).setParam("gcmId", gcmPushToken);
        }
    }

    private void saveAutoAssignedUserName(String isPathCUnique, String newAssignedUserName){
        // Stays "false" unless the server reports the name as not unique ("false", any case) and
        // the stored medium is a registration. In that case the flag becomes "true" and the saved
        // autocomplete entry is renamed.
        String isAutoAssigned = "false";
        if("false".equalsIgnoreCase(isPathCUnique)) {
            switch (PreferenceManager.getInstance(context).getLoggedInMedium()) {
                case ApplicationConstants.LOGGED_IN_VIA_FB:
                    isAutoAssigned = "false";
                    break;
                case ApplicationConstants.REGISTER_VIA_FB:
                case ApplicationConstants.REGISTER_VIA_RC:
                    isAutoAssigned = "true";
                    updateUserNameToDB(newAssignedUserName);
                    break;
            }
        }
        // Always written, so a flag set to "true" by an earlier login is reset whenever a later
        // login does not qualify.
        PreferenceManager.getInstance(context).setAutoAssignUsernameFlag(isAutoAssigned);
    }

    private void updateUserNameToDB(String newAssignedUserName){
        AutoFillDBManager adb = new AutoFillDBManager(context);
        adb.open();
        // The old name is whatever username preference is stored. It is only written in
        // setUserData when remember-me is on, so it may be from an earlier session or absent.
        adb.updateUserName(PreferenceManager.getInstance(context).getUserName(), newAssignedUserName);
        adb.close();
    }

    private Observable<String> getCheckLoginObservable() {
        // The POST runs on the subscribing thread and blocks it, so callers subscribe on a
        // background scheduler, as syncLoginData does with Schedulers.newThread().
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                Log.d(TAG, "getCheckLoginObservable():");
                JSONObject reqBody = new JSONObject();
                // The body is a fixed placeholder JSON object, {"header":"header"}.
                reqBody.put("header", "header");

                String response = NetworkUtils.getInstance(context).postData(UrlUtil.mrcUrl + "signup/checkLogin?toJson=true", "application/json", reqBody.toString(), true);
                Log.d(TAG, "getCheckLoginObservable(): response: " + response);
                // A null response becomes an error with a fixed message, which lobbyFailure shows
                // as a CHECK_LOGIN_ERROR.
                if (response != null) {
                    if (!observableEmitter.isDisposed()) {
                        observableEmitter.onNext(response);
                    }
                } else {
                    if (!observableEmitter.isDisposed()) {
                        observableEmitter.onError(new Throwable("We are facing some issue, Please try again later..."));
                    }
                }
                // If onError was already called, the emitter is disposed and this onComplete has
                // no effect.
                observableEmitter.onComplete();
            }
        });
    }

    private Observable<String> getNotifierObservable(final long userId) {
        // The notifier connection is set up inside subscribe, so it happens on the chain's
        // background thread, after checkLogin succeeds.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) {
                try {
                    Log.d(TAG, "getNotifierObservable(): userId: " + userId);
                    view.trackDataForApiAndNotifierTimeDiff();
                    // Stores the connect start time in a static field before the handler is
                    // created.
                    ApplicationConstants.edsConnectionStartTime = System.currentTimeMillis();
                    NativeUtil.notifierRequestHandler = new NotifierRequestHandler();
                    // Incoming notifier messages are sent to the EdsMessageHandler singleton, the
                    // same object this presenter registered with as its callback.
                    NativeUtil.notifierRequestHandler.initNotifierConn(UrlUtil.edsNotifierUrl, userId, 3, EdsMessageHandler.getInstance(), new ConfigProps());
                    // The emitted "success" is ignored by lobbySuccess. The lobby opens later,
                    // either from sendZoneMessage or from the tutorial timer.
                    observableEmitter.onNext("success");
                    observableEmitter.onComplete();
                } catch (Exception e) {
                    // A failure is logged, sent as an action_failed analytics event, and then
                    // passed on as an error to lobbyFailure.
                    Log.e(TAG, "getNotifierObservable(): exception: " + e.getMessage());
                    String metaData = NativeUtil.getAnalyticsMetadata(context, "", e.getMessage());
                    NativeUtil.trackEvents(context, "action_failed", "splash/login-register/notifierConnection",
                            "splash/login-register", metaData);
                    if (!observableEmitter.isDisposed()) {
                        observableEmitter.onError(e);
                    }
                }
            }
        });
    }

    private void startTutorialCountDownTimer() {
        Log.d(TAG, "startTutorialCountDownTimer():");
        // The threshold is a string in milliseconds, parsed on every call, so a non-numeric value
        // throws here. The timer is added to compositeDisposable, so a later clear, such as the
        // one in sendZoneMessage, cancels it.
        compositeDisposable.add(Observable.timer(Integer.parseInt(NativeUtil.EDS_NGT_WAIT_THRESHOLD), TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                Log.d(TAG, "startTutorialCountDownTimer(): accept(): aLong: " + aLong);
                // Runs only if no zone message cleared the timer first. It detaches the EDS
                // callback, records that no tutorial message came in time, and opens the lobby
                // without a tutorial.
                EdsMessageHandler.getInstance().setEdsMessageCallback(null);
                // Also disposes anything else still held in compositeDisposable, including the
                // login chain that started this timer.
                compositeDisposable.clear();
                String metaData = NativeUtil.getAnalyticsMetadata(context, "","tutorial message not received within threshold: " + NativeUtil.EDS_NGT_WAIT_THRESHOLD + " ms");
                NativeUtil.trackEvents(context, "action_failed", "splash/login-register/tutorialShown", "splash/login-register/lobby", metaData);
                view.launchLobby(false, false, null, null, false);
            }
        }));
    }

    /**
     * This method is responsible for syncing login data. i.e - Calling Checklogin, Notifier and saving other data
     */
    @Override
    public void syncLoginData(String userName, String password, int loggedInMedium) {
        // Fixes isAutoLogin to false, so the medium and credentials are always stored. The work
        // runs on a new thread, and lobbyFailure handles errors on the main thread.
        compositeDisposable.add(getUserObservable(userName, password, loggedInMedium, false).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(lobbySuccess(), lobbyFailure()));
    }

    /**
     * This method is responsible for starting Lobby if no tutorial is received
     */
    @Override
    public void sendZoneMessage(String start, String end) {
        Log.d(TAG, "sendZoneMessage(): start: " + start + " end: " + end);
        // Detaches the callback and clears compositeDisposable, which stops the tutorial timer. As
        // a result, only one of the timer or the first zone message decides what happens next.
        EdsMessageHandler.getInstance().setEdsMessageCallback(null);
        // Clears a static flag on EdsMessageHandler.
        EdsMessageHandler.isPostLoginRegister = false;
        compositeDisposable.clear();
        // With both start and end empty, the lobby opens at once through launchLobbyObservable on
        // the main thread. If either is set, end goes to tutorialSubject and is shown once the
        // view subscribes.
        if (TextUtils.isEmpty(start) && TextUtils.isEmpty(end)) {
            launchLobbyObservable().subscribeOn(AndroidSchedulers.mainThread()).subscribe();
        } else {
            tutorialSubject.onNext(end);
        }
    }

    /**
     * This method is responsible for validating user data for Registration and Login Page
     * @param username username entered by user
     * @param email email entered by user
     * @param password password entered by user
     * @param mobileNumber mobile number entered by user
     * @param isUserRegistering flag representing whether user is on Signup/Login page
     * @return true if user entered data is correct otherwise false
     */
    @Override
    public boolean isUserFieldsValid(String username, String email, String password, String mobileNumber, boolean isUserRegistering) {
        // Login and registration apply different rules. Each helper reports failures through
        // view.showError and also returns the overall result.
        if (isUserRegistering)
            return isValidRegistration(username, email, mobileNumber, password);
        else
            return isValidLogin(username, password);
    }

    private boolean isValidRegistration(String userName, String emailId, String mobileNumber, String password) {
        // Every field is checked so each invalid one can be marked. Only the first failure gets a
        // text message; later failures call showError with just the type, because result is
        // already false.
        boolean result = true;
        // Matches any character other than ASCII letters, digits, dot, underscore and hyphen.
        Pattern p = Pattern.compile("[^A-Za-z0-9._-]");
        Matcher userNameMatcher = p.matcher(userName);
        //username checks
        if (TextUtils.isEmpty(userName)) {
            view.showError(RummyEnums.ErrorType.USERNAME, context.getResources().getString(R.string.empty_username));
            result = false;
        } else if (userNameMatcher.find() || !userName.matches(".*[a-zA-Z]+.*") || userName.matches("[0-9]+")) {
            view.showError(RummyEnums.ErrorType.USERNAME, context.getResources().getString(R.string.only_numbers_username));
            result = false;
        } else if (!userName.matches("^.{4,12}$")) {
            view.showError(RummyEnums.ErrorType.USERNAME, context.getResources().getString(R.string.invalid_username));
            result = false;
        } else if (userName.contains(" ")) {
            view.showError(RummyEnums.ErrorType.USERNAME, context.getResources().getString(R.string.username_nospaces));
            result = false;
        }

        //email validation for empty and correctness of format.
        if (TextUtils.isEmpty(emailId)) {
            if (result)
                view.showError(RummyEnums.ErrorType.EMAIL, context.getResources().getString(R.string.empty_email));
            else {
                view.showError(RummyEnums.ErrorType.EMAIL);
            }
            result = false;

        } else {
            EmailValidator emailValidator = new EmailValidator();
            if (!emailValidator.validate(emailId)) {
                if (result)
                    view.showError(RummyEnums.ErrorType.EMAIL, context.getResources().getString(R.string.invalid_email));
                else {
                    view.showError(RummyEnums.ErrorType.EMAIL);
                }
                result = false;
            }
        }

        //Mobile checks
        if (!TextUtils.isEmpty(mobileNumber) && mobileNumber.length() != 10) {
            if (result)
                view.showError(RummyEnums.ErrorType.MOBILE, context.getResources().getString(R.string.invalid_mobile));
            else {
                view.showError(RummyEnums.ErrorType.MOBILE);
            }
            result = false;
        }

        //Password checks
        if (password.isEmpty()) {
            if (result)
                view.showError(RummyEnums.ErrorType.PASSWORD, context.getResources().getString(R.string.empty_pass));
            else {
                view.showError(RummyEnums.ErrorType.PASSWORD);
            }
            result = false;
        } else if (password.contains(" ")) {
            if (result)
                view.showError(RummyEnums.ErrorType.PASSWORD, context.getResources().getString(R.string.password_nospaces));
            else {
                view.showError(RummyEnums.ErrorType.PASSWORD);
            }
            result = false;
        } else {
            // Requires 6 to 256 characters, with no spaces because those were rejected just
            // before. "abc12", at 5 characters, fails.
            if (!password.matches("^.{6,256}$")) {
                if (result) {
                    view.showError(RummyEnums.ErrorType.PASSWORD, context.getResources().getString(R.string.incorrect_password_length));
                } else {
                    view.showError(RummyEnums.ErrorType.PASSWORD);
                }
                result = false;
            }
        }
        return result;
    }

    private boolean isValidLogin(String userName, String password) {
        // Login uses looser rules than registration: no length or charset limits, only checks for
        // empty, all-digit, all-special-character, malformed email and spaces.
        boolean result = true;
        // Inside brackets this becomes a character class with a leading literal hyphen. A name
        // made only of these characters, such as "@@##", is rejected, but "a@#" passes this check.
        String splChrs = "-/@#$%^&_+=()";
        if (userName.isEmpty()) {
            view.showError(RummyEnums.ErrorType.USERNAME, context.getResources().getString(R.string.empty_username_login));
            result = false;
        } else if (userName.matches("[0-9]+")) {
            view.showError(RummyEnums.ErrorType.USERNAME, context.getResources().getString(R.string.only_numbers_username));
            result = false;
        } else {
            if (userName.matches("[" + splChrs + "]+")) {
                view.showError(RummyEnums.ErrorType.USERNAME, context.getResources().getString(R.string.only_chars_username));
                result = false;
            }
        }

        if (password.isEmpty()) {
            if (result) {
                view.showError(RummyEnums.ErrorType.PASSWORD, context.getResources().getString(R.string.empty_pass_login));
            } else {
                view.showError(RummyEnums.ErrorType.PASSWORD);
            }
            result = false;
        } else if (userName.indexOf('@') > -1 && !new EmailValidator().validate(userName)) {
            view.showError(RummyEnums.ErrorType.PASSWORD, context.getResources().getString(R.string.invalid_username_pass));
            result = false;
        } else if (password.contains(" ") || userName.contains(" ")) {
            if (result) {
                view.showError(RummyEnums.ErrorType.PASSWORD, context.getResources().getString(R.string.valid_combination));
            } else {
                view.showError(RummyEnums.ErrorType.PASSWORD);
            }
            result = false;
        }
        return result;
    }

    @Override
    public void clearDisposable() {
        // Detaches the EDS callback and cancels the login chains, the tutorial timer and the
        // tutorial subscription. After this, no pending callback reaches the view.
        EdsMessageHandler.getInstance().setEdsMessageCallback(null);
        compositeDisposable.clear();
        tutorialDisposable.clear();
    }

    /**
     * Present View with previously saved usernames
     *
     * @param isRegister to know if current page is Registration page
     */
    @Override
    public void createAdapterData(boolean isRegister) {
        // LinkedHashSet keeps insertion order and drops duplicates, so saved names come first, and
        // an account name equal to a saved name appears once.
        Set<String> userdata = new LinkedHashSet<>();
        AutoFillDBManager autoFillDBManager = new AutoFillDBManager(context);
        autoFillDBManager.open();
        ArrayList<String> list = autoFillDBManager.fetch();
        autoFillDBManager.close();
        // Drains the fetched list from the front into the set, keeping its order.
        while (!list.isEmpty()) {
            userdata.add(list.remove(0));
        }
        if (isRegister) {
            // Only on the registration page are Google account names added as email suggestions.
            // The login page gets the saved names alone.
            Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
            for (Account account : accounts) {
                userdata.add(account.name);
            }
            view.setDataToEmailField(userdata);
        } else {
            view.setDataToUserIDField(userdata);
        }
    }

    /**
     * This Method is responsible for validating location
     *
     * @param isVisitorLocationDialogShown To know if Location dialog is shown
     * @param locationSwitch               Native App location switch value
     * @return Flag representing validity of Location Checks
     */
    @Override
    public boolean isValidLocation(boolean isVisitorLocationDialogShown, int locationSwitch) {
        boolean isPerfomActionOfSuccess = false;
        // Once the visitor location dialog has been shown, the checks are skipped and the result
        // is true.
        if (isVisitorLocationDialogShown ) {
            isPerfomActionOfSuccess = true;
        } else {
            // Location is checked for switch 1, and for switch 2 only until asked once
            if (locationSwitch != 1 && (locationSwitch != 2 || NativeUtil.AskedLoginRegOnce)) {
                isPerfomActionOfSuccess = true;
            } else {
                // Set before any check, so with switch 2 the next call passes even if this call
                // fails.
                NativeUtil.AskedLoginRegOnce = true;
                // Each failure reports at most one cause, in this order: mock location, GPS off
                // (which shows the enable prompt), no permission, then a technical error. All of
                // these return false.
                if (LocationFetchUtils.isMockLocationEnabled()) {
                    view.showError(RummyEnums.ErrorType.DEFAULT, context.getResources().getString(R.string.mock_location));
                } else if (!LocationFetchUtils.isPrevLocationAvailable()) {
                    if (!LocationFetchUtils.isGPSEnabled()) {
                        LocationFetchUtils.displayGPSEnablePrompt();
                    } else if (!LocationFetchUtils.hasGPSPermission()) {
                        view.showError(RummyEnums.ErrorType.DEFAULT, context.getResources().getString(R.string.location_permission));
                    } else if (LocationFetchUtils.hasGPSTechError()) {
                        view.showError(RummyEnums.ErrorType.DEFAULT, context.getResources().getString(R.string.location_techerror));
                    }
                } else {
                    // A previous location is available, but the result is true only when the
                    // lat-long-to-state lookup is no longer in progress.
                    if (!LocationFetchUtils.isLatLongToStateInprogress()) {
                        isPerfomActionOfSuccess = true;
                    }
                }
            }
        }
        return isPerfomActionOfSuccess;
    }

    /**
     * This method is responsible for showing tutorial immediately when Lobby webview is loaded
     */
    @Override
    public void showTutorialOnceLoadedAndConfirmedFromEds() {
        Log.d(TAG, "showTutorialOnceLoadedAndConfirmedFromEds(): ");
        // Because tutorialSubject is a BehaviorSubject, an end value pushed earlier is delivered
        // now. If none has been pushed yet, it is delivered when sendZoneMessage pushes one.
        tutorialDisposable.add(tutorialSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(getTutorialSubscriber()));
    }

    @Override
    public String getCheckLoginData() {
        return loginData;
    }

    /**
     * This method is responsible for removing pref values which are saved in shared pref
     */
    @Override
    public void logout() {
        // Removes the stored credentials, login status, remember-me, medium, channel and user id,
        // then clears the attribution params.
        PreferenceManager.getInstance(context).removeParamFromLoginPref("username");
        PreferenceManager.getInstance(context).removeParamFromLoginPref("password");
        PreferenceManager.getInstance(context).removeParamFromLoginPref("logged_in_status");
        PreferenceManager.getInstance(context).removeParamFromLoginPref("rememberMe");
        PreferenceManager.getInstance(context).removeParamFromLoginPref("loggedInMedium");
        PreferenceManager.getInstance(context).removeParamFromLoginPref("loggedInChannel");
        PreferenceManager.getInstance(context).removeParamFromLoginPref("user_id");
        NativeAppAttribution.getInstance(context).clearParams();
    }

    @Override
    public void initiateFacebookLogin() {
        Log.d(TAG, "initiateFacebookLogin():");
        // Logs out any existing Facebook session first, so the flow starts from a fresh login.
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
        FacebookLoginManager facebookLoginManager = FacebookLoginManager.getInstance(context);
        // Registers this presenter before starting the login, so the success, cancel and error
        // callbacks below, and getHostingActivity, reach this instance.
        facebookLoginManager.setFacebookLoginDatasource(this);
        facebookLoginManager.setSocialLoginCallback(this);
        facebookLoginManager.loginWithFacebook();
    }

    //Success Callbacks from FacebookLoginManager
    @Override
    public void onFacebookLoginSuccess(LoginResult data, Bundle extra) {
        NativeUtil.trackEvents(context, "facebookloginsuccess", "facebookLogin", "/facebookLogin", null);
        // The extra bundle carries the access token under "accessToken", which the server request
        // and the sCode handling read later.
        executeGraphApiToGetUserDetails(extra);
    }

    //Cancel Callbacks from FacebookLoginManager
    @Override
    public void onFacebookLoginCancelled(Bundle data) {
        NativeUtil.trackEvents(context, "facebooklogincancelled", "facebookLogin", "/facebookLogin", null);
        // Drops the logged-in-once flag so a cancelled Facebook attempt does not count as a login.
        PreferenceManager.getInstance(context).removeParamFromLoginPref("spref_key_LoggedInOnce");
        view.onFacebookLoginCancelled();
    }

    //Failure Callbacks from FacebookLoginManager
    @Override
    public void onFacebookLoginError(FacebookException data, Bundle extra) {
        NativeUtil.trackEvents(context, "facebookloginfailed", "facebookLogin", "/facebookLogin", null);
        view.showError(RummyEnums.ErrorType.DEFAULT, data.getMessage());
    }

    //To get host activity context from FacebookLoginManager
    @Override
    public Activity getHostingActivity(Bundle data) {
        // Casts context to BaseActivity, so a context that is not a BaseActivity throws
        // ClassCastException here.
        return (BaseActivity) context;
    }

    private void executeGraphApiToGetUserDetails(final Bundle extra) {
        // Expects a current access token, which is only the case after onFacebookLoginSuccess. The
        // Graph request asks only for the "email" field of that user's id.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        String userId = accessToken.getUserId();
        GraphRequest request = new GraphRequest(accessToken,
                userId, null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                String facebookEmailId = "";
                // A missing response, missing body or missing email all leave facebookEmailId as
                // "".
                if (response != null && response.getJSONObject() != null) {
                    facebookEmailId = response.getJSONObject().optString("email");
                }
                sendAnalyticsForFacebookLoginSuccess(facebookEmailId);
                // The server login is started from the Graph callback, so it runs only after the
                // email lookup finishes.
                compositeDisposable.add(getFacebookDisposable(extra, facebookEmailId));
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private Disposable getFacebookDisposable(final Bundle extra, final String emailId) {
        return getFacebookObservable(extra).flatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(final String response) throws Exception {
                Observable<String> userObservable;
                Gson gson = new Gson();
                FacebookResponseEntity facebookResponse = gson.fromJson(response, FacebookResponseEntity.class);
                // On success, the server's register flag picks REGISTER_VIA_FB over
                // LOGGED_IN_VIA_FB, and control joins the checkLogin chain with null credentials.
                if (facebookResponse.isSuccess()) {
                    int loggedInMedium = ApplicationConstants.LOGGED_IN_VIA_FB;
                    if (facebookResponse.getData() != null && facebookResponse.getData().isRegister()) {
                        loggedInMedium = ApplicationConstants.REGISTER_VIA_FB;
                    }
                    userObservable = getUserObservable(null, null, loggedInMedium, false);
                } else if (facebookResponse.getsCode() != -1) {
                    AccessToken accessToken = extra.getParcelable("accessToken");
                    handleSCode(facebookResponse.getsCode(), response, accessToken, emailId);
                    userObservable = Observable.error(new Throwable("fb_registration_failed"));
                } else if (facebookResponse.getError() != null && facebookResponse.getError().getErrorCode() == ApplicationConstants.CODE_TWO_FAC_AUTH_REQUIRED) {
                    view.showTwoFactorAuthPage(emailId, null, new Gson().toJson(facebookResponse.getError()), ApplicationConstants.LOGGED_IN_VIA_FB);
                    userObservable = Observable.error(new Throwable("fb_registration_failed"));
                } else {
                    initiateFacebookLogin();
                    userObservable = Observable.error(new Throwable("fb_registration_failed"));
                }
                return userObservable;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(lobbySuccess(), fbFailure());
    }

    private void handleSCode(int sCode, String response, AccessToken accessToken, String emailId) {
        // sCode 0 restarts the Facebook login. Any other code opens the error activity with the
        // raw response, the token and the email.
        if (sCode == 0) {
            initiateFacebookLogin();
        } else {
            view.launchFacebookErrorActivity(response, accessToken, emailId);
        }
    }

    private Consumer<String> lobbySuccess() {
        // Ignores the emitted value. For a successful login, the lobby or tutorial is started from
        // the timer and from sendZoneMessage, not from here.
        return new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
            }
        };
    }

    private Consumer<Throwable> fbFailure() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Both failure handlers clear compositeDisposable, so a pending tutorial timer is
                // cancelled as well. They differ only in the error type given to the view.
                compositeDisposable.clear();
                view.showError(RummyEnums.ErrorType.FB_ERROR, throwable.getMessage());
            }
        };
    }

    private Consumer<Throwable> lobbyFailure() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                compositeDisposable.clear();
                view.showError(RummyEnums.ErrorType.CHECK_LOGIN_ERROR, throwable.getMessage());
            }
        };
    }

    private Observable<String> getFacebookObservable(final Bundle extra) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                FacebookRequestEntity facebookRequestEntity = new FacebookRequestEntity();
                FacebookValueEntity facebookValue = new FacebookValueEntity();
                // Without a token, the social user id and the auth token are left unset in the
                // request.
                AccessToken accessToken = extra.getParcelable("accessToken");
                if (accessToken != null) {
                    facebookValue.setSocialUserId(accessToken.getUserId());
                    facebookValue.setAuthToken(accessToken.getToken());
                }
                facebookRequestEntity.setDeviceId(NativeUtil.getDeviceId(context));
                facebookRequestEntity.setDeviceName(Build.MODEL);
                facebookRequestEntity.setFacebookValueEntity(facebookValue);
                JSONObject naeJsonObj = NativeAppAttribution.getInstance(context).fetchData();
                Bundle bundle = NativeAppAttribution.getInstance(context).getParams();
                // Merges the attribution params into the fetched data as strings. A param with the
                // same key overwrites the fetched value.
                for (String key : bundle.keySet()) {
                    naeJsonObj.put(key, String.valueOf(bundle.get(key)));
                }
                facebookRequestEntity.setNaeData(naeJsonObj);
                String geoLocState = LocationFetchUtils.getGeoLocationInfo();
                // The geo state is included only when it is non-empty.
                if (!TextUtils.isEmpty(geoLocState))
                    facebookRequestEntity.setGeoLocState(geoLocState);
                String requestJson = new Gson().toJson(facebookRequestEntity);
                // A blocking POST on the chain's new thread. A null response becomes an error,
                // which fbFailure shows as an FB_ERROR.
                String response = NetworkUtils.getInstance(context).postData(UrlUtil.mrcUrl + UrlUtil.SOCIAL_FB_LOGIN, "application/json", requestJson, true);
                if (response != null) {
                    observableEmitter.onNext(response);
                } else if (!observableEmitter.isDisposed()) {
                    observableEmitter.onError(new Throwable("We are facing some issue, Please try again later..."));
                }
            }
        });
    }

    private void sendAnalyticsForFacebookLoginSuccess(final String facebookEmailId) {
        // Sends the success analytics, including the email, on a separate thread, so the Graph
        // callback can start the server login without waiting.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String event = "facebookloginsuccess";
                String id = "facebookLogin";
                String url = "/facebookLogin";
                String metadata = NativeUtil.getAnalyticsMetadata(context, facebookEmailId);
                NewAnalytics.getInstance(context).sendNewAnalytics(
                        NewAnalytics.getInstance(context).getStringifyJsonModified(
                                event, id, metadata, null, null, url));
            }
        }).start();
    }

    private Observable launchLobbyObservable() {
        // Called with subscribeOn(AndroidSchedulers.mainThread()), so launchLobby runs on the main
        // thread even when the zone message arrives on another thread.
        return Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter observableEmitter) throws Exception {
                view.launchLobby(false, false, null, null, false);
                observableEmitter.onComplete();
            }
        });
    }

    private Consumer<String> getTutorialSubscriber() {
        return new Consumer<String>() {
            @Override
            public void accept(String end) throws Exception {
                Log.d(TAG, "getTutorialSubscriber(): end: " + end);
                // Completing the subject means later onNext calls are ignored, so the view shows
                // at most one tutorial per presenter.
                tutorialSubject.onComplete();
                view.showTutorial(end);
            }
        };
    }
}
