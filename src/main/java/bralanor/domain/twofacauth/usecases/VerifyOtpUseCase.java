/*
 * Verifies an OTP through the repository and also provides a phone number check based only on the
 * first digit.
 */
package bralanor.domain.twofacauth.usecases;

import bralanor.domain.twofacauth.TwoFacAuthRepository;
import bralanor.domain.twofacauth.entities.ResponseEntity;

import io.reactivex.Observable;

public class VerifyOtpUseCase {

    private TwoFacAuthRepository twoFacAuthRepository = null;

    public VerifyOtpUseCase(TwoFacAuthRepository twoFacAuthRepository) {
        this.twoFacAuthRepository = twoFacAuthRepository;
    }

    /**
     * Rejects numbers whose first character is 1 through 5 and accepts anything else. For example,
     * "6123" returns true and "3123" returns false. An empty string throws
     * StringIndexOutOfBoundsException and null throws NullPointerException.
     */
    public boolean isValidPhNumber(String phNumber) {
        if (phNumber.charAt(0) == '1' || phNumber.charAt(0) == '2' || phNumber.charAt(0) == '3' || phNumber.charAt(0) == '4' || phNumber.charAt(0) == '5') {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The OTP, page number and context go straight to verifyOTP, and its observable is returned as
     * is.
     */
    public Observable<ResponseEntity> getVerifyOtpResponse(String otp, int provisioningPage, String provisioningContext) {
        return  twoFacAuthRepository.verifyOTP(otp,provisioningPage,provisioningContext);
    }
}
