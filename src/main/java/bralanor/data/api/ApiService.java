/*
 * Retrofit contract for sign-up one-time passwords: each method POSTs its request object as the
 * body to a path under the client's base URL and emits the parsed reply as an Observable.
 */
package bralanor.data.api;

import bralanor.data.twofacauth.model.AuthResponse;
import bralanor.data.twofacauth.model.ResendOtpRequest;
import bralanor.data.twofacauth.model.ResendOtpResponse;
import bralanor.data.twofacauth.model.VerifyOtpRequest;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {

    @POST("signup/otpResend")
    Observable<ResendOtpResponse> resendOTP(@Body ResendOtpRequest request);

    @POST("signup/verify")
    Observable<AuthResponse> verifyOTP(@Body VerifyOtpRequest request);
}
