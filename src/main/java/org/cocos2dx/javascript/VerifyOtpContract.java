package org.cocos2dx.javascript;

/**
 * Contract between the two-factor OTP screens (VerifyOtpActivity, TwoFactorAuthActivity) and
 * VerifyOtpPresenter.
 */
public interface VerifyOtpContract {

    interface View {
        void handleInvalidOtp(int errorCode);

        void handleValidOtp();

        void handleReSentOtpSuccessful();

        void handleReSentOtpFailed(int errorCode, String response);

        void showMessage(String message);

        void hideLoader();
    }

    interface Presenter {
        void setUsername(String username);

        void onVerifyOtpButtonClicked(String verificationText, int authType);

        void onResendOtpButtonClicked(boolean otpOnCall, String transactionId);

        void onDestroyCalled();

        void collapse(android.view.View v, int duration);

        void expand(android.view.View v, int duration);

        void sendAnalyticsForTwoFacAuthShown(int authType);

        void sendAnalyticsForSupportEmailClick();

        void sendAnalyticsForSupportPhoneNumberClick();

        void sendAnalyticsForCloseButtonClick();

        void sendAnalyticsForDoNotHavePhoneNumberClick();

        void sendAnalyticsForDoNotHavePhoneNumberViewDisplay();

        void sendAnalyticsForOtpOnCallClicked();

        void sendAnalyticsForMobileOutOfReachDetailsShown();

        void sendAnalyticsForMobileOutOfReachDetailsHide();

        void sendAnalyticsForBackButtonPressed();

        void sendAnalyticsForMobileLostDetailsShown();

        void sendAnalyticsForMobileLostDetailsHide();
    }
}
