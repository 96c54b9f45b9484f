package com.a3.topgirl.gplay.kr;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.a3.topgirl.gplay.kr";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "gplay_kr";
    public static final int VERSION_CODE = 366;
    public static final String VERSION_NAME = "1.0.110";
}
