package com.netease.yofun.plugin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.netease.yofun.plugin";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.0.6";
  // Fields from build type: release
  public static final String channelKey = "mumu";
  public static final String channelVerson = "3.2.7";
  public static final int PACKAGE_ID = 111;
}
