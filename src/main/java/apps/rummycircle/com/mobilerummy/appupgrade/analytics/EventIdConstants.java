/*
 * Holds the event-name strings that the upgrade flow passes to NativeUtil.trackEvents. Two pairs
 * share one value (download succeeded and failed; download-latest-app shown and clicked), so the
 * name alone does not tell those events apart.
 */
package apps.rummycircle.com.mobilerummy.appupgrade.analytics;

public class EventIdConstants {

    public static String EVENT_NAME_UPGRADE_BUTTON_CLICKED = "upgradeDialog/btnUpgrade";
    public static String EVENT_NAME_REMIND_ME_LATER_BUTTON_CLICKED = "upgradeDialog/btnRemindMeLater"; // remind me later button is clicked from upgrade dialog
    public static String EVENT_NAME_DOWNLOAD_SUCCEEDED = "upgrade/download";
    public static String EVENT_NAME_DOWNLOAD_FAILED = "upgrade/download";
    public static String EVENT_NAME_UPGRADE_SHOWN = "upgrade/dialog";
    public static String EVENT_NAME_DOWNLOAD_LATEST_APP_CLICKED = "upgradeDialog/btnDownloadLatestApp";
    public static String EVENT_NAME_DOWNLOAD_LATEST_APP_SHOWN = "upgradeDialog/btnDownloadLatestApp";

}
