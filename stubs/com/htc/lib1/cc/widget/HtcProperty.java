// Stand-in for the common-controls property table: "HtcListItemHeight" is the theme's list row
// height in pixels.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.TypedValue;

public class HtcProperty {
    public static Object getProperty(Context context, String name) {
        if ("HtcListItemHeight".equals(name)) {
            TypedValue value = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, value, true)) {
                return Integer.valueOf(TypedValue.complexToDimensionPixelSize(value.data,
                        context.getResources().getDisplayMetrics()));
            }
            return Integer.valueOf((int) (64 * context.getResources().getDisplayMetrics().density));
        }
        return null;
    }
}
