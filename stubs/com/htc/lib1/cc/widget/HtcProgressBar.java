// Stand-in for the common-controls progress bar: a plain ProgressBar.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class HtcProgressBar extends ProgressBar {
    public HtcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
