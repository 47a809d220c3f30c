/*
 * Pairs the upgrade dialog's view, which shows the config or closes, with its presenter, which
 * loads the data and handles the two buttons.
 */
package apps.rummycircle.com.mobilerummy.contracts;

import apps.rummycircle.com.mobilerummy.appupgrade.model.UpdateConfigModel;

public class UpgradeDialogContract {

    public interface View {

        /**
         * The forced flag is passed separately because the presenter works it out from the running
         * app version.
         */
        void showData(UpdateConfigModel updateConfigModel, boolean isForcedUpgrade);

        void closeDialog();

        void hideView();
    }

    public interface Presenter {

        void loadData();

        void onUpgradeNowClicked();

        void onRemindMeLaterClicked();
    }
}
