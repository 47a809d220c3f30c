/*
 * Handles links whose host contains the rummy-circle domain constant and decides where the app
 * goes once the repository has inferred a target. With no activity alive, it starts the app from
 * its entry activity. Otherwise, if inferred data exists and is not marked for discard, it routes
 * a logged-in user according to the top activity. Discarded links send a failure event and clear
 * the repository; logged-out users stay where they are and the data is kept.
 */
package bralanor.PGDeeplink.processor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.annotation.NonNull;

import apps.rummycircle.com.mobilerummy.SplashActivity;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import bralanor.PGDeeplink.DeepLinkRepository;
import bralanor.RNModules.reverie.view.MainActivity;
import bralanor.utils.NativeUtil;

import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppSettings;

public class RummyCircleDeepLinkProcessor extends DeepLinkProcessor {
    @Override
    public boolean matches(@NonNull Uri uri) {
        return uri.getHost() != null && uri.getHost().contains(bralanor.PGDeeplink.DeepLinkConstants.DOMAIN_NAME_RUMMY_CIRCLE);
    }

    @Override
    public void initiateFlow() {
        List<Activity> activityStack = AppSettings.getApplication().getActivityStack();
        int size = activityStack.size();
        // An empty stack means no UI is running; the app is started from its entry activity and
        // the inferred data is left in the repository.
        if (size < 1) {
            launchAppFromSplash();
        } else if (DeepLinkRepository.getInstance().isDeepLinkDataAvailable()) {
            if (NativeUtil.getInstance().isDeepLinkToBeDiscarded()) {
                NativeUtil.getInstance().checkAndSendDLFailureEvent();
                DeepLinkRepository.getInstance().clearDeepLinkData();
            } else {
                // The last element of the stack is taken as the activity currently in front.
                Activity currentActivity = activityStack.get(size - 1);
                Context mContext = AppSettings.getApplication().getApplicationContext();
                if (PreferenceManager.getInstance(mContext).isLoggedInStatus()) {
                    // From MainActivity, switchToRC is called after its clean-up step, tagged
                    // "DeepLink". On SplashActivity, a normal-upgrade dialog is dismissed as if
                    // postponed. Any other activity hands over to AppActivity.
                    if (currentActivity instanceof MainActivity)
                    {
                        NativeUtil.getInstance().cleanUpAndUpdateValuesBeforeSwitchingToRC(currentActivity);
                        NativeUtil.getInstance().switchToRC(currentActivity, null, "DeepLink");
                    } else if (currentActivity instanceof SplashActivity) {
                        // handle upgrade cases
                        if (NativeUtil.getInstance().getUpgradeDialogState() == RummyEnums.UpgradeDialogStage.NORMAL_UPGRADE.ordinal()) {
                            ((SplashActivity) currentActivity).removeUpgradeDialog();
                            ((SplashActivity) currentActivity).onRemindMeLaterClicked();
                        }
                    } else {
                        Intent intent = new Intent(currentActivity, AppActivity.class);
                        // CLEAR_TOP finishes any activities above an existing AppActivity in this
                        // task and brings it to the front.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        currentActivity.startActivity(intent);
                    }
                }
            }
        }
    }
}
