/*
 * Reports whether power saving is on and whether data stays enabled under it. When
 * VersionCheckUtils.afterAPI22() holds it uses PowerManager or a fixed answer; otherwise it reads
 * custom keys from Settings.Global, falling back to Settings.System.
 */
package com.htc.guide.util;

import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;

public class PowerUtil {

    /**
     * A Global value of -1 means the key is absent, and only then is the System key read,
     * defaulting to 0. For example, Global unset with System 1 gives true, while Global 0 gives
     * false without checking System.
     */
    public static boolean isPowerSaveMode(Context context) {
        boolean ret = false;

        if (VersionCheckUtils.afterAPI22()) {
            PowerManager manager = (PowerManager) context.getSystemService(
                    Context.POWER_SERVICE);
            ret = manager.isPowerSaveMode();
        } else {
            final int retGlobal;
            retGlobal = Settings.Global.getInt(context.getContentResolver(),
                    "user_powersaver_enable", -1);

            if (-1 == retGlobal) {
                ret = Settings.System.getInt(context.getContentResolver(),
                        "user_powersaver_enable", 0) == 1 ? true : false;
            } else {
                ret = (1 == retGlobal) ? true : false;
            }
        }

        return ret;
    }

    /**
     * Always true when afterAPI22 holds. Otherwise an unset System value defaults to 1, so a
     * device with neither key reports true.
     */
    public static boolean getDataConnectEnableInPowerSaver(Context context) {
        boolean ret = false;
        if (!VersionCheckUtils.afterAPI22()) {
            final int enable = Settings.Global.getInt(context.getContentResolver(),
                  "powersaver_connectivity", -1);
            if(-1 == enable) {
                ret = Settings.System.getInt(context.getContentResolver(),
                  "powersaver_connectivity", 1) == 1 ? true : false;
            } else {
                ret = (1 == enable) ? true : false;
            }
        } else {
            ret = true;
        }
        return ret;
    }
}
