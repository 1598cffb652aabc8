/*
 * Compile-time build constants: release type, debug off, no flavor, version code 23 and version
 * name 1.2.3.
 */
package com.garsaren.client;

public final class BuildInfo {

    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.garsaren.client";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 23;

    public static final String VERSION_NAME = "1.2.3";
}
