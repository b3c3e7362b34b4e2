// Stand-in for the theme library's compatibility helper: the display's default (unzoomed) density.
package com.htc.lib1.theme;

import android.content.Context;
import android.util.DisplayMetrics;

public class ThemeCompatUtil {

    public static int getDefaultDisplayDensityDpi(Context context) {
        return DisplayMetrics.DENSITY_DEVICE_STABLE;
    }
}
