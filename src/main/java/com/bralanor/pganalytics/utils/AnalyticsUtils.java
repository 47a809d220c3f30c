package com.bralanor.pganalytics.utils;

import androidx.work.Constraints;
import androidx.work.NetworkType;

public final class AnalyticsUtils {
    public static final AnalyticsUtils INSTANCE = new AnalyticsUtils();
    // The name its Java callers use (AnalyticsUtils.Companion).
    public static final AnalyticsUtils Companion = INSTANCE;

    public AnalyticsUtils() {
    }

    /**
     * Only the CONNECTED requirement is set; every other builder field keeps its default.
     */
    public final Constraints getWorkerConstraints() {
        Constraints.Builder builder = new Constraints.Builder();
        builder.setRequiredNetworkType(NetworkType.CONNECTED);
        return builder.build();
    }
}
