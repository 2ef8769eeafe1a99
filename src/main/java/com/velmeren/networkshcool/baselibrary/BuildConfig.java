package com.velmeren.networkshcool.baselibrary;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.velmeren.networkshcool.baselibrary";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 101;
  public static final String VERSION_NAME = "2.17.0";
  public static final String gatewayServer = "https://api.school-gateway.example/";
  public static final String host = "release";
  public static final String homeServer = "https://api.school-gateway.example/";
}
