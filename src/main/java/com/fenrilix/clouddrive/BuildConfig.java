package com.fenrilix.clouddrive;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dolphiq.cloudhd";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cloudhd";
  public static final int VERSION_CODE = 432;
  public static final String VERSION_NAME = "4.4.0";
  // Fields from product flavor: cloudhd
  public static final String PRIMARY_DOMAIN = "";
  public static final String TENANT = "files.tenant.example";
}
