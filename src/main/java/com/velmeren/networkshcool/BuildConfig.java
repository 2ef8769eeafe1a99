package com.velmeren.networkshcool;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.velmeren.chenmi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "chenmi";
  public static final int VERSION_CODE = 101;
  public static final String VERSION_NAME = "2.17.0";
  public static final String company_domain = "4jrff3uq";
  public static final String company_id = "";
  public static final boolean is_show_email_verify = Boolean.parseBoolean("true");
  public static final boolean is_show_qr_code_notify = Boolean.parseBoolean("true");
  public static final String user_agreement_ext_url = "cmbx";
  public static final String home_ext_url = "";
}
