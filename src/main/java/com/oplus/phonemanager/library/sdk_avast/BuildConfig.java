package com.oplus.phonemanager.library.sdk_avast;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final boolean TEST_ENV = false;

  public static final boolean BUILD_AOSP = false;

  public static final String BUILD_BRAND = "ac";

  public static final String BUILD_REGION = "ALL_EXP";

  public static final String BUILD_TYPE = "release";

  public static final String LIBRARY_PACKAGE_NAME = "com.oplus.phonemanager.library.sdk_avast";

  public static final String FLAVOR = "acmePallExportallApilevelall";

  public static final String FLAVOR_region = "exportall";

  public static final String FLAVOR_P = "pall";

  public static final String FLAVOR_apilevel = "apilevelall";

  public static final String FLAVOR_B = "acme";
}
