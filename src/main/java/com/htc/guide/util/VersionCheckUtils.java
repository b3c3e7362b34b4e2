/*
 * Reports the device API level and whether it is at least 22 (afterAPI22, which is strictly above
 * Lollipop's 21) or at least 21 (afterAPI21).
 */
package com.htc.guide.util;

import android.os.Build;

public class VersionCheckUtils {
    public static int getAndroidAPILevel() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean afterAPI22() {
        return (getAndroidAPILevel() > Build.VERSION_CODES.LOLLIPOP);
    }

    public static boolean afterAPI21() {
        return (getAndroidAPILevel() >= Build.VERSION_CODES.LOLLIPOP);
    }
}
