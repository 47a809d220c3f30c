/*
 * Declares the splash screen's view and presenter roles. The view extends UserContract.View, so a
 * splash screen that implements it also takes login and registration results such as loaders,
 * errors and the lobby launch. The presenter covers the progress counter, the config A/B fetch,
 * upgrade and config syncs, and the hand-off to auto-login or to the register and login paths.
 */
package apps.rummycircle.com.mobilerummy.contracts;

import apps.rummycircle.com.mobilerummy.model.ConfigABValue;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import io.reactivex.subjects.BehaviorSubject;

public class SplashContract {
    /**
     * An implementing class must provide every UserContract.View method as well as the ones below.
     */
    public interface View extends UserContract.View {

        boolean isNetworkConnected();

        void autoLogin();

        void registerUser(ConfigABValue configABValue, boolean isRegFlow, String emailId);

        void loginUser(ConfigABValue configABValue, boolean isUtmFlow, String userId);

        void showAppUpgradeDialog();

        void checkLocation();


        void updateProgress(int progress);

        void setImagesForAnimation(RummyEnums.AnimationType animationType, int index);

        void showToast(int resourceId);

        void translateLogoAnimation();


        void showSnackBarError(RummyEnums.USERPATH userPath, int apiLevel, int errorMsg);

    }

    public interface Presenter {
        void startProgressCounter();

        void getGCMIdFromCloud();

        void getConfigAB(RummyEnums.USERPATH userpath);

        /**
         * A BehaviorSubject replays its latest value to each new subscriber, so a value emitted
         * before subscription still reaches the transition.
         */
        void delayAndTransitionToAutoLoginFlow(BehaviorSubject<String> subject);

        void resumeProgress();

        void stopProgress();

        void syncUpgradeData();

        void syncOnlinePlayers();

        void fetchData();

        void setAppABFlow(RummyEnums.FlowType flowType);

        void getUserEndFlow(RummyEnums.USERPATH userPath);

        void animateCoin();

        void syncConfigData();


    }
}
