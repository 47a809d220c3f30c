package apps.rummycircle.com.mobilerummy.contracts;

import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import com.facebook.AccessToken;

import java.util.Set;

/**
 * Groups the view and presenter interfaces shared by the login and registration screens.
 */
public class UserContract {
    /**
     * SplashContract.View extends this, so any method added here must also be implemented by
     * splash views.
     */
    public interface View {

        void showLoader();

        void hideLoader();

        void showError(RummyEnums.ErrorType response);

        /**
         * Overload that also carries otpAuthType alongside the error type.
         */
        void showError(RummyEnums.ErrorType errorResponse, String otpAuthType);

        void showTutorial(String loginData);

        void launchLobby(boolean isFreshlyLoggedIn, boolean isLoggedIn, String loginData, String countdownToNotificationPopup, boolean isFuEnabled);

        void removeHumanVerificationDialog(String callbackFunc);

        void showHumanVerificationDialog(String dataSiteKey, String callbackFunc);

        void trackOnTutorialLoaded();

        void launchFacebookErrorActivity(String facebookAuthToken, AccessToken accessToken, String facebookEmail);

        void onFacebookLoginCancelled();

        void setDataToEmailField(Set<String> dataSet);

        void setDataToUserIDField(Set<String> dataSet);

        void startAnalyticsService();

        void showTwoFactorAuthPage(String error3d, String urlData, String itid, int tfraType);

        void trackDataForApiAndNotifierTimeDiff();
    }

    /**
     * Operations common to both login and registration presenters. Login and registration
     * specifics live in LoginPresenter and RegistrationPresenter.
     */
    public interface UserPresenter {

        String getCheckLoginData();

        void syncLoginData(String loginToCloudData, String loginIdentifier, int userFlow);

        boolean isValidLocation(boolean isMobileFieldVisible, int userFlow);

        boolean isUserFieldsValid(String permissions, String password, String emailId, String mobileNumber, boolean isMobileFieldVisible);

        void initiateFacebookLogin();

        void logout();

        void clearDisposable();

        void createAdapterData(boolean isMessageable);

        void showTutorialOnceLoadedAndConfirmedFromEds();
    }

    public interface LoginPresenter {
        void loginUser(String permissions, String password, String userLoginType);

        void autoLoginUser();
    }

    public interface RegistrationPresenter {
        void registerUser(String emailId, String mobileNumber, String selectedCurrency, String loginType);
    }

    /**
     * Declares no methods of its own.
     */
    public interface CombinePresenter {
    }
}
