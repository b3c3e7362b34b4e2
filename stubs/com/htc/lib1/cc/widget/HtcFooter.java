// Stand-in for the common-controls footer: a bar of footer buttons, a row at the bottom of the
// screen in portrait and a column at the side in landscape.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.htc.lib1.cc.R;
import com.htc.lib1.cc.util.HtcCommonUtil;

public class HtcFooter extends LinearLayout {
    private boolean reverseInLandscape;

    public HtcFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        enableThumbMode(false);
    }

    /** In landscape the buttons are then laid out from the other end of the column. */
    public void ReverseLandScapeSequence(boolean reverse) {
        reverseInLandscape = reverse;
        requestLayout();
    }

    /** Thumb mode makes the bar lower, for buttons reached with the thumb in one row. */
    public void enableThumbMode(boolean enable) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) ((enable ? 40 : 56) * density));
        requestLayout();
    }

    /** Any style other than 0 puts the bar on the theme's bar colour. */
    public void setBackgroundStyleMode(int mode) {
        setBackground(mode == 0 ? null : new ColorDrawable(
                HtcCommonUtil.getCommonThemeColor(getContext(), R.styleable.ThemeColor_multiply_color)));
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** A row shares its width among the buttons; a column stacks them at full width. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean column = isLandscape();
        setOrientation(column ? VERTICAL : HORIZONTAL);
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            lp.width = column ? LayoutParams.MATCH_PARENT : 0;
            lp.height = column ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT;
            lp.weight = column ? 0 : 1;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (reverseInLandscape && isLandscape()) {
            int height = b - t;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int top = height - child.getBottom();
                child.layout(child.getLeft(), top, child.getRight(), top + child.getHeight());
            }
        }
    }
}
