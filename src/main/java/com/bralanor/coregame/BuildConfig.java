package com.bralanor.coregame;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.my11circle.android";
  public static final String BUILD_TYPE = "prod";
  public static final String FLAVOR = "zalletia";
  public static final int VERSION_CODE = 220;
  public static final String VERSION_NAME = "102.43";
  public static final String SMART_LOOK_KEY = "YOUR_SMARTLOOK_KEY";
  public static final String APPSFLYER_SECRET_KEY = "YOUR_APPSFLYER_SECRET_KEY";
  public static final String UNITY_LIB_HASH = "";
  public static final Boolean DYNAMIC_RC_PS_BUILD = BuildConfig.IS_RC_ONLY_BUILD;
  public static final Boolean DYNAMIC_RN_ASSET_DELIVERY_PS_BUILD = BuildConfig.DYNAMIC_RC_PS_BUILD;
  public static final Boolean DYNAMIC_RN_PS_BUILD = BuildConfig.DYNAMIC_RN_ASSET_DELIVERY_PS_BUILD;
  public static final Boolean IS_LOGS_ENABLED = BuildConfig.DYNAMIC_RN_PS_BUILD;
  public static final Boolean IS_MEC_ONLY_APP = BuildConfig.IS_LOGS_ENABLED;
  public static final Boolean UNITY_DYNAMIC_ASSET_BUILD = BuildConfig.IS_MEC_ONLY_APP;
  public static final String DISTRIBUTION_MEDIUM = "LANDING_PAGE";
  public static final String CODE_PUSH_KEY = "YOUR_CODE_PUSH_KEY";
  public static final boolean IS_RC_ONLY_BUILD = false;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
  public static final boolean IS_HERMES_ENABLED = true;
  public static final Boolean IS_UNITY_SO_BUNDLED = true;
}
