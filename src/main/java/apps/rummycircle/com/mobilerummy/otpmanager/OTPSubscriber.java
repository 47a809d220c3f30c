/*
 * Callback that OTPRepository.saveOtp invokes with the OTP while this subscriber is registered.
 */
package apps.rummycircle.com.mobilerummy.otpmanager;

public interface OTPSubscriber {
    void onOtpReceived(String otp);
}
