/*
 * Declares the two-factor authentication operations, verifying an OTP and resending one, each
 * returning an observable of its result entity.
 */
package bralanor.domain.twofacauth;

import bralanor.domain.twofacauth.entities.ResendOtpResponseEntity;
import bralanor.domain.twofacauth.entities.ResponseEntity;

import io.reactivex.Observable;

public interface TwoFacAuthRepository {

    /**
     * provisioningPage and provisioningContext pass through unchanged from VerifyOtpUseCase.
     */
    public Observable<ResponseEntity> verifyOTP(String otp, int provisioningPage, String provisioningContext);

    public Observable<ResendOtpResponseEntity> resendOTP(boolean IsOTPPage, String provisioningContext);
}
