/*
 * Handles download-complete broadcasts for the app's update package. It clears the in-progress
 * flag, matches the finished download against the ID kept in
 * ConfigurationReceiver.downloadReference and queries DownloadManager for that download's status.
 * A failed download, or a successful one whose file URI comes back null, records a download-failed
 * analytics event. A successful one with a URI records a success event and passes the local file
 * path to ApkInstaller. Both event helpers read the cached upgrade configuration and send nothing
 * when none is cached.
 */
package bralanor.versionController;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.appupgrade.analytics.EventIdConstants;
import apps.rummycircle.com.mobilerummy.appupgrade.model.UpdateConfigModel;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import bralanor.utils.ApkInstaller;
import bralanor.utils.NativeUtil;

import org.cocos2dx.javascript.AppSettings;

public class Downloadreceiver extends BroadcastReceiver{

    private DownloadManager downloadManager;
    private static final String TAG = "RUMMY";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            try {
                // The flag is cleared for every broadcast with an intent, before checking whether
                // the finished download is the tracked one.
                NativeUtil.getInstance().setDownloadInProgress(false);
                // -1 is the default when the extra is absent; it matches only if downloadReference
                // also holds -1.
                long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Completions of other downloads are ignored, so only the tracked update can lead
                // to an install.
                if (ConfigurationReceiver.downloadReference == referenceId) {
                    downloadManager = (DownloadManager) context
                            .getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(referenceId);
                    Cursor downloadResult = downloadManager.query(query);
                    try {
                    // An empty cursor falls through with no event and no install. Statuses other
                    // than failed and successful also do nothing.
                    if (downloadResult.moveToFirst()) {
                        int statusColumnIndex = downloadResult
                                .getColumnIndex(DownloadManager.COLUMN_STATUS);
                        int statusColumnvalue = downloadResult.getInt(statusColumnIndex);
                        if (statusColumnvalue == DownloadManager.STATUS_FAILED) {
                            sendDownloadFailedEvent(context);
                        } else if (statusColumnvalue == DownloadManager.STATUS_SUCCESSFUL) {
                            {
                                // Call ApkInstaller class to install app
                                Uri uri_our = downloadManager.getUriForDownloadedFile(ConfigurationReceiver.downloadReference);
                                // The URI check decides between the success path and the failed
                                // event, although the download status already reported success.
                                if (uri_our != null) {
                                    sendDownloadSucceedEvent(context);
                                    int fileNameIndex = downloadResult
                                            .getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                                    String downloadPathFile = downloadResult.getString(fileNameIndex);
                                    Log.i(TAG, downloadManager.getUriForDownloadedFile(ConfigurationReceiver.downloadReference).toString());
                                    // The file path comes from the local filename column, not from
                                    // the URI resolved above.
                                    ApkInstaller.installApplication(context, downloadPathFile);
                                } else {
                                    sendDownloadFailedEvent(context);
                                }
                            }
                        }
                    }
                    } finally {
                        // The finally block closes the cursor even when event tracking or the
                        // installer throws.
                        downloadResult.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This method is used to track action download succeed event in analytics
     */
    private void sendDownloadSucceedEvent(Context context) {
        // The metadata combines the cached version name, whether an upgrade is required before
        // login and whether the upgrade is forced.
        UpdateConfigModel configModel = PreferenceManager.getInstance(AppSettings.getApplication().getApplicationContext()).getChachedUpgradeConfigReponse();
        if (configModel != null) {
            NativeUtil.trackEvents(context.getApplicationContext(), "action_succeeded", EventIdConstants.EVENT_NAME_DOWNLOAD_SUCCEEDED, "",
                    NativeUtil.getUpgradeMetaData(context.getApplicationContext(), configModel.getVersionName(),
                    NativeUtil.shouldUpgradeBeforeLogin(context.getApplicationContext()), NativeUtil.isForcedUpgrade(configModel)));
        }
    }

    /**
     * This method is used to track action download failed event in analytics
     */
    private void sendDownloadFailedEvent(Context context) {
        UpdateConfigModel configModel = PreferenceManager.getInstance(AppSettings.getApplication().getApplicationContext()).getChachedUpgradeConfigReponse();
        if (configModel != null) {
            NativeUtil.trackEvents(context.getApplicationContext(), "action_failed", EventIdConstants.EVENT_NAME_DOWNLOAD_FAILED, "",
                    NativeUtil.getUpgradeMetaData(context.getApplicationContext(), configModel.getVersionName(),
                    NativeUtil.shouldUpgradeBeforeLogin(context.getApplicationContext()), NativeUtil.isForcedUpgrade(configModel)));
        }
    }
}
