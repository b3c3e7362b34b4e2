// Stand-in for the AOSP setup wizard library's system bar helper: hides the status and
// navigation bars in sticky immersive mode, so a swipe shows them for a moment.
package com.android.setupwizardlib.util;

import android.view.View;
import android.view.Window;

public class SystemBarHelper {

    public static void hideSystemBars(Window window) {
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
