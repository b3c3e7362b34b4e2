// Stand-in for the statistics library's own logger: one-argument warnings under a fixed tag.
package com.htc.lib1.upm;

public class Log {

    private static final String TAG = "UPM";

    public static void w(String msg) {
        android.util.Log.w(TAG, msg);
    }
}
