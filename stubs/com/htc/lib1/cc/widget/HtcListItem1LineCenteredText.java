// Stand-in for the common-controls one-line text component of a list row, which can be centred
// across the row.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HtcListItem1LineCenteredText extends LinearLayout {
    private final TextView text;

    public HtcListItem1LineCenteredText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        text = new TextView(context);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setTextAppearance(android.R.style.TextAppearance_Medium);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String value) {
        text.setText(value);
    }

    public void setTextStyle(int styleResId) {
        text.setTextAppearance(styleResId);
    }

    public void setGravityCenterHorizontal(boolean center) {
        text.setGravity(center ? Gravity.CENTER_HORIZONTAL : Gravity.START);
    }
}
