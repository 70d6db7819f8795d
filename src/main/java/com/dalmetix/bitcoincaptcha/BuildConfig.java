package com.dalmetix.bitcoincaptcha;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.bitcoincaptcha";
  public static final String BUILD_TYPE = "BitcoinCaptcha";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 48;
  public static final String VERSION_NAME = "1.4.7";
}
