/*
 * Holds Android permission names as string constants in a nested class, so code can refer to them
 * by field instead of repeating the literal.
 */
package com.braviza.qualerix;

public final class Manifest {
    public static final class permission {
        /**
         * <p>
         * android.permission.OVERRIDE_WIFI_CONFIG
         */
        public static final String OVERRIDE_WIFI_CONFIG = "android.permission.OVERRIDE_WIFI_CONFIG";

        /**
         * <p>
         * android.permission.WRITE_SETTINGS
         */
        public static final String WRITE_SETTINGS = "android.permission.WRITE_SETTINGS";
    }
}
