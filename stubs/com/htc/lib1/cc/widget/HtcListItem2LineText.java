// Stand-in for the common-controls two-line text component of a list row: a primary line and a
// smaller secondary line.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HtcListItem2LineText extends LinearLayout {
    private final TextView primary;
    private final TextView secondary;

    public HtcListItem2LineText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        primary = new TextView(context);
        primary.setSingleLine(true);
        primary.setEllipsize(TextUtils.TruncateAt.END);
        primary.setTextAppearance(android.R.style.TextAppearance_Medium);
        addView(primary, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        secondary = new TextView(context);
        secondary.setSingleLine(true);
        secondary.setEllipsize(TextUtils.TruncateAt.END);
        secondary.setTextAppearance(android.R.style.TextAppearance_Small);
        addView(secondary, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPrimaryText(String text) {
        primary.setText(text);
    }

    public void setPrimaryText(int resId) {
        primary.setText(resId);
    }

    public void setSecondaryText(String text) {
        secondary.setText(text);
    }

    public void setSecondaryText(int resId) {
        secondary.setText(resId);
    }

    public void setSecondaryTextSingleLine(boolean singleLine) {
        secondary.setSingleLine(singleLine);
    }

    public void setSecondaryTextStyle(int styleResId) {
        secondary.setTextAppearance(styleResId);
    }

    public void setSecondaryTextVisibility(int visibility) {
        secondary.setVisibility(visibility);
    }

    public TextView getPrimaryTextView() {
        return primary;
    }

    public TextView getSecondaryTextView() {
        return secondary;
    }
}
