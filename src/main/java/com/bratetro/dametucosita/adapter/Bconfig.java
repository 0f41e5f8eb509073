package com.bratetro.dametucosita.adapter;

/**
 * These are compile-time constants, so code that reads them inlines the values and must be
 * recompiled when they change.
 */
public class Bconfig {
  public static final String APPLICATION_ID = "com.example.krishnaapk";
  public static final String BUILD__Config_TYPE = "release";
  public static final String BUILD__Config_FLAVOR = "";
  public static final int BUILD__Config_VERSION_CODE = 6;
  public static final String BUILD__Config_VERSION_NAME = "1.6";
  public static final boolean BUILD__Config_DEBUG = false;
}
