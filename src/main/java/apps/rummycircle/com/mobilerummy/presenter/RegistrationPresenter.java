/*
 * Registers a new account and then logs it in. registerUser posts the sign-up form on a new
 * thread; on success it chains getUserObservable with the email as the user name and the
 * REGISTER_VIA_RC medium, and delivers the results on the main thread. The form is built from the
 * inputs, the location, attribution data and whether the email belongs to a Google account on the
 * device. Errors reach registrationError, which shows the message and clears the inherited
 * compositeDisposable.
 */
package apps.rummycircle.com.mobilerummy.presenter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.contracts.UserContract;
import apps.rummycircle.com.mobilerummy.model.UserResponseEntity;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution;
import com.google.gson.Gson;

import bralanor.android.analytics.AnalyticsSender;
import bralanor.utils.EncodingUtil;
import bralanor.utils.LocationFetchUtils;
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

public class RegistrationPresenter extends UserPresenter implements UserContract.RegistrationPresenter {

    public static final String TAG = RegistrationPresenter.class.getSimpleName();
    private UserContract.View view;
    private Context context;

    public RegistrationPresenter(UserContract.View view, Context context) {
        super(view, context);
        this.view = view;
        this.context = context;
    }

    /**
     * The registration stream emits an empty string on success, so userId carries no value, and
     * the login that follows uses emailId, not userName.
     */
    @Override
    public void registerUser(final String userName, final String password, final String emailId,
                             final String mobileNumber) {
        compositeDisposable.add(getRegistrationObservable(userName, password, emailId, mobileNumber)
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String userId) throws Exception {
                        return getUserObservable(emailId, password, ApplicationConstants.REGISTER_VIA_RC, false);
                    }
                }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(registrationSuccess(), registrationError()));
    }

    /**
     * Emits once on success without calling onComplete. A null reply becomes the generic error,
     * and a rejected sign-up passes the server's reason on as the error message.
     */
    private Observable<String> getRegistrationObservable(final String userName, final String password,
                                                         final String emailId, final String mobileNumber) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                String response = NetworkUtils.getInstance(context)
                        .postData(UrlUtil.mrcUrl + "signup/register",
                                "application/json", buildRegistrationObject(userName, password,
                                        emailId, mobileNumber), true);
                Log.d(TAG, "getRegistrationObservable(): response: " + response);
                if (response != null) {
                    // These run for any non-null reply, before success is checked, so a rejected
                    // sign-up also sets firstLogin and starts the analytics service.
                    AnalyticsSender.firstLogin = true;
                    view.startAnalyticsService();
                    UserResponseEntity userResponseEntity = new Gson().fromJson(response,
                            UserResponseEntity.class);
                    // Success is compared as the string true, so a missing success field counts as
                    // a failure.
                    if ("true".equals(userResponseEntity.getSuccess())) {
                        observableEmitter.onNext("");
                    } else {
                        if (!observableEmitter.isDisposed()){
                            observableEmitter.onError(new Throwable(userResponseEntity
                                    .getUserRegistrationError().getReason()));
                        }
                    }
                } else {
                    if (!observableEmitter.isDisposed()){
                        observableEmitter.onError(new Throwable("We are facing some issue," +
                                " Please try again later..."));
                    }

                }
            }
        });
    }

    /**
     * The user name and password are URI-encoded and each is sent under two keys. The email is
     * sent raw, and the mobile number only when it is non-empty. A known location fills both
     * geoLocState and state. Unlike the login body, no appVersion, deviceId or deviceName is
     * added.
     */
    private String buildRegistrationObject(String userName, String password, String emailId,
                                           String mobileNumber) throws Exception {
        JSONObject registrationJsonObject = new JSONObject();
        registrationJsonObject.put("username", EncodingUtil.encodeURIComponent(userName));
        registrationJsonObject.put("j_username", EncodingUtil.encodeURIComponent(userName));
        registrationJsonObject.put("password", EncodingUtil.encodeURIComponent(password));
        registrationJsonObject.put("j_password", EncodingUtil.encodeURIComponent(password));
        registrationJsonObject.put("emailId", emailId);
        registrationJsonObject.put("specialOffers", "true");
        registrationJsonObject.put("gender", "M");
        registrationJsonObject.put("fromPage", UrlUtil.mrcUrl);
        if (!TextUtils.isEmpty(mobileNumber)) {
            registrationJsonObject.put("mobile", mobileNumber);
        }
        String geoLocationState = LocationFetchUtils.getGeoLocationInfo();
        if (!TextUtils.isEmpty(geoLocationState)) {
            registrationJsonObject.put("geoLocState", geoLocationState);
            registrationJsonObject.put("state", geoLocationState);
        }
        JSONObject naeObject = NativeAppAttribution.getInstance(context).fetchData();
        // attribution data may be unavailable
        if (naeObject != null) {
            Bundle patelBundle = NativeAppAttribution.getInstance(context).getParams();
            for (String key : patelBundle.keySet()) {
                naeObject.put(key, String.valueOf(patelBundle.get(key)));
            }
            registrationJsonObject.put("nae", naeObject);
        }
        // nev is true only when the email exactly matches the name of a Google account on the
        // device.
        registrationJsonObject.put("nev", checkIfEmailIdFromDevice(emailId));
        return registrationJsonObject.toString();
    }

    private Consumer<String> registrationSuccess() {
        return new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {

            }
        };
    }

    /**
     * Shows the server reason or the generic message without the text mapping used at login;
     * clearing compositeDisposable drops the chain.
     */
    private Consumer<Throwable> registrationError() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.showError(RummyEnums.ErrorType.DEFAULT, throwable.getMessage());
                compositeDisposable.clear();
            }
        };
    }

    /**
     * The comparison is case-sensitive, so an address that differs only in letter case counts as
     * not on the device. When no Google accounts are returned, the loop does not run and the
     * method returns false.
     */
    private boolean checkIfEmailIdFromDevice(String emailId) {
        boolean result = false;
        AccountManager accountManager = AccountManager.get(context);
        Account accounts[] = accountManager.getAccountsByType("com.google");
        for (Account account : accounts) {
            if (account.name.equals(emailId)) {
                result = true;
                break;
            }
        }
        return result;
    }
}
