package com.bralanor.pgpermission;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.bralanor.pgpermission";
  @Deprecated
  public static final String APPLICATION_ID = "com.bralanor.pgpermission";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
