// Stand-in for the HTC account SDK's logger: joins its arguments and writes them to android.util.Log.
// The "S" (sensitive) forms are written only when the tag is loggable at that level.
package com.htc.lib1.cs.logging;

import android.util.Log;

public class HtcLogger {
    private final String tag;

    HtcLogger(String tag) {
        this.tag = tag;
    }

    private static String join(Object... args) {
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            sb.append(arg);
        }
        return sb.toString();
    }

    public void verbose(Object... args) {
        Log.v(tag, join(args));
    }

    public void verboseS(Object... args) {
        if (Log.isLoggable(tag, Log.VERBOSE)) {
            Log.v(tag, join(args));
        }
    }

    public void debugS(Object... args) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, join(args));
        }
    }

    public void warning(Object... args) {
        Log.w(tag, join(args));
    }

    public void error(Object... args) {
        Log.e(tag, join(args));
    }
}
