package com.bralanor.coregame.dynamicRN;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.my11circle.android";
    public static final String BUILD_TYPE = "prod";
    public static final String FLAVOR = "zalletia";
}
