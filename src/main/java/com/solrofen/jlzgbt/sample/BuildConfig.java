package com.solrofen.jlzgbt.sample;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lly.heroes.and";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "en";
  public static final int VERSION_CODE = 109;
  public static final String VERSION_NAME = "1.0.109";
  public static final String LANG = "en";
}
