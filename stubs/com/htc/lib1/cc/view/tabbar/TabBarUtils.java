// Stand-in for the common-controls tab bar helpers: a trace that writes labelled steps to the log.
package com.htc.lib1.cc.view.tabbar;

import android.util.Log;

public class TabBarUtils {
    public static final Tracer trace = new Tracer();

    public static class Tracer {
        public void label(String label) {
            Log.d("TabBar", label);
        }
    }
}
