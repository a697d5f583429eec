package com.fenriza.cloudstroage;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.fenriza.cloudstroage";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 256;
  public static final String VERSION_NAME = "2.5.6";
  // Fields from build type: release
  public static final String SERVER = "http://app.cloud.example/";
  public static final String PAAS_HEART = "beat.relay.example";
  public static final String BASE_URL = "http://app.cloud.example";
}
