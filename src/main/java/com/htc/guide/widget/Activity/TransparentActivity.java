/*
 * HtcActivity subclass with no title, a transparent window background and a transparent status bar
 * drawn by the window, all set after super.onCreate.
 */
package com.htc.guide.widget.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class TransparentActivity extends HtcActivity {
    private static String TAG = "TransparentActivity_Log";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window w = getWindow();
        w.setBackgroundDrawableResource(android.R.color.transparent);
        // The status-bar colour takes effect only while the window draws system bar backgrounds.
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(Color.TRANSPARENT);
    }
}
