/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.elbebex.dazhongyaodian;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.elbebex.dazhongyaodian.permission.JPUSH_MESSAGE";
    }
}
