/*
 * Build-time constants for a release build of the playStore flavor, version 2.2.8 (code 234), with
 * debugging turned off.
 */
package com.landerex.fm;

public final class AppBuildConfig {
    public static final String APPLICATION_ID = "";
    public static final String BUILD_ID = "";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "playStore";
    public static final int VERSION_CODE = 234;
    public static final String VERSION_NAME = "2.2.8";
    public static final boolean DEBUG = false;
}
