package apps.rummycircle.com.mobilerummy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.my11circle.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zalletia";
  public static final int VERSION_CODE = 25;
  public static final String VERSION_NAME = "100.33";
  public static final boolean DEVELOPER_MODE = false;
  public static final boolean enableAppDebugging = false;
  public static final String DISTRIBUTION_MEDIUM = "LANDING_PAGE";
}
