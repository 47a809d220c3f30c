/*
 * Implements the two-factor repository on top of ApiService. Each method wraps its arguments in a
 * request model, passes it to the API, and turns every emitted reply into a domain entity through
 * a mapper held in a field. The API object comes in through the constructor, but both mappers come
 * in through setters, so setResponseEntityMapper and setResendOtpResponseEntityMapper must be
 * called before any reply arrives.
 */
package bralanor.data.twofacauth;

import bralanor.data.api.ApiService;
import bralanor.data.twofacauth.model.AuthResponse;
import bralanor.data.twofacauth.model.ResendOtpRequest;
import bralanor.data.twofacauth.model.ResendOtpResponse;
import bralanor.data.twofacauth.model.VerifyOtpRequest;
import bralanor.domain.twofacauth.Mapper;
import bralanor.domain.twofacauth.TwoFacAuthRepository;
import bralanor.domain.twofacauth.entities.ResendOtpResponseEntity;
import bralanor.domain.twofacauth.entities.ResponseEntity;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import org.json.JSONException;
import org.json.JSONObject;

public class TwoFacAuthRepositoryImpl implements TwoFacAuthRepository {

  private String dummy_otp = "1234";
  private String dummy_ph = "5555550100";

  private ApiService apiService;

  /**
   * Read inside verifyOTP's map step each time a reply is emitted, not when the Observable is
   * built; if it is still null then, RxJava delivers the resulting NullPointerException to
   * subscribers through onError.
   */
  private Mapper<AuthResponse, ResponseEntity> responseEntityMapper;
  private Mapper<ResendOtpResponse, ResendOtpResponseEntity> responseResendOtpResponseEntityMapper;

  public TwoFacAuthRepositoryImpl(ApiService apiService) {
    this.apiService = apiService;
  }

  public void setResponseEntityMapper(Mapper<AuthResponse, ResponseEntity> responseEntityMapper) {
    this.responseEntityMapper = responseEntityMapper;
  }

  public void setResendOtpResponseEntityMapper(Mapper<ResendOtpResponse, ResendOtpResponseEntity> responseResendOtpResponseEntityMapper) {
    this.responseResendOtpResponseEntityMapper = responseResendOtpResponseEntityMapper;
  }

  @Override
  public Observable<ResponseEntity> verifyOTP(String verificationText, int authType, String deviceId) {

    // The request constructor takes deviceId before authType, which is the reverse of this
    // method's parameter order.
    VerifyOtpRequest verifyOtpRequest = new VerifyOtpRequest(verificationText, deviceId, authType);
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("verificationText", verificationText);
      jsonObject.put("authType", authType);
      jsonObject.put("deviceId", deviceId);

    } catch (JSONException e) {
      e.printStackTrace();
    }

    Observable<AuthResponse> authResponseObservable = apiService.verifyOTP(verifyOtpRequest);

    // Only the conversion step is added here; when the call runs, and on which thread, depends on
    // the Observable that ApiService returns.
    return authResponseObservable.map(new Function<AuthResponse, ResponseEntity>() {
      @Override
      public ResponseEntity apply(AuthResponse authResponse) throws Exception {
        return responseEntityMapper.mapFrom(authResponse);
      }
    });
  }

  @Override
  public Observable<ResendOtpResponseEntity> resendOTP(boolean otpOnCall, String transactionId) {
    ResendOtpRequest resendOtpRequest = new ResendOtpRequest(otpOnCall, transactionId);

    return apiService.resendOTP(resendOtpRequest).map(new Function<ResendOtpResponse, ResendOtpResponseEntity>() {
      @Override
      public ResendOtpResponseEntity apply(ResendOtpResponse resendOtpResponse) throws Exception {
        return responseResendOtpResponseEntityMapper.mapFrom(resendOtpResponse);
      }
    });
  }

}
