/*
 * Logging helpers that write every message under the single tag [HTCGuide], with the caller's tag
 * and three spaces in front. Each level method writes only when enable is true. alwaysLog ignores
 * that flag, and securityLog depends on security_enable instead.
 */
package com.htc.guide;

import android.util.Log;

import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;

public class debug {
    /**
     * The value is read once when the class initializes, so it stays fixed for the life of the
     * process.
     */
    public static final boolean enable = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;

    private static final String TAG_PREFIX = "[HTCGuide]";
    /**
     * This is a false constant, so securityLog writes nothing.
     */
    public static final boolean security_enable = false;

    public static void d(String tag, String log) {
        if (enable) {
            // For example, d("Contact", "ok") logs "Contact   ok" at debug level under the tag
            // [HTCGuide].
            Log.d(TAG_PREFIX, tag + "   " + log);
        }
    }

    public static void i(String tag, String log) {
        if (enable) {
            Log.i(TAG_PREFIX, tag + "   " + log);
        }
    }

    public static void i(String tag, String  log, Exception e) {
        if (enable) {
            Log.i(TAG_PREFIX, tag + "   " + log, e);
        }
    }

    public static void d(String tag, String  log, Exception e) {
        if (enable) {
            Log.d(TAG_PREFIX, tag + "   " + log, e);
        }
    }

    public static void e(String tag, String log) {
        if (enable) {
            Log.e(TAG_PREFIX, tag + "   " + log);
        }
    }

    public static void e(String tag, String  log, Exception e) {
        if (enable) {
            Log.e(TAG_PREFIX, tag + "   " + log, e);
        }
    }

    public static void w(String tag, String log) {
        if (enable) {
            Log.w(TAG_PREFIX, tag + "   " + log);
        }
    }

    public static void w(String tag, String  log, Exception e) {
        if (enable) {
            Log.w(TAG_PREFIX, tag + "   " + log, e);
        }
    }

    public static void v(String tag, String log) {
        if (enable) {
            Log.v(TAG_PREFIX, tag + "   " + log);
        }
    }

    public static void alwaysLog(String tag, String log) {
        Log.d(TAG_PREFIX, tag + "   " + log);
    }

    public static void securityLog(String tag, String log) {
        if (security_enable) {
            Log.d(TAG_PREFIX, tag + "   " + log);
        }
    }
}
