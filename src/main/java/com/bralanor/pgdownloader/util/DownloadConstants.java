/*
 * Gathers the string keys, status values, controller types and analytics event names that the
 * download library shares, as compile-time constants on a class with no instance state.
 */
package com.bralanor.pgdownloader.util;

/**
 *This constant is for using all the constants used across the download library
 **/
public final class DownloadConstants {
    public static final String ANALYTICS_ENABLED = "ANALYTICS_ENABLED";
    public static final String AUTO_UPDATE_ENABLED = "AUTO_UPDATE_ENABLED";
    /**
     * DownloaderFactory compares its type argument with this and CONTROLLER_WORKER; any other
     * string makes it log an error and return null.
     */
    public static final String CONTROLLER_DOWNLOAD_MANAGER = "manager";
    public static final String CONTROLLER_WORKER = "worker";
    public static final String DOWNLOADER_SP = "DOWNLOADER_SP";
    public static final String DOWNLOADED_FILE_MAP = "DOWNLOADED_FILE_MAP";
    public static final String DOWNLOAD_FILE_DIRECTORY = "directory";
    public static final String DOWNLOAD_FILE_NAME = "file_name";
    public static final String DOWNLOAD_RESULT = "DOWNLOAD_RESULT";
    public static final String DOWNLOAD_STATUS_FAILED = "FAILED";
    public static final String DOWNLOAD_STATUS_PAUSED = "PAUSED";
    public static final String DOWNLOAD_STATUS_PENDING = "PENDING";
    public static final String DOWNLOAD_STATUS_QUEUED = "QUEUED";
    public static final String DOWNLOAD_STATUS_RUNNING = "RUNNING";
    public static final String DOWNLOAD_STATUS_STARTED = "STARTED";
    /**
     * The value is SUCCEEDED, not SUCCESS; unzip and loadNativeFile in DownloadUtils return it as
     * the status of a successful payload.
     */
    public static final String DOWNLOAD_STATUS_SUCCESS = "SUCCEEDED";
    /**
     * Its value equals EventType.MODULENAME, which sendAnalyticsEvent uses when addressing
     * analytics events.
     */
    public static final String EVENTNAME = "downloader";
    public static final String EVENT_ID_ASSET_DOWNLOAD_COMPLETED = "assetDownloader/downloadCompleted";
    public static final String EVENT_ID_ASSET_DOWNLOAD_FAILED = "assetDownloader/downloadFailed";
    public static final String EVENT_ID_ASSET_DOWNLOAD_WORK_STARTED = "assetDownloader/workerStarted";
    public static final String EVENT_ID_ASSET_SO_LOADING_FAILED = "assetDownloader/soLoadingFailed";
    public static final String EVENT_NAME_ACTION_FAIL = "action_failed";
    public static final String EVENT_NAME_ACTION_SUCCESS = "action_succeeded";
    public static final String FILE_CODE = "file_code";
    public static final String FILE_HASH_CODE = "HASH_CODE";
    public static final String FILE_URL = "url";
    public static final String FILE_VERSION = "file_version";
    public static final String LIBRARY_NAME = "LIBRARY_NAME";
    public static final String REQUEST_JSON = "REQUEST_JSON";
    /**
     * Created once by the static initializer, but the constructor stays public; with no instance
     * state, any instance is interchangeable.
     */
    public static final DownloadConstants INSTANCE;

    static {
        INSTANCE = new DownloadConstants();
    }

    public DownloadConstants() {
    }
}
