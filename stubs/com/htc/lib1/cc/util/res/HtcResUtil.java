// Stand-in for the common-controls resource helper: upper-case labels for locales whose script
// has letter case.
package com.htc.lib1.cc.util.res;

import android.content.Context;

import java.util.Locale;

public class HtcResUtil {
    private static Locale locale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    /** True when the locale's script has upper and lower case letters. */
    public static boolean isInAllCapsLocale(Context context) {
        Locale locale = locale(context);
        String name = locale.getDisplayLanguage(locale);
        return !name.toUpperCase(locale).equals(name.toLowerCase(locale));
    }

    public static String toUpperCase(Context context, String text) {
        return text == null ? null : text.toUpperCase(locale(context));
    }
}
