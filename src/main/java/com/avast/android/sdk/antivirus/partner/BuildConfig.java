package com.avast.android.sdk.antivirus.partner;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean NEW_DETECTION_ENABLED = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.avast.android.sdk.antivirus.partner";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "partnerVanilla";
  public static final String FLAVOR_partner = "vanilla";
  public static final String FLAVOR_environment = "partner";
  public static final int[] BURGER_EVENT_TYPE = new int[] {
    0
  };
  public static final String VERSION = "2.10.0";
  public static final boolean ANALYTICS_ENABLED = true;
  public static final boolean CLOUD_SCAN_REPORT_ENABLED = true;
  public static final boolean PUP_DETECTION_ENABLED = true;
  public static final boolean HEUR_FILE_SUBMISSION_ENABLED = true;
  public static final boolean COMMUNITY_IQ_ENABLED = false;
  public static final String COMMUNITY_IQ_VERSION = "3.0.0-beta3";
  public static final String CORE_VERSION = "2.22.0";
  public static final String COMMIT_HASH = "76d8216642feaeff474c79f7a2a5eea4809ad340";
  public static final String COMMIT_HASH_SHORT = "76d8216";
  public static final boolean IDE_BUILD = false;
  public static final boolean SNAPSHOT_BUILD = false;
  public static final String STRING_ENCRYPT_KEY = "STRING_ENCRYPT_KEY_PLACEHOLDER";
  public static final boolean EVALUATION_MODE = false;
  public static final boolean REPORT_PROFILE_ID = true;
  public static final boolean DYNAMIC_SANDBOX_CRITERIA_ENABLED = false;
}
