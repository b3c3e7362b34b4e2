// Stand-in for the common-controls two-line text component with a progress bar under the lines.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class HtcListItem2LineTextProgressBar extends HtcListItem2LineText {
    private final ProgressBar progressBar;

    public HtcListItem2LineTextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
