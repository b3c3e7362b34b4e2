// Stand-in for the common-controls grid view: a GridView.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class HtcGridView extends GridView {
    public HtcGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** mode is a choice mode of AbsListView (callers pass CHOICE_MODE_SINGLE). */
    public void setMode(int mode) {
        setChoiceMode(mode);
    }

    /** Items appear without animation here; the call is accepted for every type. */
    public void enableAnimation(int type, boolean enable) {
    }
}
