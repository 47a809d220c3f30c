package com.bralanor.pgdownloader.util;

/**
 *This is for using all error message constants used across the library
 **/
public final class DownloadErrorMsg {
    public static final DownloadErrorMsg INSTANCE;
    /**
     * Human-readable messages paired by name with the matching DownloadErrorCode entries.
     */
    public static final String DOWNLOAD_CONTROLLER_ERROR = "Null Download Controller";
    public static final String DOWNLOAD_DOWNLOADID_ERROR = "Download Task Not Found";
    public static final String DOWNLOAD_STATUSQUERY_ERROR = "Unable to fetch download status";

    static {
        INSTANCE = new DownloadErrorMsg();
    }

    public DownloadErrorMsg() {
    }
}
