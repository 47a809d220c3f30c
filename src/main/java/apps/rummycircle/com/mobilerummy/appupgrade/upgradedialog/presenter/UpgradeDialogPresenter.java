/*
 * Backs the app-upgrade dialog: loadData reads the cached upgrade config, records the dialog stage
 * and hands the config to the view, or closes the dialog when no config is cached. The two button
 * handlers then act on the view and pass the click on to an optional IDialogActionCallback. The
 * updateConfigModel field is shared by all of these, so loadData is expected to run before either
 * click is handled.
 */
package apps.rummycircle.com.mobilerummy.appupgrade.upgradedialog.presenter;

import android.content.Context;

import apps.rummycircle.com.mobilerummy.appupgrade.analytics.EventIdConstants;
import apps.rummycircle.com.mobilerummy.appupgrade.model.UpdateConfigModel;
import apps.rummycircle.com.mobilerummy.appupgrade.upgradedialog.IDialogActionCallback;
import apps.rummycircle.com.mobilerummy.contracts.UpgradeDialogContract;
import apps.rummycircle.com.mobilerummy.oemutils.OemUtils;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import bralanor.utils.NativeUtil;

public class UpgradeDialogPresenter implements UpgradeDialogContract.Presenter {

    /**
     * Starts as an empty model so isForcedUpgrade has an object to read before loadData runs;
     * loadData replaces it with the cached config, which may be null.
     */
    public UpdateConfigModel updateConfigModel = new UpdateConfigModel();
    private Context context;
    private UpgradeDialogContract.View view;
    private IDialogActionCallback dialogActionCallback;

    public UpgradeDialogPresenter(Context context, UpgradeDialogContract.View view) {
        this.context = context;
        this.view = view;
    }

    public void setDialogActionCallback(IDialogActionCallback dialogActionCallback) {
        this.dialogActionCallback = dialogActionCallback;
    }

    @Override
    public void onUpgradeNowClicked() {

        // The boolean returned here is not used by the presenter itself; it is only forwarded to
        // the callback.
        boolean showDownloadActivity = NativeUtil.downloadUpdate(true, false);

        // On an OEM store build the dialog stays open after this click; on any other build it
        // closes first.
        if (!OemUtils.isOemStore()) {
            view.closeDialog();
        }

        // The callback is optional, so a null one leaves only the tracking and the view effects.
        if (dialogActionCallback != null) {
            dialogActionCallback.onUpgradeNowClicked(showDownloadActivity);
        }

    }

    @Override
    public void onRemindMeLaterClicked() {
        // The event is tracked before the dialog closes, with metadata built from the version name
        // and the current forced-upgrade state.
        NativeUtil.trackEvents(context.getApplicationContext(), "clicked", EventIdConstants.EVENT_NAME_REMIND_ME_LATER_BUTTON_CLICKED
                , "", NativeUtil.getUpgradeMetaData(context.getApplicationContext()
                        , updateConfigModel.getVersionName(), true, isForcedUpgrade()));

        view.closeDialog();
        if (dialogActionCallback != null) {
            dialogActionCallback.onRemindMeLaterClicked();
        }
    }

    @Override
    public void loadData() {
        // A null result means nothing is cached, and the else branch below closes the dialog
        // without showing anything.
        updateConfigModel = PreferenceManager.getInstance(context).getChachedUpgradeConfigReponse();
        if (updateConfigModel != null) {
            NativeUtil.updateReminderData(context, updateConfigModel.getVersionName());
            if (isForcedUpgrade()) {
                // The stage is stored as an enum ordinal, so reordering UpgradeDialogStage changes
                // the stored number.
                NativeUtil.getInstance().setUpgradeDialogState(RummyEnums.UpgradeDialogStage.FORCE_UPGRADE.ordinal());
            } else {
                NativeUtil.getInstance().setUpgradeDialogState(RummyEnums.UpgradeDialogStage.NORMAL_UPGRADE.ordinal());
            }
            view.showData(updateConfigModel, isForcedUpgrade());
        } else {
            view.closeDialog();
        }

    }

    public boolean isForcedUpgrade() {

        // Forced only when the list of force-update versions contains the running app's version;
        // any other version gives a normal upgrade, and a null model gives false.
        return updateConfigModel != null && updateConfigModel.getForceUpdateVersions().contains(NativeUtil.getAppVersion());

    }
}
