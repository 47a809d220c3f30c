/*
 * Declares the Retrofit endpoints the app calls on its backend. NetworkManager builds an
 * implementation with Retrofit.create, so every relative path resolves against its base URL and
 * every call passes through its cookie, user-agent and logging interceptors. Most methods return
 * RxJava Observables or Completables; one returns a Call for blocking use. Most methods take the
 * Content-Type header as an argument, while Cache-Control is fixed by annotation.
 */
package bralanor.network;

import com.google.gson.JsonObject;

import bralanor.userentry.login.models.LoginResponse;
import bralanor.userentry.login.models.LoginStatus;
import bralanor.userentry.userregistration.models.UserRegistrationInputData;
import bralanor.userentry.userregistration.models.UserRegistrationResponse;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public interface NetworkInterface
{
    /**
     * Posts the j_username, j_password and j_captcha form fields to the Spring Security form-login
     * path, and Gson parses the reply into LoginResponse.
     */
    @FormUrlEncoded
    @Headers({"Cache-Control: no-cache"})
    @POST("j_spring_security_check")
    Observable<LoginResponse> login(@Header("Content-Type") String headerContentType,
                                    @Field("j_username") String loginId,
                                    @Field("j_password") String encryptedPassword,
                                    @Field("j_captcha") String captcha);

    @FormUrlEncoded
    @Headers({"Cache-Control: no-cache"})
    @POST("signup/checkLogin")
    Observable<LoginStatus> checkLoginStatus(@Header("Content-Type") String headerContentType,
                                             @Field("header") String messageToBeSentInBodyIfAny);

    /**
     * Sends the same request as checkLoginStatus but returns a Call, so the caller runs execute()
     * off the main thread or uses enqueue().
     */
    @FormUrlEncoded
    @Headers({"Cache-Control: no-cache"})
    @POST("signup/checkLogin")
    Call<LoginStatus> checkLoginStatusSynchronous(@Header("Content-Type") String headerContentType,
                                                  @Field("header") String messageToBeSentInBodyIfAny);

    @Multipart
    @POST
    Completable uploadData(@Url String url, @PartMap HashMap<String, RequestBody> parameters, @Part List<MultipartBody.Part> partList);

    /**
     * The Gson converter serializes the registration object as the JSON request body.
     */
    @Headers({"Cache-Control: no-cache"})
    @POST("signup/register")
    Observable<UserRegistrationResponse> registerNewUser(@Header("Content-Type") String headerContentType, @Body UserRegistrationInputData registrationInputData);


    @Headers({"Cache-Control: no-cache"})
    @POST("signup/processVisitor")
    Completable processVisitor(@Header("Content-Type") String headerContentType, @Body JsonObject body);
}
