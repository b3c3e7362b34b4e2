/*
 * Permission name strings for the app's custom permissions, grouped under a nested permission
 * class for use from code.
 */
package com.htc.guide;

public final class Manifest {

    public static final class permission {
        public static final String ACCESS_DATA = "com.htc.showme.permission.ACCESS_DATA";
        public static final String STATE = "com.htc.showme.permission.STATE";
        public static final String ACCESS_FOR_WIDGET = "com.htc.showme.permission.ACCESS_FOR_WIDGET";
    }

}
