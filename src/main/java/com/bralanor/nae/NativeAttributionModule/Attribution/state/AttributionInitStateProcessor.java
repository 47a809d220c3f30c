/*
 * Finds an install fingerprint for the app and reports it to the attribution state machine through
 * the callback. process copies optional prefix, suffix and fallback overrides from the input
 * bundle into the shared AttributionType constants. retrieveFingerprint then runs
 * RetrieveFingerprintTask on a one-off background thread and reports STATE_PROCESSING. The task
 * checks the asset root for a directory-style name first, then the package's matching files,
 * picking the one accessed most recently. The fingerprint, its type and installFlag, merged with
 * the caller's bundle, are reported as STATE_FINGERPRINT_RETRIEVED.
 */
package com.bralanor.nae.NativeAttributionModule.Attribution.state;

import android.content.Context;
import android.os.Bundle;
import android.system.Os;
import android.text.TextUtils;
import android.util.Log;

import com.bralanor.nae.NativeAttributionModule.Device;
import com.bralanor.nae.NativeAttributionModule.util.UserUtils;
import com.bralanor.nae.NativeAttributionModule.util.Utils;


import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AttributionInitStateProcessor implements IAttributionStateProcessor {
    private static final String LOG_TAG = "AttributionInitStateProcessor";

    private Bundle data = null;
    private Callback callback = null;
    private Context context = null;
    private ExecutorService executor = null;
    /**
     * Parsed from the third dash-separated part of the asset name; a non-numeric part resets it to
     * 0, and a missing part leaves its earlier value.
     */
    private int installFlag = 0;

    /**
     * Returns the matching file name with prefix and suffix stripped, taken from the file with the
     * latest access time, or an empty string when none matches. Example: with prefix SampleGame_
     * and an empty suffix, SampleGame_abc123 gives abc123. A file wins only with a strictly
     * greater time, so a file whose time reads as 0 is never picked.
     */
    private String getFingerPrintFromFileName() {
        String fingerprint = "";
        AttributionType filenameFingerprintType = AttributionType.TYPE_FILENAME_FINGERPRINT;
        String packageName = context.getApplicationContext().getPackageName();
        String prefix = filenameFingerprintType.getPrefix();
        String suffix = filenameFingerprintType.getSuffix();
        long lastAccessedTimeStamp = 0;

        for (File file : Utils.getAllApkFilesWithPackageName(context, packageName, prefix, suffix)) {
            String fileName = file.getName();
            if (lastAccessedTimeStamp < getLastAccessed(file)) {
                fingerprint = fileName.substring(prefix.length(), fileName.length() - suffix.length());
                lastAccessedTimeStamp = getLastAccessed(file);
            }
        }

        return fingerprint;
    }

    /**
     * Access time in seconds from lstat, which reads a symbolic link itself rather than its
     * target; any failure is logged and gives 0.
     */
    private long getLastAccessed(File file) {
        Log.d(LOG_TAG, "in getLastAccessed()");
        long ret = 0;
        try {
            ret = Os.lstat(file.getAbsolutePath()).st_atime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(LOG_TAG,
                new StringBuilder("File name: ")
                        .append(file.getName())
                        .append("Last accesed time:")
                        .append(ret)
                        .toString());

        return ret;
    }

    private void handleFingerprintAvailable(String fingerprintType, String fingerprint) {
        Bundle bundle = new Bundle();
        bundle.putString("fingerprint_type", fingerprintType);
        bundle.putString("fingerprint", fingerprint);
        bundle.putInt("install_flag", installFlag);
        // Added last, so a caller key with the same name as one above replaces it.
        bundle.putAll(data); // Explicity adding the stuff passed to state machine.

        // The type is sent before the state change so the state machine records it before the next
        // processor runs.
        callback.onFingerprintAvailable(fingerprint, bundle);
        callback.onMovedToState(AttributionState.STATE_FINGERPRINT_RETRIEVED, bundle);
    }

    private void handleFingerprintUnavailable(Bundle data) {
        callback.onMovedToState(AttributionState.STATE_ATTRIBUTION_UNAVAILABLE, data);
    }

    private void retrieveFingerprint() {
        // Shutting down right after submit still lets the queued task run, and the thread ends
        // afterwards.
        executor = Executors.newSingleThreadExecutor();
        Bundle data = null;
        executor.submit(new RetrieveFingerprintTask());
        executor.shutdown();
        // Sent with no extra data; the task reports its own state separately from the background
        // thread.
        callback.onMovedToState(AttributionState.STATE_PROCESSING, data);
    }

    private void setDeviceParams() {
        Device device = Device.getInstance(context);
        device.setAdvId(UserUtils.getAdvId(context));
        device.setLat(UserUtils.getLAT(context));
    }

    /**
     * Takes the first asset-root name containing the directory prefix and splits it on dashes.
     * Example: rc-abc123-1 gives abc123 and installFlag 1; rc-abc123-x gives abc123 and
     * installFlag 0. A two-part name sets the fingerprint, then leaves through the Throwable
     * handler, so installFlag keeps its earlier value. Returns an empty string when nothing
     * matches or the listing fails.
     */
    public String getFingerPrintFromAPK() {
        String finger_print = "";
        String startStr = AttributionType.TYPE_DIRECTORY_FINGERPRINT.getPrefix();
        try {
            String filelist[] = context.getAssets().list("");
            for (String filename : filelist) {
                Log.d(LOG_TAG, "rc-filename : " + filename);
                if (filename.contains(startStr)) {
                    String[] batchIdDocName = filename.split("-");
                    finger_print = batchIdDocName[1];
                    try {
                        installFlag = Integer.parseInt(batchIdDocName[2]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        installFlag = 0;
                    }
                    Utils.logDebug(LOG_TAG, "fingerprint found in assets : " + finger_print);
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (final Throwable t) {
        }
        return finger_print;
    }

    @Override
    public void process(Context context, Bundle data, Callback callback) {
        this.data = data;
        this.callback = callback;
        this.context = context;

        String str;
        str = data.getString("file_prefix");

        if (!TextUtils.isEmpty(str)) {
            AttributionType.TYPE_FILENAME_FINGERPRINT.setPrefix(str);
        }

        str = data.getString("file_suffix");
        if (!TextUtils.isEmpty(str)) {
            AttributionType.TYPE_FILENAME_FINGERPRINT.setSuffix(str);
        }

        str = data.getString("file_fingerprint_fallback");
        if (!TextUtils.isEmpty(str)) {
            AttributionType.TYPE_FILENAME_FINGERPRINT.setFallbackString(str);
        }

        str = data.getString("directory_prefix");
        if (!TextUtils.isEmpty(str)) {
            AttributionType.TYPE_DIRECTORY_FINGERPRINT.setPrefix(str);
        }

        str = data.getString("directory_suffix");
        if (!TextUtils.isEmpty(str)) {
            AttributionType.TYPE_DIRECTORY_FINGERPRINT.setSuffix(str);
        }

        str = data.getString("directory_fingerprint_fallback");
        if (!TextUtils.isEmpty(str)) {
            AttributionType.TYPE_DIRECTORY_FINGERPRINT.setFallbackString(str);
        }

        retrieveFingerprint();
    }


    public class RetrieveFingerprintTask implements Runnable {
        private RetrieveFingerprintTask() {}

        @Override
        public void run() {
            // Device ids are refreshed on this background thread before the lookup.
            setDeviceParams();
            String fingerprintType = AttributionType.TYPE_WORD_OF_MOUTH.name();

            // A value equal to the directory fallback does not count as a directory fingerprint.
            // Otherwise the filename lookup is used: an empty value, or one equal to the filename
            // fallback, gives word of mouth with an empty fingerprint. Any other value is labelled
            // as the filename type.
            String fingerPrint = getFingerPrintFromAPK();
            if (!TextUtils.isEmpty(fingerPrint) && !fingerPrint.equals(AttributionType.TYPE_DIRECTORY_FINGERPRINT.getFallbackString())) {
                fingerprintType = AttributionType.TYPE_DIRECTORY_FINGERPRINT.name();
            } else if (TextUtils.isEmpty(fingerPrint = getFingerPrintFromFileName()) || fingerPrint.equals(AttributionType.TYPE_FILENAME_FINGERPRINT.getFallbackString())) {
                fingerPrint = "";
            } else {
                fingerprintType = AttributionType.TYPE_FILENAME_FINGERPRINT.name();
            }

            // Every branch ends here, so the state always moves to STATE_FINGERPRINT_RETRIEVED,
            // word of mouth included.
            handleFingerprintAvailable(fingerprintType, fingerPrint);
        }
    }
}
