package com.drabenex.triviasingleplayer;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.drabenex.triviasingleplayer";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 22900;
  public static final String VERSION_NAME = "2.29.0";
}
