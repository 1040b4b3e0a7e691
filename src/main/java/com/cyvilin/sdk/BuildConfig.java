package com.cyvilin.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.cyvilin.sdk";
  public static final String BUILD_TYPE = "debug";
  public static final String SDK_VERSION = "2.0.0";
}
