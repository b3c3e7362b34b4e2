// Stand-in for the device debug flag: this stand-in device is a user build, so it is off.
package com.htc.lib0.htcdebugflag;

public class HtcWrapHtcDebugFlag {

    public static boolean Htc_DEBUG_flag = false;
}
