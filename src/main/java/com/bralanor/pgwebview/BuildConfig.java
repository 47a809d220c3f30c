package com.bralanor.pgwebview;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
