/*
 * Asks the repository to resend an OTP and returns its result stream. The repository is given
 * through the constructor and kept for later calls.
 */
package bralanor.domain.twofacauth.usecases;

import bralanor.domain.twofacauth.TwoFacAuthRepository;
import bralanor.domain.twofacauth.entities.ResendOtpResponseEntity;

import io.reactivex.Observable;

public class ResendOtpUseCase {

    private TwoFacAuthRepository twoFacAuthRepository = null;

    public ResendOtpUseCase(TwoFacAuthRepository twoFacAuthRepository) {
        this.twoFacAuthRepository = twoFacAuthRepository;
    }

    /**
     * Both arguments go straight to resendOTP, and the repository's observable is returned
     * unchanged.
     */
    public Observable<ResendOtpResponseEntity> getResendOtpResponse(boolean IsOTPPage, String provisioningContext) {
        return  twoFacAuthRepository.resendOTP(IsOTPPage,provisioningContext);
    }
}
