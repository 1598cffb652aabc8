/*
 * Holds, as a constant, the app's custom JPUSH_MESSAGE permission name.
 */
package com.garsaren.client;

public final class Permissions {

    public static final class JpushPermission {
        public static final java.lang.String JPUSH_MESSAGE_PERMISSION = "com.garsaren.client.permission.JPUSH_MESSAGE";
    }

}
