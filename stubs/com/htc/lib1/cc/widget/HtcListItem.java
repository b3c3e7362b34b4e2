// Stand-in for the common-controls list row: a horizontal row of components (icon, texts,
// controls) at the theme's list row height.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class HtcListItem extends LinearLayout {
    private final int basePaddingStart;
    private final int indent;
    private final int fixedTopMargin;

    public HtcListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        indent = (int) (24 * density);
        fixedTopMargin = (int) (12 * density);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight((Integer) HtcProperty.getProperty(context, "HtcListItemHeight"));
        if (getPaddingStart() == 0 && getPaddingEnd() == 0) {
            int margin = (int) (16 * density);
            setPaddingRelative(margin, getPaddingTop(), margin, getPaddingBottom());
        }
        basePaddingStart = getPaddingStart();
    }

    private void setComponentGravity(View child, int gravity) {
        if (child != null) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.gravity = gravity;
            child.setLayoutParams(lp);
        }
    }

    /** Aligned, the first component is centred on the row; otherwise it sits at the top. */
    public void setFirstComponentAlign(boolean align) {
        setComponentGravity(getChildAt(0), align ? Gravity.CENTER_VERTICAL : Gravity.TOP);
    }

    /** Aligned, the last component is centred on the row; otherwise it sits at the top. */
    public void setLastComponentAlign(boolean align) {
        setComponentGravity(getChildAt(getChildCount() - 1), align ? Gravity.CENTER_VERTICAL : Gravity.TOP);
    }

    /** Fixed, the first component keeps the same top margin whatever the row's height. */
    public void setFirstComponentTopMarginFixed(boolean fixed) {
        View first = getChildAt(0);
        if (first != null) {
            LayoutParams lp = (LayoutParams) first.getLayoutParams();
            lp.topMargin = fixed ? fixedTopMargin : 0;
            lp.gravity = fixed ? Gravity.TOP : Gravity.CENTER_VERTICAL;
            first.setLayoutParams(lp);
        }
    }

    /** Indented rows start further in, under the text of the row above. */
    public void setLeftIndent(boolean leftIndent) {
        setPaddingRelative(basePaddingStart + (leftIndent ? indent : 0), getPaddingTop(), getPaddingEnd(),
                getPaddingBottom());
    }
}
