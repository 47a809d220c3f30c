/*
 * Drives the OTP and phone-number verification screen. It checks input, sends verify and resend
 * requests through use cases that share one repository, and turns each result or failure into a
 * call on the view. Requests run on a new thread through RxJava and report back on the main
 * thread. Every subscription goes into one disposable container, which onDestroyCalled disposes.
 * HTTP error bodies are decoded with the Retrofit converter into error models, and their server
 * codes choose the view callback, with a generic code as the fallback. Each user step also posts
 * an analytics event, and two helpers animate a view's height open or shut.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonSyntaxException;

import bralanor.data.api.ApiService;
import bralanor.data.twofacauth.ErrorEntityMapper;
import bralanor.data.twofacauth.ResendOtpResponseEntityMapper;
import bralanor.data.twofacauth.ResponseEntityMapper;
import bralanor.data.twofacauth.TwoFacAuthRepositoryImpl;
import bralanor.domain.twofacauth.entities.ErrorEntity;
import bralanor.domain.twofacauth.entities.ResendOtpResponseEntity;
import bralanor.domain.twofacauth.entities.ResponseEntity;
import bralanor.domain.twofacauth.usecases.ResendOtpUseCase;
import bralanor.domain.twofacauth.usecases.VerifyOtpUseCase;
import bralanor.network.NetworkManager;
import bralanor.twofacauth.models.ResendOtpError;
import bralanor.twofacauth.models.VerifyOtpError;
import bralanor.utils.NativeUtil;
import bralanor.utils.NewAnalytics;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Retrofit;

public class VerifyOtpPresenter implements VerifyOtpContract.Presenter {

    String TAG = VerifyOtpPresenter.class.getSimpleName();
    /**
     * Kept for the presenter's lifetime and used for network setup, preferences, device id and
     * analytics metadata.
     */
    Context context = null;
    VerifyOtpContract.View view = null;
    private ApiService apiService = null;
    /**
     * Kept beside the API service only so that error bodies from failed HTTP calls can be
     * converted into the error model classes.
     */
    private Retrofit retrofit = null;
    /**
     * Created lazily by getCompositeDisposable and replaced once disposed, so it may be null until
     * the first request subscribes.
     */
    private CompositeDisposable compositeDisposable = null;
    /**
     * One repository serves both verify and resend; each click installs the mapper its flow needs
     * before building the use case.
     */
    private TwoFacAuthRepositoryImpl twoFacAuthRepository = null;
    private int ERROR_CODE_OTP_FAILED = 84;
    private int ERROR_CODE_MOBILE_MISMATCH = 133;
    private int EROR_CODE_MOBILE_INVALID = 133;
    private int ERROR_CODE_OTP_THROTTLE = 87;
    private int ERROR_CODE_OTP_EXPIRED = 85;
    /**
     * Generic codes sent to the view when a failure carries no parsed server error: timeouts, I/O
     * errors, empty or unreadable error bodies.
     */
    final int ERROR_OTP_VERIFCATION_FAILED = 1111;
    final int ERROR_OTP_RESEND_FAILED = 1112;
    /**
     * This and the next constant serve as switch case labels, so each must stay final with a
     * literal initializer to remain a compile-time constant.
     */
    private final int ERROR_CODE_VERIFY_OTP_BAD_REQUEST = 400;
    private final int ERROR_CODE_FREQUENT_RESEND = 82;
    /**
     * authType values accepted by the click and analytics methods: 1 selects the OTP flow, 2 the
     * phone-number flow.
     */
    final int auth_otp = 1;
    final int auth_ph = 2;
    /**
     * Read once in the constructor and sent with every verify request.
     */
    private String deviceId;
    /**
     * Stays null until setUsername is called; every analytics event passes it to the metadata
     * builder, so earlier events get null.
     */
    private String username;

    /**
     * Takes the API interface and the Retrofit instance from the same NetworkManager instance, so
     * error-body converters match the service that made the call.
     */
    VerifyOtpPresenter(Context context, VerifyOtpContract.View view) {
        this.context = context;
        this.view = view;
        apiService = NetworkManager.getInstance(context,false).getApiInterface();
        retrofit = NetworkManager.getInstance(context,false).getRetrofit();
        twoFacAuthRepository = new TwoFacAuthRepositoryImpl(apiService);
        deviceId = NativeUtil.getDeviceId(context);
    }

    /**
     * Returns a live container, building a new one if none exists or the old one was disposed.
     * Subscriptions made after onDestroyCalled therefore go into a fresh container, not a dead
     * one.
     */
    private CompositeDisposable getCompositeDisposable() {
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        return compositeDisposable;
    }

    @Override
    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public void onVerifyOtpButtonClicked(String verificationText, final int authType) {
        ResponseEntityMapper responseEntityMapper = new ResponseEntityMapper(new ErrorEntityMapper());
        // The mapper is set on the shared repository before the use case is built, so the response
        // it returns is mapped into a ResponseEntity.
        twoFacAuthRepository.setResponseEntityMapper(responseEntityMapper);
        VerifyOtpUseCase verifyOtpUseCase = new VerifyOtpUseCase(twoFacAuthRepository);
        if(authType == auth_ph){
            boolean isValid = verifyOtpUseCase.isValidPhNumber(verificationText);
            if(!isValid) {
                view.handleInvalidOtp(EROR_CODE_MOBILE_INVALID);
                return;
            }
        }

        sendAnalyticsForConfirmAndLoginButtonClicked(authType);
        verifyOtpUseCase.getVerifyOtpResponse(verificationText, authType,deviceId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the disposable lets onDestroyCalled cancel a request still
                        // in flight.
                        getCompositeDisposable().add(d);
                    }

                    @Override
                    public void onNext(ResponseEntity responseEntity) {
                        processVerifyOtpResponse(responseEntity,authType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure analytics are sent once, before the error is classified,
                        // whatever kind of exception arrived.
                        sendAnalyticsForTwoFacAuthSuccess(false, authType);
                        if (e instanceof HttpException) {
                            ResponseBody responseBody = ((HttpException) e).response().errorBody();
                            if (responseBody != null) {
                                // Builds the converter Retrofit uses for the VerifyOtpError type,
                                // so the JSON error body is parsed like a normal response.
                                Converter<ResponseBody, VerifyOtpError> errorConverter = retrofit.responseBodyConverter(VerifyOtpError.class, new Annotation[0]);
                                VerifyOtpError error = null;
                                try {
                                    error = errorConverter.convert(responseBody);
                                    Log.e(TAG, "VERIFY OTP ERROR: " + error.getError().getErrorMessage());
                                } catch (JsonSyntaxException ex) {
                                    try {
                                        Crashlytics.log(1,"2FA","VerifyOtpPresenter:Exception while parsing verifyOtpResponse error body - " + ex.getMessage() + " , Response: " + responseBody.string());
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }
                                    ex.printStackTrace();
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                                // A parsed error is routed by its server code; a null one falls
                                // back to the generic verification-failed code.
                                if (error != null) {
                                   processVerifyOtpError(error,authType);
                                } else {
                                   view.handleInvalidOtp(ERROR_OTP_VERIFCATION_FAILED);
                                }
                            } else {
                                view.handleInvalidOtp(ERROR_OTP_VERIFCATION_FAILED);
                            }
                        }
                        else if (e instanceof SocketTimeoutException) {
                            view.handleInvalidOtp(ERROR_OTP_VERIFCATION_FAILED);
                        }
                        else if (e instanceof IOException) {
                            view.handleInvalidOtp(ERROR_OTP_VERIFCATION_FAILED);
                        }
                        else {
                            view.handleInvalidOtp(ERROR_OTP_VERIFCATION_FAILED);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onResendOtpButtonClicked(boolean otpOnCall, String transactionId) {
        sendAnalyticsForResendOtpClicked();
        twoFacAuthRepository.setResendOtpResponseEntityMapper(new ResendOtpResponseEntityMapper());
        ResendOtpUseCase resendOtpUseCase = new ResendOtpUseCase(twoFacAuthRepository);
        resendOtpUseCase.getResendOtpResponse(otpOnCall, transactionId)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ResendOtpResponseEntity>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                getCompositeDisposable().add(d);
                            }

                            @Override
                            public void onNext(ResendOtpResponseEntity resendOtpResponseEntity) {
                                    // The loader is hidden first on both success and error, so the
                                    // screen never stays in a loading state after a reply.
                                    view.hideLoader();
                                    // The transaction id in the reply is stored in preferences
                                    // before the success flag is checked, so a later resend or
                                    // verify uses the newest id even after a failed resend.
                                    PreferenceManager.getInstance(context).setTransactionId(resendOtpResponseEntity.getTransactionId());
                                    processResendOtpResponse(resendOtpResponseEntity);
                            }

                            @Override
                            public void onError(Throwable e) {
                                view.hideLoader();
                                sendAnalyticsForResendOtp(false);
                                if (e instanceof HttpException) {
                                    ResponseBody responseBody = ((HttpException) e).response().errorBody();
                                    if (responseBody != null) {
                                        // Same decoding as in the verify flow, but into
                                        // ResendOtpError, which holds its code and message without
                                        // a nested error object.
                                        Converter<ResponseBody, ResendOtpError> errorConverter = retrofit.responseBodyConverter(ResendOtpError.class, new Annotation[0]);
                                        ResendOtpError error = null;
                                        try {
                                            error = errorConverter.convert(responseBody);
                                            Log.e(TAG, "RESEND OTP ERROR: " + error.getErrorMessage());
                                        } catch (JsonSyntaxException ex) {
                                            try {
                                                Crashlytics.log(1,"2FA","VerifyOtpPresenter:Exception while parsing resendOtpResponse error body - " + ex.getMessage() + " , Response: " + responseBody.string());
                                            } catch (IOException e1) {
                                                e1.printStackTrace();
                                            }
                                            ex.printStackTrace();
                                        } catch (IOException ex) {
                                            ex.printStackTrace();
                                        }
                                        if (error != null) {
                                            processResendOtpError(error);
                                        } else {
                                            // An empty message is passed with the generic resend
                                            // code, since there is no server text to show.
                                            view.handleReSentOtpFailed(ERROR_OTP_RESEND_FAILED,"");
                                        }
                                    } else {
                                        view.handleReSentOtpFailed(ERROR_OTP_RESEND_FAILED,"");
                                    }
                                }
                                else if (e instanceof SocketTimeoutException) {
                                    view.handleReSentOtpFailed(ERROR_OTP_RESEND_FAILED,"");
                                }
                                else if (e instanceof IOException){
                                    view.handleReSentOtpFailed(ERROR_OTP_RESEND_FAILED,"");
                                }
                                else {
                                    view.handleReSentOtpFailed(ERROR_OTP_RESEND_FAILED,"");
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });

    }


    @Override
    public void onDestroyCalled() {
        getCompositeDisposable().dispose();
    }

    /**
     * A reply that arrives with a failure flag is not an exception: it carries an ErrorEntity
     * whose server code goes to the view unchanged, after failure analytics.
     */
    private void processVerifyOtpResponse(ResponseEntity responseEntity, int authType) {
        if(responseEntity.isSucess()) {
            sendAnalyticsForTwoFacAuthSuccess(true,authType);
            view.handleValidOtp();
        } else {
            sendAnalyticsForTwoFacAuthSuccess(false,authType);
            ErrorEntity errorEntity = responseEntity.getErrorEntity();
            view.handleInvalidOtp(errorEntity.getErrorCode());
        }
    }

    /**
     * Reads the server ecode from the nested error object. Only 400 reaches the view, through the
     * resend-failure callback with ERROR_OTP_RESEND_FAILED; any other code produces no view call.
     */
    private void processVerifyOtpError(VerifyOtpError verifyOtpError, int authType) {
        int errorCode = verifyOtpError.getError().getErrorEcode();
        switch (errorCode) {
            case ERROR_CODE_VERIFY_OTP_BAD_REQUEST :
                view.handleReSentOtpFailed(ERROR_OTP_RESEND_FAILED, "");
                break;
        }
    }


    /**
     * Maps the resend flag to success or failure analytics and the matching view callback; a
     * failure uses the generic resend code with an empty message.
     */
    private void processResendOtpResponse(ResendOtpResponseEntity resendOtpResponseEntity) {
        if(resendOtpResponseEntity.isSucess()) {
            sendAnalyticsForResendOtp(true );
            view.handleReSentOtpSuccessful();
        } else {
            sendAnalyticsForResendOtp(false);
            view.handleReSentOtpFailed(ERROR_OTP_RESEND_FAILED, "");
        }

    }



    /**
     * Only code 82, for resends sent too often, reaches the view, and it carries the server's
     * message; any other code produces no view call.
     */
    private void processResendOtpError(ResendOtpError resendOtpError) {
        int errorCode = resendOtpError.getErrorEcode();
        switch (errorCode) {
            case ERROR_CODE_FREQUENT_RESEND:
                view.handleReSentOtpFailed(ERROR_CODE_FREQUENT_RESEND, resendOtpError.getErrorMessage());
                break;

        }
    }

    @Override
    public void collapse(final View v, int duration) {
        // Captured once before the animation, so each frame scales from the same starting height
        // rather than from the shrinking one.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view is made GONE instead of given a height of zero; the
                // layout height keeps the last value set on an earlier frame.
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    // Height falls linearly with animation progress: for an initial 200 px at
                    // progress 0.25, the height is 200 - 50 = 150 px.
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(duration);
        v.startAnimation(a);
    }

    @Override
    public void expand(final View v, int duration) {
        // The width is fixed to the parent's width and the height left unspecified, so the
        // measured height is the full height the content needs at that width.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(((View)v.getParent()).getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(widthSpec, heightSpec);
        final int targetHeight = v.getMeasuredHeight();

        // The height is forced to 1 px and the view is set VISIBLE before the first frame, so the
        // animation is drawn and advances.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    v.setVisibility(View.VISIBLE);
                }
                // Frames scale toward the measured target; for 120 px at progress 0.5 the height
                // is 60 px. The last frame switches to WRAP_CONTENT, so later content changes can
                // resize the view freely.
                v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(duration);
        v.startAnimation(a);
    }

    @Override
    public void sendAnalyticsForTwoFacAuthShown(int auth_type) {
        String event = "view_displayed";
        String id = "login/otpVerification";
        if(auth_type == auth_ph) {
            id = "login/phoneNumberVerification";
        }
        String url = "login/otpVerification";
        String metadata = NativeUtil.getAnalyticsMetadata(context,username);
        sendAnalytics(event, id, url, metadata);
    }

    @Override
    public void sendAnalyticsForSupportEmailClick() {
        String event = "clicked";
        String id = "login/twoFactorAuthentication/supportEmail";
        String url = "defaultEmailClientOnPhone";
        String metadata = NativeUtil.getAnalyticsMetadata(context,username);
        sendAnalytics(event, id, url, metadata);
    }

    @Override
    public void sendAnalyticsForSupportPhoneNumberClick() {
        String event = "clicked";
        String id = "login/twoFactorAuthentication/supportPhoneNumber";
        String url = "phoneDialer";
        String metadata = NativeUtil.getAnalyticsMetadata(context,username);
        sendAnalytics(event, id, url, metadata);
    }


    @Override
    public void sendAnalyticsForCloseButtonClick() {
        String event = "clicked";
        String id = "login/otpVerification/closeButton";
        String url = "login/otpVerification/closeButtonClicked";
        String metadata = NativeUtil.getAnalyticsMetadata(context,username);
        sendAnalytics(event, id, url, metadata);
    }

    @Override
    public void sendAnalyticsForDoNotHavePhoneNumberClick() {
        String event = "clicked";
        String id = "login/otpVerification/doNotHaveMobileNumber";
        String url = "login/otpVerification/doNotHaveMobileNumberClicked";
        String metadata = NativeUtil.getAnalyticsMetadata(context,username);
        sendAnalytics(event, id, url, metadata);
    }

    @Override
    public void sendAnalyticsForDoNotHavePhoneNumberViewDisplay() {
        String event = "view_displayed";
        String id = "login/otpVerification/facingIssuesDialog";
        String url = "login/facingIssuesDialogDisplayed";
        String metadata = NativeUtil.getAnalyticsMetadata(context,username);
        sendAnalytics(event, id, url, metadata);
    }

    @Override
    public void sendAnalyticsForOtpOnCallClicked() {
        String event = "clicked";
        String id = "login/otpVerification/otpOnCallButton";
        String url = "login/otpVerification/getOtpOnCallButtonClicked";
        String metadata = NativeUtil.getAnalyticsMetadata(context,username);
        sendAnalytics(event, id, url, metadata);
    }

    @Override
    public void sendAnalyticsForMobileOutOfReachDetailsShown() {
        String event = "view_displayed";
        String id = "login/otpVerification/facingIssuesDialog/mobileOutOfReachDetails";
        String url = "login/otpVerification/facingIssuesDialog/mobileOutOfReachDetailsViewDisplayed";
        String metadata = NativeUtil.getAnalyticsMetadata(context,username);
        sendAnalytics(event, id, url, metadata);
    }

    @Override
    public void sendAnalyticsForMobileOutOfReachDetailsHide() {
        String event = "view_hidden";
        String id = "login/otpVerification/facingIssuesDialog/mobileOutOfReachDetails";
        String url = "login/otpVerification/facingIssuesDialog/mobileOutOfReachDetailsViewHidden";
        String metadata = NativeUtil.getAnalyticsMetadata(context,username);
        sendAnalytics(event, id, url, metadata);
    }

    @Override
    public void sendAnalyticsForBackButtonPressed() {
        String event = "clicked";
        String id = "login/otpVerification/facingIssuesDialog/backButton";
        String url = "login/otpVerification/facingIssuesDialog/backButtonPressed";
        String metadata = NativeUtil.getAnalyticsMetadata(context,username);
        sendAnalytics(event, id, url, metadata);
    }

    @Override
    public void sendAnalyticsForMobileLostDetailsShown() {
        String event = "view_displayed";
        String id = "login/otpVerification/facingIssuesDialog/mobileNumberLostDetails";
        String url = "login/otpVerification/facingIssuesDialog/mobileNumberLostDetailsViewDisplayed";
        String metadata = NativeUtil.getAnalyticsMetadata(context,username);
        sendAnalytics(event, id, url, metadata);
    }

    @Override
    public void sendAnalyticsForMobileLostDetailsHide() {
        String event = "view_hidden";
        String id = "login/otpVerification/facingIssuesDialog/mobileNumberLostDetails";
        String url = "login/otpVerification/facingIssuesDialog/mobileNumberLostViewDisplayed";
        String metadata = NativeUtil.getAnalyticsMetadata(context,username);
        sendAnalytics(event, id, url, metadata);
    }

    /**
     * Any authtype other than 1 is reported under the phone-number ids. On success the url is the
     * native lobby page; on failure it is the screen of that flow. For example, a failed phone
     * check sends action_failed with the phoneNumberVerification id and url.
     */
    private void sendAnalyticsForTwoFacAuthSuccess(boolean isSuccess, int authtype) {
        String event,id,url;

        if(authtype == auth_otp){
            id = "login/otpVerification/authentication";
        }
        else{
            id = "login/phoneNumberVerification/authentication";
        }
        if(isSuccess) {
            event = "action_succeeded";
            url = "/player/nativelobby.html";
        } else {
            event = "action_failed";
            if(authtype == auth_otp){
                url = "login/otpVerification";
            }
            else{
                url = "login/phoneNumberVerification";
            }
        }
        String metadata = NativeUtil.getAnalyticsMetadata(context,username);
        sendAnalytics(event, id, url, metadata);
    }


    private void sendAnalyticsForResendOtpClicked() {
        String event = "clicked";
        String id = "login/otpVerification/resendOtpButton";
        String url = "login/otpVerification/resendOtpButtonClicked";
        String metadata = NativeUtil.getAnalyticsMetadata(context,username);
        sendAnalytics(event, id, url, metadata);
    }

    /**
     * The id and url are the same for both outcomes; only the event name says whether the resend
     * succeeded.
     */
    private void sendAnalyticsForResendOtp(boolean isSuccess) {
        String event,id,url;
        id = "login/otpVerification/resendOtp";
        url = "login/otpVerification";
        if(isSuccess) {
            event = "action_succeeded";
        } else {
            event = "action_failed";
        }

        String metadata = NativeUtil.getAnalyticsMetadata(context,username);
        sendAnalytics(event, id, url, metadata);
    }

    /**
     * Sent only after the local phone-number check passes, so rejected numbers record no click.
     */
    private void sendAnalyticsForConfirmAndLoginButtonClicked(int authtype) {
        String event,id,url;
        event = "clicked";
        if(authtype == auth_otp){
            id = "login/otpVerification/verifyButtonClicked";
            url = "login/otpVerification";
        }
        else{
            id = "login/phoneNumberVerification/verifyButtonClicked";
            url = "login/phoneNumberVerification";
        }

        String metadata = NativeUtil.getAnalyticsMetadata(context,username);
        sendAnalytics(event, id, url, metadata);
    }


    /**
     * Every analytics event ends here. The fields and the user metadata are packed into one JSON
     * string by NewAnalytics, with two slots left null, and that string is sent.
     */
    private void sendAnalytics(String event, String id, String url, String metadata) {
        NewAnalytics.getInstance(context).sendNewAnalytics(NewAnalytics.getInstance(context).getStringifyJsonModified(event, id, metadata, null, null, url));
    }
}
