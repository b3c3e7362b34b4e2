// Stand-in for the common-controls action bar helper: action bar height from the theme, and the
// background of the action mode bar.
package com.htc.lib1.cc.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.View;

public class ActionBarUtil {
    public static int getActionBarHeight(Context context, boolean isLandscape) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /** Sets the background of the bar the action mode shows in the activity's window. */
    public static void setActionModeBackground(Context context, ActionMode mode, Drawable background) {
        if (mode == null || !(context instanceof Activity)) {
            return;
        }
        int id = context.getResources().getIdentifier("action_mode_bar", "id", "android");
        View bar = id != 0 ? ((Activity) context).getWindow().getDecorView().findViewById(id) : null;
        if (bar != null) {
            bar.setBackground(background);
        }
    }
}
