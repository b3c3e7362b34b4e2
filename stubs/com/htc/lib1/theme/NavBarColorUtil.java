// Stand-in for the theme library's navigation bar colouring: gives the navigation bar the
// window's status bar colour, so both system bars match the theme.
package com.htc.lib1.theme;

import android.view.Window;

public class NavBarColorUtil {

    public static void setNavBarBkg(Window window) {
        if (window != null) {
            window.setNavigationBarColor(window.getStatusBarColor());
        }
    }
}
