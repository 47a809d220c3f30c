package com.bralanor.pgdownloader.download;

import android.content.Context;
import android.util.Log;

import com.bralanor.pgdownloader.util.DownloadConstants;

/**
 *This is for deciding which download controller
 *instance we should create i.e either download manage
 *or worker manager
 **/
public final class DownloaderFactory {
    public final String tag = "DownloaderFactory";

    /**
     * Returns null, after logging, when the type matches neither controller constant; a null type
     * throws NullPointerException.
     */
    public DownloadController createController(Context context, String dControllerType) {
        int hashCode = dControllerType.hashCode();
        // The hash comparison only narrows the branch and equals decides, so changing either
        // controller constant means updating its paired number too, or that type is never built.
        if (hashCode == -782085250) {
            if (dControllerType.equals(DownloadConstants.CONTROLLER_WORKER)) {
                return new DownloadWorkerController(context);
            }
        } else if (hashCode != 835260333) {
            // neither known controller type
        } else {
            if (dControllerType.equals(DownloadConstants.CONTROLLER_DOWNLOAD_MANAGER)) {
                return new DownloadManagerController(context);
            }
        }
        Log.e(this.tag, "Wrong Type");
        return null;
    }
}
