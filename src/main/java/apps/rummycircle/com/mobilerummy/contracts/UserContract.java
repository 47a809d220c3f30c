/*
 * Declares the shared user-entry contract: one view interface for loaders, errors, tutorial, lobby
 * launch, human verification, Facebook and two-factor screens. The presenter side is split into a
 * common part plus separate login and registration interfaces. The splash view extends this view,
 * so these callbacks also serve the splash flow.
 */
package apps.rummycircle.com.mobilerummy.contracts;

import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import com.facebook.AccessToken;

import java.util.Set;

public class UserContract {
    public interface View {

        void showLoader();

        void hideLoader();

        void showError(RummyEnums.ErrorType errorType);

        /**
         * Overload that also carries an error message alongside the error type.
         */
        void showError(RummyEnums.ErrorType errorType, String errorMessage);

        void showTutorial(String endScreen);

        /**
         * All five lobby options arrive together, so an implementation must cope with any mix of
         * demo, add-cash and auto-assigned-name flags.
         */
        void launchLobby(boolean isDemoToBeShown, boolean isAddCashToBeShown, String addCashUrl, String source, boolean isUserNameAutoAssigned);

        /**
         * Removal takes only the user name, while showing the dialog also needs the password.
         */
        void removeHumanVerificationDialog(String userName);

        void showHumanVerificationDialog(String userName, String password);

        void trackOnTutorialLoaded();

        void launchFacebookErrorActivity(String response, AccessToken accessToken, String emailId);

        void onFacebookLoginCancelled();

        void setDataToEmailField(Set<String> dataSet);

        void setDataToUserIDField(Set<String> dataSet);

        void startAnalyticsService();

        /**
         * loginSource is a plain int, so the caller and the implementation must agree on its
         * values.
         */
        void showTwoFactorAuthPage(String userName, String password, String errorResponse, int loginSource);

        void trackDataForApiAndNotifierTimeDiff();
    }

    /**
     * Holds the checks and actions common to login and registration; LoginPresenter and
     * RegistrationPresenter below add the flow-specific calls.
     */
    public interface UserPresenter {

        String getCheckLoginData();

        void syncLoginData(String userName, String password, int loggedInMedium);

        boolean isValidLocation(boolean isVisitorLocationDialogShown, int locationSwitch);

        /**
         * A single check takes every field plus isUserRegistering, so the same call serves both
         * the login and the register forms.
         */
        boolean isUserFieldsValid(String username, String email, String password, String mobileNumber, boolean isUserRegistering);

        void initiateFacebookLogin();

        void logout();

        void clearDisposable();

        void createAdapterData(boolean isRegister);

        void showTutorialOnceLoadedAndConfirmedFromEds();
    }

    public interface LoginPresenter {
        void loginUser(String userName, String password, String token);

        void autoLoginUser();
    }

    public interface RegistrationPresenter {
        void registerUser(String userName, String password, String emailId, String mobileNumber);
    }

    /**
     * Has no methods, so implementing it adds no obligations.
     */
    public interface CombinePresenter {
    }
}
