package com.bratetro.dametucosita.adapter;

/**
 * These are compile-time constants, so code that reads them inlines the values and must be
 * recompiled when they change.
 */
public class BuildConfig {
  public static final String APPLICATION_ID = "com.example.krishnaapk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.6";
  public static final boolean DEBUG = false;
}
