package com.bralanor.pgdownloader.util;

/**
 *This constant is for using all Event types used across the library
 **/
public final class EventType {
    public static final EventType INSTANCE;
    public static final String EVENT_DOWNLOAD = "download";
    public static final String EVENT_LOAD = "load";
    public static final String EVENT_UNZIP = "unzip";
    /**
     * MODULENAME is passed into the analytics EventInfo built by DownloadUtils.sendAnalyticsEvent.
     */
    public static final String MODULENAME = "downloader";

    static {
        INSTANCE = new EventType();
    }

    public EventType() {
    }
}
