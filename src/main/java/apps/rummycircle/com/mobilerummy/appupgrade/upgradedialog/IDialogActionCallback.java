package apps.rummycircle.com.mobilerummy.appupgrade.upgradedialog;

// interface to propagate upgrade dialog actions
public interface IDialogActionCallback {

    /**
     * Receives whether the upgrade shown was a forced one.
     */
    void onUpgradeNowClicked(boolean isForcedUpdate);

    void onRemindMeLaterClicked();

}
