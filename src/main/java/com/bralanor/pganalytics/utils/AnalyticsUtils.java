package com.bralanor.pganalytics.utils;

import b3.c_2;
import b3.o_2;

public final class AnalyticsUtils {
    public static final AnalyticsUtils INSTANCE = new AnalyticsUtils();

    public AnalyticsUtils() {
    }

    /**
     * Only the CONNECTED requirement is set; every other builder field keeps its default.
     */
    public final c_2 getWorkerConstraints() {
        c_2.a_2 builder = new c_2.a_2();
        builder.a = o_2.CONNECTED;
        return new c_2(builder);
    }
}
