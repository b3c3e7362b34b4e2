// Stand-in for the device SDK utility: tells whether the device runs the Google Play edition of the
// vendor UI. This stand-in is no such device.
package com.htc.lib0;

import android.content.Context;

public class HDKLib0Util {

    public static boolean isGPSenseDevice(Context context) {
        return false;
    }
}
