package com.selvemex;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.selvemex";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "selvemexProduction";
  public static final int VERSION_CODE = 1010;
  public static final String VERSION_NAME = "6.9.0 (1010) ";
  public static final String SELVEMEX_SDK_SECRET = "YOUR_SELVEMEX_SDK_SECRET";
}
