/*
 * Defines the error code strings placed in failed download response payloads, on a class with no
 * instance state.
 */
package com.bralanor.pgdownloader.util;

/**
 *This is for using all error code constants used across the library
 **/
public final class DownloadErrorCode {
    public static final DownloadErrorCode INSTANCE;
    public static final String DOWNLOAD_CLASSCAST_ERROR_CODE = "DOWNLOAD_CLASSCAST_ERROR";
    public static final String DOWNLOAD_CONNECTION_ERROR_CODE = "DOWNLOAD_CONNECTION_ERROR";
    public static final String DOWNLOAD_CONTROLLER_ERROR_CODE = "DOWNLOAD_CONTROLLER_ERROR";
    public static final String DOWNLOAD_DOWNLOADID_ERROR_CODE = "DOWNLOAD_DOWNLOADID_ERROR";
    public static final String DOWNLOAD_FILENOTFOUND_ERROR_CODE = "DOWNLOAD_FILENOTFOUND_ERROR";
    public static final String DOWNLOAD_ILLEGALSTATE_ERROR_CODE = "DOWNLOAD_ILLEGALSTATE_ERROR";
    public static final String DOWNLOAD_IOEXCEPTION_ERROR_CODE = "DOWNLOAD_IOEXCEPTION_ERROR";
    /**
     * DownloadUtils reports a NullPointerException from unzip or loadNativeFile with this code, a
     * rejected zip entry with DOWNLOAD_SECURITY_ERROR_CODE and an IOException from native loading
     * with DOWNLOAD_IOEXCEPTION_ERROR_CODE.
     */
    public static final String DOWNLOAD_NULLPOINTER_ERROR_CODE = "DOWNLOAD_NULLPOINTER_ERROR";
    public static final String DOWNLOAD_SECURITY_ERROR_CODE = "DOWNLOAD_SECURITY_ERROR";
    public static final String DOWNLOAD_STATUSQUERY_ERROR_CODE = "DOWNLOAD_STATUSQUERY_ERROR";
    /**
     * Used for any other caught Exception; unlike its neighbours, its value has no DOWNLOAD_
     * prefix.
     */
    public static final String DOWNLOAD_UNKNOWN_ERROR_CODE = "UNKNOWN_ERROR";
    public static final String DOWNLOAD_URL_ERROR_CODE = "DOWNLOAD_URL_ERROR";

    static {
        INSTANCE = new DownloadErrorCode();
    }

    public DownloadErrorCode() {
    }
}
