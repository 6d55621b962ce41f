package com.lanvitia.app.smb.phone.en.ezview;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.lanvitia.app.smb.phone.en.ezview";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 114;
    public static final String VERSION_NAME = "2.7.0";
    public static final String BUILD_TIME = "20180720";
    public static final int DEFAULT_ERROR = -1;
    public static final boolean IS_DEBUG = false;
    public static final int DEFAULT_ERROR_2 = -1;
}
