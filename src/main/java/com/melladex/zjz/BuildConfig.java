package com.melladex.zjz;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.melladex.zjz";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "melladex_huawei";
  public static final int VERSION_CODE = 16;
  public static final String VERSION_NAME = "1.1.6";
}
