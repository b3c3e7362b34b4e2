// Stand-in for the common-controls overlap layout: a FrameLayout that may lie under the status
// bar and an overlaid action bar, and keeps its content clear of them with top padding.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class HtcOverlapLayout extends FrameLayout {
    private boolean insetStatusBar;
    private boolean insetActionbarTop;
    private final int basePaddingTop;
    private final int[] location = new int[2];

    public HtcOverlapLayout(Context context) {
        this(context, null);
    }

    public HtcOverlapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        basePaddingTop = getPaddingTop();
    }

    public void setInsetStatusBar(boolean inset) {
        insetStatusBar = inset;
        requestLayout();
    }

    public void setInsetActionbarTop(boolean inset) {
        insetActionbarTop = inset;
        requestLayout();
    }

    private int statusBarHeight() {
        WindowInsets insets = getRootWindowInsets();
        if (insets != null) {
            return insets.getStableInsetTop();
        }
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id != 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    private int actionBarHeight() {
        TypedValue value = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * The content starts below the bars asked for; only the part of them this layout actually lies
     * under becomes padding.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int clearTo = (insetStatusBar ? statusBarHeight() : 0) + (insetActionbarTop ? actionBarHeight() : 0);
        getLocationInWindow(location);
        int paddingTop = basePaddingTop + Math.max(0, clearTo - location[1]);
        if (paddingTop != getPaddingTop()) {
            setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());
        }
    }
}
